/*
 * Draws a nine-patch bitmap as a grid mesh whose stretchable spans scale to a target size.
 * setBitmap parses the chunk and builds the grid boundaries, the triangle index buffer and the
 * texture coordinate buffer once. drawAndFlush then recomputes vertex positions for each requested
 * rectangle and copies them into the vertex buffer. drawAndFlush needs a prior setBitmap with a
 * valid chunk, because the boundary and vertex arrays are created only there; unload drops the
 * mesh arrays and buffers.
 */
package com.gl;

import android.graphics.Bitmap;
import android.graphics.NinePatch;

import com.engine.core.loader.BitmapLoader;
import com.nio.BufferUtils;
import com.lannonia.Camera;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A special texture class that allows rendering 9-patch images,
 * it requires the resource image to be a .9 image.
 */
public class NinePatchTexture extends Texture {
    private FloatBuffer vertexBuffer;
    private ShortBuffer indexBuffer;
    private FloatBuffer texCoordBuffer;

    private float[] vertexCoords;
    private float[] texCoords;
    private short[] indices;
    private int vertexCount, indexCount;

    /**
     * Grid boundaries in bitmap pixels: 0, then the divisions, then the bitmap width or height.
     */
    private int[] stretchXs, stretchYs;
    /**
     * Total stretchable pixels along each axis, summed over division pairs.
     */
    private float stretchWidth, stretchHeight;
    
    private boolean isNinePatchFlag;

    /**
     * A constructor of texture
     *
     * @param name texture name
     * @param resId resource id of the bitmap
     */
    public NinePatchTexture(String name, int resId) {
        super(name);
        this.resId = resId;
    }

    public int getIndexCount() {
        return indexCount;
    }

    public int getVertexCount() {
    	if (vertexCoords == null) {
			return 0;
		} else {
			return vertexCoords.length / 3;
		}
    }

    public FloatBuffer getTexCoordBuffer() {
        return texCoordBuffer;
    }

    public FloatBuffer getVertexBuffer() {
        return vertexBuffer;
    }

    public float[] getVertexCoords() {
    	float result[] = new float[vertexCoords.length];
    	System.arraycopy(vertexCoords, 0, result, 0, result.length);
        return result;
    }

    public ShortBuffer getIndexBuffer() {
        return indexBuffer;
    }
    
    /**
     * Loads texture into graphics memory
     *
     * @param gl
     * @return loading status
     */
    @Override
    public boolean load(GL10 gl) {
        if (getTextureId() == 0)
            return false;
        // retrieve bitmap or load from resources
        if (isBitmapMissing())
            setBitmap(BitmapLoader.loadResource(resId));
        // load bitmap
        uploadToTexture(gl, getTextureId(), !isKeepBitmap());
        return true;
    }
    
	@Override
	public void setBitmap(Bitmap bitmap) {
		// A null bitmap is ignored, keeping the previous bitmap and mesh.
		if (bitmap == null)
			return ;
		
		super.setBitmap(bitmap);
		
		byte[] chunk = bitmap.getNinePatchChunk();
		isNinePatchFlag = NinePatch.isNinePatchChunk(chunk);
		
		NinePatchChunk ninePatch = null;
		if (isNinePatchFlag) {
			ninePatch = NinePatchChunk.parse(chunk);
			if (isNinePatchFlag && ninePatch != null) {
				isNinePatchFlag = true;
			} else {
				isNinePatchFlag = false;
			}
		} 
		
		// For a plain bitmap the mesh fields keep whatever values they held before.
		if (!isNinePatchFlag)
			return ;
		stretchXs = ninePatch.xDivs;
        stretchYs = ninePatch.yDivs;
		
		// Example: xDivs {10, 20, 30, 40} gives stretchWidth 10 + 10 = 20.
		stretchWidth = 0;
        for (int i = 0; i < ninePatch.xDivs.length; i += 2)
        	stretchWidth += ninePatch.xDivs[i + 1] - ninePatch.xDivs[i];
        stretchHeight = 0;
        for (int i = 0; i < ninePatch.yDivs.length; i += 2)
        	stretchHeight += ninePatch.yDivs[i + 1] - ninePatch.yDivs[i];

        // Example: xDivs {10, 20} on a 50-pixel-wide bitmap gives stretchXs {0, 10, 20, 50}, which
        // is four boundaries and three spans.
        int stretchXCount = stretchXs.length + 2, stretchYCount = stretchYs.length + 2;
        stretchXs = new int[stretchXCount];
        System.arraycopy(ninePatch.xDivs, 0, stretchXs, 1, ninePatch.xDivs.length);
        stretchXs[stretchXCount - 1] = getWidth();

        stretchYs = new int[stretchYCount];
        stretchYs[stretchYCount - 1] = getHeight();
        System.arraycopy(ninePatch.yDivs, 0, stretchYs, 1, ninePatch.yDivs.length);

        vertexCount = stretchXCount * stretchYCount;
        vertexCoords = new float[vertexCount * 3];
        vertexBuffer = BufferUtils.createFloatBuffer(vertexCoords);

        // Each of the (4 - 1) * (4 - 1) = 9 cells of a 4 by 4 grid needs two triangles of three
        // indices, 54 in all.
        indexCount = (stretchXCount - 1) * (stretchYCount - 1) * 2 * 3;
        indices = new short[indexCount];
        int k = 0;
        // Cell (x, y) uses vertex offset = y * stretchXCount + x, the vertex one row down and the
        // one to its right; with stretchXCount 4, cell (0, 0) gives triangles 0, 4, 1 and 4, 1, 5.
        // Indices are shorts, so vertex numbers above 32767 wrap.
        for(short y=0; y<stretchYCount-1; y++) {
			int offset = y*stretchXCount;
			for(int x=0; x<stretchXCount-1; x++) {
				// two triangles per grid cell
				indices[k] = (short)offset;
				indices[k+1] = (short)(offset+stretchXCount);
				indices[k+2] = (short)(offset+1);
				indices[k+3] = indices[k+1];
				indices[k+4] = indices[k+2];
				indices[k+5] = (short)(indices[k+1]+1);
				k += 6;
				offset++;
			}            	
        }
        indexBuffer = BufferUtils.createShortBuffer(indices);

        // Texture coordinates are the boundaries divided by the bitmap size, row by row in the
        // same order as the vertices.
        texCoords = new float[vertexCount * 2];
        float w = getWidth(), h = getHeight();
        int c = 0;
        for(int i=0; i<stretchYCount; i++) {
        	float v = stretchYs[i] / h;
            for(int j=0; j<stretchXCount; j++) {
            	texCoords[c++] = stretchXs[j] / w;
            	texCoords[c++] = v;
            }
        }
        texCoordBuffer = BufferUtils.createFloatBuffer(texCoords);
	}
	
	public boolean isNinePatch() {
		return isNinePatchFlag;
	}

    public void draw(float x, float y, float z, float width, float height) {
    	drawAndFlush(x, y, z, width, height, true);
    }
    public void drawAndFlush(float x, float y, float z, float width, float height, boolean flush) {
        // size left for the stretchable areas
        float destStretchWidth = width - (getWidth() - stretchWidth);
        float destStretchHeight = height - (getHeight() - stretchHeight);
        
        // When the target is smaller than the fixed parts, the factor is 0, so stretchable spans
        // collapse and fixed spans keep their full size.
        float stretchFactorWidth = destStretchWidth > 0 ? destStretchWidth / stretchWidth : 0;
        float stretchFactorHeight = destStretchHeight > 0? destStretchHeight / stretchHeight : 0;
        
        int stretchXCount = stretchXs.length, stretchYCount = stretchYs.length;
        x = Camera.toGlX(x);
        y = Camera.toGlY(y);
        
        int c=0;
        for(short i=0; i<stretchYCount; i++) {
        	float x2 = x;
        	
        	for(int l=0; l<stretchXCount; l++) {
        		vertexCoords[c++] = x2;
	            vertexCoords[c++] = y;
	            vertexCoords[c++] = z;
        		
	            // Even spans, counted from boundary 0, are fixed and odd spans are stretched; with
	            // stretchXs {0, 10, 20, 50} the spans are 10 fixed, then 10 times the factor, then
	            // 30 fixed.
	            if (l < stretchXCount-1) {
	            	int stretchXDir = stretchXs[l+1]-stretchXs[l];
	            	if (l % 2 == 0)
	            		x2 += Camera.pixelsToGl(stretchXDir);
	            	else
	            		x2 += Camera.pixelsToGl(stretchXDir*stretchFactorWidth);
	            }
        	}
        	
        	if (i <stretchYCount-1) {
            	int stretchYDir = stretchYs[i+1]-stretchYs[i];
            	// The span height is subtracted, so each row of vertices lies below the previous
            	// one in GL units; even rows are fixed and odd rows stretched, as for columns.
            	if (i % 2 == 0)
            		y -= Camera.pixelsToGl(stretchYDir);
            	else
            		y -= Camera.pixelsToGl(stretchYDir*stretchFactorHeight);     		
            }
        }
        // With flush false only vertexCoords changes; vertexBuffer keeps the previous positions
        // until a later flushing call.
        if (flush) {
        	BufferUtils.fill(vertexBuffer, vertexCoords);
        }
    }
    
	@Override
	public void uploadBitmap(GL10 gl) {
		super.uploadBitmap(gl);
	}
	
	@Override
	public void unload() {
		super.unload();
		
		// After unload, drawAndFlush cannot run until setBitmap rebuilds the vertex array.
		indices = null;
		vertexCoords = null;
		if (vertexBuffer != null) {
			((Buffer) vertexBuffer).clear();
			vertexBuffer = null;
		}
		if (indexBuffer != null) {
			((Buffer) indexBuffer).clear();
			indexBuffer = null;
		}
		if (texCoordBuffer != null) {
			((Buffer) texCoordBuffer).clear();
			texCoordBuffer = null;
		}
	}
}
