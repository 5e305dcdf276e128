package com.norbelor.launcher.theme.ic.support.ad.affiliate;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.norbelor.launcher.theme.ic.support.ad.download.sdk.AdLog;
import com.norbelor.launcher.theme.ic.support.ad.download.sdk.AdUtils;
import com.norbelor.launcher.theme.ic.support.ad.nativead.AdConfig;
import com.norbelor.launcher.theme.ic.util.BackgroundTask;
import com.norbelor.launcher.theme.ic.util.NetworkUtils;
import com.norbelor.launcher.theme.icon.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AffNativeAd implements View.OnClickListener, NativeAd {
    protected Context context;
    protected AdListener listener;
    protected String placement;
    protected String placementId = null;
    protected AffNativeInfo adInfo = null;

    protected int impCount = 0;
    protected boolean impSending = false;
    protected boolean loading = false;
    protected boolean destroyed = false;
    protected long lastLoadTime;
    protected List clickViews = null;
    protected Handler handler = new Handler(Looper.getMainLooper());

    protected boolean clickBound = false;

    @Override
    public CharSequence getCta2() {
        return getCta();
    }

    @Override
    public CharSequence getText2() {
        return getText();
    }

    @Override
    public CharSequence getTitle2() {
        return getTitle();
    }

    public AffNativeAd(Context context, String placement, String placementId) {
        this.context = context.getApplicationContext();
        this.placement = placement;
        this.placementId = placementId;
    }

    @Override
    public void requestAd() {
        if (loading) {
            return;
        }
        loading = true;
        new AffLoadTask(this).start();
    }

    @Override
    public boolean isValid() {
        return true;
    }

    public String getCta() {
        return adInfo == null ? null : adInfo.cta;
    }

    public String getTitle() {
        return adInfo == null ? null : adInfo.title;
    }

    public String getText() {
        return adInfo == null ? null : adInfo.text;
    }

    @Override
    public boolean isDisplayable() {
        return true;
    }

    @Override
    public String getIconUrl() {
        return adInfo == null ? null : adInfo.iconUrl;
    }

    @Override
    public String getImageUrl() {
        return adInfo == null ? null : adInfo.imageUrl;
    }

    @Override
    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void registerViews(View root, List clickables) {
        if (adInfo == null) return;
        if (clickables != null) {
            for (Object v : clickables) {
                ((View) v).setOnClickListener(this);
            }
            clickViews = clickables;
        }
        if (!clickBound) {
            clickBound = true;
        }

        String url = adInfo.getImpUrl(context, true);
        if (TextUtils.isEmpty(url)) {
            AdLog.log("Theme.ad.AffNativeAd", "impUrl is null, no need to send");
        } else if (impSending) {
            AdLog.log("Theme.ad.AffNativeAd", "imp sending on process or done, return...");
        } else if (impCount >= 3) {
            AdLog.log("Theme.ad.AffNativeAd", "imp sending reach max count, return...");
        } else {
            impSending = true;
            impCount++;

            AdLog.log("Theme.ad.AffNativeAd", "start imp url:" + url);
            BackgroundTask.execute(new ImpressionTask(this, url));
        }
    }

    public void unregisterViews() {
        if (clickViews != null) {
            for (Object v : clickViews) {
                ((View) v).setOnClickListener(null);
            }

            clickViews.clear();
        }
    }

    @Override
    public boolean isExpired() {
        // 如果lastLoadTime还没赋值，认为是已经过期的
        return lastLoadTime == 0 || System.currentTimeMillis() - lastLoadTime > AdConfig.getExpireTime(placementId);
    }

    @Override
    public void destroy() {
        destroyed = true;
        unregisterViews();
    }

    @Override
    public void onClick(View view) {
        if (adInfo == null || destroyed) return;

        AdLog.log("Theme.ad.AffNativeAd", "start click url:" + adInfo.getClickUrl(context, true));
        AdUtils.openUrlInBrowser(context, adInfo.getClickUrl(context, true));

        if (listener != null) {
            listener.onAdClicked(this);
        }

        String clickLogUrl = adInfo.getClkLogUrl(context, true);
        if (TextUtils.isEmpty(clickLogUrl)) {
            AdLog.log("Theme.ad.AffNativeAd", "clkLogUrl is null, no need to send");
        } else {
            AdLog.log("Theme.ad.AffNativeAd", "start clkLog url:" + clickLogUrl);
            BackgroundTask.execute(new ClickLogTask(this, clickLogUrl));
        }
    }

    protected AffNativeInfo parseAd(JSONObject adJson, String placement) {
        return new AffNativeInfo(adJson, placement);
    }

    void loadAd() {
        if (destroyed) {
            return;
        }

        String url = buildRequestUrl();
        AdLog.log("Theme.ad.AffNativeAd", "AffNativeAd url is:" + url);

        try {
            String result = fetchUrl(url, true);
            AdLog.log("Theme.ad.AffNativeAd", "result is:" + result);

            if (destroyed) return;

            AffNativeInfo parsedInfo = null;
            JSONObject response = new JSONObject(result);
            int resultCode = response.optInt("code");
            if (resultCode != 0) {
                onLoadError("result code error:" + resultCode);
                return;
            }
            JSONArray dataArray = response.optJSONArray("data");
            if (dataArray != null && dataArray.length() > 0) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject single = dataArray.getJSONObject(i);
                    try {
                        AffNativeInfo adInfo = parseAd(single, placement);
                        if (adInfo != null) {
                            parsedInfo = adInfo;
                            break;
                        }
                    } catch (Exception e) {
                        onLoadError(e.getMessage());
                        return;
                    }
                }
            }

            if (parsedInfo != null) {
                adInfo = parsedInfo;
                onAdLoaded(getPlacementId());
                return;
            }

            if (destroyed) return;

            onLoadError("result is empty");
        } catch (Throwable t) {
            AdLog.logError("Theme.ad.AffNativeAd", "error getResult", t);
            onLoadError("result error:" + t.getMessage());
        }
    }

    protected void onAdLoaded(String placementId) {
        lastLoadTime = System.currentTimeMillis();
        if (listener != null) {
            handler.post(new LoadedNotifier(this));
        }
    }

    protected void onLoadError(String msg) {
        if (listener != null) {
            handler.post(new ErrorNotifier(this, msg));
        }
    }

    String fetchUrl(String urlStr, boolean readContent) throws IOException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) NetworkUtils.openUrlConnection(context, urlStr);
            connection.setInstanceFollowRedirects(true);
            connection.setUseCaches(false);
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            connection.connect();

            int statusCode = connection.getResponseCode();
            AdLog.log("Theme.ad.AffNativeAd", "return headers:" + connection.getHeaderFields().toString());
            if (statusCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("error statuscode:" + statusCode);
            }

            if (!readContent) {
                return null;
            }

            InputStream in = null;
            try {
                in = connection.getInputStream();
                return StreamUtils.readTextLimited(in, 0);
            } finally {
                StreamUtils.closeQuietly(in);
            }
        } finally {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    protected String getBaseUrl() {
        return "http://i.ads.example/ad?";
    }

    protected String buildRequestUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append(getBaseUrl());
        builder.append("a=").append(encode(AdConfig.getInstance().getAppKey(context)));
        builder.append("&").append("v=").append(encode(AdUtils.getVersionCode(context, context.getPackageName()) + ""));
        builder.append("&").append("placement=").append(encode(placement));

        //gaid
        String gadid = AdConfig.getInstance().getGaid(context);
        if (AdConfig.isDebug() && TextUtils.isEmpty(gadid)) {
            gadid = "b2f2eab9-8029-4e2a-bf83-21967cc1968d";
        }
        builder.append("&").append("gaid=").append(encode(gadid));

        builder.append("&").append("imei=").append(encode(AdUtils.getImei(context)));
        builder.append("&").append("androidid=").append(encode(AdUtils.getAndroidId(context)));

        builder.append("&").append("model=").append(encode(Build.MODEL));
        builder.append("&").append("brand=").append(encode(Build.BRAND));
        builder.append("&").append("osv=").append(encode(AdUtils.getSdkVersion(context) + ""));
        builder.append("&").append("carrier=").append(encode(AdUtils.getNetworkOperator(context)));
        builder.append("&").append("network=").append(encode(NetworkUtils.getActiveNetworkTypeName(context)));
        builder.append("&").append("locale=").append(encode(AdUtils.getLocale(context)));
        builder.append("&").append("screen=").append(encode(AdUtils.getShortSide(context) + "x" + AdUtils.getLongSide(context)));
        return builder.toString();
    }

    private String encode(String value) {
        return value == null ? "" : AdUtils.urlEncode(value);
    }

    public String getPlacement() {
        return placement;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public String getUniqueId() {
        if (adInfo == null || TextUtils.isEmpty(adInfo.getId())) {
            return getPlacementId();
        }

        return getPlacementId() + "-" + adInfo.getId();
    }

    @Override
    public boolean isSupported() {
        return true;
    }

}
