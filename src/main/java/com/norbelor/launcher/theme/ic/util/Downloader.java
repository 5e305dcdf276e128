/*
 * Fetches a URL with a GET request built by NetworkUtils and either streams the body into a file
 * or reads it into memory and decodes it as a bitmap. Only 2xx codes count as success. The
 * callback hears each status, the byte count for file downloads, and any thrown error. A
 * successful file download records its URL and time in cache, and a failed one deletes the partial
 * file. The bitmap form repeats the whole request up to retryCount times.
 */
package com.norbelor.launcher.theme.ic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norbelor.launcher.theme.icon.FileUtils;
import com.norbelor.launcher.theme.icon.StreamUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Plain HTTP GET downloads into a file or into a bitmap, with the callback told each status and
 * body size.
 */
public class Downloader {
    private final Context context;
    /**
     * Keys fetched with status 200 and when.
     */
    final Map<String, Long> cache = new HashMap<String, Long>();

    public Downloader(Context context) {
        this.context = context;
    }

    /**
     * 200 through 299 succeed; 199 and 300 do not.
     */
    boolean isSuccessStatus(int statusCode) {
        return statusCode >= 200 && statusCode < 300;
    }

    void saveToCache(Map<String, Long> cache, String key) {
        cache.put(key, System.currentTimeMillis());
    }

    /**
     * A fresh request for the same address, tried once more.
     */
    HttpUriRequest createRetryRequest(HttpUriRequest request, String key) {
        return new HttpGet(request.getURI());
    }

    /**
     * The whole entity is read as a string. The result is null when there is no entity or reading
     * throws, and the stream is closed either way.
     */
    static String readResponseBody(HttpResponse response) {
        HttpEntity entity = response.getEntity();
        if (entity == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = entity.getContent();
            return StreamUtils.readToString(in);
        } catch (Exception e) {
            return null;
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    /**
     * Saves the body of a successful response to file; false on any other status or error.
     */
    public boolean download(String url, ResultCallback callback, File file) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            HttpClient client = NetworkUtils.createHttpClient();
            HttpGet request = (HttpGet) NetworkUtils.createHttpRequest(context, url, true, false);
            HttpResponse response = client.execute(request);
            int status = response.getStatusLine().getStatusCode();
            // A 2xx response without an entity also fails; the callback gets the status and a null
            // size.
            if (!isSuccessStatus(status) || response.getEntity() == null) {
                if (callback != null) callback.onResult(status, null);
                return false;
            }
            // The URL is recorded before the body is copied, so it stays in cache even if the copy
            // then throws.
            saveToCache(cache, url);
            in = response.getEntity().getContent();
            out = FileUtils.openOutputStream(file);
            long size = StreamUtils.copyStreamLong(in, out);
            if (callback != null) callback.onResult(status, size);
            return true;
        } catch (Throwable e) {
            if (callback != null) callback.onError(e);
            // Closing and nulling the output first lets the partial file be deleted with no open
            // stream on it, and the finally block then skips it.
            StreamUtils.closeQuietly(out);
            out = null;
            FileUtils.delete(file);
            return false;
        } finally {
            StreamUtils.closeQuietly(in);
            StreamUtils.closeQuietly(out);
        }
    }

    /**
     * Downloads into memory and decodes, sampled down until the longer side is at most maxSize
     * (0: no limit). Tries up to retryCount times.
     */
    public Bitmap download(String url, ResultCallback callback, int maxSize, int retryCount) {
        // At least one attempt runs even when retryCount is 0 or negative. A non-2xx status, a
        // missing entity, an exception or an undecodable body each move on to the next attempt.
        for (int i = 0; i < Math.max(1, retryCount); i++) {
            InputStream in = null;
            try {
                HttpClient client = NetworkUtils.createHttpClient();
                HttpGet request = (HttpGet) NetworkUtils.createHttpRequest(context, url, true, false);
                HttpResponse response = client.execute(request);
                int status = response.getStatusLine().getStatusCode();
                // Every attempt reports its status before it is checked, always with a null size.
                if (callback != null) callback.onResult(status, null);
                if (!isSuccessStatus(status) || response.getEntity() == null) {
                    continue;
                }
                in = response.getEntity().getContent();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                StreamUtils.copyStream(in, bytes);
                byte[] data = bytes.toByteArray();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This first pass only fills outWidth and outHeight and allocates no pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                options.inJustDecodeBounds = false;
                options.inSampleSize = 1;
                // The sample size doubles until the longer side divided by it fits. For example,
                // 1000x600 with maxSize 300 goes 1, 2 (500), 4 (250), so it decodes at about
                // 250x150. If the bounds pass fails, the sizes are -1 and the loop does not run.
                while (maxSize > 0 && Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSize) {
                    options.inSampleSize *= 2;
                }
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                if (bitmap != null) {
                    return bitmap;
                }
            } catch (Throwable e) {
                if (callback != null) callback.onError(e);
            } finally {
                StreamUtils.closeQuietly(in);
            }
        }
        // Reached only when every attempt failed.
        return null;
    }
}
