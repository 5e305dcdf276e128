/*
 * Slide shader program whose vertex shader is read from app resources along with the shared slide
 * fragment shader; SlideRenderer selects it during the flip and feeds it eight values on each
 * draw. Unlike the other slide programs, most of its inputs are generic vertex attributes set to
 * constant values, and only the center and size pairs are uniforms.
 */
package com.norbelor.launcher.widget.clockweather.glview.slide;

import android.opengl.GLES20;

import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderUtil;
import com.bravotix.SimpleColorShader2;

public class NiuquSlideProgram extends SimpleColorShader2 {

    private int centerHandle = -1;
    private int sizeHandle = -1;
    private int alphaHandle = -1;
    private int widthHandle = -1;
    private int heightHandle = -1;
    private int axisHandle = -1;
    private int maxDegreeHandle = -1;

    @Override
    public void loadSources() {
        vertexSource = ShaderUtil.loadShaderSource("shader/vert_tanxing_niuqu2.sh", GlMatrixManager.appContext.getResources());
        fragmentSource = ShaderUtil.loadShaderSource("shader/frag_tanxing_slide.sh", GlMatrixManager.appContext.getResources());
    }

    @Override
    public void bindLocations() {
        int shaderProgram = getProgramId();
        // GL reads a glVertexAttrib constant for any attribute whose array is disabled, so each of
        // these handles takes one value for the whole mesh.
        alphaHandle = GLES20.glGetAttribLocation(shaderProgram, "aF");
        centerHandle = GLES20.glGetUniformLocation(shaderProgram, "aCxy");
        sizeHandle = GLES20.glGetUniformLocation(shaderProgram, "aWH");
        widthHandle = GLES20.glGetAttribLocation(shaderProgram, "aW");
        heightHandle = GLES20.glGetAttribLocation(shaderProgram, "aH");
        axisHandle = GLES20.glGetAttribLocation(shaderProgram, "axis");
        maxDegreeHandle = GLES20.glGetAttribLocation(shaderProgram, "aMaxDegree");
        super.bindLocations();
    }

    @Override
    public void setVertexData(float... data) {
        super.setVertexData(data);
        if (data != null && data.length >= 8) {
            GLES20.glVertexAttrib1f(alphaHandle, data[0]);
            // Offsets 1 and 3 upload data[1..2] and data[3..4] as two-float arrays; SlideRenderer
            // puts its offsets and the texture view's unit size there.
            GLES20.glUniform1fv(centerHandle, 2, data, 1);
            GLES20.glUniform1fv(sizeHandle, 2, data, 3);
            GLES20.glVertexAttrib2f(axisHandle, data[5], data[6]);
            GLES20.glVertexAttrib1f(maxDegreeHandle, data[7]);
        }
    }

    @Override
    public int getTextureUnit() {
        return 0;
    }
}
