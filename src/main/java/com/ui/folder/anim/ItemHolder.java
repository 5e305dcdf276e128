/*
 * Declares binding an object with an id, a content getter and a presence check.
 */
package com.ui.folder.anim;

public abstract interface ItemHolder
{
  public abstract void bind(Object drawable, int resId);

  public abstract Object getContent();

  public abstract boolean hasContent();
}
