/*
 * Reads metadata and preview lists from an installed theme package. The constructor loads
 * info.json through a version-suffix fallback, logging any failure and leaving the fields unset.
 * It also computes the static cell size once per process. listPreviews applies the same fallback
 * to the preview asset folders.
 */
package com.norbelor.launcher.theme.icon;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemePackage {
    protected String name;
    protected String author;
    protected String size;
    protected String version;
    protected long lastModified;
    protected final String packageName;
    protected Context context;
    /**
     * Shared by every instance. The value -1 means not yet computed.
     */
    public static int cellWidth = -1;
    public static int cellHeight = -1;
    protected String sourceDir;

    public ThemePackage(Context context, String pkgName) {
        this.context = null;
        packageName = pkgName;
        this.context = context;
        try {
            loadInfo();
        }
        catch(Exception e) {
            // A failed load leaves name, author, size and version null instead of failing
            // construction.
            Log.e("Launcher.Theme", "Load theme info failed: " + pkgName, e);
        }

        if(cellWidth == -1)
            computeCellSize(context);
    }

    // Tries theme/info.json-<suffix>, then the suffix part before '_', then plain theme/info.json.
    protected void loadInfo() throws PackageManager.NameNotFoundException, JSONException {
        // Throws NameNotFoundException when the package is not installed, which the constructor
        // logs.
        Context packageContext = context.createPackageContext(packageName, 0);
        sourceDir = packageContext.getApplicationInfo().sourceDir;
        // lastModified is the timestamp of the package's APK file.
        lastModified = new File(packageContext.getApplicationInfo().sourceDir).lastModified();

        boolean parseSuccess = false;
        String versionSuffix = ThemeUtil.getVersionSuffix(context);
        String infoFileName = "theme/info.json" + "-" + versionSuffix;
        String infoText = ThemeUtil.readPackageText(context, packageName, infoFileName);
        if (infoText != null) {
            try {
                parseInfo(infoText);
                parseSuccess = true;
            } catch (JSONException ex) {

            }
        }

        // A suffix such as "hd_cn" tries info.json-hd_cn, then info.json-hd, then info.json. A
        // leading underscore (index 0) skips the middle step.
        if (!parseSuccess && versionSuffix.indexOf('_') > 0) {
            infoFileName = "theme/info.json" + "-" + versionSuffix.substring(0, versionSuffix.indexOf('_'));
            infoText = ThemeUtil.readPackageText(context, packageName, infoFileName);
            if (infoText != null) {
                try {
                    parseInfo(infoText);
                    parseSuccess = true;
                } catch (JSONException ex) {

                }
            }
        }


        if (!parseSuccess) {
            infoText = ThemeUtil.readPackageText(context, packageName, "theme/info.json");
            // Unlike the earlier attempts, this last one is not guarded, so its errors reach the
            // constructor.
            parseInfo(infoText);
        }
    }

    protected void computeCellSize(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        final int pageWidth = metrics.widthPixels;

        // The page is split into three cells with an 800:480 aspect ratio. A 1080-pixel width
        // gives cells 360 wide and 600 high.
        cellWidth = pageWidth / 3;
        cellHeight = (int)(cellWidth * 800.0 / 480.0);
    }

    public String getPackageName() {
        return packageName;
    }

    public List listPreviews() {
        List previews;
        String previewRoot;
        try {
            AssetManager assets = ThemeUtil.getPackageAssets(context, packageName);
            String versionSuffix = ThemeUtil.getVersionSuffix(context);
            previewRoot = "theme/preview" + "-" + versionSuffix;
            String fileNames[] = assets.list(previewRoot);
            // Same fallback order as loadInfo: the full suffix, then the part before '_', then the
            // unsuffixed folder. Each step runs only when the previous folder is empty.
            if((fileNames == null || fileNames.length == 0) && versionSuffix.indexOf("_") > 0) {
                previewRoot = "theme/preview" + "-" + versionSuffix.substring(0, versionSuffix.indexOf('_'));
                fileNames = assets.list(previewRoot);
            }

            if(fileNames == null || fileNames.length == 0) {
                previewRoot = "theme/preview";
                fileNames = assets.list(previewRoot);
            }

            if(fileNames == null || fileNames.length == 0)
                previews = Collections.emptyList();
            else {
                previews = new ArrayList();
                for(String preview:fileNames) {
                    // Only names containing "preview" are kept, prefixed with the folder they came
                    // from.
                    if(preview.contains("preview")) {
                        previews.add(previewRoot + "/" + preview);
                    }
                }
                // The sort is lexicographic, so preview10 comes before preview2.
                Collections.sort(previews);
            }
        }
        catch(Exception e) {
            Log.e("Launcher.Theme", "Get preview image list failed.", e);
            // Any error, including a missing package, yields an empty list.
            previews = Collections.emptyList();
        }
        return previews;
    }

    protected void parseInfo(String info) throws JSONException {
        JSONObject jsonObject = new JSONObject(info);
        // All four keys are required. A missing key throws after the earlier fields were already
        // set; for example, no "size" leaves name and author assigned.
        name = jsonObject.getString("name");
        author = jsonObject.getString("author");
        size = jsonObject.getString("size");
        version = jsonObject.getString("version");
    }
}
