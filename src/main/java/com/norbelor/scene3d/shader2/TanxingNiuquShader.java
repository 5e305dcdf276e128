/*
 * Picks one of two vertex shader variants by device model and feeds the same nine animation values
 * to whichever one is loaded. On matched models the values go into one uniform array, uP; on all
 * others each value becomes a constant attribute. isNexus is set in loadSources and must be set
 * before bindLocations and setVertexData run, since both branch on it.
 */
package com.norbelor.scene3d.shader2;

import android.opengl.GLES20;
import android.os.Build;

import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderUtil;
import com.bravotix.SimpleColorShader2;

public class TanxingNiuquShader extends SimpleColorShader2{
	private int uPLoc = -1;
	private int cxLoc = -1;
	private int czLoc = -1;
	
	private boolean isNexus;
	
	private int degreeLoc;
	
	private int lengthLoc = -1;
	private int posLoc = -1;
	private int axisLoc = -1;
	private int kLoc = -1;
	private int maxDegreeLoc = -1;
	private int startLoc = -1;
	
	public TanxingNiuquShader() {}
	
	@Override
	public void loadSources(){
		String model = Build.MODEL;
		// The check reads Build.MODEL, which fixes the variant for the life of the instance; both
		// variants share the fragment shader.
		isNexus = "Galaxy Nexus".equals(model) || model.contains("U9200");
		if(isNexus){
			vertexSource = ShaderUtil.loadShaderSource("shader/vert_tanxing_niuqu_nexus.sh",GlMatrixManager.appContext.getResources());
		}else{
			vertexSource = ShaderUtil.loadShaderSource("shader/vert_tanxing_niuqu.sh",GlMatrixManager.appContext.getResources());
		}
		fragmentSource = ShaderUtil.loadShaderSource("shader/frag_tanxing_slide.sh",GlMatrixManager.appContext.getResources());
	}
	
	@Override
	public void bindLocations(){
		int program = getProgramId();
		// Only the locations of the loaded variant are queried; the other set keeps its initial
		// values.
		if(isNexus){
			uPLoc = GLES20.glGetUniformLocation(program, "uP");
		}else{
			cxLoc = GLES20.glGetAttribLocation(program, "aCx");
			czLoc = GLES20.glGetAttribLocation(program, "aCz");
			degreeLoc = GLES20.glGetAttribLocation(program, "aDegree");
			lengthLoc = GLES20.glGetAttribLocation(program, "aLength");
			posLoc = GLES20.glGetAttribLocation(program, "aPos");
			axisLoc = GLES20.glGetAttribLocation(program, "aAxis");
			kLoc = GLES20.glGetAttribLocation(program, "aK");
			maxDegreeLoc = GLES20.glGetAttribLocation(program, "aMaxDegree");
			startLoc = GLES20.glGetAttribLocation(program, "aStart");
		}
		super.bindLocations();
	}
	
	@Override
	public int getAttribLocation(String name){
		return super.getAttribLocation(name);
	}
	
	@Override
	public void setVertexData(float... data) {
		// Requires exactly nine floats and a linked program. On the uniform path data[0..8] fill
		// uP; otherwise they map in order to aCx, aCz, aDegree, aLength, aPos, aAxis, aK,
		// aMaxDegree and aStart.
		if(data.length == 9){
			if(isLinked()){
				if(isNexus){
					GLES20.glUniform1fv(uPLoc, 9, data, 0);
				}else{
					GLES20.glVertexAttrib1f(cxLoc, data[0]);
					GLES20.glVertexAttrib1f(czLoc, data[1]);
					GLES20.glVertexAttrib1f(degreeLoc, data[2]);
					GLES20.glVertexAttrib1f(lengthLoc, data[3]);
					GLES20.glVertexAttrib1f(posLoc, data[4]);
					GLES20.glVertexAttrib1f(axisLoc, data[5]);
					GLES20.glVertexAttrib1f(kLoc, data[6]);
					GLES20.glVertexAttrib1f(maxDegreeLoc, data[7]);
					GLES20.glVertexAttrib1f(startLoc, data[8]);
				}
			}
		}
	}
	
	@Override
	public int getTextureUnit() {
		return 0;
	}
}
