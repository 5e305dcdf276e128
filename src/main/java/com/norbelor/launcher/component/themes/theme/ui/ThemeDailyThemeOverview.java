/*
 * bind drives a small state machine: IDLE or FAILED starts a fetch on a new thread, LOADING
 * ignores the call, and LOADED shows the cover again. The worker reports to the view's
 * DailyOverviewHandler with message 11 carrying the DailyThemeResult, or 12 when the fetch failed;
 * state and dailyTheme are package-visible fields that this handler can reach. showDailyTheme then
 * loads the cover through the loader of the latest bind, and onCoverLoaded puts a usable bitmap on
 * the cover view.
 */
package com.norbelor.launcher.component.themes.theme.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.norbelor.launcher.bitmap.BitmapLoader;
import com.norbelor.launcher.component.themes.base.model.entity.DailyThemeResult;
import com.norbelor.launcher.component.themes.theme.data.model.ThemeInfo;
import com.norbelor.launcher.theme.ic.util.BitmapUtils;
import com.norbelor.launcher.theme.ic.util.NetworkUtils;
import com.norbelor.launcher.theme.ic.view.FixHeightImageView;
import com.norbelor.launcher.theme.icon.ServerSettings;
import com.norbelor.launcher.theme.icon.StreamUtils;
import com.norbelor.launcher.theme.res.R;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * The last gallery page of the promo channel: the daily theme's cover. The theme comes from the
 * daily theme server (setting ServerSettings.DAILY_THEME_URL, answering {"theme": {...}}), once;
 * a failed fetch is tried again on the next bind.
 */
public class ThemeDailyThemeOverview extends FrameLayout {
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_LOADED = 2;
    public static final int STATE_FAILED = 3;

    /**
     * Created with the view, so both messages are handled on the thread that created it.
     */
    final Handler handler = new DailyOverviewHandler(this);
    ThemeInfo dailyTheme;
    /**
     * Within this class only bind changes it, and only to STATE_LOADING.
     */
    int state = STATE_IDLE;
    private BitmapLoader loader;
    private FixHeightImageView cover;

    public ThemeDailyThemeOverview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // cover exists only from here on, and showDailyTheme uses it without a check, so it must
        // not run before inflation has finished.
        cover = (FixHeightImageView) findViewById(R.id.cover);
    }

    public void bind(BitmapLoader loader) {
        // The loader is replaced on every bind, even while a fetch runs, so the newest one serves
        // the cover.
        this.loader = loader;
        if (state == STATE_LOADED) {
            showDailyTheme();
        } else if (state != STATE_LOADING) {
            state = STATE_LOADING;
            new Thread() {
                @Override
                public void run() {
                    DailyThemeResult result = fetchDailyTheme();
                    if (result != null) {
                        handler.obtainMessage(11, result).sendToTarget();
                    } else {
                        handler.sendEmptyMessage(12);
                    }
                }
            }.start();
        }
    }

    private DailyThemeResult fetchDailyTheme() {
        String url = ServerSettings.get(getContext(), ServerSettings.DAILY_THEME_URL);
        // A missing daily server setting counts as a failed fetch.
        if (url == null) {
            return null;
        }
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) NetworkUtils.openUrlConnection(getContext(), url);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = connection.getInputStream();
            // A body without a theme object is treated as a failure; a body that is not JSON
            // throws into the catch below.
            JSONObject theme = new JSONObject(StreamUtils.readToString(in)).optJSONObject("theme");
            return theme == null ? null : new DailyThemeResult(new ThemeInfo(theme));
        } catch (Exception e) {
            return null;
        } finally {
            StreamUtils.closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Loads the cover of the daily theme; the view's tag marks which request it waits for.
     */
    final void showDailyTheme() {
        // dailyTheme stays null until a fetch succeeds and loader until the first bind, so an
        // early call does nothing.
        if (dailyTheme == null || loader == null) {
            return;
        }
        String url = dailyTheme.getPreviewUrl();
        Object tag = url;
        cover.setTag(tag);
        loader.loadBitmapAsync(new DailyOverviewLoadTask(this, cover, tag, url));
    }

    void onCoverLoaded(FixHeightImageView view, Bitmap bitmap) {
        // An unusable bitmap leaves whatever the cover already shows.
        if (BitmapUtils.isUsable(bitmap)) {
            view.setImageBitmap(bitmap);
        }
    }

    /**
     * A failed cover load leaves the view as it is.
     */
    void onCoverLoadFailed(FixHeightImageView view) {
    }
}
