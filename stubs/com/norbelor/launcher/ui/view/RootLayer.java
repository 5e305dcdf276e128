// Stand-in for the host launcher's com.norbelor.launcher.ui.view.RootLayer (host program, not available here):
// the root FrameLayout the host lays its content in.
package com.norbelor.launcher.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class RootLayer extends FrameLayout {

    public RootLayer(Context context) {
        super(context);
    }

    public RootLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds a child filling the layer. The three flags are host layout options; the only caller
     * passes false for all of them, and this stand-in adds the child plainly.
     */
    public void addView(View child, boolean option1, boolean option2, boolean option3) {
        addView(child, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
