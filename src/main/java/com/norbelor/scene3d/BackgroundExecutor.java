/*
 * Runs posted tasks one at a time, in the order they were posted, on a single background thread
 * started when the class loads.
 */
package com.norbelor.scene3d;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundExecutor {
    private static final HandlerThread worker = new HandlerThread("launcher-daemon");
    static {
        worker.start();
    }
    /**
     * Must come after the static block, because getLooper needs the worker thread to have been
     * started.
     */
    private static final Handler handler = new Handler(worker.getLooper());
    public static void post(Runnable task){
        handler.post(task);
    }

}
