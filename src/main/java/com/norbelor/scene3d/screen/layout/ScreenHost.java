/*
 * Declares what a host of screen pages must offer: resuming, picking shortcuts and app widgets,
 * adding and removing pages, items and transfer widgets, setting screen ids and registering
 * window-rect listeners.
 */
package com.norbelor.scene3d.screen.layout;

import android.content.Intent;

import com.norbelor.launcher.themes.plugin.TransferWidget;
import com.norbelor.scene3d.AppWidgetInfo;
import com.norbelor.scene3d.ItemInfo;

public interface ScreenHost {

    public void resume();

    public void pickShortcut();

    public void removeItem(int pageIndex, long id, ItemInfo info);

    public void applyScreenIds(int... ids);

    public void addPage(int index, AppWidgetInfo info);

    public void addTransferWidget(TransferWidget widget);

    public void completeAddAppWidget(Intent data);

    public void pickAppWidget();

    public boolean registerWindowRectListener(WindowRectListener listener);
}
