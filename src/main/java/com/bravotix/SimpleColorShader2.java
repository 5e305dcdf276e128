/*
 * Wraps one GLES20 program built from the simple vertex and fragment sources, and caches uniform
 * values so repeated calls skip redundant GL uploads. The expected order is loadSources, then link
 * (which links, resets the caches and drops the sources), then bindLocations, then use, and only
 * then setColor or setBlending, because glUniform calls write to whichever program is current. use
 * switches programs only when the caller's last program differs, and it uploads the matrices on
 * every call.
 */
package com.bravotix;

import android.opengl.GLES20;
import android.text.TextUtils;

import com.lannonia.GlMatrixManager;

import java.nio.Buffer;

/**
 * Simple vertex based shader program
 */
public class SimpleColorShader2 implements ShaderProgram {

    /** shader program id */
    private int program;
    /** Vertex coordinates location */
    private int positionLocation;
    /** Texture coordinates location */
    private int texCoordLocation;
    /** Model view projection matrix location */
    private int mvpLocation;
    /** Model matrix location */
    private int mMatrixLocation = -1;

    /**
     * Location of uColor; -1 when the shader lacks it, in which case setColor skips the color
     * upload.
     */
    private int colorLocation;

    /**
     * Location of uUseTextCoor; setBlending does nothing while this is -1.
     */
    private int useTexCoordLocation;

    /**
     * Location of uUseColor; -1 makes setColor skip the flag upload.
     */
    private int useColorLocation;

    /**
     * Reused buffer for glUniform4fv, filled red, green, blue, alpha.
     */
    private float[] colorArray;
    
    /**
     * Last value sent to uUseColor; it is -1 after construction or link, so the first setColor
     * uploads any flag except -1.
     */
    private int colorUsed;

    /**
     * Last value sent to uUseTextCoor and reported by getBlendMode; it is -1 until
     * setBlending runs after a program switch.
     */
    private byte textureUsed = -1;
    
    /**
     * Stays 0 until uColor has been uploaded once since link, which forces that first upload even
     * when the cached components already match.
     */
    private byte colorDirty;

    /** Vertex shader source **/
    protected String vertexSource;
    /** Fragment shader source **/
    protected String fragmentSource;
    
    /**
     * Components last sent to uColor; setColor compares against them to skip repeats.
     */
    private float alpha, red, green, blue;

    public SimpleColorShader2() {
    	alpha = 0.0f;
    	red = 0.0f;
    	green = 0.0f;
    	blue = 0.0f;
    	
    	colorArray = new float[4];
    	colorUsed = -1;
    }

    @Override
    public void loadSources() {
        vertexSource = ShaderUtil.loadShaderSource("shader/vert_simple.sh", GlMatrixManager.appContext.getResources());
        fragmentSource = ShaderUtil.loadShaderSource("shader/frag_simple.sh", GlMatrixManager.appContext.getResources());
    }

    @Override
    public void link() {
        program = ShaderUtil.linkProgram(vertexSource, fragmentSource);
        // A newly linked program has default uniform values, so both caches are reset to force the
        // next setColor to upload.
        colorUsed = -1;
        colorDirty = 0;

        // lets release some memory
        clearSources();
    }

    public void clearSources() {
        // not needed anymore
        vertexSource = null;
        // After this, hasSources returns false, so loadSources must run again before another link.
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
        
        useColorLocation = GLES20.glGetUniformLocation(program, "uUseColor");
        
        useTexCoordLocation = GLES20.glGetUniformLocation(program, "uUseTextCoor");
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
        return textureUsed;
    }

    @Override
    public int getTextureUnit() {
        return 0x01;
    }

    @Override
    public void setBlending(boolean enable) {
    	// Writes to the current program, so use must run first; enable maps to 1, otherwise 0.
    	if (useTexCoordLocation >= 0) {
    		textureUsed = (byte)(enable ? 1 : 0);
    		GLES20.glUniform1i(useTexCoordLocation, textureUsed);
    	}
    }
    
    @Override
    public void setUseColor(int useColor) {
        // Resets the color to opaque white: alpha, red, green and blue all 1.
        setColor(useColor, 1.0f, 1.0f, 1.0f, 1.0f);
    }

    @Override
    public void setColor(int useColor, float alpha, float red, float green, float blue) {
        // Example: after link colorUsed is -1, so setColor(1, ...) uploads 1, and a second
        // setColor(1, ...) skips the call.
        if (colorUsed != useColor && useColorLocation >= 0) {
            colorUsed = useColor;
            GLES20.glUniform1i(useColorLocation, useColor);
        }

        if (colorLocation >= 0) {
            // Example: after setColor(1, 0.5f, 1f, 0f, 0f), repeating the same floats skips
            // glUniform4fv, while changing alpha to 1f uploads again.
            if (colorDirty == 0 || this.red != red || this.green != green || this.blue != blue || this.alpha != alpha) {
                colorDirty = (byte)1;

                this.alpha = alpha;
                this.red = red;
                this.green = green;
                this.blue = blue;
                colorArray[0] = red;
                colorArray[1] = green;
                colorArray[2] = blue;
                colorArray[3] = alpha;
                GLES20.glUniform4fv(colorLocation, 1, colorArray, 0);
            }
        }
    }

    @Override
    public void use(int lastProgramId) {
        if (program != 0) {
            // glUseProgram runs only on a program switch; textureUsed then returns to -1, so
            // getBlendMode reports no value until setBlending runs.
            if (lastProgramId != program) {
                GLES20.glUseProgram(program);
                textureUsed = (byte)-1;
            }
            // The MVP matrix is uploaded on every call with no caching; the model matrix is
            // uploaded only when uMMatrix exists.
            GLES20.glUniformMatrix4fv(mvpLocation, 1, false, GlMatrixManager.getMvp(), 0);
            if (mMatrixLocation >= 0) {
                GLES20.glUniformMatrix4fv(mMatrixLocation, 1, false, GlMatrixManager.getModelMatrix(), 0);
            }
        }
    }

    public int getMvpLocation() {
        return mvpLocation;
    }

    public int getMMatrixLocation() {
        return mMatrixLocation;
    }
}
