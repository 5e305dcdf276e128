/*
 * Draws a vertical gradient as a triangle strip. layoutColors converts a pixel rectangle to GL
 * units and builds two vertices per color, one at each side of a row, with matching RGBA entries
 * and a sequential index list. On each draw, drawBegin switches to the vertex-color shader.
 * drawSelf then binds positions and colors, through buffer objects created on first use when VBOs
 * are allowed and otherwise straight from client memory, draws the strip and resets the blend
 * function. drawEnd disables the color attribute and hands shader selection back to the pool, so
 * layout must run before the first draw and the three draw steps must come in that order.
 */
package com.c.a.f.shape;

import android.annotation.SuppressLint;
import android.opengl.GLES20;

import com.gl.engine.view.GLBaseView;
import com.zenveza.ColorUtil;
import com.nio.BufferUtils;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.bravotix.ShaderProgram;
import com.bravotix.VertexColorShader;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Gradient strip whose vertices each carry a color, drawn with VertexColorShader. Alpha is kept in
 * meshAlpha and applied on top of the vertex colors.
 */
@SuppressLint("NewApi")
public class ColorMesh extends GLBaseView {
	ShortBuffer indexBuffer;
	FloatBuffer colorBuffer;
	/**
	 * Buffer object name for the colors; 0 until the first VBO draw creates it, and queued for
	 * deletion in onDestroy.
	 */
	int colorBufferId;
	/**
	 * Size in GL units, read by buildColorStrip for row spacing and strip width; width and height
	 * hold the same size rounded to pixels.
	 */
	float widthUnit, heightUnit;
	int width, height;
	/**
	 * Number of strip vertices, twice the color count, used as the draw count on both drawing
	 * paths.
	 */
	int indexCount;
	final float baseAlpha = 0f;
	/**
	 * Kept within 0..1 by setAlpha; exactly 1 selects the plain vertex-color mode in
	 * dispatchShaderParam.
	 */
	float meshAlpha = 1.0f;
    String colorShaderName;
	
	public ColorMesh() {
		super();
        setCanTouch(false);
        colorShaderName = VertexColorShader.class.getName();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (isCanBufferVbo())
			GlMatrixManager.queueBufferDeletion(colorBufferId);
		if (indexBuffer != null)
			indexBuffer.clear();
		if (colorBuffer != null)
			colorBuffer.clear();
	}

	@Override
	public void setAlpha(float a) {
		// A value of 1.3 is stored as 1 and -0.2 as 0.
		if (a < 0) {
			a = 0;
		} else if (a > 1) {
			a = 1;
		}
		this.meshAlpha = a;
	}

	@Override
	public float getAlpha() {
		return meshAlpha;
	}

	@Override
	public float getLeft() {
		// The first vertex is the top-left corner written by buildColorStrip, so left, top and
		// depth read straight from it; 0 before any layout.
		float[] v = getVertics();
		return v == null ? 0 : v[0];
	}

	@Override
	public float getTop() {
		float[] v = getVertics();
		return v == null ? 0 : v[1];
	}

	@Override
	public float getZ() {
		float[] v = getVertics();
		return v == null ? 0 : v[2];
	}

	@Override
	public float getWidth() {
		return width;
	}

	@Override
	public void setWidth(int w) {
		width = w;
	}

	@Override
	public float getHeight() {
		return height;
	}

	@Override
	public void setHeight(int h) {
		height = h;
	}

	@Override
	public float getHeightUnit() {
		return heightUnit;
	}

	@Override
	public void setHeightUnit(float h) {
		heightUnit = h;
	}

	@Override
	public float getWidthUnit() {
		return widthUnit;
	}

	@Override
	public void setWidthUnit(float w) {
		widthUnit = w;
	}

	// builds a vertical strip with two vertices (left, right) per color
	private void buildColorStrip(float x, float y,
			int[] colors, float z) {
		int stripVertexCount=colors.length*2;
		float []colorData=new float[stripVertexCount*4];
		float []vertexData=new float[stripVertexCount*3];
		// Rows are spread evenly from y down to y - heightUnit: with three colors and a height of
		// 0.6, the spacing is 0.6 / 2 = 0.3 and rows sit at y, y-0.3 and y-0.6.
		float rowSpacing=getHeightUnit()/(colors.length-1);
		float stripWidth=getWidthUnit();
		// Per color row, j advances by two xyz vertices (6 floats) and k by two RGBA colors (8
		// floats).
		for(int i=0,j=0,k=0;i<colors.length;i++,j+=6,k+=8){
			vertexData[j+0]=x;
			vertexData[j+1]=y;
			vertexData[j+2]=0+z;
			vertexData[j+3]=x+stripWidth;
			vertexData[j+4]=y;
			vertexData[j+5]=0+z;
			// GL y grows upward, so each following row is placed lower.
			y-=rowSpacing;
			ColorUtil.writeColor(colorData, k, colors[i]);
			ColorUtil.writeColor(colorData, k+4, colors[i]);
		}
		short []indices=new short[stripVertexCount];
		// The indices count 0..n-1, so the strip pairs neighbouring rows into two triangles per
		// band; three colors give six vertices and four triangles.
		for(short i=0;i<indices.length;i++)
			indices[i]=i;
		this.indexCount=stripVertexCount;
		indexBuffer=BufferUtils.createShortBuffer(indices);
		// colorBuffer is replaced here; dispatchShaderParam uploads it into a VBO only while
		// colorBufferId is still 0.
		colorBuffer=BufferUtils.createFloatBuffer(colorData);
		setVertices(vertexData);
		setVertexCount(stripVertexCount);
		updateVerticsBuffer();
	}

	public void layoutColors(float left, float top, float w, float h, 
			int[] colors) {
		layoutColorsOffset(left, top, w, h, colors, 0);
	}
	
	public void layoutColorsOffset(float left, float top, float w, float h, 
			int[] colors, float baseZ) {
		// Inputs are pixels; Camera converts the corner and size to GL units, and the rounded
		// pixel size is kept for getWidth and getHeight.
		float x = Camera.toGlX(left);
		float y = Camera.toGlY(top);
		float dw = Camera.pixelsToGl(w);
		float dh = Camera.pixelsToGl(h);
		int pw = Math.round(w);
		int ph = Math.round(h);
		setWidthUnit(dw);
		setHeightUnit(dh);
		setWidth(pw);
		setHeight(ph);
		buildColorStrip(x, y,colors, baseZ);
	}

	@Override
	public void dispatchShaderParam() {
		ShaderProgram shader = ShaderManager.getCurrent();
		int position = shader.getPositionLocation();
		if (isCanBufferVbo()) {
			if (getVertexBufferId() == 0) {
				setVertexBufferId(genBufferId());
				updateBufferVBO(getVerticsBuffer(), getVertexBufferId(), true);
			}
			// After the first upload, vertices are sent again only when the update flag is set.
			if (isNeedUpdateVerBufferVbo()) {
				updateBufferVBO(getVerticsBuffer(), getVertexBufferId(), false);
				setNeedUpdateVerBufferVbo(false);
			}
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, getVertexBufferId());
			// With a buffer bound, the last argument is a byte offset of 0 into it, not a pointer.
			GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT,
					false, 0, 0);
		} else {
			GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT,
					false, 12, getVerticsBuffer());
		}
		GLES20.glEnableVertexAttribArray(position);
		
		// The color attribute is looked up by name in the current shader, which drawBegin
		// selected.
		int hColor=shader.getAttribLocation("aColor");
		GLES20.glEnableVertexAttribArray(hColor);
		if (isCanBufferVbo()) {
			if (colorBufferId == 0) {
				colorBufferId = genBufferId();
				updateBufferVBO(colorBuffer, colorBufferId, true);
			}
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, colorBufferId);
			GLES20.glVertexAttribPointer(hColor, 4, GLES20.GL_FLOAT,
					false, 0, 0);
		} else {
			// The stride 4<<2 is 16 bytes, one RGBA quadruple of floats per vertex.
			GLES20.glVertexAttribPointer(hColor, 4, GLES20.GL_FLOAT,
					false, 4<<2, colorBuffer);
		}
		// At alpha 1 the vertex colors are used as they are. Otherwise meshAlpha is passed with
		// white.
		if(meshAlpha==1.0f)
			shader.setUseColor(1);
		else
			shader.setColor(2, this.meshAlpha, 1, 1, 1);
	}
	
	@Override
	public void drawBegin() {
		super.drawBegin();
		// The current shader is released before this mesh's shader is selected by class name.
		ShaderManager.recycle();  
		ShaderManager.useByName(colorShaderName);
	}
	
	@Override
	public void drawSelf() {
		super.drawSelf();
		ShaderProgram shader = ShaderManager.getCurrent();
		// Nothing is drawn if the vertex-color shader is missing or not linked.
		if(shader==null || !shader.isLinked())
			return;
		// Source-alpha blending is set for the strip and changed to GL_ONE, GL_ONE_MINUS_SRC_ALPHA
		// at the end, so the draw always leaves that blend state behind.
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		dispatchShaderParam();
		if (isCanBufferVbo()) {
			if (getVertexIndexBuffeId() == 0) {
				int indexBufferId = genBufferId();
				setVertexIndexBuffeId(indexBufferId);
				updateBufferVBO(indexBuffer, indexBufferId, true);
			}
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER,
					getVertexIndexBuffeId());
			GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, indexCount,
					GLES20.GL_UNSIGNED_SHORT, 0);
		} else {
			// Without VBOs the strip is drawn in plain vertex order, matching the sequential index
			// list.
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, indexCount);
		}
		GLES20.glDisableVertexAttribArray(shader.getPositionLocation());
		if (isCanBufferVbo()) {
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
		}
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	}
	
	@Override
	public void drawEnd() {
		super.drawEnd();
		// The color attribute enabled in dispatchShaderParam is disabled here rather than in
		// drawSelf, so drawEnd has to run while the same shader is still current.
		GLES20.glDisableVertexAttribArray(ShaderManager.getCurrent().getAttribLocation("aColor"));
        ShaderManager.selectPooledShader();

	}
}
