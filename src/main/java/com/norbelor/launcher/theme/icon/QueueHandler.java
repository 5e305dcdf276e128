/*
 * Runs the head task of a MainThreadTaskQueue, either from a handler message or as a one-shot idle
 * handler.
 */
package com.norbelor.launcher.theme.icon;

import android.os.Handler;
import android.os.Message;
import android.os.MessageQueue;

class QueueHandler extends Handler implements MessageQueue.IdleHandler {
    final MainThreadTaskQueue queue;

    QueueHandler(MainThreadTaskQueue queue) {
        this.queue = queue;
    }

    @Override
    public void handleMessage(Message msg) {
        Runnable task;
        synchronized (queue.pending) {
            if (queue.pending.size() == 0) {
                return;
            }
            task = (Runnable) queue.pending.getFirst();
        }
        // The task runs outside the lock so other threads can post meanwhile; it stays at the head
        // until run returns.
        task.run();
        synchronized (queue.pending) {
            queue.pending.remove(task);
            queue.dispatchNext();
        }
    }

    @Override
    public boolean queueIdle() {
        handleMessage(null);
        // Returning false removes the idle handler after one call; dispatchNext adds it again if
        // the next task needs it.
        return false;
    }
}
