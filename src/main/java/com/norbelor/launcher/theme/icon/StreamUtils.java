/*
 * Closes cursors and streams without throwing, and copies bytes or characters between streams,
 * files and strings. The long-returning copies do the work in 4 KB buffers. The int versions wrap
 * them and return -1 when the count exceeds Integer.MAX_VALUE. readTextLimited reads lines into
 * one string capped at a given length.
 */
package com.norbelor.launcher.theme.icon;

import android.database.Cursor;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class StreamUtils {

    /**
     * Skips null and ignores any exception thrown by close.
     */
    public static void closeCursorQuietly(Cursor c) {
        if (null != c) {
            try {
                c.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only IOException is swallowed; other exceptions from close still propagate.
     */
    public static void closeQuietly(Closeable closeable) {
        if (null == closeable) {
            return;
        } else {
            try {
                closeable.close();
            } catch (IOException e) {
                // do nothing
            }
        }
    }

    /**
     * Both streams are closed in finally blocks, the input even when opening the file throws.
     */
    public static void copyToFile(InputStream inputStream, File file) throws IOException {
        try {
            FileOutputStream outputStream = FileUtils.openOutputStream(file);
            try {
                StreamUtils.copyStream(inputStream, outputStream);
            } finally {
                closeQuietly(outputStream);
            }
        } finally {
            closeQuietly(inputStream);
        }
    }

    public static int copyStream(InputStream input, OutputStream output)
            throws IOException {
        long count = copyStreamLong(input, output);
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    public static long copyStreamLong(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[1024 * 4];
        long count = 0;
        int n = 0;
        // Reads until the end of the stream; count is a long, so copies over 2 GB are still
        // counted.
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    public static String readToString(InputStream is) throws IOException {
        StringWriter sw = new StringWriter();
        copyStreamToWriter(is, sw);
        return sw.toString();
    }

    public static void copyStreamToWriter(InputStream in, Writer out) throws IOException {
        // The reader decodes with the platform default charset.
        copyReaderToWriter(new InputStreamReader(in), out);
    }

    public static int copyReaderToWriter(Reader in, Writer out) throws IOException {
        long count = copyReaderToWriterLong(in, out);
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    public static long copyReaderToWriterLong(Reader in, Writer out) throws IOException {
        char[] buffer = new char[1024 * 4];
        int n = 0;
        long count = 0;
        while (-1 != (n = in.read(buffer))) {
            out.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    /**
     * Joins lines with '\r' and caps the text at maxCount characters, where 0 or less means no
     * cap. Example with maxCount 5 and lines "abc" and "defg": after "abc", the '\r' makes the
     * length 4, so the second line is cut to "d". The method returns "abc\rd" at length 5.
     */
    public static String readTextLimited(InputStream is, int maxCount)
            throws IOException {
        BufferedReader r = null;
        try {
            r = new BufferedReader(new InputStreamReader(is));
            StringBuilder b = new StringBuilder();
            for (String line; (line = r.readLine()) != null; ) {
                if (b.length() != 0) {
                    b.append('\r');
                }
                if (maxCount > 0 && line.length() > (maxCount - b.length())) {
                    int index = maxCount - b.length();
                    if (index >= 0) {
                        line = line.substring(0, index);
                    }
                }
                b.append(line);
                if (maxCount > 0 && b.length() >= maxCount) {
                    return b.toString();
                }
            }
            return b.toString();
        } finally {
            if (r != null) {
                // Closing the buffered reader also closes the given stream.
                r.close();
            }
        }
    }
}
