/*
 * Mesh sprite drawn with its own named shader, which it feeds gradient parameters on each draw.
 * drawBegin recycles the current shader and switches to the sprite's shader before the base draw,
 * and drawEnd selects a pooled shader after it. dispatchShaderParam sends the values in between.
 */
package com.norbelor.scene3d.shader;

import android.text.TextUtils;

import com.bravotix.ShaderManager;
import com.bravotix.ShaderProgram;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.MeshSprite;

public class GradientShaderSprite extends MeshSprite {
	
	private float progress ;
	private float intensity = 1f;
	private float scaledIntensity = 0f;

	public GradientShaderSprite() {
		super(1, 1);
	}
	
	public GradientShaderSprite(int rols,int columns){
		super(null,rols,columns);
	}
	
	  @Override
	  public void copy(BitmapSprite src){
	    	super.copy(src);
	    	if(src instanceof GradientShaderSprite){
	    		GradientShaderSprite gsrc = (GradientShaderSprite)src;
	    		gsrc.progress = this.progress;
	    		gsrc.intensity= this.intensity;
	    		gsrc.scaledIntensity = this.scaledIntensity;
	    	}
	  }
	  
	@Override
	public void dispatchShaderParam() {
		super.dispatchShaderParam();
		// When the sprite has no shader name, no parameters are sent.
		if (!TextUtils.isEmpty(getShaderName())) {
			ShaderProgram shader = ShaderManager.getCurrent();
			// ftop is the top minus half the height, and scaledIntensity is intensity times height
			// squared: top 1.0, height 0.5 and intensity 1 give ftop 0.75 and scaledIntensity
			// 0.25.
			float ftop = getTop() - getHeightUnit() / 2f;
			scaledIntensity = intensity*getHeightUnit()*getHeightUnit();
			// setVertexData receives these values in this order, so the order must stay in step
			// with the shader.
			float params[] = { progress, intensity, getHeightUnit(), ftop, scaledIntensity };
			shader.setVertexData(params);
		}
	}
	
	@Override
	public void drawBegin() {
		ShaderManager.recycle();
		ShaderManager.useByName(getShaderName());
		super.drawBegin();
	}
	
	@Override
	public void drawEnd() {
		super.drawEnd();
		ShaderManager.selectPooledShader();
	}

	public void setProgress(float progress){
		this.progress = progress;
	}
	
	public void setIntensity(float intensity) {
		this.intensity = intensity;
	}

}
