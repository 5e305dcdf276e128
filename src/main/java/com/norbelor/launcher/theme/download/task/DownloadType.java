package com.norbelor.launcher.theme.download.task;

import android.content.Context;

import org.apache.http.client.methods.HttpGet;

/**
 * How a download asks for its file.
 */
public abstract class DownloadType {
    public abstract HttpGet openRequest(Context context, DownloadItem task);
}
