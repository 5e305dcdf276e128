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
    private ThemeDisplayInfo display;
    private String downType;
    private String downloadUrl;
    private boolean forceUpgrade;
    private long fileSize;
    private String instruction;
    private String key;
    private String name;
    private String marketIntentUri;
    private String marketPackage;
    private String marketUrl;
    private String versionName;
    private Integer versionNumber;

    public ThemeInfo(String s)
    {
        forceUpgrade = false;
        display = null;
        key = s;
    }

    public Integer getVersionNumber()
    {
        return versionNumber;
    }

    public void setVersionNumber(Integer integer)
    {
        versionNumber = integer;
    }

    public String getVersionName()
    {
        return versionName;
    }

    public void setVersionName(String s)
    {
        versionName = s;
    }

    public String getDownloadUrl()
    {
        return downloadUrl;
    }

    public void setDownloadUrl(String s)
    {
        downloadUrl = s;
    }

    public void setFileSize(long l)
    {
        fileSize = l;
    }

    public String getInstruction()
    {
        return instruction;
    }

    public void setInstruction(String s)
    {
        instruction = s;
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

    public void setChecksum(String s)
    {
        checksum = s;
    }

    public ThemeDisplayInfo getDisplay()
    {
        return display;
    }

    public static ThemeInfo parse(Context context, String s, InputStream inputstream)
            throws IOException, JSONException
    {
        StringWriter stringwriter = new StringWriter();
        StreamUtils.copyStreamToWriter(inputstream, stringwriter);
        String s1 = stringwriter.toString();
        if (s1 == null || s1.length() == 0)
            return null;
        JSONObject jsonobject = new JSONObject(s1);
        if (jsonobject == null || jsonobject.length() <= 0)
        {
            return null;
        } else
        {
            ThemeInfo themeinfo = new ThemeInfo(s);
            themeinfo.setVersionNumber(Integer.valueOf(jsonobject.optInt("versionNumber", 0)));
            themeinfo.setVersionName(jsonobject.optString("versionName"));
            themeinfo.name = jsonobject.optString("name", s);
            themeinfo.setDownloadUrl(ThemeUtil.buildDownloadUrl(jsonobject.optString("downUrl"), "theme", context.getPackageName()));
            themeinfo.setChecksum(jsonobject.optString("checksum"));
            themeinfo.setInstruction(jsonobject.optString("instruction"));
            themeinfo.setForceUpgrade(jsonobject.optBoolean("forceUpgrade", false));
            themeinfo.setFileSize(jsonobject.optLong("fileSize"));
            JSONObject jsonobject1 = jsonobject.optJSONObject("display");
            if (jsonobject1 != null && jsonobject1.optString("previewImg") != null)
            {
                themeinfo.display = new ThemeDisplayInfo();
                themeinfo.display.previewImg = jsonobject1.optString("previewImg");
                themeinfo.display.bgColor = Color.parseColor(jsonobject1.optString("bgColor", "#ffffff"));
                themeinfo.display.txtColor = Color.parseColor(jsonobject1.optString("txtColor", "#444444"));
                themeinfo.display.highlightBtnColor = Color.parseColor(jsonobject1.optString("highlightBtnColor", "#019aef"));
                themeinfo.display.highlightTxtColor = Color.parseColor(jsonobject1.optString("highlightTxtColor", "#ffffff"));
                themeinfo.display.closeBtnColor = Color.parseColor(jsonobject1.optString("closeBtnColor", "#ffffff"));
            }
            themeinfo.downType = jsonobject.optString("downType", "app");
            if ("market".equals(themeinfo.downType))
            {
                JSONObject jsonobject2 = jsonobject.optJSONObject("market");
                if (jsonobject2 != null)
                {
                    themeinfo.marketIntentUri = jsonobject2.optString("intentUri");
                    themeinfo.marketPackage = jsonobject2.optString("package");
                    themeinfo.marketUrl = jsonobject2.optString("url");
                }
            }
            return themeinfo;
        }
    }

    public void setForceUpgrade(boolean flag)
    {
        forceUpgrade = flag;
    }

    public boolean canOpenInMarket()
    {
        return "market".equals(downType) && !TextUtils.isEmpty(marketIntentUri) && (TextUtils.isEmpty(marketPackage) || !TextUtils.isEmpty(marketUrl));
    }

    public boolean openInMarket(Context context)
    {
    	boolean flag = false;
        if (!canOpenInMarket())
            return flag;
        try
        {
        	Intent intent = null;
            if (TextUtils.isEmpty(marketPackage))
            {
                intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(marketIntentUri));
            } else
            if (ThemeUtil.isPackageInstalled(context, marketPackage))
            {
                intent = new Intent("android.intent.action.VIEW");
                intent.setPackage(marketPackage);
                intent.setData(Uri.parse(marketIntentUri));
            } else
            {
                intent = new Intent("android.intent.action.VIEW", Uri.parse(marketUrl));
                intent.addFlags(0x10080000);
            }
            context.startActivity(intent);
            flag = true;
        }
        catch (Throwable _ex)
        {
        }
        return flag;
    }
}
