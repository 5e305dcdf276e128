package com.ui.folder.anim;

import android.graphics.Bitmap;

import com.gl.Texture;
import com.gl.TextureCache;
import com.engine.core.loader.TextureLoader;
import com.lannonia.Camera;
import com.c.gfx.sprite.SpriteRenderer;

/**
 * One slot of a CardStackView. Its offset is relative to the owner's base, its size is in pixels,
 * and it may hold a bitmap plus a texture made from it.
 */
public class StackItem {
    public Texture image;
    private Bitmap bitmap;
    public int index;
    public float scaleX;
    public float scaleY;
    public float alpha;
    public float offsetX;
    public float offsetY;
    public float centerX;
    public float centerY;
    final CardStackView owner;
    @Override
    public Object clone() {
        // Returns copy(), so a clone has no bitmap or texture.
        return this.copy();
    }
    public StackItem(CardStackView paramCardStackView) {
        super();
        this.owner = paramCardStackView;
        this.image = null;
    }

    public StackItem(CardStackView paramCardStackView, int paramInt1, float paramFloat4, float paramFloat5, float paramFloat6,
                     float paramFloat7, float paramFloat8,StackHost host) {
        super();
        this.owner = paramCardStackView;
        this.image = null;
        this.index = paramInt1;
        this.scaleX = paramFloat6;
        this.scaleY = paramFloat7;
        this.alpha = paramFloat8;
        // Offsets are relative to the owner's baseX/baseY, which must be set first. E.g. base 30
        // and x 51 give offsetX 21.
        this.offsetX = (paramFloat4 - paramCardStackView.baseX);
        this.offsetY = (paramFloat5 - paramCardStackView.baseY);
        this.centerX = Camera.pixelsToGl(this.offsetX);
        this.centerY = Camera.pixelsToGl(this.offsetY);
    }

    /**
     * image and bitmap are not copied; the copy draws nothing until setBitmap is called.
     */
    public StackItem copy() {
        StackItem localStackItem = new StackItem(this.owner);
        localStackItem.index = this.index;
        localStackItem.scaleX = this.scaleX;
        localStackItem.scaleY = this.scaleY;
        localStackItem.alpha = this.alpha;
        localStackItem.offsetX = this.offsetX;
        localStackItem.offsetY = this.offsetY;
        localStackItem.centerX = this.centerX;
        localStackItem.centerY = this.centerY;
        return localStackItem;
    }

    public float getX() {
        // Screen position is the owner's offset plus this item's offset.
        return this.owner.leftOffset + this.offsetX;
    }

    public float getY() {
        return this.owner.topOffset + this.offsetY;
    }

    final void draw() {
        if (this.image != null) {
            SpriteRenderer.drawSprite(this.image, getX(), getY(), 0.0F,
                    this.scaleX, this.scaleY);
        }
    }

    final void recycle(){
        if (this.image != null) {
            this.image.release();
            this.image = null;
        }
        // The bitmap is only dropped, not recycled.
        this.bitmap = null;
    }

    private Texture loadImage(String paramString)
    {
        // With a path, the texture comes from TextureLoader. Without one, a texture is built from
        // the bitmap once and put in TextureCache.
        if (paramString != null)
            this.image = TextureLoader.createTexture(paramString, this.bitmap, true);
        else if (this.image == null)
        {
            // register the bitmap in the texture cache under the view's name
            this.image = new Texture();

            String str = this.owner.getName() + "_foldertsfimageview";
            this.image.setKey(str);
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
        // Passing the same bitmap does nothing. Any change releases the old texture first. A null
        // or recycled bitmap leaves image null.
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
