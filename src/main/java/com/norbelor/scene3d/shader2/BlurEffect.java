/*
 * Wraps a GLES 2.0 blur program. Construction builds a normalized Gaussian kernel. The caller then
 * runs loadSources, link and bindLocations in that order. Each use uploads the MVP matrix, the
 * kernel array and a radius that depends on screen width, while setVertexData supplies the blur
 * direction. The depth, blending and buffer hooks do nothing.
 */
package com.norbelor.scene3d.shader2;

import android.opengl.GLES20;
import android.text.TextUtils;

import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderProgram;
import com.bravotix.ShaderUtil;

import java.nio.Buffer;

public class BlurEffect implements ShaderProgram {
	/**
	 * sqrt(2π), about 2.5066; multiplied by sigma, it gives the Gaussian normalizing divisor.
	 */
	private static final double sqrtTwoPi = Math.sqrt(2 * Math.PI);
	/**
	 * Static, so every instance shares it, and computeKernel overwrites it. The kernel holds
	 * 2*kernelRadius+1 weights.
	 */
	private static int kernelRadius = 4;
	float[] kernel;

	protected String vertexSource;
	protected String fragmentSource;

	private int program;
	private int mvpLocation = -1;
	private int positionLocation = -1;
	private int texCoordLocation = -1;
	private int kernelLocation = -1;
	private int kernelVLocation;
	private int directionLocation;
	private int radiusLocation;
	private int colorLocation = -1;
	private float[] colorValues = new float[4];

	private int colorMode = 0;

	public BlurEffect() {
		colorMode = 0;
		computeKernel();
		normalizeKernel();
	}

	// Gaussian weights for offsets -kernelRadius..kernelRadius
	private void computeKernel() {
		// Both branches set the radius to 5, so the kernel has 11 weights. Only sigma varies: 2.0
		// for screens wider than 720 px, 2.7 otherwise.
		double sigma = 2.7;
        kernelRadius = 5;
		if (Camera.screenWidth > 720) {
            kernelRadius = 5;
            sigma = 2.0;
        }
        kernel = new float[(kernelRadius << 1) + 1];

		double sigmaTwoSquared = 2.0 * sigma * sigma;
		double sigmaPi = sqrtTwoPi * sigma;
        double exp;
        int distanceSquared;

		int index = 0;
		// With sigma 2.0, sigmaTwoSquared is 8 and sigmaPi is about 5.013. At i=0 the weight is
		// 1/5.013 ≈ 0.1995, and at i=±5 it is exp(-3.125)/5.013 ≈ 0.0088.
		for (int i = -kernelRadius; i <= kernelRadius; i++) {
            distanceSquared = i * i;
            exp = Math.exp(-(distanceSquared / sigmaTwoSquared));
			kernel[index++] = (float) (exp / sigmaPi);
		}
	}

	/**
	 * Divides each weight by the total so the weights sum to 1. Cutting the Gaussian off at
	 * ±kernelRadius leaves the raw total slightly below 1, so the blur would otherwise darken the
	 * image a little.
	 */
	private void normalizeKernel() {
        float sum = 0;
		for (int i = 0; i < kernel.length; i++) {
			sum += kernel[i];
		}

		if (sum != 1f) {
			for (int i = 0; i < kernel.length; i++) {
				kernel[i] = (kernel[i]) / sum;
			}
		}
	}

	@Override
	public void loadSources() {
		vertexSource = ShaderUtil.loadShaderSource("shader/" + "vert_blur.sh",
				GlMatrixManager.appContext.getResources());
		fragmentSource = ShaderUtil.loadShaderSource("shader/" + "frag_blur.sh",
				GlMatrixManager.appContext.getResources());
	}

	@Override
	public void link() {
		program = ShaderUtil.linkProgram(vertexSource, fragmentSource);
		// The sources are dropped once linked, so hasSources returns false afterwards, and
		// relinking needs another loadSources.
		vertexSource = null;
		fragmentSource = null;
	}

	@Override
	public void bindLocations() {
		// GL returns -1 for any uniform the shader lacks. Of these locations, only colorLocation
		// is checked before use.
		mvpLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix");
		kernelLocation = GLES20.glGetUniformLocation(program, "uKernel");
		radiusLocation = GLES20.glGetUniformLocation(program, "u_radius");
		directionLocation = GLES20.glGetUniformLocation(program, "u_direction");
		colorLocation = GLES20.glGetUniformLocation(program, "uColor");

		positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
		texCoordLocation = GLES20.glGetAttribLocation(program, "aTexCoor");
	}

	@Override
	public void use(int current) {
		// Does nothing until link has produced a program. glUseProgram is skipped when the caller
		// reports that this program is already current.
		if (program == 0)
			return;
		if (current != program) {
			GLES20.glUseProgram(program);
		}

		GLES20.glUniformMatrix4fv(mvpLocation, 1, false, GlMatrixManager.getMvp(), 0);
		int length = kernel.length;
		// Uploads all 11 weights to uKernel in one call.
		GLES20.glUniform1fv(kernelLocation, length, kernel, 0);
        // The radius is 1.8 above 720 px, 1.6 below 720, and 2.4 at exactly 720.
        float radius = 2.4f;
        if (Camera.screenWidth > 720) {
            radius = 1.8f;
        } else if (Camera.screenWidth < 720) {
            radius = 1.6f;
        }
        GLES20.glUniform1f(radiusLocation, radius);
	}

	@Override
	public void setDepthTest(boolean enable) {

	}

	@Override
	public void setBlending(boolean enable) {

	}

	@Override
	public void setUseColor(int useColor) {
		// Ignores useColor and always sets opaque white.
		setColor(1, 1.0f, 1.0f, 1.0f, 1.0f);
	}

	@Override
	public void setColor(int useColor, float alpha, float r, float g, float b) {
		// Returns early when the shader has no uColor. The arguments arrive as alpha, r, g, b and
		// are stored as RGBA.
		if (colorLocation < 0) {
			return;
		}
		colorValues[0] = r;
		colorValues[1] = g;
		colorValues[2] = b;
		colorValues[3] = alpha;
		GLES20.glUniform4fv(colorLocation, 1, colorValues, 0);
	}

	@Override
	public int getProgramId() {
		return program;
	}

	@Override
	public int getPositionLocation() {
		return positionLocation;
	}

	@Override
	public int getNormalLocation() {
		return -1;
	}

	@Override
	public int getTexCoordLocation() {
		return texCoordLocation;
	}

	@Override
	public boolean isLinked() {
		return program != 0;
	}

	@Override
	public boolean hasSources() {
		// TextUtils.isEmpty treats null as empty, so this returns false both before loadSources
		// and after link.
		return !TextUtils.isEmpty(vertexSource)
				&& !TextUtils.isEmpty(fragmentSource);
	}

	@Override
	public void delete() {
		if (program != 0) {
			GLES20.glDeleteProgram(program);
		}

	}

	@Override
	public void setVertexData(float... params) {
		// Uploads the direction as two floats only when exactly two values arrive and u_direction
		// exists. Any other input is ignored.
		if (params != null && params.length == 2 && directionLocation >= 0) {
			GLES20.glUniform1fv(directionLocation, 2, params, 0);
		}
	}

	@Override
	public void setBuffers(Buffer... buffers) {
		
	}

	@Override
	public int getAttribLocation(String attribName) {
		// Although the method is named for attributes, it returns uniform locations for "uKernel"
		// and "uKernelv". Any other name, null included, gives -1.
		return attribName != null
		&& "uKernel".equals(attribName)? kernelLocation
		: attribName != null
		&& "uKernelv".equals(attribName)? kernelVLocation
		: -1	;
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
	public int getTextureUnit() {
		return 0;
	}


}
