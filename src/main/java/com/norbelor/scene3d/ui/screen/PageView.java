/*
 * Contract for a drawable page-overview component that attaches to a touch group, takes the page
 * list and current index, follows overscroll and runs flips.
 */
package com.norbelor.scene3d.ui.screen;

import com.c.a.touch.TouchGroup;

import java.util.ArrayList;

public interface PageView {
    void onDraw();

    void attachToHost(TouchGroup workspace);

    void setActive(boolean active);

    void attachPages(ArrayList pages, int currentIndex);

    void update(float overscrollX);

    void startFlip(float fromDegrees, float toDegrees);

    boolean isBusy();

    void onDestroy();
}
