/*
 * Makes a blurred copy of a bitmap. It first shrinks the bitmap to 1% of its size, then runs a box
 * blur of radius 2, split into a horizontal and a vertical pass, repeated a given number of times.
 * Each one-dimensional pass writes its result transposed, so two passes return the pixels to row
 * order. The result is a new ARGB_8888 bitmap, and the input to stackBlur is recycled.
 */
package com.norbelor.launcher.theme.ic.blur;

import android.graphics.Bitmap;
import android.os.SystemClock;

public class BitmapBlur {

	private static int passCount = 3;
	
	private static boolean shouldBlur(){
		return false;
	}
	
	public static Bitmap blurBitmap(Bitmap sourceBmp, boolean shouldBlur) {
		return blurBitmapWithPasses(sourceBmp, shouldBlur, 2);
	}
	
	public static Bitmap blurBitmapWithPasses(Bitmap sourceBmp, boolean shouldBlur, int pass) {
		Bitmap blurredBitmap = null;
		// shouldBlur() returns false, so blurring happens only when the caller passes false and a
		// non-null bitmap. In every other case the method returns null.
		if((!shouldBlur || shouldBlur()) && sourceBmp != null) {
            try {
				// The scale factor is 0.01 and the cast truncates. A 1080x1920 bitmap becomes
				// 10x19. If scaling throws, the original bitmap is blurred at full size.
				sourceBmp = scaleBitmap(sourceBmp, 0.01f, true);
			}catch (Throwable e){
            }
			blurredBitmap = stackBlur(sourceBmp, pass);
		}
		return blurredBitmap;
	}
	
	private static Bitmap scaleBitmap(Bitmap source, float ratio, boolean filtering) {
		return createScaledBitmap(source, (int)(source.getWidth() * ratio), (int) (source.getHeight() * ratio), filtering);
	}
	
	private static Bitmap createScaledBitmap(Bitmap bitmap, int newWidth, int newHeight, boolean filter) {
		Bitmap result = null;
		// Each side is kept at least 1 pixel. A 50-pixel side gives 50*0.01 = 0.5, which truncates
		// to 0 and is raised to 1.
		newWidth = Math.max(1, newWidth);
		newHeight = Math.max(1, newHeight);
		try {
			result = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, filter);
		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
			// After an OutOfMemoryError the same scale is tried once more. A second error
			// propagates to the caller.
			result = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, filter);
		}
		return result;
	}
	
    
    private static Bitmap stackBlur(Bitmap srcBitmap, int repeat)
    {
    	SystemClock.currentThreadTimeMillis(); 
        int w = srcBitmap.getWidth();
        int h = srcBitmap.getHeight();
        float r = 2.0f;

        int[] tempResultPixel = new int[w * h];
        int[] srcPixel = new int[w * h];
        
        Bitmap resultBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        
        srcBitmap.getPixels(srcPixel, 0, w, 0, 0, w, h);
        
        // Each round blurs the rows of srcPixel into tempResultPixel (stored transposed, h by w).
        // It then blurs those rows, which are the original columns, back into srcPixel in row
        // order. So repeat = 2 performs four one-dimensional passes.
        for(int i = 0;i < repeat;i ++) {
	        blurPixels(srcPixel, tempResultPixel, w, h, r);
	        blurPixels(tempResultPixel, srcPixel, h, w, r);
        }
        
        resultBitmap.setPixels(srcPixel, 0, w, 0, 0, w, h);
        // The result is always a new bitmap, so the input is recycled here. If the scaling step
        // threw, this input is the caller's own bitmap.
        if(resultBitmap != srcBitmap && !srcBitmap.isRecycled()) {
        	srcBitmap.recycle();
        }
        
        return resultBitmap;
    }
    
    /**
     * Averages each pixel with r neighbours on each side, a window of 2r+1 = 5 pixels for radius
     * 2. It writes the result at out[y + x*height], which transposes the image. Indexes past
     * either end of the row repeat the edge pixel.
     */
    private static void blurPixels(int[] in, int[] out, int width, int height, float radius)
    {
        int widthMinus1 = width - 1;
        int r = (int) radius;
        int tableSize = 2 * r + 1;
        
        // Maps a window sum to its average without dividing in the loop. Five channel values sum
        // to at most 1275, which is below 256*5 = 1280. A sum of 1000 maps to 200.
        int[] divideTable = new int[256 * tableSize];
        
        for (int i = 0; i < 256 * tableSize; i++)
            divideTable[i] = i / tableSize;

        int inIndex = 0;
        
        for (int y = 0; y < height; y++)
        {
            int outIndex = y;
            int ta = 0, tr = 0, tg = 0, tb = 0;
            
            // Fills the first window, for x = 0. With r = 2 the indexes -2..2 clamp to 0,0,0,1,2,
            // so the first pixel counts three times.
            for (int i = -r; i <= r; i++)
            {
                int rgb = in[inIndex + clamp(i, 0, width - 1)];
                ta += (rgb >> 24) & 0xff;
                tr += (rgb >> 16) & 0xff;
                tg += (rgb >> 8) & 0xff;
                tb += rgb & 0xff;
            }

            for (int x = 0; x < width; x++)
            {
            	out[outIndex] = (divideTable[ta] << 24) | (divideTable[tr] << 16) | (divideTable[tg] << 8) | divideTable[tb];

                // Slides the window one pixel: pixel x+r+1 enters and pixel x-r leaves. Both
                // indexes are clamped to the row, so the edge pixels keep being counted near the
                // ends.
                int entering = x + r + 1;
                if (entering > widthMinus1)
                    entering = widthMinus1;
                int leaving = x - r;
                if (leaving < 0)
                    leaving = 0;
                int enteringRgb = in[inIndex + entering];
                int leavingRgb = in[inIndex + leaving];

                ta += ((enteringRgb >> 24) & 0xff) - ((leavingRgb >> 24) & 0xff);
                // The difference of the masked values is an exact multiple of 0x10000. Shifting
                // the signed difference therefore gives the channel's change even when it is
                // negative. Alpha is shifted before masking because its top byte would make the
                // int negative.
                tr += (((enteringRgb & 0xff0000) - (leavingRgb & 0xff0000)) >> 16);
                tg += (((enteringRgb & 0xff00) - (leavingRgb & 0xff00)) >> 8);
                tb += ((enteringRgb & 0xff) - (leavingRgb & 0xff));

                outIndex += height;
            }
            inIndex += width;
        }
    }
	
    private static int clamp(int x, int a, int b)
    {
        return (x < a) ? a : (x > b) ? b : x;
    }
}
