package com.norbelor.launcher.theme.icon;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * File helpers for downloads: CRC-32 checksums, opening output files with their folders, moving
 * and deleting.
 */
public class FileUtils {

    /**
     * The CRC-32 of the whole file.
     */
    public static Long checksum(File file) throws IOException {
        CRC32 crc = new CRC32();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                crc.update(buffer, 0, n);
            }
        } finally {
            StreamUtils.closeQuietly(in);
        }
        return crc.getValue();
    }

    /**
     * Creates the missing parent folders first.
     */
    public static FileOutputStream openOutputStream(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs() && !parent.isDirectory()) {
            throw new IOException("Cannot create directory " + parent);
        }
        return new FileOutputStream(file);
    }

    public static boolean delete(File file) {
        return file != null && file.delete();
    }

    public static boolean deleteFile(File file) {
        return delete(file);
    }

    /**
     * Renames, or copies and deletes when the rename fails (another file system).
     */
    public static void move(File from, File to) throws IOException {
        if (from.renameTo(to)) {
            return;
        }
        StreamUtils.copyToFile(new FileInputStream(from), to);
        if (!from.delete()) {
            throw new IOException("Cannot delete " + from);
        }
    }
}
