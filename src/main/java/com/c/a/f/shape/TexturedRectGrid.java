/*
 * Draws one texture across a grid of cells, each cell being its own quad with its own texture
 * coordinates. layoutGrid and the position updates convert input to GL units and call buildGrid.
 * buildGrid writes four corners per cell. When the vertex array is new or the coordinate buffer is
 * missing, it also builds default texture coordinates and indices and sets gridResized.
 * drawTexture calls dispatchShaderParam for color, lighting, depth and blend state, uploads
 * positions, coordinates and indices to buffer objects or uses client-side buffers, and then draws
 * indexed triangles. x and y track the top-left corner in GL units across layouts and
 * translations.
 */
package com.c.a.f.shape;

import android.annotation.TargetApi;
import android.opengl.GLES20;
import android.os.Build;

import com.nio.BufferUtils;
import com.lannonia.Camera;
import com.lannonia.LightSetup;
import com.bravotix.ShaderManager;
import com.bravotix.ShaderProgram;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class TexturedRectGrid extends BitmapSprite {
    /**
     * Six per cell, set by buildIndices.
     */
    public int indexCount;
    private ShortBuffer indexBuffer;
    /**
     * Both are clamped to at least 1; in buildGrid the columns count sets how many strips are
     * stacked downward and rows sets how many cells run across each strip.
     */
    private int columns = 1;
    private int rows = 1;
    /**
     * Top-left corner in GL units; getLeft and getTop fall back to these while no vertices exist.
     */
    private float x;
    private float y;
	/**
	 * Eight floats per cell, two per corner, in the same corner order as the vertices;
	 * updateTextCoords rewrites it in place.
	 */
	private float[] textCoords;
	/**
	 * When true, buildGrid mirrors each v as 1 - v.
	 */
	private boolean flipY;
	/**
	 * Set when buildGrid rebuilds coordinates and indices; drawTexture then uploads all three
	 * buffer objects in full before clearing it.
	 */
	private boolean gridResized;

    /**
     * Every other constructor ends here; counts below 1 become 1.
     */
    public TexturedRectGrid(FboViewGroup parent, int columns, int rows) {
        super(parent);
        setColumns(columns);
        setRows(rows);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.indexBuffer != null) {
            this.indexBuffer.clear();
            this.indexBuffer = null;
        }
    }

    @Override
    public TexturedRectGrid clone() {
        // Built through the parent-less constructor; copy then supplies the grid state.
        TexturedRectGrid o = new TexturedRectGrid(this.columns, this.rows);
        copy(o);
        return o;

    }

    @Override
    public void copy(BitmapSprite dst) {
        super.copy(dst);
        if (dst instanceof TexturedRectGrid) {
            TexturedRectGrid newDst = (TexturedRectGrid) dst;
            newDst.setColumns(columns);
            newDst.setRows(rows);
            newDst.x = this.x;
            newDst.y = this.y;
            newDst.setTextCoordBuffer(null);
            newDst.textCoords = this.textCoords == null ? null : this.textCoords.clone();
            newDst.updateTextCoordBuffer(newDst.textCoords);
            newDst.buildIndices();
        }
    }

    public TexturedRectGrid() {
        this(1);
    }

    public TexturedRectGrid(int columns) {
        this(null, columns);
    }

    public TexturedRectGrid(int columns, int rows) {
        this(null, columns, rows);
    }

    public TexturedRectGrid(FboViewGroup parent, int columns) {
        this(parent, columns, 1);
    }

    private void setColumns(int columns) {
    	 if (columns < 1) {
             columns = 1;
         }
         this.columns = columns;
    }

    private void setRows(int rows) {
    	 if (rows < 1) {
             rows = 1;
         }
         this.rows = rows;
    }

    public int getColumns() {
        return columns;
    }

    public int getRows() {
        return rows;
    }

	@Override
	public float getLeft() {
	    float[] lefttop = getVertics();
	    return lefttop==null?x:lefttop[0];
	}

	@Override
	public float getTop() {
	    float[] lefttop = getVertics();
	    return lefttop==null?y:lefttop[1];
	}

	@Override
	public void translateOffset(float dx, float dy, float dz) {
		super.translateOffset(dx,dy,dz);
		this.x+=dx;
		this.y+=dy;
	}

	@Override
	public void translateTo(float x,float y) {
		// translateOffset already adds the difference to x and y; assigning afterwards sets them
		// to exactly the requested values.
		translateOffset(x-this.x, y-this.y,0);
		this.x=x;
		this.y=y;
	}

	@Override
	public void translateTo(float x,float y,float z) {
		// Needs built vertices: the z difference is taken from the first vertex, since z is not
		// kept in a field.
		float[] topleft=getVertics();
		translateOffset(x-this.x, y-this.y,z-topleft[2]);
		this.x=x;
		this.y=y;
	}

    @Override
	public void layout(float left, float top, float width, float height) {
        layoutGrid( left,  top,  width,  height,columns);

    }

    /**
     * A changed column count changes the vertex array length, so buildGrid then also rebuilds the
     * texture coordinates and indices.
     */
    public void layoutGrid(float left, float top, float width, float height,int cols) {
    	setColumns(cols);
    	this.x = Camera.toGlX(left);
        this.y = Camera.toGlY(top);
        float w = Camera.pixelsToGl(width);
        float h = Camera.pixelsToGl(height);
        int wPx= Math.round(width);
        int hpx=Math.round(height);
        setWidthUnit(w);
        setHeightUnit(h);
        setWidth(wPx);
        setHeight(hpx);
        buildGrid(x,y,columns,rows);
    }

    @Override
	public void updatePixPosition(float x, float y) {
		this.x=Camera.toGlX(x);
		this.y=Camera.toGlY(y);
		buildGrid(this.x, this.y, columns, rows);
	}

	@Override
	public void updateUnitPosition(float x, float y) {
		this.x=x;
		this.y=y;
		buildGrid(this.x, this.y, columns, rows);
	}

	/**
	 * Maps the grid onto the texture sub-rectangle x, y, width, height, cell by cell in
	 * buildGrid's order, and does nothing until buildGrid has created textCoords. Example: x 0.5,
	 * y 0, width 0.5, height 1 with columns 1 and rows 2 gives cells spanning u 0.5 to 0.75 and
	 * 0.75 to 1, both with v from 0 to 1.
	 */
	public void updateTextCoords(float x,float y, float width, float height,boolean flipY){
		if(this.textCoords!=null){
		 int line=columns;
		 int column=rows;
	     float statrX=x;
        // Split the same way as buildGrid: height by columns and width by rows.
        float splitH=height/line;
        float splitW=width/column;
		int idx=0;
		for(int j=0;j<line;j++){
        	for(int i=0;i<column;i++){
				textCoords[idx]=x;
				// With flipY, v is mirrored, e.g. y 0.25 becomes 0.75.
				textCoords[idx+1]=flipY?1-y:y;
				textCoords[idx+2]=x+splitW;
				textCoords[idx+3]=textCoords[idx+1];
				textCoords[idx+4]=x;
				textCoords[idx+5]=flipY?1-(y+splitH):y+splitH;
				textCoords[idx+6]=x+splitW;
				textCoords[idx+7]=textCoords[idx+5];
				idx+=8;
				x+=splitW;
        	}
			y+=splitH;
			// The next strip starts again at the left edge, one step further along v.
			x=statrX;
        }
			updateTextCoordBuffer(textCoords);
		}
	}


	/**
	 * Writes four corners per cell (top-left, top-right, bottom-left, bottom-right) at z 0, strip
	 * by strip downward. Example: columns 2, rows 3, widthUnit 0.6, heightUnit 0.4 gives stepW
	 * 0.2, stepH 0.2, 24 vertices and 72 floats.
	 */
	protected void buildGrid(float left, float top,int columns,int rows){
		float[] verts = getVertics();
			// desNum is four vertices per cell times columns and desCount is the vertex total; an
			// existing array of any other length is dropped and replaced.
			int desNum = columns << 2;
			int desCount = desNum * rows;
			if(verts!=null&&verts.length != desCount * 3){
				verts=null;
			}
			// texture coordinates are rebuilt only for new vertices or a missing coordinate buffer
			boolean createTextCoords=(verts==null||getTextCoordBuffer()==null);
			if(verts==null){
				verts = new float[desCount * 3];
				setVertices(verts);
				setVertexCount(desCount);
			}
			float stepH = getHeightUnit() / columns;
			float stepW = getWidthUnit() / rows;
			// Default coordinates cover the whole texture: u steps by 1/rows across and v by
			// 1/columns down, starting at 0 at the first top-left vertex.
			float[] uvs=createTextCoords?new float[desCount<<1]:null;
			float uvStepX =createTextCoords? 1f / rows : 0;
			float uvStemoY = createTextCoords? 1f / columns : 0;
			float uvStartX =0;
			float uvStartY =0;
			if(createTextCoords)this.textCoords=uvs;
			int idx=0;
			int uvIdx=0;

			float x = left, y = top;
			for(int j=0;j<columns;j++){
				left=x;
				for(int i=0;i<rows;i++)
				{
					verts[idx]=left;
					verts[idx+1]=y;
					verts[idx+2]=0;
					verts[idx+3]=left+stepW;
					verts[idx+4]=y;
					verts[idx+5]=0;
					verts[idx+6]=left;
					verts[idx+7]=y-stepH;
					verts[idx+8]=0;
					verts[idx+9]=verts[3+idx];
					verts[idx+10]=verts[idx+7];
					verts[idx+11]=0;
					left+=stepW;
					idx+=12;
					if(uvs!=null){
						uvs[uvIdx]=uvStartX;
						uvs[uvIdx+1]=flipY?1f-uvStartY:uvStartY;
						uvs[uvIdx+2]=uvStartX+uvStepX;
						uvs[uvIdx+3]=uvs[uvIdx+1];
						uvs[uvIdx+4]=uvStartX;
						uvs[uvIdx+5]=flipY?1f-(uvStartY+uvStemoY):uvStartY+uvStemoY;
						uvs[uvIdx+6]=uvStartX+uvStepX;
						uvs[uvIdx+7]=uvs[uvIdx+5];
						uvIdx+=8;
						uvStartX+=uvStepX;
					}

				}
				// The next strip sits one stepH lower; u restarts at 0 and v advances one step.
				y-=stepH;
				if(uvs!=null){
					uvStartX=0;
					uvStartY+=uvStemoY;
				}
			}

		updateVerticsBuffer();
		// A reused vertex array keeps its length and so its index layout, so indices are rebuilt
		// only together with new coordinates.
		if(uvs!=null){
		updateTextCoordBuffer(uvs);
			buildIndices();
			gridResized = true;
		}

		updateBoundingBox();
		// Only an existing vertex buffer object needs the flag, because a new one is uploaded on
		// first draw.
		if(isCanBufferVbo()&&getVertexBufferId() != 0){
			setNeedUpdateVerBufferVbo(true);
		}

	 }


	/**
	 * One normal per vertex, each (0, 1, 0).
	 */
	private void buildNormals() {
		int size=getVertexCount();
		float[] normals=new float[size*3];
		int norIdx=0;
		for(short i=0;i<size;i++){
			normals[norIdx+1]=1;
			norIdx+=3;
		}
        FloatBuffer norBuffer = BufferUtils.createFloatBuffer(normals);
        setNormalBuffer(norBuffer);
	}

	/**
	 * Each cell gets two triangles, base, base+2, base+1 and base+1, base+2, base+3, where base is
	 * 4 times the cell position j * rows + i. Example: rows 3, j 1, i 0 gives base 12 and indices
	 * 12, 14, 13, 13, 14, 15. Each call replaces indexBuffer with a new buffer.
	 */
	private void buildIndices() {
        indexCount = columns * rows * 6;
        short[] indices = new short[indexCount];
        short idx = 0;
        for (short j = 0; j < columns; j++) {
            for (short i = 0; i < rows; i++) {
                indices[idx] = (short) (i * 4 + j * rows * 4);
                indices[idx + 1] = (short) (indices[idx] + 2);
                indices[idx + 2] = (short) (indices[idx] + 1);
                indices[idx + 3] = indices[idx + 2];
                indices[idx + 4] = indices[idx + 1];
                indices[idx + 5] = (short) (indices[idx] + 3);
                idx += 6;
            }
        }
        
		indexBuffer = BufferUtils.createShortBuffer(indices);
	}

	@Override
	public void dispatchShaderParam() {
		ShaderProgram shader=ShaderManager.getCurrent();
		int textureId=shader.getTextureUnit();
		float gridAlpha = getAlpha();
		 if (textureId <= 0) {
			 dispatchSpecialShaderParam(textureId,shader);
	            if (LightSetup.isInitialized()) {
					// Normals are rebuilt when missing or sized for a different vertex count, as
					// after a grid resize.
					boolean newNormals = getNormalBuffer() == null || getNormalBuffer().capacity() != getVertexCount() * 3;
					if (newNormals) buildNormals();
	                if (isCanBufferVbo()) {
	                    if (getNormalBufferId() == 0 || newNormals) {
	                        if (getNormalBufferId() == 0) setNormalBufferId(genBufferId());
	                        updateBufferVBO(getNormalBuffer(), getNormalBufferId(), true);
	                    }
	                    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,
	                            getNormalBufferId());
	                    GLES20.glVertexAttribPointer(shader.getNormalLocation(), 3,
	                            GLES20.GL_FLOAT, false, 0, 0);
	                } else {
	                    GLES20.glVertexAttribPointer(shader.getNormalLocation(), 3,
	                            GLES20.GL_FLOAT, false, 12,getNormalBuffer());
	                }
	                GLES20.glEnableVertexAttribArray(shader.getNormalLocation());
	            }
	            if (gridAlpha == 1) {
	                if (hasColor) {
	                    shader.setColor(4, 1, colorR, colorG, colorB);
	                } else {
	                    shader.setUseColor(3);
	                }
	            } else {
	                // Below full alpha the color is premultiplied, e.g. alpha 0.5 with red 1 sends
	                // 0.5 for both; without a color, all four channels carry the alpha.
	                if (hasColor) {
	                    shader.setColor(4, gridAlpha, gridAlpha * colorR, gridAlpha * colorG,
	                            gridAlpha * colorB);
	                } else {
	                    shader.setColor(2, gridAlpha, gridAlpha, gridAlpha, gridAlpha);
	                }
	            }

	            // Depth mode -2 leaves the test alone, -1 follows whether lighting is initialized,
	            // 0 only turns it on with lighting, and 1 only turns it off without lighting.
	            int depthMask = shader.getDepthTestMode();
	            if (depthMask != -2) {
	                if (depthMask == -1) {
	                    shader.setDepthTest(LightSetup.isInitialized());
	                } else {
	                    if (LightSetup.isInitialized()) {
	                        if (depthMask == 0) {
	                            shader.setDepthTest(true);
	                        }
	                    } else {
	                        if (depthMask == 1) {
	                            shader.setDepthTest(false);
	                        }
	                    }
	                }
	            }

	            // Blend modes -2 and 1 leave blending as it is; any other value turns it on.
	            int blendMask = shader.getBlendMode();
	            if (blendMask != -2) {
	                if (blendMask != 1) {
	                    shader.setBlending(true);
	                }
	            }
	        } else {
	            if (gridAlpha == 1) {
	                if (hasColor) {
	                    shader.setColor(4, 1, colorR, colorG, colorB);
	                } else {
	                    // Without a color, opaque white is sent here instead of the setUseColor(3)
	                    // used in the branch above.
	                    shader.setColor(2, 1, 1, 1, 1);
	                }
	            } else {
	                if (hasColor) {
	                    shader.setColor(4, gridAlpha, gridAlpha * colorR, gridAlpha
	                            * colorG, gridAlpha * colorB);
	                } else {
	                    shader.setColor(2, gridAlpha, gridAlpha, gridAlpha, gridAlpha);
	                }
	            }
	        }
	    }

	@Override
	public void drawTexture(int texId) {
		// Texture id 0 draws nothing.
		if(texId==0)return;
		ShaderProgram shader=ShaderManager.getCurrent();
		if(shader==null||!shader.isLinked())return;
		dispatchShaderParam();
		// Read again after dispatchShaderParam, so the attribute locations below come from
		// whatever program is current at that point.
		shader=ShaderManager.getCurrent();
		int posHandle=shader.getPositionLocation();
		int texCodHandle=shader.getTexCoordLocation();
		if (isCanBufferVbo()) {
			if (getVertexBufferId() == 0) {
				setVertexBufferId(genBufferId());
				updateBufferVBO(getVerticsBuffer(), getVertexBufferId(), true);
			} else if (gridResized) {
				updateBufferVBO(getVerticsBuffer(), getVertexBufferId(), true);
			}
			if(isNeedUpdateVerBufferVbo()){
				updateBufferVBO(getVerticsBuffer(), getVertexBufferId(), false);
				setNeedUpdateVerBufferVbo(false);
			}
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, getVertexBufferId());
			GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT, false, 0, 0);
		}else
			GLES20.glVertexAttribPointer(posHandle, 3, GLES20.GL_FLOAT, false, 12, getVerticsBuffer());

		if (isCanBufferVbo()) {
			if (getTextcoordBufferid() == 0) {
				setTextcoordBufferid(genBufferId());
				updateBufferVBO(getTextCoordBuffer(), getTextcoordBufferid(), true);
			} else if (gridResized) {
				updateBufferVBO(getTextCoordBuffer(), getTextcoordBufferid(), true);
			}
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, getTextcoordBufferid());
			GLES20.glVertexAttribPointer(texCodHandle, 2, GLES20.GL_FLOAT, false, 0, 0);
		}else
			GLES20.glVertexAttribPointer(texCodHandle, 2, GLES20.GL_FLOAT, false,  8, getTextCoordBuffer());
		
		// The texture is bound on unit 0.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glEnableVertexAttribArray(posHandle);
		GLES20.glEnableVertexAttribArray(texCodHandle);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);

		if (isCanBufferVbo()) {
			if (getVertexIndexBuffeId() == 0) {
				int indexBufferId= genBufferId();
				setVertexIndexBuffeId(indexBufferId);
				updateBufferVBO(indexBuffer, indexBufferId, true);
			} else if (gridResized) {
				updateBufferVBO(indexBuffer, getVertexIndexBuffeId(), true);
			}
			// Cleared only after vertices, coordinates and indices have all been refreshed;
			// clearing it earlier would leave the later buffers stale.
			gridResized = false;
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, getVertexIndexBuffeId());
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, 0);
		}else
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, indexBuffer);

		GLES20.glDisableVertexAttribArray(posHandle);
		GLES20.glDisableVertexAttribArray(texCodHandle);
		// Unbinding lets later client-side attribute pointers and element draws be read as memory
		// pointers instead of buffer offsets.
		if (isCanBufferVbo()) {
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
		}
	 }
}
