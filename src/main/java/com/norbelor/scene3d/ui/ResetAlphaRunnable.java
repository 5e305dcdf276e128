/*
 * UI-thread task posted by ThemeGridView.onStop. Unless a reload is running, it starts animation
 * 774 on the current page. It also sets each page's alpha to 1, skipping the current page during a
 * reload.
 */
package com.norbelor.scene3d.ui;

import com.c.a.animation.AnimationUtils;

class ResetAlphaRunnable implements Runnable {
    final ThemeGridView owner;

    ResetAlphaRunnable(ThemeGridView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            int pos = owner.getPageIndex();
            // A negative page index is treated as page 0.
            pos = pos < 0 ? 0 : pos;
            if (!owner.reloading) {
                if (owner.pages != null && pos < owner.pages.size()) {
                    AnimationUtils.startAnimation(owner.pages.get(pos), 774, new float[]{270, 360, 0, 1});
                }
            }
            int size = owner.pages.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    if (i != pos) {
                        owner.pages.get(i).setAlpha(1);
                    } else {
                        if (!owner.reloading) {
                            owner.pages.get(i).setAlpha(1);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
