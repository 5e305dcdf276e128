/*
 * Draws and drives a bottom panel in GL space made of text menu items, a divider line, the current
 * widget page and a sub-page indicator bar. Tapping a menu label calls selectPage with the label's
 * index; this animates the labels and sets pageAnimating. drawWithOffset then polls
 * currentPage.isLocked each frame, and once it returns true, switchToCurrentPage swaps pages and
 * resets the indicator. Page drag callbacks move the indicator thumb under lock and post the Drag
 * and PageScroll tasks to the UI thread. While pageAnimating or transitioning is set, touch events
 * are refused.
 */
package com.norbelor.scene3d.ui;

import com.norbelor.scene3d.AppState;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.gl.Texture;
import com.engine.core.loader.TextureLoader;
import com.zenveza.ResourceIds;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.c.a.touch.ClickListener;
import com.c.a.touch.PressStateListener;
import com.c.a.touch.TouchEvent;
import com.c.a.touch.TouchTarget;
import com.gl.engine.view.GLBaseView;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.TextSprite;
import com.c.gfx.sprite.SpriteRenderer;
import com.norvetra.cache.FlashSprite;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 底部页面切换面板：菜单项、当前页面和页码指示条
 */
public class PageCarousel extends FboViewGroup implements ClickListener, PressStateListener {
    // 当前位置
    private int currentIndex;
    /**
     * selectPage uses one index for both this list and menuItems, so the two lists must line up.
     */
    private ArrayList pages;
    /**
     * The page being shown; DragStartTask, DragEndTask and PageScrollTask read it directly.
     */
    BaseWidgetPage currentPage;
    private ArrayList menuItems;
    PageSelectionListener listener;
    /**
     * Monitor taken around the indicator and drag field updates made by the drag callbacks.
     */
    private Object lock;
    /**
     * Set on each touch down; the next onPageDragged then records dragStartX instead of moving the
     * thumb.
     */
    private boolean dragPending;
    private float dragStartX;
    /**
     * Thumb position captured at touch down; dragged positions are measured from it.
     */
    private float dragStartPosition;
    /**
     * Thumb movement per unit of drag, computed by updateIndicator.
     */
    private float dragScale;
    private float dragDelta;
    /**
     * While set, onPageDragged ignores drag updates; it is cleared at each touch down.
     */
    private boolean settling;
    /**
     * True when the current page has more than one sub-page; this gates drawing the indicator and
     * keeps transitioning set in switchToCurrentPage.
     */
    private boolean multiPage;
    /**
     * The thumb's x offset from the indicator's left edge, from 0 to indicatorTrackWidth.
     */
    private float indicatorPosition;
    private float indicatorWidth;
    private float indicatorHeight;
    private float indicatorY;
    private float indicatorThumbWidth;
    private float indicatorTrackWidth;
    /**
     * The view hit at touch down; it is cleared on cancel and on up.
     */
    private GLBaseView pressedView;
    /**
     * Set by an animated selectPage; drawWithOffset clears it and calls switchToCurrentPage once
     * the current page reports locked.
     */
    private boolean pageAnimating;
    /**
     * Blocks touch handling during a page switch. It is cleared in switchToCurrentPage for
     * single-page content, or by drawWithOffset once the page is locked.
     */
    private boolean transitioning;
    private BitmapSprite cutlineView;
    private float touchDownX;
    private float touchDownY;
    /**
     * Set when a drag starts on a current page. It guards both DragEndTask and onPageSettled, so
     * whichever of those runs first after a drag acts on it.
     */
    private boolean dragging;
    private Rect bounds = null;
    private FlashSprite tickTimer;
    private float cutlineWidth;
    private float itemMargin;
    private float itemHeight;
    /**
     * The last value given to setState; the value 1 changes where setTransitionProgress switches
     * to full fade.
     */
    private int state;

    /**
     * The target of an animated selectPage, applied later by switchToCurrentPage.
     */
    private int pageIndex;

    /**
     * The vertical panel offset at transition progress 0; the panel slides from here to 0 as
     * progress reaches 1.
     */
    private final float maxOffset;
    private float currentOffset;

    public PageCarousel(FboViewGroup parent, PageSelectionListener listener) {
        super(parent);
        this.pages = new ArrayList(3);
        this.menuItems = new ArrayList(3);
        this.lock = new Object();

        // The band runs from mid-height down one tenth of the screen height; for a height of 1920,
        // top is 960 and bottom is 1152.
        bounds = new Rect(0, Camera.screenHeight / 2, Camera.screenWidth, Math.round((float)Camera.screenHeight/10) + Camera.screenHeight / 2);// 定义屏幕上层能够相应控制的矩形区域

        // 分割线的高度
        this.itemHeight = Camera.applyUnitScale(2.6666667f);
        // 分割线的宽度
        this.cutlineWidth = Camera.applyUnitScale(384f);
        // 菜单文字与分割线的间距
        this.itemMargin = Camera.applyUnitScale(6f);

        layout(0f, Camera.screenHeight / 2, bounds.width(), bounds.height());
        // The selector is the constant 1, so the default case runs and both offsets start at minus
        // half the view height.
        switch (1) {
            case 2:
                currentOffset = maxOffset = Camera.getViewHeight() / 4.0f;
                break;
            default:
                currentOffset = maxOffset = -Camera.getViewHeight() / 2.0f;
                break;
        }

        getHost().setClickListener((ClickListener) this);
        getHost().setPressStateListener((PressStateListener) this);
        this.listener = listener;

        final Texture texture = TextureLoader.loadTexture("cutline.png", 0);
        texture.setKeepBitmap(false);
        texture.setRecycleOnChange(true);
        cutlineView = new FboViewGroup(null);
        cutlineView.setCanRecycleBmp(true);
        cutlineView.setCanTouch(false);
        cutlineView.setTexture(texture);
        // cutline位置定位
        cutlineView.layout((Camera.screenWidth - cutlineWidth) / 2, bounds.bottom - itemHeight, cutlineWidth, itemHeight);

        // The panel and the divider start fully transparent; setTransitionProgress fades them in.
        cutlineView.setAlpha(0);
        setAlpha(0);
    }

    /**
     * Rebuilds the band after the screen size changes. Labels and the divider were placed from the
     * old bounds, so they are shifted by half the change of the top edge, converted to GL units.
     * For example, a top moving from 960 to 540 shifts them by half the GL length of -420 pixels.
     */
    public void refreshLayout() {
        int oldTop = bounds.top;
        int newTop = Camera.screenHeight / 2;
        bounds = new Rect(0, newTop, Camera.screenWidth, Math.round(Camera.screenHeight / 10.0f) + newTop);
        layout(0f, newTop, bounds.width(), bounds.height());

        if (oldTop > 0) {
            float shift = Camera.pixelsToGl(newTop - oldTop) / 2.0f;
            try {
                for (MenuItem item : (ArrayList<MenuItem>) menuItems) {
                    item.view.translateOffset(0f, shift, 0f);
                }
                cutlineView.translateOffset(0f, shift, 0f);
            } catch (Exception e) {
            }
        }
    }

    private void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }


    /**
     * Completes an animated selectPage. It starts the page at pageIndex, resets it to sub-page 0,
     * tells the listener and recomputes the indicator. The new page gets onBegin and then onStop,
     * and the previous page gets onEnd last.
     */
    private void switchToCurrentPage() {// 当动画执行结束的时候，切换到当前页面
        BaseWidgetPage lastPage = currentPage;
        currentPage = (BaseWidgetPage) pages.get(pageIndex);
        currentPage.onBegin();
        // The sub-page reset and the thumb move happen only when a listener is registered.
        if (listener != null) {
            currentPage.setPageIndex(0);
            listener.onPageSelected(0);
            currentPage.translateCanvasTo(0f, 0f);
            updateIndicatorPosition(0, getPageCount());
        }

        setCurrentIndex(pageIndex);

        synchronized (lock) {
            updateIndicator(getPageCount());
        }
        // With several sub-pages, transitioning stays set until drawWithOffset sees the page
        // locked.
        if (!multiPage) {
            transitioning = false;
        }
        currentPage.onStop();
        if (lastPage != null) {
            lastPage.onEnd();
        }
    }

    public void selectPage(int pageIndex, boolean callAnim) {
        // Out-of-range indices are ignored. With callAnim, only the labels animate now, and the
        // page swap waits for switchToCurrentPage through pageAnimating. Without it, the swap
        // happens at once.
        if (pageIndex < 0 || pageIndex >= pages.size()) return;
        if (callAnim) {
            pageAnimating = true;
            transitioning = true;
            this.pageIndex = pageIndex;
            // This path needs an existing current page, so the first selection must use callAnim
            // false.
            currentPage.onPause();
            ((MenuItem) menuItems.get(currentIndex)).animateOut();
            ((MenuItem) menuItems.get(pageIndex)).animateIn();
        } else {
            if (currentPage != null) {
                currentPage.onEnd();
            }
            currentPage = (BaseWidgetPage) pages.get(pageIndex);
            currentPage.onBegin();
            if (listener != null) {
                currentPage.setPageIndex(0);
                listener.onPageSelected(0);
                currentPage.translateCanvasTo(0f, 0f);
                updateIndicatorPosition(0, getPageCount());
            }
            ((MenuItem) menuItems.get(currentIndex)).animateOut();
            setCurrentIndex(pageIndex);
            ((MenuItem) menuItems.get(pageIndex)).animateIn();
            synchronized (lock) {
                updateIndicator(getPageCount());
            }
        }
    }

    public BaseWidgetPage getCurrentPage() {
        return currentPage;
    }

    public void setPageVisibility(int change) {
        // The value 1 shows the current page and refreshes the indicator. Any other value resets
        // to sub-page 0 and calls onExit on every page. Unless page 0 is already current, it also
        // switches to page 0 without animation and hides that page.
        currentPage.onSlotSelected(change);
        if (change == 1) {
            currentPage.setVisible(true);
            updateIndicator(getPageCount());
        } else {
            updatePageState(0);
            for (BaseWidgetPage page : (ArrayList<BaseWidgetPage>) pages) page.onExit();
            if (currentIndex != 0) {
                selectPage(0, false);
                currentPage.setVisible(false);
            }
        }
    }


    public void setState(int state) {
        // Entering state 1 moves the thumb to the page's current sub-page and calls onEnter on
        // every page.
        this.state = state;
        currentPage.onSlotChanged(state);
        if (state == 1) {
            updateIndicatorPosition(currentPage.getPageIndex(), getPageCount());
            for (BaseWidgetPage page : (ArrayList<BaseWidgetPage>) pages) {
                page.onEnter();
            }
        }
    }

    public void setTransitionProgress(float progress) {
        currentPage.onScroll(progress);
        // Both cases give the same offset; for example, progress 0.25 with maxOffset -400 gives
        // -300.
        switch (1) {
            case 2:
                currentOffset = maxOffset * (1 - progress);
                break;
            default:
                currentOffset = maxOffset * (1 - progress);
                break;
        }
        // Alpha stays at a fifth of progress until about 0.8 and then jumps to progress itself, so
        // 0.5 gives 0.1 and 0.9 gives 0.9. The branches differ only at exactly 0.8, which gives
        // 0.8 in state 1 and 0.16 otherwise.
        if (state == 1) {
            if (progress < 0.8f) {
                setAlpha(progress * 0.2f);
            } else {
                setAlpha(progress);
            }
        } else {
            if (progress > 0.8f) {
                setAlpha(progress);
            } else {
                setAlpha(progress * 0.2f);
            }
        }
    }




    // 向下层ListItem中添加内容
    public void addMenuItems() {
        // 菜单项的横坐标
        float itemInset = Camera.applyUnitScale(120f);
        // Labels are looked up by resource name at runtime. The three items go at the left inset,
        // the screen centre and the right inset, and their what values follow this order.
        int stringId = ResourceIds.getStringId(GlMatrixManager.activity, "screen_edit_add");
        String label = GlMatrixManager.activity.getString(stringId);
        // 添加部件
        addMenuItem(label, 33, itemInset, Color.WHITE, 16);

        stringId = ResourceIds.getStringId(GlMatrixManager.activity,
                "menu_change_theme");
        label = GlMatrixManager.activity.getString(stringId);
        addMenuItem(label, 33,
                Camera.screenWidth * 0.5f, Color.WHITE, 16);

        itemInset = Camera.applyUnitScale(115f);
        stringId = ResourceIds.getStringId(GlMatrixManager.activity,
                "menu_change_wallpaper");
        label = GlMatrixManager.activity.getString(stringId);
        addMenuItem(label, 33,
                Camera.screenWidth - itemInset, Color.WHITE, 16);
    }

    private void addMenuItem(String label, int gravity, float x, int color, float textSize) {
        // Labels are anchored itemMargin above the divider's top edge. Each label's what is its
        // index in menuItems, which the touch handler passes to selectPage as the page index.
        TextSprite labelView = new TextSprite();
        labelView.setCanTouch(true);
        labelView.setMaxLines(1);
        labelView.setEllipsis((String) null);
        labelView.setTextPadding(0, Camera.applyUnitScale(5f), 0, 0);
        labelView.setPaint(com.norbelor.scene3d.ui.text.PaintFactory.createPaint(textSize, color));
        labelView.setAnchor(gravity, x, bounds.bottom - itemHeight - itemMargin);
        labelView.setText(label);

        final MenuItem item = new MenuItem(PageCarousel.this);
        item.view = labelView;
        menuItems.add(item);
        labelView.setWhat(menuItems.size() - 1);
    }

    public void addPage(BaseWidgetPage page) {
        pages.add(page);
    }

    public BaseWidgetPage getPage(int index) {
        if (index >= 0 && index < pages.size()) {
            return (BaseWidgetPage) pages.get(index);
        } else {
            return null;
        }
    }

    public float getPageProgress() {
        return currentPage == null ? 0f : currentPage.getOffset();
    }

    public int getPageCount() {
        return currentPage == null ? 1 : currentPage.getCount();
    }

    public int getPageIndex() {
        return currentPage == null ? 0 : currentPage.getPageIndex();
    }

    /**
     * Sizes the indicator. With 6 sub-pages, widthFactor = 2, so the width is 100 units, the thumb
     * 100/7 ≈ 14.3, the track ≈ 85.7 and each step ≈ 17.1. The width stops growing from 12
     * sub-pages.
     */
    private void updateIndicator(int pageCount) {
        // Sizes are recomputed only for several sub-pages; with one, the old values stay and the
        // indicator is not drawn.
        multiPage = pageCount > 1;
        if (multiPage) {
            float widthFactor;
            if (pageCount < 3) {
                widthFactor = 1f;
            } else {
                widthFactor = pageCount / 3f;
            }

            indicatorWidth = Math.min(widthFactor, 4f) * Camera.applyUnitScale(50f);
            indicatorHeight = Camera.applyUnitScale(4f);
            indicatorY = Camera.screenHeight - indicatorHeight * 3;
            indicatorThumbWidth = indicatorWidth / ((float) pageCount + 1);
            indicatorTrackWidth = indicatorWidth - indicatorThumbWidth;
            // A thumb step divided by the page offset, so a drag of one offset moves the thumb
            // exactly one step.
            dragScale = (indicatorTrackWidth / ((float) pageCount - 1)) / getPageProgress();
        }
    }

    /**
     * Places the thumb at step target of count-1 across the track and sets settling so that drag
     * updates stop moving it. Target 2 of 6 with a track of 85.7 gives 34.3.
     */
    @SuppressLint("NewApi")
    private void updateIndicatorPosition(int target, int count) {
        synchronized (lock) {
            settling = true;
            indicatorPosition = target * indicatorTrackWidth / (count - 1);
        }
    }

    public void updatePageState(int autoPageIndex) {
        if (currentPage != null)
            currentPage.setPageIndex(autoPageIndex);
    }

    // 当界面拖动稳定后的方法
    public void onPageSettled(int from, int to) {
        // It shares the dragging flag with onDragStateChanged, so at most one of the two acts
        // after a drag. PageScrollTask then reports the direction to the page.
        if (currentPage != null && dragging) {
            dragging = false;
            GlMatrixManager.runOnUiThread(new PageScrollTask(this, from, to));
        }
    }

    // 当界面正在拖动的响应方法
    public void onPageDragged(int pageIndex, float percent) {
        // The first call after touch down records pageIndex as dragStartX. Later calls move the
        // thumb by the distance from it times dragScale and pass the same distance to the page.
        // With dragScale 0.5, a distance of 40 moves the thumb 20. Nothing moves while settling is
        // set.
        if (!settling) {
            if (dragPending) {
                synchronized (lock) {
                    dragPending = false;
                    dragStartX = pageIndex;
                }
            } else {
                synchronized (lock) {
                    dragDelta = pageIndex - dragStartX;
                    indicatorPosition = dragStartPosition + dragDelta * dragScale;
                }
                if (currentPage != null && dragging) {
                    currentPage.setPositions(0, dragDelta, 0);
                }
            }
        }
    }

    public void onDragStateChanged(int state) {
        // State 1 starts a drag and disables page input. State 0 snaps the thumb to the current
        // sub-page and, if a drag was active, re-enables input. Other values do nothing.
        synchronized (lock) {
            if (state == 1) {
                if (currentPage != null) {
                    dragging = true;
                    GlMatrixManager.runOnUiThread(new DragStartTask(PageCarousel.this));
                }
            } else if (state == 0) {
                settling = true;
                updateIndicatorPosition(getPageIndex(), getPageCount());
                if (currentPage != null && dragging) {
                    dragging = false;
                    GlMatrixManager.runOnUiThread(new DragEndTask(PageCarousel.this));
                }
            }
        }
    }

    @Override
    public boolean isEventIn(float x, float y) {
        // Accepts points in the band, anything the current page claims, and every point in the
        // lower half of the screen.
        return (bounds != null && bounds.contains((int) x, (int) y))
                || (pages != null && currentPage != null && currentPage.isEventIn(x, y))
                || y > Camera.screenHeight / 2;
    }

    @Override
    public GLBaseView getTouchedView(float x, float y) {
        // Menu labels are hit-tested first, then the current page. An otherwise empty lower-half
        // point returns the carousel itself, which the touch handler does not treat as a click.
        GLBaseView touched = null;
        if (menuItems != null) {
            for (Iterator iterator = menuItems.iterator(); iterator.hasNext(); ) {
                MenuItem item = (MenuItem) iterator.next();
                if (item.view.isEventIn(x, y)) {
                    return item.view;
                }
            }
        }

        if (pages != null && currentPage != null) {
            touched = currentPage.getTouchedView(x, y);
            if (touched != null) {
                return touched;
            }
        }

        return y > Camera.screenHeight / 2 ? this : null;
    }

    private boolean isBeyondTouchSlop(int deltaX, int deltaY) {
        // The slop is 10 scaled units. A move over it on either axis, such as 12 against 10, makes
        // the gesture a drag rather than a tap.
        int deviation = (int)Camera.applyUnitScale(10f);
        return Math.abs(deltaX) > deviation || Math.abs(deltaY) > deviation;
    }

    @Override
    public boolean handleTouchEvent(TouchEvent event) {
        // All touches are refused during a page switch.
        if (transitioning || pageAnimating) {
            return false;
        }
        boolean consumed = false;

        int action  = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getPositionX();
            touchDownY = event.getPositionY();

            // A click fires only if the same view is found again at touch up.
            pressedView = getTouchedView(touchDownX, touchDownY);
        } else if (action == MotionEvent.ACTION_CANCEL) {
            if (pressedView != null) {
                pressedView = null;
                return true;
            }
        } else if (action == MotionEvent.ACTION_UP) {
            float upX = event.getPositionX();
            float upY = event.getPositionY();

            if (pressedView != null && pressedView != this) {
                GLBaseView target;
                if (!isBeyondTouchSlop((int) (upX - touchDownX), (int) (upY - touchDownY))) {
                    target = getTouchedView(upX, upY);
                } else {
                    target = null;
                }

                if (target == pressedView && target != null) {
                    // A label tap selects its page with animation unless that page is already
                    // current. Tapping any other hit view detaches it from the current page.
                    if (target instanceof TextSprite) {
                        int w = target.getWhat();
                        if (w != getCurrentIndex()) {
                            selectPage(w, true);
                        }
                    } else if (currentPage != null) {
                        currentPage.detachChild(target);
                    }
                }
                pressedView = null;
                return true;
            }
            if (pressedView == this || isBeyondTouchSlop((int) (upX - touchDownX), (int) (upY - touchDownY))) {
                return true;  // 不是点击事件
            }
            // A short tap on empty area asks the scene's content view to update its pages, but
            // only while Workspace.editMode is on.
            if (Workspace.editMode) {
                AppState.sceneRenderer.getSceneLayout().getContentView().postPageUpdate();
            }
        }

        // For events other than up and cancel, the event counts as consumed only when something
        // was hit at touch down.
        consumed = pressedView != null;
        return consumed;
    }


    @Override
    public boolean handleInterceptTouchEvent(TouchEvent event) {
        // Each touch down re-arms the drag: settling is lifted, the drag offset is reset and the
        // thumb's current place becomes the start position.
        if (transitioning || pageAnimating) {
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.dragPending = true;
            this.settling = false;
            this.dragDelta = 0f;
            this.dragStartPosition = indicatorPosition;
        }

        return isEventIn(event.getPositionX(), event.getPositionY());
    }


    @Override
    public void onPressChanged(boolean pressed) {
    }

    @Override
    public void onClick(TouchTarget source) {
    }


    @SuppressLint("WrongCall")
    public void drawWithOffset(int canvasIndex, float canvasPositionX) {
        // Each frame draws, in order: the group, the labels and divider inside the slide
        // transform, the current page and the indicator. It then polls for the end of a page
        // switch.
        super.onDraw();

        boolean needPop = (currentOffset != 0);
        if (needPop) {
            GlMatrixManager.pushMatrix();
            // The push back in z grows as alpha falls; alpha 0.5 gives -0.04.
            GlMatrixManager.translate(0, currentOffset, -0.08f * (1f - getAlpha()));
            ShaderManager.refreshCurrent();
        }

        try {
            for (MenuItem mi : (ArrayList<MenuItem>) menuItems) {
                mi.draw();
            }
            cutlineView.setAlpha(getAlpha());
            cutlineView.onDraw();
        } catch (Exception e) {
        }

        // 恢复矩阵
        if (needPop) {
            GlMatrixManager.popMatrix();
            ShaderManager.refreshCurrent();
        }

        if (currentPage != null) {
            if (canvasPositionX != 0f) {
                currentPage.translateCanvasOffset(canvasPositionX, 0f);
            }
            try {
                currentPage.onDraw();
            } catch (Exception e) {
            }
        }

        if (multiPage) {
            // During a transition, the indicator follows the page's first child alpha instead of
            // the panel alpha. The track is drawn at half that alpha and the thumb at full.
            float alpha = transitioning ? currentPage.getChildAlpha(0) : getAlpha();
            float indicatorLeft = (Camera.screenWidth - indicatorWidth) / 2;
            SpriteRenderer.drawColoredRect(indicatorLeft, indicatorY,
                    indicatorWidth, indicatorHeight, Color.WHITE, 0.5f * alpha);
            SpriteRenderer.drawColoredRect(indicatorLeft + indicatorPosition, indicatorY,
                    indicatorThumbWidth, indicatorHeight, Color.WHITE, alpha);
        }

        // Once the current page reports locked, an animated selection completes through
        // switchToCurrentPage; otherwise only transitioning ends.
        if (pageAnimating) {
            pageAnimating = !currentPage.isLocked();
            if (!pageAnimating) {
                switchToCurrentPage();
            }
        } else if (transitioning) {
            transitioning = !currentPage.isLocked();
        }

        // The tick sprite advances only while it is visible and not on its last frame.
        if (tickTimer != null
                && tickTimer.isVisible() && !tickTimer.isLastFrame()) {
            tickTimer.applyTranslation();
            tickTimer.update();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the divider, the tick sprite, every label (destroying its sprite and cancelling
        // its animators) and every page. Afterwards both lists are null.
        super.onDestroy();
        if (cutlineView != null) {
            cutlineView.onDestroy();
            cutlineView = null;
        }
        if (cutlineView != null) {
            cutlineView.onDestroy();
            cutlineView = null;
        }
        if (tickTimer != null) {
            tickTimer.destroy();
            tickTimer = null;
        }
        listener = null;
        pressedView = null;
        if (menuItems != null) {
            for (Iterator iterator = menuItems.iterator(); iterator.hasNext(); ) {
                MenuItem item = (MenuItem) iterator.next();
                item.release();
            }

            menuItems.clear();
        }
        if (pages != null) {
            for (Iterator iterator = pages.iterator(); iterator.hasNext(); ) {
                BaseWidgetPage page = (BaseWidgetPage) iterator.next();
                page.onDestroy();
            }
            pages.clear();
        }
        pages = null;
        menuItems = null;
    }
}
