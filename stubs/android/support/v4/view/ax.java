// Stand-in for the obfuscated support-v4 PagerAdapter name "ax"; hands on to support-v4 r7's PagerAdapter.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class ax extends PagerAdapter {
    /** instantiateItem */
    public abstract Object a(View container, int position);

    /** destroyItem */
    public abstract void a(ViewGroup container, int position, Object object);

    /** isViewFromObject */
    public abstract boolean a(View view, Object object);

    /** getCount */
    public abstract int b();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return a((View) container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        a(container, position, object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return a(view, object);
    }

    @Override
    public int getCount() {
        return b();
    }
}
