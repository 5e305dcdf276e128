package com.norbelor.scene3d.dragdrop;

/**
 * Set on the drag controller while a drop animation runs.
 */
public interface DropAnimationCallback {
}
