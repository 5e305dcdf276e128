package com.bravotix;

import android.opengl.GLES20;

/**
 * Per-vertex colour program: attributes aPosition and aColor, each fragment is its vertex colour
 * times uColor (setUseColor leaves the colours as they are, setColor scales them, e.g. alpha only).
 */
public class VertexColorShader extends ColorShader {

    /** Vertex colour location */
    private int colorAttribLocation;

    public VertexColorShader() {
        super("shader/vert_vertexcolor.sh", "shader/frag_vertexcolor.sh", 0x03);
    }

    @Override
    public void bindLocations() {
        super.bindLocations();
        colorAttribLocation = GLES20.glGetAttribLocation(program, "aColor");
    }

    /**
     * Only "aColor" has a location here.
     */
    @Override
    public int getAttribLocation(String name) {
        return "aColor".equals(name) ? colorAttribLocation : -1;
    }
}
