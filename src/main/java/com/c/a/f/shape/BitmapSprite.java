/*
 * Draws a bitmap as a textured quad in the scene graph. Its position is kept as a 12-float vertex
 * array of four xyz corners, built from a top-left point plus widthUnit/heightUnit. layout and
 * updatePixPosition convert pixels to GL units through Camera, then setPosition rebuilds the
 * vertices, the vertex buffer and the bounding box, and flags any existing VBO for re-upload. A
 * bitmap is either wrapped at once in a cached Texture by setBitmap, or staged by setNextBitmap;
 * drawSelf later applies the staged one through loadNextTexture before drawing. drawTexture sets
 * shader colour and blending, then draws the quad from client-side arrays or from lazily created
 * VBOs when ALLOW_FBO is set. Touch goes through a TouchGroup that follows the parent
 * FboViewGroup, and an active AnimationHost animation replaces normal drawing.
 */
package com.c.a.f.shape;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Build;

import java.nio.ShortBuffer;

import com.c.a.animation.AnimationHost;
import com.c.a.animation.GLAnimation;
import com.nio.BufferUtils;
import com.lannonia.Camera;
import com.lannonia.LightSetup;
import com.bravotix.ShaderManager;
import com.bravotix.ShaderProgram;
import com.gl.Texture;
import com.gl.TextureCache;
import com.c.a.touch.TouchEvent;
import com.c.a.touch.TouchGroup;
import com.c.a.touch.TouchTarget;
import com.gl.engine.view.GLBaseView;

/**
 * Represents a 2D quad within the scene graph. This shape is also known as a
 * sprite node.
 */
@SuppressLint("WrongCall")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class BitmapSprite extends GLBaseView implements TouchTarget {
	public BitmapSprite() {

	}

	/**
	 * Adds itself to the parent's children when a parent is given; the no-argument constructor
	 * leaves the sprite unattached.
	 */
	public BitmapSprite(FboViewGroup parent) {
		super();
		this.parent = parent;
		if (this.parent != null) {
			this.parent.addChild(this);
		}

	}

	@Override
	public BitmapSprite clone() {
		BitmapSprite shape = new BitmapSprite();
		copy(shape);
		return shape;
	}

	/**
	 * The target shares this sprite's Texture and Bitmap objects. The texture is retained so that
	 * each sprite's later release balances one reference. Vertices are copied by value, and the
	 * target's buffers and bounding box are rebuilt from them. hostProvider, nextBitmap,
	 * canRecycleBmp and offDepthZ are not copied.
	 */
	public void copy(BitmapSprite shape) {
		shape.texture = this.texture;
		if (shape.texture != null) {
			shape.texture.retain();
		}
		shape.bitmap = this.bitmap;
		shape.parent = this.parent;
		shape.widthUnit = this.widthUnit;
		shape.heightUnit = this.heightUnit;
		shape.width = this.width;
		shape.height = this.height;
		shape.alpha = this.alpha;
		shape.shaderName = this.shaderName;
		shape.setCanTouch(this.canTouch);

		float[] fdest;
		float[] fsrc = this.getVertics();
		if (fsrc != null) {
			fdest = shape.getVertics();
			// A target array of a different length cannot take the copy, so its buffer is dropped
			// and a new array of the source length is installed.
			if (fdest == null || fdest.length != fsrc.length) {
				shape.setVertices(null);
				shape.setVerticsBuffer(null);
				fdest = new float[fsrc.length];
				shape.setVertices(fdest);
			}

			System.arraycopy(fsrc, 0, fdest, 0, fsrc.length);
		}
		shape.initTextCoord();
		shape.setVertexCount(this.getVertexCount());
		shape.updateVerticsBuffer();
		shape.updateBoundingBox();
		// The flag is set only when a vertex VBO already exists; if there is none, the first
		// drawTexture call creates it from the current data.
		if (ALLOW_FBO && shape.getVertexBufferId() != 0) {
			shape.setNeedUpdateVerBufferVbo(true);
		}
		shape.setWhat(this.getWhat());
		shape.setTag(this.getTag());
	}

	public GLAnimation getGLAnimationView() {
		return hostProvider == null ? null : hostProvider.getCurrentAnimation();
	}

	public boolean hasAnimationView() {
		return getGLAnimationView() != null;
	}

	public boolean hasAnimationHostProvider() {
		return getAnimationHostProvider() != null;
	}

	public AnimationHost getAnimationHostProvider() {
		return hostProvider;
	}

	public void setHostProvider(AnimationHost provider) {
		this.hostProvider = provider;
	}

	public void destroyAllAnimationView() {
		if (hostProvider != null) {
			hostProvider.releaseAll();
			hostProvider = null;
		}
	}

	public FboViewGroup getParent() {
		return parent;
	}

	public void setParent(FboViewGroup parent) {
		this.parent = parent;
	}

	/**
	 * The old parent drops this child first. With delayDispatch false, the new parent is only
	 * recorded: the sprite is not added to its children and the touch host is not reparented.
	 */
	public void attachToViewGroup(FboViewGroup viewGroup, boolean delayDispatch) {
		if (viewGroup != parent) {
			if (this.parent != null) {
				parent.removeChild(this, false);
			}
			parent = viewGroup;
			if (parent != null && delayDispatch) {
				parent.addChild(this);
				mTouchHost.setParent(viewGroup.getHost());
			}
		}
	}

	public void attachToHost(TouchGroup host) {
		if (mTouchHost != null) {
			mTouchHost.setParent(host);
		}
	}

	public void setOffDepthZ(float offDepthZ) {
		this.offDepthZ = offDepthZ;
	}

	public float getOffDepthZ() {
		return offDepthZ;
	}

	/**
	 * Vertex layout set by setPosition: indices 3..5 are the top-left corner, so left is vector[3]
	 * and top is vector[4]. GL y grows upward, so the bottom is top minus heightUnit.
	 */
	@Override
	public float getLeft() {
		float vector[] = getVertics();
		return vector == null ? 0 : vector[3];
	}

	@Override
	public float getRight() {
		float vector[] = getVertics();
		return vector == null ? 0 : vector[3] + widthUnit;
	}

	@Override
	public float getTop() {
		float vector[] = getVertics();
		return vector == null ? 0 : vector[4];
	}

	@Override
	public float getBottom() {
		float vector[] = getVertics();
		return vector == null ? 0 : vector[4] - heightUnit;
	}

	@Override
	public float getCenterX() {
		return getLeft() + getWidthUnit() / 2;
	}

	@Override
	public float getCenterY() {
		return getTop() - getHeightUnit() / 2;
	}

	@Override
	public float getZ() {
		float vector[] = getVertics();
		return vector == null ? 0 : vector[2];
	}

	/**
	 * Returns the width by pixel.
	 */
	@Override
	public float getWidth() {
		return width;
	}

	@Override
	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * Returns the height by pixel.
	 */
	@Override
	public float getHeight() {
		return height;
	}

	@Override
	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public float getHeightUnit() {
		return heightUnit;
	}

	@Override
	public void setHeightUnit(float heightUnit) {
		this.heightUnit = heightUnit;
	}

	@Override
	public float getWidthUnit() {
		return widthUnit;
	}

	@Override
	public void setWidthUnit(float widthUnit) {
		this.widthUnit = widthUnit;
	}

	public Texture getTexture() {
		return texture;
	}

	/**
	 * Releases the previous texture but does not retain the new one, so the reference passed in
	 * becomes the one this sprite releases in onDestroy or on the next change.
	 */
	public void setTexture(Texture texture) {
		if (texture != this.texture) {
			if (this.texture != null) {
				this.texture.release();
			}
			this.texture = texture;
		}
	}

	/**
	 * Needs texture to be non-null. If the texture is already on the GPU, its pixels are
	 * overwritten in place from offset 0,0 by texSubImage2D. Otherwise the bitmap is handed to the
	 * texture and uploaded. hasNextBitmap is cleared on every path, so the staged bitmap is
	 * applied at most once.
	 */
	public void loadNextTexture() {
		if (nextBitmap != null && !nextBitmap.isRecycled()) {
			synchronized (nextBitmap) {
				if (texture.isLoaded()) {
					int textureId = texture.getTextureId();
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
					GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
							GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
					GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
							GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
					GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0,
							nextBitmap);
					nextBitmap = null;
				} else {
					texture.setBitmap(nextBitmap);
					texture.uploadBitmap(null);
					nextBitmap = null;
					hasNextBitmap = false;
					return;
				}
			}
		}
		hasNextBitmap = false;
	}

	/**
	 * With no current bitmap, this behaves like setBitmap. When nothing, or this same bitmap, is
	 * already staged, the current bitmap is replaced by the new one (and recycled if allowed) and
	 * the new one is staged. A different staged bitmap is recycled first when allowed. The code
	 * then either builds a fresh texture through setBitmap or keeps the texture and stages the
	 * bitmap for an in-place pixel update.
	 */
	public void setNextBitmap(Bitmap nextBitmap) {
		if (bitmap == null) {
			setBitmap(nextBitmap);
		} else {
			if (this.nextBitmap == nextBitmap || this.nextBitmap == null) {
				if (this.nextBitmap == null && bitmap != nextBitmap
						&& !bitmap.isRecycled()) {
					if (this.isCanRecycleBmp()) {
						bitmap.recycle();
					}
					bitmap = nextBitmap;
				}
				this.nextBitmap = nextBitmap;
			} else {
				Bitmap previousNextBitmap = this.nextBitmap;
				synchronized (this.nextBitmap) {
					if (this.isCanRecycleBmp() && !this.nextBitmap.isRecycled()) {
						this.nextBitmap.recycle();
						this.nextBitmap = nextBitmap;
					}
				}
				if (bitmap != nextBitmap
						&& bitmap.getWidth() != nextBitmap.getWidth()
						&& bitmap.getHeight() != nextBitmap.getHeight()) {
					// width and height are different, the old texture is no
					// longer suitable.
					setBitmap(nextBitmap);
					this.nextBitmap = null;
				} else {
					// just update the texture directly.
					if (this.isCanRecycleBmp()) {
						if (bitmap != previousNextBitmap && bitmap != nextBitmap
								&& !bitmap.isRecycled()) {
							bitmap.recycle();
						}
					}
					bitmap = nextBitmap;
					this.nextBitmap = nextBitmap;
				}
			}
			// drawSelf reads this flag to decide whether loadNextTexture runs on the next draw; a
			// recycled staged bitmap is never marked pending.
			hasNextBitmap = (this.nextBitmap != null && !this.nextBitmap
					.isRecycled());
		}
	}

	public boolean hasNextBitmap() {
		return hasNextBitmap;
	}

	public void setCanRecycleBmp(boolean enable) {
		canRecycleBmp = enable;
	}

	public boolean isCanRecycleBmp() {
		return canRecycleBmp;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * The old bitmap is recycled only when recycling is enabled and it is not already recycled.
	 * Any texture is dropped, and a new Texture is built that keeps the bitmap and is stored in
	 * TextureCache under its key. The field still points at that Texture after release().
	 */
	public void setBitmap(Bitmap bitmap) {
		if (this.bitmap != bitmap) {
			if (this.isCanRecycleBmp() && this.bitmap != null
					&& !this.bitmap.isRecycled()) {
				this.bitmap.recycle();
			}
			this.bitmap = bitmap;
			if (texture != null) {
				texture.release();
				texture = null;
			}
			if (this.bitmap != null) {
				if (texture == null) {
					texture = new Texture();
				}
				texture.setKeepBitmap(true);
				texture.setRecycleOnChange(this.isCanRecycleBmp());
				texture.setBitmap(bitmap);
				TextureCache.put(texture.getKey(), texture);
				texture.release();
			}
		}
	}

	/**
	 * Stores the size twice: in GL units for the vertices and in rounded pixels for getWidth and
	 * the shader parameters. For example, a width of 99.6 stores width 100. The point (x, y)
	 * becomes the top-left corner.
	 */
	@Override
	public void layout(float x, float y, float width, float height) {
		x = Camera.toGlX(x);
		y = Camera.toGlY(y);
		this.widthUnit = Camera.pixelsToGl(width);
		this.heightUnit = Camera.pixelsToGl(height);
		this.width = Math.round(width);
		this.height = Math.round(height);
		setPosition(x, y);
	}

	public void updatePixPosition(float pixX, float pixY) {
		setPosition(Camera.toGlX(pixX), Camera.toGlY(pixY));
	}

	public void updateUnitPosition(float posX, float posY) {
		setPosition(posX, posY);
	}

	/**
	 * Creates a 4-vertex array the first time it is needed, then fills the corners in
	 * triangle-strip order: top-right, top-left, bottom-right, bottom-left. For example, position
	 * (0,0) with widthUnit 2 and heightUnit 1 gives (2,0), (0,0), (2,-1), (0,-1). All four corners
	 * take offDepthZ as z.
	 */
	protected void setPosition(float posX, float posY) {
		float vector[] = getVertics();
		if (vector == null) {
			vector = new float[12];
			setVertices(vector);
			initTextCoord();
			setVertexCount(vector.length / 3);
		}
		vector[0 + 3] = posX;
		vector[0 + 4] = posY;
		vector[0 + 5] = offDepthZ;

		vector[0] = vector[0 + 3] + widthUnit;
		vector[1] = vector[0 + 4];
		vector[2] = vector[0 + 5];

		vector[6] = vector[0];
		vector[7] = vector[1] - heightUnit;
		vector[8] = vector[0 + 5];

		vector[9] = vector[0 + 3];
		vector[10] = vector[7];
		vector[11] = vector[0 + 5];
		updateVerticsBuffer();
		updateBoundingBox();
		if (ALLOW_FBO && getVertexBufferId() != 0) {
			setNeedUpdateVerBufferVbo(true);
		}
	}

	/**
	 * Texture coordinates follow the vertex order in setPosition, with v = 0 at the top edge: the
	 * top-right corner gets (1,0) and the bottom-left gets (0,1).
	 */
	protected void initTextCoord() {
		float textCoord[] = new float[] { 1.0f, 0.0f,
				0.0f, 0.0f,
				1.0f, 1.0f,
				0.0f, 1.0f
		};
		updateTextCoordBuffer(textCoord);
	}

	/**
	 * recalculate the position of 3d AABB.<br>
	 * it must be invoked when the position x, y is changed.<br>
	 */
	@Override
	public void updateBoundingBox() {
		float vector[] = getVertics();
		if (vector != null) {
			updateBoundingBox(vector);
		}
	}

	@Override
	public void translateTo(float posX, float posY, float posZ) {
		// Offsets are measured from the top-left corner at vector[3..5], so vertices must already
		// exist.
		float vector[] = getVertics();
		translateOffset(posX - vector[3], posY - vector[4], posZ - vector[5]);
	}

	@Override
	public void translateTo(float posX, float posY) {
		float vector[] = getVertics();
		translateOffset(posX - vector[3], posY - vector[4], 0);
	}

	/**
	 * Hides the sprite and recycles both bitmaps when allowed, skipping nextBitmap if it is the
	 * same object as bitmap so it is not recycled twice. It then releases the texture, detaches
	 * touch and releases every animation.
	 */
	@Override
	public void onDestroy() {
		setVisible(false);
		super.onDestroy();
		if (isCanRecycleBmp()) {
			if (nextBitmap != null && nextBitmap != bitmap
					&& !nextBitmap.isRecycled()) {
				nextBitmap.recycle();
			}
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		hasNextBitmap = false;
		bitmap = null;
		nextBitmap = null;
		if (texture != null) {
			texture.release();
			texture = null;
		}
		if (mTouchHost != null) {
			mTouchHost.detachFromParent();
		}
		if (parent != null) {
			parent = null;
		}
		destroyAllAnimationView();
	}

	@Override
	protected void onAttach() {
		if (parent != null) {
			mTouchHost.setParent(parent.getHost());
		}
	}

	@Override
	public void onDettach() {
		if (mTouchHost != null) {
			mTouchHost.detachFromParent();
		}
	}

	@Override
	public void onUpdate() {
		super.onUpdate();
	}

	/**
	 * While an animation is active, the quad itself is not drawn; the animation's onRelease runs,
	 * and the model matrix is copied only when the sprite is touchable.
	 */
	@Override
	public void onDraw() {
		if (isVisible()) {
			if (this.getGLAnimationView() != null) {
				this.getGLAnimationView().onRelease();
				if (canTouch) {
					drawBegin();
					copyModelMatrix();
					drawEnd();
				}
			} else {
				drawBegin();
				drawSelf();
				drawEnd();
			}
		}
	}

	public void loadTextureFail() {
	}

	/**
	 * Order matters: a staged bitmap is applied before an unloaded texture is uploaded, and a
	 * texture id still 0 after upload calls the loadTextureFail hook.
	 */
	@Override
	public void drawSelf() {
		if (canTouch) {
			copyModelMatrix();
		}
		if (hasNextBitmap) {
			loadNextTexture();
		}
		if (texture != null) {
			if (!texture.isLoaded()) {
				texture.uploadBitmap(null);
				if (texture.getTextureId() == 0) {
					loadTextureFail();
				}
			}
			drawTexture(texture.getTextureId());
		}
	}

	@Override
	public void dispatchSpecialShaderParam(int uniformType,
			ShaderProgram sp) {
		// Applies only for texture unit -1 and a positive pixel size. It sends a texel step scaled
		// by screen-width band; for example, a 256-wide texture on a 1080-wide screen gives
		// 1.6/256 = 0.00625. With no texture, the step is 1/pixel size.
		if (uniformType == -1 && width > 0 && height > 0) {
			if (texture != null) {
				if (Camera.screenWidth > 720) {
					sp.setVertexData(new float[] {
							1.6f / texture.getWidth(),
							1.6f / texture.getHeight(), 0f });
				} else if (Camera.screenWidth <= 480) {
					sp.setVertexData(new float[] {
							0.8f / texture.getWidth(),
							0.8f / texture.getHeight(), 0f });
				} else {
					sp.setVertexData(new float[] {
							1.0f / texture.getWidth(),
							1.0f / texture.getHeight(), 0f });
				}
			} else {
				sp.setVertexData(new float[] {
						1.0f / width,
						1.0f / height, 0f });
			}
		}
	}

	@Override
	public void dispatchShaderParam() {
		// Normals are bound only when the sprite has a normal buffer and lighting is set up. The
		// stride of 12 bytes is three floats.
		if (normalBuffer == null || !LightSetup.isInitialized()) {
			return;
		}

		ShaderProgram sp = ShaderManager.getCurrent();
		if (sp.getDepthTestMode() != 1) {
			sp.setDepthTest(true);
		}
		if (ALLOW_FBO) {
			if (getNormalBufferId() == 0) {
				setNormalBufferId(genBufferId());
				updateBufferVBO(getNormalBuffer(), getNormalBufferId(), true);
			}
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, getNormalBufferId());
			GLES20.glVertexAttribPointer(sp.getNormalLocation(), 3,
					GLES20.GL_FLOAT, false, 0, 0);
		} else {
			GLES20.glVertexAttribPointer(sp.getNormalLocation(), 3,
					GLES20.GL_FLOAT, false, 12, getNormalBuffer());
		}
		GLES20.glEnableVertexAttribArray(sp.getNormalLocation());
	}

	/**
	 * Skips the draw when there is no texture or the sprite is fully transparent. Colour is
	 * premultiplied by alpha; for example, alpha 0.5 with colorR 1 sends 0.5 for red. Blending is
	 * turned on only for texture units of 0 or less.
	 */
	protected void drawTexture(int textureId) {
		if (textureId == 0 || alpha == 0) {
			return;
		}

		ShaderProgram sp = ShaderManager.getCurrent();
		if (sp != null) {
			dispatchShaderParam();
			final int uniformType = sp.getTextureUnit();
			if (uniformType <= 0) {
				dispatchSpecialShaderParam(uniformType, sp);
				if (alpha == 1.0f) {
					if (hasColor) {
						sp.setColor(4, 1, colorR, colorG,
								colorB);
					} else {
						sp.setUseColor(3);
					}
				} else {
					if (hasColor) {
						sp.setColor(4, alpha, alpha * colorR,
								alpha * colorG, alpha * colorB);
					} else {
						sp.setColor(2, alpha, alpha, alpha, alpha);
					}

				}
				if (sp.getBlendMode() != 1) {
					sp.setBlending(true);
				}
			} else if (uniformType > 0) {
				if (alpha == 1.0f) {
					if (hasColor) {
						sp.setColor(4, 1, colorR, colorG,
								colorB);
					} else {
						sp.setColor(3, 1, 1, 1, 1);
					}
				} else {
					if (hasColor) {
						sp.setColor(4, alpha, alpha * colorR,
								alpha * colorG, alpha * colorB);
					} else {
						sp.setColor(2, alpha, alpha, alpha, alpha);
					}

				}
			}

			int positionLocation = sp.getPositionLocation();
			int textureCoordLocation = sp.getTexCoordLocation();

			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glEnableVertexAttribArray(positionLocation);
			GLES20.glEnableVertexAttribArray(textureCoordLocation);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
			// The first draw with VBOs creates the vertex, texture-coordinate and index buffers;
			// the index buffer is {0,1,2,3} for the strip. Later draws re-upload only the buffers
			// flagged as changed.
			if (ALLOW_FBO) {
				if (vertexBufferId == 0) {
					setVertexBufferId(genBufferId());
					updateBufferVBO(getVerticsBuffer(), vertexBufferId, true);
					setTextcoordBufferid(genBufferId());
					updateBufferVBO(getTextCoordBuffer(), textCoordBufferId,
							true);
					int index = genBufferId();
					setVertexIndexBuffeId(index);
					short vertexData[] = new short[] { 0, 1, 2, 3 };
					ShortBuffer vertexBuffer = BufferUtils
							.createShortBuffer(vertexData);
					updateBufferVBO(vertexBuffer, index, true);
				} else {
					if (isNeedUpdateVerBufferVbo()) {
						updateBufferVBO(getVerticsBuffer(), vertexBufferId,
								false);
						setNeedUpdateVerBufferVbo(false);
					}
					if (coordBufferNeedUpdate) {
						updateBufferVBO(getTextCoordBuffer(), textCoordBufferId,
								false);
						setNeedUpdateCoordBufferVbo(false);
					}
				}

				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId);
				GLES20.glVertexAttribPointer(positionLocation, 3,
						GLES20.GL_FLOAT, false, 0, 0);

				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, textCoordBufferId);
				GLES20.glVertexAttribPointer(textureCoordLocation, 2,
						GLES20.GL_FLOAT, false, 0, 0);

				GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER,
						vertexIndexBufferId);
				GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, vertexCount,
						GLES20.GL_UNSIGNED_SHORT, 0);
				// Unbinding afterwards keeps later client-side array draws from being read as
				// offsets into these buffers.
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
				GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
			} else {
				// Strides are bytes per vertex: three floats for xyz and two floats for uv.
				GLES20.glVertexAttribPointer(positionLocation, 3,
						GLES20.GL_FLOAT, false, 3 * 4, getVerticsBuffer());
				GLES20.glVertexAttribPointer(textureCoordLocation, 2,
						GLES20.GL_FLOAT, false, 2 * 4, getTextCoordBuffer());
				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0,
						getVertexCount());
			}

			GLES20.glDisableVertexAttribArray(positionLocation);
			GLES20.glDisableVertexAttribArray(textureCoordLocation);
		}
	}

	@Override
	public boolean handleTouchEvent(TouchEvent event) {
		return false;
	}

	@Override
	public boolean shouldDispatchTouchEvent() {
		return false;
	}

	public TouchGroup getHost() {
		return mTouchHost;
	}

	@Override
	public boolean handleInterceptTouchEvent(TouchEvent event) {
		return false;
	}

	/**
	 * 限制单点击
	 */
	@Override
	public boolean restrictClick() {
		return true;
	}

	/**
	 * Texture is reference-counted through retain/release; nextBitmap is the bitmap staged for the
	 * next draw. The *Unit fields are GL-space sizes, and width/height are pixels.
	 */
	Texture texture;
	Bitmap bitmap;
	Bitmap nextBitmap;
	boolean hasNextBitmap;
	boolean canRecycleBmp;
	float widthUnit;
	float heightUnit;
	int width;
	int height;

	/**
	 * One touch host per sprite; onAttach and attachToViewGroup parent it to the parent group's
	 * host.
	 */
	public TouchGroup mTouchHost = new TouchGroup(this);
	// Handle animation.
	AnimationHost hostProvider;
	/**
	 * z depth given to every vertex the next time setPosition runs.
	 */
	float offDepthZ = 0;
}
