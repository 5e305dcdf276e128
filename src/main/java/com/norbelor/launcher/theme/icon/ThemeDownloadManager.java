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
    ThemeDownloadListener listener;
    boolean forcePriority;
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

    public void startDownload(Context context, String s, String s1, File file, String s2, String s3, DownloadType downtype, Intent intent, boolean flag, Object obj, boolean flag1)
    {
        ThemeDownloadCallback2 THISCallback2 = new ThemeDownloadCallback2(this, context, s1, s, file, flag1, obj);
        DownloadTask downloadtask = new DownloadTask(context, s, getTempFile(file), s2, s3, downtype, THISCallback2);
        downloadtask.setPriority(flag1);
        downloadtask.setIntent(intent);
        forcePriority = flag1;
        
        
        if(slots.tryAcquire()){
        	tasks.put(s1, downloadtask);
        	downloadtask.start();
        }else if(pendingQueue.offer(downloadtask)){
        	tasks.put(s1, downloadtask);
        	THISCallback2.notifyStarted();
        }
    }

    final void runNext()
    {
        DownloadTask downloadtask = (DownloadTask)pendingQueue.poll();
        if (downloadtask != null)
        {
            downloadtask.start();
        } else
        {
            slots.release();
        }
    }

    public boolean isDownloading(String s)
    {
        boolean flag = false;
        if (!isQueued(s))
        {
            DownloadTask downloadtask = (DownloadTask)tasks.get(s);
            flag = downloadtask != null && !pendingQueue.contains(downloadtask);
        }
        return flag;
    }

    public boolean isQueued(String s)
    {
    	DownloadTask downloadtask = (DownloadTask)tasks.get(s);
    	return downloadtask != null ? pendingQueue.contains(downloadtask) : false;
    }

    public void setListener(ThemeDownloadListener themedownloadlistener)
    {
        listener = themedownloadlistener;
    }

    public void cancel(String s)
    {
    	DownloadTask task = (DownloadTask)tasks.get(s);
    	if (task != null)
    		task.cancel();
    }

    public static File getTempFile(File file)
    {
        return new File((new StringBuilder()).append(file.getAbsolutePath()).append("-tmp").toString());
    }

    static 
    {
        appDirName = StoragePaths.getThemeFilePath("app");
    }
}
