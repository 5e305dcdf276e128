/*
 * Adds flash shader sources and two extra uniforms on top of SimpleColorShader2. use caches its
 * uploads: the view-unit vector is sent only when the program is switched in, the view-projection
 * once per frame index, and the model matrix once per matrix version.
 */
package com.norbelor.scene3d.shader2;

import android.opengl.GLES20;

import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderUtil;
import com.bravotix.SimpleColorShader2;

public class FlashEffect extends SimpleColorShader2 {

    /**
     * Bound in bindLocations and exposed only through getAttribLocation("uMat").
     */
    int matLocation;
    int unitsLocation;
    /**
     * The frame index and matrix version that were last uploaded. use compares against them to
     * skip repeated matrix uploads.
     */
    int lastFrameId;
    int lastMatrixId;

    @Override
    public void loadSources() {
        vertexSource = ShaderUtil.loadShaderSource("shader/" + "vert_flash.sh",
                GlMatrixManager.appContext.getResources());
        fragmentSource = ShaderUtil.loadShaderSource("shader/" + "frag_flash.sh",
                GlMatrixManager.appContext.getResources());
    }

    @Override
    public void bindLocations() {
        super.bindLocations();
        matLocation = GLES20.glGetUniformLocation(getProgramId(), "uMat");
        unitsLocation = GLES20.glGetUniformLocation(getProgramId(), "uUints");
    }

    @Override
    public void use(int current) {
        int program = getProgramId();
        if (program == 0)
            return;
        if (current != program) {
            GLES20.glUseProgram(program);

            // Holds half the view width, half the view height and units per pixel; a 1080x1920
            // view gives 540 and 960 as the first two values.
            float[] unints = new float[]{Camera.getViewWidth() / 2.0f,
                    Camera.getViewHeight() / 2.0f,
                    Camera.getUnitsPerPixel()};
            GLES20.glUniform1fv(unitsLocation, 3, unints, 0);
        }

        if (GlMatrixManager.getFrameIndex() != lastFrameId) {
            // Sends only the view-projection, because the model matrix goes to its own uniform
            // just below.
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

    @Override
    public int getAttribLocation(String attribName) {
        // "uMat" returns its own location; every other name, null included, falls through to the
        // base class.
        return attribName != null
                && "uMat".equals(attribName) ? matLocation
                : super.getAttribLocation(attribName);

    }

    @Override
    public int getTextureUnit() {
        return 0;
    }
}
