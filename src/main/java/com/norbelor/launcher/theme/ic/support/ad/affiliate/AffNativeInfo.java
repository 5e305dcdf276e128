package com.norbelor.launcher.theme.ic.support.ad.affiliate;

import android.content.Context;

import com.norbelor.launcher.theme.ic.support.ad.download.sdk.AdUtils;

import org.json.JSONObject;

public class AffNativeInfo {
    public String id;
    public String title;
    public String text;
    public String rating;
    public String cta;
    public String iconUrl;
    public String imageUrl;
    public String clickUrl;
    public String impUrl;
    public String clickLogUrl;

    public String placement;

    protected AffNativeInfo(JSONObject json, String placement) {
        this.placement = placement;
        id = json.optString("id");
        clickUrl = json.optString("clkUrl");
        clickLogUrl = json.optString("clkLogUrl");
        impUrl = json.optString("impUrl");
        iconUrl = json.optString("icon");
        imageUrl = json.optString("img");
        title = json.optString("title", "");
        text = json.optString("text", "");
        cta = json.optString("cta", "");
        rating = json.optString("rating", "");
    }

    public String getClickUrl(Context context, boolean needReplace) {
        if (!needReplace) return clickUrl;
        return AdUtils.replacePlaceholders(context, clickUrl, placement);
    }

    public String getImpUrl(Context context, boolean needReplace) {
        if (!needReplace) return impUrl;
        return AdUtils.replacePlaceholders(context, impUrl, placement);
    }

    public String getClkLogUrl(Context context, boolean needReplace) {
        if (!needReplace) return clickLogUrl;
        return AdUtils.replacePlaceholders(context, clickLogUrl, placement);
    }

    public String getId() {
        return this.id;
    }

}
