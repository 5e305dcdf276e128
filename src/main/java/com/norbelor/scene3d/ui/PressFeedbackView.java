/*
 * Wraps one list row and toggles its first child as a press highlight, visible from ACTION_DOWN
 * until up, cancel or outside, while every event still reaches the base group's handling.
 */
package com.norbelor.scene3d.ui;

import android.view.MotionEvent;

import com.c.a.touch.TouchEvent;
import com.gl.engine.view.GLBaseView;
import com.c.a.f.shape.FboViewGroup;

class PressFeedbackView extends FboViewGroup {
    final ScrollableItemList owner;

    PressFeedbackView(ScrollableItemList owner) {
        this.owner = owner;
    }

    // the first child is the pressed background, shown only while touched
    @Override
    public boolean handleTouchEvent(final TouchEvent event) {
        // Masked actions match these cases even when pointer index bits are set, and a row with no
        // children is left alone.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (getChildCount() > 0) {
                    GLBaseView childView = getChildBufferViewAt(0);
                    if (childView != null) childView.setVisible(true);
                }
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE: {
                if (getChildCount() > 0) {
                    GLBaseView childView = getChildBufferViewAt(0);
                    if (childView != null) childView.setVisible(false);
                }
            }
            break;
        }

        return super.handleTouchEvent(event);
    }

}
