/*
 * Wraps another response handler for a request sent through a Downloader and adds cache handling
 * around it. On a status the Downloader counts as success, it calls saveToCache with the key when
 * the status is 200 and caching is on, then lets the delegate read the body. On any other status
 * with caching on, it asks the Downloader for a retry request and runs it on the same client with
 * the same delegate. Results are cast to String, so the delegate must produce strings.
 */
package com.norbelor.launcher.theme.ic.util;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;

class CachingResponseHandler implements ResponseHandler {


    final Downloader outer;
    final boolean cacheResult;
    final String cacheKey;
    final ResponseHandler delegate;
    final HttpUriRequest request;
    final HttpClient client;

    CachingResponseHandler(
            Downloader outer,
            boolean cacheResult,
            String cacheKey,
            ResponseHandler handler,
            HttpUriRequest request, HttpClient client) {

        this.outer = outer;
        this.cacheResult = cacheResult;
        this.cacheKey = cacheKey;
        this.delegate = handler;
        this.request = request;
        this.client = client;
    }

    @Override
    public Object handleResponse(HttpResponse response) throws IOException {
        return processResponse(response);
    }

    public String processResponse(HttpResponse response) throws IOException {
        if (response != null && response.getStatusLine() != null) {
            int statusCode = response.getStatusLine().getStatusCode();
            String result = null;
            boolean success = outer.isSuccessStatus(statusCode);

            if (success) {

                // saveToCache runs before the delegate reads the response.
                if (statusCode == 200 && this.cacheResult) {
                    outer.saveToCache(outer.cache, this.cacheKey);
                }

                if (this.delegate != null) {
                    result = (String) delegate.handleResponse(response);
                }
                return result;

            } else {
                // 状态不成功时，仅在需要缓存时重发请求
                if (this.cacheResult) {
                    HttpUriRequest retry = outer.createRetryRequest(this.request, this.cacheKey);

                    if (retry != null) {
                        result = (String) this.client.execute(retry, this.delegate);
                    }
                }
                return result;
            }
        }
        // A missing response or status line gives null without calling the delegate.
        return null;
    }
}
