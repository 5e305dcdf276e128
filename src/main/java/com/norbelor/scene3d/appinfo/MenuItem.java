/*
 * Describes one menu entry by type, label and drawable resource id, and decodes its icon bitmap
 * from resources when asked. equals and hashCode both use iconRes, type and label, and getKey
 * derives its string from the hash, so equal items get the same key. The cached bitmap can be
 * recycled and is decoded again on the next getIcon.
 */
package com.norbelor.scene3d.appinfo;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.lannonia.GlMatrixManager;

public class MenuItem {
    private String label;
    private int type;
    private Bitmap icon;
    private String key = null;
    private int iconRes;

    public MenuItem(int type, String tag, int iconRes) {
        label = tag;
        this.type = type;
        this.iconRes = iconRes;
    }

    public String getLabel() {
        return label;
    }

    public int getType() {
        return type;
    }

    /**
     * Decodes again when there is no bitmap or it was recycled, so GlMatrixManager.activity must
     * be set. If decoding fails, null is returned and the next call tries again.
     */
    public Bitmap getIcon() {
        if (icon == null || icon.isRecycled()) {
            Resources res = GlMatrixManager.activity.getResources();
            Bitmap b = BitmapFactory.decodeResource(res, iconRes);
            icon = b;
        }
        return icon;
    }

    /**
     * Clears the reference so the next getIcon decodes a fresh bitmap.
     */
    public void recycleIcon() {
        if (icon != null && !icon.isRecycled()) {
            icon.recycle();
            icon = null;
        }
    }

    /**
     * Built once from hashCode and cached; no field used by the hash has a setter, so the key
     * stays consistent with equals.
     */
    public String getKey() {
        if (TextUtils.isEmpty(key)) {
            key = "menu_" + hashCode();
        }
        return this.key;
    }

    @Override
    public int hashCode() {
        int prime = 31;
        int result = 1;
        result = prime * result + iconRes;
        result = prime * result + (type);
        if (label == null) {
            result = prime * result + 0;
        } else {
            result = prime * result + label.hashCode();
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        MenuItem other = (MenuItem) obj;
        if (iconRes != other.iconRes) {
            return false;
        }
        if (type != other.type) {
            return false;
        }
        if (label == null) {
            if (other.label != null) {
                return false;
            }
        } else if (!label.equals(other.label)) {
            return false;
        }
        return true;
    }
}
