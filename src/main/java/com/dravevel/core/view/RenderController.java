package com.dravevel.core.view;

/**
 * Render-mode setter implemented by CustomGLView, so callers need not know the concrete view.
 */
public interface RenderController {
    public void setRenderMode(int renderMode);
}
