/*
 * Holds one frame-based animation as flat per-shape arrays and draws its current frame. Frame f
 * covers the shapes from frameStarts[f] up to frameStarts[f+1], so frameStarts needs frameCount +
 * 1 entries. Each shape has six affine values in matrixData, an alpha, and an index into the
 * per-layer arrays; before version 32 that index points directly into the texture array.
 * initFrames must run before draw so the scratch matrices exist. copyFrom makes a second instance
 * that shares the data arrays.
 */
package com.norvetra.cache;

import android.graphics.Matrix;

import com.c.gfx.sprite.SpriteRenderer;
import com.gl.Texture;
import com.nio.Logger;

public class FlashAction {

	protected byte[] fileIndices;
    protected short[] colorIndices;
	protected float[][] colorTables;

	protected short[] shapeIndices;

	protected float[] matrixData = null;
    protected int[] packedLayers;
	protected Matrix tempMatrix = null;
	protected Matrix matrix = null;
	protected float[] alphas = null;
	protected int frameCount = 0;
	protected int[] frameStarts;
	protected int currentFrame = 0;
	float[] matrixValues = null;
    protected float[][] frameBounds = null;
    protected float[][][] frameColorTables = null;
    protected short version;
    protected boolean colored;

	/**
	 * The last row of matrixValues is fixed here to 0, 0, 1. draw overwrites only the first six
	 * entries, so every shape matrix stays affine. frameColorTables is not allocated here, so
	 * setFrameColorTable does nothing until that array has been assigned.
	 */
	protected void initFrames( int frameSize ) {
		frameCount = frameSize;
		matrix = new Matrix();
		tempMatrix = new Matrix();
		matrixValues = new float[9];
		matrixValues[6] = 0;
		matrixValues[7] = 0;
		matrixValues[8] = 1;
		frameBounds = new float[frameSize][4];
	}

	/**
	 * Drops the array references. A later draw then meets a null reference and ends in its catch
	 * block.
	 */
	protected void release() {
		shapeIndices = null;
		tempMatrix = null;
		alphas = null;
		matrix = null;
		frameStarts = null;
        frameBounds = null;
        frameColorTables = null;
        matrixData = null;
        colorTables = null;
        fileIndices = null;
        colorIndices = null;
        matrixValues = null;
	}

    protected void setFrameBounds( int frame, float[] bounds ) {
        frameBounds[frame] = bounds;
    }

    protected void setFrameColorTable( int frame, float[][] table ) {
        if ( frameColorTables != null ) {
            frameColorTables[frame] = table;
        }
    }

	/**
	 * other's arrays are shared by reference, and so are the scratch tempMatrix and matrixValues;
	 * only matrix is a fresh copy. currentFrame is copied, so the new instance starts on the same
	 * frame and then advances on its own.
	 */
	protected void copyFrom( FlashAction other ) {
		frameCount = other.frameCount;
		fileIndices = other.fileIndices;
		colorIndices = other.colorIndices;
		version = other.version;
		colorTables = other.colorTables;
		colored = other.colored;
		shapeIndices = other.shapeIndices;
		tempMatrix = other.tempMatrix;
		matrixValues = other.matrixValues;
		alphas = other.alphas;
		packedLayers = other.packedLayers;
		frameStarts = other.frameStarts;
		frameBounds = other.frameBounds;
		frameColorTables = other.frameColorTables;
		matrixData = other.matrixData;
        if (other.matrix != null) {
            matrix = new Matrix( other.matrix );
        } else {
            matrix = new Matrix();
        }
		currentFrame = other.currentFrame;
	}

	/**
	 * Wraps to 0 after the last frame. With frameCount 3 the sequence is 0, 1, 2, 0; with
	 * frameCount 0 it stays at 0.
	 */
	protected void nextFrame() {
		if ( currentFrame < (frameCount - 1) ) {
			currentFrame++;
		} else {
			currentFrame = 0;
		}
	}

    protected void draw( Texture[] images, Matrix parent, float alpha, float x, float y, float z ) {
        try {
            int firstShape = frameStarts[currentFrame];
            int endShape = frameStarts[currentFrame + 1];
            int shapeCount = endShape - firstShape;
            float shapeAlpha;
            for ( int k = 0; k < shapeCount; k++ ) {
                int index = firstShape + k;
                // An alpha of 1 keeps the shape's own alpha, and 0 hides the shape. Other values
                // multiply, so a shape alpha of 0.5 with alpha 0.4 gives 0.2.
                if (alpha == 1.0f) {
                    shapeAlpha = ((alphas == null) ? 1.0f : alphas[index]) ;
                } else if (alpha == 0.0f) {
                    shapeAlpha = 0.0f;
                } else {
                    shapeAlpha = ((alphas == null) ? 1.0f : alphas[index]) * alpha;
                }
                matrix.reset();
                tempMatrix.reset();
                // six affine values per shape
                int matrixOffset = index * 6;
                // Shape 3 reads matrixData[18] to [23] into the first two rows of matrixValues.
                System.arraycopy( matrixData, matrixOffset, matrixValues, 0, 6 );
                tempMatrix.setValues( matrixValues );
                // setConcat(parent, tempMatrix) applies the shape's own transform first and the
                // parent's after it.
                matrix.setConcat( parent, tempMatrix );
                int indexShape = shapeIndices[index];
                Texture image = null;
                if ( images != null ) {
                    // From version 32 the shape index selects a layer. The layer's file index
                    // picks both the texture and the color table, and its color index picks four
                    // floats in that table; color index 2 reads entries 8 to 11.
                    if ( version >= 32 ) {
                        if (( fileIndices != null ) &&
                                ( colorIndices != null ) &&
                                ( colorTables != null ) &&
                                ( packedLayers != null ) &&
                                ( indexShape < packedLayers.length) &&
                                ( indexShape < fileIndices.length)
                                ) {

                            int fileIndex = fileIndices[indexShape];
                            if (images[fileIndex] != null ) {
                                image = images[fileIndex];
                                if ( !image.isLoaded() ) {
                                    image.uploadBitmap( null );
                                }
                                int colorOffset = colorIndices[indexShape] * 4;
                                final float[] colors = colorTables[fileIndex];
                                int position = packedLayers[indexShape];
                                // packed as 12 bits width, 12 bits height
                                int width = (0xfff000 & position) >> 12;
                                // For example, 0x064032 gives width 0x064, which is 100, and
                                // height 0x032, which is 50.
                                int height = (0xfff & position);
                                SpriteRenderer.drawTextureTransformedRegion( image.getTextureId(), matrix,
                                        colors[colorOffset + 0], colors[colorOffset + 1], colors[colorOffset + 2],
                                        colors[colorOffset + 3], x, y, z, width, height, shapeAlpha
                                );
                            }
                        }
                    } else {
                        // Older versions index the texture array by shape index directly. The
                        // shape is drawn at its packed size when a packedLayers entry exists, and
                        // at the renderer's default size otherwise.
                        image = images[indexShape];
                        if ( image != null ) {
                            if ( !image.isLoaded()) {
                                image.uploadBitmap( null );
                            }
                            if ( packedLayers != null && indexShape < packedLayers.length ) {
                                int position = packedLayers[indexShape];
                                int width = (0xfff000 & position) >> 12;
                                int height = (0xfff & position);
                                SpriteRenderer.drawSpriteMatrixFull( image, this.matrix, x, y, z, width, height, shapeAlpha );
                            } else {
                                SpriteRenderer.drawSpriteMatrix( image, this.matrix, x, y, z, shapeAlpha );
                            }
                        }
                    }
                }
            }
        } catch( Exception ex ) {
            // A bad index or null array stops the remaining shapes of this frame from drawing; the
            // error is only logged.
            Logger.recordError( "FlashAction onDraw() has an error:" );
            Logger.recordException( ex );
            ex.printStackTrace();
        }
    }

	protected int getFrameCount() {
		return frameCount;
	}

	/**
	 * Out-of-range frames are ignored and leave currentFrame unchanged.
	 */
	protected void setFrame( int frame ) {
		if(frame < 0) return;
		if(frame >= frameCount) return;
		currentFrame = frame;
	}

	protected int getFrame() {
		return currentFrame;
	}
}
