/*
 * Handles download-task events by message code on the handler's looper thread. Code 1 schedules a
 * progress report and code 2 delivers it. Code 3 ends the task with success and code 4 with an
 * error. Code 5 only saves the task, and code 6 announces the start. Codes 3 through 6 all persist
 * the task, and codes 3, 4 and 6 also remove it through task.removeTask.
 */
package com.norbelor.launcher.theme.download.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class TaskHandler extends Handler {
    final DownloadTask task;

    TaskHandler(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: { // 合并1秒内的多次更新
                if (!task.active) {
                }
                if (task.handler.hasMessages(2))
                    task.handler.removeMessages(2);
                // Each code 1 cancels any pending code 2 and schedules a new one a second later,
                // so a burst of updates produces one progress callback. The report comes one
                // second after the last update in the burst.
                task.handler.sendEmptyMessageDelayed(2, 1000);
            }
                break;
            case 2:
                task.handler.post(task.progressRunnable);
                // Progress goes only to listeners that also implement ProgressListener, and never
                // after the task is cancelled.
                if (task.listener != null && task.listener instanceof ProgressListener) {
                    if (!task.isCancelled()) {
                        ProgressListener listener = (ProgressListener) task.listener;
                        listener.onProgress(task.tracker.getProgress());
                    }
                }
                break;
            case 3: {
                task.persist();
                task.removeTask(task);
                if (!task.active) {
                }

                if (task.listener != null)
                    task.listener.onDownloaded();
            }
                break;
            case 4: {
                task.persist();
                task.removeTask(task);
                Bundle bundle = msg.getData();
                // The error number travels in the message bundle under "errorNo". Bundle.getInt
                // returns 0 when that key is missing.
                int errorNo = bundle.getInt("errorNo");
                if (task.listener != null)
                    task.listener.onError(errorNo);
            }
                break;
            case 5: {
                task.persist();
            }
                break;
            case 6:
                task.removeTask(task);
                task.persist();
                if (task.listener != null && task.listener instanceof ProgressListener) {
                    ProgressListener listener = (ProgressListener) task.listener;
                    listener.onStarted();
                }
                break;
            default:
                break;
        }

    }

}
