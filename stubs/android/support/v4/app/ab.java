// Stand-in for the obfuscated support-v4 FragmentPagerAdapter name "ab"; hands on to support-v4 r7's FragmentPagerAdapter.
package android.support.v4.app;

import android.view.ViewGroup;

public abstract class ab extends FragmentPagerAdapter {
    public ab(t fragmentManager) {
        super(fragmentManager.manager);
    }

    /** getItem */
    public abstract Fragment a(int position);

    /** getCount */
    public abstract int b();

    /** getPageTitle */
    public CharSequence c(int position) {
        return null;
    }

    /** destroyItem */
    public void a(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        return a(position);
    }

    @Override
    public int getCount() {
        return b();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return c(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        a(container, position, object);
    }
}
