/*
 * Creates plain threads named "BackgroundTask #1", "#2" and onward; the atomic counter keeps
 * numbers distinct when several threads ask at once.
 */
package com.norbelor.launcher.theme.ic.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the threads of BackgroundTask's executors "BackgroundTask #n".
 */
class TaskThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "BackgroundTask #" + count.getAndIncrement());
    }
}
