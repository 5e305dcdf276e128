/*
 * Pairs its own vertex shader with the shared slide fragment shader and adds one uniform array,
 * uC, filled from the vertex data.
 */
package com.norbelor.scene3d.shader2;

import android.opengl.GLES20;

import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderUtil;
import com.bravotix.SimpleColorShader2;

public class TanxingDianjiNiuquShader extends SimpleColorShader2{
	
	private int cLoc;
	
	@Override
	public void loadSources(){
		vertexSource = ShaderUtil.loadShaderSource("shader/vert_tanxing_dianjiniuqu.sh",GlMatrixManager.appContext.getResources());
		fragmentSource = ShaderUtil.loadShaderSource("shader/frag_tanxing_slide.sh",GlMatrixManager.appContext.getResources());
	}
	
	@Override
	public void bindLocations(){
		cLoc = GLES20.glGetUniformLocation(getProgramId(), "uC");
		super.bindLocations();
	}
	
	@Override
	public void setVertexData(float... data) {
		super.setVertexData(data);
		// Only a call with exactly seven floats uploads, filling the seven elements of uC from
		// data[0] through data[6]; other lengths leave uC unchanged.
		if(data.length == 7){
			GLES20.glUniform1fv(cLoc, 7, data, 0);
		}
	}
	
	@Override
	public int getTextureUnit() {
		return 0;
	}
}
