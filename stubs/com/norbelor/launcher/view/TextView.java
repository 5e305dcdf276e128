// Stand-in for the host launcher's com.norbelor.launcher.view.TextView (host program, not available here):
// the host's own TextView, here a plain android.widget.TextView.
package com.norbelor.launcher.view;

import android.content.Context;
import android.util.AttributeSet;

public class TextView extends android.widget.TextView {

    public TextView(Context context) {
        super(context);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
