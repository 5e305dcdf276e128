/*
 * Pool job submitted by the ThemeGridView constructor. It recomputes the thumb size, loads the
 * item list and builds pages, discards any exception, and clears reloading either way.
 */
package com.norbelor.scene3d.ui;

import com.drarivio.pool.Handler2;
import com.drarivio.pool.Payload;

class ReloadTask implements Handler2 {
    final ThemeGridView owner;

    ReloadTask(ThemeGridView owner) {
        this.owner = owner;
    }

    @Override
    public void handle(Payload payload) {
        try {
            owner.reloading = true;
            owner.reloadThumbSize();
            owner.buildPages();
        } catch (Exception e) {

        }
        owner.reloading = false;
    }
}
