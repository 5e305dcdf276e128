package com.base.utils.collect.sparse;

import android.util.LongSparseArray;

/**
 * Long-keyed map of the scene (AppInfoManager's page and folder maps, ScreenLayout's view cache).
 * Pages are read in key order: getPage(i) is the i-th value, getPageCount() the number of keys.
 */
public class LongSparseMap extends LongSparseArray {

    public LongSparseMap() {
        super();
    }

    public LongSparseMap(int initialCapacity) {
        super(initialCapacity);
    }

    public int getPageCount() {
        return size();
    }

    public Object getPage(int index) {
        return valueAt(index);
    }
}
