/*
 * Sizes the drag area as the camera's screen width by the default cell layout's content height,
 * both read fresh on every call.
 */
package com.norbelor.scene3d.ui;

import com.lannonia.Camera;
import com.norbelor.scene3d.dragdrop.SizeProvider;
import com.norbelor.scene3d.ui.text.CellLayout;

class DimensionProvider implements SizeProvider {
    final SceneView owner;
     DimensionProvider(SceneView pSceneView) {
      this.owner = pSceneView;
    }
    @Override
    public float getWidth() {
        return Camera.screenWidth;    
    }
    @Override
    public float getHeight() {
            return CellLayout.DEFAULT.getContentHeight();    
    }
  }
