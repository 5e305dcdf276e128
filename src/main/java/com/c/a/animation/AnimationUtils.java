/*
 * Static helpers that fan one animation command out to many sprites at once. Most take an
 * FboViewGroup and walk its mChildGLViews, acting only on BitmapSprite children whose
 * getAnimationHostProvider returns a host. Two overloads take a plain List instead. Each helper
 * delegates to the matching AnimationHost method, so switching, value updates, events and notify
 * codes follow that host's single-current-animation rules.
 */
package com.c.a.animation;

import com.gl.engine.view.GLBaseView;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;

import java.util.List;

public class AnimationUtils {

    /**
     * Only stops each sprite's current animation. Registered animations and their views stay in
     * the host, unlike AnimationHost.releaseAll.
     */
    public static void releaseAll(FboViewGroup group) {
        if (group != null) {
            for (GLBaseView child : group.mChildGLViews) {
                if (child instanceof BitmapSprite) {
                    BitmapSprite imageView = (BitmapSprite) child;
                    if (imageView.getAnimationHostProvider() != null) {
                        imageView.getAnimationHostProvider().stopCurrent();
                    }
                }
            }
        }
    }

    /**
     * Every non-null element must be a BitmapSprite, since each is cast before the null check.
     * Values are set before startAnimation so start sees them. A host without this id still gets
     * startAnimation, which stops its current animation.
     */
    public static void notifyAnimation(List views, int animationId, float... values) {
        if (views != null) {
            for (Object o : views) {
                BitmapSprite glImageView = (BitmapSprite) o;
                if (glImageView != null) {
                    AnimationHost animationHost = glImageView.getAnimationHostProvider();
                    if (animationHost != null) {
                        GLAnimation animation = animationHost.getAnimation(animationId);
                        if (animation != null) {
                            animation.setValues(values);
                        }
                        animationHost.startAnimation(animationId);
                    }
                }
            }
        }
    }

    /**
     * Same flow as the List overload: setValues, then startAnimation on each child's host, so
     * children lacking the id end with no current animation.
     */
    public static void startAnimation(FboViewGroup group, int animationId, float... values) {
        if (group != null) {
            for (GLBaseView child : group.mChildGLViews) {
                if (child instanceof BitmapSprite) {
                    BitmapSprite imageView = (BitmapSprite) child;
                    if (imageView.getAnimationHostProvider() != null) {
                        GLAnimation animation = imageView.getAnimationHostProvider().getAnimation(animationId);
                        if (animation != null) {
                            animation.setValues(values);
                        }
                        imageView.getAnimationHostProvider().startAnimation(animationId);
                    }
                }
            }
        }
    }

    /**
     * Switches each host to the id without calling setValues first.
     */
    public static void activateAnimation(FboViewGroup group, int animationId) {
        if (group != null) {
            for (GLBaseView child : group.mChildGLViews) {
                if (child instanceof BitmapSprite) {
                    BitmapSprite imageView = (BitmapSprite) child;
                    if (imageView.getAnimationHostProvider() != null) {
                        imageView.getAnimationHostProvider().startAnimation(animationId);
                    }
                }
            }
        }
    }

    /**
     * Values go only to each host's current animation through applyValues, and hosts with none
     * ignore them.
     */
    public static void updateValues(FboViewGroup group, float... values) {
        if (group != null) {
            for (GLBaseView child : group.mChildGLViews) {
                if (child instanceof BitmapSprite) {
                    BitmapSprite imageView = (BitmapSprite) child;
                    if (imageView.getAnimationHostProvider() != null) {
                        imageView.getAnimationHostProvider().updateCurrentValues(values);
                    }
                }
            }
        }
    }

    public static void dispatchEvent(FboViewGroup group, Object... values) {
        if (group != null) {
            for (GLBaseView child : group.mChildGLViews) {
                if (child instanceof BitmapSprite) {
                    BitmapSprite imageView = (BitmapSprite) child;
                    if (imageView.getAnimationHostProvider() != null) {
                        imageView.getAnimationHostProvider().dispatchEvent(values);
                    }
                }
            }
        }
    }

    public static void notifyAnimation(FboViewGroup group, int notify) {
        if (group != null) {
            for (GLBaseView child : group.mChildGLViews) {
                if (child instanceof BitmapSprite) {
                    BitmapSprite imageView = (BitmapSprite) child;
                    if (imageView.getAnimationHostProvider() != null) {
                        imageView.getAnimationHostProvider().notifyAnimation(notify);
                    }
                }
            }
        }
    }

    /**
     * Elements must be GLBaseView instances or null. Those that are not BitmapSprite are skipped
     * after the cast.
     */
    public static void notifyAnimation(List group, int notify) {
        if (group != null) {
            for (Object child : group) {
                GLBaseView view = (GLBaseView) child;
                if (view instanceof BitmapSprite) {
                    BitmapSprite imageView = (BitmapSprite) view;
                    if (imageView.getAnimationHostProvider() != null) {
                        imageView.getAnimationHostProvider().notifyAnimation(notify);
                    }
                }
            }
        }
    }

    /**
     * Filters by the host's current animation id. For example, with currentAnimId 3, a sprite
     * whose current animation has id 5, or that has none, is left alone, while one on id 3
     * receives notify.
     */
    public static void notifyAnimationIfMatch(FboViewGroup group, int currentAnimId, int notify) {
        if (group != null) {
            for (GLBaseView child : group.mChildGLViews) {
                if (child instanceof BitmapSprite) {
                    BitmapSprite imageView = (BitmapSprite) child;
                    AnimationHost animationHost = imageView.getAnimationHostProvider();
                    if (animationHost != null) {
                        GLAnimation animation = animationHost.getCurrentAnimation();
                        boolean match = animation != null && animation.getAnimationId() == currentAnimId;
                        if (match) {
                            animationHost.notifyAnimation(notify);
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops at the first BitmapSprite that reports an animation view and returns false. A null
     * group, no sprites, or no sprite with such a view all give true.
     */
    public static boolean hasNoAnimationView(FboViewGroup group) {
        if (group != null) {
            for (GLBaseView child : group.mChildGLViews) {
                if (child instanceof BitmapSprite) {
                    if (((BitmapSprite) child).hasAnimationView()) {
                        return false;
                    }
                }
            }
            return true;
        }
        return true;
    }
}
