package com.norbelor.launcher.theme.icon;

import java.io.File;

/**
 * Path utilities
 */
public class PathUtils {

	/**
	 * Gets the file name from a filepath
	 * 
	 * @param filename the filepath
	 * 
	 * @return the file name
	 */
	public static String getFileName(String filename) {
		if (filename == null) {
			return null;
		}
		// Both '/' and '\\' count as separators on any platform. With neither, index is -1 and the
		// whole string is returned. Example: "a/b\\c.txt" gives "c.txt".
		int index = lastSeparatorIndex(filename);
		return filename.substring(index + 1);
	}

	/**
	 * Gets the base name of a file
	 * 
	 * @param filename the file
	 * 
	 * @return the base name
	 */
	public static String getBaseName(String filename) {
		// Only the last dot is removed: "dir/archive.tar.gz" gives "archive.tar".
		return removeExtension(getFileName(filename));
	}

	/**
	 * Removes the extension from a filename
	 * 
	 * @param filename the name of the file
	 * 
	 * @return the file without extension
	 */
	public static String removeExtension(String filename) {
		if (filename == null) {
			return null;
		}
		int index = lastDotIndex(filename);
		// A dot before the last separator is not an extension, so "v1.2/readme" is unchanged. A
		// leading dot empties the name: ".nomedia" gives "".
		if (index != -1) {
			return filename.substring(0, index);
		} else {
			return filename;
		}
	}
    /**
     * The extension separator character.
     */
    public static final char EXTENSION_SEPARATOR = '.';
    /**
     * The system separator character.
     */
    private static final char separatorChar = File.separatorChar;
    /**
     * Returns the index of the last extension separator character, which is a dot.
     * <p/>
     * This method also checks that there is no directory separator after the last dot.
     * To do this it uses {@link #lastSeparatorIndex(String)} which will handle a file in either Unix or Windows format.
     * <p/>
     * The output will be the same irrespective of the machine that the code is running on.
     *
     * @param filename  the filename to find the last dot in, null returns -1
     * @return the index of the last dot, or -1 if there
     * is no such character after the last directory separator
     */
    public static int lastDotIndex(String filename) {
        if (filename != null) {
            int extensionPos = filename.lastIndexOf(EXTENSION_SEPARATOR);
            int lastSeparator = lastSeparatorIndex(filename);
            return lastSeparator > extensionPos ? -1 : extensionPos;
        }
        return -1;
    }

    /**
     * Returns the index of the last directory separator character.
     * <p/>
     * This method will handle a file in either Unix or Windows format.
     * The position of the last forward or backslash is returned.
     * <p/>
     * The output will be the same irrespective of the machine that the code is running on.
     *
     * @param filename  the filename to find the last path separator in, null returns -1
     * @return the index of the last separator character, or -1 if there
     * is no such character
     */
    public static int lastSeparatorIndex(String filename) {
        if (filename == null) {
            return -1;
        }
        // Whichever separator appears last wins; -1 when neither occurs.
        return Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
    }
}
