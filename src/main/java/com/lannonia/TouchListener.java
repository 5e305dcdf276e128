/*
 * Single touch callback. TouchFilter forwards each event to the current scene.
 */
package com.lannonia;

import com.c.a.touch.TouchEvent;

public interface TouchListener
{
    boolean onTouch(TouchEvent event);
}
