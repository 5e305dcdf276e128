package com.norbelor.scene3d.ui;

import com.engine.core.loader.TextureLoader;
import com.gl.Texture;
import com.gl.TextureCache;
import com.drarivio.pool.Handler2;
import com.drarivio.pool.Payload;
import com.norbelor.launcher.themes.plugin.TransferWidget;

import java.util.List;

/**
 * A payload handler which handles the widget menu building task
 */
class WidgetPageBuilder implements Handler2 {
    final int baseWhat;
    final WidgetPage currentPage;
    final int widgetCount;
    final List widgets;
    final float pageWidth;
    final WidgetPanel owner;

    /**
     * Constructor.
     *
     * @param scene
     *            The owning panel
     * @param baseWhat
     *            The what value preceding the first built item
     * @param page
     *            The page being filled
     * @param count
     *            The number of items in the list
     * @param itemList
     *            The list which contains all the menu items
     * @param width
     *            The width of a page
     */
    WidgetPageBuilder(WidgetPanel scene, int baseWhat, WidgetPage page,
            int count, List itemList, float width) {
        owner = scene;
        this.baseWhat = baseWhat;
        currentPage = page;
        widgetCount = count;
        widgets = itemList;
        pageWidth = width;
    }

    @Override
    public void handle(Payload payload) {
        int localBaseWhat = baseWhat;
        WidgetPage localCurrentPage = currentPage;
        // The first two entries of widgets are never built. Each built item advances the what
        // value before use, so the item at index 2 gets baseWhat + 1.
        for (int i = 2; i < widgetCount; ++i) {
            ++localBaseWhat;
            TransferWidget item = (TransferWidget) widgets.get(i);
            // four items per page
            int position = localBaseWhat % 4;
            // A remainder of 0 closes the current page and opens a new one. With baseWhat 1,
            // indexes 2 and 3 fill slots 2 and 3, and index 4 starts a page at slot 0.
            if (position == 0) {
                owner.pages.add(localCurrentPage);
                localCurrentPage = new WidgetPage(owner);
                // The new page is placed after every page already added; with two added it starts
                // at 2 * pageWidth.
                localCurrentPage.translateCanvasTo(pageWidth * owner.pages.size(), 0);
            }

            WidgetItemView view;
            int spanX = item.getSpanX();
            String label = item.getLabel();
            // Appends the span, e.g. "Clock 4x2"; a span of 0 keeps the bare label.
            if (spanX > 0) label += " " + item.getSpanX() + "x" + item.getSpanY();
            // Type 5 shows a bundled preview image instead of item.getPreview().
            if (item.getType() == 5) {
                Texture texture = TextureLoader.loadTexture("gl_clockweather_preview.png", 0);
                texture.setRecycleOnChange(true);
                texture.setKeepBitmap(false);
                TextureCache.put(texture.getKey(), texture);
                texture.release();
                view = localCurrentPage.addItem(texture, label, position);
            } else {
                view = localCurrentPage.addDrawableItem(item.getPreview(), label, position);
            }

            owner.widgetViews.put(item, view);
            view.setTag(item);
            view.setWhat(localBaseWhat);
            owner.applyGlEffects(view);
        }
        // The last page, full or partial, is added here, so at least one page is added even when
        // widgetCount is 2 or less.
        owner.pages.add(localCurrentPage);
        owner.lastRefreshTime = System.currentTimeMillis();
        // initializing is cleared only after every page is in owner.pages.
        owner.initializing = false;
    }
}
