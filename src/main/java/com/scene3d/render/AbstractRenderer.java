package com.scene3d.render;

/**
 * Base of the renderers drawn behind the scene pages (the wallpaper). The workspace drives it on
 * the GL thread through the public calls below; they hand on to the hooks (prepare, onShow,
 * onUpdate, onDraw, onDrawPage, onPageSelected, onScroll, setPosition,
 * onTouch, onRelease), which do nothing here: a renderer overrides the ones it needs.
 */
public abstract class AbstractRenderer {

    private boolean visible = true;
    private float alpha = 1f;
    private boolean autoUpdate;

    /** Whether the renderer has its content. */
    public boolean isLoaded() {
        return false;
    }

    /** Loads the content, before the first frame. */
    public void prepare() {
    }

    /** Called each frame before drawing, when auto update is on. */
    public void onUpdate() {
    }

    /** The content changed and is shown again. */
    public void onShow() {
    }

    public void onTouch(float x, float y) {
    }

    /** The pages are dragged to x, y. */
    public void setPosition(float x, float y) {
    }

    /** Draws the part behind page page of count pages, heightRatio of the screen high, at alpha. */
    public void onDrawPage(int page, int count, float heightRatio, float alpha) {
    }

    /** The surface has a new size. */
    public void onResize() {
    }

    /** Draws the whole renderer. */
    public void onDraw() {
    }

    /** Page page of count pages is now shown. */
    public void onPageSelected(int page, int count) {
    }

    /** The pages scroll: offset, current page, page count. */
    public void onScroll(float offset, int page, int count) {
    }

    /** Frees the content. */
    public void onRelease() {
    }

    /** Share of the width the renderer is moved at page offset of total pages. */
    public float getOffsetRatio(int offset, int total) {
        return 0f;
    }

    /** Settles on page page of count pages, e.g. after a page flip. */
    public void settleOnPage(int page, int count) {
        setPage(page, count);
    }

    public void setPage(int page, int count) {
        onPageSelected(page, count);
    }

    public void drawPage(int page, int count, float heightRatio, float alpha) {
        if (visible) {
            onDrawPage(page, count, heightRatio, alpha * this.alpha);
        }
    }

    public void updateTextures() {
        if (autoUpdate) {
            onUpdate();
        }
    }

    public void drawTextures() {
        if (visible) {
            onDraw();
        }
    }

    /** Draws what lies over the pages; a plain wallpaper has nothing there. */
    public void drawScene() {
    }

    public void refresh() {
        onShow();
    }

    public void release() {
        onRelease();
    }

    public void onScrollDrag(int x, int offset) {
        setPosition(x, offset);
    }

    /** Whether the renderer runs an animation of its own; a plain wallpaper does not. */
    public boolean isAnimating() {
        return false;
    }

    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    /** Full (1) or no (0) alpha for what the renderer draws. */
    public void setSceneAlpha(int sceneAlpha) {
        setAlpha(sceneAlpha);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
}
