/*
 * Shades with five parameters held in the uT uniform array. Its use override skips matrix uploads
 * whose values have not changed since the last call.
 */
package com.norbelor.scene3d.shader2;

import android.opengl.GLES20;

import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderUtil;
import com.bravotix.SimpleColorShader2;

public class TanxingHalfCircleShader extends SimpleColorShader2 {

	private int tLoc;
	
	public TanxingHalfCircleShader() {}
	
	@Override
	public void loadSources(){
		vertexSource = ShaderUtil.loadShaderSource("shader/vert_tanxing_halfcircle_onshow.sh",GlMatrixManager.appContext.getResources());
		fragmentSource = ShaderUtil.loadShaderSource("shader/frag_suipian_translatealpha.sh",GlMatrixManager.appContext.getResources());
	}
	
	@Override
	public void bindLocations(){
		tLoc = GLES20.glGetUniformLocation(getProgramId(), "uT");
		super.bindLocations();
	}
	
	/**
	 * Per-instance records of the last frame index and matrix version uploaded; uniforms persist
	 * in the program, so unchanged values need no reupload.
	 */
	private int cachedFrameIndex;
	private int cachedMatrixVersion;
	
	@Override
	public void use(int oldProgramId) {
		final int program=getProgramId();
		if(program != 0) {
			if(oldProgramId != program)
				GLES20.glUseProgram(program);
			// The view-projection is uploaded once per frame: of two draws in the same frame, only
			// the first uploads it. The model matrix is likewise uploaded only when its version
			// changes.
			if(GlMatrixManager.getFrameIndex() != cachedFrameIndex) {
				GLES20.glUniformMatrix4fv(getMvpLocation(), 1, false, GlMatrixManager.getViewProjection(), 0);
				cachedFrameIndex = GlMatrixManager.getFrameIndex();
			}
			final int modelMatrixLocation = getMMatrixLocation();
			int matrixVersion = GlMatrixManager.getMatrixVersion();
			if(cachedMatrixVersion != matrixVersion) {
				GLES20.glUniformMatrix4fv(modelMatrixLocation, 1, false, GlMatrixManager.getModelMatrix(), 0);
				cachedMatrixVersion = matrixVersion;
			}
		}
	}
	
	@Override
	public void setVertexData(float... data) {
		// Exactly five floats fill uT; unlike the sibling shaders, this method passes nothing to
		// super.
		if(data.length == 5){
			GLES20.glUniform1fv(tLoc, 5, data, 0);
		}
	}
	
	@Override
	public int getTextureUnit() {
		return 0;
	}
}
