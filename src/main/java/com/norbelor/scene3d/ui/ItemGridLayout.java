/*
 * Lays out its FolderView children as a three-column grid of icons and labels, sharing icon
 * textures through TextureCache. Each layout call repositions every child. Once the labels have
 * loaded, onTextLoaded sizes the rows from the measured text and moves the group so it sits flush
 * with the bottom of the screen. Clicking the group itself starts an animation whose callback
 * turns interaction off; clicking a folder forwards its MenuItem to itemClickListener.
 */
package com.norbelor.scene3d.ui;

import android.annotation.SuppressLint;
import android.graphics.RectF;

import com.lannonia.Camera;
import com.gl.Texture;
import com.gl.TextureCache;
import com.c.a.touch.ClickListener;
import com.c.a.touch.TouchTarget;
import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.TextLoadListener;
import com.c.a.f.shape.TextSprite;
import com.ui.folder.anim.FolderView;
import com.norbelor.scene3d.appinfo.MenuBuilder;
import com.norbelor.scene3d.appinfo.MenuItem;

import java.util.ArrayList;

public class ItemGridLayout extends FboViewGroup implements ClickListener, TextLoadListener {
    /**
     * isEventIn returns this for every point, and GridAnimationCallback sets it false.
     */
    boolean interactable;
    private float sideMargin;
    private float leftPadding;
    private float rightPadding;
    private float topPadding;
    private float cellWidth;
    private float itemHeight;
    private float rowHeight;
    private float totalHeight;
    private float headerHeight;
    private float rowSpacing;
    private float cellPadding;
    private int loadedCount;
    private MenuBuilder dataSource;
    // The group's own child list: the FolderViews made with this grid as their parent.
    private ArrayList children = mChildGLViews;

    @Override
    public void onDraw() {
        super.onDraw();
    }

    @Override
    @SuppressLint("WrongCall")
    public void drawSelf() {
        super.drawSelf();
    }

    @Override
    public void layout(float left, float top, float width, float height) {
        super.layout(left, top, width, height);
        layoutItems();
    }

    @Override
    public void layout(RectF rect) {
        super.layout(rect);
        layoutItems();
    }

    /**
     * Places child i in column i % 3 and row i / 3, offset in pixels from the group's top-left,
     * and gives it the icon texture for its MenuItem key.
     */
    private void layoutItems() {
        float parentX = this.getLeft();
        float parentY = this.getTop();
        float groupX = Camera.toPixelX(parentX);
        float groupY = Camera.toPixelY(parentY);
        if (dataSource == null) {
            dataSource = new MenuBuilder();
        }
        // Width left after the margins, paddings and three cells, split into the two gaps between
        // columns: a 1080 px screen with 80 px of margins and 200 px cells gives (1080 - 80 - 600)
        // / 2 = 200.
        float internalSpace = (Camera.screenWidth - sideMargin * 2 - leftPadding - rightPadding - cellWidth * 3) / 2;
        int i = 0, column = 0;
        int n = children.size();
        // three items per row
        for (i = 0; i < n; i++) {
            FolderView view = (FolderView) children.get(i);
            MenuItem item = (MenuItem) view.getTag();
            // Example: i = 4 gives column 1, row 1.
            column = i % 3;
            int row = i / 3;
            float left = groupX + sideMargin + leftPadding + column * (cellWidth + internalSpace);
            float centerX = left + cellWidth / 2;
            float top = groupY + topPadding + row * (rowHeight + rowSpacing);
            //layout icon
            Texture iconTexture = TextureCache.getTexture(item.getKey());
            // On a cache miss the texture is built from the item's icon, stored and then released;
            // on a hit retain is called. This repeats on every layout pass.
            if (null == iconTexture) {
                iconTexture = new Texture(item.getKey());
                iconTexture.setKeepBitmap(true);
                iconTexture.setBitmap(item.getIcon());
                TextureCache.put(item.getKey(), iconTexture);
                iconTexture.release();
            } else {
                iconTexture.retain();
            }
            view.setIcon(iconTexture, cellWidth, cellWidth, centerX, top);

            view.refreshText();
        }
    }

    @Override
    public boolean isEventIn(float x, float y) {
        return interactable;
    }

    /**
     * Counts label loads. When the count reaches the item count, row height becomes cellWidth plus
     * label height plus cellPadding, and rows round up, e.g. 7 items give (7 + 2) / 3 = 3. The
     * counter is never reset, so each later load lays out again.
     */
    @Override
    public void onTextLoaded(TextSprite label) {
        if (dataSource == null) {
            dataSource = new MenuBuilder();
        }
        ArrayList<MenuItem> menuItems = dataSource.buildMenuItems();
        loadedCount++;
        if (loadedCount >= menuItems.size()) {
            this.itemHeight = label.getHeight();
            rowHeight = cellWidth + itemHeight + cellPadding;
            int rowCount = (menuItems.size() + 2) / 3;
            totalHeight = rowCount * rowHeight +
                    (topPadding + headerHeight + sideMargin + (rowCount - 1) * rowSpacing);
            // A top of screenHeight - totalHeight puts the grid's bottom on the screen's bottom,
            // and layout reruns layoutItems.
            layout(0, Camera.screenHeight - totalHeight, Camera.screenWidth, totalHeight);
        }
    }

    public void startAnimation() {
        getAnimationHostProvider().setListener(new GridAnimationCallback(this));
        getAnimationHostProvider().startAnimation(-1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                FolderView folderView = (FolderView) children.get(i);
                folderView.onDestroy();
            }
            children.clear();
        }
    }

    /**
     * A folder click reports position -1 with that folder's MenuItem, and is dropped when no
     * itemClickListener is set.
     */
    @Override
    public void onClick(TouchTarget touchTarget) {
        if (touchTarget == this) {
            startAnimation();
        } else {
            if (touchTarget instanceof FolderView && itemClickListener != null) {
                FolderView targetFolderView = (FolderView) touchTarget;
                MenuItem menuItem = (MenuItem) targetFolderView.getTag();
                itemClickListener.onItemClick(this, targetFolderView, -1, menuItem);
            }
        }
    }
}
