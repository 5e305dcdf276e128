/*
 * Reads channel settings from the cid.dat asset and serves them through static getters. Every
 * getter first calls loadConfig, which fills the cached statics on the first call only. Fields
 * missing from the file keep built-in defaults, and extra stays null unless a fourth field is
 * present.
 */
package com.norbelor.launcher.theme.icon;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ChannelConfig {
    private static String cid = null;
    private static String subId = null;
    private static String source = null;
    private static String extra = null;

    public static String getCid(Context ctx) {
        loadConfig(ctx);
        return cid;
    }

    public static String getSubId(Context ctx) {
        loadConfig(ctx);
        return subId;
    }

    public static String getSource(Context ctx) {
        loadConfig(ctx);
        return source;
    }

    public static boolean hasExtra(Context ctx) {
        loadConfig(ctx);
        return !TextUtils.isEmpty(extra);
    }

    private static void loadConfig(Context ctx) {
        // cid doubles as the loaded flag: it is set to a default before reading, so later calls
        // skip this block even when reading fails.
        if (cid == null) {
            cid = "90000";
            subId = "00";
            source = "400102";
            BufferedReader br = null;
            try {
                br =  new BufferedReader(new InputStreamReader(ctx.getResources().getAssets().open("cid.dat")));
                String line = br.readLine();
                line = line != null ? line.trim() : line;
                // The first line is split on '|', so "A||C" sets cid and source and keeps the
                // default subId because empty fields are skipped; an empty file leaves line null,
                // and the exception that follows is swallowed, keeping all defaults.
                String[] vals = line.split("\\|");
                if (vals != null) {
                    if (vals.length >= 1 && !TextUtils.isEmpty(vals[0])) cid = vals[0];
                    if (vals.length >= 2 && !TextUtils.isEmpty(vals[1])) subId = vals[1];
                    if (vals.length >= 3 && !TextUtils.isEmpty(vals[2])) source = vals[2];
                    if (vals.length >= 4 && !TextUtils.isEmpty(vals[3])) extra = vals[3];
                }

            } catch (Throwable e) {
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }
}
