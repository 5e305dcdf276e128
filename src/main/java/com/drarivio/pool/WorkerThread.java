/*
 * Thread body that runs its owning Worker's loop until that worker stops.
 */
package com.drarivio.pool;

class WorkerThread extends Thread {
    final Worker owner;

    WorkerThread(Worker owner) {
      this.owner = owner;
    }

    @Override
    public void run() {
      this.owner.runLoop();
    }
  }
