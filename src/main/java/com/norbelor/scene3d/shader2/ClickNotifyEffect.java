/*
 * Drives a sectioned click-notification shader. After loadSources, link and bindLocations, use
 * binds the program and uploads the MVP matrix, the model matrix and sampler unit 0. For each
 * draw, setVertexData sends the rate, the section count and a three-float center. setBuffers then
 * stores seven per-section float buffers and uploads sectionCount entries from each. Call order
 * matters: setBuffers reads the count from the latest setVertexData call, and before any such call
 * the count is 0, so nothing is uploaded. The colour, depth and blending hooks are empty.
 */
package com.norbelor.scene3d.shader2;

import android.opengl.GLES20;
import android.text.TextUtils;

import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderProgram;
import com.bravotix.ShaderUtil;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public class ClickNotifyEffect implements ShaderProgram {

    private String vertexSource;
    private String fragmentSource;

    /**
     * Each location stays 0 until bindLocations runs. GL returns -1 for uniforms the shader does
     * not declare.
     */
    private int program, positionLocation, texCoordLocation, mvpLocation, modelMatrixLocation, samplerLocation;
    private int rateLocation, centerLocation, sectionCountLocation, sectionLocation, scalingLocation, alphaLocation, alphaFlagLocation, scalingFlagLocation;
    private int colorLocation, colorFlagLocation;
    /**
     * Cache the last values from setVertexData. sectionCount is a float and is truncated to int
     * wherever it is used as an upload count.
     */
    private float rate, sectionCount;
    private float[] centerValues = new float[3];
    /**
     * Hold the buffers passed to setBuffers until the next call replaces them.
     */
    private FloatBuffer sectionBuffer;
    private FloatBuffer scalingBuffer;
    private FloatBuffer alphaBuffer;
    private FloatBuffer colorBuffer;
    private FloatBuffer scalingFlagBuffer;
    private FloatBuffer alphaFlagBuffer;
    private FloatBuffer colorFlagBuffer;

    @Override
    public void loadSources() {
        vertexSource = ShaderUtil.loadShaderSource("shader/" + "vert_clicknotifyeffect.sh", GlMatrixManager.appContext.getResources());
        fragmentSource = ShaderUtil.loadShaderSource("shader/" + "frag_clicknotifyeffect.sh", GlMatrixManager.appContext.getResources());
    }

    @Override
    public void link() {
        // Unlike BlurEffect, this keeps the sources after linking, so hasSources stays true.
        program = ShaderUtil.linkProgram(vertexSource, fragmentSource);
    }

    @Override
    public void bindLocations() {
        positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(program, "aTexCoor");
        mvpLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        modelMatrixLocation = GLES20.glGetUniformLocation(program, "uMMatrix");
        rateLocation = GLES20.glGetUniformLocation(program, "uRate");
        centerLocation = GLES20.glGetUniformLocation(program, "uCenter");
        samplerLocation = GLES20.glGetUniformLocation(program, "uSampler");
        sectionCountLocation = GLES20.glGetUniformLocation(program, "uSectionCount");
        sectionLocation = GLES20.glGetUniformLocation(program, "uSection");
        // Names must match the shader text exactly, including the "Scalling" spelling. Otherwise
        // GL returns -1 and uploads to that location are ignored.
        scalingLocation = GLES20.glGetUniformLocation(program, "uScallingArray");
        alphaLocation = GLES20.glGetUniformLocation(program, "uAlphaArray");
        colorLocation = GLES20.glGetUniformLocation(program, "uColorArray");
        alphaFlagLocation = GLES20.glGetUniformLocation(program, "uAlphaFlagArray");
        scalingFlagLocation = GLES20.glGetUniformLocation(program, "uScallingFlagArray");
        colorFlagLocation = GLES20.glGetUniformLocation(program, "uColorFlagArray");
    }

    @Override
    public void use(int current) {
        if (program == 0)
            return;
        if (current != program) {
            GLES20.glUseProgram(program);
        }
        //设置摄像机矩阵
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, GlMatrixManager.getMvp(), 0);

        // The model matrix is sent only when the shader declares uMMatrix.
        if (modelMatrixLocation >= 0) {
            GLES20.glUniformMatrix4fv(modelMatrixLocation, 1, false, GlMatrixManager.getModelMatrix(), 0);
        }
        // Points the sampler at texture unit 0, the same unit getTextureUnit reports.
        GLES20.glUniform1i(samplerLocation, 0);
    }

    @Override
    public void setDepthTest(boolean enable) {
    }

    @Override
    public void setBlending(boolean enable) {
    }

    @Override
    public void setUseColor(int useColor) {
    }

    @Override
    public void setColor(int useColor, float alpha, float r, float g, float b) {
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
    public boolean isLinked() {
        return program != 0;
    }

    @Override
    public boolean hasSources() {
        return !TextUtils.isEmpty(vertexSource)
                && !TextUtils.isEmpty(fragmentSource);
    }

    @Override
    public void delete() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
        }
    }

    @Override
    public void setVertexData(float... vertexData) {
        // Needs at least five values: rate, section count, then center x, y, z. A shorter array
        // throws ArrayIndexOutOfBoundsException. The uniforms go to whichever program is current,
        // so call this after use.
        rate = vertexData[0];
        sectionCount = vertexData[1];
        centerValues[0] = vertexData[2];
        centerValues[1] = vertexData[3];
        centerValues[2] = vertexData[4];
        GLES20.glUniform1f(rateLocation, rate);
        GLES20.glUniform3fv(centerLocation, 1, centerValues, 0);
        GLES20.glUniform1f(sectionCountLocation, sectionCount);
    }

    @Override
    public void setBuffers(Buffer... vertexBuffer) {
        // Expects seven FloatBuffers in this fixed order. Fewer throws an index exception, and
        // another Buffer type throws ClassCastException.
        sectionBuffer = (FloatBuffer) vertexBuffer[0];
        scalingBuffer = (FloatBuffer) vertexBuffer[1];
        alphaBuffer = (FloatBuffer) vertexBuffer[2];
        colorBuffer = (FloatBuffer) vertexBuffer[3];
        scalingFlagBuffer = (FloatBuffer) vertexBuffer[4];
        alphaFlagBuffer = (FloatBuffer) vertexBuffer[5];
        colorFlagBuffer = (FloatBuffer) vertexBuffer[6];

        // A count of 3.9 uploads 3 entries from each buffer. A count of 0 or less skips every
        // upload but still stores the buffers.
        int sectionCountInt = (int) sectionCount;
        if (sectionCountInt > 0) {
            // The Buffer overloads read from each buffer's current position, so callers position
            // the buffers before passing them in.
            GLES20.glUniform1fv(sectionLocation, sectionCountInt, sectionBuffer);
            GLES20.glUniform1fv(scalingLocation, sectionCountInt, scalingBuffer);
            GLES20.glUniform1fv(alphaLocation, sectionCountInt, alphaBuffer);
            GLES20.glUniform1fv(colorLocation, sectionCountInt, colorBuffer);
            GLES20.glUniform1fv(alphaFlagLocation, sectionCountInt, alphaFlagBuffer);
            GLES20.glUniform1fv(scalingFlagLocation, sectionCountInt, scalingFlagBuffer);
            GLES20.glUniform1fv(colorFlagLocation, sectionCountInt, colorFlagBuffer);
        }
    }

    @Override
    public int getAttribLocation(String name) {
        // No names are exposed; every lookup returns -1.
        return -1;
    }

    @Override
    public int getDepthTestMode() {
        return -1;
    }

    @Override
    public int getBlendMode() {
        return -1;
    }

    @Override
    public int getTextureUnit() {
        return 0;
    }
}
