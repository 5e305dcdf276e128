/*
 * Holds one layer of a CardStackView stack: its size, its offset from the stack's base point, and
 * the bitmap and texture used to draw it. setBitmap swaps the bitmap and builds a texture through
 * loadImage, draw renders that texture at the owner's pixel offsets plus its own, and recycle
 * drops both. Positions are always read through the owner, so moving the view moves every item.
 */
package com.ui.folder.anim;

import android.graphics.Bitmap;

import com.gl.Texture;
import com.gl.TextureCache;
import com.engine.core.loader.TextureLoader;
import com.lannonia.Camera;
import com.c.gfx.sprite.SpriteRenderer;

public class StackItem {
    public Texture image;
    private Bitmap bitmap;
    public int index;
    public float width;
    public float height;
    /**
     * Stored and copied, but draw uses width and height directly.
     */
    public float scale;
    /**
     * Offsets are relative to the owner's base point; centerX and centerY are the same offsets
     * passed through Camera.pixelsToGl.
     */
    public float offsetX;
    public float offsetY;
    public float centerX;
    public float centerY;
    final CardStackView owner;
    @Override
    public Object clone() {
        return this.copy();
    }
    public StackItem(CardStackView owner) {
        super();
        this.owner = owner;
        this.image = null;
    }

    public StackItem(CardStackView owner, int index, float x, float y, float width,
                     float height, float scale,StackHost host) {
        super();
        this.owner = owner;
        this.image = null;
        this.index = index;
        this.width = width;
        this.height = height;
        this.scale = scale;
        // owner.baseX and owner.baseY must already hold the stack's base point when this runs.
        this.offsetX = (x - owner.baseX);
        this.offsetY = (y - owner.baseY);
        this.centerX = Camera.pixelsToGl(this.offsetX);
        this.centerY = Camera.pixelsToGl(this.offsetY);
    }

    public StackItem copy() {
        StackItem copy = new StackItem(this.owner);
        copy.index = this.index;
        copy.width = this.width;
        copy.height = this.height;
        copy.scale = this.scale;
        copy.offsetX = this.offsetX;
        copy.offsetY = this.offsetY;
        copy.centerX = this.centerX;
        copy.centerY = this.centerY;
        return copy;
    }

    public float getX() {
        // Example: an owner leftOffset of 50 and an offsetX of 21 give x 71.
        return this.owner.leftOffset + this.offsetX;
    }

    public float getY() {
        return this.owner.topOffset + this.offsetY;
    }

    final void draw() {
        if (this.image != null) {
            SpriteRenderer.drawSprite(this.image, getX(), getY(), 0.0F,
                    this.width, this.height);
        }
    }

    /**
     * Releases the texture and forgets the bitmap without recycling it.
     */
    final void recycle(){
        if (this.image != null) {
            this.image.release();
            this.image = null;
        }
        this.bitmap = null;
    }

    private Texture loadImage(String path)
    {
        // With a path, TextureLoader builds the texture from the path and bitmap; without one, a
        // texture is created only when none exists yet.
        if (path != null)
            this.image = TextureLoader.createTexture(path, this.bitmap, true);
        else if (this.image == null)
        {
            // register the bitmap in the texture cache under the view's name
            this.image = new Texture();

            // The key holds no item index, so every item of one owner that loads without a path
            // shares it.
            String key = this.owner.getName() + "_foldertsfimageview";
            this.image.setKey(key);
            this.image.setKeepBitmap(true);
            this.image.setRecycleOnChange(false);
            this.image.setBitmap(this.bitmap);
            TextureCache.put(this.image.getKey(), this.image);
            this.image.release();
        }
        return this.image;
    }
    protected boolean hasBitmap(){
        return this.bitmap!=null&&!this.bitmap.isRecycled();
    }
    protected void setBitmap(Bitmap bmp,String path){
        // Passing the same bitmap again does nothing, even with a new path. Otherwise the old
        // texture is released first, and a null or recycled bitmap leaves image null, so draw
        // skips the item.
        if(this.bitmap != bmp){
            if(image!=null){
                image.release();
                image = null;
            }
            this.bitmap = bmp;
            if(hasBitmap()){
                loadImage(path);
            }
        }
    }
    protected Bitmap getBitmap(){
        return this.bitmap;
    }
}
