/*
 * Builds a panel listing menu items above the bottom of the screen. Each item gets one
 * PressFeedbackView row holding a hidden pressed background, an icon and a label, and a title sits
 * above the top row. initConfig sets estimated sizes scaled by Camera.scale, initViews creates the
 * rows and title, and layoutContent repositions them. Each label load, the title's included,
 * increments loadedCounter; at the item count, onTextLoaded resizes rows from the real text
 * height. onEnterAnimation hands the scroll height, rows and title to the enter animation.
 */
package com.norbelor.scene3d.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextPaint;

import com.c.a.animation.GLAnimation;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.gl.Texture;
import com.gl.TextureCache;
import com.c.a.touch.TouchHandler;
import com.gl.engine.view.GLBaseView;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.TextSprite;
import com.norbelor.scene3d.appinfo.MenuBuilder;
import com.norbelor.scene3d.appinfo.MenuItem;
import com.norbelor.scene3d.fire.R;
import com.norbelor.scene3d.ui.text.CellLayout;
import com.norbelor.scene3d.ui.text.PaintFactory;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ScrollableItemList extends BaseGLPanel {
    private float bottomOffset;
    private float contentHeight;
    private float footerGap;
    private float innerPadding;
    private TextSprite titleView;
    private float verticalPadding;
    /**
     * Label loads since initViews reset it; onTextLoaded compares it with the item count.
     */
    private AtomicInteger loadedCounter;
    /**
     * Set once rows are sized from measured text; while set, layoutContent only moves the title.
     */
    private AtomicBoolean relayoutPending;
    /**
     * Shared by every row's pressed background and recycled once in onDestroy.
     */
    private Bitmap pressedBitmap;
    private float itemHeight;
    private float itemWidth;
    private float itemGap;
    private float leftMargin;
    private float rightMargin;
    private float topOffset;
    private TextPaint titlePaint;
    private float shadowInset;

    public ScrollableItemList(FboViewGroup parent) {
        super(parent);
    }

    @Override
    public void onDestroy() {
        // Item icons are recycled through the MenuItem tags before super.onDestroy runs.
        if (children != null && children.size() > 0) {
            for (FboViewGroup itemView : (ArrayList<FboViewGroup>)children) {
                Object tag = itemView.getTag();
                if (null != tag && tag instanceof MenuItem) {
                    ((MenuItem) tag).recycleIcon();
                }
            }
        }
        super.onDestroy();
        if (titleView != null) {
            titleView.onDestroy();
            titleView = null;
        }
        // Rows are told not to recycle this shared bitmap, so it is recycled here.
        if (pressedBitmap != null && !pressedBitmap.isRecycled()) {
            pressedBitmap.recycle();
            pressedBitmap = null;
        }
    }

    @Override
    protected void initConfig(FboViewGroup parent) {
        super.initConfig(parent);
        // Sizes are estimates until labels load: at scale 2, innerPadding 30 and verticalPadding
        // 25.2 give rows 80.4 tall and icons 30 + 2 * 3 = 36 wide.
        shadowInset = Camera.scale * 1.5F;
        this.textPaint = PaintFactory.createPaint(13.5F, Color.WHITE);
        this.titlePaint = PaintFactory.createPaint(22F, Color.WHITE);
        this.loadedCounter = new AtomicInteger(0);
        this.relayoutPending = new AtomicBoolean(false);
        this.leftMargin = this.rightMargin = Camera.scale * 34F;
        this.topOffset = this.bottomOffset = Camera.scale * 31.34F;
        // The bottom offset also includes the bottom edge of CellLayout.DEFAULT's bounds.
        this.bottomOffset += CellLayout.DEFAULT.getBounds().bottom;
        this.verticalPadding = Camera.scale * 12.6F;
        this.innerPadding = Camera.scale * 15F;
        this.itemWidth = this.innerPadding + this.shadowInset * 2;
        this.itemHeight = this.innerPadding + this.verticalPadding * 2;
        this.itemGap = Camera.scale * 8f;
        this.footerGap = Camera.scale * 0f;
        if (pressedBitmap == null || pressedBitmap.isRecycled()) {
            pressedBitmap = BitmapFactory.decodeResource(GlMatrixManager.appContext.getResources(),
                    R.drawable.template_item_pressed);
        }
    }

    @Override
    protected void initViews() {
        if (dataSource == null) dataSource= new MenuBuilder();
        ArrayList<MenuItem> menuItems = dataSource.buildMenuItems();
        int itemCount = menuItems.size();
        // Resetting both flags lets a rebuilt list count its labels and resize again.
        loadedCounter.set(0);
        relayoutPending.set(false);

        float parentX = this.getLeft();
        float parentY = this.getTop();
        float groupX = Camera.toPixelX(parentX);
        float groupY = Camera.toPixelY(parentY);
        if (children == null){
            children = new ArrayList(itemCount);
        }else{
            children.clear();
        }
        // Creating rows from the last menu item down gives that item index 0, the bottom row. The
        // children list therefore runs bottom to top, which layoutContent relies on: with 3 items,
        // item 2 is at the bottom and item 0 on top.
        FboViewGroup itemView;
        MenuItem item;

        // items are stacked upwards from the bottom of the screen
        for (int i = itemCount - 1; i >= 0; i--){
            item = menuItems.get(i);
            itemView = createItemView(itemCount - 1 - i, groupX, groupY, item);
            children.add(itemView);
        }

        float x = this.leftMargin;
        // The title's anchor y is the top of the stack of itemCount rows.
        float y = Camera.screenHeight - (this.bottomOffset + itemCount * this.itemHeight + this.footerGap);

        this.titleView = new TextSprite();
        this.titleView.setCanTouch(false);
        this.titleView.setAnchorPosition(36, x, y);
        this.titleView.setAutoSize(true);
        this.titleView.setListener(this);
        this.titleView.setPaint(this.titlePaint);
        this.titleView.applyText(dataSource.getGlobalMenuTitle(), false);
    }

    /**
     * Builds the row at index itemIndex counted from the bottom, with its top at screenHeight -
     * (bottomOffset + (itemIndex + 1) * itemHeight). The hidden pressed panel is created first and
     * extends half a margin past each side of the row. The icon is an itemWidth square raised by
     * shadowInset, and the label is anchored at the row's vertical middle, itemGap right of the
     * icon.
     */
    private FboViewGroup createItemView(int itemIndex, float parentX, float parentY, MenuItem item) {
        PressFeedbackView itemView = new PressFeedbackView(this);
        itemView.setTag(item);
        float x = this.leftMargin;
        float y = Camera.screenHeight - (bottomOffset + (itemIndex + 1) * itemHeight);
        itemView.layout(x, y, Camera.screenWidth - this.rightMargin - this.leftMargin, this.itemHeight);

        BitmapSprite pressFeedbackPanel = new BitmapSprite(itemView);
        pressFeedbackPanel.setVisible(false);
        pressFeedbackPanel.setCanRecycleBmp(false);
        pressFeedbackPanel.layout(x-this.leftMargin/2,y,Camera.screenWidth - this.rightMargin/2 - this.leftMargin/2,this.itemHeight);
        pressFeedbackPanel.setBitmap(this.pressedBitmap);

        // On a cache miss the texture is created, stored and released; on a hit retain is called.
        Texture iconTexture = TextureCache.getTexture(item.getKey());
        if (null == iconTexture) {
            iconTexture = new Texture(item.getKey());
            iconTexture.setKeepBitmap(true);
            iconTexture.setBitmap(item.getIcon());
            TextureCache.put(item.getKey(), iconTexture);
            iconTexture.release();
        } else {
            iconTexture.retain();
        }
        BitmapSprite iconView = new BitmapSprite(itemView);
        iconView.setCanTouch(false);
        iconView.layout(x, y + this.verticalPadding - this.shadowInset,
                this.itemWidth, this.itemWidth);
        iconView.setTexture(iconTexture);

        x = this.itemWidth + x + this.itemGap;
        y += this.itemHeight / 2;
        TextSprite textView = new TextSprite(itemView);
        textView.setCanTouch(false);
        textView.setAnchorPosition(6, x, y);
        textView.setAutoSize(true);
        textView.setListener(this);
        textView.setPaint(this.textPaint);
        textView.applyText(item.getLabel(), false);

        // Each row's touch host reports clicks to this panel and is added under the panel's own
        // host.
        TouchHandler traget = itemView.getHost();
        traget.setClickListener(this);
        getHost().addChild(traget);
        return itemView;
    }

    /**
     * Repositions every row from the current sizes unless relayoutPending is set, then always
     * moves the title to the top of the stack. Child i goes to row i from the bottom, matching the
     * order initViews added them.
     */
    @Override
    protected void layoutContent() {
        if (dataSource == null) dataSource= new MenuBuilder();
        int itemCount = children.size();

        if (!relayoutPending.get()){
            MenuItem item;
            FboViewGroup itemView;
            Texture iconTexture;

            for (int i = 0; i < itemCount; i++) {
                itemView = (FboViewGroup) children.get(i);
                item = (MenuItem) itemView.getTag();
                iconTexture = TextureCache.getTexture(item.getKey());
                // Only a cache miss does anything here, rebuilding and storing the texture.
                if (null == iconTexture) {
                    iconTexture = new Texture(item.getKey());
                    iconTexture.setKeepBitmap(true);
                    iconTexture.setBitmap(item.getIcon());
                    TextureCache.put(item.getKey(), iconTexture);
                    iconTexture.release();
                }
                float y = Camera.screenHeight - (bottomOffset + (i + 1) * itemHeight);
                float left = this.leftMargin;
                float labelY = y;

                left = this.itemWidth + left + this.itemGap;
                labelY += this.itemHeight / 2;
                // TextSprite children are re-anchored as labels; child 0 keeps the pressed panel's
                // bounds, and every other child gets the icon square's bounds.
                for (int j = 0; j < itemView.mChildGLViews.size(); j++) {
                    if (itemView.mChildGLViews.get(j) instanceof TextSprite)
                        ((TextSprite) itemView.mChildGLViews.get(j)).setAnchorPosition(6, left, labelY);
                    else if (j == 0) {
                        ((GLBaseView) itemView.mChildGLViews.get(j)).layout(this.leftMargin - this.leftMargin/2, y,
                                Camera.screenWidth - this.rightMargin/2 - this.leftMargin/2, this.itemHeight);
                    } else{
                        ((GLBaseView) itemView.mChildGLViews.get(j)).layout(this.leftMargin,
                                y + this.verticalPadding - this.shadowInset,
                                this.itemWidth, this.itemWidth);
                    }
                }

                itemView.layout(this.leftMargin, y,
                        Camera.screenWidth - this.rightMargin - this.leftMargin, this.itemHeight);
            }
        }
        float x = this.leftMargin;
        float y = Camera.screenHeight - (this.bottomOffset + itemCount * this.itemHeight + this.footerGap);
        this.titleView.setAnchorPosition(36, x, y);
    }

    /**
     * When the count reaches the item count and a row label triggered it, that label's height
     * replaces innerPadding and the panel is laid out at the new content height. If the title
     * triggers it after such a resize, layoutContent runs instead. A 40 px label with
     * verticalPadding 25.2 gives rows 90.4 tall.
     */
    @Override
    public void onTextLoaded(TextSprite textView) {
        if (dataSource == null) dataSource= new MenuBuilder();
        ArrayList<MenuItem> menuItems = dataSource.buildMenuItems();
        int loadedCount = loadedCounter.incrementAndGet();
        // once every label is measured, size the rows from the real text height
        if (loadedCount >= menuItems.size()) {
            if (this.titleView != textView) {
                this.relayoutPending.set(true);
                this.innerPadding = textView.getHeight();
                this.itemWidth = this.innerPadding + this.shadowInset * 2;
                this.itemHeight = this.innerPadding + this.verticalPadding * 2;
                // Total height: all rows plus the top and bottom offsets and the footer gap.
                this.contentHeight = menuItems.size() * this.itemHeight + this.topOffset + this.bottomOffset + this.footerGap;

                layout(0, Camera.screenHeight - contentHeight, Camera.screenWidth, contentHeight);
            } else if (relayoutPending.get()){
                layoutContent();
            }
        }
    }

    @Override
    protected void onEnterAnimation(GLAnimation animation) {
        super.onEnterAnimation(animation);
        // The height goes in GL units; the same three parameters go to the given animation or,
        // without one, through the animation host.
        float height = Camera.pixelsToGl(this.getScrollHeight());
        Object[] params = new Object[]{height, children, titleView};
        if (null != animation) {
            animation.onEvent(params);
        } else {
            getAnimationHostProvider().dispatchEvent(params);
        }
    }

    /**
     * Pixel height of the rows and offsets plus the title; contentHeight is 0 until onTextLoaded
     * first sets it.
     */
    public float getScrollHeight() {
        return contentHeight + titleView.getHeight();
    }

}
