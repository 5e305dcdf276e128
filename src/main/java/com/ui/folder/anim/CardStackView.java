/*
 * Shows up to three images as a stack inside the host's box, either as one composed bitmap drawn
 * by BitmapSprite or as three separately drawn items, depending on mode. The constructor measures
 * the host once in initItems, builds three StackItems with shrinking sizes and shifting offsets,
 * and writes the resulting box size and base point back to the host. setBitmaps hands bitmaps to
 * the items, then paints the host's texture bitmap plus every item into one ARGB bitmap that goes
 * to setNextBitmap. layout and translateOffset keep leftOffset and topOffset in pixels, so each
 * item's getX and getY follow the view.
 */
package com.ui.folder.anim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.lannonia.Camera;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;

import java.util.ArrayList;

public class CardStackView extends BitmapSprite {

    private static final int ITEM_COUNT = 3;
    private StackHost host;
    /**
     * This view's left and top in pixels; StackItem adds its own offsets to them when drawing.
     */
    float leftOffset;
    float topOffset;

    /**
     * Base point of the stack inside the host; items keep their offsets relative to it.
     */
    float baseX;
    float baseY;
    /**
     * The host size, grown to the padded stack size when that is larger.
     */
    private float boxWidth;
    private float boxHeight;
    private float padX;
    private float padY;
    private int mode ;//0为由父类绘制，1为自己绘制
    private java.util.ArrayList items;

    @Override
    public void copy(BitmapSprite sprite) {
        super.copy(sprite);
        CardStackView target = (CardStackView)sprite;
        target.leftOffset = this.leftOffset;
        target.topOffset = this.topOffset;
        target.mode = this.mode;
        target.baseX = this.baseX;
        target.baseY = this.baseY;
        target.boxWidth = this.boxWidth;
        target.boxHeight = this.boxHeight;
        if (this.items != null) {
            ArrayList itemCopies = new ArrayList(ITEM_COUNT);
            int i = 0;

            while (true) {
                if (i >= this.items.size()) {
                    target.items = itemCopies;
                    break;
                }
                itemCopies.add(((StackItem)this.items.get(i)).copy());
                i += 1;
            }
        }
    }

    protected void setMode(int mode){
        this.mode = mode;
    }
    /**
     * The view must implement StackHost, and padX and padY are set before initItems because its
     * layout uses them.
     */
    public CardStackView(FboViewGroup view) {
        super(view);
        host = (StackHost)view;
        padX = Camera.applyUnitScale(21);
        padY = Camera.applyUnitScale(10);
        initItems();
    }
    @Override
    public void layout(float left,float top,float right,float bottom){
        super.layout(left,top,right,bottom);
        updateOffsets();
    }
    private void updateOffsets(){
        leftOffset = Camera.toPixelX(getLeft());
        topOffset = Camera.toPixelY(getTop());
    }
    @Override
    public void translateOffset(float deltaX, float deltaY,
            float deltaZ) {
        super.translateOffset(deltaX, deltaY, deltaZ);
        updateOffsets();
    }
    @Override
    public void drawSelf() {
        // A locked host skips all drawing.
        if(!host.isLocked()){
            if(mode==0){
                super.drawSelf();
            }else{
                int count = items.size();
                // Items are drawn from last to first, so item 0, the largest, lands on top.
                for(int i=count-1;i>=0;--i){
                    StackItem item = (StackItem) items.get(i);
                    if(item.image!=null){
                        item.draw();
                    }
                }
            }
        }

    }
    @Override
    public void setAlpha(float alpha){
        super.setAlpha(alpha);
    }

    public void setBitmaps(Bitmap[] bitmaps,String[] paths){
        // Takes at most three bitmaps, so five fill items 0 to 2 and the rest are ignored. Slots
        // beyond those given are cleared, a path beyond the end of paths becomes null, and paths
        // must be non-null when bitmaps has entries.
        int count = bitmaps==null?0:bitmaps.length;
        count = Math.min(count,ITEM_COUNT);
        for(int i=0;i<ITEM_COUNT;++i){
            if(i < count){
                ((StackItem)items.get(i)).setBitmap(bitmaps[i],i<paths.length?paths[i]:null);
            }else{
                ((StackItem)items.get(i)).setBitmap(null,null);
            }
        }
        // Repaints when a composed bitmap already exists or a bitmaps array was given, even an
        // empty one; a null array with no bitmap yet skips rendering.
        if(getBitmap()!=null||bitmaps!=null){
            renderStack();
        }
    }

    private void renderStack(){
        // Reuses the current bitmap unless it is missing or recycled. A new one is the host size
        // plus 0.5, rounded (a width of 99.2 gives 100), and is marked recyclable.
        Bitmap stackBmp = getBitmap();
        Bitmap bgBmp = host.getView().getTexture().getBitmap();
        if(stackBmp==null||stackBmp.isRecycled()){
            stackBmp = Bitmap.createBitmap(Math.round(host.getWidth()+0.5f),Math.round(host.getHeight()+0.5f),Bitmap.Config.ARGB_8888);
            if(!isCanRecycleBmp()){
                setCanRecycleBmp(true);
            }
        }
        Canvas canvas = new Canvas(stackBmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        // CLEAR mode wipes a reused bitmap to transparent before repainting.
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
        {//背景图绘制
            // The host's own texture is drawn as a square of side boxHeight, centred horizontally;
            // offsetY is always 0 here.
            float imgH = boxHeight;
            float imgW = boxHeight;
            float offsetX = (boxWidth-imgW)/2f;
            float offsetY = (boxHeight-imgH)/2f;
            canvas.drawBitmap(bgBmp, null, new RectF(offsetX,offsetY,offsetX+imgW,offsetY+imgH), paint);
        }
        int count = items.size();
        // Uses the same back-to-front order as drawSelf and places each item at its offsets from
        // the base point.
        for(int i=count-1;i>=0;--i){
            StackItem item = (StackItem) items.get(i);
            if(item.hasBitmap()){
                Bitmap bmp = item.getBitmap();
                canvas.drawBitmap(bmp, null, new RectF(item.offsetX,item.offsetY,item.offsetX+item.width,item.offsetY+item.height), paint);
            }
        }
        setNextBitmap(stackBmp);
    }
    private void initItems(){
        if(items==null){
            items = new ArrayList(ITEM_COUNT);
        }
        // Example with a 200 by 200 host and pads of 21 and 10: realW 140 and realH 160, a base 30
        // and 20 past the host's base, and both box sides stay 200. The items sit at offsets (0,
        // 20), (21, 10) and (42, 0) with sides 140, 119 and 98.
        final float boxHeight = host.getHeight();
        final float boxWidth = host.getWidth();
        final float realW = boxWidth*0.48999998f+2f*padX;
        final float realH = boxHeight*0.7f+2f*padY;
        final float baseX = (boxWidth-realW)*0.5f+host.getBaseX();
        final float baseY = (boxHeight-realH)*0.5f+host.getBaseY();
        final float itemY = baseY+2f*padY;
        this.boxWidth = Math.max(boxWidth,realW);
        this.boxHeight = Math.max(boxHeight,realH);
        // baseX and baseY are stored before the items are built, because the StackItem constructor
        // subtracts owner.baseX and owner.baseY.
        this.baseX = baseX;
        this.baseY = baseY;
        StackItem item0 = new StackItem(this,0,baseX,itemY,boxWidth*0.7f,boxHeight*0.7f,0.7f,host);
        StackItem item1 = new StackItem(this,1,baseX+padX,itemY-padY,boxWidth*0.595f,boxHeight*0.595f,0.595f,host);
        StackItem item2 = new StackItem(this,2,baseX+padX*2,itemY-padY*2,boxWidth*0.48999998f,boxHeight*0.48999998f,0.48999998f,host);
        items.add(item0);
        items.add(item1);
        items.add(item2);
        host.setBoxWidth(this.boxWidth);
        host.setBoxHeight(this.boxHeight);
        host.setBaseX(this.baseX);
        host.setBaseY(this.baseY);
    }

    /**
     * Always 3, whatever items holds.
     */
    public int getCount() {
        return ITEM_COUNT;
    }
    public java.util.ArrayList getItems(){
        return items;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After the sprite's own teardown, releases each item's texture and drops its bitmap
        // reference.
        if(items.size()>0){
            for(int i=0,count = items.size();i<count;++i){
                StackItem item = (StackItem)items.get(i);
                item.recycle();
            }
        }
    }

}
