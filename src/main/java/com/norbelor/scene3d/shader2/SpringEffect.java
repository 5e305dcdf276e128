/*
 * Adds five spring uniforms on top of SimpleColorShader2 and loads the spring shader sources.
 * setVertexData passes every call to the base class first, then sets these uniforms when exactly
 * five values arrive.
 */
package com.norbelor.scene3d.shader2;

import android.opengl.GLES20;

import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderUtil;
import com.bravotix.SimpleColorShader2;

public class SpringEffect extends SimpleColorShader2 {

    private int springFLocation, centerYLocation, springKLocation, springHLocation, springKHHLocation;

    @Override
    public void loadSources() {
        vertexSource = ShaderUtil.loadShaderSource("shader/" + "vert_spring.sh",
                GlMatrixManager.appContext.getResources());
        fragmentSource = ShaderUtil.loadShaderSource("shader/" + "frag_spring.sh",
                GlMatrixManager.appContext.getResources());

    }

    @Override
    public void bindLocations() {
        int program = getProgramId();
        springFLocation = GLES20.glGetUniformLocation(program, "uSpringF");
        centerYLocation = GLES20.glGetUniformLocation(program, "uCenterY");
        springKLocation = GLES20.glGetUniformLocation(program, "uSpringK");
        springHLocation = GLES20.glGetUniformLocation(program, "uSpringH");
        springKHHLocation = GLES20.glGetUniformLocation(program, "uSpringKHH");
        super.bindLocations();
    }

    @Override
    public void setVertexData(float... vertexData) {
        // The base class sees every input, whatever its length, before the spring-specific
        // handling runs.
        super.setVertexData(vertexData);
        if (vertexData.length == 5) {
            // The mapping is index 0 to F, 1 to K, 2 to H, 3 to centerY and 4 to KHH, which is not
            // the order the fields are declared in.
            GLES20.glUniform1f(springFLocation, vertexData[0]);
            GLES20.glUniform1f(springKLocation, vertexData[1]);
            GLES20.glUniform1f(springHLocation, vertexData[2]);
            GLES20.glUniform1f(centerYLocation, vertexData[3]);
            GLES20.glUniform1f(springKHHLocation, vertexData[4]);
        }
    }

    @Override
    public int getTextureUnit() {
        return 0;
    }

}
