/*
 * Bitmap sprite whose drawSelf renders nothing; it only copies the model matrix, and only while
 * canTouch is set.
 */
package com.norbelor.launcher.widget.clockweather.glview;

import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;

class TextureLayer extends BitmapSprite {
    final GLIntegrateCurrentWeatherView6 view;

    TextureLayer(GLIntegrateCurrentWeatherView6 view, FboViewGroup parent) {
        super(parent);
        this.view = view;
    }

    @Override
    public void drawSelf() {
        if (this.canTouch) {
            copyModelMatrix();
        }
    }
}
