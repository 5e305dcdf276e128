/*
 * Reads a theme's payment, version and preview fields from its JSON, after ThemeBase has read its
 * own fields. A missing or empty payType leaves the theme free, and any other value than "FREE"
 * marks it paid, which isPaid reports. Missing version fields become empty strings through
 * JsonHelper, and a missing or non-array previews value leaves an empty list instead of failing
 * construction.
 */
package com.norbelor.launcher.component.themes.base.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.norbelor.launcher.component.themes.json.JsonHelper;

/**
 * 主题信息基类,包括主题付费信息,版本号信息和预览信息
 */
public abstract class ThemeInfo extends ThemeBase {
    public boolean free = true; //是否免费
    public String versionCode = ""; //主题版本号
    public String versionName = ""; //主题版本名称
    public List<String> previews = null; //主题预览图

    public ThemeInfo(JSONObject json) {
        super(json);
        String payType = JsonHelper.optString(json,"payType");
        if (!TextUtils.isEmpty(payType)) {
            free = "FREE".equals(payType);
        }
        versionCode = JsonHelper.optString(json,"versionCode");
        versionName = JsonHelper.optString(json,"versionName");
        previews = loadPreviews();
    }
    
    private List loadPreviews() {
        List previews = new ArrayList();
        try {
            JSONArray itemList = this.json.getJSONArray("previews");
            for (int i = 0, count = itemList.length(); i < count; ++i) {
                previews.add(itemList.getString(i));
            } 
        } catch (JSONException e) {}
        return previews;
    }

    public static boolean isPaid(ThemeInfo theme) {
        return !theme.free;
    }
}
