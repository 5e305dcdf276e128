// Stand-in for the obfuscated support-v4 ViewPager.PageTransformer name "cn" (support-v4 r7 has none).
package android.support.v4.view;

import android.view.View;

public interface cn {
    /** transformPage: position is the page's distance from the centre in pages, -1 to 1 while visible. */
    void a(View page, float position);
}
