/*
 * Wraps one GL program that draws geometry in a uniform colour. ShaderManager.reloadAll drives it
 * in order: loadSources reads the two assets, link builds the program and drops the sources, and
 * bindLocations looks up aPosition, uMVPMatrix and uColor. After that, use binds the program and
 * sends GlMatrixManager's MVP matrix. The program id is the shared state: 0 means unlinked, and
 * use, isLinked and delete all test it. Subclasses give the paths and texture unit, and may bind
 * more locations after super.bindLocations.
 */
package com.bravotix;

import android.opengl.GLES20;
import android.text.TextUtils;

import com.lannonia.GlMatrixManager;

import java.nio.Buffer;

/**
 * A colour program: positions, the MVP matrix and uColor, with its GLSL sources and texture unit
 * given by the subclass.
 */
public abstract class ColorShader implements ShaderProgram {

    /**
     * Kept after link, because link clears the sources; a later reloadAll sees hasSources false
     * and reads these assets again.
     */
    private final String vertexPath;
    private final String fragmentPath;
    /**
     * Only returned by getTextureUnit as a label for the draw code; this class never binds a
     * texture unit with it.
     */
    private final int textureUnit;

    /** shader program id */
    protected int program;
    /** Vertex coordinates location */
    private int positionLocation;
    /** Model view projection matrix location */
    private int mvpLocation;

    /**
     * Stays -1 when the linked program has no uColor, as GL reports for unknown names; setColor
     * then sends nothing.
     */
    private int colorLocation;

    /** Reused buffer for glUniform4fv, ordered red, green, blue, alpha. */
    private float[] colorArray = new float[4];

    /** Vertex shader source **/
    protected String vertexSource;
    /** Fragment shader source **/
    protected String fragmentSource;

    protected ColorShader(String vertexPath, String fragmentPath, int textureUnit) {
        this.vertexPath = vertexPath;
        this.fragmentPath = fragmentPath;
        this.textureUnit = textureUnit;
    }

    @Override
    public void loadSources() {
        // Either source is null when its asset cannot be read, and link then leaves program at 0.
        vertexSource = ShaderUtil.loadShaderSource(vertexPath, GlMatrixManager.appContext.getResources());
        fragmentSource = ShaderUtil.loadShaderSource(fragmentPath, GlMatrixManager.appContext.getResources());
    }

    @Override
    public void link() {
        program = ShaderUtil.linkProgram(vertexSource, fragmentSource);
        // Sources are dropped even when linking failed, so each new context reloads them from the
        // assets.
        vertexSource = null;
        fragmentSource = null;
    }

    @Override
    public void bindLocations() {
        positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
        mvpLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        colorLocation = GLES20.glGetUniformLocation(program, "uColor");
    }

    @Override
    public void use(int lastProgramId) {
        // An unlinked program does nothing here: it neither binds nor sends a matrix.
        if (program != 0) {
            // refreshCurrent passes this program's own id to skip glUseProgram. The matrix is
            // still sent on every call, since it may have changed since the last draw.
            if (lastProgramId != program)
                GLES20.glUseProgram(program);
            GLES20.glUniformMatrix4fv(mvpLocation, 1, false, GlMatrixManager.getMvp(), 0);
        }
    }

    @Override
    public void setDepthTest(boolean enable) {
    }

    @Override
    public void setBlending(boolean enable) {
    }

    @Override
    public void setUseColor(int useColor) {
        // Sends opaque white (1, 1, 1, 1) as uColor; the useColor value itself goes nowhere.
        setColor(useColor, 1.0f, 1.0f, 1.0f, 1.0f);
    }

    /**
     * useColor is ignored; the program multiplies by the four channels.
     */
    @Override
    public void setColor(int useColor, float alpha, float red, float green, float blue) {
        // Parameters arrive alpha first but are stored in RGBA order: setColor(0, 0.5f, 1f, 0f,
        // 0f) sends (1, 0, 0, 0.5).
        if (colorLocation >= 0) {
            colorArray[0] = red;
            colorArray[1] = green;
            colorArray[2] = blue;
            colorArray[3] = alpha;
            GLES20.glUniform4fv(colorLocation, 1, colorArray, 0);
        }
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
        // This program has no normal or texture-coordinate attribute, so these locations are -1.
        return -1;
    }

    @Override
    public int getTexCoordLocation() {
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
        // Reset to 0 even when there was nothing to delete, so isLinked turns false and use does
        // nothing until the next link.
        if (program != 0)
            GLES20.glDeleteProgram(program);
        program = 0;
    }

    @Override
    public void setVertexData(float... buffer) {
    }

    @Override
    public void setBuffers(Buffer... buffer) {
    }

    @Override
    public int getAttribLocation(String name) {
        return -1;
    }

    @Override
    public int getDepthTestMode() {
        return -2;
    }

    @Override
    public int getBlendMode() {
        return -2;
    }

    @Override
    public int getTextureUnit() {
        return textureUnit;
    }
}
