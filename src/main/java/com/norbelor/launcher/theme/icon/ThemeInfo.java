/*
 * Describes one downloadable theme or launcher package parsed from a JSON document. It holds
 * version, download, checksum and display fields, plus an optional market route. parse builds an
 * instance from a stream. canOpenInMarket decides whether the market route applies, and
 * openInMarket launches it.
 */
package com.norbelor.launcher.theme.icon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeInfo
{

    private String checksum;
    /**
     * Stays null unless the JSON has a display object.
     */
    private ThemeDisplayInfo display;
    /**
     * "app" by default; only "market" enables the market fields.
     */
    private String downType;
    private String downloadUrl;
    private boolean forceUpgrade;
    private long fileSize;
    private String instruction;
    private String key;
    private String name;
    /**
     * The market fields are read only when downType is "market". They stay null when the market
     * object is absent, which makes canOpenInMarket false.
     */
    private String marketIntentUri;
    private String marketPackage;
    private String marketUrl;
    private String versionName;
    private Integer versionNumber;

    public ThemeInfo(String key)
    {
        forceUpgrade = false;
        display = null;
        this.key = key;
    }

    public Integer getVersionNumber()
    {
        return versionNumber;
    }

    public void setVersionNumber(Integer versionNumber)
    {
        this.versionNumber = versionNumber;
    }

    public String getVersionName()
    {
        return versionName;
    }

    public void setVersionName(String versionName)
    {
        this.versionName = versionName;
    }

    public String getDownloadUrl()
    {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl)
    {
        this.downloadUrl = downloadUrl;
    }

    public void setFileSize(long fileSize)
    {
        this.fileSize = fileSize;
    }

    public String getInstruction()
    {
        return instruction;
    }

    public void setInstruction(String instruction)
    {
        this.instruction = instruction;
    }

    public String getKey()
    {
        return key;
    }

    public String getName()
    {
        return name;
    }

    public String getChecksum()
    {
        return checksum;
    }

    public void setChecksum(String checksum)
    {
        this.checksum = checksum;
    }

    public ThemeDisplayInfo getDisplay()
    {
        return display;
    }

    public static ThemeInfo parse(Context context, String key, InputStream input)
            throws IOException, JSONException
    {
        // The whole stream is read into memory before parsing. Empty input returns null rather
        // than throwing.
        StringWriter writer = new StringWriter();
        StreamUtils.copyStreamToWriter(input, writer);
        String text = writer.toString();
        if (text == null || text.length() == 0)
            return null;
        JSONObject json = new JSONObject(text);
        // An empty object such as {} also returns null. Malformed text makes the constructor throw
        // JSONException.
        if (json == null || json.length() <= 0)
        {
            return null;
        } else
        {
            ThemeInfo info = new ThemeInfo(key);
            // Missing keys fall back: versionNumber to 0, and the string fields to the empty
            // string that optString returns.
            info.setVersionNumber(Integer.valueOf(json.optInt("versionNumber", 0)));
            info.setVersionName(json.optString("versionName"));
            // name defaults to the key the caller passed in.
            info.name = json.optString("name", key);
            // The raw downUrl is passed through buildDownloadUrl with the "theme" type and this
            // app's package name.
            info.setDownloadUrl(ThemeUtil.buildDownloadUrl(json.optString("downUrl"), "theme", context.getPackageName()));
            info.setChecksum(json.optString("checksum"));
            info.setInstruction(json.optString("instruction"));
            info.setForceUpgrade(json.optBoolean("forceUpgrade", false));
            info.setFileSize(json.optLong("fileSize"));
            JSONObject displayJson = json.optJSONObject("display");
            // optString returns "" rather than null for a missing key. So any display object
            // creates a ThemeDisplayInfo, and a missing previewImg later makes getPreviewPath
            // return null.
            if (displayJson != null && displayJson.optString("previewImg") != null)
            {
                info.display = new ThemeDisplayInfo();
                info.display.previewImg = displayJson.optString("previewImg");
                // Color.parseColor throws IllegalArgumentException for an unparseable colour, and
                // that error leaves parse. Missing colours use the defaults shown.
                info.display.bgColor = Color.parseColor(displayJson.optString("bgColor", "#ffffff"));
                info.display.txtColor = Color.parseColor(displayJson.optString("txtColor", "#444444"));
                info.display.highlightBtnColor = Color.parseColor(displayJson.optString("highlightBtnColor", "#019aef"));
                info.display.highlightTxtColor = Color.parseColor(displayJson.optString("highlightTxtColor", "#ffffff"));
                info.display.closeBtnColor = Color.parseColor(displayJson.optString("closeBtnColor", "#ffffff"));
            }
            info.downType = json.optString("downType", "app");
            if ("market".equals(info.downType))
            {
                JSONObject marketJson = json.optJSONObject("market");
                if (marketJson != null)
                {
                    info.marketIntentUri = marketJson.optString("intentUri");
                    info.marketPackage = marketJson.optString("package");
                    info.marketUrl = marketJson.optString("url");
                }
            }
            return info;
        }
    }

    public void setForceUpgrade(boolean forceUpgrade)
    {
        this.forceUpgrade = forceUpgrade;
    }

    public boolean canOpenInMarket()
    {
        // Requires type "market" and an intent URI. If a market package is named, a fallback URL
        // is also needed. For example, package set with an empty url gives false.
        return "market".equals(downType) && !TextUtils.isEmpty(marketIntentUri) && (TextUtils.isEmpty(marketPackage) || !TextUtils.isEmpty(marketUrl));
    }

    public boolean openInMarket(Context context)
    {
    	boolean opened = false;
        if (!canOpenInMarket())
            return opened;
        try
        {
        	Intent intent = null;
            // Three routes: a plain VIEW of the intent URI when no package is named; the same URI
            // aimed at the package when it is installed; otherwise the fallback URL in a new task.
            if (TextUtils.isEmpty(marketPackage))
            {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(marketIntentUri));
            } else
            if (ThemeUtil.isPackageInstalled(context, marketPackage))
            {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setPackage(marketPackage);
                intent.setData(Uri.parse(marketIntentUri));
            } else
            {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            }
            context.startActivity(intent);
            opened = true;
        }
        catch (Throwable t)
        {
        }
        return opened;
    }
}
