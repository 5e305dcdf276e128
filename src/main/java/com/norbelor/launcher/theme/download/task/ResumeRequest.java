/*
 * Prepares an HTTP GET that resumes a partial download. The resume offset is first set to the
 * local file's current length, and then the base class opens the request. buildRequest asks the
 * server only for the bytes past that offset, and adds the stored ETag as a guard when there is
 * one.
 */
package com.norbelor.launcher.theme.download.task;

import android.content.Context;

import org.apache.http.client.methods.HttpGet;

public class ResumeRequest extends BaseRequest {
    @Override
    public HttpGet openRequest(Context context, DownloadItem task) {
        task.resumeOffset = task.file.length();
        return super.openRequest(context, task);
    }

    /**
     * 配置http头
     */
    @Override
    public HttpGet buildRequest(Context context, DownloadItem task, String url) {
        HttpGet httpRequest = super.buildRequest(context, task, url);
        if (task.resumeOffset > 0) {
            // The range is open-ended. A 1000-byte partial file gives "bytes=1000-", which asks
            // for everything from byte 1000 to the end.
            httpRequest.addHeader("Range", "bytes=" + task.file.length() + "-");
            // If-Match (判断请求头中的ETag和服务器此时的ETag是否一致)
            if (task.meta.etag != null) {
                httpRequest.addHeader("If-Match", task.meta.etag);
            }
        }
        return httpRequest;
    }
}
