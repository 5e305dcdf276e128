/*
 * TypeEvaluator that returns per-call deltas instead of positions. Each call scales the
 * start-to-end vector by the time elapsed since the previous call, which it keeps in lastTime,
 * starting from 0.
 */
package com.norbelor.scene3d.ui.animation;

import com.nineoldandroids.animation.TypeEvaluator;

public class PointInterpolator implements TypeEvaluator {
    float lastTime = 0.0f;

    public Object evaluate(float time, Object initial, Object terminal) {
        return interpolate(time, (FloatPoint) initial, (FloatPoint) terminal);
    }

    public FloatPoint interpolate(float time, FloatPoint tmp, FloatPoint terminal) {
        float timePortion = time - this.lastTime;
        this.lastTime = time;
        return new FloatPoint((terminal.getX() - tmp.getX()) * timePortion, (terminal.getY() - tmp.getY()) * timePortion);
    }
}
