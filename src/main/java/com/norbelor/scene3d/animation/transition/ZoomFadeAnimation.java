/*
 * Draws a sprite that grows and brightens as it gains focus and shrinks and dims as it loses it.
 * setValues sets the duration; onEvent sets the sprite's index, the focused item and a paused
 * flag; applyValues sets per-frame progress, the focus index and a horizontal offset. With zero
 * offset and not paused, onRelease draws the sprite tagged with the focused item at maxScale and
 * full alpha and any other sprite at half alpha. Otherwise it interpolates scale between 1 and
 * maxScale and alpha between 0.5 and 1 from progress / duration.
 */
package com.norbelor.scene3d.animation.transition;

import android.graphics.RectF;

import com.c.a.animation.GLAnimation;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.appinfo.GlAppInfo;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;

public class ZoomFadeAnimation extends GLAnimation {

    private float progress = 0;
    private GlAppInfo item;

    private boolean forward;
    private float duration;
    private boolean paused;

    private int index;
    private int focusIndex;

    private float offsetX;

    private float maxScale = 1.2f;
    /**
     * The constructor sets this to 0.5; it is both the alpha drop of an unfocused sprite and the
     * span of the fade.
     */
    private float fadeRange = 0f;

    public ZoomFadeAnimation(int id, int type) {
        super(id, type);
        fadeRange = 0.5f;
    }

    @Override
    public void setValues(float... values) {
        super.setValues(values);
        forward = (int) values[0] == 1;
        // Divisor for progress, so it must be nonzero.
        duration = values[1];
    }

    @Override
    public void onInit() {

    }

    @Override
    public void onRelease() {
        int preIndex = index - 1, nextIndex = index + 1;
        boolean left = progress > 0;

        float pro = progress;

        // The neighbour gaining focus is index - 1 when progress is positive and index + 1
        // otherwise.
        int leftIndex = left ? preIndex : nextIndex;

        GlMatrixManager.pushMatrix();
        if (offsetX == 0 && !paused) {
            boundView.drawBegin();
            // This is a reference comparison, so only a sprite tagged with the very GlAppInfo
            // object from onEvent is enlarged.
            if (boundView.getTag() == item) {
                boundView.setAlpha(1);
                boundView.copyModelMatrix();
                RectF bounds = boundView.getAABBRectF();
                GlMatrixManager.scale(maxScale, maxScale, 1);

                float translateX = bounds.centerX() - boundView.getCenterX();
                float translateY = bounds.bottom;
                // The translate follows the scale, so dividing by maxScale makes the actual shift
                // (1 - maxScale) times (-translateX, translateY). With maxScale 1.2 that is +0.2 *
                // translateX in x and -0.2 * translateY in y.
                GlMatrixManager.translate(-translateX * (1 - maxScale)
                        / maxScale, translateY * (1 - maxScale) / maxScale, 0);
            } else {
                boundView.setAlpha(1 - fadeRange);
            }
        } else {
            float fraction = 0;

            // The offset is applied before drawBegin and before the scale below.
            boundView.translateCanvasOffset(offsetX, 0);

            fraction = Math.abs(pro) / duration;

            float alphaPro = fraction;

            float scaleValue = 1.0f;

            boundView.drawBegin();

            // For fraction 0.4, the incoming sprite gets scale 1.08 and alpha 0.7, and the
            // outgoing one (index equal to focusIndex) gets scale 1.12 and alpha 0.8. Any other
            // sprite keeps scale 1, which makes the translate below zero, and keeps its previous
            // alpha.
            if (leftIndex == focusIndex) {
                float deltaScale = maxScale - 1.0f;
                scaleValue = 1.0f + deltaScale * fraction;
                boundView.setAlpha(0.5f + alphaPro * fadeRange);
            } else if ((index == focusIndex)) {
                float deltaScale = maxScale - 1.0f;
                scaleValue = 1.0f + deltaScale * (1 - fraction);
                boundView.setAlpha(1.0f - alphaPro * fadeRange);
            }

            boundView.copyModelMatrix();
            RectF bounds = boundView.getAABBRectF();
            GlMatrixManager.scale(scaleValue, scaleValue, 1);

            float translateX = bounds.centerX() - boundView.getCenterX();
            float translateY = bounds.bottom;
            GlMatrixManager.translate(-translateX * (1 - scaleValue)
                    / scaleValue, translateY * (1 - scaleValue) / scaleValue,
                    0);
        }

        // This tail is shared by both paths and pops the matrix pushed before the branch.
        ShaderManager.refreshCurrent();
        boundView.drawSelf();
        boundView.drawEnd();

        GlMatrixManager.popMatrix();

        ShaderManager.refreshCurrent();
    }

    @Override
    public void stop() {
        super.stop();

    }

    @Override
    public void onNotify(int event) {
        super.onNotify(event);
        // Each event is passed on to the host provider under this animation's id.
        refreshHost();
    }

    @Override
    public void start() {
        super.start();
        if (isRunning()) {

        }
    }

    @Override
    public void onBind(BitmapSprite boundView) {

        if (boundView == null) {
            throw new IllegalArgumentException(
                    "When bind an instance of GLAnimationView, it can't be null.");
        }

        bind(boundView);
    }

    @Override
    public void applyValues(float... values) {
        if (values != null) {
            // values[0] is required whenever the array is non-null; the focus index is truncated
            // toward zero.
            progress = values[0];
            if (values.length > 1) {
                focusIndex = (int) values[1];
            }

            if (values.length > 2) {
                offsetX = values[2];
            }
        }
    }

    @Override
    public void onEvent(Object... objects) {
        super.onEvent(objects);
        if (objects != null) {
            // Only three positions are read: index, the focused item used in the tag comparison,
            // and the paused flag.
            index = (Integer) objects[0];
            if (objects.length > 1) {
                item = (GlAppInfo) objects[1];
            }
            if (objects.length > 2) {
                paused = (Boolean) objects[2];
            }
        }
    }

    private void refreshHost() {
        // Requires a bound sprite, because its host provider is read here.
        boundView.getAnimationHostProvider().notifyAnimation(getAnimationId());
    }
}
