/*
 * Copies each animated value into the tile's depth, which ShatterTile.draw uses as its z
 * translation.
 */
package com.norbelor.scene3d.anim.shatter;

import com.evtadex.engine.animation.animator.UpdateListener;

class TileDepthListener implements UpdateListener {
    final ShatterTile tile;
    TileDepthListener(ShatterTile tile) {
        this.tile = tile;
    }
    @Override
    public void onUpdate(float value) {
        tile.depth = value;
    }
}
