package com.ui.folder.anim;

import com.e.b.a.a;
import com.e.b.a.b;

class VisibilityListener
        implements b
{
    VisibilityListener(CardAnimator paramCardAnimator, boolean paramBoolean) {
        this.owner = paramCardAnimator;
        this.visible = paramBoolean;
    }

    @Override
    public void a(a paramAnimationConfig) {
    }

    @Override
    public void b(a paramAnimationConfig) {
    }

    /**
     * Always marks finished. Hiding also clears ready, while showing leaves ready as it was.
     */
    @Override
    public void c(a paramAnimationConfig) {
        this.owner.finished = true;
        if (!this.visible) {
            this.owner.ready = false;
        }
    }

    @Override
    public void d(a paramAnimationConfig) {
    }

    final CardAnimator owner;
    final boolean visible;
}
