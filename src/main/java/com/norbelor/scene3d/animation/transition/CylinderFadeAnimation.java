/*
 * Draws a title sprite that turns about a vertical axis through its centre as progress advances,
 * and swaps in a neighbouring entry's title once the turn reaches 80 degrees. The host passes in
 * duration through setValues. It passes the sprite's index, a paused flag and the GlAppInfo list
 * through onEvent, and per-frame progress, a direction index and an offset through applyValues.
 * onRelease then draws either flat or rotated, and the rotated draw uses the
 * TanxingTabScrollShader that onBind looks up. start reads the axis from the proxied text sprite,
 * so the sprite must be bound before start runs.
 */
package com.norbelor.scene3d.animation.transition;

import com.c.a.animation.GLAnimation;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.ProxySprite;
import com.c.a.f.shape.TextSprite;
import com.norbelor.scene3d.appinfo.GlAppInfo;
import com.norbelor.scene3d.shader2.TanxingTabScrollShader;
import com.zenveza.Vector3;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class CylinderFadeAnimation extends GLAnimation {

    /**
     * Degrees computed by the last rotated frame, clamped to the range 0 to 360.
     */
    private float angle = 0;

    /**
     * Signed amount set by applyValues: its sign picks the turn direction and its magnitude
     * divided by duration gives the fraction.
     */
    private float progress = 0;
    private GlAppInfo item;

    private boolean forward;
    private float duration;
    /**
     * Set from onEvent; while true, onRelease takes the rotated path even when offset is zero.
     */
    private AtomicBoolean paused = new AtomicBoolean(false);

    private int index;
    private int direction;

    private float offset;

    private float maxScale = 1.2f;
    private float fadeAmount = 0.5f;
    private float maxAngle = 180;

    /**
     * Ends of the vertical axis through the text sprite's centre, filled by start and cleared by
     * stop.
     */
    private Vector3 topPoint, bottomPoint;

    /**
     * onRelease reads its size without a null check, so onEvent must have delivered it as the
     * fourth object before the first draw.
     */
    private ArrayList items;

    private TanxingTabScrollShader renderer;

    private TextSprite sceneView;

    /**
     * sceneView is resolved here only if the base constructor already left a bound sprite;
     * otherwise bind resolves it.
     */
    public CylinderFadeAnimation(int id, int type) {
        super(id, type);

        if (boundView != null) {
            ProxySprite proxy = (ProxySprite) boundView;
            sceneView = proxy.getTarget();
        }
    }

    @Override
    public void setValues(float... values) {
        super.setValues(values);
        // The first value is truncated before the test, so 1.9 also counts as 1; the second is the
        // divisor for progress and must be nonzero.
        forward = (int) values[0] == 1;
        duration = values[1];
    }

    @Override
    public void onInit() {
        topPoint = new Vector3();
        bottomPoint = new Vector3();
    }

    @Override
    public void onRelease() {
        // Nothing is drawn unless the animation is running.
        if (!isRunning()) {
            return;
        }
        int preIndex, nextIndex;
        // A positive progress reverses which neighbour counts as previous and which as next.
        boolean left = progress > 0;

        float pro = progress;

        int currentIndex;

        if (left) {
            preIndex = index - 1;
            nextIndex = index + 1;
        } else {
            preIndex = index + 1;
            nextIndex = index - 1;
        }

        String text = " ";
        // direction 0 picks the entry before index, 1 picks index itself and any other value picks
        // the entry after; for index 5 and direction 2 the title comes from entry 6.
        if (direction == 0) {
            currentIndex = index - 1;
        } else if (direction == 1) {
            currentIndex = index;
        } else {
            currentIndex = index + 1;
        }

        // For progress -0.35 and duration 1 this gives 0.35; the sign is dropped because left
        // carries it.
        float fraction = Math.abs(pro) / duration;

        float alphaPro = fraction;

        // Each branch pops this matrix exactly once, so the push and pop stay paired whichever
        // path runs.
        GlMatrixManager.pushMatrix();
        if (offset == 0 && !paused.get()) {
            // An index outside the list leaves the single-space placeholder; a null title leaves
            // the sprite's text unchanged.
            if (currentIndex >= 0 && currentIndex < items.size()) {
                GlAppInfo currentItem = (GlAppInfo) items.get(currentIndex);
                if (currentItem != null) {
                    text = currentItem.getTitle();
                }
            }

            if (text != null)
                sceneView.setTextAndLoad(text);

            // only reset the alpha when no fade is in progress
            if (boundView.getAlpha() == 1
                    || boundView.getAlpha() == 1 - fadeAmount) {
                if (direction == 1) {
                    boundView.setAlpha(1);
                } else {
                    boundView.setAlpha(1 - fadeAmount);
                }
            }

            ShaderManager.refreshCurrent();
            boundView.drawBegin();
            boundView.drawSelf();
            boundView.drawEnd();
            GlMatrixManager.popMatrix();
            ShaderManager.refreshCurrent();

        } else {

            float preAngle = 0, nextAngle = 0, currentAngle = 0;

            // Each case shifts and stretches fraction by 1/0.7 so that the turn starts at a
            // different point. With fraction 0.35 and index equal to direction, alphaPro is (0.35
            // - 0.2) / 0.7 = 0.214.
            if ((preIndex == direction)) {
                preAngle = fraction * 1 / 0.7f;
                alphaPro = preAngle;
            } else if ((index == direction)) {
                currentAngle = (fraction - 0.2f) * 1 / 0.7f;
                alphaPro = currentAngle;
            } else if (nextIndex == direction) {
                nextAngle = (fraction - 0.3f) * 1 / 0.7f;
                alphaPro = nextAngle;
            } else {
                alphaPro = fraction;
            }

            // An alphaPro of 0.2 maps to 0 degrees, and each further 0.8 adds maxAngle. Continuing
            // the example, (0.214 - 0.2) * 180 / 0.8 gives about 3.2 degrees; the angle reaches 80
            // once alphaPro passes about 0.556.
            angle = (alphaPro - 0.2f) * maxAngle / 0.8f;

            // past the edge-on point the face shows the neighbouring title
            if (angle >= 80f) {
                // For fraction 0.8 with preIndex matching, alphaPro is 1.143 and the angle 212.1,
                // which becomes 392.1 here and is clamped to 360 below. The title index moves one
                // step against the sign of progress.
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

            // The translate and the camera offset both use the sprite centre and come before the
            // rotation, so the rotation is composed on top of them.
            GlMatrixManager.translate(boundView.getCenterX(),
                    boundView.getCenterY(), 0);

            Camera.lookAtOffset(boundView.getCenterX(), boundView.getCenterY(),
                    0, boundView.getCenterX(), boundView.getCenterY(), 0);

            ShaderManager.refreshCurrent();

            // The axis points are null between stop and the next start, so the rotation is skipped
            // in that window; the angle's sign follows left.
            if (topPoint != null && bottomPoint != null) {
                if (left) {
                    GlMatrixManager.rotateToward(topPoint, bottomPoint, angle);
                } else {
                    GlMatrixManager.rotateToward(topPoint, bottomPoint, -angle);
                }
            }

            if (currentIndex >= 0 && currentIndex < items.size()) {
                GlAppInfo currentItem = (GlAppInfo) items.get(currentIndex);
                if (currentItem != null) {
                    text = currentItem.getTitle();
                }
            }

            if (text != null)
                sceneView.setTextAndLoad(text);

            // The rotated path sets alpha on every frame: 1 when direction is 1, otherwise 1 -
            // fadeAmount, which is 0.5.
            if (direction == 1) {
                boundView.setAlpha(1);
            } else {
                boundView.setAlpha(1 - fadeAmount);
            }

            float alpha = fraction > 1 ? 1f : fraction;

            // The tab scroll shader is made current only for this draw. selectPooledShader,
            // lookAtDefault and refreshCurrent afterwards restore the pooled shader and the
            // default camera for later draws.
            ShaderManager.recycle();
            ShaderManager.setCurrent(renderer);
            renderer.setVertexData(new float[] {});

            boundView.drawBegin();
            boundView.drawSelf();
            boundView.drawEnd();

            GlMatrixManager.popMatrix();

            ShaderManager.selectPooledShader();

            Camera.lookAtDefault();
            ShaderManager.refreshCurrent();
        }
    }

    @Override
    public void stop() {
        super.stop();
        item = null;
        // Because these are cleared, a restart relies on start to recreate them, which it does
        // when they are null.
        topPoint = null;
        bottomPoint = null;
    }

    @Override
    public void onNotify(int event) {
        super.onNotify(event);
        // After the base class handles the event, every notification is passed to the host
        // provider under this animation's id.
        refreshHost();
    }

    @Override
    public void start() {
        super.start();
        if (isRunning()) {
            if (topPoint == null) {
                topPoint = new Vector3();
            }
            if (bottomPoint == null) {
                bottomPoint = new Vector3();
            }
            // The axis runs from the top to the bottom of the text sprite at its centre x, so the
            // face turns about a vertical line.
            topPoint.set(sceneView.getCenterX(), sceneView.getTop(), 0);
            bottomPoint.set(sceneView.getCenterX(), sceneView.getBottom(), 0);
        }
    }

    @Override
    public void onBind(BitmapSprite boundView) {

        if (boundView == null) {
            throw new IllegalArgumentException(
                    "When bind an instance of GLAnimationView, it can't be null.");
        }

        bind(boundView);

        // The shader is looked up by its class name, and the cast assumes the instance registered
        // under that name has this type.
        renderer = (TanxingTabScrollShader) ShaderManager
                .getByName(TanxingTabScrollShader.class.getName());

    }

    @Override
    public void applyValues(float... values) {
        // values[0] is required whenever the array is non-null. Later entries are optional and
        // keep their previous values when absent, and direction is truncated toward zero.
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
            // The payload is read by position: index (a non-null Integer), the focused item, the
            // paused flag and the entry list. Missing trailing entries leave earlier values in
            // place.
            index = (Integer) objects[0];
            if (objects.length > 1) {
                item = (GlAppInfo) objects[1];
            }
            if (objects.length > 2) {
                paused.set((Boolean) objects[2]);
            }
            if (objects.length > 3) {
                items = (ArrayList) objects[3];
            }
        }
    }

    private void refreshHost() {
        // boundView must already be bound, because its host provider is read here.
        boundView.getAnimationHostProvider().notifyAnimation(getAnimationId());
    }

    @Override
    public void bind(BitmapSprite boundView) {
        // sceneView is re-read from the proxy target on every bind, and the cast requires the
        // bound sprite to be a ProxySprite.
        super.bind(boundView);
        if (this.boundView != null) {
            ProxySprite proxy = (ProxySprite) this.boundView;
            sceneView = proxy.getTarget();
        }
    }

}
