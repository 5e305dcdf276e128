package com.norbelor.launcher.component.themes.theme.page;

import android.support.v4.view.ViewPager;

import com.nineoldandroids.animation.ValueAnimator;

class ScrollProgressListener implements ValueAnimator.AnimatorUpdateListener {
	final MainActivity activity;
	final ViewPager pager;
	final int position;
	int lastOffset;
	ScrollProgressListener(MainActivity activity, ViewPager pager, int position){
		this.activity = activity;
		this.pager = pager;
		this.position = position;
		lastOffset = 0;
	}
	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		try {
			float per = animator.getAnimatedFraction();
			if(per == 1f && pager.isFakeDragging()) {
				pager.endFakeDrag();
			}else {
				if(!pager.isFakeDragging()) {
					pager.beginFakeDrag();
				}
				// Turns progress into pixels, positive for page 0 and negative otherwise. Only the
				// change since the last update goes to fakeDragBy: 0.3 then 0.5 on 400 px gives 120, then
				// 80.
				float s = pager.getWidth() * per;
				int off = (int) (s * (position==0?1:-1));
				pager.fakeDragBy(off - lastOffset);
				lastOffset = off;
			}
		}catch(Throwable e) {
		}
	}

}
