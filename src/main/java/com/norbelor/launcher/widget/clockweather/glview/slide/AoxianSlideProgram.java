/*
 * Shader program for a slide effect. loadSources reads a vertex shader and the shared slide
 * fragment shader from app resources. bindLocations looks up seven uniforms in the linked program,
 * then lets the superclass bind its own. setVertexData passes the data on to the superclass before
 * uploading eight values into those uniforms.
 */
package com.norbelor.launcher.widget.clockweather.glview.slide;

import android.opengl.GLES20;

import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderUtil;
import com.bravotix.SimpleColorShader2;

public class AoxianSlideProgram extends SimpleColorShader2 {
    /**
     * Each handle stays -1 until bindLocations runs, and GL ignores glUniform calls on location
     * -1, so uploads made before binding have no effect.
     */
    private int alphaHandle = -1;
    // x,y
    private int centerXHandle = -1;
    private int centerYHandle = -1;
    private int widthHandle = -1;
    private int heightHandle = -1;
    private int axisHandle = -1;
    private int maxDegreeHandle = -1;

    @Override
    public void loadSources() {
        vertexSource = ShaderUtil.loadShaderSource("shader/vert_tanxing_aoxian.sh", GlMatrixManager.appContext.getResources());
        fragmentSource = ShaderUtil.loadShaderSource("shader/frag_tanxing_slide.sh", GlMatrixManager.appContext.getResources());
    }

    @Override
    public void bindLocations() {
        int shaderProgram = getProgramId();
        alphaHandle = GLES20.glGetUniformLocation(shaderProgram, "aF");
        centerXHandle = GLES20.glGetUniformLocation(shaderProgram, "aCx");
        centerYHandle = GLES20.glGetUniformLocation(shaderProgram, "aCy");
        widthHandle = GLES20.glGetUniformLocation(shaderProgram, "aW");
        heightHandle = GLES20.glGetUniformLocation(shaderProgram, "aH");
        axisHandle = GLES20.glGetUniformLocation(shaderProgram, "axis");
        maxDegreeHandle = GLES20.glGetUniformLocation(shaderProgram, "aMaxDegree");
        super.bindLocations();
    }

    @Override
    public void setVertexData(float... data) {
        super.setVertexData(data);
        // Layout is [0] aF, [1] aCx, [2] aCy, [3] aW, [4] aH, [5] and [6] the axis vec2, and [7]
        // aMaxDegree; null or shorter arrays upload nothing, so the uniforms keep their last
        // values.
        if (data != null && data.length >= 8) {
            GLES20.glUniform1f(alphaHandle, data[0]);
            GLES20.glUniform1f(centerXHandle, data[1]);
            GLES20.glUniform1f(centerYHandle, data[2]);
            GLES20.glUniform1f(widthHandle, data[3]);
            GLES20.glUniform1f(heightHandle, data[4]);
            GLES20.glUniform2f(axisHandle, data[5], data[6]);
            GLES20.glUniform1f(maxDegreeHandle, data[7]);
        }
    }

    @Override
    public int getTextureUnit() {
        return 0;
    }
}
