/*
 * Moves a view from its current top-left corner to a given point over 200 ms on an
 * accelerate-decelerate curve. It stores the start point and the offset so TranslateUpdateListener
 * can interpolate each frame.
 */
package com.norbelor.scene3d.ui;

import android.view.animation.AccelerateDecelerateInterpolator;

import com.gl.engine.view.GLBaseView;
import android.animation.ValueAnimator;

final class IconTranslateAnimator {
    GLBaseView view;
    float startY;
    float startX;
    float dragOffsetX;
    float dragOffsetY;

    void animateTo(final GLBaseView pView, float pX, float pY) {
      view = pView;
      startX = pView.getLeft();
      startY = pView.getTop();
      // Offsets are relative to the start: a left edge of 100 moving to x 160 gives an offset of
      // 60.
      dragOffsetX = pX - startX;
      dragOffsetY = pY - startY;

      final ValueAnimator va = ValueAnimator.ofFloat(0.0f, 1.0f);
      va.setDuration(200l);
      va.setInterpolator(new AccelerateDecelerateInterpolator());
      va.addUpdateListener(new TranslateUpdateListener(this));
      va.addListener(new TranslateAnimatorListener(this));
      va.start();
    }

  }
