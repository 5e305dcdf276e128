package com.norbelor.launcher.theme.ic.view;

import android.widget.Scroller;

/**
 * Responsible for fling behavior in the {@link GridGallery}. Use
 * {@link #startFling(int, int, float)} to
 * initiate a fling. Each frame of the fling is handled in {@link #run()}. A
 * FlingRunnable will keep re-posting
 * itself until the fling is done.
 */
class FlingRunnable implements Runnable {

    final GridGallery gallery;
    private Scroller scroller;
    private int lastPosition;

    public FlingRunnable(GridGallery gallery) {
        this.gallery = gallery;
        scroller = new Scroller(gallery.getContext(),new EaseOutQuartInterpolator(this, gallery));
    }

    /**
     * position is the distance to scroll, not a target; 0 finishes at once without scrolling.
     */
    public void startFling(int initPosition, int position, float velocity) {
        // Cancels any running fling first, so two flings never post frames at once.
        scroller.abortAnimation();
        gallery.removeCallbacks(this);
        if(position ==0) {
            gallery.onScrollFinished();
            return;
        }
        lastPosition = initPosition;
        // Duration is width*2000/|velocity| capped at 500ms: width 1080 at 8000px/s gives 270ms,
        // and zero velocity gives 500ms.
        int duration = Math.min(500, velocity == 0 ? 500 : (int) (gallery.getWidth() * 2000 / Math.abs(velocity)));
        // Only the axis selected by gallery.horizontal moves; the other stays at 0.
        if (gallery.horizontal) {
            scroller.startScroll(initPosition, 0 , position, 0, duration);
        } else {
            scroller.startScroll(0, initPosition , 0, position, duration);
        }
        postStep();
    }

    public void stop() {
        scroller.abortAnimation();
        gallery.onScrollFinished();
        gallery.removeCallbacks(this);
    }

    public boolean isFinished() {
        return scroller.isFinished();
    }

    @Override
    public void run() {
        if (scroller.computeScrollOffset()) {
            int position = gallery.horizontal ? scroller.getCurrX() : scroller.getCurrY();
            // scrollByDelta takes a relative step, so only the change since the last frame is
            // passed.
            final int delta = position - lastPosition ;
            lastPosition = position;
            gallery.scrollByDelta(delta);
            postStep();
        } else {
            // The runnable stops re-posting itself once the scroller has finished.
            gallery.onScrollFinished();
        }
    }

    private void postStep() {
        GridGallery.postRunnable(gallery, this);
    }


}
