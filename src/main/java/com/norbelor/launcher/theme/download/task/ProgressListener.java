package com.norbelor.launcher.theme.download.task;

/**
 * A download listener that also wants the start and the progress (0 to 100).
 */
public interface ProgressListener {
    void onProgress(int progress);

    void onStarted();
}
