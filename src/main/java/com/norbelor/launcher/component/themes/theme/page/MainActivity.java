package com.norbelor.launcher.component.themes.theme.page;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import com.nineoldandroids.animation.ValueAnimator;
import com.norbelor.launcher.theme.ic.splash.SplashInstaller;
import com.norbelor.launcher.theme.icon.ThemesActivity;

import java.util.ArrayList;

/**
 * The gallery's start: a two-page pager over the windows of two embedded activities, the online
 * theme list on page 0 and ThemesActivity's gallery on page 1, which is the page shown. The splash
 * covers both while the app starts.
 */
public class MainActivity extends ActivityGroup {
    Handler handler = new Handler();
    ThemeViewPager viewPager;
    private View firstPageView;
    private View secondPageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        firstPageView = getLocalActivityManager().startActivity("recommend", new Intent(this, RecommendActivity.class)).getDecorView();
        secondPageView = getLocalActivityManager().startActivity("theme", new Intent(this, ThemesActivity.class)).getDecorView();
        ArrayList pages = new ArrayList();
        pages.add(firstPageView);
        pages.add(secondPageView);
        viewPager = new ThemeViewPager(this);
        viewPager.setAdapter(new ThemePagerAdapter(this, pages));
        setContentView(viewPager);
        viewPager.setCurrentItem(1, false);
        SplashInstaller.addSplashView(this);
    }

    public ThemeViewPager getViewPager() {
        return viewPager;
    }

    public View getFirstPageView() {
        return firstPageView;
    }

    public View getSecondPageView() {
        return secondPageView;
    }

    /**
     * Slides to the page: the pager is fake-dragged along with the animation, the pages fade and
     * shift while it moves, and the page is set and the pages restored when it ends.
     */
    public void showTab(int index) {
        int current = viewPager.getCurrentItem();
        if (current == index) {
            return;
        }
        viewPager.setPageTransformer(false, new ParallaxPageTransformer(this, viewPager, this));
        viewPager.setOnPageChangeListener(new PageChangeListener(this, index, viewPager, this));
        ValueAnimator animator = ValueAnimator.ofFloat(new float[] {0f, 1f});
        animator.setDuration(400L);
        animator.addUpdateListener(new ScrollProgressListener(this, viewPager, index));
        animator.addListener(new ShowPageListener(this, viewPager, index));
        animator.start();
    }

    /**
     * The splash has gone: whatever page was reached meanwhile, the gallery is shown.
     */
    public void onSplashClosed() {
        handler.post(new SelectPageRunnable(this));
    }
}
