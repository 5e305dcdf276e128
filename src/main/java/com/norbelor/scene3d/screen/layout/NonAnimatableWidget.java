package com.norbelor.scene3d.screen.layout;

import android.view.View;

import com.c.a.f.shape.FboViewGroup;
import com.lannonia.GlMatrixManager;
import com.norbelor.scene3d.appinfo.GlAppInfo;
import com.welrovan.engine.view.widget.FolderIcon;
import com.welrovan.engine.view.widget.WidgetContainer;

/**
 * GL sprite standing on a page for an Android widget view: the view itself lives in a
 * WidgetContainer of a ScreenLayout and draws into this sprite's bitmap. Wobble effects skip it.
 */
public class NonAnimatableWidget extends FolderIcon {

    private ScreenLayout screenLayout;

    public NonAnimatableWidget(FboViewGroup page) {
        super(page);
    }

    /**
     * Keeps the screen layout that holds this widget's view, so the view follows the sprite's
     * bounds and leaves the layout when the sprite is destroyed.
     */
    public void addEffects(ScreenLayout layout) {
        screenLayout = layout;
    }

    /**
     * Lays the sprite out on the pixel rect and moves and resizes the widget view to match.
     */
    public void setBounds(final float left, final float top, final float width, final float height) {
        layout(left, top, width, height);
        if (screenLayout != null && getTag() instanceof GlAppInfo) {
            final ScreenLayout layout = screenLayout;
            final long id = ((GlAppInfo) getTag()).getItemId();
            GlMatrixManager.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final View view = layout.getView(id);
                    if (view instanceof WidgetContainer) {
                        final WidgetContainer container = (WidgetContainer) view;
                        container.setPosition((int) (left + 0.5f), (int) (top + 0.5f));
                        container.getLayoutParams().width = (int) (width + 0.5f);
                        container.getLayoutParams().height = (int) (height + 0.5f);
                        container.setWidgetSize((int) (width + 0.5f), (int) (height + 0.5f));
                        container.requestLayout();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!isClone && screenLayout != null && getTag() instanceof GlAppInfo) {
            GlMatrixManager.runOnUiThread(new RemoveItemTask(this, screenLayout,
                    ((GlAppInfo) getTag()).getItemId()));
            screenLayout = null;
        }
    }
}
