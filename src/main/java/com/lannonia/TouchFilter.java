/*
 * Sends each touch event to the current scene, and returns false when there is no scene.
 */
package com.lannonia;

import com.c.a.touch.TouchEvent;

final class TouchFilter implements TouchListener
{
    @Override
    public boolean onTouch(TouchEvent event)
    {
        if (GlMatrixManager.currentScene != null)
        {
            return GlMatrixManager.currentScene.onTouchDispatch(event);
        }
        
        return false;
    }
}
