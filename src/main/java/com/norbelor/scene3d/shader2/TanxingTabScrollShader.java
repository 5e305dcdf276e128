/*
 * Feeds five values to its vertex shader as float uniforms, looked up by their a-prefixed names
 * after linking.
 */
package com.norbelor.scene3d.shader2;

import android.opengl.GLES20;

import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderUtil;
import com.bravotix.SimpleColorShader2;

public class TanxingTabScrollShader extends SimpleColorShader2{
	private int fLoc = -1;
	private int cxLoc = -1;
	private int cyLoc = -1;
	private int wLoc = -1;
	private int hLoc = -1;
	
	public TanxingTabScrollShader() {}
	
	@Override
	public void loadSources(){
		vertexSource = ShaderUtil.loadShaderSource("shader/vert_tanxing_tab_scroll.sh",GlMatrixManager.appContext.getResources());
		fragmentSource = ShaderUtil.loadShaderSource("shader/frag_tanxing_slide.sh",GlMatrixManager.appContext.getResources());
	}
	
	@Override
	public void bindLocations(){
		int program = getProgramId();
		// Uniform queries return -1 for names the linked shader lacks, and GL ignores uploads to
		// -1.
		fLoc = GLES20.glGetUniformLocation(program, "aF");
		cxLoc = GLES20.glGetUniformLocation(program, "aCx");
		cyLoc = GLES20.glGetUniformLocation(program, "aCy");
		wLoc = GLES20.glGetUniformLocation(program, "aW");
		hLoc = GLES20.glGetUniformLocation(program, "aH");
		super.bindLocations();
	}
	
	@Override
	public void setVertexData(float... data) {
		super.setVertexData(data);
		// Base handling runs before this check. Null or shorter input sets nothing here; with five
		// or more floats, data[0..4] go in order to aF, aCx, aCy, aW and aH, and any extra floats
		// are ignored.
		if(data != null && data.length >= 5){
			GLES20.glUniform1f(fLoc, data[0]);
			GLES20.glUniform1f(cxLoc, data[1]);
			GLES20.glUniform1f(cyLoc, data[2]);
			GLES20.glUniform1f(wLoc, data[3]);
			GLES20.glUniform1f(hLoc, data[4]);
		}
	}
	
	@Override
	public int getTextureUnit() {
		return 0;
	}
}
