/*
 * Animates a sprite by stepping through frames laid out side by side in one or more textures.
 * setFramesWithFilter loads one texture per file, then setFrameSequence gives each frame a texture
 * index and a UV rectangle that cuts its texture into equal strips, optionally in reverse order.
 * drawSelf uploads textures not yet loaded once per frame set, draws the current frame, and moves
 * to the next frame once 40 ms have passed, wrapping to the first. Copies share the frame tables
 * and retain each texture, matched by a release in onDestroy.
 */
package com.c.a.f.shape;

import com.gl.Texture;
import com.engine.core.loader.TextureLoader;

import java.util.Random;

/**
 * 动画精灵，需要提前生成好图片资源即可，该资源的图片要按顺序排列，比如1到5共5帧，
 * 绘制时时间到了之后就在此基础上转动uv即可。
 */
public class FlipbookSprite extends BitmapSprite {

	private Texture[] frames;
	/**
	 * frame index
	 */
	private short[] frameIndices;
	/**
	 * frame uv
	 */
	private float[][] frameUvs;
	/**
	 * Position in frameIndices and frameUvs, from 0 to frameTotal-1.
	 */
	private int currentFrame;
	private int frameTotal;
	/**
	 * Time in milliseconds of the last frame change, compared against System.currentTimeMillis().
	 */
	private long lastFrameTime;
	private int []frameCounts;
	private int orientation;
	private Texture currentTexture;

	/**
	 * Set when frames are replaced, so the next drawSelf uploads textures that are not loaded yet.
	 */
	private boolean dirty = true;

	@Override
	public FlipbookSprite clone() {
		FlipbookSprite sprite = new FlipbookSprite();
		copy(sprite);
		return sprite;
	}

	@Override
	public void copy(BitmapSprite s) {
		super.copy(s);
		FlipbookSprite dst = (FlipbookSprite) s;
		dst.frames = frames;
		dst.currentFrame = currentFrame;
		dst.currentTexture=currentTexture;
		dst.dirty = dirty;
		dst.frameCounts = frameCounts;
		dst.orientation = orientation;
		dst.frameTotal = frameTotal;
		dst.frameIndices = frameIndices;
		dst.frameUvs = frameUvs;
		// Both sprites now hold the same Texture objects, so each gets one extra retain to match
		// the release that each sprite issues in onDestroy.
		if (frames != null) {
			for (Texture t : frames)
				if (t != null)
					t.retain();
		}
	}

	public FlipbookSprite() {
		super();
	}

	public FlipbookSprite(FboViewGroup parent) {
		super(parent);
	}

	@Override
	public void layout(float x, float y, float w, float h) {
		super.layout(x, y, w, h);
		// When frame data exist, a layout picks a new random starting frame and applies its UVs
		// again.
		if (frameUvs != null && currentFrame < frameUvs.length) {
			pickRandomFrame();
		}
	}

	/**
	 * set texture and frames, please note that fileNames size must be equal to
	 * counts size. frames can distribute with different sizes(support).
	 */
	public void setFrames(String[] fileNames, int[] counts, int orientation,
			boolean isReverse) {
		setFramesWithFilter(fileNames, counts, orientation, isReverse, false);
	}
	
	/**
	 * set frames selections, linearFilter is passed to every loaded texture
	 */
	public void setFramesWithFilter(String[] fileNames, int[] counts, int orientation,
			boolean isReverse, boolean linearFilter){
		// Textures from an earlier call are released before the array is replaced.
		if (this.frames != null) {
			for (Texture t : frames)
				if (t != null)
					t.release();
		}
		this.frames = new Texture[fileNames.length];
		for (short i = 0; i < fileNames.length; i++)
	  	{
			// One texture per file; texture i supplies the counts[i] frames of its group.
			frames[i] = TextureLoader.loadTexture(fileNames[i], 0);
			frames[i].setLinearFilter(linearFilter);
	    }
		setFrameSequence(counts, orientation, isReverse);
	}
	
	/**
	 * set frame pickup sequence, frames picking from left to right
	 * (orientation 0) or from top to bottom; isReverse reverses the frame
	 * index order.
	 */
	private void setFrameSequence(int []counts, int orientation,
			boolean isReverse) {
		frameCounts = counts;
		this.orientation = orientation;
		currentFrame = 0;
		frameTotal = 0;
		// Example: counts {3, 2} gives frameTotal 5 and frameIndices {0,0,0,1,1}, with texture 0
		// cut into three strips and texture 1 into two.
		for (int k = 0; k < counts.length; k++) {
			frameTotal += counts[k];
		}
		frameIndices = new short[frameTotal];
		frameUvs = new float[frameTotal][8];
		int frameStart = 0;
		for (short i = 0; i < counts.length; i++) {
			fillIndices(frameIndices, i, frameStart, counts[i]);
			fillUvs(frameUvs, frameStart, orientation, counts[i]);
			frameStart += counts[i];
		}
		// Reversal moves whole entries, so {0,0,0,1,1} becomes {1,1,0,0,0}; the UV arrays are
		// reused by reference, not rebuilt.
		if (isReverse) {
			int source = 0;
			short[] reversedIndices = new short[frameTotal];
			float[][] reversedUvs = new float[frameTotal][];
			for (int i = 0, last = frameTotal - 1; i <= last; i++) {
				source = last - i;
				reversedIndices[i] = frameIndices[source];
				reversedUvs[i] = frameUvs[source];
			}
			frameIndices = reversedIndices;
			frameUvs = reversedUvs;
		}
		dirty = true;
		pickRandomFrame();
	}

	private void pickRandomFrame() {
		lastFrameTime = System.currentTimeMillis();
		if (frameTotal > 0) {
			// The seed divides the clock by a value from 1 to 10 taken from the clock itself, and
			// the starting frame falls in 0..frameTotal-1.
			long t = System.currentTimeMillis() / (1 + System.currentTimeMillis() % 10);
			currentFrame = new Random(t).nextInt(frameTotal);
		}
		updateTextCoordBuffer(frameUvs[currentFrame]);
		setNeedUpdateCoordBufferVbo(true);
	}

	private void fillIndices(short[] indices, short textureIndex, int start, int count) {
		// The loop is bounded by both the array length and the group size.
		for (int frame = start; frame < indices.length && frame < start + count; frame++) {
			indices[frame] = textureIndex;
		}
	}

	private void fillUvs(float[][] uvs, int start, int orientation, int count) {
		// With count = 4 and orientation 0, frame 1 spans u 0.25 to 0.5 over the full height.
		float frameSpan = 1.0f / count;
		float dy = 1.0f;
		int frame = 0;
		for (int i = 0; i + start < uvs.length && i < count; i++) {
			frame = i + start;
			if (orientation == 0) {
				
				// Corners are written right/top, left/top, right/bottom, left/bottom; orientation
				// 0 cuts along u, so v spans 0..1.
				uvs[frame][0] = (i + 1) * frameSpan;
				uvs[frame][1] = 0;
				uvs[frame][2] = i * frameSpan;
				uvs[frame][3] = 0;
				uvs[frame][4] = uvs[frame][0];
				uvs[frame][5] = dy;
				uvs[frame][6] = uvs[frame][2];
				uvs[frame][7] = dy;
			} else {
				// Any other orientation cuts along v instead: with count 4, frame 1 covers v 0.25
				// to 0.5 over the full width.
				uvs[frame][0] = 1;
				uvs[frame][1] = i  * frameSpan;
				uvs[frame][2] = 0;
				uvs[frame][3] = uvs[frame][1];
				uvs[frame][4] = 1;
				uvs[frame][5] = (i+1)  * frameSpan;
				uvs[frame][6] = 0;
				uvs[frame][7] = uvs[frame][5];
			}
		}
	}

	@Override
	public void drawSelf() {
		if(canTouch)
			copyModelMatrix();
		if (dirty && frames != null) {
			for (Texture t : frames)
				if (t != null && !t.isLoaded())
					t.uploadBitmap(null);
			dirty = false;
		}
		if (frameTotal <= 0 || frameIndices == null || frames == null)
			return;
		// frameIndices maps the sequence position to the texture that holds that frame.
		currentTexture=frames[frameIndices[currentFrame]];
		if (currentTexture != null) {
			drawTexture(currentTexture.getTextureId());
		}
		// The frame is drawn first and advanced afterwards, so the new frame's UVs show on the
		// next draw.
		if (isFrameDue()) {
			advanceFrame();
		}

	}

	// each frame is shown for 40 ms
	private boolean isFrameDue() {
		return System.currentTimeMillis() - lastFrameTime >= 40L;
	}

	private void advanceFrame() {
		// After the last frame the index returns to 0, so the sequence loops.
		lastFrameTime = System.currentTimeMillis();
		if (currentFrame < frameTotal - 1) {
			currentFrame++;
		} else {
			currentFrame = 0;
		}
		updateTextCoordBuffer(frameUvs[currentFrame]);
		setNeedUpdateCoordBufferVbo(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the references this sprite loaded or retained.
		if (frames != null) {
			for (Texture t : frames)
				if (t != null)
					t.release();
		}
	}
}
