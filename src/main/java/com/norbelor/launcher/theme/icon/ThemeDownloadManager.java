/*
 * Runs theme downloads keyed by package name, with at most five running at once. startDownload
 * either starts a task on a free permit or queues it. runNext hands a finished task's permit to
 * the next queued task. Status queries look a package up in tasks and check whether its task is
 * still in pendingQueue.
 */
package com.norbelor.launcher.theme.icon;

import android.content.Context;
import android.content.Intent;

import com.norbelor.launcher.theme.ic.util.StoragePaths;
import com.norbelor.launcher.theme.download.task.DownloadTask;
import com.norbelor.launcher.theme.download.task.DownloadType;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

public class ThemeDownloadManager {
    /**
     * Set by setListener and held for other classes in this package.
     */
    ThemeDownloadListener listener;
    /**
     * Holds only the value from the most recent startDownload call.
     */
    boolean forcePriority;
    /**
     * Package name to DownloadTask. It is synchronized because queries and starts may come from
     * different threads.
     */
    Map tasks;
    private static final String appDirName;
    private final LinkedBlockingQueue pendingQueue;
    // At most five downloads run at once; the rest wait in pendingQueue.
    private final Semaphore slots;

    public ThemeDownloadManager()
    {
        tasks = Collections.synchronizedMap(new HashMap());
        pendingQueue = new LinkedBlockingQueue();
        slots = new Semaphore(5);
    }

    public void startDownload(Context context, String fileName, String packageName, File file, String url, String checksum, DownloadType type, Intent intent, boolean flag, Object execution, boolean forcePriority)
    {
        // The task writes to the -tmp file, while the callback is given the final file.
        ThemeDownloadCallback2 callback = new ThemeDownloadCallback2(this, context, packageName, fileName, file, forcePriority, execution);
        DownloadTask task = new DownloadTask(context, fileName, getTempFile(file), url, checksum, type, callback);
        task.setPriority(forcePriority);
        task.setIntent(intent);
        this.forcePriority = forcePriority;
        
        
        // Runs immediately when a permit is free. pendingQueue is unbounded, so offer succeeds and
        // the task is queued otherwise.
        if(slots.tryAcquire()){
        	tasks.put(packageName, task);
        	task.start();
        }else if(pendingQueue.offer(task)){
        	tasks.put(packageName, task);
        	// A queued task still triggers the started notification so the UI can show it as
        	// pending.
        	callback.notifyStarted();
        }
    }

    final void runNext()
    {
        // Each running task holds one permit. The permit passes to the next queued task without
        // being released, and is released only when the queue is empty, so this must run exactly
        // once per finished task.
        DownloadTask task = (DownloadTask)pendingQueue.poll();
        if (task != null)
        {
            task.start();
        } else
        {
            slots.release();
        }
    }

    public boolean isDownloading(String packageName)
    {
        boolean downloading = false;
        // A package counts as downloading only if it has a task that is not waiting in the queue.
        if (!isQueued(packageName))
        {
            DownloadTask task = (DownloadTask)tasks.get(packageName);
            downloading = task != null && !pendingQueue.contains(task);
        }
        return downloading;
    }

    public boolean isQueued(String packageName)
    {
    	DownloadTask task = (DownloadTask)tasks.get(packageName);
    	// Unknown packages are reported as not queued.
    	return task != null ? pendingQueue.contains(task) : false;
    }

    public void setListener(ThemeDownloadListener listener)
    {
        this.listener = listener;
    }

    public void cancel(String packageName)
    {
    	DownloadTask task = (DownloadTask)tasks.get(packageName);
    	// Unknown package names are ignored.
    	if (task != null)
    		task.cancel();
    }

    public static File getTempFile(File file)
    {
        // For example, /x/theme.apk maps to /x/theme.apk-tmp.
        return new File((new StringBuilder()).append(file.getAbsolutePath()).append("-tmp").toString());
    }

    static 
    {
        appDirName = StoragePaths.getThemeFilePath("app");
    }
}
