/*
 * Receives a cell position and whether that position is valid.
 */
package com.norbelor.scene3d.ui.text;

public interface PositionListener {

	void onPositionChanged(boolean valid, int cellX, int cellY);
}
