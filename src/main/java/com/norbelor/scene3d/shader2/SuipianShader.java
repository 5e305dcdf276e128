/*
 * Drives a GLES20 program built from two asset shaders. loadSources reads the shader text, link
 * compiles it and drops the text, bindLocations caches the uniform and attribute locations, and
 * use makes the program current and uploads the MVP matrix. For each draw, callers then set the
 * color with setColor or setUseColor and the animation values with applyUniforms, which can also
 * wire a per-vertex float array from a VBO. disableAttribArray undoes that wiring under the same
 * ALLOW_FBO flag.
 */
package com.norbelor.scene3d.shader2;

import android.annotation.SuppressLint;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderProgram;
import com.bravotix.ShaderUtil;
import com.gl.engine.view.GLBaseView;

import java.nio.Buffer;

public class SuipianShader implements ShaderProgram {
	protected String vertexSource;
	protected String fragmentSource;
	
	private int program;
	
	private int colorLoc= -1;
	private int mvpLoc = -1;
	
	private int positionLoc = -1;
	private int texCoordLoc = -1;
	
	@Override
	public void loadSources(){
		vertexSource = ShaderUtil.loadShaderSource("shader/vert_suipian_onshow.sh", GlMatrixManager.appContext.getResources());
		fragmentSource = ShaderUtil.loadShaderSource("shader/frag_suipian_translatealpha.sh",GlMatrixManager.appContext.getResources());
	}

	@Override
	public void link() {
		program=ShaderUtil.linkProgram(vertexSource, fragmentSource);
		// Clearing both sources frees the text once it is compiled, so hasSources becomes false
		// and a relink needs loadSources first.
		vertexSource=fragmentSource=null;
	}

	@Override
	public void bindLocations() {
		// Needs a linked program; each name the linked shaders lack comes back as -1, and GL
		// silently ignores uniform uploads to -1.
		colorLoc=GLES20.glGetUniformLocation(program, "uColor");
		mvpLoc=GLES20.glGetUniformLocation(program, "uMVPMatrix");
		rateLoc = GLES20.glGetUniformLocation(program, "uRate");
		atLoc = GLES20.glGetUniformLocation(program,"uAt");
		cellWidthLoc = GLES20.glGetUniformLocation(program,"uCellW");
		lLoc = GLES20.glGetUniformLocation(program,"uL");
		kLoc = GLES20.glGetUniformLocation(program,"uK");
		hLoc = GLES20.glGetUniformLocation(program,"uH");
		wLoc = GLES20.glGetUniformLocation(program,"uW");
		vPosLoc = GLES20.glGetAttribLocation(program, "aVPos");
		positionLoc=GLES20.glGetAttribLocation(program, "aPosition");
		texCoordLoc=GLES20.glGetAttribLocation(program, "aTexCoor");
	}

	 
	
	/**
	 * Scratch buffer reused by setColor so that no array is allocated per call, held in r, g, b,
	 * alpha order.
	 */
	private float[] colorValues = new float[4];

	@Override
	public void use(int oldProgramId) {
		if(program == 0)
			return;
		// Skips a redundant program switch when the caller reports this program is already
		// current; the MVP is still uploaded on every call.
		if(oldProgramId != program)
			GLES20.glUseProgram(program);
		//MVP矩阵
		GLES20.glUniformMatrix4fv(mvpLoc, 1, false, GlMatrixManager.getMvp(), 0);
	}
	
	@Override
	public void setDepthTest(boolean isDepthEnabled) {
		
	}

	@Override
	public void setBlending(boolean isEnabled) {
		
	}
	
	@Override
	public void setUseColor(int useColor) {
		// The arguments map to alpha, r, g, b, so this sets opaque white whatever useColor is.
		setColor(1, 1, 1, 1, 1);
	}
	
	@Override
	public void setColor(int useColor, float alpha, float r, float g, float b) {
		// Reorders the alpha-first arguments into RGBA: setColor(0, 0.5f, 1, 0, 0) stores {1, 0,
		// 0, 0.5}. The upload lands in the current program, so use must run first.
		colorValues[0]=r;
		colorValues[1]=g;
		colorValues[2]=b;
		colorValues[3]=alpha;
		GLES20.glUniform4fv(colorLoc, 1, colorValues, 0);
	}

	@Override
	public int getProgramId() {
		return program;
	}

	@Override
	public int getPositionLocation() {
		return positionLoc;
	}
	
	@Override
	public int getNormalLocation() {
		return -1;
	}

	@Override
	public int getTexCoordLocation() {
		return texCoordLoc;
	}

	@Override
	public boolean isLinked() {
		return program != 0;
	}

	@Override
	public boolean hasSources() {
		return !TextUtils.isEmpty(vertexSource) && !TextUtils.isEmpty(fragmentSource);
	}

	@Override
	public void delete() {
		if(program != 0)
			GLES20.glDeleteProgram(program);
	}
	
	private int rateLoc = -1;
	
	private int atLoc = -1;
	
	private int lLoc = -1;
	private int kLoc = -1;
	private int hLoc = -1;
	private int wLoc = -1;
	private int vPosLoc = -1;
	private int cellWidthLoc = -1;
	
	public void disableAttribArray(){
		if(GLBaseView.ALLOW_FBO) {
			GLES20.glDisableVertexAttribArray(vPosLoc);
		}
	}
	
	@SuppressLint("NewApi")
    public void applyUniforms(float rate,float[] at,float cellWidth,float k,float l,float w,float h, int vPosVbo){
		// Writes to whichever program is current, so use must come first; at must hold at least
		// two floats, which fill the uAt array.
		GLES20.glUniform1f(rateLoc, rate);
		GLES20.glUniform1fv(atLoc, 2, at, 0);
		GLES20.glUniform1f(cellWidthLoc, cellWidth);
		GLES20.glUniform1f(kLoc, k);
		GLES20.glUniform1f(lLoc, l);
		GLES20.glUniform1f(wLoc, w);
		GLES20.glUniform1f(hLoc, h);
		
		// The aVPos array is enabled only when ALLOW_FBO is set, matching the check in
		// disableAttribArray.
		if(GLBaseView.ALLOW_FBO) {
			GLES20.glEnableVertexAttribArray(vPosLoc);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vPosVbo);
			// One tightly packed float per vertex, read from offset 0 of vPosVbo. The
			// GL_ARRAY_BUFFER binding is left in place on return.
			GLES20.glVertexAttribPointer(vPosLoc, 1, GLES20.GL_FLOAT, false, 0, 0);
		}
	}

	@Override
	public int getDepthTestMode() {
		return -2;
	}

	@Override
	public int getTextureUnit() {
		return 0;
	}

	@Override
	public void setBuffers(Buffer... data) {
	}

	@Override
	public int getBlendMode() {
		return -2;
	}

	@Override
	public int getAttribLocation(String name) {
		return -1;
	}

	@Override
	public void setVertexData(float... data) {
		if(program != 0 && data != null && data.length == 1){
			
		}
	}
}
