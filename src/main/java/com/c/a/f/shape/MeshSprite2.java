/*
 * Extends the quad sprite so that a NinePatchTexture, once set, supplies the geometry. The mesh is
 * laid out at the sprite's pixel rectangle, its vertex coordinates replace the quad array, and it
 * is drawn as indexed triangles with the mesh's texture coordinates and index buffer. meshReady
 * marks that the vertices came from the mesh, which changes how getLeft and getTop read them. Each
 * layout, and each switch to a mesh texture, runs resetBuffers, which drops the VBO ids so the
 * next draw rebuilds them from the current mesh. Without a mesh texture, drawing falls back to the
 * base quad.
 */
package com.c.a.f.shape;

import android.annotation.TargetApi;
import android.opengl.GLES20;
import android.os.Build;

import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.lannonia.LightSetup;
import com.bravotix.ShaderManager;
import com.bravotix.ShaderProgram;
import com.gl.NinePatchTexture;
import com.gl.Texture;

/**
 * Represents a 2D quad within the scene graph. This shape is also known as a
 * sprite node. When its texture is a mesh texture, the mesh's vertices,
 * texture coordinates and indices are drawn instead of the plain quad.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class MeshSprite2 extends BitmapSprite {
	public MeshSprite2() {
		super();
	}

	public MeshSprite2(FboViewGroup parent) {
		super(parent);
	}

	@Override
	public MeshSprite2 clone() {
		MeshSprite2 meshSprite = new MeshSprite2();
		copyTo(meshSprite);
		return meshSprite;
	}

	/**
	 * The mesh texture is shared by reference; the base copy has already retained the Texture and
	 * copied the vertex array.
	 */
	public void copyTo(MeshSprite2 meshSprite) {
		super.copy(meshSprite);
		meshSprite.meshTexture = meshTexture;
		meshSprite.meshReady = meshReady;
	}

	/**
	 * With mesh vertices in place, the first vertex's x is taken as the left edge instead of the
	 * quad's vector[3].
	 */
	@Override
	public float getLeft() {
		if (meshTexture == null || !meshReady) {
			return super.getLeft();
		} else {
			float vector[] = getVertics();
			return vector == null ? 0 : vector[0 + 0];
		}
	}

	@Override
	public float getTop() {
		if (meshTexture == null || !meshReady) {
			return super.getTop();
		} else {
			float vector[] = getVertics();
			return vector == null ? 0 : vector[0 + 1];
		}
	}

	/**
	 * @param x
	 *            top left x
	 * @param y
	 *            top left y
	 * @param width
	 *            width in pixels
	 * @param height
	 *            height in pixels
	 */
	@Override
	public void layout(float x, float y, float width, float height) {
		// The base layout runs first so width, height and position are current. The mesh is then
		// laid out at the same pixel origin with the rounded pixel size, and its coordinates
		// replace the quad vertices.
		super.layout(x, y, width, height);
		if (meshTexture != null) {
			meshTexture.drawAndFlush(x, y, 0, getWidth(), getHeight(), false);
			setVertices(meshTexture.getVertexCoords());
			setVerticsBuffer(null);
			updateVerticsBuffer();

			if (isCanBufferVbo() && this.getVertexBufferId() != 0) {
				this.setNeedUpdateVerBufferVbo(true);
			}
			meshReady = true;
			// Updates the vertex count from the mesh and discards VBO ids so that drawing
			// re-creates them at the mesh's sizes.
			resetBuffers();
		}
	}

	@Override
	public void setTexture(Texture texture) {
		// Same release rule as the base class: the new texture is not retained. If no vertices
		// exist yet, the mesh is built later by layout, and the current GL position is converted
		// back to pixels to place it.
		if (texture != this.texture) {
			if (this.texture != null) {
				this.texture.release();
			}
			this.texture = texture;
			if (this.texture instanceof NinePatchTexture) {
				meshTexture = (NinePatchTexture) this.texture;
				if (getVertics() != null) {
					meshTexture.drawAndFlush(Camera.toPixelX(getLeft()),
							Camera.toPixelY(getTop()), 0, getWidth(),
							getHeight(), false);
					// Vertices are replaced from each new mesh, so they match its vertex count
					// and index buffer.
					setVertices(meshTexture.getVertexCoords());
					setVerticsBuffer(null);
					updateVerticsBuffer();
					if (isCanBufferVbo() && this.getVertexBufferId() != 0) {
						this.setNeedUpdateVerBufferVbo(true);
					}
					meshReady = true;
				}
				resetBuffers();
			} else {
				// A plain texture clears the mesh state, so drawing and the edge getters fall back
				// to the quad.
				meshTexture = null;
				meshReady = false;
			}
		}
	}

	@Override
	protected void drawTexture(int textureId) {
		// Also skips zero pixel width, since a mesh laid out at zero size has nothing to show.
		if (textureId == 0 || this.getAlpha() == 0 || this.getWidth() == 0) {
			return;
		}
		if (meshTexture == null) {
			super.drawTexture(textureId);
		} else {
			ShaderProgram sp = ShaderManager.getCurrent();
			// Needs a linked shader. setupShaderParams binds positions, normals and texture
			// coordinates before the index buffer is drawn.
			if (sp == null || !sp.isLinked()) {
				return;
			}
			setupShaderParams();
			sp = ShaderManager.getCurrent();

			int positionLocation = sp.getPositionLocation();
			int textCoordLocation = sp.getTexCoordLocation();

			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glEnableVertexAttribArray(positionLocation);
			GLES20.glEnableVertexAttribArray(textCoordLocation);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
			if (ALLOW_FBO) {
				// The index VBO is created once per mesh; resetBuffers zeroes the id, so a new
				// mesh uploads its own indices.
				if (vertexIndexBufferId == 0) {
					setVertexIndexBuffeId(genBufferId());
					updateBufferVBO(meshTexture.getIndexBuffer(),
							vertexIndexBufferId, true);
				}
				GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER,
						vertexIndexBufferId);
				GLES20.glDrawElements(GLES20.GL_TRIANGLES,
						meshTexture.getIndexCount(), GLES20.GL_UNSIGNED_SHORT,
						0);
			} else {
				GLES20.glDrawElements(GLES20.GL_TRIANGLES,
						meshTexture.getIndexCount(), GLES20.GL_UNSIGNED_SHORT,
						meshTexture.getIndexBuffer());
			}
			GLES20.glDisableVertexAttribArray(positionLocation);
			GLES20.glDisableVertexAttribArray(textCoordLocation);
			if (ALLOW_FBO) {
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
				GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
			}
		}
	}

	/**
	 * For texture units of 0 or less, depth test mode -1 follows whether lighting is set up, 0
	 * enables the test only when lit, and 1 disables it only when unlit. Blending is enabled
	 * unless the mode is -2 or 1.
	 */
	private void setupShaderParams() {
		ShaderProgram sp = ShaderManager.getCurrent();
		final int uniformType = sp.getTextureUnit();
		if (uniformType <= 0) {
			dispatchSpecialShaderParam(uniformType, sp);
			int value = sp.getDepthTestMode();
			// -2 leaves the depth test untouched
			if (value != -2) {
				if (value == -1) {
					sp.setDepthTest(LightSetup.isInitialized());
				} else {
					if (LightSetup.isInitialized()) {
						if (value == 0) {
							sp.setDepthTest(true);
						}
					} else if (value == 1) {
						sp.setDepthTest(false);
					}
				}
			}
			value = sp.getBlendMode();
			// -2 leaves blending untouched
			if (value != -2 && value != 1) {
				sp.setBlending(true);
			}
		}
		int positionLocation = sp.getPositionLocation();
		if (ALLOW_FBO) {
			// A new VBO is filled at once; an existing one is re-uploaded only when layout or
			// setTexture flagged the vertices as changed.
			if (vertexBufferId == 0) {
				setVertexBufferId(genBufferId());
				updateBufferVBO(this.getVerticsBuffer(), vertexBufferId, true);
			}
			if (this.isNeedUpdateVerBufferVbo()) {
				updateBufferVBO(this.getVerticsBuffer(), vertexBufferId, false);
				this.setNeedUpdateVerBufferVbo(false);
			}
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId);
			GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT,
					false, 0, 0);
		} else {
			GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT,
					false, 3 * 4, getVerticsBuffer());
		}

		if (normalBuffer != null && LightSetup.isInitialized()) {
			if (ALLOW_FBO) {
				if (getNormalBufferId() == 0) {
					setNormalBufferId(genBufferId());
					updateBufferVBO(getNormalBuffer(), getNormalBufferId(),
							true);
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

		int textureCoordLocation = sp.getTexCoordLocation();

		if (ALLOW_FBO) {
			// The mesh's texture coordinates are uploaded once and also stored as the sprite's
			// texture-coordinate buffer.
			if (textCoordBufferId == 0) {
				setTextcoordBufferid(genBufferId());
				setTextCoordBuffer(meshTexture.getTexCoordBuffer());
				updateBufferVBO(meshTexture.getTexCoordBuffer(), textCoordBufferId,
						true);
			}
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, textCoordBufferId);
			GLES20.glVertexAttribPointer(textureCoordLocation, 2,
					GLES20.GL_FLOAT, false, 0, 0);
		} else {
			GLES20.glVertexAttribPointer(textureCoordLocation, 2,
					GLES20.GL_FLOAT, false, 2 * 4, meshTexture.getTexCoordBuffer());
		}

		// The colour is premultiplied by alpha as in the base drawTexture. Without a tint, a unit
		// above 0 sends mode 2 with white instead of the base class's mode 3.
		if (uniformType <= 0) {
			if (this.alpha == 1.0f) {
				if (hasColor) {
					sp.setColor(4, 1, colorR, colorG, colorB);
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
		} else {
			if (this.alpha == 1.0f) {
				if (hasColor) {
					sp.setColor(4, 1, colorR, colorG, colorB);
				} else {
					sp.setColor(2, 1, 1, 1, 1);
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
	}

	private void resetBuffers() {
		int length = meshTexture.getVertexCount();
		this.setVertexCount(length);
		if (this.vertexBufferId != 0) {
			// Buffers are queued for deletion through GlMatrixManager rather than deleted here,
			// and each id is zeroed so the next draw generates a fresh one.
			GlMatrixManager.queueBufferDeletion(vertexBufferId);
			this.vertexBufferId = 0;
		}
		if (this.textCoordBufferId != 0) {
			GlMatrixManager.queueBufferDeletion(textCoordBufferId);
			this.textCoordBufferId = 0;
		}
		if (this.vertexIndexBufferId != 0) {
			GlMatrixManager.queueBufferDeletion(vertexIndexBufferId);
			this.vertexIndexBufferId = 0;
		}
	}

	/**
	 * Same object as texture when that is a NinePatchTexture, otherwise null.
	 */
	NinePatchTexture meshTexture;
	/**
	 * True once mesh vertices have replaced the quad vertices.
	 */
	boolean meshReady;
}
