/*
 * Feeds eight values to its vertex shader as float uniforms. Although the names carry an a prefix,
 * each one is looked up and set as a uniform, not as an attribute.
 */
package com.norbelor.scene3d.shader2;

import android.opengl.GLES20;

import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderUtil;
import com.bravotix.SimpleColorShader2;

public class TanxingOpenFolderShader extends SimpleColorShader2{
	private int cxLoc = -1;
	private int czLoc = -1;
	private int degreeLoc;
	private int lengthLoc = -1;
	private int widthLoc = -1;
	private int posLoc = -1;
	private int kLoc = -1;
	private int maxDegreeLoc = -1;
	
	public TanxingOpenFolderShader() {}
	
	@Override
	public void loadSources(){
		vertexSource = ShaderUtil.loadShaderSource("shader/vert_tanxing_openfolder.sh",GlMatrixManager.appContext.getResources());
		fragmentSource = ShaderUtil.loadShaderSource("shader/frag_tanxing_slide.sh",GlMatrixManager.appContext.getResources());
	}
	
	@Override
	public void bindLocations(){
		int program = getProgramId();
		// Each query returns -1 if the linked shader has no uniform of that name, and GL then
		// ignores the later upload to it.
		cxLoc = GLES20.glGetUniformLocation(program, "aCx");
		czLoc = GLES20.glGetUniformLocation(program, "aCz");
		degreeLoc = GLES20.glGetUniformLocation(program, "aDegree");
		lengthLoc = GLES20.glGetUniformLocation(program, "aLength");
		widthLoc = GLES20.glGetUniformLocation(program, "aWidth");
		posLoc = GLES20.glGetUniformLocation(program, "aPos");
		kLoc = GLES20.glGetUniformLocation(program, "aK");
		maxDegreeLoc = GLES20.glGetUniformLocation(program, "aMaxDegree");
		super.bindLocations();
	}
	
	@Override
	public int getAttribLocation(String name){
		return super.getAttribLocation(name);
	}
	
	@Override
	public void setVertexData(float... data) {
		// Base handling runs first. Any call with eight or more floats writes data[0..7] in order
		// to aCx, aCz, aDegree, aLength, aWidth, aPos, aK and aMaxDegree and ignores the rest;
		// with fewer than eight, none of these uniforms change.
		super.setVertexData(data);
		if(data.length >= 8){
			GLES20.glUniform1f(cxLoc, data[0]);
			GLES20.glUniform1f(czLoc, data[1]);
			GLES20.glUniform1f(degreeLoc, data[2]);
			GLES20.glUniform1f(lengthLoc, data[3]);
			GLES20.glUniform1f(widthLoc, data[4]);
			GLES20.glUniform1f(posLoc, data[5]);
			GLES20.glUniform1f(kLoc, data[6]);
			GLES20.glUniform1f(maxDegreeLoc, data[7]);
		}
	}
	
	@Override
	public int getTextureUnit() {
		return 0;
	}
}
