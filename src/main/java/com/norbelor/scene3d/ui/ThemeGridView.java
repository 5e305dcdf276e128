/*
 * Splits a list of loaded items into pages of three, each a PageItemList group placed one page
 * width further along, and draws only the current page and its two neighbours. Item metrics come
 * from onResume, which needs thumbSize and the offset set in the constructor. Background jobs on
 * PoolManager (ReloadTask at construction, RefreshTask when stale) load the loader and build the
 * pages, and they hold the reloading flag that refreshIfStale and the UI-thread runnables read.
 * Animation, alpha, touch and click calls are forwarded to the pages or to the current page.
 * Shared textures are loaded on enter and released on exit, on slot 2 or on destroy.
 */
package com.norbelor.scene3d.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import com.drarivio.pool.PoolManager;
import com.c.a.animation.AnimationHost;
import com.c.a.animation.AnimationUtils;
import com.engine.core.loader.BitmapLoader;
import com.engine.core.loader.TextureLoader;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.zenveza.ResourceIds;
import com.gl.NinePatchTexture;
import com.gl.Texture;
import com.gl.TextureCache;
import com.gl.engine.view.GLBaseView;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.norbelor.scene3d.factory.ViewFactory;
import com.norbelor.scene3d.utils.BuildInfo;
import com.norbelor.scene3d.utils.DisplayUtils;

import java.util.ArrayList;

public class ThemeGridView extends BaseWidgetPage {
    /**
     * Pages in display order; buildPages translates page k by k page widths along X.
     */
    ArrayList<PageItemList> pages = new ArrayList<PageItemList>(4);
    WallpaperLoader loader;
    Texture loadingOverview;
    /**
     * True while a ReloadTask or RefreshTask runs, and from construction until the first
     * ReloadTask finishes. refreshIfStale does not submit while it is set.
     */
    boolean reloading;
    boolean isPaused;
    /**
     * Millisecond time at which the last RefreshTask started. A value of 0 means none has run,
     * which makes refreshIfStale submit one.
     */
    long lastRefreshTime;
    NinePatchTexture itemBackground;
    private Texture selectCircle;
    /**
     * Thumbnail size in pixels as {width, height}; its ratio sets itemHeight in onResume.
     */
    int[] thumbSize;

    float itemLeftMargin;
    float itemGap;
    float itemWidth;
    float itemHeight;
    float itemTop;
    float areaTop;
    float itemCornerRadius;

    private float gapScaled;
    private WallpaperEventReceiver receiver;


    public ThemeGridView() {
        this(null);
    }

    /**
     * Order matters: offset must be set before onResume reads it, and thumbSize must exist before
     * onResume uses its ratio. computeThumbSize runs while itemWidth and itemHeight are still 0,
     * so its clamp is skipped. reloading is set before the ReloadTask is submitted, so
     * refreshIfStale cannot start a second job in the meantime.
     */
    public ThemeGridView(FboViewGroup parent) {
        super(parent);
        setOffset((float) Camera.screenWidth);

        thumbSize = computeThumbSize();
        onResume();
        setCanTouch(false);
        reloading = true;
        PoolManager.submit(null, new ReloadTask(this));

        registerThemeReceiver();
    }

    @Override
    public void onResume() {
        // Example with offset 1080: itemWidth is about 298.8, itemLeftMargin 54, itemGap 37.8,
        // gapScaled 35.91 and itemGap2 34.02.
        itemWidth = offset * 0.27666667f;
        // areaHeight is 40% of the screen height, so areaTop sits at 60% of it.
        float areaHeight = Camera.screenHeight * 0.8f / 2;
        areaTop = Camera.screenHeight - areaHeight;
        itemLeftMargin = offset * 0.05f;
        itemGap = offset * 0.035f;
        gapScaled = itemGap * 0.95f;
        float itemGap2 = itemGap * 0.9f;
        // availableHeight is the part of areaHeight left after three gaps. itemHeight follows the
        // thumbSize aspect ratio but never exceeds availableHeight.
        float availableHeight = areaHeight - itemGap2 - gapScaled - itemGap;
        // Example with screen height 1920 and thumbSize {200, 350}: areaHeight is 768 and
        // availableHeight is 768 - 107.73 = 660.27. itemHeight is then 298.8 * 350 / 200 = 522.9,
        // which is under the cap and kept.
        itemHeight = itemWidth * thumbSize[1] / thumbSize[0];
        if (itemHeight > availableHeight) {
            itemHeight = availableHeight;
        }

        // itemTop centres the item in availableHeight below the first gap: (660.27 - 522.9) / 2 +
        // 34.02, about 102.7, in the example above.
        itemTop = (availableHeight - itemHeight) / 2 + itemGap2;

        itemCornerRadius = itemHeight * 0.03f;
    }

    /**
     * Submits a RefreshTask when none has run yet or when at least 6 * 3600 * 1000 = 21,600,000 ms
     * (six hours) have passed, and never while a reload is running.
     */
    protected void refreshIfStale() {
        if (!reloading) {
            if (lastRefreshTime == 0 || System.currentTimeMillis() - lastRefreshTime >= 6 * 3600 * 1000) {
                PoolManager.submit(null, new RefreshTask(this));
            }
        }
    }

    /**
     * Starts from 96 dp by 165 dp (145 dp on large screens) and scales by 0.7 and 0.75. The
     * compound assignments truncate to int, so 288 and 495 px become 201 and 371. The result is
     * clamped to itemWidth x itemHeight only when both dimensions exceed them and both are
     * positive.
     */
    protected int[] computeThumbSize() {
        int[] size = new int[]{
            DisplayUtils.dpToPx(GlMatrixManager.activity, 96.0F),
            DisplayUtils.dpToPx(GlMatrixManager.activity, 165 - (isLargeScreen() ? 20 : 0))
        };
        size[0] *= 0.7f;
        size[1] *= 0.75f;
        if (size[0] > itemWidth && itemWidth > 0) {
            if (size[1] > itemHeight && itemHeight > 0) {
                size[0] = (int) itemWidth;
                size[1] = (int) itemHeight;
            }
        }
        return size;
    }

    protected boolean isLargeScreen() {
        return DisplayUtils.isCompact() || DisplayUtils.isLarge()|| BuildInfo.isMeizuM9();
    }

    /**
     * Called by ReloadTask before buildPages; it replaces loader without clearing the previous
     * one.
     */
    final void reloadThumbSize() {
        thumbSize = computeThumbSize();
        loader = new WallpaperLoader(GlMatrixManager.activity);
        loader.load();
    }

    /**
     * Appends pages to the existing list without clearing it; RefreshTask clears the list first.
     * An empty item list still yields one empty page.
     */
    final void buildPages() {
        if (loader == null || loader.items == null) {
            return;
        }

        ArrayList<WallpaperItem> items = loader.items;
        // pageSpace is the offset converted to GL units, which is the step between consecutive
        // pages.
        float pageSpace = Camera.pixelsToGl(getOffset());
        if (items != null) {
            PageItemList page = new PageItemList(this);
            int i = 0;

            // three items per page
            for (WallpaperItem wallpaper : items) {
                int gridCol = i % 3;
                // A new page starts at items 3, 6, 9 and so on. Because the finished page was just
                // added, pages.size() is the new page's index. Example: 7 items give pages of 3, 3
                // and 1 items, the last at 2 * pageSpace.
                if (gridCol == 0 && i > 0) {
                    pages.add(page);
                    page = new PageItemList(this);
                    page.translateCanvasTo(pages.size() * pageSpace, 0);
                }

                BitmapSprite item;
                // Only item 0 gets an icon texture and a title; the others start from a null
                // bitmap.
                if (i != 0) {
                    item = page.createFromBitmap((Bitmap) null, gridCol);
                } else {
                    Bitmap bitmap = BitmapLoader.drawableToBitmap(wallpaper.icon);
                    Texture texture = new Texture();
                    // A missing or recycled icon bitmap falls back to the bundled
                    // screen_edit_system_wallpaper.png texture.
                    if (bitmap == null || bitmap.isRecycled()) {
                        texture = TextureLoader.loadTexture("screen_edit_system_wallpaper.png", 0);
                        texture.setKeepBitmap(true);
                        texture.setRecycleOnChange(true);
                    } else {
                        texture.setBitmap(bitmap);
                        TextureCache.put(texture.getKey(), texture);
                        texture.release();
                        texture.setKeepBitmap(true);
                    }
                    String title = GlMatrixManager.activity.getString(wallpaper.titleId);
                    item = page.createLabeledItem(texture, title, gridCol);
                }
                // The tag carries the WallpaperItem, and what carries the global index that
                // handleItemClick checks for 0.
                item.setTag(wallpaper);
                item.setWhat(i);
                applyEffects(item);
                i++;
            }
            // Adds the last page, whether full or partial.
            pages.add(page);
        }
    }

    @Override
    public void onScroll(float offset) {
    }

    /**
     * Any page with alpha below 1 is set to 1 before animation 773 starts, with 1 when interactive
     * and 0 otherwise.
     */
    @Override
    public void setInteractive(boolean interactive) {
        if (pages.size() > 0) {
            for (PageItemList page : pages) {
                if (page.getAlpha() < 1) {
                    page.setAlpha(1);
                }
                AnimationUtils.startAnimation(page, 773, new float[]{interactive ? 1 : 0});
            }
        }
    }

    @Override
    public void setPositions(float... positions) {
        if (pages.size() > 0) {
            for (PageItemList page : pages) {
                AnimationUtils.updateValues(page, positions);
            }
        }
    }

    @Override
    public void onPageSelected(int positionType) {
        if (pages.size() > 0) {
            for (PageItemList page : pages) {
                AnimationUtils.notifyAnimation(page, positionType);
            }
        }
    }

    @Override
    public boolean isLocked() {
        int pos = getPageIndex();
        // An out-of-range page index gives false; otherwise the result is the current page's
        // hasNoAnimationView.
        return (pages != null && pos >= 0 && pos < pages.size()) ? AnimationUtils.hasNoAnimationView(pages.get(getPageIndex())) : false;
    }

    @Override
    public void onPause() {
        GlMatrixManager.runOnUiThread(new SpinAnimationRunnable(this));
    }

    @Override
    public void onStop() {
        GlMatrixManager.runOnUiThread(new ResetAlphaRunnable(this));
    }

    @Override
    public float getChildAlpha(int index) {
        // Falls back to alpha 1 when there is no current page or no child at that index.
        int pos = getPageIndex();
        if (pos < 0 || pos >= pages.size()) {
            return 1;
        }
        GLBaseView item = ((FboViewGroup) pages.get(pos)).getChildBufferViewAt(index);
        return item != null ? item.getAlpha() : 1;
    }

    private void setCurrentPageAlpha(float alpha) {
        final int pos = getPageIndex();
        if (pos >= 0 && pos < pages.size()) {
            AnimationUtils.startAnimation(pages.get(pos), 772, new float[]{alpha});
        }
    }

    /**
     * Registers the four animations that the pages and detachChild start by code; 258 is the one
     * detachChild runs before a click is handled.
     */
    private void applyEffects(BitmapSprite sprite) {
        ViewFactory.applyAnimation(sprite, 772, 1);
        ViewFactory.applyAnimation(sprite, 773, 1);
        ViewFactory.applyAnimation(sprite, 774, 1);
        ViewFactory.applyAnimation(sprite, 258, 4);
    }

    @Override
    public void onSlotChanged(int slotIndex) {
        // Slot 1 resets every page to alpha 1, makes this view visible at alpha 0 and animates the
        // current page toward 1 with 772. Any other slot animates the current page toward 0.
        if (slotIndex == 1) {
            if (pages.size() > 0) {
                for (PageItemList page : pages) {
                    page.setAlpha(1);
                }
            }

            setAlpha(0);
            setVisible(true);
            if (pages.size() > 0) {
                setCurrentPageAlpha(1);
            }
        } else {
            if (pages.size() > 0) {
                setCurrentPageAlpha(0);
            }
        }
    }

    /**
     * Loads each resource only when it is absent. itemBackground is also reloaded when
     * isNinePatch() is false, and the old one is released first.
     */
    final void loadResources() {
        if (loadingOverview == null) {
            Bitmap bitmap = BitmapLoader.drawableToBitmap(GlMatrixManager.activity.getResources().getDrawable(ResourceIds.getDrawableId(GlMatrixManager.activity, "icon_in_loading")));
            loadingOverview = new Texture();
            loadingOverview.setKeepBitmap(false);
            loadingOverview.setRecycleOnChange(true);
            loadingOverview.setBitmap(bitmap);
            // Holds one reference for this view; releaseResources releases until the count reaches
            // 0.
            loadingOverview.retain();
        }
        if (itemBackground == null || !itemBackground.isNinePatch()) {
            if (itemBackground != null) {
                itemBackground.release();
            }
            itemBackground = TextureLoader.loadIndexedTexture("screen_edit_item_bg", ResourceIds.getDrawableId(GlMatrixManager.appContext, "screen_edit_item_bg"));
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
    public void onSlotSelected(int slotIndex) {
        if (slotIndex == 2) {
            releaseResources();
            setVisible(false);
        }
    }

    private void releaseResources() {
        if (itemBackground != null) {
            itemBackground.release();
            itemBackground = null;
        }
        if (selectCircle != null) {
            // Releases until the reference count is 0, so every outstanding reference is dropped,
            // not only this view's.
            while (selectCircle.getRefCount() > 0) {
                selectCircle.release();
            }
            selectCircle = null;
        }
        for (PageItemList page : pages) {
            page.clearTextures();
        }
        if (loadingOverview != null) {
            while (loadingOverview.getRefCount() > 0) {
                loadingOverview.release();
            }
            loadingOverview = null;
        }
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isEventIn(float x, float y) {
        boolean ok = false;
        int pos = getPageIndex();
        if (pos < 0 || pos >= pages.size()) {
            return false;
        }
        PageItemList page = pages.get(pos);
        if (page != null && page.isEventIn(x, y)) {
            ok = true;
        } else {
            ok = super.isEventIn(x, y);
        }
        return ok;
    }

    @Override
    public GLBaseView getTouchedView(float x, float y) {
        GLBaseView view = null;
        int pos = getPageIndex();
        if (pos < 0 || pos >= pages.size()) {
            return null;
        }
        PageItemList page = pages.get(pos);
        if (page != null) {
            view = page.getTouchedView(x, y);
            if (view != null) {
                return view;
            }
        }
        return super.getTouchedView(x, y);
    }

    /**
     * Item 0 posts RefreshTask2 through showPreview; any other item goes to loader.onItemClick.
     */
    void handleItemClick(GLBaseView item) {
        if (item.getWhat() == 0) {
            showPreview();
        } else {
            loader.onItemClick(item);
        }
    }

    /**
     * This is the click path. A BitmapSprite with an animation host runs animation 258 and, if
     * that animation is still in progress, gets an AnimationEndCallback that defers the click.
     * Otherwise, or for any other view, handleItemClick runs at once. Detaching this view itself
     * is ignored.
     */
    @Override
    public void detachChild(final GLBaseView item) {
        if (item == this) {
            return;
        }
        BitmapSprite sp = null;
        if (item instanceof BitmapSprite && ((BitmapSprite) item).hasAnimationHostProvider()) {
            sp = ((BitmapSprite) item);
            AnimationHost host = sp.getAnimationHostProvider();
            host.startAnimation(258);
            if (host.getCurrentAnimation() != null) {
                host.setListener(new AnimationEndCallback(this, host, item));
            } else {
                sp = null;
            }
        }
        if (sp == null) {
            handleItemClick(item);
        }
    }

    private void showPreview() {
        GlMatrixManager.runOnUiThread(new RefreshTask2(this));
    }

    @Override
    @SuppressLint("WrongCall")
    public void drawSelf() {
        if (isCanTouch()) {
            copyModelMatrix();
        }
        try {
            int pos = getPageIndex();
            // only the current page and its neighbours are drawn
            for (int i = 0; i < pages.size(); i++) {
                // Pages pos - 1 to pos + 1 are drawn: pos 2 draws pages 1, 2 and 3, and pos -1
                // draws only page 0.
                if (i >= pos - 1 && i <= pos + 1) {
                    pages.get(i).onDraw();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterThemeReceiver();
        if (loader != null) {
            loader.items.clear();
            loader = null;
        }

        releaseResources();

        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).onDestroy();
        }

        pages.clear();

        if (itemBackground != null) {
            itemBackground.release();
            itemBackground = null;
        }
    }

    @Override
    public void onEnter() {
        // Clears isPaused and reloads any texture that releaseResources dropped.
        isPaused = false;
        loadResources();
    }

    @Override
    public void onExit() {
        // Marks the view paused, drops the shared and page textures, and frees the FBO of each
        // FboViewGroup child on every page.
        isPaused = true;
        releaseResources();
        for (PageItemList page : pages) {
            for (GLBaseView v : (ArrayList<GLBaseView>) page.mChildGLViews) {
                if (v instanceof FboViewGroup) {
                    ((FboViewGroup) v).releaseFbo();
                }
            }
        }
    }

    @Override
    public void onEnd() {
        if (pages != null && pages.size() > 0) {
            //set as transparent for the first 3 items of the first page
            PageItemList page = pages.get(0);
            // Stops at the page's child count, so a page with fewer than three items hides only
            // those it has.
            for (int i = 0; i < page.getChildCount() && i < 3; i++) {
                page.getChildBufferViewAt(i).setAlpha(0);
            }
        }
    }

    @Override
    public void onBegin() {
        setVisible(true);
    }

    private void registerThemeReceiver() {
        try {
            // The receiver is created once and registered for both its download and package
            // filters; a failure is only logged.
            if (receiver == null) {
                receiver = new WallpaperEventReceiver(this);
            }
            GlMatrixManager.activity.registerReceiver(receiver, receiver.downloadFilter);
            GlMatrixManager.activity.registerReceiver(receiver, receiver.packageFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterThemeReceiver() {
        if (receiver != null) {
            try {
                // One unregisterReceiver call removes the receiver from every filter it was
                // registered with.
                GlMatrixManager.activity.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
