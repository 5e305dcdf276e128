/*
 * Runs two effects for GLIntegrateCurrentWeatherView5, driven by repeated update calls. Once
 * ringSprite exists, a repeating 800 ms animator from 1 to 0 drives its alpha through
 * FadeListener. Alongside it, a stage counter fades rect2Left, rect2Mid and rect2Right in one
 * after another. It then fades all three out together through SequentialFadeListener and idles for
 * a fixed number of updates before starting over.
 */
package com.norbelor.launcher.widget.clockweather.glview;

import com.evtadex.engine.animation.animator.TimedAnimator;
import com.gl.engine.view.GLBaseView;

class SequentialFadeAnimator {
    final GLIntegrateCurrentWeatherView5 view;
    private TimedAnimator animator;
    private TimedAnimator rotateAnimator;
    /**
     * Stages 0 to 2 pick the sprite being faded in, stage 3 waits on the fade-out, and values
     * above 4 count down an idle pause.
     */
    private int stage;

    SequentialFadeAnimator(GLIntegrateCurrentWeatherView5 view) {
        this.view = view;
    }

    private void startFade(int duration, int startDelay, float start, float end) {
        this.animator = TimedAnimator.ofRange(start, end);
        this.animator.setDuration(duration);
        this.animator.setStartDelay((long) startDelay);
        this.animator.setUpdateListener(new SequentialFadeListener(this));
        this.animator.start();
    }

    private void startRotate(int duration, int startDelay, float from, float to) {
        this.rotateAnimator = TimedAnimator.ofRange(from, to);
        this.rotateAnimator.setRepeatMode(2);
        this.rotateAnimator.setRepeatCount(-1);
        this.rotateAnimator.setDuration(duration);
        this.rotateAnimator.setStartDelay((long) startDelay);
        this.rotateAnimator.setUpdateListener(new FadeListener(this));
        this.rotateAnimator.start();
    }

    void update() {
        if (this.rotateAnimator == null && this.view.ringSprite != null) {
            startRotate(800, 0, 1.0f, 0.0f);
        }
        if (this.rotateAnimator != null) {
            this.rotateAnimator.getValue();
        }
        if (this.stage < 4) {
            if (this.stage == 0 && fadeIn(this.view.rect2Left, 0.15f)) {
                this.stage++;
            } else if (this.stage == 1 && fadeIn(this.view.rect2Mid, 0.15f)) {
                this.stage++;
            } else if (this.stage == 2 && fadeIn(this.view.rect2Right, 0.15f)) {
                this.stage++;
                // The fade-out runs for 300 ms after a 400 ms delay, taking all three sprites from
                // full to zero relative alpha.
                startFade(300, 400, 1.0f, 0.0f);
            } else if (this.animator != null) {
                if (!this.animator.isRunning()) {
                    // Setting 40 starts a pause: each later update decrements it, and the update
                    // that reaches 4 resets to 0, so the pause lasts 36 updates.
                    this.stage = 40;
                } else {
                    this.animator.getValue();
                }
            } else {
                this.stage = 0;
            }
        } else if (--this.stage <= 4) {
            this.stage = 0;
            this.animator = null;
        }
    }

    private boolean fadeIn(GLBaseView sprite, float inc) {
        // Works in alpha relative to the view, so the sprite follows the view's own fade. Example:
        // view 0.8 and sprite 0.4 give a ratio of 0.5, which becomes 0.65 and is stored as 0.52.
        // With view alpha 0, a sprite alpha of 0 gives NaN and returns false, while any positive
        // one gives infinity and returns true.
        float alpha = sprite.getAlpha() / this.view.getAlpha();
        if (alpha < 1.0f) {
            alpha += inc;
            sprite.setAlpha(this.view.getAlpha() * alpha);
        }
        return alpha >= 1.0f;
    }
}
