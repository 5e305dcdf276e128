/*
 * Parses the nine-patch chunk returned by Bitmap.getNinePatchChunk, read in native byte order,
 * into division arrays, a color array and padding. parse returns null when the first byte is 0,
 * and throws when the x or y division count is zero or odd.
 */
package com.gl;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

// This class handles NinePatch chunk parsing.
public class NinePatchChunk {
    public int[] xDivs;
    public int[] yDivs;
    public int[] colors;

    // Positions of drawable region relative to the boundaries
    public Rect padding = new Rect();

    private static void readInts(int[] list, ByteBuffer buffer) {
        int N = list.length;
        for (int i = 0; i < N; ++i) {
            list[i] = buffer.getInt();
        }
    }

    private static void checkDivision(int div) {
        // Divisions are read as start/end pairs, so a count of 2 passes while 0 or 3 throws.
        if (div == 0 || (div & 1) != 0) {
            throw new RuntimeException("invalid nine-patch: " + div);
        }
    }

    public static NinePatchChunk parse(byte[] chunk) {
        ByteBuffer buffer = ByteBuffer.wrap(chunk).order(
                ByteOrder.nativeOrder());
        byte wasDeserialized = buffer.get();
        if (wasDeserialized == 0) {
            return null;
        }

        NinePatchChunk data = new NinePatchChunk();
        // Counts are signed bytes, so a stored value above 127 becomes negative and array creation
        // throws.
        data.xDivs = new int[buffer.get()];
        data.yDivs = new int[buffer.get()];
        data.colors = new int[buffer.get()];
        checkDivision(data.xDivs.length);
        checkDivision(data.yDivs.length);
        buffer.getInt();
        buffer.getInt();
        // Padding is stored in the order left, right, top, bottom, after two skipped ints.
        data.padding.left = buffer.getInt();
        data.padding.right = buffer.getInt();
        data.padding.top = buffer.getInt();
        data.padding.bottom = buffer.getInt();
        buffer.getInt();
        readInts(data.xDivs, buffer);
        readInts(data.yDivs, buffer);
        readInts(data.colors, buffer);

        return data;
    }
}
