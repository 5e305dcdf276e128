// Stand-in for the host launcher's plug-in API com.norbelor.launcher.themes.plugin.TransferHomeDesktopItemInfo
// (host program, not available here): one hidden app as the host keeps it.
package com.norbelor.launcher.themes.plugin;

import android.content.Intent;
import android.graphics.Bitmap;

public class TransferHomeDesktopItemInfo {
    final CellTag cell;
    final Intent intent;
    final String title;
    final Bitmap icon;
    final long hideDbId;
    final boolean system;

    public TransferHomeDesktopItemInfo(CellTag cell, Intent intent, String title, Bitmap icon, long hideDbId, boolean system) {
        this.cell = cell;
        this.intent = intent;
        this.title = title;
        this.icon = icon;
        this.hideDbId = hideDbId;
        this.system = system;
    }

    public long getId() {
        return cell.id;
    }

    public int getItemType() {
        return cell.itemType;
    }

    public long getContainer() {
        return cell.container;
    }

    public int getScreen() {
        return cell.screen;
    }

    public int getCellX() {
        return cell.cellX;
    }

    public int getCellY() {
        return cell.cellY;
    }

    public int getSpanX() {
        return cell.spanX;
    }

    public int getSpanY() {
        return cell.spanY;
    }

    public Intent getIntent() {
        return intent;
    }

    public String getTitle() {
        return title;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public long getHideDbId() {
        return hideDbId;
    }

    public Object getOriginObj() {
        return cell;
    }

    public boolean isSystem() {
        return system;
    }
}
