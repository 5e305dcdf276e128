/*
 * Callbacks for one download, keyed by package name: start, progress, pause, cancel, error with a
 * code, file in place, and completion.
 */
package com.norbelor.launcher.theme.icon;

public interface ThemeDownloadListener {

    void onStart(String packageName);

    void onComplete(String packageName);

    void onInstalled(String packageName);

    void onError(String packageName, int errorId);

    void onProgress(String packageName, int progress);

    void onPause(String packageName);

    void onCancel(String packageName);

}
