/*
 * start puts the task in the static running set and runs download on a new thread; download reads
 * the saved ETag, gets its request from the DownloadType and writes the body to the file in 8 KB
 * chunks, appending only on a 206 answer. Every outcome goes out as a TaskHandler message: 6 when
 * data starts, 1 per chunk, 3 when the checksum matches, 4 with an error code, 5 on cancel. cancel
 * only raises a flag the worker checks between chunks, and removeTask takes the task out of
 * running and clears active.
 */
package com.norbelor.launcher.theme.download.task;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;

import com.norbelor.launcher.theme.ic.util.NetworkUtils;
import com.norbelor.launcher.theme.ic.util.download.DownloadCallback;
import com.norbelor.launcher.theme.icon.DownloadUtils;
import com.norbelor.launcher.theme.icon.FileUtils;
import com.norbelor.launcher.theme.icon.StreamUtils;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads one file into its temp file on a thread of its own, resuming what the temp file
 * already holds when the request type asks for it (HTTP Range, the ETag kept by persist). The whole
 * file must match the checksum. The outcome reaches the listener on the main thread through
 * TaskHandler. Error codes: 2 no connection, 3 a bad HTTP status, 5 the file could not be written,
 * 7 the checksum does not match.
 */
public class DownloadTask {
    /**
     * Synchronized because tasks are added on the caller's thread and removed in runnables posted
     * to the task handlers.
     */
    private static final Set running = Collections.synchronizedSet(new HashSet());
    private final Context context;
    private final String name;
    private final File file;
    private final String url;
    private final String checksum;
    private final DownloadType type;
    final DownloadCallback listener;
    final TaskHandler handler;
    /**
     * Reports the tracker's percentage to the listener unless the task was cancelled.
     */
    final Runnable progressRunnable;
    final ProgressTracker tracker = new ProgressTracker();
    /**
     * Keeps start from launching a second thread for the same task; removeTask clears it.
     */
    boolean active = false;
    /**
     * Volatile because cancel writes it on one thread and the download loop reads it on the worker
     * thread.
     */
    private volatile boolean cancelled = false;
    private boolean priority;
    private Intent intent;
    private final DownloadItem item;

    public DownloadTask(Context context, String name, File file, String url, String checksum, DownloadType type, DownloadCallback listener) {
        this.context = context.getApplicationContext();
        this.name = name;
        this.file = file;
        this.url = url;
        this.checksum = checksum;
        this.type = type;
        this.listener = listener;
        this.handler = new TaskHandler(this);
        this.item = new DownloadItem(url, file);
        this.progressRunnable = new Runnable() {
            @Override
            public void run() {
                if (DownloadTask.this.listener != null && !isCancelled()) {
                    DownloadTask.this.listener.onProgress(tracker.getProgress());
                }
            }
        };
    }

    public void setPriority(boolean priority) {
        this.priority = priority;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * cancelled is reset here so a cancelled task can be started again; a task without priority
     * runs its thread at minimum priority.
     */
    public void start() {
        if (active) {
            return;
        }
        active = true;
        cancelled = false;
        running.add(this);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "DownloadTask " + name);
        if (!priority) {
            thread.setPriority(Thread.MIN_PRIORITY);
        }
        thread.start();
    }

    /**
     * The worker stops only after its current read returns, so a stalled connection delays the
     * stop.
     */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Keeps the ETag of the partial file, so a later resume asks for the same file.
     */
    void persist() {
        // Example: a task named theme keeps its ETag under theme_etag in the download_tasks
        // preferences; putting a null ETag removes the key.
        SharedPreferences prefs = context.getSharedPreferences("download_tasks", Context.MODE_PRIVATE);
        prefs.edit().putString(name + "_etag", item.meta.etag).commit();
    }

    void removeTask(DownloadTask task) {
        running.remove(task);
        task.active = false;
    }

    private void download() {
        // Read before openRequest, so the request type sees the ETag of the partial file.
        item.meta.etag = context.getSharedPreferences("download_tasks", Context.MODE_PRIVATE).getString(name + "_etag", null);
        InputStream in = null;
        FileOutputStream out = null;
        try {
            HttpGet request = type.openRequest(context, item);
            HttpClient client = NetworkUtils.createHttpClient();
            HttpResponse response;
            try {
                response = client.execute(request);
            } catch (Exception e) {
                // A request that cannot be sent is reported as no connection, code 2.
                sendError(2);
                return;
            }
            int status = response.getStatusLine().getStatusCode();
            // 206 means the server honoured a range request, so the file is appended to; a 200
            // answer truncates it and starts over.
            boolean partial = status == 206;
            if ((status != 200 && !partial) || response.getEntity() == null) {
                sendError(3);
                return;
            }
            Header etag = response.getFirstHeader("ETag");
            // The response's ETag replaces the saved one, and an answer without one clears it.
            item.meta.etag = etag == null ? null : etag.getValue();
            long offset = partial ? item.resumeOffset : 0;
            long length = response.getEntity().getContentLength();
            // Example: resuming at 1000 bytes with 4000 still to come gives a total of 5000, and
            // 1500 more bytes later the progress is 2500 * 100 / 5000 = 50; an unknown length sets
            // the total to -1 and keeps the progress at 0.
            tracker.start(offset, length < 0 ? -1 : offset + length);
            handler.sendEmptyMessage(6);
            try {
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                // The append flag follows the status, so partial data is only continued when the
                // server sent the rest.
                out = new FileOutputStream(file, partial);
            } catch (Exception e) {
                sendError(5);
                return;
            }
            in = response.getEntity().getContent();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                // Checked after each read, so the chunk just read is dropped; the task leaves
                // running on the handler's thread before the listener hears of the pause.
                if (cancelled) {
                    handler.sendEmptyMessage(5);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            removeTask(DownloadTask.this);
                            if (listener != null) listener.onPause();
                        }
                    });
                    return;
                }
                try {
                    out.write(buffer, 0, n);
                } catch (Exception e) {
                    sendError(5);
                    return;
                }
                // One progress message is sent per chunk written.
                tracker.add(n);
                handler.sendEmptyMessage(1);
            }
            // Closed before the check so every written byte is in the file when the checksum is
            // computed.
            StreamUtils.closeQuietly(out);
            out = null;
            // A mismatch deletes the file and clears the ETag held in item, then reports code 7.
            if (!DownloadUtils.verifyChecksum(file, checksum)) {
                FileUtils.delete(file);
                item.meta.etag = null;
                sendError(7);
                return;
            }
            handler.sendEmptyMessage(3);
        } catch (Exception e) {
            // Any other failure, a broken read included, is reported as no connection, code 2.
            sendError(2);
        } finally {
            StreamUtils.closeQuietly(in);
            // out is already null on the success path, so it is closed here only when an earlier
            // step returned or threw.
            StreamUtils.closeQuietly(out);
        }
    }

    /**
     * Every error travels as message 4, with the code under errorNo in the message's data bundle.
     */
    private void sendError(int errorNo) {
        Message msg = handler.obtainMessage(4);
        Bundle data = new Bundle();
        data.putInt("errorNo", errorNo);
        msg.setData(data);
        msg.sendToTarget();
    }

    /**
     * Bytes received against the whole size; the progress is 0 while the size is unknown.
     */
    static class ProgressTracker {
        private long done;
        /**
         * -1 until start, so getProgress reports 0 before the size is known.
         */
        private long total = -1;

        void start(long done, long total) {
            this.done = done;
            this.total = total;
        }

        void add(long n) {
            done += n;
        }

        int getProgress() {
            // done * 100 is computed in long, so files over about 21 MB do not overflow before the
            // division.
            return total <= 0 ? 0 : (int) (done * 100 / total);
        }
    }
}
