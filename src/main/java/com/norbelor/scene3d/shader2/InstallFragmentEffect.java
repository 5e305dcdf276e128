/*
 * Drives a sectioned install animation on top of SimpleColorShader2. setBuffers stores four
 * per-section FloatBuffers: section, scaling, alpha and flag. setVertexData then uploads the rate,
 * the section count, the center and sectionCount entries from each stored buffer, so the buffers
 * must be set first. setUseColor forces opaque white with mode 3.
 */
package com.norbelor.scene3d.shader2;

import android.opengl.GLES20;
import android.text.TextUtils;

import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderUtil;
import com.bravotix.SimpleColorShader2;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public class InstallFragmentEffect extends SimpleColorShader2 {

    /**
     * Kept until setBuffers replaces them. delete clears them.
     */
    private FloatBuffer sectionBuffer;
    private FloatBuffer scalingBuffer;
    private FloatBuffer alphaBuffer;
    private FloatBuffer flagBuffer;

    private int centerLocation;
    private int sectionCountLocation;
    private int sectionLocation;
    private int scalingLocation;
    private int alphaLocation;
    private int flagLocation;
    private int rateLocation;

    private float rate, sectionCount;

    @Override
    public void loadSources() {
        vertexSource = ShaderUtil.loadShaderSource("shader/" + "vert_newinstalleffect_max004.sh", GlMatrixManager.appContext.getResources());
        fragmentSource = ShaderUtil.loadShaderSource("shader/" + "frag_suipian_translatealpha.sh", GlMatrixManager.appContext.getResources());
    }

    @Override
    public void bindLocations() {
        // The effect's own uniforms are looked up before the base bindings, so the program must
        // already be linked.
        int program = getProgramId();
        rateLocation = GLES20.glGetUniformLocation(program, "uRate");
        sectionCountLocation = GLES20.glGetUniformLocation(program, "uSectionCount");
        sectionLocation = GLES20.glGetUniformLocation(program, "uSection");
        scalingLocation = GLES20.glGetUniformLocation(program, "uScallingArray");
        alphaLocation = GLES20.glGetUniformLocation(program, "uAlphaArray");
        flagLocation = GLES20.glGetUniformLocation(program, "uFlagArray");
        centerLocation = GLES20.glGetUniformLocation(program, "uCenter");
        super.bindLocations();
    }

    @Override
    public boolean hasSources() {
        return !TextUtils.isEmpty(vertexSource)
                && !TextUtils.isEmpty(fragmentSource);
    }

    @Override
    public void setUseColor(int useColor) {
        super.setUseColor(useColor);
        // Runs after the base setup and overrides the colour with opaque white and useColor 3. The
        // argument order is alpha, r, g, b.
        setColor(3, 1.0f, 1.0f, 1.0f, 1.0f);
    }

    @Override
    public void setVertexData(float... params) {
        // Acts only on exactly five values: rate, count, then center x, y, z. Any other length
        // changes nothing.
        if (params.length == 5) {
            rate = params[0];
            sectionCount = params[1];
            GLES20.glUniform1f(rateLocation, rate);
            GLES20.glUniform1f(sectionCountLocation, sectionCount);
            // Reads three floats from offset 2, which makes params[2..4] the center.
            GLES20.glUniform3fv(centerLocation, 1, params, 2);
            // A count of 4.0 uploads 4 floats from each stored buffer. setBuffers must have
            // supplied the buffers before a positive count arrives.
            if ((int) sectionCount > 0) {
                GLES20.glUniform1fv(sectionLocation, (int) sectionCount, sectionBuffer);
                GLES20.glUniform1fv(scalingLocation, (int) sectionCount, scalingBuffer);
                GLES20.glUniform1fv(alphaLocation, (int) sectionCount, alphaBuffer);
                GLES20.glUniform1fv(flagLocation, (int) sectionCount, flagBuffer);
            }
        }
    }

    @Override
    public void setBuffers(Buffer... buffers) {
        // Any length other than four is ignored, and the earlier buffers stay in place.
        if (buffers.length == 4) {
            sectionBuffer = (FloatBuffer) buffers[0];
            scalingBuffer = (FloatBuffer) buffers[1];
            alphaBuffer = (FloatBuffer) buffers[2];
            flagBuffer = (FloatBuffer) buffers[3];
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
        super.delete();
        // Buffer.clear only resets position and limit. It frees no memory, but it does rewind the
        // buffer for the next read.
        if (sectionBuffer != null) {
            sectionBuffer.clear();
        }
        if (scalingBuffer != null) {
            scalingBuffer.clear();
        }
        if (alphaBuffer != null) {
            alphaBuffer.clear();
        }
        if (flagBuffer != null) {
            flagBuffer.clear();
        }
    }

    @Override
    public int getTextureUnit() {
        return 0;
    }
}
