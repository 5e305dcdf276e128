package com.norbelor.launcher.component.themes.base.page.adapter;

import com.norbelor.launcher.bitmap.BitmapRequest;

/**
 * The load of one bitmap of one list cell: the theme at position (its index in the list) shown in
 * column of its row. The address to load is getUrl; getType names the image ("cover", "icon").
 */
public abstract class ViewHolderTask<T> extends BitmapRequest {
    public final T item;
    public final int position;
    public final int column;
    protected final AbsOnlineAdapter adapter;

    public ViewHolderTask(AbsOnlineAdapter adapter, int position, int column, T item) {
        this.adapter = adapter;
        this.position = position;
        this.column = column;
        this.item = item;
    }

    public abstract String getUrl();

    public abstract String getType();

    /**
     * Large images go to the adapter's second loader.
     */
    public boolean isLarge() {
        return false;
    }

    @Override
    public String getKey() {
        return getUrl();
    }
}
