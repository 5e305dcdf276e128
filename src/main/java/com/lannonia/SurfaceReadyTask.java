package com.lannonia;

/**
 * Posted by GlRenderer.onSurfaceCreated. It calls startRendering on the current pending overlay.
 */
class SurfaceReadyTask implements Runnable
{
    final GlRenderer owner;
    
    SurfaceReadyTask(GlRenderer renderer)
    {
        this.owner = renderer;
    }
    
    @Override
    public void run()
    {
        com.lannonia.GlMatrixManager.mOverLay.startRendering();
    }
}
