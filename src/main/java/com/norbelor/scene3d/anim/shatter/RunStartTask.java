/*
 * Runnable posted by ShatterAnimation.start; it calls runStart with the animation's current
 * running flag.
 */
package com.norbelor.scene3d.anim.shatter;

class RunStartTask implements Runnable {
    final ShatterAnimation owner;

    RunStartTask(ShatterAnimation owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.runStart(owner.isRunning());
    }
}
