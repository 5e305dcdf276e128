/*
 * Holds an eight-vertex slab the size of the screen and draws one of its four quad faces with a
 * given texture using the current shader. buildGeometry must run first: it fills the vertices,
 * splits them into per-face arrays, and prepares the index buffer and texture coordinates.
 * PageFlip then edits texCoords, uploads them with updateTextCoordBuffer and calls
 * drawTexturedFace, which copies that face's corners into one reused buffer.
 */
package com.norbelor.scene3d.animation2;

import android.opengl.GLES20;

import com.nio.BufferUtils;
import com.bravotix.ShaderManager;
import com.bravotix.ShaderProgram;
import com.gl.engine.view.GLBaseView;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

class PageMesh extends GLBaseView{
	
	ShortBuffer indexBuffer ;
	FloatBuffer faceBuffer ;
	float[][] faceVertices;
	float[] defaultTexCoords ,texCoords;
	final PageFlip owner;


	PageMesh(PageFlip pageFlip) {
        super();
        owner = pageFlip;
    }

	/**
	 * Builds two quads, the front at z and the back at z - depth, each ordered top-left,
	 * top-right, bottom-left, bottom-right, with the bottom h below t.
	 */
	void buildGeometry(float l, float t, float z, float w, float h, float depth ) {
		
		float[] vertics = this.getVertics();
		if(vertics == null){
			vertics = new float[24];
			setVertices(vertics);
			setVertexCount(vertics.length / 3);
			
		}
		//front
		vertics[0] = l;  vertics[1] = t;   vertics[2] = z; 
		
		vertics[3] = vertics[0] + w;  vertics[4] = vertics[1];   vertics[5] = vertics[2]; 
		vertics[6] = vertics[0];  vertics[7] = vertics[1] - h;   vertics[8] = vertics[2]; 
		vertics[9] = vertics[3];  vertics[10] = vertics[7];   vertics[11] = vertics[2]; 
		
		//behind
		
		vertics[12] = l;  vertics[13] = t;   vertics[14] = z - depth; 
		
		vertics[15] = vertics[12] + w;  vertics[16] = vertics[13];   vertics[17] = vertics[14]; 
		vertics[18] = vertics[12];  vertics[19] = vertics[13] - h;   vertics[20] = vertics[14]; 
		vertics[21] = vertics[15];  vertics[22] = vertics[19];   vertics[23] = vertics[14]; 
		
		
		
		faceVertices = new float[4][12];
		
		// Faces are 0 front, 1 back with its corners swapped left to right, 2 the left edge
		// joining back and front at x = l, and 3 the right edge.
		copyFaceVertices(0, new int[]{0,1, 2,3});
		
		copyFaceVertices(1, new int[]{5,4, 7,6});
		
		copyFaceVertices(2, new int[]{4,0, 6,2});
		
	
		
		copyFaceVertices(3, new int[]{1,5, 3,7});

		
		// Two triangles per face over its four corners: (TL, BL, TR) and (TR, BL, BR).
		short[] indices = new short[]{0,2,1, 1, 2, 3};
		
		indexBuffer = BufferUtils.createShortBuffer(indices);

		 defaultTexCoords = new float[]{0, 0, 1, 0, 
				0, 1, 1, 1 };
		 
		 this.updateTextCoordBuffer(defaultTexCoords);
		 
		 // A working copy that PageFlip overwrites, while defaultTexCoords keeps the full 0..1
		 // mapping.
		 texCoords = new float[]{0, 0, 1, 0, 
					0, 1, 1, 1 };
			
	}
	/**
	 * Copies three floats per listed vertex, in order, into the face's 12-float array.
	 */
	private void copyFaceVertices(int face,int[] indices) {
		float vertics[] = getVertics();
		int destPos = 0;
		for(int i = 0; i < indices.length;i++){
			
			System.arraycopy(vertics, indices[i]* 3, faceVertices[face],destPos, 3);
			destPos+=3;
		}
		
		
	}
	
	/**
	 * The buffer is created from the first face uploaded and refilled for later faces, with
	 * position reset to 0 so the attribute pointer reads from the start.
	 */
	void uploadFace(int faceIndex){
		if(this.faceVertices != null){
			if(this.faceBuffer == null){
				this.faceBuffer = BufferUtils.createFloatBuffer(faceVertices[faceIndex]);
			}else{
				faceBuffer.put(faceVertices[faceIndex]);
				faceBuffer.position(0);
			}
		}
	}
	/**
	 * Returns the front top-left corner's coordinate, or 0 before buildGeometry; getTop and getZ
	 * work the same way.
	 */
	@Override
	public float getLeft(){
		float[] vertics = this.getVertics();
		return vertics == null ? 0 : vertics[0];
		
	}
	@Override
	public float getTop(){
		float[] vertics = this.getVertics();
		return vertics == null ? 0 : vertics[1];
		
	}
	@Override
	public float getZ(){
		float[] vertics = this.getVertics();
		return vertics == null ? 0 : vertics[2];
		
	}
	/**
	 * Draws nothing for texture 0, an index outside 0..3, or when no linked shader is current;
	 * needs buildGeometry first, since indexBuffer and faceVertices come from it.
	 */
	void drawTexturedFace(int faceIndex, int textureId) {
		if(textureId != 0 && faceIndex >=0 && faceIndex < 4){
		
			ShaderProgram shader = ShaderManager.getCurrent();
			if(shader == null || !shader.isLinked()){
				return;
			}
			uploadFace(faceIndex);
			
			
			int positionHandle = shader.getPositionLocation();
			int texCoordHandle = shader.getTexCoordLocation();
			
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glEnableVertexAttribArray(positionHandle);
			GLES20.glEnableVertexAttribArray(texCoordHandle);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
			
			GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 3 * 4, faceBuffer);
			GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 2 * 4,  this.getTextCoordBuffer());
			
			// Six indices over the four face vertices uploaded above.
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
			GLES20.glDisableVertexAttribArray(positionHandle);
			GLES20.glDisableVertexAttribArray(texCoordHandle);
		
		}
	}
	
}
