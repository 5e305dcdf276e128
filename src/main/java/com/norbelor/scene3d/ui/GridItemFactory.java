/*
 * Creates, positions and draws item views in a three-column grid. Every builder takes the column
 * from index % 3, sets left to itemSpacing plus (itemWidth + iconPadding) per column, and sets top
 * to areaTop + startOffset, all read from the shared ThemeView. The stored left/top/right/bottom
 * bounds add the group's canvas X translation, and drawSelf recomputes them on every frame from
 * each child's position in the list. While drawing, a child with nonzero what and no texture or
 * children gets a loading thumb and an OverviewCallback job on PoolManager, which later swaps in
 * the rendered overview.
 */
package com.norbelor.scene3d.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.drarivio.pool.Payload;
import com.drarivio.pool.PoolManager;
import com.lannonia.Camera;
import com.gl.Texture;
import com.gl.TextureCache;
import com.gl.engine.view.GLBaseView;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.ui.folder.anim.FolderView;
import com.norbelor.scene3d.ui.text.PaintFactory;

import java.util.ArrayList;

final class GridItemFactory extends FboViewGroup {
    final ThemeView screen;

    GridItemFactory(ThemeView screen) {
        this.screen = screen;
    }

    /**
     * Sets a null texture on each BitmapSprite child whose what is nonzero, so the what-0 child
     * keeps its texture. drawSelf starts an overview load for a nonzero-what container that has no
     * children and a null texture.
     */
    void clearTextures() {
        for (GLBaseView view : (ArrayList<GLBaseView>) mChildGLViews) {
            if (view.getWhat() != 0 && view instanceof BitmapSprite) {
                ((BitmapSprite) view).setTexture(null);
            }
        }
    }

    /**
     * Builds a background view holding a folder view with an icon and a title, placed in column
     * index % 3. The icon is half the item width. Its height scales that width by
     * texture.getHeight() / texture.getWidth().
     */
    BitmapSprite createTitledItem(Texture texture, String title, int index) {
        BackgroundView background = new BackgroundView(screen, this);
        FolderView folderView = new FolderView(background);
        folderView.setCanRecycleBmp(false);
        folderView.setCanTouch(false);

        // Example: itemWidth 200 gives a 100-wide icon, and a 400x300 texture makes it 75 high.
        float iconWidth = screen.itemWidth * 0.5f;
        float iconHeight = iconWidth * texture.getHeight() / texture.getWidth();
        float realLeft = screen.itemSpacing;
        // Example: itemSpacing 20, itemWidth 200, iconPadding 10 and index 4 give column 1 and
        // realLeft 20 + 210 = 230. Column 0 stays at itemSpacing.
        int gridCol = index % 3;
        if (gridCol > 0) {
            realLeft += (screen.itemWidth + screen.iconPadding) * gridCol;
        }
        float realTop = screen.areaTop + screen.startOffset;
        float x = realLeft + screen.itemWidth / 2f;
        // Centres the icon vertically in itemHeight after reserving shadowSize and a 12-unit
        // line, the same 12 passed as text size at createPaint.
        float y = realTop + (screen.itemHeight - iconHeight - screen.shadowSize - Camera.applyUnitScale(12f)) / 2f;

        folderView.setIcon(texture, iconWidth, iconHeight, x, y);
        folderView.setText(title, 1, null, screen.shadowSize, PaintFactory.createPaint(12.0F, Color.WHITE), true);
        folderView.setWhat(index);

        // The stored bounds add getTranslateCanvasX to the cell's left edge, while the icon
        // coordinates above do not. drawSelf rewrites these bounds the same way on every frame, so
        // the two calculations must stay in step.
        realLeft = screen.itemSpacing + getTranslateCanvasX();
        realTop = screen.areaTop + screen.startOffset;

        if (gridCol > 0) {
            realLeft += (screen.itemWidth + screen.iconPadding) * gridCol;
        }

        background.left = realLeft;
        background.top = realTop;
        background.right = realLeft + screen.itemWidth;
        background.bottom = realTop + screen.itemHeight;

        background.updateLayout();
        return background;
    }

    /**
     * A null bitmap yields no texture, so createOverlayItem returns a bare badge with no
     * SelectionView inside. Otherwise the bitmap is wrapped, kept, put in TextureCache under the
     * texture's key and then released.
     */
    BitmapSprite createBitmapItem(Bitmap bitmap, int index) {
        Texture texture = bitmap == null ? null : new Texture();
        if (texture != null) {
            texture.setBitmap(bitmap);
            texture.setKeepBitmap(true);
            texture.setRecycleOnChange(true);
            TextureCache.put(texture.getKey(), texture);
            texture.release();
        }
        return createOverlayItem(texture, index);
    }

    /**
     * Always returns the ActiveBadgeView. When texture is non-null, a SelectionView is also made
     * with the badge as its parent, laid over the whole cell, and given translated bounds computed
     * the way drawSelf computes them.
     */
    private BitmapSprite createOverlayItem(Texture texture, int index) {
        float realLeft = screen.itemSpacing;
        int gridCol = index % 3;
        if (gridCol > 0) {
            realLeft += (screen.itemWidth + screen.iconPadding) * gridCol;
        }
        float realTop = screen.areaTop + screen.startOffset;

        ActiveBadgeView badge = new ActiveBadgeView(screen, this);
        // layout uses the untranslated left edge. The badge's own left/top/right/bottom are filled
        // in only by drawSelf.
        badge.layout(realLeft, realTop, screen.itemWidth, screen.itemHeight);

        if (texture != null) {
            SelectionView selection = new SelectionView(screen, badge);
            selection.setCanTouch(false);
            selection.layout(realLeft, realTop, screen.itemWidth, screen.itemHeight);
            selection.setTexture(texture);
            realLeft = screen.itemSpacing + getTranslateCanvasX();
            realTop = screen.areaTop + screen.startOffset;

            if (gridCol > 0) {
                realLeft += (screen.itemWidth + screen.iconPadding) * gridCol;
            }

            selection.left = realLeft;
            selection.top = realTop;
            selection.right = realLeft + screen.itemWidth;
            selection.bottom = realTop + screen.itemHeight;
        }
        return badge;
    }

    /**
     * Returns null when texture is null, so callers must check. The thumb is 3/4 of the item width
     * and centred both ways. Example: itemWidth 200 gives thumbWidth 150 and x = realLeft + 25.
     */
    BitmapSprite createThumbItem(Texture texture, int index) {
        SelectionView selection = null;
        if (texture != null) {
            float thumbWidth = screen.itemWidth * .75f;
            // Example: thumbWidth 150 and a 300x200 texture give thumbHeight 100.
            float thumbHeight = thumbWidth * texture.getHeight() / texture.getWidth();
            float realLeft = screen.itemSpacing;
            int gridCol = index % 3;
            if (gridCol > 0) {
                realLeft += (screen.itemWidth + screen.iconPadding) * gridCol;
            }
            float realTop = screen.areaTop + screen.startOffset;
            // Centres the thumb vertically: itemHeight 260 and thumbHeight 100 give y = realTop +
            // 80.
            float y = realTop + (screen.itemHeight - thumbHeight) / 2;
            float x = realLeft + (screen.itemWidth - thumbWidth) / 2;

            // The view is created without a parent, so the caller must attach it, as drawSelf does
            // with attachToViewGroup.
            selection = new SelectionView(screen);
            selection.setCanTouch(false);
            selection.layout(x, y, thumbWidth, thumbHeight);
            selection.setTexture(texture);

            // As in the other builders, the bounds use the translated cell edge, while layout
            // above used the untranslated, centred position.
            realLeft = screen.itemSpacing + getTranslateCanvasX();
            realTop = screen.areaTop + screen.startOffset;

            if (gridCol > 0) {
                realLeft += (screen.itemWidth + screen.iconPadding) * gridCol;
            }

            selection.left = realLeft;
            selection.top = realTop;
            selection.right = realLeft + screen.itemWidth;
            selection.bottom = realTop + screen.itemHeight;
        }
        return selection;
    }

    @Override
    @SuppressLint("WrongCall")
    public void drawSelf() {
        if (isCanTouch()) {
            copyModelMatrix();
        }
        try {
            // The column comes from the child's position i in mChildGLViews, not from its what, so
            // children must be stored in grid order. Bounds are rewritten every frame, so they
            // follow any change to the canvas translation.
            for (int i = 0; i < mChildGLViews.size(); i++) {
                float realLeft = screen.itemSpacing + getTranslateCanvasX();
                float realTop = screen.areaTop + screen.startOffset;
                GLBaseView child = (GLBaseView) mChildGLViews.get(i);

                int gridCol = i % 3;
                if (gridCol > 0) {
                    realLeft += (screen.itemWidth + screen.iconPadding) * gridCol;
                }
                try {
                    // Only these three view types receive bounds; any other child is drawn without
                    // a bounds update.
                    if (child instanceof SelectionView) {
                        SelectionView selection = (SelectionView) child;
                        selection.left = realLeft;
                        selection.top = realTop;
                        selection.right = realLeft + screen.itemWidth;
                        selection.bottom = realTop + screen.itemHeight;
                    } else if (child instanceof BackgroundView) {
                        BackgroundView background = (BackgroundView) child;
                        background.left = realLeft;
                        background.top = realTop;
                        background.right = realLeft + screen.itemWidth;
                        background.bottom = realTop + screen.itemHeight;
                    } else if (child instanceof ActiveBadgeView) {
                        ActiveBadgeView badge = (ActiveBadgeView) child;
                        badge.left = realLeft;
                        badge.top = realTop;
                        badge.right = realLeft + screen.itemWidth;
                        badge.bottom = realTop + screen.itemHeight;
                    }

                    // Children with what 0 never get a loading thumb or an overview job. Any child
                    // with nonzero what is cast to FboViewGroup; for another type the cast throws,
                    // the inner catch logs it, and that child's onDraw is skipped this frame.
                    if (child.getWhat() != 0) {
                        FboViewGroup container = ((FboViewGroup) child);
                        // show a loading placeholder and fetch the overview in the background
                        if (container.getChildCount() == 0 && container.getTexture() == null) {
                            // loadResources is called only when loadingImage is null, just before
                            // the placeholder needs it.
                            if (screen.loadingImage == null) {
                                screen.loadResources();
                            }
                            // Each placeholder takes its own reference on the shared loading
                            // texture.
                            screen.loadingImage.retain();

                            // The placeholder's column comes from child.getWhat() % 3, while the
                            // container's column came from position i.
                            BitmapSprite item = createThumbItem(screen.loadingImage, child.getWhat());
                            // Attaching the placeholder gives the container a child. The check
                            // above then fails on later frames, so the job is not resubmitted
                            // while the placeholder stays attached.
                            item.attachToViewGroup(container, true);
                            // The payload carries the container, which OverviewCallback gives the
                            // finished texture, and the child's tag, which it reads as the
                            // ThemeItem.
                            Payload payload = new Payload();
                            payload.data = container;
                            payload.extra = child.getTag();
                            PoolManager.submit(payload, new OverviewCallback(this, item));
                        }
                    }
                    // Each child is drawn inside its own try, so one failing child does not stop
                    // the rest of the loop.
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
