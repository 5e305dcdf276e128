package com.lannonia;

/**
 * Callbacks on GlMatrixManager.mOverLay. GlRenderer passes the old width and height as the
 * first two setViewport arguments.
 */
public interface RenderListener {
	public void setViewport(int x, int y, int width, int height);

	public void releaseScene();

	public void startLauncher();

	public boolean isReady();

	public void onDrawFrame();

}
