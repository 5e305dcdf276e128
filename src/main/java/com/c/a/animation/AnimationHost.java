/*
 * Keeps a per-sprite registry of GLAnimation objects keyed by int id and tracks at most one
 * current animation. Animations are registered through addAnimation. startAnimation then switches
 * among them by id, stopping whatever was current before starting the new one. Value updates,
 * events and notify codes reach only the current animation. stopAnimation and removeAnimation both
 * report to the optional listener. Removal and releaseAll also destroy each animation's separate
 * view.
 */
package com.c.a.animation;

import android.util.SparseArray;

public class AnimationHost implements AnimationSink {

    /**
     * Raw map from animation id to GLAnimation, so every read casts its value back to GLAnimation.
     */
    private SparseArray animations = new SparseArray();
    private GLAnimation currentAnimation;
    private AnimationListener listener;

    public void releaseAll() {
        // The loop swallows each release failure so one failing animation does not keep the rest
        // from being released. Animations are not stopped here, and currentAnimation is cleared
        // only when the map had entries.
        if (animations != null && animations.size() > 0) {
            final int size = animations.size();
            for (int i = 0; i < size; i++) {
                try {
                    ((GLAnimation) animations.valueAt(i)).releaseView();
                } catch (Exception ignored) {
                }
            }
            animations.clear();
            currentAnimation = null;
        }
    }

    public void setListener(AnimationListener listener) {
        this.listener = listener;
    }

    public void startAnimation(int animationId) {
        GLAnimation glAnimation = ((GLAnimation) animations.get(animationId));
        // An unknown id yields null, so the old current animation is stopped and currentAnimation
        // becomes null. Starting the id that is already current skips this block and just calls
        // start again.
        if (currentAnimation != glAnimation) {
            if (currentAnimation != null) {
                stopCurrent();
            }
            currentAnimation = glAnimation;
        }
        if (glAnimation != null) {
            glAnimation.start();
        }
    }

    public void stopAnimation(int animationId) {
        if (listener != null) {
            listener.onChanged();
        }
        GLAnimation glAnimation = ((GLAnimation) animations.get(animationId));
        if (glAnimation != null && glAnimation.isRunning()) {
            glAnimation.stop();
        }
        // Clear the current animation if it carries the stopped id
        if (currentAnimation != null && currentAnimation.getAnimationId() == animationId) {
            // A current animation with this id that is not the mapped instance, such as one
            // replaced by a later addAnimation under the same id, is stopped through stopCurrent.
            if (currentAnimation == glAnimation) {
                currentAnimation = null;
            } else {
                stopCurrent();
            }
        }
    }

    @Override
    public void addAnimation(int animationId, GLAnimation animation) {
        // SparseArray.append keeps entries ordered even when the id is not the largest. An id that
        // is already present has its animation replaced, and the old one is not stopped or
        // released.
        animations.append(animationId, animation);
    }

    public void removeAnimation(int animationId) {
        // The animation is stopped and its separate view destroyed before the key is dropped.
        // currentAnimation is cleared so later forwards cannot reach a removed animation.
        GLAnimation animation = (GLAnimation) animations.get(animationId);
        if (animation != null) {
            if (animation.isRunning()) {
                animation.stop();
            }
            animation.releaseView();
            if (currentAnimation == animation) {
                currentAnimation = null;
            }
        }
        animations.remove(animationId);
        // Effects that end by removing themselves report their end here, as stopAnimation does.
        if (listener != null) {
            listener.onChanged();
        }
    }

    public synchronized void stopCurrent() {
        if (currentAnimation != null) {
            if (currentAnimation.isRunning()) {
                currentAnimation.stop();
            }
            currentAnimation = null;
        }
    }

    public GLAnimation getCurrentAnimation() {
        return currentAnimation;
    }

    public GLAnimation getAnimation(int animationId) {
        return (GLAnimation) animations.get(animationId);
    }

    /**
     * This and the next two methods forward only to the current animation and do nothing when none
     * is set.
     */
    public void updateCurrentValues(float... values) {
        if (currentAnimation != null) {
            currentAnimation.applyValues(values);
        }
    }

    public void dispatchEvent(Object... values) {
        if (currentAnimation != null) {
            currentAnimation.onEvent(values);
        }
    }

    public void notifyAnimation(int stateType) {
        if (currentAnimation != null) {
            currentAnimation.onNotify(stateType);
        }
    }
}
