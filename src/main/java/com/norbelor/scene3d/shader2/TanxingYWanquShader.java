/*
 * Feeds nine values from setVertexData to its vertex shader as uniforms, packing the first three
 * into one vec3.
 */
package com.norbelor.scene3d.shader2;

import android.opengl.GLES20;

import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderUtil;
import com.bravotix.SimpleColorShader2;

public class TanxingYWanquShader extends SimpleColorShader2{

	private int oLoc;
	private int cLoc;
	private int lLoc;
	private int kLoc;
	private int wLoc;
	private int yLoc;
	private int niuquLoc;
	
	public TanxingYWanquShader() {}
	
	@Override
	public void loadSources(){
		vertexSource = ShaderUtil.loadShaderSource("shader/vert_tanxing_y_wanqu.sh",GlMatrixManager.appContext.getResources());
		fragmentSource = ShaderUtil.loadShaderSource("shader/frag_tanxing_slide.sh",GlMatrixManager.appContext.getResources());
	}
	
	@Override
	public void bindLocations(){
		int program = getProgramId();
		// All seven are uniforms of the linked program, queried before the base class binds its
		// own locations.
		oLoc = GLES20.glGetUniformLocation(program, "uO");
		cLoc = GLES20.glGetUniformLocation(program, "uC");
		lLoc = GLES20.glGetUniformLocation(program, "uL");
		kLoc = GLES20.glGetUniformLocation(program, "uK");
		wLoc = GLES20.glGetUniformLocation(program, "uW");
		yLoc = GLES20.glGetUniformLocation(program, "uY");
		niuquLoc = GLES20.glGetUniformLocation(program, "uNiuqu");;
		super.bindLocations();
	}
	
	@Override
	public void setVertexData(float... data) {
		super.setVertexData(data);
		// Needs exactly nine floats, and the mapping does not follow field order: data[0..2] form
		// uC, data[3] goes to uL, data[4] to uO, data[5] to uK, data[6] to uW, data[7] to uY and
		// data[8] to uNiuqu. Other lengths leave these uniforms unchanged, while the base class
		// still handles the data.
		if(data.length == 9){
			GLES20.glUniform3f(cLoc, data[0], data[1], data[2]);
			GLES20.glUniform1f(lLoc, data[3]);
			GLES20.glUniform1f(oLoc, data[4]);
			GLES20.glUniform1f(kLoc, data[5]);
			GLES20.glUniform1f(wLoc, data[6]);
			GLES20.glUniform1f(yLoc, data[7]);
			GLES20.glUniform1f(niuquLoc, data[8]);
		}
	}
	
	@Override
	public int getTextureUnit() {
		return 0;
	}
}
