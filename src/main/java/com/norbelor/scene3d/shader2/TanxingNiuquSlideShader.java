/*
 * Sends eight animation values to its vertex shader as uniforms, packing the x and z center into
 * one vec2, and pairs that shader with the shared slide fragment shader.
 */
package com.norbelor.scene3d.shader2;

import android.opengl.GLES20;

import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderUtil;
import com.bravotix.SimpleColorShader2;

public class TanxingNiuquSlideShader extends SimpleColorShader2{
	private int cxzLoc = -1;
	private int degreeLoc;
	private int lengthLoc = -1;
	private int posLoc = -1;
	private int kLoc = -1;
	private int maxDegreeLoc = -1;
	private int startLoc = -1;
	
	public TanxingNiuquSlideShader() {}
	
	@Override
	public void loadSources(){
		vertexSource = ShaderUtil.loadShaderSource("shader/vert_tanxing_niuqu_slide.sh",GlMatrixManager.appContext.getResources());
		fragmentSource = ShaderUtil.loadShaderSource("shader/frag_tanxing_slide.sh",GlMatrixManager.appContext.getResources());
	}
	
	@Override
	public void bindLocations(){
		// Queried against the linked program before the base class binds its own locations.
		int program = getProgramId();
		cxzLoc = GLES20.glGetUniformLocation(program, "uCxz");
		degreeLoc = GLES20.glGetUniformLocation(program, "uDegree");
		lengthLoc = GLES20.glGetUniformLocation(program, "uLength");
		posLoc = GLES20.glGetUniformLocation(program, "uPos");
		kLoc = GLES20.glGetUniformLocation(program, "uK");
		maxDegreeLoc = GLES20.glGetUniformLocation(program, "uMaxDegree");
		startLoc = GLES20.glGetUniformLocation(program, "uStart");
		super.bindLocations();
	}
	
	@Override
	public int getAttribLocation(String name){
		return super.getAttribLocation(name);
	}
	
	@Override
	public void setVertexData(float... data) {
		// Any length other than exactly eight floats, or a call before linking, sets nothing.
		// data[0] and data[1] form uCxz, and data[2] through data[7] go to uDegree, uLength, uPos,
		// uK, uMaxDegree and uStart.
		if(data.length == 8){
			if(isLinked()){
				GLES20.glUniform2f(cxzLoc, data[0], data[1]);
				GLES20.glUniform1f(degreeLoc, data[2]);
				GLES20.glUniform1f(lengthLoc, data[3]);
				GLES20.glUniform1f(posLoc, data[4]);
				// uK is written only when the linked shader has it; otherwise data[5] is dropped.
				if(kLoc >= 0){
					GLES20.glUniform1f(kLoc, data[5]);
				}
				GLES20.glUniform1f(maxDegreeLoc, data[6]);
				GLES20.glUniform1f(startLoc, data[7]);
			}
		}
	}
	
	@Override
	public int getTextureUnit() {
		return 0;
	}
}
