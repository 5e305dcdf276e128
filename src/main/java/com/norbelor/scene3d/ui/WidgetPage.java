package com.norbelor.scene3d.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.engine.core.loader.BitmapLoader;
import com.engine.core.loader.TextureLoader;
import com.gl.Texture;
import com.gl.TextureCache;
import com.gl.engine.view.GLBaseView;
import com.c.a.f.shape.FboViewGroup;
import com.ui.folder.anim.FolderView;
import com.norbelor.scene3d.ui.text.PaintFactory;

import java.util.ArrayList;

/**
 * The menu page
 */
final class WidgetPage extends FboViewGroup {
    /**
     * A page holds up to four items in a 2x2 grid. hitRects is kept parallel to the child list, so
     * entry i belongs to child i.
     */
    final WidgetPanel scene;
    ArrayList hitRects = new ArrayList();

    /**
     * Constructor.
     *
     * @param scene The owning panel
     * @param parent The parent of the page
     */
    WidgetPage(WidgetPanel scene, FboViewGroup parent) {
        super(parent);
        this.scene = scene;
    }

    /**
     * Constructor without parent.
     *
     * @param scene The owning panel
     */
    WidgetPage(WidgetPanel scene) {
        this(scene, null);
    }

    /**
     * Add a menu item.
     *
     * @return The item view
     */
    WidgetItemView addItemFromPath(String image, String title, int slot) {
        Texture tex = TextureLoader.loadTexture(image, 0);
        tex.setRecycleOnChange(true);
        return addItem(tex, title, slot);
    }

    WidgetItemView addDrawableItem(Drawable image, String title, int slot) {
        Bitmap bitmap = BitmapLoader.drawableToBitmap(image);
        Texture tex = new Texture();
        tex.setBitmap(bitmap);
        // Unlike the path variant, the bitmap is kept and the texture is put in TextureCache
        // before the local reference is released.
        tex.setKeepBitmap(true);
        TextureCache.put(tex.getKey(), tex);
        tex.release();
        return addItem(tex, title, slot);
    }

    /**
     * Add an item.
     *
     * @param tex        The item image texture
     * @param title      The item title string
     * @param slot       The slot index within the page
     * @return The item view
     */
    WidgetItemView addItem(Texture tex, String title, int slot) {
        float x = 0, y = 0;
        // An odd slot means the right column and slot / 2 != 0 the bottom row.
        if (slot % 2 != 0)
            x = scene.margin + (scene.slotWidth + scene.cellSize);
        else {
            x = scene.margin;
        }
        // Icon y adds smallGap; the bounds below do not.
        y = scene.areaTop + scene.gap + scene.smallGap;
        if (slot / 2 != 0)
        {
            y += scene.slotSize + scene.cellSize;

        }

        WidgetItemView itemView = new WidgetItemView(scene, this);

        FolderView iconView = new FolderView(itemView);
        float imageHeight = scene.halfSlot;
        // Width follows the texture ratio getWidth / getHeight at height halfSlot.
        // With 200 and 100 and halfSlot 50, width is 100.
        float imageWidth = tex.getWidth() * imageHeight / tex.getHeight();

        // Width is capped at 75% of slotWidth, height is rescaled and the icon is centred
        // vertically. With slotWidth 120, ratio 2 and halfSlot 60: width 120 becomes 90, height
        // 45, and y shifts 7.5.
        if (imageWidth > scene.slotWidth * 0.75f) {
            imageWidth = scene.slotWidth * 0.75f;
            imageHeight = tex.getHeight() * imageWidth / tex.getWidth();
            y += (scene.halfSlot - imageHeight) / 2;
        }

        iconView.setTextWidthRatio(1.6f);
        iconView.setIcon(tex,
                imageWidth,
                imageHeight,
                x + scene.slotWidth / 2.0f,
                y);
        iconView.setText(title, 1, null, scene.tinyGap, PaintFactory.createPaint(12f, Color.WHITE), true);
        iconView.setWhat(slot);

        float offsetY = scene.areaTop + scene.gap;
        if (slot / 2 == 1)
        {
            offsetY += scene.slotSize + scene.cellSize;
        }
        // The bounds include this page's canvas translation; the icon position above does not.
        float offsetX = scene.margin + getTranslateCanvasX();
        if (slot % 2 == 1)
            offsetX += scene.slotWidth + scene.cellSize;
        itemView.setBounds(offsetX, offsetX + scene.slotWidth, offsetY,
                offsetY + scene.slotSize);
        // The rect starts at the origin and is moved to its cell on every draw. It must be
        // appended in the same order as the child.
        hitRects.add(new RectF(0, 0, scene.slotWidth, scene.slotSize));
        return itemView;
    }

    @Override
    public GLBaseView getTouchedView(float x, float y) {
        // Returns the child whose index matches the first rect containing the point.
        for (int i = 0; i < hitRects.size(); ++i) {
            if (((RectF) hitRects.get(i)).contains(x, y)) return getChildBufferViewAt(i);
        }
        return super.getTouchedView(x, y);
    }

    @Override
    public boolean isEventIn(float x, float y) {
        for (int i = 0; i < hitRects.size(); ++i) {
            if (((RectF) hitRects.get(i)).contains(x, y)) return true;
        }
        return super.isEventIn(x, y);
    }

    @SuppressLint("WrongCall")
    @Override
    public void drawSelf() {
        if (isCanTouch()) {
            copyModelMatrix();
        }
        try {
            for (int i = 0; i < mChildGLViews.size(); ++i) {
                // Position is recomputed from the child index, not the slot passed to addItem.
                // Only indexes 0..3 map to distinct cells; index 4 lands on cell 0.
                float x = scene.margin + getTranslateCanvasX(), y = scene.areaTop + scene.gap;
                GLBaseView child = (GLBaseView) mChildGLViews.get(i);
                if (i % 2 == 1)
                    x += scene.slotWidth + scene.cellSize;
                if (i / 2 == 1)
                    y += scene.slotSize + scene.cellSize;
                // An exception here is caught, so one failing child does not stop the rest from
                // drawing.
                try {
                    ((RectF) hitRects.get(i)).offsetTo(x, y);
                    ((WidgetItemView) child).setBounds(x, x + scene.slotWidth, y,
                            y + scene.slotSize);
                    child.onDraw();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
