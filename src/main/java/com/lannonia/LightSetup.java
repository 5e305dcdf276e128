/*
 * Keeps the light position and the ambient, diffuse and specular colors in static arrays, each
 * mirrored into a public FloatBuffer made by BufferUtils. Every setter writes its array first and
 * then replaces the public buffer with one made from the updated array, so callers should read the
 * field again after a set call rather than keep an old buffer. reset applies fixed values, and
 * GlRenderer calls it from onSurfaceCreated.
 */
package com.lannonia;

import com.nio.BufferUtils;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public class LightSetup {
	private static float[] lightPosition = { 40.0f, 10.0f, 20.0f };
	private static float[] ambientColor = { 0.15f, 0.15f, 0.15f, 1.0f };
	private static float[] diffuseColor = { 0.9f, 0.9f, 0.9f, 1.0f };
	private static float[] specularColor = { 0.4f, 0.4f, 0.4f, 1.0f };
	
	public static FloatBuffer lightPositionBuffer;
	public static FloatBuffer ambientBuffer;
	public static FloatBuffer diffuseBuffer;
	public static FloatBuffer specularBuffer;
	
	private static boolean initialized;
	
	public static boolean isInitialized()
	{
		return initialized;
	}
	
	public static void reset()
	{
		// reset uses Y = -10, so after it runs the light position no longer matches the array's
		// starting Y of 10.
		setLightPosition(40.0f, -10.0f, 20.0f);
		setAmbient(0.15f, 0.15f, 0.15f, 1.0f);
		setDiffuse(0.9f, 0.9f, 0.9f, 1.0f);
		setSpecular(0.4f, 0.4f, 0.4f, 1.0f);
	}
	
	public static void setLightPosition(float x, float y, float z)
	{
		lightPosition[0] = x;
		lightPosition[1] = y;
		lightPosition[2] = z;
		// The cast makes the call Buffer.clear. Clearing only resets the old buffer's position and
		// limit before the field is pointed at a new buffer.
		if (lightPositionBuffer != null)
		{
			((Buffer) lightPositionBuffer).clear();
		}
		// Built from the whole array, so the buffer holds three floats here and four in the color
		// setters.
		lightPositionBuffer = BufferUtils.createFloatBuffer(lightPosition);
	}
	
	public static void setAmbient(float r, float g, float b, float a)
	{
		ambientColor[0] = r;
		ambientColor[1] = g;
		ambientColor[2] = b;
		ambientColor[3] = a;
		
		if (ambientBuffer != null)
		{
			((Buffer) ambientBuffer).clear();
		}
		
		ambientBuffer = BufferUtils.createFloatBuffer(ambientColor);
	}
	
	public static void setDiffuse(float r, float g, float b, float a)
	{
		diffuseColor[0] = r;
		diffuseColor[1] = g;
		diffuseColor[2] = b;
		diffuseColor[3] = a;
		
		if (diffuseBuffer != null)
		{
			((Buffer) diffuseBuffer).clear();
		}
		
		diffuseBuffer = BufferUtils.createFloatBuffer(diffuseColor);
	}
	
	public static void setSpecular(float r, float g, float b, float a)
	{
		specularColor[0] = r;
		specularColor[1] = g;
		specularColor[2] = b;
		specularColor[3] = a;
		
		if (specularBuffer != null)
		{
			((Buffer) specularBuffer).clear();
		}
		
		specularBuffer = BufferUtils.createFloatBuffer(specularColor);
	}
}
