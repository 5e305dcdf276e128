/*
 * Shows the system themes as pages of up to three items, each page a GridItemFactory held in
 * items, and applies a theme when an item is clicked. The constructor computes layout metrics and
 * submits ThemeLoadCallback to the pool, which fills themeSet and builds the pages; refreshThemes
 * later submits ThemeRefreshCallback, which may replace them. isRefreshing is shared with those
 * callbacks and with ItemResetTask, and stays true while a load runs. Textures are loaded in
 * onEnter and released in onExit, in onSlotSelected for screen 2, and in onDestroy. A click goes
 * through detachChild, may wait for the item's animation through ApplyCallback, and ends in
 * onItemClicked.
 */
package com.norbelor.scene3d.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.c.a.animation.AnimationHost;
import com.c.a.animation.AnimationUtils;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.engine.core.loader.BitmapLoader;
import com.engine.core.loader.TextureLoader;
import com.zenveza.ResourceIds;
import com.gl.NinePatchTexture;
import com.gl.Texture;
import com.gl.TextureCache;
import com.gl.engine.view.GLBaseView;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.drarivio.pool.PoolManager;
import com.norbelor.scene3d.factory.ViewFactory;
import com.norbelor.scene3d.ui.text.FolderDialog;
import com.norbelor.scene3d.utils.BuildInfo;
import com.norbelor.scene3d.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class ThemeView extends BaseWidgetPage {

    /**
     * Top offset of an item inside its area: the padding plus half the height left over once
     * itemHeight is fixed.
     */
    float startOffset;

    float itemSpacing;

    float itemHeight;

    /**
     * Screen y where the item area starts, set in onResume.
     */
    float areaTop;

    float itemWidth;

    /**
     * loading placeholder image.
     */
    Texture loadingImage;
    /**
     * the background image of an item.
     */
    NinePatchTexture itemBackground;

    /**
     * last refresh timestamp.
     */
    long lastRefreshTime;

    /**
     * the system theme loader.
     */
    SysThemeLoader themeSet;

    float iconPadding;

    private float innerPadding;

    /**
     * Pages of up to three theme items each, one GridItemFactory per page, filled by
     * buildItemViews.
     */
    ArrayList items = new ArrayList(4);

    /**
     * Thumbnail width and height in pixels from computeThumbSizes.
     */
    int[] itemSize;

    float shadowSize;

    Texture selectCircle;
    boolean isPaused;
    /**
     * True while a load or refresh task runs; meanwhile refreshThemes does nothing and
     * ItemResetTask leaves the current page alone.
     */
    boolean isRefreshing;

    public ThemeView() {
        this(null);
    }

    public ThemeView(FboViewGroup parent) {
        super(parent);

        // Set before onResume, which scales its metrics from offset.
        setOffset(Camera.screenWidth);

        onResume();

        this.setCanTouch(false);
        // Set before submitting, so refreshThemes cannot start a second load while
        // ThemeLoadCallback runs; that callback clears it.
        isRefreshing = true;
        PoolManager.submit(null, new ThemeLoadCallback(this));
    }

    /**
     * computes the layout metrics of the theme items.
     */
    @Override
    public void onResume() {
        // With an offset of 1080 this is 298.8; itemSpacing becomes 54 and iconPadding 37.8.
        itemWidth = offset * 0.27666667f;

        // Half of 80% of the screen height; with a height of 1920 this gives 768, and areaTop
        // becomes 1152.
        float availableHeight = 0.8f * Camera.screenHeight / 2;
        this.areaTop = Camera.screenHeight - availableHeight;

        itemSpacing = offset * 0.05f;
        iconPadding = offset * 0.035f;
        innerPadding = iconPadding * 0.95f;

        // Removes the paddings: 768 minus 34.02, 35.91 and 37.8 leaves 660.27.
        availableHeight = availableHeight - iconPadding * 0.9f - innerPadding - iconPadding;

        // The height is itemWidth scaled by the screen aspect: 298.8 * 1920 / 1080 = 531.2, which
        // fits under 660.27 and is kept.
        itemHeight = itemWidth * Camera.screenHeight / Camera.screenWidth;
        if (itemHeight > availableHeight) {
            itemHeight = availableHeight;
        }

        // Centres the item in the leftover height: 34.02 plus half of 129.07, about 98.56.
        startOffset = iconPadding * 0.9f + (availableHeight - itemHeight) / 2;

        shadowSize = itemHeight * 0.03f;
    }

    /**
     * force re-load the theme data on the next refresh.
     */
    protected void resetLastRefresh() {
        lastRefreshTime = 0;
    }

    /**
     * refresh the theme set list each six hours.
     */
    protected void refreshThemes() {
        // the theme refreshes each 6 hours.
        if (isRefreshing) {
            return;
        }
        // 6 * 3600 * 1000 is 21600000 ms, within int range; a lastRefreshTime of 0 from
        // resetLastRefresh skips the time check.
        if (lastRefreshTime != 0 && System.currentTimeMillis() - lastRefreshTime < 6 * 3600 * 1000) {
            return;
        }
        isRefreshing = true;
        PoolManager.submit(null, new ThemeRefreshCallback(this));
    }


    /**
     * Returns 80% of a 96 by 165 dp thumbnail, or of 96 by 145 dp when needsSmallThumbs is true,
     * truncated to int; with pixel values 288 and 495 this gives 230 and 396.
     */
    protected int[] computeThumbSizes() {
        int result[] = {
                DisplayUtils.dpToPx(GlMatrixManager.activity, 96.0f),
                DisplayUtils.dpToPx(GlMatrixManager.activity, 165 - (needsSmallThumbs() ? 20 : 0))};
        result[0] = (int) (result[0] * 0.8f);
        result[1] = (int) (result[1] * 0.8f);
        return result;
    }

    protected boolean needsSmallThumbs() {
        return DisplayUtils.isCompact() || DisplayUtils.isLarge() || BuildInfo.isMeizuM9();
    }

    /**
     * Runs on the pool thread in ThemeLoadCallback; load is called here before buildItemViews
     * reads themeSet.items.
     */
    final void reloadThemeData() {
        itemSize = computeThumbSizes();
        themeSet = new SysThemeLoader(GlMatrixManager.activity);
        themeSet.load();
    }

    /**
     * Groups the themes three to a page and adds to items without clearing it;
     * ThemeRefreshCallback empties the list before calling.
     */
    final void buildItemViews() {
        if (this.themeSet == null) {
            return;
        }

        if (themeSet.items == null) {
            return;
        }
        ArrayList list = themeSet.items;
        float offset = Camera.pixelsToGl(this.getOffset());
        if (list != null) {
            int pos = 0;
            GridItemFactory grid;
            grid = new GridItemFactory(this);
            for (ThemeItem item : (ArrayList<ThemeItem>) list) {
                // A new page starts at every multiple of three after the first; with seven themes
                // the pages hold 0-2, 3-5 and 6, and the last one is added after the loop.
                int column = pos % 3;
                if (column == 0 && pos > 0) {
                    items.add(grid);
                    grid = new GridItemFactory(this);
                    // Each page is shifted right by one offset in GL units for every page before
                    // it: the second by one offset, the third by two.
                    grid.translateCanvasTo(offset * items.size(), 0);
                }

                BitmapSprite itemFrame;
                // Only position 0 gets an icon and a title; the other positions start with no
                // bitmap.
                if (pos != 0) {
                    itemFrame = grid.createBitmapItem((Bitmap) null, column);
                } else {
                    Bitmap bitmap = BitmapLoader.drawableToBitmap(item.icon);
                    Texture texture = new Texture();
                    // A missing or recycled icon bitmap falls back to a bundled image.
                    if (bitmap == null || bitmap.isRecycled()) {
                        texture = TextureLoader.loadTexture("screen_edit_system_theme.png", 0);
                        texture.setKeepBitmap(true);
                        texture.setRecycleOnChange(true);
                    } else {
                        texture.setBitmap(bitmap);
                        // Cached under its key before this reference is released; the bitmap is
                        // kept.
                        TextureCache.put(texture.getKey(), texture);
                        texture.release();
                        texture.setKeepBitmap(true);
                    }

                    itemFrame = grid.createTitledItem(texture, GlMatrixManager.activity.getString(item.titleId), column);
                }

                // onItemClicked reads the tag and position: position 0 opens the theme center.
                itemFrame.setTag(item);
                itemFrame.setWhat(pos);
                applyBlendModes(itemFrame);
                pos++;
            }

            items.add(grid);
        }
    }

    @Override
    public void onScroll(float delta) {
    }

    @Override
    public void setInteractive(boolean interactive) {
        // Partly faded pages are raised to full alpha before animation 773 runs with 1 or 0.
        if (items.size() > 0) {
            Iterator iterator = items.iterator();
            while (iterator.hasNext()) {
                GridItemFactory item = (GridItemFactory) iterator.next();
                if(item.getAlpha() < 1.0f) {
                    item.setAlpha(1.0F);
                }
                AnimationUtils.startAnimation(item, 773, new float[]{interactive ? 1 : 0});
            }
        }
    }

    @Override
    public void setPositions(float... pos) {
        if (items.size() > 0) {
            Iterator iterator = items.iterator();
            while (iterator.hasNext()) {
                GridItemFactory item = (GridItemFactory) iterator.next();
                // Every page receives the same position values.
                AnimationUtils.updateValues(item, pos);
            }
        }
    }

    @Override
    public void onPageSelected(int index) {
        if (items.size() > 0) {
            Iterator iterator = items.iterator();
            while (iterator.hasNext()) {
                GridItemFactory item = (GridItemFactory) iterator.next();
                AnimationUtils.notifyAnimation(item, index);
            }
        }
    }

    @Override
    public boolean isLocked() {
        int index = getPageIndex();
        // An out-of-range page reports unlocked.
        if (items == null || index < 0 || index >= items.size()) {
            return false;
        }
        return AnimationUtils.hasNoAnimationView((FboViewGroup) items.get(getPageIndex()));
    }

    @Override
    public void onPause() {
        GlMatrixManager.runOnUiThread(new ItemFocusTask(this));
    }

    @Override
    public void onStop() {
        GlMatrixManager.runOnUiThread(new ItemResetTask(this));
    }

    /**
     * Alpha of the child at index on the current page, or 1 when the page or the child is missing.
     */
    @Override
    public float getChildAlpha(int index) {
        int page = getPageIndex();
        if (page < 0 || page >= items.size()) {
            return 1.0f;
        }
        GLBaseView child = ((FboViewGroup) items.get(page)).getChildBufferViewAt(index);
        if (child != null) {
            return child.getAlpha();
        }

        return 1.0f;
    }

    /**
     * Animates the current page toward the alpha through animation 772; an out-of-range index does
     * nothing.
     */
    private void setCurrentAlpha(float alpha) {
        int index = getPageIndex();
        if (index >= 0 && index < items.size()) {
            AnimationUtils.startAnimation((FboViewGroup) items.get(index), 772, new float[]{alpha});
        }
    }

    /**
     * Registers animations 772, 773, 774 and 258 on each item; 258 is the one detachChild starts
     * on a click.
     */
    private void applyBlendModes(BitmapSprite target) {
        ViewFactory.applyAnimation(target, 772, 1);
        ViewFactory.applyAnimation(target, 773, 1);
        ViewFactory.applyAnimation(target, 774, 1);
        ViewFactory.applyAnimation(target, 258, 4);
    }

    @Override
    public void onSlotChanged(int whichScreen) {
        // Screen 1 makes the view visible but transparent with every page at full alpha, then
        // animates the current page in; any other screen animates it out.
        if (whichScreen == 1) {
            if (items.size() > 0) {
                Iterator iterator = items.iterator();
                while (iterator.hasNext()) {
                    GridItemFactory item = (GridItemFactory) iterator.next();
                    item.setAlpha(1.0f);
                }
            }

            this.setAlpha(0.0f);
            this.setVisible(true);
            if (items.size() > 0) {
                setCurrentAlpha(1.0f);
            }
        } else {
            if (items.size() > 0) {
                setCurrentAlpha(0.0f);
            }
        }
    }

    /**
     * Each texture loads only when it is missing, so repeated onEnter calls add no work.
     * itemBackground also reloads when isNinePatch is false, and the old one is released first.
     */
    final void loadResources() {
        // The retain adds a reference, which releaseResources drops by releasing until the count
        // is zero.
        if (this.loadingImage == null) {
            Drawable itemLoading = GlMatrixManager.activity.getResources().getDrawable(ResourceIds.getDrawableId(GlMatrixManager.activity, "icon_in_loading"));
            Bitmap bitmap = BitmapLoader.drawableToBitmap(itemLoading);
            this.loadingImage = new Texture();
            this.loadingImage.setKeepBitmap(false);
            this.loadingImage.setRecycleOnChange(true);
            this.loadingImage.setBitmap(bitmap);
            this.loadingImage.retain();
        }

        if (itemBackground == null || !itemBackground.isNinePatch()) {
            if (itemBackground != null) {
                itemBackground.release();
            }
            itemBackground = TextureLoader.loadIndexedTexture(
                    "screen_edit_item_bg",
                    ResourceIds.getDrawableId(GlMatrixManager.appContext,
                            "screen_edit_item_bg"));
            itemBackground.setKeepBitmap(true);
            itemBackground.setRecycleOnChange(true);
        }

        if (selectCircle == null) {
            selectCircle = TextureLoader.loadTexture("select_circle.png", 0);
            selectCircle.setKeepBitmap(true);
            selectCircle.setRecycleOnChange(true);
        }
    }

    @Override
    public void onSlotSelected(int whichScreen) {
        // Screen 2 frees the textures and hides the view.
        if (whichScreen == 2) {
            releaseResources();
            this.setVisible(false);
        }
    }

    /**
     * itemBackground is released once, while selectCircle and loadingImage are released until no
     * references remain; page textures are cleared but the pages stay in items.
     */
    private void releaseResources() {
        if (itemBackground != null) {
            itemBackground.release();
            itemBackground = null;
        }

        if (selectCircle != null) {
            while (selectCircle.getRefCount() > 0) {
                selectCircle.release();
            }
            selectCircle = null;
        }

        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            GridItemFactory viewGroup = (GridItemFactory) iterator.next();
            viewGroup.clearTextures();
        }

        if (loadingImage != null) {
            while ((loadingImage.getRefCount() > 0)) {
                loadingImage.release();
            }
            loadingImage = null;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isEventIn(float x, float y) {
        boolean res = false;
        int index = getPageIndex();
        if (index >= 0 && index < items.size()) {
            GridItemFactory item = (GridItemFactory) items.get(index);
            if (item != null && item.isEventIn(x, y)) {
                res = true;
            } else {
                res = super.isEventIn(x, y);
            }
        }
        return res;
    }

    @Override
    public GLBaseView getTouchedView(float x, float y) {
        // Null when the page index is out of range; a hit on the current page wins over the base
        // class.
        GLBaseView childView = null;
        int index = getPageIndex();
        if (index >= 0 && index < items.size()) {
            GridItemFactory item = (GridItemFactory) items.get(index);
            if (item != null) {
                childView = item.getTouchedView(x, y);
                if (childView != null) {
                    return childView;
                }
            }
            childView = super.getTouchedView(x, y);
        }
        return childView;
    }

    /**
     * lets the animation callbacks reach the private click handler.
     */
    static void performItemClick(ThemeView themeView, GLBaseView view) {
        themeView.onItemClicked(view);
    }

    /**
     * Position 0 opens the theme center. Other items are applied only if no apply is running and
     * the theme is not in use: the set selects it, GlMatrixManager is marked destroyed and
     * ThemeApplyTask runs 50 ms later.
     */
    private void onItemClicked(GLBaseView view) {
        int what = view.getWhat();
        if (what == 0) {
            openThemeCenter();
        } else if (!applying) {
            ThemeItem item = (ThemeItem) view.getTag();
            if (item.theme != null && item.theme.isInUsing()) {
                return;
            }

            this.applying = true;
            themeSet.select(item);
            GlMatrixManager.markDestroyed();
            GlMatrixManager.postDelayed(new ThemeApplyTask(this, item), 50);
        }
    }

    /**
     * Set by onItemClicked when a theme apply starts; blocks further applies while true.
     */
    private boolean applying;

    @Override
    public void detachChild(GLBaseView detached) {
        // A detached child is taken as a click. If its animation host starts animation 258, the
        // click waits for ApplyCallback; if no animation starts, or there is no host, the click is
        // handled at once.
        if (detached != this) {
            BitmapSprite sprite = null;
            if (detached instanceof BitmapSprite) {
                BitmapSprite candidate = (BitmapSprite) detached;
                if (candidate.hasAnimationHostProvider()) {
                    AnimationHost host = candidate.getAnimationHostProvider();
                    host.startAnimation(258);
                    if (host.getCurrentAnimation() == null) {
                        candidate = null;
                    } else {
                        host.setListener(new ApplyCallback(this, host, detached));
                    }
                    sprite = candidate;
                }

            }

            if (sprite == null) {
                onItemClicked(detached);
            }
        }
    }


    /**
     * open the theme center.
     */
    private void openThemeCenter() {
        FolderDialog.show(GlMatrixManager.activity, 0);
    }


    @SuppressLint("WrongCall")
    @Override
    public void drawSelf() {
        if (this.isCanTouch()) {
            copyModelMatrix();
        }
        try {
            final int index = getPageIndex();
            // Only the current page and its neighbours are drawn; at index 2 that is pages 1, 2
            // and 3.
            for (int i = 0; i < items.size(); ++i) {
                if (i < index - 1 || i > index + 1) {
                    continue;
                }
                GridItemFactory gridItemFactory = (GridItemFactory) items.get(i);
                gridItemFactory.onDraw();
            }

        } catch (Exception  e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Read once: a running ThemeRefreshCallback may set themeSet to null meanwhile.
        SysThemeLoader loader = themeSet;
        if (loader != null) {
            loader.setStopped(true);
            loader.items.clear();
            themeSet = null;
        }
        releaseResources();

        // Pages are destroyed after releaseResources has cleared their textures.
        for (int i = 0; i < items.size(); ++i) {
            GridItemFactory item = (GridItemFactory) items.get(i);
            item.onDestroy();
        }
        items.clear();
        if (itemBackground != null) {
            itemBackground.release();
            itemBackground = null;
        }
    }


    @Override
    public void onEnter() {
        // Clears isPaused and reloads any textures that onExit or onSlotSelected released.
        isPaused = false;
        loadResources();
    }

    @Override
    public void onExit() {
        this.isPaused = true;
        releaseResources();

        // The FboViewGroup children of each page also release their FBOs.
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            GridItemFactory viewGroup = (GridItemFactory) iterator.next();

            ArrayList children = viewGroup.mChildGLViews;
            for (Object element : children) {
                GLBaseView child = (GLBaseView) element;
                if (child instanceof FboViewGroup) {
                    ((FboViewGroup) child).releaseFbo();
                }
            }
        }
    }


    @Override
    public void onEnd() {
        // Hides up to the first three children of the first page by setting their alpha to 0.
        if(items != null && items.size() > 0) {
            GridItemFactory grid = ((GridItemFactory)items.get(0));
            final int count = grid.getChildCount();
            for(int i = 0; i < count && i < 3; ++i) {
                grid.getChildBufferViewAt(i).setAlpha(0);
            }
        }
    }


    @Override
    public void onBegin() {
        setVisible(true);
    }
}
