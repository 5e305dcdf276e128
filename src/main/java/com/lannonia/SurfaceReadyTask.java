package com.lannonia;

/**
 * Posted by GlRenderer.onSurfaceCreated. It calls startLauncher on the current pending overlay.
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
        com.lannonia.GlMatrixManager.mOverLay.startLauncher();
    }
}
