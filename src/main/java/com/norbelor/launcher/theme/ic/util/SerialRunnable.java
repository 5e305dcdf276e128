package com.norbelor.launcher.theme.ic.util;

class SerialRunnable implements Runnable {
    final Runnable runnable;
    final SerialExecutor serialExecutor;

    SerialRunnable(SerialExecutor executor, Runnable r) {
        serialExecutor = executor;
        runnable = r;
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
