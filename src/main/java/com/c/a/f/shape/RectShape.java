/*
 * Draws one flat, untextured rectangle with OpenGL ES 2.0, either filled or as an outline. layout
 * turns a pixel rectangle into GL units through Camera. buildVertices then stores four corners
 * plus two index orders, one for each draw mode, and setDrawMode and updateIndexBuffer choose
 * which order fills the shared index buffer. drawSelf needs a linked shader to be current in
 * ShaderManager. It either uploads vertices and indices to buffer objects, on first use or when
 * they are marked stale, or points GL at client-side buffers, and then draws. Nothing is built
 * until layout runs: until then the index arrays, the index buffer and the vertices stay null.
 */
package com.c.a.f.shape;

import android.annotation.SuppressLint;
import android.opengl.GLES20;

import com.nio.BufferUtils;
import com.zenveza.ColorUtil;
import com.lannonia.Camera;
import com.bravotix.ShaderManager;
import com.bravotix.ShaderProgram;
import com.gl.engine.view.GLBaseView;

import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint("NewApi")
public class RectShape extends GLBaseView {
    /**
     * Set whenever updateIndexBuffer rewrites indexBuffer; the buffer-object path of drawSelf
     * re-uploads the indices and then clears it.
     */
    private boolean indexDirty;
    /**
     * Size in pixels, rounded from the layout arguments; widthUnit and heightUnit hold the same
     * size in GL units, and only those unit values shape the vertices.
     */
    private int width;
    private int height;
    /**
     * Multiplies the color alpha at draw time; setAlpha keeps it within 0 to 1.
     */
    private float shapeAlpha = 1.0f;
    /**
     * Stored as red, green, blue, alpha at indices 0 to 3, even though setColorRGBA takes alpha
     * first.
     */
    private float[] color = new float[4];
    private float lineWidth = 1.0f;

    private float widthUnit;

    private float heightUnit;
    /**
     * Depth written into all four corners by buildVertices; apart from its initial value, only
     * copyTo assigns it in this class.
     */
    private float z = 0;
  

    // 0 draws the outline as a line loop, any other value fills the rect as a triangle strip
    private int drawMode = 1;
    /**
     * Corner order for the filled strip, while lineIndices walks the outline; both are created by
     * buildVertices and shared by reference with shapes filled by copyTo.
     */
    private short[] triangleIndices;
    private short[] lineIndices;
    /**
     * Is 4 once laid out; used as the element count in both draw modes and as the vertex count for
     * the client-side strip draw.
     */
    private int indexCount;
    private ShortBuffer indexBuffer;
  
    public RectShape() {
        super();
        setCanTouch(false);
    }

    /**
     * Registers the new shape as a child of parent when one is given; the no-argument constructor,
     * and so clone, skip that registration.
     */
    public RectShape(FboViewGroup parent) {
        super();
        setCanTouch(false);
        this.parent = parent;
        if (this.parent != null) {
            this.parent.addChild(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // ShortBuffer.clear only resets position and limit; it neither frees nor zeroes the
        // contents.
        if (this.indexBuffer != null) {
            this.indexBuffer.clear();
        }
     
    }

    @Override
    public RectShape clone() {
        // The copy comes from the no-argument constructor, so copyTo sets its parent field without
        // addChild ever being called on that parent.
        RectShape o = new RectShape();
        copyTo(o);
        return o;
    }

    /**
     * Makes dst draw the same rectangle. drawMode is assigned before updateIndexBuffer, so dst's
     * index buffer is filled from the matching order. The index arrays are shared by reference,
     * while color and vertices get arrays owned by dst.
     */
    public void copyTo(RectShape dst) {
        dst.parent = this.parent;
        dst.widthUnit = this.widthUnit;
        dst.heightUnit = this.heightUnit;
        dst.width = this.width;
        dst.height = this.height;
        dst.shapeAlpha = this.shapeAlpha;
        dst.shaderName = shaderName;
        dst.indexCount = indexCount;
        dst.triangleIndices = triangleIndices;
        dst.lineIndices = lineIndices;
        dst.drawMode = drawMode;
        dst.updateIndexBuffer();
        dst.z = this.z;
        dst.lineWidth = lineWidth;
        // A fresh array keeps later color changes on either shape from reaching the other.
        dst.color = new float[4];
        System.arraycopy(this.color, 0, dst.color, 0, 4);
        dst.setCanTouch(canTouch);
        float[] vertics = getVertics();
        if (vertics != null) {
            float[] newVertics = dst.getVertics();
            // A destination array of the same length is overwritten in place; otherwise it and its
            // buffer are replaced by a new array of the right size.
            if (newVertics == null || newVertics.length != vertics.length) {
                dst.setVertices(null);
                dst.setVerticsBuffer(null);
                newVertics = new float[vertics.length];
                dst.setVertices(newVertics);
            }
            System.arraycopy(vertics, 0, newVertics, 0, vertics.length);
        }
        dst.setVertexCount(getVertexCount());
        dst.updateVerticsBuffer();
        dst.updateBoundingBox();
        // A destination that already owns a vertex buffer object is flagged so its next draw
        // re-uploads the copied corners.
        if (ALLOW_FBO && dst.getVertexBufferId() != 0) {
            dst.setNeedUpdateVerBufferVbo(true);
        }
        dst.setWhat(getWhat());
        dst.setTag(getTag());
    }

    @Override
    public void setColorARGB(int color) {
    	ColorUtil.setColor(this.color, color);
    }

    @Override
    public void setColorRGB(float r, float g, float b) {
    	 setColorRGBA(1, r, g, b);
    }

    /**
     * Parameters arrive alpha first but are stored in RGBA order, e.g. (0.5, 1, 0, 0) gives color
     * {1, 0, 0, 0.5}.
     */
    public void setColorRGBA(float a, float r, float g, float b) {
    	this.color[3] = a;
        this.color[0] = r;
        this.color[1] = g;
        this.color[2] = b;
      
    }

    @Override
    public void setAlpha(float a) {
    	// Clamps into 0..1, e.g. 1.4 becomes 1 and -0.2 becomes 0.
    	if (a < 0) {
            a = 0;
        } else if (a > 1) {
            a = 1;
        }
        this.shapeAlpha = a;
    }

    @Override
    public float getAlpha() {
        return shapeAlpha;
    }

    @Override
    public float getLeft() {
        // The first vertex is the top-left corner in GL units, so left, top and z read its x, y
        // and z; all three give 0 before layout.
        float[] lefttop = getVertics();
        return lefttop == null ? 0 : lefttop[0];
    }

    @Override
    public float getTop() {
        float[] lefttop = getVertics();
        return lefttop == null ? 0 : lefttop[1];
    }

    @Override
    public float getZ() {
        float[] lefttop = getVertics();
        return lefttop == null ? 0 : lefttop[2];
    }

    @Override
    public float getWidth() {
        return this.width;
    }

    @Override
    public void setWidth(int w) {
        width = w;

    }

    @Override
    public float getHeight() {
        return this.height;
    }

    @Override
    public void setHeight(int h) {
        this.height = h;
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
    public void setWidthUnit(float w) {
        this.widthUnit = w;
    }

    /**
     * Corners go top-left, top-right, bottom-left, bottom-right, with the bottom edge at top minus
     * heightUnit. Example: left -1, top 1, widthUnit 0.5, heightUnit 0.25 gives (-1,1), (-0.5,1),
     * (-1,0.75), (-0.5,0.75).
     */
    private void buildVertices(float left,float top) {
        float[] vertex = new float[4 * 3];

        vertex[0] = left;
        vertex[1] = top;
        vertex[2] = z;

        vertex[3] = vertex[0] + widthUnit;
        vertex[4] = vertex[1];
        vertex[5] = vertex[2];

        vertex[6] = vertex[0];
        vertex[7] = vertex[1] - heightUnit;
        vertex[8] = vertex[2];

        vertex[9] = vertex[3];
        vertex[10] = vertex[7];
        vertex[11] = vertex[2];

        // 0,1,2,3 as a triangle strip gives two triangles covering the rect; 0,1,3,2 visits the
        // corners around the edge for a line loop.
        triangleIndices = new short[]{0, 1, 2, 3};
        lineIndices = new short[]{0, 1, 3, 2};
        indexCount = 4;
        // setDrawMode leaves the buffer alone when the mode is unchanged, so updateIndexBuffer is
        // called directly to fill it from the arrays just built.
        setDrawMode(this.drawMode);
        updateIndexBuffer();

        setVertices(vertex);
        this.updateBoundingBox();
        setVertexCount(4);
        updateVerticsBuffer();

        // An existing vertex buffer object would otherwise keep the old corners.
        if (isCanBufferVbo()&&getVertexBufferId() != 0) {
            setNeedUpdateVerBufferVbo(true);
        }
    }

    @Override
    public void layout(float x, float y, float w, float h) {
        float left = Camera.toGlX(x);
        float top = Camera.toGlY(y);
        this.widthUnit = Camera.pixelsToGl(w);
        this.heightUnit = Camera.pixelsToGl(h);
        this.width=Math.round(w);
        this.height=Math.round(h);
        buildVertices(left,top);
    }
  
    @Override
	public void dispatchShaderParam() {
	}

	@Override
    public void drawSelf() {
        copyModelMatrix();
        ShaderProgram shader = ShaderManager.getCurrent();
        if(shader==null||!shader.isLinked())return;
        // Straight-alpha blending is used for this draw, because only alpha is scaled by shapeAlpha
        // and RGB is left as is. The blend function is reset at the end of the method.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		dispatchShaderParam();
        int textureUnit = shader.getTextureUnit();
        boolean useMeshShader=false;
        // A texture unit of 0 or below gets the special parameters; a positive unit other than 5
        // swaps in the simple shader for this draw and sets useMeshShader, so the pooled shader is
        // selected again at the end.
        if (textureUnit <= 0) {
        	dispatchSpecialShaderParam(textureUnit,shader);
        } else {
            if (textureUnit != 5) {
            	useMeshShader=true;
            	ShaderManager.recycle();
            	ShaderManager.useSimpleShader();
            	shader=ShaderManager.getCurrent();
            } 
        }

        // Final alpha is color alpha times shapeAlpha, e.g. 0.5 × 0.5 = 0.25.
        shader.setColor(4, color[3] * shapeAlpha, color[0], color[1], color[2]);
        
        int posHandle=shader.getPositionLocation();
        GLES20.glEnableVertexAttribArray(posHandle);

        if (isCanBufferVbo()) {
            // Buffer objects are created on the first draw; after that, vertices are re-uploaded
            // only when flagged by buildVertices or copyTo, and indices only while indexDirty is
            // set.
            if (getVertexBufferId() == 0) {
                setVertexBufferId(genBufferId());
                updateBufferVBO(getVerticsBuffer(), getVertexBufferId(), true);
            } else if (isNeedUpdateVerBufferVbo()) {
                updateBufferVBO(getVerticsBuffer(), getVertexBufferId(), false);
                setNeedUpdateVerBufferVbo(false);
            }

            if (getVertexIndexBuffeId() == 0) {
                int indexBufferId= genBufferId();
                setVertexIndexBuffeId(indexBufferId);
                updateBufferVBO(indexBuffer, indexBufferId, true);
            }else if (indexDirty){
                updateBufferVBO(indexBuffer, getVertexIndexBuffeId(), false);
                indexDirty =false;
            }

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId);

            GLES20.glVertexAttribPointer(posHandle, 3,
                    GLES20.GL_FLOAT, false, 0, 0);
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, getVertexIndexBuffeId());
            // Mode 0 draws the outline with lineWidth, and smoothing is on only for this call.
            if (drawMode == 0) {
                GLES20.glEnable(GL10.GL_LINE_SMOOTH);
                GLES20.glEnable(GL10.GL_POINT_SMOOTH);
                GLES20.glLineWidth(lineWidth);
                GLES20.glDrawElements(GLES20.GL_LINE_LOOP, indexCount, GLES20.GL_UNSIGNED_SHORT, 0);
                GLES20.glDisable(GL10.GL_LINE_SMOOTH);
                GLES20.glDisable(GL10.GL_POINT_SMOOTH);
            } else {
                GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, indexCount, GLES20.GL_UNSIGNED_SHORT, 0);
            }
            // Unbinding lets later glVertexAttribPointer and glDrawElements calls take client
            // memory pointers again instead of offsets into these buffers.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        } else {
            // Client-side path: stride 12 is three floats per vertex.
            GLES20.glVertexAttribPointer(posHandle, 3,
                    GLES20.GL_FLOAT, false, 12, getVerticsBuffer());
            if (drawMode == 0) {
                GLES20.glLineWidth(lineWidth);
                GLES20.glEnable(GL10.GL_LINE_SMOOTH);
                GLES20.glEnable(GL10.GL_POINT_SMOOTH);
                GLES20.glDrawElements(GLES20.GL_LINE_LOOP, indexCount,
                        GLES20.GL_UNSIGNED_SHORT, indexBuffer);
                GLES20.glDisable(GL10.GL_LINE_SMOOTH);
                GLES20.glDisable(GL10.GL_POINT_SMOOTH);
            } else {
                // The strip indices are 0,1,2,3 in order, so drawing the first indexCount vertices
                // directly gives the same strip without the index buffer.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0,
                        indexCount);
            }
        }

        GLES20.glDisableVertexAttribArray(posHandle);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        
        // Restores the pooled shader only when the simple shader was swapped in above.
        if(useMeshShader){
        	ShaderManager.selectPooledShader();
        }
    }

    /**
     * Does nothing when the mode is already current; otherwise it refills the index buffer. Before
     * layout the index arrays are null, and buildVertices applies the stored mode later.
     */
    public void setDrawMode(int drawMode2) {
        if (this.drawMode != drawMode2) {
            this.drawMode = drawMode2;
            updateIndexBuffer();
        }
    }

    /**
     * Fills indexBuffer from lineIndices for mode 0 and from triangleIndices otherwise; the buffer
     * is allocated once and later passed to BufferUtils.fill. Both arrays hold four entries, so
     * its size does not change.
     */
    private void updateIndexBuffer() {
        if (lineIndices == null || triangleIndices == null) {
            return;
        }
        if (this.drawMode == 0) {
            if (indexBuffer == null) {
                indexBuffer = BufferUtils.createShortBuffer(lineIndices);
            } else {
                BufferUtils.fill(indexBuffer, lineIndices);
            }
            indexDirty =true;
        } else {
            if (indexBuffer == null) {
                indexBuffer = BufferUtils.createShortBuffer(triangleIndices);
            } else {
                BufferUtils.fill(indexBuffer, triangleIndices);
            }
            indexDirty =true;
        }
    }
}
