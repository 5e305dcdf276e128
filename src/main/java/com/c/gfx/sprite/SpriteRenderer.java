/*
 * Draws 2D quads with OpenGL ES 2.0 through the current ShaderProgram: solid or outlined boxes,
 * whole textures, texture sub-regions, nine-patch meshes and quads moved by an android Matrix,
 * plus scissor clipping. Every draw writes into the same static quadVerts array and FloatBuffers,
 * points the program's position and texture-coordinate attributes at them, issues one draw call
 * and then disables those attributes, so draws must run one at a time on the thread that owns the
 * GL context. Texture entry points first upload a bitmap that is not yet loaded, then pass the
 * texture id to a lower-level method. Some of those methods take pixel positions that Camera
 * converts to GL units; others take GL units directly. Colour draws swap in the simple shader when
 * the current program's texture unit is not 5, then switch back to the pooled one. A shared depth
 * value, cleared by resetDepth and raised by advanceDepth, is added to each quad's z.
 */
package com.c.gfx.sprite;

import android.annotation.TargetApi;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.os.Build;

import com.gl.NinePatchTexture;
import com.gl.Texture;
import com.zenveza.ColorUtil;
import com.nio.BufferUtils;
import com.lannonia.Camera;
import com.lannonia.LightSetup;
import com.bravotix.ShaderManager;
import com.bravotix.ShaderProgram;

import java.nio.FloatBuffer;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class SpriteRenderer {
	/**
	 * Last scissor box in GL window coordinates, stored by setScissor so that reapplyScissor can
	 * restore it. All four start at 0.
	 */
	public static int scissorX;
	public static int scissorY;
	public static int scissorWidth, scissorHeight;
	/**
	 * When true, each completed draw calls advanceDepth, so later quads get a slightly larger z.
	 */
	private static boolean autoAdvance;
	/**
	 * Base z added to every quad's own z. It starts at 0 and changes only through resetDepth and
	 * advanceDepth.
	 */
	private static float depth = 0f;
	
	protected static float[] zeroVec3 = new float[3];
	
	/**
	 * Scratch positions for one quad: four vertices of x, y, z. Every draw overwrites them before
	 * copying them into quadVertexBuffer.
	 */
	protected static float[] quadVerts = new float[12];
	/**
	 * Scratch u, v pairs for the four quad vertices, used by the region draws.
	 */
	protected static float[] quadTexCoords = new float[8];
	
	/**
	 * Six affine matrix values followed by the x and y offsets, uploaded as eight floats when the
	 * shader has a uMat location.
	 */
	protected static float[] uniformMatrixBuf = new float[8];
	
	/**
	 * Colour components filled by ColorUtil.setColor. Indices 0 to 2 are used as red, green and
	 * blue, and index 3 as alpha.
	 */
	protected static float[] tintColor = new float[4];
	/**
	 * Receives the nine values of an android Matrix through getValues. Only the first six are
	 * read.
	 */
	private static float[] matrixValues = new float[9];
	
	protected static float[] colorScratch = new float[4];
	
	/**
	 * Full-texture u, v pairs in triangle-strip order. The first vertex, at the quad's lower y
	 * edge, gets (0, 1), and the last, at the upper y edge and right side, gets (1, 0).
	 */
	private static final float[] unitQuadCoords = new float[] {
		0, 1f,
		1f, 1f,
		0, 0,
		1f, 0
	};
	
	protected static FloatBuffer colorBuffer;
	protected static FloatBuffer texCoordsBuffer8;
	
	/**
	 * Holds the 12 floats of quadVerts that glVertexAttribPointer reads with a 12-byte stride (3
	 * floats of 4 bytes).
	 */
	protected static FloatBuffer quadVertexBuffer;
	/**
	 * Written only by the region draws, which fill it from quadTexCoords just before they use it.
	 */
	protected static FloatBuffer regionTexBuffer;
	/**
	 * Four identical normals pointing along +z, one per quad vertex. bindCoords feeds them to the
	 * shader when lighting is set up.
	 */
	protected static FloatBuffer normalBuffer;
	
	/**
	 * When false, each draw also calls bindCoords to set the depth test and, when lit, the normal
	 * attribute.
	 */
	public static boolean useClientArrays = true;
	/**
	 * Holds unitQuadCoords for draws that show the whole texture. No method in this class writes
	 * to it after creation.
	 */
	protected static FloatBuffer fullTexBuffer;
	protected static FloatBuffer zeroVecBuffer;
	
	static {
		if(colorBuffer == null) colorBuffer = BufferUtils.createFloatBuffer(tintColor);
		if(texCoordsBuffer8 == null) texCoordsBuffer8 = BufferUtils.createFloatBuffer(8);
		
		if(quadVertexBuffer == null) quadVertexBuffer = BufferUtils.createFloatBuffer(quadVerts);
		if(regionTexBuffer == null) regionTexBuffer = BufferUtils.createFloatBuffer(unitQuadCoords);
		if(fullTexBuffer == null) {
			fullTexBuffer = BufferUtils.createFloatBuffer(unitQuadCoords);
			fullTexBuffer.position(0);
			}
		if(zeroVecBuffer == null) zeroVecBuffer = BufferUtils.createFloatBuffer(zeroVec3);
		
		// Built unconditionally, unlike the buffers above, so normals are always present for
		// bindCoords.
		normalBuffer = BufferUtils.createFloatBuffer(new float[] {
			0f, 0f, 	1f,
			0f, 0f, 	1f,
			0f, 0f, 	1f,
			0f, 0f, 	1f
		});
	}
	public static void setPixelSnap(boolean pixelSnap) {
		SpriteRenderer.pixelSnap = pixelSnap;
	}
	/**
	 * Sets depth testing and blending on sp just before a draw. With texture true it enables
	 * blending unless the blend mode is 1; with texture false it disables blending unless the mode
	 * is 0.
	 */
	private static void applyStates(ShaderProgram sp, boolean texture) {
		// getDepthTestMode gives the depth-test mode. -2 leaves it alone, -1 follows
		// LightSetup.isInitialized(), 0 only turns it on when lit, and 1 only turns it off when
		// unlit. bindCoords uses the same mapping.
		if(sp.getDepthTestMode() != -2) {
			int depthMode = sp.getDepthTestMode();
			switch(depthMode) {
				case -1:
					sp.setDepthTest(LightSetup.isInitialized());
					break;
				case 1:
					if(!LightSetup.isInitialized()) sp.setDepthTest(false);
					break;
				case 0:
					if(LightSetup.isInitialized()) sp.setDepthTest(true);
					break;
			}
		}
		
		int blendMode = sp.getBlendMode();
		// -2 leaves blending untouched
		if(blendMode != -2) {
			if(texture) {
				if(blendMode != 1) sp.setBlending(true);
				}
			else if(blendMode != 0) sp.setBlending(false);
			}
	}
	/**
	 * Runs only when useClientArrays is false. It repeats the depth-test mapping of applyStates
	 * and, when lit, also binds the normals.
	 */
	private static void bindCoords(ShaderProgram sp) {
		if(sp != null) {
		int depthMode = sp.getDepthTestMode();
		boolean isLit = LightSetup.isInitialized();
		switch(depthMode) {
			case -1://automatic
				if(isLit) sp.setDepthTest(true);
				else sp.setDepthTest(false);
				break;
			case 0:
				if(isLit) sp.setDepthTest(true);
				break;
			case 1:
				if(!isLit) sp.setDepthTest(false);
				break;
			
		}
		
		// Normals are bound only when lighting is initialized and the depth mode is not -2. They
		// use 3 floats per vertex, a 12-byte stride.
		if(isLit && (depthMode != -2 && normalBuffer != null)) {
			GLES20.glVertexAttribPointer(sp.getNormalLocation(), 3, GLES20.GL_FLOAT, false, 12, normalBuffer);
			GLES20.glEnableVertexAttribArray(sp.getNormalLocation());
		}
		
		}
	}
	/**
	 * Call at the start of a frame so that advanceDepth steps do not accumulate across frames.
	 */
	public static void resetDepth() {
		depth = 0f;
	}
	/**
	 * Each step is 0.000155. For example, after 100 automatic advances depth is 0.0155 above the
	 * start.
	 */
	public static void advanceDepth() {
		depth += 0.000155f;
	}
	public static void drawLine(float x, float y, float boxWidth, float boxHeight, float z, int color) {
		drawLineWithWidth(x, y, boxWidth, boxHeight, 1f, z, 1f, color);
	}
	/**
	 * Draws the outline of a box from (x, y) down to y - boxHeight with the current program. The
	 * colour is premultiplied by its own alpha before it is set.
	 */
	public static void drawLineWithWidth(float x, float y, float boxWidth, float boxHeight, float globalScale, float z, float lineWidth, int color) {
		ShaderProgram sp = ShaderManager.getCurrent();
		
		if(sp != null) {
			// pooled records whether the simple shader was swapped in, so the previous program can
			// be restored after the draw.
			boolean pooled = false;
			if(sp.getTextureUnit() != 5) {
				pooled = true;
				ShaderManager.recycle();
				ShaderManager.useSimpleShader();
				sp = ShaderManager.getCurrent();
				}
				if(globalScale != 1f) {
					x *= globalScale;
					y *= globalScale;
					z *= globalScale;
					boxWidth *= globalScale;
					boxHeight *= globalScale;
					}
				
				// This local copy shadows the static depth field and adds the caller's z. The
				// scaled z goes into every vertex.
				float depth = SpriteRenderer.depth + z;
				// Vertices go around the box, from the lower left to the lower right, upper right
				// and upper left, so GL_LINE_LOOP closes the outline.
				quadVerts[0] = x + 0; quadVerts[1] = y - boxHeight; quadVerts[2] = depth;
				quadVerts[3] = x + boxWidth; quadVerts[4] = y - boxHeight; quadVerts[5] = depth;
				
				quadVerts[6] = x + boxWidth; quadVerts[7] = y + 0; quadVerts[8] = depth;
				quadVerts[9] = x + 0; quadVerts[10] = y + 0; quadVerts[11] = depth;
				
				// put moves the buffer position to the end. Resetting it to 0 makes GL read from
				// the first float, and lets the next draw overwrite from the start.
				quadVertexBuffer.put(quadVerts);
				quadVertexBuffer.position(0);
				
				if(sp.getTextureUnit() != 5) {
					applyStates(sp, false);
					if(!useClientArrays) bindCoords(sp);
					}
				
				// The int colour is split into tintColor; the premultiply step below then changes
				// entries 0 to 2.
				ColorUtil.setColor(tintColor, color);
				
				// For example, colour alpha 0.5 with red 1.0 gives red 0.5. An alpha of exactly 1
				// skips the loop.
				float tintAlpha = tintColor[3];
				if(1 != tintAlpha) {
					//premultiply alpha
					for(int index = 0; index < 3; index++) {
						tintColor[index] *= tintAlpha;
					}
				}
				
				// Alpha goes in as its own argument, followed by the already premultiplied red,
				// green and blue.
				sp.setColor(1, tintAlpha, tintColor[0], tintColor[1], tintColor[2]);
				
				int vLocation = sp.getPositionLocation();
				GLES20.glVertexAttribPointer(vLocation, 3, GLES20.GL_FLOAT, false, 12, quadVertexBuffer);
				GLES20.glEnableVertexAttribArray(vLocation);
				
				// The width is in pixels and applies to this draw call. It is left set afterwards.
				GLES20.glLineWidth(lineWidth);
				GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 0, 4);
				
				GLES20.glDisableVertexAttribArray(vLocation);
				
				// Restores the program that was current before the swap, and runs only when the
				// swap happened.
				if(pooled) ShaderManager.selectPooledShader();
				if(autoAdvance) advanceDepth();
			}
	}
	public static void drawColorRect(float x, float y, float boxWidth, float boxHeight, float z, int color) {
		ColorUtil.setColor(tintColor, color);
		// Straight colour: drawScaledRect blends with GL_SRC_ALPHA, which applies the alpha once.
		drawScaledRect(x, y, boxWidth, boxHeight, 1f, z, tintColor[3], tintColor[0], tintColor[1], tintColor[2], 0f);
		}
	/**
	 * Shortcut with scale 1, z 0 and no x offset. It takes straight, not premultiplied, colour
	 * components.
	 */
	public static void drawRect(float x, float y, float boxWidth, float boxHeight, float a, float r, float g, float b) {
		drawScaledRect(x, y, boxWidth, boxHeight, 1f, 0f, a, r, g, b, 0f);
		}
	/**
	 * Fills the box from y down to y - boxHeight as a triangle strip, using straight alpha
	 * blending for this one draw.
	 */
	public static void drawScaledRect(float x, float y, float boxWidth, float boxHeight, float globalScale, float z, float a, float r, float g, float b, float offsetX) {
		ShaderProgram sp = ShaderManager.getCurrent();
		
		if(sp != null) {
			boolean pooled = false;
			// Any program whose texture unit is not 5 is recycled and replaced by the simple
			// shader for this draw.
			if(sp.getTextureUnit() != 5) {
				pooled = true;
				ShaderManager.recycle();
				ShaderManager.useSimpleShader();
				sp = ShaderManager.getCurrent();
				}
				// offsetX only shifts x, and it is added before scaling, so it is scaled too: x=10,
				// offsetX=2, globalScale=2 gives 24.
				x += offsetX;
				
				if(globalScale != 1f) {
					x *= globalScale;
					y *= globalScale;
					z *= globalScale;
					boxWidth *= globalScale;
					boxHeight *= globalScale;
					}
				
				// The z used here is the shared depth plus the scaled z, the same for all four
				// vertices.
				float depth = SpriteRenderer.depth + z;
				// Strip order is lower left, lower right, upper left, upper right, so the two
				// triangles of GL_TRIANGLE_STRIP cover the box.
				quadVerts[0] = x + 0; quadVerts[1] = y - boxHeight; quadVerts[2] = depth;
				quadVerts[3] = x + boxWidth; quadVerts[4] = y - boxHeight; quadVerts[5] = depth;
				
				quadVerts[6] = x; quadVerts[7] = y + 0; quadVerts[8] = depth;
				quadVerts[9] = x + boxWidth; quadVerts[10] = y + 0; quadVerts[11] = depth;
				
				quadVertexBuffer.put(quadVerts);
				quadVertexBuffer.position(0);
				
				if(sp.getTextureUnit() != 5) {
					applyStates(sp, false);//we're coloring
					if(!useClientArrays) bindCoords(sp);
					}
					
				int vLocation = sp.getPositionLocation();
				GLES20.glVertexAttribPointer(vLocation, 3, GLES20.GL_FLOAT, false, 12, quadVertexBuffer);
				sp.setColor(1, a, r, g, b);
				// GL_SRC_ALPHA multiplies the unpremultiplied colour by its alpha. Without this, a
				// half-transparent colour would be too bright under the default function.
				GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
				GLES20.glEnableVertexAttribArray(vLocation);
				
				
				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
				GLES20.glDisableVertexAttribArray(vLocation);
				// Returns to GL_ONE, GL_ONE_MINUS_SRC_ALPHA, which expects colour already
				// multiplied by alpha, as drawLineWithWidth and drawColoredRectScaled supply.
				GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
				
				if(pooled) ShaderManager.selectPooledShader();
				if(autoAdvance) advanceDepth();
			}
	}
	/**
	 * Draws the whole texture with positions in GL units. Alignment mode 0 matches no case in
	 * drawTextureRegion, so the top-left corner stays at (x, y).
	 */
	public static void drawSpriteScaled(Texture texture, float x, float y, float z, float imageWidth, float imageHeight, float scale) {
		if(texture == null) return;
		
		// When isBitmapMissing() is false and the texture isn't loaded, it is uploaded on first
		// draw. If it is still not loaded afterwards, the draw is skipped.
		if(!texture.isBitmapMissing() && !texture.isLoaded()) texture.uploadBitmap(null);
		
		if(texture.isLoaded()) drawTextureRegion(texture.getTextureId(), x, y, z, imageWidth, imageHeight, scale, 0);
		}
	/**
	 * Like drawSpriteScaled, but the alignment mode shifts the quad before scaling.
	 */
	public static void drawSpriteScaledAligned(Texture texture, float x, float y, float z, float imageWidth, float imageHeight, float scale, int alignMode) {
		if(texture == null) return;
		
		if(!texture.isBitmapMissing() && !texture.isLoaded()) texture.uploadBitmap(null);
		
		if(texture.isLoaded()) drawTextureRegion(texture.getTextureId(), x, y, z, imageWidth, imageHeight, scale, alignMode);
		}
	/**
	 * Positions are used as given, without Camera conversion. Here vertical alignment adds to y.
	 * For example, center (3) with width 40 and height 20 moves x by -20 and y by +10, and the
	 * quad then spans y - 20 to y.
	 */
	public static void drawTextureRegion(int textureId, float x, float y, float z, float imageWidth, float imageHeight, float scale, int alignMode) {
		ShaderProgram sp = ShaderManager.getCurrent();
		
		if(sp != null) {
			float depth = SpriteRenderer.depth + z;
			// Any mode not listed, including 0, leaves x and y unchanged.
			switch(alignMode) {
				case 17://top
					x -= imageWidth / 2f;
					break;
				case 24://top right
					x -= imageWidth;
					break;
				
				case 6://left
					y += imageHeight / 2f;
					break;
				case 3://center
					x -= imageWidth / 2f;
					y += imageHeight / 2f;
					break;
				case 10://right
					x -= imageWidth;
					y += imageHeight / 2f;
					break;
					
				case 36://bottom left
					y += imageHeight;
					break;
				case 33://bottom
					x -= imageWidth / 2f;
					y += imageHeight;
					break;
				case 40://bottom right
					x -= imageWidth;
					y += imageHeight;
					break;
				}
			// Quad order matches fullTexBuffer, so the vertex at y - imageHeight samples v = 1 and
			// the vertex at y samples v = 0.
			quadVerts[0] = x; quadVerts[1] = y - imageHeight; quadVerts[2] = depth;
			quadVerts[3] = x + imageWidth; quadVerts[4] = y - imageHeight; quadVerts[5] = depth;
			
			quadVerts[6] = x; quadVerts[7] = y; quadVerts[8] = depth;
			quadVerts[9] = x + imageWidth; quadVerts[10] = y; quadVerts[11] = depth;
			
			// Only x and y of each vertex (indices 0, 3, 6 and 9, with the next index for y) are
			// multiplied, and z is left alone. Because this runs after alignment, the position
			// scales too: x = 10 with scale 2 ends at 20.
			if(scale != 1f) {
				byte i = 0;
				
				while(i < 12) {
					quadVerts[i + 0] *= scale;
					quadVerts[i + 1] *= scale;
					i += 3;
					}
				}
			
			quadVertexBuffer.put(quadVerts);
			quadVertexBuffer.position(0);
			
			// Programs with texture unit 0 or below get the depth and blend state, and the
			// optional bindCoords call. In both branches the colour mode is set to 3.
			if(sp.getTextureUnit() <= 0) {
				if(!useClientArrays) bindCoords(sp);
				applyStates(sp, true);
				sp.setUseColor(3);
				}
			else sp.setUseColor(3);
			
			int vLocation = sp.getPositionLocation();
			GLES20.glVertexAttribPointer(vLocation, 3, GLES20.GL_FLOAT, false, 12, quadVertexBuffer);
			
			int uvLocation = sp.getTexCoordLocation();
			GLES20.glVertexAttribPointer(uvLocation, 2, GLES20.GL_FLOAT, false, 8, fullTexBuffer);
			
			GLES20.glEnableVertexAttribArray(vLocation);
			GLES20.glEnableVertexAttribArray(uvLocation);
			
			
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
			
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
			GLES20.glDisableVertexAttribArray(vLocation);
			GLES20.glDisableVertexAttribArray(uvLocation);
			if(autoAdvance) advanceDepth();
			}
		}
	/**
	 * Takes pixel positions and goes through drawTextureRegionAligned, so Camera converts them and
	 * tintAlpha is 1.
	 */
	public static void drawSprite(Texture texture, float x, float y, float z, float imageWidth, float imageHeight) {
		if(texture == null) return;
		
		if(!texture.isBitmapMissing() && !texture.isLoaded()) texture.uploadBitmap(null);
		
		if(texture.isLoaded()) drawTextureRegionSimple(texture.getTextureId(), x, y, z, imageWidth, imageHeight, 1f, 1f);
		}
	private static boolean pixelSnap = false;
	/**
	 * Unaligned nine-patch draw at z 0.
	 */
	public static void drawTexture(NinePatchTexture npTex, float x, float y, float width, float height, float tintAlpha) {
		drawTextureAligned(npTex, x, y, 0f, width, height, tintAlpha, 0);
		}
	/**
	 * Alignment here subtracts from y for every mode that shifts vertically. The nine-patch mesh
	 * is drawn with glDrawElements, using the buffers that npTex supplies.
	 */
	public static void drawTextureAligned(NinePatchTexture npTex, float x, float y, float z, float width, float height, float tintAlpha, int alignMode) {
		if(tintAlpha == 0f || npTex == null) return;
		ShaderProgram sp = ShaderManager.getCurrent();
		
		if(sp != null && npTex != null) {
		// Uploads once on demand. The draw below then depends on a non-zero texture id rather than
		// on isLoaded.
		if(!npTex.isBitmapMissing() && !npTex.isLoaded()) npTex.uploadBitmap(null);
		
		// A texture id of 0 means nothing is bound to draw, so the whole draw is skipped.
		if(npTex.getTextureId() != 0) {
			switch(alignMode) {
				case 17://top
					x -= width / 2f;
					break;
				case 24://top right
					x -= width;
					break;
				
				case 6://left
					y -= height / 2f;
					break;
				case 3://center
					x -= width / 2f;
					y -= height / 2f;
					break;
				case 10://right
					x -= width;
					y -= height / 2f;
					break;
					
				case 36://bottom left
					y -= height;
					break;
				case 33://bottom
					x -= width / 2f;
					y -= height;
					break;
				case 40://bottom right
					x -= width;
					y -= height;
					break;
				}
			
			// npTex.draw gets the aligned box and runs before its vertex, texture-coordinate and
			// index buffers are read below.
			npTex.draw(x, y, z, width, height);
			
			// When tintAlpha is not 1, all four channels become tintAlpha. For example, 0.5 gives
			// (0.5, 0.5, 0.5, 0.5), which scales colour and alpha together.
			if(sp.getTextureUnit() <= 0) {
				if(tintAlpha == 1f) sp.setUseColor(3);
				else sp.setColor(2, tintAlpha, tintAlpha, tintAlpha, tintAlpha);
				if(!useClientArrays) bindCoords(sp);
				applyStates(sp, true);
				}
			else {
				if(tintAlpha == 1f) sp.setColor(2, 1f, 1f, 1f, 1f);
				else sp.setColor(2, tintAlpha, tintAlpha, tintAlpha, tintAlpha);
				}
			
			// These attributes point into buffers that npTex owns, not into this class's scratch
			// buffers.
			int vLocation = sp.getPositionLocation();
			int uvLocation = sp.getTexCoordLocation();
			
			GLES20.glEnableVertexAttribArray(vLocation);
			GLES20.glEnableVertexAttribArray(uvLocation);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, npTex.getTextureId());
			
			GLES20.glVertexAttribPointer(vLocation, 3, GLES20.GL_FLOAT, false, 12, npTex.getVertexBuffer());
			GLES20.glVertexAttribPointer(uvLocation, 2, GLES20.GL_FLOAT, false, 8, npTex.getTexCoordBuffer());
			
			// Indices are unsigned shorts; the count comes from npTex.getIndexCount().
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, npTex.getIndexCount(), GLES20.GL_UNSIGNED_SHORT, npTex.getIndexBuffer());
			
			GLES20.glDisableVertexAttribArray(vLocation);
			GLES20.glDisableVertexAttribArray(uvLocation);
			if(autoAdvance) advanceDepth();
			}
		}
	}
	public static void drawTextureAligned(Texture texture, float x, float y, float z, float width, float height, float tintAlpha, int alignMode) {
		// A plain texture placed in GL units, as the nine-patch form is: the box goes to pixels.
		drawSpriteTinted(texture, Camera.toPixelX(x), Camera.toPixelY(y), z, Camera.roundToPixels(width), Camera.roundToPixels(height), alignMode, tintAlpha);
		}
	public static void drawTextureRegionSimple(int textureId, float x, float y, float z, float imageWidth, float imageHeight, float scale, float tintAlpha) {
		drawTextureRegionAligned(textureId, x, y, z, imageWidth, imageHeight, scale, tintAlpha, 0, 0);
		}
	/**
	 * Aligns in pixel space, converts to GL units through Camera, then scales. The textureUnit
	 * argument is not read in this method.
	 */
	public static void drawTextureRegionAligned(int textureId, float x, float y, float z, float imageWidth, float imageHeight, float scale, float tintAlpha, int alignMode, int textureUnit) {
		// Fully transparent draws and texture id 0 return before any GL state is touched.
		if(tintAlpha == 0f || textureId == 0) return;
		
		ShaderProgram sp = ShaderManager.getCurrent();
		
		if(sp != null) {
			float depth = SpriteRenderer.depth + z;
			
			// Vertical modes subtract from y in pixels. For example, center with x = 100, y = 100,
			// width 40 and height 20 gives x = 80 and y = 90, and the conversion happens after
			// this step.
			switch(alignMode) {
				case 17://top
					x -= imageWidth / 2f;
					break;
				case 24://top right
					x -= imageWidth;
					break;
				
				case 6://left
					y -= imageHeight / 2f;
					break;
				case 3://center
					x -= imageWidth / 2f;
					y -= imageHeight / 2f;
					break;
				case 10://right
					x -= imageWidth;
					y -= imageHeight / 2f;
					break;
					
				case 36://bottom left
					y -= imageHeight;
					break;
				case 33://bottom
					x -= imageWidth / 2f;
					y -= imageHeight;
					break;
				case 40://bottom right
					x -= imageWidth;
					y -= imageHeight;
					break;
				}
			
			// Camera converts the aligned pixel corner and size to GL units. The quad then spans
			// _y - _imageHeight to _y.
			float _x = Camera.toGlX(x);
			float _y = Camera.toGlY(y);
			float _imageWidth = Camera.pixelsToGl(imageWidth);
			float _imageHeight = Camera.pixelsToGl(imageHeight);
			
			// quadVerts[1] and quadVerts[3] are reused for the second lower vertex and the
			// right-hand x, so the four corners share exact values.
			quadVerts[0] = _x; quadVerts[1] = _y - _imageHeight; quadVerts[2] = depth;
			quadVerts[3] = _x + _imageWidth; quadVerts[4] = quadVerts[1]; quadVerts[5] = depth;
			
			quadVerts[6] = _x; quadVerts[7] = _y; quadVerts[8] = depth;
			quadVerts[9] = quadVerts[3]; quadVerts[10] = _y; quadVerts[11] = depth;
			
			if(scale != 1f) {
				byte i = 0;
				
				while(i < 12) {
					quadVerts[i + 0] *= scale;
					quadVerts[i + 1] *= scale;
					i += 3;
					}
				}
			
			quadVertexBuffer.put(quadVerts);
			quadVertexBuffer.position(0);
			
			// Programs with texture unit 0 or below get colour mode 3 at full alpha, plus depth
			// and blend state. Other programs always get an explicit colour, white at alpha 1.
			if(sp.getTextureUnit() <= 0) {
				if(tintAlpha == 1f) sp.setUseColor(3);
				else sp.setColor(2, tintAlpha, tintAlpha, tintAlpha, tintAlpha);
				if(!useClientArrays) bindCoords(sp);
				applyStates(sp, true);
				}
			else {
				if(tintAlpha == 1f) sp.setColor(2, 1f, 1f, 1f, 1f);
				else sp.setColor(2, tintAlpha, tintAlpha, tintAlpha, tintAlpha);
				}
			
			int vLocation = sp.getPositionLocation();
			GLES20.glVertexAttribPointer(vLocation, 3, GLES20.GL_FLOAT, false, 12, quadVertexBuffer);
			int uvLocation = sp.getTexCoordLocation();
			GLES20.glVertexAttribPointer(uvLocation, 2, GLES20.GL_FLOAT, false, 8, fullTexBuffer);
			
			GLES20.glEnableVertexAttribArray(vLocation);
			GLES20.glEnableVertexAttribArray(uvLocation);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
			
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
			
			GLES20.glDisableVertexAttribArray(vLocation);
			GLES20.glDisableVertexAttribArray(uvLocation);
			if(autoAdvance) advanceDepth();
			}
		}
	/**
	 * Transforms a quad the size of the whole texture by an android Matrix, offset by tx and ty.
	 */
	public static void drawSpriteMatrix(Texture texture, Matrix matrix, float tx, float ty, float z, float alpha) {
		if(texture == null) return;
		
		if(!texture.isBitmapMissing() && !texture.isLoaded()) texture.uploadBitmap(null);
		
		matrix.getValues(matrixValues);
		
		// The quad size passed is texture.getWidth() by texture.getHeight(). No
		// isLoaded check is made here; drawTransformed returns when the id is 0.
		drawTransformed(texture.getTextureId(), matrixValues, tx, ty, z, texture.getWidth(), texture.getHeight(), alpha);
		}
	
	public static void drawSpriteMatrixFull(Texture texture, Matrix matrix, float tx, float ty, float z, float imageWidth, float imageHeight, float alpha) {
		if(texture == null) return;
		
		if(!texture.isBitmapMissing() && !texture.isLoaded()) texture.uploadBitmap(null);
		
		matrix.getValues(matrixValues);
		
		drawTransformed(texture.getTextureId(), matrixValues, tx, ty, z, imageWidth, imageHeight, alpha);
		}
	/**
	 * Builds the quad from (0, 0) to (imageWidth, imageHeight). The shader applies the matrix if
	 * the program has a uMat location; otherwise the vertices are transformed on the CPU.
	 */
	public static void drawTransformed(int textureId, float[] matValues, float tx, float ty, float z, float imageWidth, float imageHeight, float alpha) {
		if(textureId == 0 || alpha == 0f) return;
		
		ShaderProgram sp = ShaderManager.getCurrent();
		
		if(sp != null) {
			float depth = SpriteRenderer.depth + z;
			
			// Order is (0, h), (w, h), (0, 0), (w, 0), so the vertex at y = h takes v = 1 from
			// fullTexBuffer.
			quadVerts[0] = 0; quadVerts[1] = 0f + imageHeight; quadVerts[2] = depth;
			quadVerts[3] = 0 + imageWidth; quadVerts[4] = 0f + imageHeight; quadVerts[5] = depth;
			
			quadVerts[6] = 0; quadVerts[7] = 0f; quadVerts[8] = depth;
			quadVerts[9] = 0 + imageWidth; quadVerts[10] = 0f; quadVerts[11] = depth;
			
			// Each draw looks up the uMat location again. A negative result selects the CPU path
			// below.
			int uMat = sp.getAttribLocation("uMat");
			
			if(uMat >= 0) {
				// the shader applies the 2x3 matrix plus offset
				System.arraycopy(matValues, 0, uniformMatrixBuf, 0, 6);
				uniformMatrixBuf[6] = tx;
				uniformMatrixBuf[7] = ty;
				GLES20.glUniform1fv(uMat, 8, uniformMatrixBuf, 0);
				}
			else {
				// no matrix uniform: transform the vertices here
				float a0 = matValues[0];
				// matValues follows the android Matrix layout, so x' = a0*x + a1*y + a2 and y' =
				// a3*x + a4*y + a5. For example, with a0 = a4 = 2, a2 = 10 and a1 = a3 = a5 = 0,
				// the vertex (8, 4) goes to (26, 8).
				float a1 = matValues[1];
				float a2 = matValues[2];
				
				float a3 = matValues[3];
				float a4 = matValues[4];
				float a5 = matValues[5];
				
				float v0 = quadVerts[0];
				float v1 = quadVerts[1];
				
				quadVerts[0] = a0 * v0 + a1 * v1 + a2;
				quadVerts[1] = a3 * v0 + a4 * v1 + a5;
				
				float v3 = quadVerts[3];
				float v4 = quadVerts[4];
				
				quadVerts[3] = a0 * v3 + a1 * v4 + a2;
				quadVerts[4] = a3 * v3 + a4 * v4 + a5;
				
				float v6 = quadVerts[6];
				float v7 = quadVerts[7];
				
				quadVerts[6] = a0 * v6 + a1 * v7 + a2;
				quadVerts[7] = a3 * v6 + a4 * v7 + a5;
				
				float v9 = quadVerts[9];
				float v10 = quadVerts[10];
				
				quadVerts[9] = a0 * v9 + a1 * v10 + a2;
				quadVerts[10] = a3 * v9 + a4 * v10 + a5;
				
				// After the affine step, points move by -tx and -ty, and then
				// PointArrays.transformPoints runs over them with a stride of 3.
				PointArrays.translatePoints(quadVerts, -tx, -ty, 3);
				PointArrays.transformPoints(quadVerts, 3);
				}
			quadVertexBuffer.put(quadVerts);
			quadVertexBuffer.position(0);
			
			if(sp.getTextureUnit() <= 0) {
				if(alpha == 1f) sp.setUseColor(3);
				else sp.setColor(2, alpha, alpha, alpha, alpha);
				if(!useClientArrays) bindCoords(sp);
				applyStates(sp, true);
				}
			else {
				if(alpha == 1f) sp.setColor(2, 1f, 1f, 1f, 1f);
				else sp.setColor(2, alpha, alpha, alpha, alpha);
				}
			
			int vLocation = sp.getPositionLocation();
			GLES20.glVertexAttribPointer(vLocation, 3, GLES20.GL_FLOAT, false, 12, quadVertexBuffer);
			int uvLocation = sp.getTexCoordLocation();
			GLES20.glVertexAttribPointer(uvLocation, 2, GLES20.GL_FLOAT, false, 8, fullTexBuffer);
			
			GLES20.glEnableVertexAttribArray(vLocation);
			GLES20.glEnableVertexAttribArray(uvLocation);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
			
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
			
			GLES20.glDisableVertexAttribArray(vLocation);
			GLES20.glDisableVertexAttribArray(uvLocation);
			if(autoAdvance) advanceDepth();
			}
		}
	/**
	 * Draws the texture sub-region (tx, ty, tw, th) after an on-demand upload. It is skipped when
	 * the texture is still not loaded.
	 */
	public static void drawSpriteFull(Texture tex, float tx, float ty, float tw, float th, float x, float y, float z, float imageWidth, float imageHeight, int alignMode, float alpha) {
		if(tex == null) return;
		
		if(!tex.isBitmapMissing() && !tex.isLoaded()) tex.uploadBitmap(null);
		
		if(tex.isLoaded()) drawTextureFull(tex.getTextureId(), tx, ty, tw, th, x, y, z, imageWidth, imageHeight, alignMode, alpha);
		}
	
	/**
	 * Texture coordinates cover the region tx to tx + tw and ty to ty + th. Positions are aligned
	 * in pixels and converted by Camera, as in drawTextureRegionAligned, but without a scale
	 * factor.
	 */
	public static void drawTextureFull(int textureId, float tx, float ty, float tw, float th, float x, float y, float z, float imageWidth, float imageHeight, int alignMode, float alpha) {
		if(textureId == 0 || alpha == 0f) return;
		
		ShaderProgram sp = ShaderManager.getCurrent();
		
		if(sp != null) {
			float depth = SpriteRenderer.depth + z;
			
			switch(alignMode) {
				case 17://top
					x -= imageWidth / 2f;
					break;
				case 24://top right
					x -= imageWidth;
					break;
				
				case 6://left
					y -= imageHeight / 2f;
					break;
				case 3://center
					x -= imageWidth / 2f;
					y -= imageHeight / 2f;
					break;
				case 10://right
					x -= imageWidth;
					y -= imageHeight / 2f;
					break;
					
				case 36://bottom left
					y -= imageHeight;
					break;
				case 33://bottom
					x -= imageWidth / 2f;
					y -= imageHeight;
					break;
				case 40://bottom right
					x -= imageWidth;
					y -= imageHeight;
					break;
				}
			
			// Position and size are reassigned in place, so from here on they are in GL units.
			x = Camera.toGlX(x);
			y = Camera.toGlY(y);
			imageWidth = Camera.pixelsToGl(imageWidth);
			imageHeight = Camera.pixelsToGl(imageHeight);
			
			quadVerts[0] = x; quadVerts[1] = y - imageHeight; quadVerts[2] = depth;
			quadVerts[3] = x + imageWidth; quadVerts[4] = quadVerts[1]; quadVerts[5] = depth;
			
			quadVerts[6] = x; quadVerts[7] = y; quadVerts[8] = depth;
			quadVerts[9] = quadVerts[3]; quadVerts[10] = y; quadVerts[11] = depth;
			
			quadVertexBuffer.put(quadVerts);
			quadVertexBuffer.position(0);
			
			// The region follows the quad order. For example, tx = 0.5, ty = 0, tw = 0.5 and th =
			// 0.5 give (0.5, 0.5), (1, 0.5), (0.5, 0) and (1, 0).
			quadTexCoords[0] = tx; quadTexCoords[1] = ty + th;
			quadTexCoords[2] = tx + tw; quadTexCoords[3] = quadTexCoords[1];
			
			quadTexCoords[4] = quadTexCoords[0]; quadTexCoords[5] = ty;
			quadTexCoords[6] = quadTexCoords[2]; quadTexCoords[7] = quadTexCoords[5];
			
			// This overwrites regionTexBuffer, so it only holds scratch region coordinates. The
			// full-texture draws read fullTexBuffer, which nothing here writes.
			regionTexBuffer.put(quadTexCoords);
			regionTexBuffer.position(0);
			
			// Same colour and state choice as drawTextureRegionAligned, with alpha in place of
			// tintAlpha.
			if(sp.getTextureUnit() <= 0) {
				if(alpha == 1f) sp.setUseColor(3);
				else sp.setColor(2, alpha, alpha, alpha, alpha);
				if(!useClientArrays) bindCoords(sp);
				applyStates(sp, true);
				}
			else {
				if(alpha == 1f) sp.setColor(2, 1f, 1f, 1f, 1f);
				else sp.setColor(2, alpha, alpha, alpha, alpha);
				}
			
			int vLocation = sp.getPositionLocation();
				GLES20.glVertexAttribPointer(vLocation, 3, GLES20.GL_FLOAT, false, 12, quadVertexBuffer);
			
			int uvLocation = sp.getTexCoordLocation();
			
				GLES20.glVertexAttribPointer(uvLocation, 2, GLES20.GL_FLOAT, false, 8, regionTexBuffer);
			
			GLES20.glEnableVertexAttribArray(vLocation);
			GLES20.glEnableVertexAttribArray(uvLocation);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
			
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
			
			GLES20.glDisableVertexAttribArray(vLocation);
			GLES20.glDisableVertexAttribArray(uvLocation);
			
			if(autoAdvance) advanceDepth();
			}
		}
	/**
	 * A sub-region combined with a Matrix. Here tx, ty, tw and th select the texture region, and
	 * offsetX and offsetY are the translation used with the matrix.
	 */
	public static void drawTextureTransformedRegion(int textureId, Matrix matrix, float tx, float ty, float tw, float th, float offsetX, float offsetY, float z, float imageWidth, float imageHeight, float alpha) {
		if(textureId == 0) return;
		
		ShaderProgram sp = ShaderManager.getCurrent();
		
		if(sp != null) {
			// The matrix values are read only after a program is confirmed, into the shared
			// matrixValues array.
			matrix.getValues(matrixValues);
			float depth = SpriteRenderer.depth + z;
			
			quadVerts[0] = 0; quadVerts[1] = 0f + imageHeight; quadVerts[2] = depth;
			quadVerts[3] = 0 + imageWidth; quadVerts[4] = 0f + imageHeight; quadVerts[5] = depth;
			
			quadVerts[6] = 0; quadVerts[7] = 0f; quadVerts[8] = depth;
			quadVerts[9] = 0 + imageWidth; quadVerts[10] = 0f; quadVerts[11] = depth;
			
			// The uMat and CPU paths are the same as in drawTransformed, with offsetX and offsetY
			// in place of tx and ty.
			int uMat = sp.getAttribLocation("uMat");
			
			if(uMat >= 0) {
				// the shader applies the 2x3 matrix plus offset
				System.arraycopy(matrixValues, 0, uniformMatrixBuf, 0, 6);
				uniformMatrixBuf[6] = offsetX;
				uniformMatrixBuf[7] = offsetY;
				GLES20.glUniform1fv(uMat, 8, uniformMatrixBuf, 0);
				}
			else {
				// no matrix uniform: transform the vertices here
				float a0 = matrixValues[0];
				float a1 = matrixValues[1];
				float a2 = matrixValues[2];
				
				float a3 = matrixValues[3];
				float a4 = matrixValues[4];
				float a5 = matrixValues[5];
				
				float v0 = quadVerts[0];
				float v1 = quadVerts[1];
				
				quadVerts[0] = a0 * v0 + a1 * v1 + a2;
				quadVerts[1] = a3 * v0 + a4 * v1 + a5;
				
				float v3 = quadVerts[3];
				float v4 = quadVerts[4];
				
				quadVerts[3] = a0 * v3 + a1 * v4 + a2;
				quadVerts[4] = a3 * v3 + a4 * v4 + a5;
				
				float v6 = quadVerts[6];
				float v7 = quadVerts[7];
				
				quadVerts[6] = a0 * v6 + a1 * v7 + a2;
				quadVerts[7] = a3 * v6 + a4 * v7 + a5;
				
				float v9 = quadVerts[9];
				float v10 = quadVerts[10];
				
				quadVerts[9] = a0 * v9 + a1 * v10 + a2;
				quadVerts[10] = a3 * v9 + a4 * v10 + a5;
				
				PointArrays.translatePoints(quadVerts, -offsetX, -offsetY, 3);
				PointArrays.transformPoints(quadVerts, 3);
				}
			BufferUtils.fill(quadVertexBuffer, quadVerts);
			
			quadTexCoords[0] = tx; quadTexCoords[1] = ty + th;
			quadTexCoords[2] = tx + tw; quadTexCoords[3] = quadTexCoords[1];
			
			quadTexCoords[4] = quadTexCoords[0]; quadTexCoords[5] = ty;
			quadTexCoords[6] = quadTexCoords[2]; quadTexCoords[7] = quadTexCoords[5];
			
			BufferUtils.fill(regionTexBuffer, quadTexCoords);
			
			int vLocation = sp.getPositionLocation();
			GLES20.glVertexAttribPointer(vLocation, 3, GLES20.GL_FLOAT, false, 12, quadVertexBuffer);
			int uvLocation = sp.getTexCoordLocation();
			GLES20.glVertexAttribPointer(uvLocation, 2, GLES20.GL_FLOAT, false, 8, regionTexBuffer);
			
			// Unlike the other textured draws, colour, bindCoords and applyStates are applied
			// without checking the program's texture unit.
			if(alpha == 1f) sp.setUseColor(3);
			else sp.setColor(2, alpha, alpha, alpha, alpha);
			if(!useClientArrays) bindCoords(sp);
			applyStates(sp, true);
			
			GLES20.glEnableVertexAttribArray(vLocation);
			GLES20.glEnableVertexAttribArray(uvLocation);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
			
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
			
			GLES20.glDisableVertexAttribArray(vLocation);
			GLES20.glDisableVertexAttribArray(uvLocation);
			if(autoAdvance) advanceDepth();
			}
		}
	
	/**
	 * Unscaled shortcut at z 0 with no x offset.
	 */
	public static void drawColoredRect(float x, float y, float width, float height, int color, float tintAlpha) {
		drawColoredRectScaled(x, y, width, height, 1f, 0f, color, tintAlpha, 0f);
		}
		
	/**
	 * Fills a box with an int colour, whose alpha is multiplied by tintAlpha and then
	 * premultiplied into the colour, with the simple shader swapped in when needed.
	 */
	public static void drawColoredRectScaled(float x, float y, float boxWidth, float boxHeight, float globalScale, float z, int color, float tintAlpha, float offsetX) {
		ShaderProgram sp = ShaderManager.getCurrent();
		
		if(sp != null) {
			boolean pooled = false;
			if(sp.getTextureUnit() != 5) {
				pooled = true;
				ShaderManager.recycle();
				ShaderManager.useSimpleShader();
				sp = ShaderManager.getCurrent();
				}
				
				// As in drawScaledRect, the offset is added before scaling, so it is scaled too.
				x += offsetX;
				
				if(globalScale != 1f) {
					x *= globalScale;
					y *= globalScale;
					z *= globalScale;
					boxWidth *= globalScale;
					boxHeight *= globalScale;
					}
				
				float depth = SpriteRenderer.depth + z;
				
				// This box extends from y to y + boxHeight and goes through
				// PointArrays.transformPoints, unlike drawScaledRect, which extends from y down
				// to y - boxHeight.
				quadVerts[0] = x + 0; quadVerts[1] = y + boxHeight; quadVerts[2] = depth;
				quadVerts[3] = x + boxWidth; quadVerts[4] = y + boxHeight; quadVerts[5] = depth;
				
				quadVerts[6] = x; quadVerts[7] = y + 0; quadVerts[8] = depth;
				quadVerts[9] = x + boxWidth; quadVerts[10] = y + 0; quadVerts[11] = depth;
				
				PointArrays.transformPoints(quadVerts, 3);
				
				quadVertexBuffer.put(quadVerts);
				quadVertexBuffer.position(0);
				
				if(sp.getTextureUnit() != 5) {
					applyStates(sp, false);
					if(!useClientArrays) bindCoords(sp);
					}
					
				ColorUtil.setColor(tintColor, color);
				
				// The effective alpha is tintAlpha times the colour's alpha. For example, 0.5
				// times 0.8 gives 0.4, and red 1.0 becomes 0.4.
				float alpha = tintAlpha * tintColor[3];
				if(1 != alpha) {
					//premultiply alpha
					for(int index = 0; index < 3; index++) {
						tintColor[index] *= alpha;
						}
					}
				int loc = sp.getPositionLocation();
				GLES20.glVertexAttribPointer(loc, 3, GLES20.GL_FLOAT, false, 12, quadVertexBuffer);
				
				// Alpha is passed separately, followed by the premultiplied colour components.
				sp.setColor(1, alpha, tintColor[0], tintColor[1], tintColor[2]);
				
				GLES20.glEnableVertexAttribArray(loc);
				
				
				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
				
				GLES20.glDisableVertexAttribArray(loc);
				if(pooled) ShaderManager.selectPooledShader();
				if(autoAdvance) advanceDepth();
				}
		}
	/**
	 * Pixel-space draw with alignment and tint at scale 1, skipped when the texture does not load.
	 */
	public static void drawSpriteTinted(Texture texture, float x, float y, float z, float imageWidth, float imageHeight, int alignMode, float tintAlpha) {
		if(texture == null) return;
		
		if(!texture.isBitmapMissing() && !texture.isLoaded()) texture.uploadBitmap(null);
		
		if(texture.isLoaded()) drawTextureRegionAligned(texture.getTextureId(), x, y, z, imageWidth, imageHeight, 1f, tintAlpha, alignMode, 0);
		
		
		}
	/**
	 * Uses the texture's own width and height as the pixel size, with z at 0.
	 */
	public static void drawSpriteSimple(Texture texture, float x, float y, int alignMode, float a) {
		if(texture == null) return;
		
		if(!texture.isBitmapMissing() && !texture.isLoaded()) texture.uploadBitmap(null);
		
		if(texture.isLoaded()) drawTextureRegionAligned(texture.getTextureId(), x, y, 0f, texture.getWidth(), texture.getHeight(), 1f, a, alignMode, 0);
		
		
		}
	
	/**
	 * Clips to an integer rectangle given with a top-left origin.
	 */
	public static void setClipRect(Rect rect) {
		setScissor(rect.left, rect.top, rect.width(), rect.height());
		}
	/**
	 * Float form of setClipRect; setScissor does the rounding.
	 */
	public static void setClipRectF(RectF clipRect) {
		setScissor(clipRect.left, clipRect.top, clipRect.width(), clipRect.height());
		}
	/**
	 * Only turns the test off. The stored box stays, so reapplyScissor can turn the same box back
	 * on.
	 */
	public static void disableScissor() {
		GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
		}
	/**
	 * Takes a box with a top-left origin, in the same pixel space as Camera.maxSize, and converts
	 * it to GL's bottom-left scissor space.
	 */
	public static void setScissor(float x, float y, float width, float height) {
		GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
		// Height is rounded before the flip. For example, with Camera.maxSize 800, y = 100.4 and
		// height 50.6, the height becomes 51 and y becomes 800 - 100.4 - 51 = 648.6, which rounds
		// to 649.
		scissorWidth = Math.round(width);
		scissorHeight = Math.round(height);
		//flip y: GL scissor boxes start at the bottom
		y = Camera.maxSize - y - scissorHeight;
		
		scissorX = Math.round(x);
		scissorY = Math.round(y);
		
		GLES20.glScissor(scissorX, scissorY, scissorWidth, scissorHeight);
		}
	/**
	 * Turns scissoring on with the last box from setScissor. If setScissor has never run, the box
	 * is 0 by 0, and everything drawn is clipped.
	 */
	public static void reapplyScissor() {
		GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
		GLES20.glScissor(scissorX, scissorY, scissorWidth, scissorHeight);
		}
	}
