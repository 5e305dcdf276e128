// Stand-in for the obfuscated support-v4 ViewPager.OnPageChangeListener name "cm"; hands on to support-v4 r7.
package android.support.v4.view;

public interface cm extends ViewPager.OnPageChangeListener {
    /** onPageScrolled */
    void a(int position, float positionOffset, int positionOffsetPixels);

    /** onPageSelected */
    void b_(int position);

    /** onPageScrollStateChanged */
    void a_(int state);

    @Override
    default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        a(position, positionOffset, positionOffsetPixels);
    }

    @Override
    default void onPageSelected(int position) {
        b_(position);
    }

    @Override
    default void onPageScrollStateChanged(int state) {
        a_(state);
    }
}
