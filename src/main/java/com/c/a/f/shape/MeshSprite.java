/*
 * Draws a texture on a grid of rows x columns cells instead of a single quad. buildMesh writes
 * (rows+1)*(columns+1) vertices in row-major order, from the top-left corner downward. It also
 * writes default UVs spanning 0..1 and a triangle index list, but only when the grid size changes
 * or no texture coordinates exist yet; otherwise a reposition moves only the vertices and keeps
 * UVs set through updateTexCoords. drawTexture sets the shader color state through
 * dispatchShaderParam and draws indexed triangles, either from buffer objects created on the first
 * draw and re-uploaded when flagged, or from client memory.
 */
package com.c.a.f.shape;

import android.annotation.TargetApi;
import android.opengl.GLES20;
import android.os.Build;

import com.lannonia.Camera;
import com.lannonia.LightSetup;
import com.bravotix.ShaderManager;
import com.bravotix.ShaderProgram;
import com.nio.BufferUtils;

import java.nio.ShortBuffer;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class MeshSprite extends BitmapSprite {
	private ShortBuffer indexBuffer;
	/**
	 * UVs with two floats per vertex, in the same row-major order as the vertices; updateTexCoords
	 * rewrites this array in place.
	 */
	private float[] textCoords;
	private int rows = 1;
	private int columns = 1;
	/**
	 * Equal to rows*columns*6, two triangles per cell.
	 */
	private int indexCount;
	/**
	 * Set by buildIndices so that the next VBO draw re-uploads the index buffer.
	 */
	private boolean indexBufferNeedUpdate;

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (indexBuffer != null) {
			indexBuffer.clear();
			indexBuffer = null;
		}
	}

	@Override
	public MeshSprite clone() {
		MeshSprite sprite = new MeshSprite(rows, columns);
		copy(sprite);
		return sprite;
	}

	@Override
	public void copy(BitmapSprite s) {
		super.copy(s);
		// The destination's coordinate buffer is cleared and filled from this sprite's UV array,
		// and its index list is rebuilt for the copied grid size.
		if (s instanceof MeshSprite) {
			MeshSprite dst = (MeshSprite) s;
			dst.setRows(rows);
			dst.setColumns(columns);
			dst.setTextCoordBuffer(null);
			dst.updateTextCoordBuffer(textCoords);
			dst.buildIndices();
		}
	}

	public MeshSprite() {
		this(1, 1);
	}

	public MeshSprite(int rows, int column) {
		this(null, rows, column);
	}

	public MeshSprite(FboViewGroup parent, int rows, int column) {
		super(parent);
		setRows(rows);
		setColumns(column);
	}

	private void setRows(int rows) {
		// Grid sizes below 1 are raised to 1, so later divisions by rows or columns never divide
		// by zero.
		this.rows = rows >= 1 ? rows : 1;
	}

	private void setColumns(int column) {
		this.columns = column >= 1 ? column : 1;
	}

	@Override
	public float getLeft() {
		float[] v = getVertics();
		return v == null ? 0 : v[0];
	}

	@Override
	public float getTop() {
		float[] v = getVertics();
		return v == null ? 0 : v[1];
	}

	@Override
	public void translateOffset(float dx, float dy, float dz) {
		super.translateOffset(dx, dy, dz);
	}

	@Override
	public void translateTo(float x, float y) {
		// Turns an absolute target position into the offset that translateOffset expects.
		translateOffset(x - getLeft(), y - getTop(), 0);
	}

	@Override
	public void translateTo(float x, float y, float z) {
		float[] v = getVertics();
		translateOffset(x - getLeft(), y - getTop(), z - v[2]);
	}

	@Override
	public void layout(float left, float top, float width, float height) {
		// A pixel layout keeps the current grid size.
		layoutGrid(left, top, width, height, rows, columns);
	}

	public void layoutGrid(float left, float top, float width, float height,
			int rows, int column) {
		setRows(rows);
		setColumns(column);
		// Pixel inputs become GL units for the mesh, and the rounded pixel size is stored for
		// getWidth and getHeight.
		float x = Camera.toGlX(left);
		float y = Camera.toGlY(top);
		float w = Camera.pixelsToGl(width);
		float h = Camera.pixelsToGl(height);
		int pw = Math.round(width);
		int ph = Math.round(height);
		setWidthUnit(w);
		setHeightUnit(h);
		setWidth(pw);
		setHeight(ph);
		buildMesh(x, y, this.rows, this.columns);
	}

	@Override
	public void updatePixPosition(float x, float y) {
		// Only the corner moves; the size from the last layout is reused.
		x = Camera.toGlX(x);
		y = Camera.toGlY(y);
		buildMesh(x, y, rows, columns);
	}

	@Override
	public void updateUnitPosition(float x, float y) {
		buildMesh(x, y, rows, columns);
	}

	public void updateTexCoordsFlipV(float x, float y, float w, float h,
			boolean flipV) {
		updateTexCoords(x, y, w, h, false, flipV);
	}

	public void updateTexCoords(float x, float y, float w, float h,
			boolean flipH, boolean flipV) {
		// Does nothing before buildMesh has created the UV array.
		if (textCoords != null) {
			int r = rows, c = columns;
			// Example: rows 2, columns 2, x 0, y 0, w 1, h 0.5 gives du 0.5 and dv 0.25, so u runs
			// 0, 0.5, 1 across each row and v runs 0, 0.25, 0.5 down the rows.
			float dv = h / r;
			float du = w / c;
			float rawU = x;
			float rawV = y;
			for (int i = 0, n = 0; i <= r; i++) {
				for (int j = 0; j <= c; j++, n += 2) {
					// Flipping mirrors about the whole texture, not the sub-rectangle: with x 0.2
					// and w 0.3, flipH makes u run from 0.8 down to 0.5.
					textCoords[n] = flipH ? 1f - rawU : rawU;
					textCoords[n + 1] = flipV ? 1f - rawV : rawV;
					rawU += du;
				}
				rawU = x;
				rawV += dv;
			}
			updateTextCoordBuffer(textCoords);
		}
	}

	protected void buildMesh(float left, float top, int rows, int columns) {
		float[] meshVertices = getVertics();
		int meshVertexCount = (columns + 1) * (rows + 1);
		boolean reinit = false;
		// A vertex array of another size is discarded, as happens when the grid changes; an array
		// of matching size is reused and overwritten.
		if (meshVertices != null && meshVertices.length != meshVertexCount * 3) {
			meshVertices = null;
		}
		// reinit also covers a missing coordinate buffer, as after copy or on the first build; UVs
		// and indices are regenerated only in that case.
		if (meshVertices == null || getTextCoordBuffer() == null) {
			reinit = true;
		}

		if (meshVertices == null) {
			meshVertices = new float[meshVertexCount * 3];
			setVertices(meshVertices);
			setVertexCount(meshVertexCount);
		}
		// Cell size in GL units: a mesh 0.9 wide with 3 columns has du 0.3.
		float dv = getHeightUnit() / rows;
		float du = getWidthUnit() / columns;
		float[] meshTexCoords = null;
		if (reinit) {
			meshTexCoords = new float[meshVertexCount << 1];
		}
		if (reinit) {
			textCoords = meshTexCoords;
		}
		float texRowStep = 0, texColumnStep = 0;
		if (reinit) {
			texRowStep = 1.0f / rows;
			texColumnStep = 1.0f / columns;
		}
		float texU = 0, texV = 0;
		// The default UVs put v at 0 on the top row and 1 on the bottom row, with u running 0 to 1
		// across each row.
		for (int i = 0, n = 0, m = 0; i <= rows; i++) {
			float vertexX = left;
			for (int j = 0; j <= columns; j++, n += 3) {
				meshVertices[n] = vertexX;
				meshVertices[n + 1] = top;
				meshVertices[n + 2] = offDepthZ;
				vertexX += du;
				if (reinit) {
					meshTexCoords[m] = texU;
					meshTexCoords[m + 1] = texV;
					m += 2;
					texU += texColumnStep;
				}
			}
			if (reinit) {
				texV += texRowStep;
				texU = 0;
			}
			// GL y grows upward, so each row is placed lower.
			top -= dv;
		}
		updateVerticsBuffer();
		if (reinit) {
			updateTextCoordBuffer(meshTexCoords);
		}
		if(reinit)
		    buildIndices();
		updateBoundingBox();
		// An existing vertex VBO is flagged so the next draw re-uploads the moved vertices; a VBO
		// that does not exist yet is filled when it is created.
		if (isCanBufferVbo()) {
			if (getVertexBufferId() != 0) {
				setNeedUpdateVerBufferVbo(true);
			}
		}
	}

	private void buildIndices() {
		getVertexCount();
		indexCount = rows * columns * 6;
		short[] indices = new short[indexCount];

		int n = 0;
		for (short i = 0; i < rows; ++i) {
			// Cell (i, j) has its top-left corner at a = i*(columns+1)+j and the corner below at b
			// = a+columns+1; its triangles are (a, b, a+1) and (a+1, b, b+1), so a 1x1 grid gives
			// 0,2,1,1,2,3.
			for (short j = 0; j < columns; ++j, n += 6) {
				// two triangles per grid cell
				indices[n] = (short) (i * (columns + 1) + j);
				indices[n + 1] = (short) (indices[n] + columns + 1);
				indices[n + 2] = (short) (indices[n] + 1);
				indices[n + 3] = indices[n + 2];
				indices[n + 4] = indices[n + 1];
				indices[n + 5] = (short) (indices[n + 1] + 1);
			}
		}
		indexBuffer = BufferUtils.createShortBuffer(indices);
		indexBufferNeedUpdate = true;
	}

	@Override
	public void dispatchShaderParam() {
		ShaderProgram sp = ShaderManager.getCurrent();
		int textureIndex = sp.getTextureUnit();
		// A texture unit of 0 or less takes the full path, with special parameters, optional
		// normals, color mode and blending; other units get only the color.
		if (textureIndex <= 0) {
			dispatchSpecialShaderParam(textureIndex, sp);
			// Normals are bound only when this sprite has a normal buffer and lighting is
			// initialized; depth testing is then switched on unless the shader already reports
			// mode 1.
			if (normalBuffer != null && LightSetup.isInitialized()) {
				if (sp.getDepthTestMode() != 1) {
					sp.setDepthTest(true);
				}
				if (isCanBufferVbo()) {
					if (getNormalBufferId() == 0) {
						setNormalBufferId(genBufferId());
						updateBufferVBO(getVerticsBuffer(), getNormalBufferId(),
								true);
					}
					GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,
							getNormalBufferId());
					GLES20.glVertexAttribPointer(sp.getNormalLocation(),
							3, GLES20.GL_FLOAT, false, 0, 0);
				} else {
					// stride: 3 floats * 4 bytes
					GLES20.glVertexAttribPointer(sp.getNormalLocation(),
							3, GLES20.GL_FLOAT, false,
							12,
							getNormalBuffer());
				}
				GLES20.glEnableVertexAttribArray(sp.getNormalLocation());
			}
			// Colors are premultiplied by alpha: at alpha 0.5 with tint (1, 0.5, 0), the shader
			// receives 0.5, 0.5, 0.25, 0.
			if (alpha == 1f) {
				if (hasColor)
					sp.setColor(4, 1f, colorR, colorG, colorB);
				else
					sp.setUseColor(3);
			} else {
				if (hasColor)
					sp.setColor(4, alpha, alpha * colorR, alpha * colorG, alpha
							* colorB);
				else
					sp.setColor(2, alpha, alpha, alpha, alpha);
			}
			// Blending is switched on unless the shader already reports mode 1.
			if(sp.getBlendMode()!=1){
				sp.setBlending(true);
			}
		} else {
			if(alpha==1f){
				if(hasColor)
					sp.setColor(4, 1f, colorR, colorG, colorB);
				else
					sp.setColor(2, 1f, 1f, 1f, 1f);
			}else{
				if(hasColor)
					sp.setColor(4, alpha, alpha * colorR, alpha * colorG, alpha
						* colorB);
				else
					sp.setColor(2, alpha, alpha, alpha, alpha);
			}
		}
	}

	@Override
	public void drawTexture(int textureId) {
		// A missing texture or a fully transparent sprite draws nothing.
		if (textureId == 0 || alpha == 0) {
			return;
		}
		if (ShaderManager.getCurrent() == null) {
			return;
		}
		// Color state is set first, then the attributes are bound against the same current shader.
		dispatchShaderParam();
		ShaderProgram sp = ShaderManager.getCurrent();
		int hPosition = sp.getPositionLocation();
		int hTexture = sp.getTexCoordLocation();

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glEnableVertexAttribArray(hPosition);
		GLES20.glEnableVertexAttribArray(hTexture);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		// On the first draw, keyed on a vertex buffer id of 0, the vertex, UV and index buffers
		// are all created and filled together.
		if (ALLOW_FBO) {
			if (getVertexBufferId() == 0) {
				setVertexBufferId(genBufferId());
				updateBufferVBO(getVerticsBuffer(), getVertexBufferId(), true);

				setTextcoordBufferid(genBufferId());
				updateBufferVBO(getTextCoordBuffer(), getTextcoordBufferid(),
						true);

				int indexBufferId = genBufferId();
				setVertexIndexBuffeId(indexBufferId);
				updateBufferVBO(indexBuffer, indexBufferId, true);
				indexBufferNeedUpdate = false;
			} else {
				// Later draws re-upload only what changed: indices after buildIndices, vertices
				// when buildMesh flags them, and UVs when the coordinate flag is set.
				if (indexBufferNeedUpdate) {
					updateBufferVBO(indexBuffer, vertexIndexBufferId, true);
					indexBufferNeedUpdate = false;
				}
				if (isNeedUpdateVerBufferVbo()) {
					updateBufferVBO(getVerticsBuffer(), vertexBufferId, false);
					setNeedUpdateVerBufferVbo(false);
				}
				if (coordBufferNeedUpdate) {
					updateBufferVBO(getTextCoordBuffer(), textCoordBufferId,
							false);
					setNeedUpdateCoordBufferVbo(false);
				}
			}
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId);
			GLES20.glVertexAttribPointer(hPosition, 3, GLES20.GL_FLOAT, false,
					0, 0);

			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, textCoordBufferId);
			GLES20.glVertexAttribPointer(hTexture, 2, GLES20.GL_FLOAT, false,
					0, 0);

			
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER,
					vertexIndexBufferId);
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount,
					GLES20.GL_UNSIGNED_SHORT, 0);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
		} else {
			GLES20.glVertexAttribPointer(hPosition, 3,
					GLES20.GL_FLOAT, false, 12,
					getVerticsBuffer());
			GLES20.glVertexAttribPointer(hTexture, 2,
					GLES20.GL_FLOAT, false, 8,
					getTextCoordBuffer());
			// The client-memory path reads indices straight from indexBuffer; the strides 12 and 8
			// are 3 and 2 floats of 4 bytes each.
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount,
					GLES20.GL_UNSIGNED_SHORT, indexBuffer);
		}

		// The attributes are disabled after the draw so they don't stay enabled for the next one.
		GLES20.glDisableVertexAttribArray(hPosition);
		GLES20.glDisableVertexAttribArray(hTexture);
	}
}
