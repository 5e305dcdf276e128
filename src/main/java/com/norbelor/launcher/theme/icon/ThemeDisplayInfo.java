/*
 * Serializable set of colours and a preview image reference describing how a theme is shown,
 * filled in by ThemeInfo.parse.
 */
package com.norbelor.launcher.theme.icon;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

public final class ThemeDisplayInfo
        implements Serializable
{

    public int bgColor;
    public int closeBtnColor;
    public int highlightBtnColor;
    public int highlightTxtColor;
    public String previewImg;
    public int txtColor;

    public ThemeDisplayInfo()
    {
    }

    public String getPreviewPath(Context context)
    {
        // A null or empty previewImg yields null. Otherwise the image is looked up in the app's
        // cache dir under the name FileNameUtils derives from previewImg.
        if (TextUtils.isEmpty(previewImg))
            return null;
        else
            return (new File(context.getCacheDir(), FileNameUtils.toFileName(previewImg))).getPath();
    }
}
