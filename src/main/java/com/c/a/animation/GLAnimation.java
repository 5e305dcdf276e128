/*
 * Base class for a sprite animation that holds its id and type, a running flag, the sprite it is
 * bound to and an optional separate sprite that draws the effect. Binding a sprite records its
 * position. start then marks the animation running and shifts the separate view by however far the
 * bound sprite has moved since. Subclasses supply applyValues and the lifecycle hooks and may
 * override the no-op callbacks.
 */
package com.c.a.animation;

import com.c.a.f.shape.BitmapSprite;
import com.nineoldandroids.animation.Animator;

/**
 * 1、一般性功能在父类实现<br/>
 * 2、自定义属性表示子类定义
 */
public abstract class GLAnimation {
    /**
     * Taken from the runtime subclass, so each subclass gets its own tag.
     */
    protected final String tag = getClass().getSimpleName();
    private int animationId;
    private int animationType;
    public BitmapSprite boundView;
    public BitmapSprite animationView;
    private boolean running;
    private float lastLeft;
    private float lastTop;

    public GLAnimation(int animationId, int animationType) {
        this.animationId = animationId;
        this.animationType = animationType;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public int getAnimationId() {
        return animationId;
    }

    public int getAnimationType() {
        return animationType;
    }

    public void bind(BitmapSprite boundView) {
        if (boundView == null) {
            throw new IllegalArgumentException("When bind an instance of GLAnimationView, it can't be null.");
        }
        this.boundView = boundView;
        // Sets the baseline that updatePosition measures movement from.
        recordPosition();
    }

    public void recordPosition() {
        // Needs boundView set, as bind ensures.
        lastLeft = boundView.getLeft();
        lastTop = boundView.getTop();
    }

    // Moves the separate animation view by however far the bound view has shifted
    public void updatePosition() {
        // Example: lastLeft 10 and a bound left of 15 give deltaX 5, so the separate view moves
        // right by 5 and the baseline becomes 15, while a zero delta moves nothing. This is
        // skipped when the animation draws on the bound sprite itself.
        if (boundView != null && animationView != null && animationView != boundView) {
            float left = boundView.getLeft();
            float top = boundView.getTop();
            float deltaX = left - lastLeft;
            float deltaY = top - lastTop;
            lastLeft = left;
            lastTop = top;
            if (deltaX != 0 || deltaY != 0) {
                animationView.translateOffset(deltaX, deltaY, 0);
                onTranslated(deltaX, deltaY, 0);
            }
        }
    }

    public void onTranslated(float deltaX, float deltaY, float deltaZ) {
    }

    public void releaseView() {
        // Only a separate view is destroyed here, and the bound sprite is left alone.
        if (animationView != null && animationView != boundView) {
            animationView.onDestroy();
            animationView = null;
        }
    }

    public abstract void applyValues(float... values);

    public void onNotify(int stateType) {
    }

    public void setValues(float... values) {
    }

    public void onEvent(Object... values) {
    }

    public Animator getConfig(){return null;}
    public abstract void onInit();
    public abstract void onBind(BitmapSprite boundView);
    public abstract void onRelease();

    public void start() {
        running = true;
        updatePosition();
    }

    public void stop() {
        running = false;
    }
}
