/*
 * Callback for FboViewGroup item clicks with parent, view, position and item.
 */
package com.c.a.f.shape;

import com.gl.engine.view.GLBaseView;

public abstract interface ItemClickListener
{
  public abstract void onItemClick(FboViewGroup parent, GLBaseView itemView, int position, Object item);
}
