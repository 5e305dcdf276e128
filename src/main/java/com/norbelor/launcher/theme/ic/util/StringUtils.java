/*
 * Splits strings on a separator with backslash escapes, and tests strings for null or empty.
 */
package com.norbelor.launcher.theme.ic.util;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {

    public static String[] splitEscaped(String s, char separator) {
        if (s.length() == 0) return new String[0];
        // Appending the separator makes the loop emit the last piece; for example "a," gives "a"
        // and an empty string.
        s = s + separator;
        List<String> ss = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            // Example: "a,b\,c" split on ',' gives "a" and "b,c". A backslash just before the
            // appended separator stays literal, and each piece is Uri-decoded.
            if (s.charAt(i) == '\\' && i + 2 < s.length()) sb.append(s.charAt(++i));
            else if (s.charAt(i) == separator) {
                ss.add(Uri.decode(sb.toString()));
                sb.delete(0, sb.length());
            } else sb.append(s.charAt(i));
        }
        return ss.toArray(new String[ss.size()]);
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
