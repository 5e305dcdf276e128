/*
 * Wrapper that marks a task for idle-time dispatch in MainThreadTaskQueue; run only delegates to
 * the wrapped task.
 */
package com.norbelor.launcher.theme.icon;

class QueuedTask implements Runnable {
    final MainThreadTaskQueue queue;
    Runnable task;

    QueuedTask(MainThreadTaskQueue queue, Runnable task) {
        this.queue = queue;
        this.task = task;
    }

    @Override
    public void run() {
        task.run();
    }
}
