/*
 * Text sprite that first draws the owning view's pollutionTexture at its own pixel position, size
 * and alpha, but only when it is visible and the texture exists, and then runs the TextSprite
 * drawing.
 */
package com.norbelor.launcher.widget.clockweather.glview;

import com.lannonia.Camera;
import com.c.gfx.sprite.SpriteRenderer;
import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.TextSprite;

class ClockTextureDrawable extends TextSprite {
    final GLIntegrateCurrentWeatherView2 clockTexuture;

    ClockTextureDrawable(GLIntegrateCurrentWeatherView2 clockTexuture, FboViewGroup parent) {
        super(parent);
        this.clockTexuture = clockTexuture;
    }

    @Override
    public void drawSelf() {
        if (isVisible() && this.clockTexuture.pollutionTexture != null) {
            SpriteRenderer.drawTexture(this.clockTexuture.pollutionTexture, Camera.toPixelX(getLeft()), Camera.toPixelY(getTop()), getWidth(), getHeight(), getAlpha());
        }
        // The super call runs even when the texture is skipped, and always after it, so the
        // parent's drawing lands above the texture.
        super.drawSelf();
    }
}
