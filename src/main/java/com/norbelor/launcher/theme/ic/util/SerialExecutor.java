/*
 * Runs tasks one at a time, in submission order, on THREAD_POOL_EXECUTOR. execute queues each task
 * wrapped in a SerialRunnable and starts it only if none is active. Each wrapper's call to
 * scheduleNext starts the next task or, on an empty queue, clears active.
 */
package com.norbelor.launcher.theme.ic.util;

import android.annotation.SuppressLint;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

@SuppressLint("NewApi")
class SerialExecutor implements Executor {
    final ArrayDeque tasks = new ArrayDeque<>();
    Runnable active;

    @Override
    public synchronized void execute(Runnable r) {
        tasks.offer(new SerialRunnable(this, r));
        if (active == null) {
            scheduleNext();
        }
    }

    protected synchronized void scheduleNext() {
        if ((active = (Runnable) tasks.poll()) != null) {
            BackgroundTask.THREAD_POOL_EXECUTOR.execute(active);
        }
    }
}
