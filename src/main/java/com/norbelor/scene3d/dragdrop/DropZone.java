package com.norbelor.scene3d.dragdrop;

/**
 * A drop target that takes precedence over the other targets inside the touch bounds the drag
 * controller is given while the zone shows.
 */
public interface DropZone {
}
