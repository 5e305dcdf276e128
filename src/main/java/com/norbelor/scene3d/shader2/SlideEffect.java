/*
 * Drives a sectioned slide shader on SimpleColorShader2. setBuffers stores five per-section
 * buffers. setVertexData then uploads the rate, the center, the section count and the per-section
 * arrays, so the buffers must come first. Translation, rotation and scaling go to vec3 arrays,
 * while section and flag go to float arrays.
 */
package com.norbelor.scene3d.shader2;

import android.opengl.GLES20;
import android.text.TextUtils;

import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderUtil;
import com.bravotix.SimpleColorShader2;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public class SlideEffect extends SimpleColorShader2 {

    private FloatBuffer sectionBuffer;
    /**
     * Translation, rotation and scaling each hold three floats per section.
     */
    private FloatBuffer translationBuffer;
    private FloatBuffer rotationBuffer;
    private FloatBuffer scalingBuffer;
    private FloatBuffer flagBuffer;

    private int sectionLocation;
    private int centerLocation;
    private int sectionCountLocation;
    private int rateLocation;
    private int translationArrayLocation;
    private int rotationArrayLocation;
    private int scalingArrayLocation;
    private int flagArrayLocation;

    private float rate, sectionCount;


    @Override
    public void loadSources() {
        vertexSource = ShaderUtil.loadShaderSource("shader/" + "vert_longclick_max004.sh", GlMatrixManager.appContext.getResources());
        fragmentSource = ShaderUtil.loadShaderSource("shader/" + "frag_tanxing_slide.sh", GlMatrixManager.appContext.getResources());
    }

    @Override
    public void bindLocations() {
        // The effect's own uniforms are looked up first, then the base bindings. The program must
        // already be linked.
        int program = getProgramId();
        rateLocation = GLES20.glGetUniformLocation(program, "uRate");
        centerLocation = GLES20.glGetUniformLocation(program, "uCenter");
        sectionCountLocation = GLES20.glGetUniformLocation(program, "uSectionCount");
        sectionLocation = GLES20.glGetUniformLocation(program, "uSection");
        translationArrayLocation = GLES20.glGetUniformLocation(program, "uTranslationArray");
        rotationArrayLocation = GLES20.glGetUniformLocation(program, "uRotationArray");
        scalingArrayLocation = GLES20.glGetUniformLocation(program, "uScallingArray");
        flagArrayLocation = GLES20.glGetUniformLocation(program, "uFlagArray");
        super.bindLocations();
    }

    @Override
    public boolean hasSources() {
        return !TextUtils.isEmpty(vertexSource)
                && !TextUtils.isEmpty(fragmentSource);
    }

    @Override
    public void setVertexData(float... params) {
        // Acts only on exactly five values: rate, count, then center x, y, z. Any other length
        // changes nothing.
        if (params.length == 5) {
            rate = params[0];
            sectionCount = params[1];
            GLES20.glUniform1f(rateLocation, rate);
            // params[2..4] become the center, read from offset 2.
            GLES20.glUniform3fv(centerLocation, 1, params, 2);
            GLES20.glUniform1f(sectionCountLocation, sectionCount);
            if ((int) sectionCount > 0) {
                GLES20.glUniform1fv(sectionLocation, (int) sectionCount, sectionBuffer);
                // A count of 2 reads 6 floats each from the translation, rotation and scaling
                // buffers, and 2 floats each from the section and flag buffers.
                GLES20.glUniform3fv(translationArrayLocation, (int) sectionCount, translationBuffer);
                GLES20.glUniform3fv(rotationArrayLocation, (int) sectionCount, rotationBuffer);
                GLES20.glUniform3fv(scalingArrayLocation, (int) sectionCount, scalingBuffer);
                GLES20.glUniform1fv(flagArrayLocation, (int) sectionCount, flagBuffer);
            }
        }
    }

    @Override
    public void setBuffers(Buffer... buffers) {
        // Expects exactly five buffers in the order section, translation, rotation, scaling, flag.
        // Any other length keeps the earlier buffers.
        if (buffers.length == 5) {
            sectionBuffer = (FloatBuffer) buffers[0];
            translationBuffer = (FloatBuffer) buffers[1];
            rotationBuffer = (FloatBuffer) buffers[2];
            scalingBuffer = (FloatBuffer) buffers[3];
            flagBuffer = (FloatBuffer) buffers[4];
        }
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
    public void delete() {
        // Calls only the base delete. Unlike InstallFragmentEffect, it leaves the stored buffers
        // untouched.
        super.delete();
    }

    @Override
    public int getTextureUnit() {
        return 0;
    }
}
