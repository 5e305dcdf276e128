/*
 * Holds the static per-vertex data for the shadow pass of the pulse effect: seven direct float
 * buffers of five entries each, filled once by initBuffers. draw hands them to a shader program
 * along with progress, the entry count and a centre point, so initBuffers must run first or null
 * buffers are passed.
 */
package com.norbelor.scene3d.effect;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import com.bravotix.ShaderProgram;

class ShadowBuffers {
    private static FloatBuffer xBuffer;
    private static FloatBuffer yBuffer;
    private static FloatBuffer alphaBuffer;
    private static FloatBuffer scaleBuffer;
    private static float vertCount;
    private static FloatBuffer fadeBuffer;
    private static FloatBuffer colorBuffer;
    private static FloatBuffer shadowBuffer;

    /**
     * Apply.
     */
    static void draw(float progress, ShaderProgram program, float x, float y) {
        // Vertex data order is progress, entry count, x, y and a trailing 0; vertCount is a float
        // so it fits in this array.
        program.setVertexData(new float[] { progress, vertCount, x, y, 0 });
        // The buffers reach the program in this fixed order: xBuffer, yBuffer, alpha, scale, fade,
        // color, shadow.
        program.setBuffers(new Buffer[] {xBuffer, yBuffer, alphaBuffer, scaleBuffer, fadeBuffer, colorBuffer, shadowBuffer});
    }

    /**
     * Inits the buffers.
     */
    static void initBuffers() {
        // Entries left unset stay 0, so index 2 is the only entry with alpha, fade and color set,
        // and indices 2 and 3 the only ones with a value in attrScales.
        vertCount = 5;
        float[] offs = new float[(int) vertCount];
        offs[0] = 0.00f;
        offs[1] = 0.00f;
        offs[2] = 0.30f;
        offs[3] = 0.80f;
        offs[4] = 1.0f;
        float[] attrAlphas = new float[(int) vertCount];
        attrAlphas[2] = 0.9f;
        float[] attrScales = new float[(int) vertCount];
        float[] attrEmpty = new float[(int) vertCount];
        float[] attrFade = new float[(int) vertCount];
        attrFade[2] = 1.0f;
        float[] attrColor = new float[(int) vertCount];
        attrColor[2] = 1.0f;
        float[] attrShadow = new float[(int) vertCount];
        attrScales[2] = 1.0f;
        attrScales[3] = 1.8f;

        // Each buffer takes 5 floats of 4 bytes in native byte order, and position(0) rewinds it
        // after put so readers start from the first entry.
        xBuffer = ByteBuffer.allocateDirect((int) vertCount * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        xBuffer.put(offs).position(0);

        yBuffer = ByteBuffer.allocateDirect((int) vertCount * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // yBuffer holds attrScales, while scaleBuffer below holds all zeros.
        yBuffer.put(attrScales).position(0);

        alphaBuffer = ByteBuffer.allocateDirect((int) vertCount * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        alphaBuffer.put(attrAlphas).position(0);

        scaleBuffer = ByteBuffer.allocateDirect((int) vertCount * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        scaleBuffer.put(attrEmpty).position(0);

        colorBuffer = ByteBuffer.allocateDirect((int) vertCount * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        colorBuffer.put(attrColor).position(0);

        fadeBuffer = ByteBuffer.allocateDirect((int) vertCount * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fadeBuffer.put(attrFade).position(0);

        shadowBuffer = ByteBuffer.allocateDirect((int) vertCount * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        shadowBuffer.put(attrShadow).position(0);
    }
}
