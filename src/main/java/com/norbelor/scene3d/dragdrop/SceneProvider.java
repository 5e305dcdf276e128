package com.norbelor.scene3d.dragdrop;

import com.gl.engine.view.GLBaseView;

/**
 * Hands the scene the view to draw over everything else while a drag runs.
 */
public interface SceneProvider {
	public GLBaseView getDragView();

	public void drawDragView();

	/** Called once when the scene lets go of the provider. */
	public void finish();
}
