/*
 * Gives CardStackView its size, base point, lock flag and backing view, and receives the box size
 * and base point that initItems computes.
 */
package com.ui.folder.anim;

import com.c.a.f.shape.BitmapSprite;

public abstract interface StackHost
{
  public abstract BitmapSprite getView();

  public abstract void setBoxWidth(float width);

  public abstract float getHeight();

  public abstract float getWidth();
  public abstract void setBoxHeight(float height);

  public abstract void setBaseX(float baseX);

  public abstract float getBaseX();

  public abstract void setBaseY(float baseY);

  public abstract float getBaseY();
  /**
   * When true, CardStackView.drawSelf draws nothing.
   */
  public abstract boolean isLocked();
}
