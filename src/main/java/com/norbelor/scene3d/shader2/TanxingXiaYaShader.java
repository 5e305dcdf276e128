/*
 * Feeds five values from setVertexData to its vertex shader as float uniforms, using the shared
 * slide fragment shader.
 */
package com.norbelor.scene3d.shader2;

import android.opengl.GLES20;

import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderUtil;
import com.bravotix.SimpleColorShader2;

public class TanxingXiaYaShader extends SimpleColorShader2{
	
	private int cyLoc = -1;
	private int yLoc = -1;
	private int hLoc = -1;
	private int shLoc = -1;
	private int minrLoc;
	
	public TanxingXiaYaShader() {}
	
	@Override
	public void loadSources(){
		vertexSource = ShaderUtil.loadShaderSource("shader/vert_tanxing_xiaya.sh",GlMatrixManager.appContext.getResources());
		fragmentSource = ShaderUtil.loadShaderSource("shader/frag_tanxing_slide.sh",GlMatrixManager.appContext.getResources());
	}
	
	@Override
	public void bindLocations(){
		int program = getProgramId();
		cyLoc = GLES20.glGetUniformLocation(program, "aCy");
		yLoc = GLES20.glGetUniformLocation(program, "aY");
		// minr and ash have no u or a prefix; the lookups use these exact names, and a mismatch
		// leaves -1.
		minrLoc = GLES20.glGetUniformLocation(program, "minr");
		hLoc = GLES20.glGetUniformLocation(program, "aH");
		shLoc = GLES20.glGetUniformLocation(program, "ash");
		super.bindLocations();
	}
	
	@Override
	public int getAttribLocation(String name){
		return super.getAttribLocation(name);
	}
	
	@Override
	public void setVertexData(float... data) {
		super.setVertexData(data);
		// Only exactly five floats upload: data[0] goes to aCy, data[1] to aY, data[2] to aH,
		// data[3] to ash and data[4] to minr, an order that differs from the order the locations
		// are queried in.
		if(data.length == 5){
			GLES20.glUniform1f(cyLoc, data[0]);
			GLES20.glUniform1f(yLoc, data[1]);
			GLES20.glUniform1f(hLoc, data[2]);
			GLES20.glUniform1f(shLoc, data[3]);
			GLES20.glUniform1f(minrLoc, data[4]);
		}
	}
	
	@Override
	public int getTextureUnit() {
		return 0;
	}
}
