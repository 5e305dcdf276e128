/*
 * Runs a space-highlight shader on SimpleColorShader2 with two extra uniforms, uText and uStep.
 * Like FlashEffect, use uploads the view-projection once per frame index and the model matrix once
 * per matrix version. setVertexData either switches the text flag on or switches it off and sends
 * a two-float step.
 */
package com.norbelor.scene3d.shader2;

import android.opengl.GLES20;

import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderUtil;
import com.bravotix.SimpleColorShader2;

public class SpaceHighlightEffect extends SimpleColorShader2 {

    @Override
    public void loadSources() {
        vertexSource = ShaderUtil.loadShaderSource("shader/" + "vert_space_highlight.sh",
                GlMatrixManager.appContext.getResources());
        fragmentSource = ShaderUtil.loadShaderSource("shader/" + "frag_space_highlight.sh",
                GlMatrixManager.appContext.getResources());
    }
@Override
    public int getBlendMode() {
	
    	return 1;
    }
@Override
public int getDepthTestMode() {
	return -2;
}
 @Override
    public void setUseColor(int useColor) {
        // Passes useColor through unchanged and sets opaque white.
        setColor(useColor, 1.0f, 1.0f, 1.0f, 1.0f);
    }

    /**
     * textLocation stays -1 until bindLocations runs. The last frame and matrix ids drive the
     * upload caching in use.
     */
    private int textLocation = -1;
    private int lastFrameId, lastMatrixId;

    @Override
    public void bindLocations() {
        int program = getProgramId();
        // using custom uniform names
        textLocation = GLES20.glGetUniformLocation(program, "uText");
        // stepLocation is declared further down the class. Field position does not matter for
        // access from methods.
        stepLocation = GLES20.glGetUniformLocation(program, "uStep");
        super.bindLocations();
    }

    @Override
    public void use(int current) {
        int program = getProgramId();
        if (program == 0)
            return;

        if (current != program) {
            GLES20.glUseProgram(program);
        }
        // 设置矩阵
        if (GlMatrixManager.getFrameIndex() != lastFrameId) {
            GLES20.glUniformMatrix4fv(getMvpLocation(), 1, false, GlMatrixManager.getViewProjection(), 0);
            lastFrameId = GlMatrixManager.getFrameIndex();
        }

        int modelMatrixLocation = getMMatrixLocation();
        int matrixVersion = GlMatrixManager.getMatrixVersion();
        if ((lastMatrixId != matrixVersion)) {
            GLES20.glUniformMatrix4fv(modelMatrixLocation, 1, false, GlMatrixManager.getModelMatrix(), 0);
            lastMatrixId = matrixVersion;
        }
    }

    private int stepLocation = -1;

    @Override
    public int getAttribLocation(String attribName) {
        // handling the custom uniform name
        return "uText".equals(attribName) ? textLocation : super.getAttribLocation(attribName);
    }

    @Override
    public void setVertexData(float... vertexData) {
        // Expects step x, step y and a flag. A flag of exactly 1.0 sets uText to 1 and leaves
        // uStep alone. Any other flag value sets uText to 0 and uploads the step, so {0.5, 0.25,
        // 0} gives uStep (0.5, 0.25).
        if (vertexData != null && vertexData.length == 3 && textLocation >= 0) {
            if (vertexData[2] == 1.0f) {
                GLES20.glUniform1i(textLocation, 1);
            } else {
                GLES20.glUniform1i(textLocation, 0);
                GLES20.glUniform2f(stepLocation, vertexData[0], vertexData[1]);
            }
        }
    }

    @Override
    public int getTextureUnit() {
        return -1;
    }
}
