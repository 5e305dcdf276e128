package com.gl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.engine.core.loader.BitmapLoader;
import com.engine.core.loader.StreamOpener;
import com.lannonia.GlMatrixManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

/**
 * A texture class provides APIs to load bitmap into graphics card
 * and to create bitmap (from resources, assets or files)
 */
public class Texture extends ReferenceCounted {
    /** texture wrap_s property */
    private int wrapS;
    /** texture wrap_t property */
    private int wrapT;
    /** bitmap width */
    private int width;
    /** bitmap height */
    private int height;
    /** bitmap associated with this texture */
    private Bitmap bitmap = null;
    /** Texture ID */
    private int textureId = 0;
    /** Linear filter flag */
    private boolean linearFilter;
    /** Resource id */
    protected int resId;
    /** Is loaded from assets flag */
    private boolean fromAssets = false;
    /** should bitmap be kept after upload */
    private boolean keepBitmap = false;
    /** should bitmap be recycled when changed **/
    private boolean recycleOnChange = false;
    /** Special bitmap format, makes sense when assets used */
    private int format = -1;
    /** swap bytes flag used when bitmap loaded from assets */
    private boolean flipBytes;

    /** A global identifier of texture */
    private static long idCounter = 0;

    /**
     * A constructor of texture
     * 
     * @param name texture name
     */
    public Texture(String name) {
        super(name);
        // The creator holds the first reference.
        retain();
        // clamp to edge on both axes
        wrapS = wrapT = GLES20.GL_CLAMP_TO_EDGE;
    }

    /**
     * Default texture constructor
     */
    public Texture() {
        this(null);
        String newKey;
        synchronized (Texture.class) {
        incrementIdCounter();
        // Textures without a name get a key built from the current milliseconds and the shared
        // counter.
        newKey = "GL_" + System.currentTimeMillis() + "_" + idCounter;
        }
        setKey(newKey);
    }

    /**
     * Increments the global texture counter
     */
    protected void incrementIdCounter() {
        synchronized (Texture.class) {
            idCounter++;
        }
    }

    /**
     * Sets linear filter of reduction type
     *
     * @param isLinear should linear filter be used
     */
    public void setLinearFilter(boolean isLinear) {
        linearFilter = isLinear;
    }

    /**
     * Sets a new mode u axis (wrap_s)
     *
     * @param newS new mode value
     */
    public void setWrapS(int newS) {
        this.wrapS = newS;
    }

    public void setFlipBytes(boolean flipBytes) {
        this.flipBytes = flipBytes;
    }

    /**
     * Sets a new texture id
     *
     * @param textureId a new texture id
     */
    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    /**
     * Sets whether new created bitmap should be kept in memory
     *
     * @param keepBitmap keep bitmap flag
     */
    public void setKeepBitmap(boolean keepBitmap) {
        this.keepBitmap = keepBitmap;
    }

    /**
     * Sets bitmap width
     *
     * @param width bitmap width
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Sets recycle texture flag
     * if set true, bitmap is recycled when setBitmap invoked
     *
     * @param recycleOnChange new flag
     */
    public void setRecycleOnChange(boolean recycleOnChange) {
        this.recycleOnChange = recycleOnChange;
    }

    /**
     * Sets bitmap height
     *
     * @param height bitmap height
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Checks should bitmap be recycled when setBitmap invoked
     *
     * @return recycleOnChange flag
     */
    public boolean isRecycleOnChange() {
        return recycleOnChange;
    }

    /**
     * Sets a record that texture bitmap was loaded from resources
     *
     * @param fromAssets flag
     * @param format bitmap format
     * @param resId resource id
     */
    public void setResource(boolean fromAssets, int format, int resId) {
        this.fromAssets = fromAssets;
        this.format = format;
        this.resId = resId;
    }

    /**
     * Checks whether bitmap is kept in memory
     *
     * @return keepBitmap flag
     */
    public boolean isKeepBitmap() {
        return keepBitmap;
    }

    /**
     * Sets new bitmap
     *
     * @param bmp bitmap
     */
    public void setBitmap(Bitmap bmp) {
        // Only a different bitmap is recycled; setting the same one again keeps it.
        if (recycleOnChange && (this.bitmap != bmp)) {
            if ((this.bitmap != null) && !this.bitmap.isRecycled())
                this.bitmap.recycle();
        }
        this.bitmap = bmp;
        // Size follows the bitmap and is 0 x 0 when the bitmap is cleared.
        if (this.bitmap != null) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        } else
            height = width = 0;
    }

    /**
     * Loads texture into graphics memory
     *
     * @param gl
     * @return loading status
     */
    public boolean load(GL10 gl) {
        if (textureId != 0) {
            // && binds tighter than ||, so keepBitmap alone selects the upload path, and
            // uploadToTexture does nothing when the bitmap is null.
            if (keepBitmap || (bitmap != null) && !bitmap.isRecycled()) {
                uploadToTexture(gl, textureId, !keepBitmap);
            } else {
            	// Reload order: the resource id first, then raw .sp bytes read by key, then
            	// BitmapLoader by key.
            	String key;
                key = getKey();
                if (!TextUtils.isEmpty(key)) {
                    try {
						Bitmap newBitmap = null;
						if (resId != 0) {
                            // A failed resource decode falls through to loading by key.
                            try {
								newBitmap = BitmapFactory.decodeResource(GlMatrixManager.appContext
										.getResources(), resId);
							} catch (Exception ex) {
							}
                        }
						if (newBitmap == null) {
							if (key.endsWith(".sp")) {
								byte[] rawData = readStream(key);
		                        // With flipBytes set, the whole byte array is reversed before
		                        // decoding.
		                        if (flipBytes) {
		                            rawData = reverseBytes(rawData);
		                        }
		                        newBitmap = BitmapFactory.decodeByteArray(rawData, 0, rawData.length);
							} else {
								newBitmap = BitmapLoader.loadBitmap(key, fromAssets, format, null);
							}
						}
						if (newBitmap != null) {
							setBitmap(newBitmap);
							// The fresh bitmap is recycled after upload unless keepBitmap is set.
							uploadToTexture(gl, textureId, true);
						}
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        // The result is false on every path; the NinePatchTexture override reports success.
        return false;
    }

    /**
     * Reverts bytes in array
     *
     * @param data bytes to revert in place
     * @return reverted data
     */
    private byte[] reverseBytes(byte[] data) {
        // Example: with 5 bytes, middle is 2, so 0 swaps with 4 and 1 with 3, and the centre byte
        // stays.
        int lastIndex = data.length;
        int middle = lastIndex >> 1;
        for (int i = 0; i < middle; i++) {
            byte c = data[i];
            data[i] = data[lastIndex - i - 1];
            data[lastIndex - i - 1] = c;
        }
        return data;
    }

    /**
     * Reads bytes from stream into byte array
     *
     * @param key path of the stream
     * @return array of bytes
     */
    private byte[] readStream(String key) {
        // Null when the key is null, the stream can't be opened, or reading fails.
        byte[] out = null;
        try {
            if (key != null) {
                InputStream is = StreamOpener.openStreamOrResource(key, fromAssets);
                if (is != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] mas = new byte[512];
                    int len;
                    // Reads in 512-byte chunks until read returns 0 or -1.
                    while ((len = is.read(mas, 0, mas.length)) > 0)
                        baos.write(mas, 0, len);
                    byte[] data = baos.toByteArray();
                    baos.close();
                    is.close();
                    return data;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }

    /**
     * Uploads bitmap to graphics card
     *
     * @param gl
     */
    public void uploadBitmap(GL10 gl) {
        if ((bitmap != null) && !bitmap.isRecycled()) {
            textureId = GlTextures.loadTexture(bitmap, linearFilter, !keepBitmap, 
                    wrapS, wrapT);
            // After a failed upload, a recycled bitmap is dropped rather than kept.
            if (textureId != 0) {
                if (!keepBitmap)
                    recycleBitmap();
            } else if ((bitmap != null) && bitmap.isRecycled()) {
                bitmap = null;
            }
        }
    }

    /**
     * Uploads to graphics card
     *
     * @param gl
     * @param textureId
     * @param recycleBitmap
     */
    public void uploadToTexture(GL10 gl, int textureId, boolean recycleBitmap) {
        if (bitmap != null) {
            this.textureId = GlTextures.loadTexture(bitmap, textureId, linearFilter, recycleBitmap, wrapS, wrapT);
            // recycleBitmap only acts without keepBitmap. When neither recycling nor keeping, the
            // reference is dropped without recycle().
            if (this.textureId != 0) {
                if (recycleBitmap)
                    recycleBitmap();
                else
                    if (!keepBitmap)
                        bitmap = null;
            } else if ((bitmap != null) && bitmap.isRecycled()) {
                bitmap = null;
            }
        }
    }

    /**
     * Checks whether there is neither a bitmap nor a texture
     *
     * @return true when empty
     */
    @Override
    public boolean isEmpty() {
        return ((bitmap == null) && (textureId == 0));
    }

    /**
     * Checks if bitmap is loaded into graphics memory
     *
     * @return isLoaded
     */
    public boolean isLoaded() {
        return textureId != 0;
    }

    /**
     * Checks is bitmap missing or recycled
     *
     * @return true when there is no usable bitmap
     */
    public boolean isBitmapMissing() {
        return (bitmap == null) || bitmap.isRecycled();
    }

    /**
     * Retrieves bitmap
     *
     * @return bitmap
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Retrieves width
     *
     * @return width
     */
    public int getWidth() {
        return width;
    }

    /**
     * Retrieves height
     *
     * @return height
     */
    public int getHeight() {
        return height;
    }

    /**
     * Retrieves texture id
     *
     * @return texture id
     */
    public int getTextureId() {
        return textureId;
    }

    /**
     * Recycles bitmap
     */
    private void recycleBitmap() {
        // Kept bitmaps are never recycled here.
        if ((bitmap != null) && !keepBitmap) {
            if (!bitmap.isRecycled())
                bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Removes texture from graphics memory
     */
    @Override
    public void unload() {
        // recycleOnChange textures lose keepBitmap here, so recycleBitmap below frees the bitmap.
        if (isRecycleOnChange())
            setKeepBitmap(false);

        recycleBitmap();

        if (textureId != 0) {
            // The id is handed to GlMatrixManager instead of being deleted here.
            GlMatrixManager.addPendingId(textureId);
        }

        TextureCache.remove(this);

        // Zeroing the id makes isLoaded false, and load() skips this texture until a new id is
        // set.
        textureId = 0;
    }
}
