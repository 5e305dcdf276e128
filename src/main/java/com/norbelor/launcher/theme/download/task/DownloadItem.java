package com.norbelor.launcher.theme.download.task;

import java.io.File;

/**
 * One file being downloaded: where it goes, from where, how much of it is already there, and what
 * the server said about it.
 */
public class DownloadItem {
    public final String url;
    public final File file;
    public long resumeOffset;
    public final Meta meta = new Meta();

    public DownloadItem(String url, File file) {
        this.url = url;
        this.file = file;
    }

    public static class Meta {
        /**
         * The ETag of the file the partial data came from, so a resume only continues the same file.
         */
        public String etag;
    }
}
