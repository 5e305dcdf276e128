/*
 * Feeds seven values to its vertex shader as uniforms, three of them as the uC array, and pairs
 * that shader with the shared slide fragment shader.
 */
package com.norbelor.scene3d.shader2;

import android.opengl.GLES20;

import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderUtil;
import com.bravotix.SimpleColorShader2;

public class TanxingReleaseFolderShader extends SimpleColorShader2{
	private int fLoc;
	private int cLoc;
	private int sizeWLoc;
	private int sizeHLoc;
	private int niuquLoc;
	
	public TanxingReleaseFolderShader() {}
	
	@Override
	public void loadSources(){
		vertexSource = ShaderUtil.loadShaderSource("shader/vert_tanxing_releasefolder.sh",GlMatrixManager.appContext.getResources());
		fragmentSource = ShaderUtil.loadShaderSource("shader/frag_tanxing_slide.sh",GlMatrixManager.appContext.getResources());
	}
	
	@Override
	public void bindLocations(){
		int program = getProgramId();
		// All five are uniforms, queried after linking and before the base class binds its own
		// locations.
		fLoc = GLES20.glGetUniformLocation(program, "uF");
		cLoc = GLES20.glGetUniformLocation(program, "uC");
		sizeWLoc = GLES20.glGetUniformLocation(program, "uSizeW");
		sizeHLoc = GLES20.glGetUniformLocation(program, "uSizeH");
		niuquLoc = GLES20.glGetUniformLocation(program, "uNiuqu");;
		super.bindLocations();
	}
	
	@Override
	public void setVertexData(float... data) {
		super.setVertexData(data);
		// Needs exactly seven floats, and the layout does not follow field order: data[0..2] fill
		// the three elements of uC, data[3] goes to uSizeW, data[4] to uSizeH, data[5] to uF and
		// data[6] to uNiuqu.
		if(data.length == 7){
			GLES20.glUniform1fv(cLoc, 3, data, 0);
			GLES20.glUniform1f(sizeWLoc, data[3]);
			GLES20.glUniform1f(sizeHLoc, data[4]);
			GLES20.glUniform1f(fLoc, data[5]);
			GLES20.glUniform1f(niuquLoc, data[6]);
		}
	}
	
	@Override
	public int getTextureUnit() {
		return 0;
	}
}
