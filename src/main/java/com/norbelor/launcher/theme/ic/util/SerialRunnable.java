/*
 * Runs the wrapped task and then, in a finally block so that a throwing task cannot stall the
 * queue, asks its SerialExecutor for the next task.
 */
package com.norbelor.launcher.theme.ic.util;

class SerialRunnable implements Runnable {
    final Runnable runnable;
    final SerialExecutor serialExecutor;

    SerialRunnable(SerialExecutor serialExecutor, Runnable runnable) {
        this.serialExecutor = serialExecutor;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        try {
            runnable.run();
        } finally {
            serialExecutor.scheduleNext();
        }
    }
}
