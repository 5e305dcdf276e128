/*
 * Callback that takes two flags, expand and diff, on a state change.
 */
package com.ui.folder.anim;

public abstract interface OnStateChangeListener
{
  public abstract void onStateChanged(boolean expand, boolean diff);
}
