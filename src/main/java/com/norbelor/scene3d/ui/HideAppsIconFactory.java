/*
 * Builds a hidden scrollable item list that sends item clicks to the given scene view and has a
 * preset animation attached.
 */
package com.norbelor.scene3d.ui;

import com.norbelor.scene3d.factory.ViewFactory;

public class HideAppsIconFactory {

    public static BaseGLPanel create(SceneView sceneView) {

        BaseGLPanel panel = new ScrollableItemList(sceneView);
        panel.setOnItemClickListener(sceneView);
        panel.setVisible(false);
        ViewFactory.applyAnimation(panel, 1537, 258);

        return panel;
    }
}
