/*
 * Serial task queue on the looper of the thread that builds it. post appends a task and starts
 * dispatch only when the queue was empty. QueueHandler then runs the head, removes it and
 * dispatches the next, so tasks run one at a time in order.
 */
package com.norbelor.launcher.theme.icon;

import android.os.Looper;
import android.os.MessageQueue;

import java.util.LinkedList;

public class MainThreadTaskQueue {
    LinkedList pending = new LinkedList();
    private MessageQueue messageQueue = Looper.myQueue();
    private QueueHandler handler = new QueueHandler(this);

    public void post(Runnable task) {
        synchronized (pending) {
            pending.add(task);
            if(pending.size() == 1) {
                dispatchNext();
            }
        }
    }
    public void postWhenIdle(Runnable task) {
        post(new QueuedTask(this, task));
    }

    /**
     * A QueuedTask at the head waits for the looper to go idle; any other task runs on the next
     * handler message. Both callers hold the pending lock.
     */
    void dispatchNext() {
        if(pending.size() > 0) {
            Runnable first = (Runnable)pending.getFirst();
            if(first instanceof QueuedTask) {
                messageQueue.addIdleHandler(handler);
            }
            else {
                handler.sendEmptyMessage(1);
            }
        }
    }
}
