/*
 * Draws a text sprite as a card flipping about the horizontal line through its centre. Past 80
 * degrees it shows the neighbouring entry's title. setValues supplies duration, onEvent the
 * sprite's index, a paused flag and the entry list, and applyValues the per-frame progress, a
 * direction index and an offset. onRelease draws on every call: flat when offset is zero and not
 * paused, otherwise rotated by an angle derived from progress / duration. The axis endpoints are
 * created in onInit, placed at the sprite's left and right edges by start, and cleared by stop.
 */
package com.norbelor.scene3d.animation.transition;

import android.graphics.RectF;

import com.c.a.animation.GLAnimation;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.TextSprite;
import com.norbelor.scene3d.appinfo.GlAppInfo;
import com.zenveza.Vector3;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;

import java.util.ArrayList;

public class FlipCardAnimation extends GLAnimation {

    private float angle = 0;

    private float progress = 0;
    private GlAppInfo item;
    /**
     * Ends of the horizontal flip axis at the sprite's centre height.
     */
    private Vector3 leftPoint, rightPoint;

    private boolean forward;
    private float duration;
    private boolean paused;

    private int index;
    private int direction;

    private float offset;

    private float maxScale = 1.2f;
    private float fadeAmount = 0.5f;

    /**
     * onRelease indexes this without a null check, so it must arrive as the fourth onEvent object
     * before drawing.
     */
    private ArrayList items;

    public FlipCardAnimation(int id, int type) {
        super(id, type);
    }

    @Override
    public void setValues(float... values) {
        super.setValues(values);
        forward = (int) values[0] == 1;
        duration = values[1];
    }

    @Override
    public void onInit() {
        leftPoint = new Vector3();
        rightPoint = new Vector3();
    }

    @Override
    public void onRelease() {
        // These stay at index - 1 and index + 1; left only changes which of them is tested first.
        int preIndex = index - 1, nextIndex = index + 1;
        boolean left = progress > 0;

        float pro = progress;

        int currentIndex;

        int leftIndex, rightIndex;

        if (left) {
            leftIndex = preIndex;
            rightIndex = nextIndex;
        } else {
            leftIndex = nextIndex;
            rightIndex = preIndex;
        }

        String text = " ";
        // direction 0, 1 or any other value selects the entry before, at or after index.
        if (direction == 0) {
            currentIndex = index - 1;
        } else if (direction == 1) {
            currentIndex = index;
        } else {
            currentIndex = index + 1;
        }

        GlMatrixManager.pushMatrix();
        // drawBegin runs inside each branch, while the matching drawSelf and drawEnd come after
        // both, so the text and alpha changes land between them.
        if (offset == 0 && !paused) {
            boundView.drawBegin();
            if (currentIndex >= 0 && currentIndex < items.size()) {
                GlAppInfo currentItem = (GlAppInfo) items.get(currentIndex);
                if (currentItem != null) {
                    text = currentItem.getTitle();
                }
            }

            // The bound sprite itself is cast to TextSprite, so binding any other BitmapSprite
            // fails on the first frame.
            if (text != null)
                ((TextSprite) boundView).setText(text);
            if (direction == 1) {
                boundView.setAlpha(1);
            } else {
                boundView.setAlpha(1 - fadeAmount);
            }

        } else {
            float fraction = 0;

            fraction = Math.abs(pro) / duration;

            float alphaPro = fraction;

            float preAngle;
            float nextAngle;
            float currentAngle;

            // When none of the three indices matches direction, alphaPro stays equal to fraction.
            if ((leftIndex == direction)) {
                preAngle = fraction * 1 / 0.7f;
                alphaPro = preAngle;
            } else if ((index == direction)) {
                currentAngle = (fraction - 0.2f) * 1 / 0.7f;
                alphaPro = currentAngle;
            } else if (rightIndex == direction) {
                nextAngle = (fraction - 0.3f) * 1 / 0.7f;
                alphaPro = nextAngle;
            }

            float angleRotate = 180f;

            // Fraction 0.5 with index equal to direction gives (0.5 - 0.2) / 0.7 * 180 = 77.1
            // degrees, which is below the swap point. Fraction 0.6 gives 102.9, which becomes
            // 282.9 and shows the neighbour's title.
            angleRotate = alphaPro * angleRotate;

            angle = angleRotate;

            // past the edge-on point the card shows the neighbouring title
            if (angle >= 80f) {
                angle += 180f;
                if (left) {
                    currentIndex = currentIndex - 1;
                } else {
                    currentIndex = currentIndex + 1;
                }
            }

            if (angle > 360f) {
                angle = 360f;
            } else if (angle < 0) {
                angle = 0f;
            }

            {
                // Rotates about the line from the left edge to the right edge at the centre
                // height, as set by start.
                GlMatrixManager.rotateToward(leftPoint, rightPoint, angle);
            }

            boundView.drawBegin();

            if (currentIndex >= 0 && currentIndex < items.size()) {
                GlAppInfo currentItem = (GlAppInfo) items.get(currentIndex);
                if (currentItem != null) {
                    text = currentItem.getTitle();
                }
            }

            if (text != null)
                ((TextSprite) boundView).setText(text);

            if (direction == 1) {
                boundView.setAlpha(1);
            } else {
                boundView.setAlpha(1 - fadeAmount);
            }

            boundView.copyModelMatrix();
            RectF bounds = boundView.getAABBRectF();
            float translateX = bounds.centerX() - boundView.getCenterX();
            float translateY = bounds.bottom;
        }

        // This tail is shared by both paths: the shader is refreshed around the draw and the
        // matrix pushed at the top is popped.
        ShaderManager.refreshCurrent();
        boundView.drawSelf();
        boundView.drawEnd();

        GlMatrixManager.popMatrix();

        ShaderManager.refreshCurrent();
    }

    @Override
    public void stop() {
        super.stop();
        item = null;
        leftPoint = null;
        rightPoint = null;
    }

    @Override
    public void onNotify(int event) {
        super.onNotify(event);
        refreshHost();
    }

    @Override
    public void start() {
        super.start();
        if (isRunning()) {
            // Reads the edges of boundView, so binding must come first.
            leftPoint.set(boundView.getLeft(), boundView.getCenterY(), 0);
            rightPoint.set(boundView.getRight(), boundView.getCenterY(), 0);
        }
    }

    @Override
    public void onBind(BitmapSprite boundView) {

        // start reads the bound sprite's edges, so binding has to happen before start.
        if (boundView == null) {
            throw new IllegalArgumentException(
                    "When bind an instance of GLAnimationView, it can't be null.");
        }

        bind(boundView);
    }

    @Override
    public void applyValues(float... values) {
        if (values != null) {
            progress = values[0];
            if (values.length > 1) {
                direction = (int) values[1];
            }

            if (values.length > 2) {
                offset = values[2];
            }
        }
    }

    @Override
    public void onEvent(Object... objects) {
        super.onEvent(objects);
        if (objects != null) {
            // index must be a non-null Integer. Missing trailing entries keep their previous
            // values.
            index = (Integer) objects[0];
            if (objects.length > 1) {
                item = (GlAppInfo) objects[1];
            }
            if (objects.length > 2) {
                paused = (Boolean) objects[2];
            }
            if (objects.length > 3) {
                items = (ArrayList) objects[3];
            }
        }
    }

    private void refreshHost() {
        // Uses the bound sprite's host provider, so the sprite must be bound before any
        // notification.
        boundView.getAnimationHostProvider().notifyAnimation(getAnimationId());
    }
}
