/*
 * Reads the whole response body as a string through Downloader.readResponseBody, reports it with
 * the status code to an optional callback, and returns the same string to the client's execute
 * call. A response without a status line gives null, and the callback is not notified.
 */
package com.norbelor.launcher.theme.ic.util;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ResponseHandler;

class StatusResponseHandler implements ResponseHandler {


    final Downloader outer;
    final ResultCallback callback;

    StatusResponseHandler(Downloader outer, ResultCallback callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public Object handleResponse(HttpResponse response) {
        return parseResponse(response);
    }

    public String parseResponse(HttpResponse response) {
        StatusLine status = response.getStatusLine();
        String result = null;
        if (status == null) {
            return result;
        }
        int statusCode = status.getStatusCode();
        String responseString = Downloader.readResponseBody(response);
        if (callback != null) {
            callback.onResult(statusCode, responseString);
        }
        return responseString;
    }
}
