package com.norbelor.launcher.theme.icon;

/**
 * Turns a URL into a name for its cache file, so equal URLs share one file.
 */
public class FileNameUtils {

    /**
     * The last path part without its query, prefixed by the URL's hash to keep different URLs with
     * the same last part apart; characters unsafe in file names become '_'.
     */
    public static String toFileName(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        String name = PathUtils.getFileName(path);
        return Integer.toHexString(url.hashCode()) + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
