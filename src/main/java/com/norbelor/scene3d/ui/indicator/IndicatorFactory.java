/*
 * Builds page dots for IndicatorContainer. create makes a PageIndicator under the container,
 * creates its two dot sprites, lays it out for the page count and index, and then attaches two
 * animations through ViewFactory.
 */
package com.norbelor.scene3d.ui.indicator;

import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.norbelor.scene3d.factory.ViewFactory;

public class IndicatorFactory {
    private static void applyDefaultStyle(BitmapSprite target) {
        ViewFactory.applyAnimation(target, 2, 4);
        ViewFactory.applyAnimation(target, 769, 1);
    }

    public static BaseIndicator create(FboViewGroup container, int pageCount, int pageIndex) {
        PageIndicator indicator = new PageIndicator(container);
        // initDots must come before layoutDots, which positions the sprites that initDots creates.
        indicator.initDots();
        indicator.layoutDots(pageCount, pageIndex);
        applyDefaultStyle(indicator);
        return indicator;
    }
}
