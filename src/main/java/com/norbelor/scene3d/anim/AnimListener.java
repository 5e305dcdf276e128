package com.norbelor.scene3d.anim;

/**
 * Every callback is empty. Attaching it changes neither position nor state.
 */
class AnimListener implements com.e.b.a.b {

    final IconHighlight owner;

    AnimListener(IconHighlight iconhighlight) {
        this.owner = iconhighlight;
    }

    @Override
    public void a(com.e.b.a.a animation) {
    }

    @Override
    public void b(com.e.b.a.a animation) {
    }

    @Override
    public void c(com.e.b.a.a animation) {
    }

    @Override
    public void d(com.e.b.a.a animation) {
    }
}
