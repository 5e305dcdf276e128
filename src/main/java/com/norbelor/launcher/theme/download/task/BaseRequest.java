/*
 * Builds the download request of a DownloadItem as a plain GET of its URL, created through
 * NetworkUtils.
 */
package com.norbelor.launcher.theme.download.task;

import android.content.Context;

import com.norbelor.launcher.theme.ic.util.NetworkUtils;

import org.apache.http.client.methods.HttpGet;

/**
 * Asks for the whole file with a plain GET.
 */
public class BaseRequest extends DownloadType {
    @Override
    public HttpGet openRequest(Context context, DownloadItem task) {
        // The item's resumeOffset and ETag play no part here, so the request asks for the file
        // from its first byte.
        return buildRequest(context, task, task.url);
    }

    public HttpGet buildRequest(Context context, DownloadItem task, String url) {
        return (HttpGet) NetworkUtils.createHttpRequest(context, url, true, false);
    }
}
