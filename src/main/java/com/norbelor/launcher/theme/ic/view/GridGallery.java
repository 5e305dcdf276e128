/*
 * A ViewGroup that pages through adapter items. rebuildChildren creates a child for every
 * position. Touch handling moves the children through scrollByDelta, which also adds to
 * scrollOffset. On release, snapTo picks a target page and hands the remaining distance and
 * velocity to FlingRunnable. onScrollFinished then turns the accumulated offset into the new
 * current page and resets the offset to zero. currentScreen and scrollOffset are the shared state.
 * layoutChildren places every child from them, and scrollByDelta shifts children by the same
 * amounts, so both agree without a new layout pass.
 */
package com.norbelor.launcher.theme.ic.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * Pages of the size of the gallery, one per adapter item, swiped one at a time. Child i is the view
 * of position i. Pages further than the side buffer from the current one are built but not shown.
 * The scroll is kept as an offset of the children from their resting place, not as scrollX, so a
 * child's left edge divided by its width tells its distance in pages from the centre.
 */
public class GridGallery extends ViewGroup {
    /**
     * Swipes run along x when true, along y otherwise.
     */
    boolean horizontal = true;
    private ArrayAdapter adapter;
    /**
     * Any adapter change throws away and rebuilds every child.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildChildren();
        }
    };
    /**
     * The page at rest, which is also its child index.
     */
    private int currentScreen = 0;
    /**
     * Distance scrolled from the current page toward the next one, in pixels.
     */
    private int scrollOffset = 0;
    /**
     * Pages within this many positions of currentScreen are VISIBLE and the rest INVISIBLE but
     * still measured and laid out. For example, current 3 with buffer 1 shows 2, 3 and 4.
     */
    private int sideBufferCount = 1;
    private OnPageChangeListener screenSwitchedListener;
    private OnGalleryScrollListener scrollListener;
    private final FlingRunnable flingRunnable;
    /**
     * -1 while no fling is pending; onScrollFinished settles on a page only when a target was set.
     */
    private int flingTarget = -1;
    private VelocityTracker velocityTracker;
    private float lastMotion;
    private float downMotion;
    private boolean dragging = false;
    private final int touchSlop;
    private final int minFlingVelocity;

    public GridGallery(Context context) {
        this(context, null);
    }

    public GridGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        // Speed alone flips a page only past four times the system minimum fling velocity.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
        flingRunnable = new FlingRunnable(this);
        setChildrenDrawingOrderEnabled(false);
    }

    public void setAdapter(ArrayAdapter adapter) {
        // Unregistering stops changes in the old adapter from rebuilding this gallery.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        // A new adapter always starts at its first page, at rest, with any running fling stopped.
        flingRunnable.stop();
        this.adapter = adapter;
        currentScreen = 0;
        scrollOffset = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuildChildren();
    }

    private void rebuildChildren() {
        // getView gets no convertView, so no view is reused and every page exists at once.
        removeAllViewsInLayout();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = generateDefaultLayoutParams();
                }
                // Adding without a layout request per child; the one requestLayout below covers
                // them all.
                addViewInLayout(child, i, params, true);
            }
            // When the adapter shrinks, the current page is clamped: 5 with 3 items becomes 2, and
            // with 0 items it becomes 0.
            if (currentScreen >= adapter.getCount()) {
                currentScreen = Math.max(0, adapter.getCount() - 1);
            }
        }
        updateChildVisibility();
        requestLayout();
        invalidate();
    }

    public void setSideBufferCount(int count) {
        sideBufferCount = count;
        updateChildVisibility();
    }

    private void updateChildVisibility() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(Math.abs(i - currentScreen) <= sideBufferCount ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    /**
     * Equals getCurrentScreen because pages map one to one to adapter positions.
     */
    public int getCurrentPosition() {
        return currentScreen;
    }

    public void setOnScreenSwitchedListener(OnPageChangeListener listener) {
        screenSwitchedListener = listener;
    }

    public void setOnScrollListener(OnGalleryScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * Jumps to the page without animation and reports it like a finished swipe.
     */
    public void setSelection(int position) {
        // Out-of-range positions are ignored, including any position on an empty gallery.
        if (position < 0 || position >= getCount()) {
            return;
        }
        flingRunnable.stop();
        scrollOffset = 0;
        switchTo(position);
        // Children are moved straight to their resting spots without waiting for a layout pass.
        layoutChildren();
        invalidate();
    }

    private void switchTo(int position) {
        currentScreen = position;
        updateChildVisibility();
        if (screenSwitchedListener != null) {
            // Swipes and setSelection alike send onPageScrolled and then onPageSelected with the
            // same position.
            screenSwitchedListener.onPageScrolled(position);
            screenSwitchedListener.onPageSelected(position);
        }
    }

    /**
     * This is 0 before the first layout, which the callers check before dividing by it.
     */
    private int pageSize() {
        return horizontal ? getWidth() : getHeight();
    }

    /**
     * Moves the pages by delta pixels toward the next page (negative: toward the previous one).
     */
    void scrollByDelta(int delta) {
        if (delta == 0) {
            return;
        }
        // Shifting the children by the opposite amount keeps them where layoutChildren would place
        // them for the new offset, without relaying out.
        scrollOffset += delta;
        for (int i = 0; i < getChildCount(); i++) {
            if (horizontal) {
                getChildAt(i).offsetLeftAndRight(-delta);
            } else {
                getChildAt(i).offsetTopAndBottom(-delta);
            }
        }
        if (scrollListener != null && pageSize() > 0) {
            // Progress is reported as a fraction of a page: offset 270 on a 1080 page gives 0.25,
            // and a negative value means toward the previous page.
            scrollListener.onScrolled(currentScreen, scrollOffset * 1f / pageSize());
        }
        invalidate();
    }

    /**
     * The fling ended: the page it went to becomes the current one.
     */
    void onScrollFinished() {
        // Cleared first so the page switch runs once per fling.
        int target = flingTarget;
        flingTarget = -1;
        if (target >= 0 && pageSize() > 0) {
            // The page reached is rounded from the offset. On 1000-px pages with current 2, offset
            // 1010 reaches 3 and offset -400 stays at 2. It is clamped to existing pages, then the
            // offset is zeroed and the children are laid out at rest.
            int reached = currentScreen + Math.round(scrollOffset * 1f / pageSize());
            reached = Math.max(0, Math.min(getCount() - 1, reached));
            scrollOffset = 0;
            if (reached != currentScreen) {
                switchTo(reached);
            }
            layoutChildren();
        }
        // onSettled(true) is held back while a new drag is under way.
        if (scrollListener != null && !dragging) {
            scrollListener.onSettled(true);
        }
    }

    static void postRunnable(GridGallery gallery, Runnable runnable) {
        // Runs on the next animation frame, so fling steps follow the display frames.
        gallery.postOnAnimation(runnable);
    }

    private void snapTo(int target, float velocity) {
        // Clamping makes a swipe past either end snap back to the first or last page.
        target = Math.max(0, Math.min(getCount() - 1, target));
        flingTarget = target;
        // Pixels left to travel: current 1, target 2, 1000-px pages and offset 300 give 700;
        // target 1 with offset -200 gives 200.
        int distance = (target - currentScreen) * pageSize() - scrollOffset;
        flingRunnable.startFling(scrollOffset, distance, velocity);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float motion = horizontal ? ev.getX() : ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downMotion = motion;
                lastMotion = motion;
                // A running fling is caught by the finger.
                dragging = !flingRunnable.isFinished();
                if (dragging) {
                    startDrag(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The gesture is taken from the children only after moving more than the touch
                // slop along the swipe axis. lastMotion is reset here so the pages do not jump by
                // the slop.
                if (!dragging && Math.abs(motion - downMotion) > touchSlop) {
                    lastMotion = motion;
                    startDrag(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Returning true takes the rest of the gesture away from the child that received the down.
        return dragging;
    }

    private void startDrag(MotionEvent ev) {
        dragging = true;
        flingRunnable.stop();
        flingTarget = -1;
        // A fresh tracker for each drag, recycled on up or cancel.
        velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
        if (getParent() != null) {
            // Keeps ancestors from intercepting the rest of this gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (scrollListener != null) {
            scrollListener.onDragging(true);
            scrollListener.onSettled(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no pages, touches are not consumed.
        if (getCount() == 0) {
            return false;
        }
        float motion = horizontal ? ev.getX() : ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downMotion = motion;
                lastMotion = motion;
                // Claiming the down makes later moves arrive here even when no child took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    if (Math.abs(motion - downMotion) <= touchSlop) {
                        return true;
                    }
                    lastMotion = motion;
                    startDrag(ev);
                }
                velocityTracker.addMovement(ev);
                // Positive when the finger moves toward the start (left or up), which scrolls
                // toward the next page.
                int delta = (int) (lastMotion - motion);
                if (delta == 0) {
                    return true;
                }
                lastMotion = motion;
                // Past the first and last page the pages follow the finger at half speed.
                if ((currentScreen == 0 && scrollOffset + delta < 0) || (currentScreen == getCount() - 1 && scrollOffset + delta > 0)) {
                    // Integer halving: 7 becomes 3 and 1 becomes 0, and scrollByDelta ignores 0.
                    delta /= 2;
                }
                scrollByDelta(delta);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    velocityTracker.addMovement(ev);
                    // Pixels per second, negative when the finger moves left or up.
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = horizontal ? velocityTracker.getXVelocity() : velocityTracker.getYVelocity();
                    velocityTracker.recycle();
                    velocityTracker = null;
                    dragging = false;
                    if (scrollListener != null) {
                        scrollListener.onDragging(false);
                    }
                    int target = currentScreen;
                    int size = Math.max(1, pageSize());
                    // The offset test is checked first. On a 900-px page, an offset of 301 goes to
                    // the next page even during a fast fling backward.
                    if (velocity < -minFlingVelocity || scrollOffset > size / 3) {
                        target = currentScreen + 1;
                    } else if (velocity > minFlingVelocity || scrollOffset < -size / 3) {
                        target = currentScreen - 1;
                    }
                    // Runs even when the target is the current page, so the pages glide back to
                    // rest.
                    snapTo(target, velocity);
                }
                return true;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The given sizes are taken whatever the spec mode. Each child is measured to exactly the
        // padded area, so every page has the gallery's inner size.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    private void layoutChildren() {
        int size = pageSize();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Page i sits (i - current) pages from the start, minus the offset. With 1000-px
            // pages, current 2 and offset 250, child 3 is at 750 and child 1 is at -1250.
            int offset = (i - currentScreen) * size - scrollOffset;
            int left = getPaddingLeft() + (horizontal ? offset : 0);
            int top = getPaddingTop() + (horizontal ? 0 : offset);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // A child with no params fills the whole page.
        return new GridLayoutParams(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new GridLayoutParams(this, getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new GridLayoutParams(this, p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Any other params are converted through generateLayoutParams(LayoutParams) when a child
        // is added.
        return p instanceof GridLayoutParams;
    }
}
