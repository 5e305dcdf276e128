package com.norbelor.scene3d.ui.drag;

/**
 * The container a drag over the grid belongs to; CellFinder is handed it with every drag update.
 */
public interface DragPositionListener {
}
