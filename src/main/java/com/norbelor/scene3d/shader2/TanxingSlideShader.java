/*
 * Feeds one offset as a uniform and two values as attributes. It exposes aSpring by name so
 * callers can bind it as a per-vertex array.
 */
package com.norbelor.scene3d.shader2;

import android.opengl.GLES20;

import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderUtil;
import com.bravotix.SimpleColorShader2;

public class TanxingSlideShader extends SimpleColorShader2 {
	private int txLoc;
	private int springLoc;
	private int widthLoc;
	
	public TanxingSlideShader(){}
	
	@Override
	public void loadSources(){
		vertexSource = ShaderUtil.loadShaderSource("shader/vert_tanxing_slide.sh",GlMatrixManager.appContext.getResources());
		fragmentSource = ShaderUtil.loadShaderSource("shader/frag_suipian_translatealpha.sh",GlMatrixManager.appContext.getResources());
	}
	
	@Override
	public void bindLocations(){
		int program = getProgramId();
		txLoc = GLES20.glGetUniformLocation(program, "uTx");
		springLoc = GLES20.glGetAttribLocation(program, "aSpring");
		widthLoc = GLES20.glGetAttribLocation(program, "aWidth");
		super.bindLocations();
	}
	
	@Override
	public int getAttribLocation(String name){
		// Only aSpring is answered here; every other name falls through to the base lookup.
		if(name != null && "aSpring".equals(name)){
			return springLoc;
		}
		return super.getAttribLocation(name);
	}
	
	@Override
	public void setVertexData(float... data) {
		super.setVertexData(data);
		// With exactly three floats, data[0] sets uTx, while data[1] and data[2] become constant
		// aWidth and aSpring values, which GL uses only while those arrays are disabled.
		if(data.length == 3){
			GLES20.glUniform1f(txLoc, data[0]);
			GLES20.glVertexAttrib1f(widthLoc, data[1]);
			GLES20.glVertexAttrib1f(springLoc, data[2]);
		}
	}
	
	@Override
	public int getTextureUnit() {
		return 0;
	}
}
