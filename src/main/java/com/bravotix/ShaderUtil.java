/*
 * Turns shader assets into a linked GL program id. loadShaderSource reads an asset as text.
 * linkProgram compiles the vertex and fragment sources through loadShader and links them; a
 * failure at any step gives 0, and a failed compile or link logs GL's info log. The GL calls need
 * a current GL context on the calling thread.
 */
package com.bravotix;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shader sources from the assets and program linking.
 */
public class ShaderUtil {

    private static final String TAG = "ShaderUtil";

    /**
     * Reads an asset (e.g. "shader/vert_simple.sh") as UTF-8 text; null when it cannot be read.
     */
    public static String loadShaderSource(String fileName, Resources resources) {
        InputStream in = null;
        try {
            in = resources.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The text is decoded only after every byte has been read, so a multi-byte character
            // split across two 1024-byte reads stays intact. Windows line endings become plain
            // newlines.
            return new String(out.toByteArray(), "UTF-8").replaceAll("\\r\\n", "\n");
        } catch (IOException e) {
            Log.e(TAG, "cannot read shader " + fileName, e);
            // A null here makes linkProgram return 0 at once.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Compiles one shader; 0 when it does not compile.
     */
    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        // When glCreateShader returns 0, that 0 is passed back unchanged.
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                Log.e(TAG, "shader " + type + " does not compile: " + GLES20.glGetShaderInfoLog(shader));
                // A shader that failed to compile is deleted here, so callers only ever hold a
                // compiled shader or 0.
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

    /**
     * Compiles both sources and links them; the program id, or 0 when anything fails.
     */
    public static int linkProgram(String vertexSource, String fragmentSource) {
        // Either source missing means no GL object is created at all.
        if (vertexSource == null || fragmentSource == null) {
            return 0;
        }
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragmentShader == 0) {
            // The vertex shader had already compiled, so it is freed before giving up.
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            // A failed link deletes the program and reports 0; the shaders are still freed below.
            if (linkStatus[0] != GLES20.GL_TRUE) {
                Log.e(TAG, "program does not link: " + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        // the linked program keeps its own copy
        GLES20.glDeleteShader(vertexShader);
        // Also reached when glCreateProgram returned 0, so both shaders are freed on every path
        // after compilation.
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }
}
