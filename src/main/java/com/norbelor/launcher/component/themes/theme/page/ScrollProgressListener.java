package com.norbelor.launcher.component.themes.theme.page;

import android.support.v4.view.ViewPager;

import com.e.a.ab;

class ScrollProgressListener implements ab {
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
	public void a(com.e.a.u animator) {
		try {
			float per = animator.g();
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
