/*
 * Extends SimpleColorShader2 with five per-draw float inputs for its own vertex shader. They are
 * looked up as attributes and fed as constant attribute values rather than as arrays.
 */
package com.norbelor.scene3d.shader2;

import android.opengl.GLES20;

import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderUtil;
import com.bravotix.SimpleColorShader2;

public class TanxingClickShader extends SimpleColorShader2{
	private int fLoc = -1;
	private int cxLoc = -1;
	private int cyLoc = -1;
	private int wLoc = -1;
	private int hLoc = -1;
	
	public TanxingClickShader() {}
	
	@Override
	public void loadSources(){
		vertexSource = ShaderUtil.loadShaderSource("shader/vert_tanxing_dianji.sh",GlMatrixManager.appContext.getResources());
		fragmentSource = ShaderUtil.loadShaderSource("shader/frag_tanxing_slide.sh",GlMatrixManager.appContext.getResources());
	}
	
	@Override
	public void bindLocations(){
		// Its own locations are queried against the already linked program before the base class
		// binds its locations.
		int program = getProgramId();
		fLoc = GLES20.glGetAttribLocation(program, "aF");
		cxLoc = GLES20.glGetAttribLocation(program, "aCx");
		cyLoc = GLES20.glGetAttribLocation(program, "aCy");
		wLoc = GLES20.glGetAttribLocation(program, "aW");
		hLoc = GLES20.glGetAttribLocation(program, "aH");
		super.bindLocations();
	}
	
	@Override
	public void setVertexData(float... data) {
		// Base handling runs first. With at least five floats, data[0..4] become constant values
		// of aF, aCx, aCy, aW and aH, which GL uses while those arrays are disabled; extra floats
		// are ignored here.
		super.setVertexData(data);
		if(data != null && data.length >= 5){
			GLES20.glVertexAttrib1f(fLoc, data[0]);
			GLES20.glVertexAttrib1f(cxLoc, data[1]);
			GLES20.glVertexAttrib1f(cyLoc, data[2]);
			GLES20.glVertexAttrib1f(wLoc, data[3]);
			GLES20.glVertexAttrib1f(hLoc, data[4]);
		}
	}
	
	@Override
	public int getTextureUnit() {
		return 0;
	}
}
