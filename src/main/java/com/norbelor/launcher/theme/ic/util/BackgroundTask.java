/*
 * Holds the shared executors for background work and the completion path of a cancellable task.
 * Static execute sends a runnable to the volatile default executor, which starts as
 * SERIAL_EXECUTOR. On newer platforms that is a SerialExecutor that feeds THREAD_POOL_EXECUTOR one
 * task at a time. A task's cancelled flag decides in finish whether onCancelledResult or
 * onPostExecute receives the result.
 */
package com.norbelor.launcher.theme.ic.util;

import android.os.Build;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BackgroundTask {

    private static final ThreadFactory threadFactory = new TaskThreadFactory();
    private static final BlockingQueue poolWorkQueue = new LinkedBlockingQueue<>(10);
    /**
     * The pool keeps three core threads and starts more, up to six, only once the ten-slot queue
     * is full; the extra threads end after one idle second. Example: with 6 threads busy and 10
     * tasks queued, a 17th task evicts the oldest queued task, which never runs.
     */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(3, 6, 1, TimeUnit.SECONDS, poolWorkQueue, threadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());
    public static final Executor SERIAL_EXECUTOR = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Executors.newSingleThreadExecutor(threadFactory) : new SerialExecutor();
    public static final Executor SERIAL_EXECUTOR_COMPAT = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Executors.newSingleThreadExecutor(threadFactory) : new SerialExecutor();
    public static final Executor FIXED_EXECUTOR = Executors.newFixedThreadPool(2, threadFactory);
    private static final InternalHandler internalHandler = new InternalHandler();
    private static volatile Executor defaultExecutor = SERIAL_EXECUTOR;
    private AtomicBoolean cancelled = new AtomicBoolean();

    private volatile Status status;

    protected void onProgressUpdate(Object... values) {

    }

    protected void onCancelledResult(Object result) {
        onCancelled();
    }

    protected void onCancelled() {

    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    public static void execute(Runnable runnable) {
        defaultExecutor.execute(runnable);
    }

    final void finish(Object result) {
        if (isCancelled()) {
            onCancelledResult(result);
        } else {
            onPostExecute(result);
        }
        status = Status.FINISHED;
    }

    protected void onPostExecute(Object result) {
    }
}
