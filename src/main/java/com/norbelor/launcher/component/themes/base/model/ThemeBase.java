package com.norbelor.launcher.component.themes.base.model;

import com.norbelor.launcher.component.themes.json.JsonHelper;

import org.json.JSONObject;

/**
 * The fields every online list entry has, read from its JSON object.
 */
public abstract class ThemeBase implements ThemeItem {
    protected JSONObject json;
    public String type = "";
    public int downloadCount;
    public String downloadText = "";
    public String cover = "";
    public String thumbnail = "";
    public String categoryId = "";
    public String packageName = "";

    public ThemeBase(JSONObject json) {
        this.json = json;
        type = JsonHelper.optString(json, "type");
        downloadCount = JsonHelper.optInt(json, "downloadCount");
        downloadText = String.valueOf(downloadCount);
        cover = JsonHelper.optString(json, "cover");
        thumbnail = JsonHelper.optString(json, "thumbnail");
        categoryId = JsonHelper.optString(json, "categoryId");
        packageName = JsonHelper.optString(json, "packageName");
    }

    /**
     * The image that stands for the entry in a list.
     */
    public String getPreviewUrl() {
        return cover;
    }

    @Override
    public void release() {
    }
}
