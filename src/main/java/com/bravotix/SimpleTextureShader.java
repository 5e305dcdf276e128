/*
 * Wraps the simple texture GLES20 program with the same loadSources, link, bindLocations and use
 * lifecycle as the color shader, but caches matrix uploads instead of resending them. use compares
 * GlMatrixManager's frame index and matrix version with the values stored at the last upload, so
 * each matrix goes to GL only after it changes, and use resends the cached color on every call.
 * setColor ignores its useColor argument and uploads uColor only when the color differs or has not
 * been sent yet.
 */
package com.bravotix;

import android.opengl.GLES20;
import android.text.TextUtils;

import com.lannonia.GlMatrixManager;

import java.nio.Buffer;

/**
 * Simple vertex based shader program
 */
public class SimpleTextureShader implements ShaderProgram {

    /** shader program id */
    private int program;
    /** Vertex coordinates location */
    private int positionLocation;
    /** Texture coordinates location */
    private int texCoordLocation;
    /** Model view projection matrix location */
    private int mvpLocation;
    /** Model matrix location */
    private int mMatrixLocation;

    private int colorLocation;

    /**
     * Starts opaque white, so use sends white to uColor before any setColor.
     */
    private float[] colorArray;

    /**
     * Frame index at the last view-projection upload; -1 after link forces the next use to upload.
     */
    private int lastMatrixState;
    /**
     * Matrix version at the last uMMatrix upload; -1 after link forces an upload.
     */
    private int lastMMatrixState;

    /** Vertex shader source **/
    protected String vertexSource;
    /** Fragment shader source **/
    protected String fragmentSource;
    
    private float alpha, red, green, blue;

    public SimpleTextureShader() {
    	colorArray = new float[]{1f, 1f, 1f, 1f};
    	alpha = 1.0f;
    	red = 1.0f;
    	green = 1.0f;
    	blue = 1.0f;
    }

    @Override
    public void loadSources() {
        vertexSource = ShaderUtil.loadShaderSource("shader/vert_simpletexture.sh", GlMatrixManager.appContext.getResources());
        fragmentSource = ShaderUtil.loadShaderSource("shader/frag_simpletexture.sh", GlMatrixManager.appContext.getResources());
    }

    @Override
    public void link() {
        program = ShaderUtil.linkProgram(vertexSource, fragmentSource);
        lastMatrixState = -1;
        lastMMatrixState = -1;

        // lets release some memory
        clearSources();
    }

    public void clearSources() {
        // not needed anymore
        vertexSource = null;
        fragmentSource = null;
    }

    @Override
    public void bindLocations() {
        // обрабатываем атрибуты, шейдер - вершинники
        positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(program, "aTexCoor");

        mvpLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        mMatrixLocation = GLES20.glGetUniformLocation(program, "uMMatrix");
        
        colorLocation = GLES20.glGetUniformLocation(program, "uColor");
    }

    @Override
    public int getProgramId() {
        return program;
    }

    @Override
    public int getPositionLocation() {
        return positionLocation;
    }

    @Override
    public int getNormalLocation() {
        return -1;
    }

    @Override
    public int getTexCoordLocation() {
        return texCoordLocation;
    }

    @Override
    public int getAttribLocation(String name) {
        return -1;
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
        if (program != 0)
            GLES20.glDeleteProgram(program);
    }

    @Override
    public void setDepthTest(boolean enable) {
    	
    }

    @Override
    public void setVertexData(float... buffer) {
	}

	@Override
	public void setBuffers(Buffer... buffer) {
	}

    @Override
    public int getDepthTestMode() {
        return -2;
    }

    @Override
    public int getBlendMode() {
        return 0x01;
    }

    @Override
    public void setBlending(boolean enable) {
    	
    }
    
    @Override
    public int getTextureUnit() {
        return 0x02;
    }

    @Override
    public void setUseColor(int useColor) {
        // Sets opaque white; the useColor flag has no effect in this shader.
        setColor(useColor, 1.0f, 1.0f, 1.0f, 1.0f);
    }

    @Override
    public void setColor(int useColor, float alpha, float red, float green, float blue) {
        if (colorLocation >= 0) {
            // colorDirty starts at 0, which forces the first upload; later calls upload only when
            // a component differs, so repeating (1f, 1f, 1f, 1f) skips the GL call.
            if (colorDirty == 0 || this.red != red || this.green != green || this.blue != blue || this.alpha != alpha) {
                colorDirty = (byte)1;

                this.alpha = alpha;
                this.red = red;
                this.green = green;
                this.blue = blue;
                // The buffer order is red, green, blue, alpha, although the parameters begin with
                // alpha.
                colorArray[0] = red;
                colorArray[1] = green;
                colorArray[2] = blue;
                colorArray[3] = alpha;
                GLES20.glUniform4fv(colorLocation, 1, colorArray, 0);
            }
        }
    }
    
    private byte colorDirty;

	private int lastMode = -1;

    @Override
    public void use(int lastProgramId) {
        if (program != 0) {
            if (lastProgramId != program)
                GLES20.glUseProgram(program);
            // Example: two use calls within the same frame upload the view-projection matrix once,
            // and the next frame index triggers one more upload; the matrix sent to uMVPMatrix is
            // the view-projection rather than a combined MVP.
            int mState = GlMatrixManager.getFrameIndex();
			if (mState != lastMatrixState) {
                GLES20.glUniformMatrix4fv(mvpLocation, 1, false, GlMatrixManager.getViewProjection(), 0);
                lastMatrixState = GlMatrixManager.getFrameIndex();
            }
            // The model matrix is resent only when GlMatrixManager's matrix version differs from
            // the one last uploaded.
            mState = GlMatrixManager.getMatrixVersion();
            if (lastMMatrixState != mState) {
                GLES20.glUniformMatrix4fv(mMatrixLocation, 1, false, GlMatrixManager.getModelMatrix(), 0);
                lastMMatrixState = mState;
            }
            // uColor is resent on every use regardless of colorDirty, so this program holds
            // colorArray even if setColor ran while another program was current.
            if (colorLocation >= 0) {
            	GLES20.glUniform4fv(colorLocation, 1, colorArray, 0);
            }
        }
    }

}
