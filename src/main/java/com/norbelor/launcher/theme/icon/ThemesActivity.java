/*
 * Shows a swipeable cover-flow gallery of the theme package's preview images, with a blurred page
 * background and an apply button whose label and action depend on whether the launcher package is
 * installed. onCreate calls initialize, which inflates the layout, builds the ThemePackage and
 * posts handler messages; the package-visible methods such as loadThemes, setupPager and
 * setupIndicator are left for the handler and helper classes to call. Preview bitmaps are loaded
 * from the theme package's assets, scaled, and held in a soft-reference cache keyed by preview
 * name until recycleBitmaps or onDestroy releases them. Tapping apply either hands the theme to
 * the launcher's content provider, shows an upgrade dialog, installs a bundled asset, installs a
 * verified download, or starts a new download or market visit. A static flag, an instance flag and
 * a preference together record whether a download is in progress.
 */
package com.norbelor.launcher.theme.icon;

import com.norbelor.scene3d.utils.DisplayUtils;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbelor.launcher.bitmap.BitmapLoader;
import com.norbelor.launcher.component.themes.theme.page.MainActivity;
import com.norbelor.launcher.component.themes.theme.page.ThemePreviewImageView;
import com.norbelor.launcher.component.themes.theme.ui.CustomTextViewSwitcher;
import com.norbelor.launcher.component.themes.theme.ui.ThemeDailyThemeOverview;
import com.norbelor.launcher.theme.ic.blur.BitmapBlur;
import com.norbelor.launcher.theme.ic.support.ad.nativead.NativeAdHolder;
import com.norbelor.launcher.theme.ic.support.ad.prefs.AdPrefs;
import com.norbelor.launcher.theme.ic.splash.SplashInstaller;
import com.norbelor.launcher.theme.ic.ui.AdViewInTheme;
import com.norbelor.launcher.theme.ic.util.BitmapUtils;
import com.norbelor.launcher.theme.ic.util.DeviceInfo;
import com.norbelor.launcher.theme.ic.util.NetworkUtils;
import com.norbelor.launcher.theme.ic.util.NoOpListener;
import com.norbelor.launcher.theme.ic.util.SystemBarUtils;
import com.norbelor.launcher.theme.ic.util.ThreadUtils;
import com.norbelor.launcher.theme.ic.util.WindowCompat;
import com.norbelor.launcher.theme.ic.util.WindowUtils;
import com.norbelor.launcher.theme.ic.view.CoverFlowGallery;
import com.norbelor.launcher.theme.res.R;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ThemesActivity extends Activity implements View.OnClickListener {

    ScreenIndicator indicator = null;
    Bitmap background;
    ThemePackage themeManager;
    /**
     * Preview asset names in gallery order; in the promo channel loadThemes appends "ad" (only
     * when a native ad is loaded) and "placeholder", so its size also counts those extra pages.
     */
    List themeNames = null;
    CustomTextViewSwitcher applyButton;
    /**
     * Static, so it is shared by every instance in the process; updateApplyButton reads it, so a
     * recreated screen still shows the downloading label for a download started earlier.
     */
    private static boolean downloading = false;
    private Dialog dialog = null;
    /**
     * Instance copy of the download state, written together with the static flag by setDownloading
     * and checked in downloadTheme so a second download is not started.
     */
    private boolean downloadStarted = false;
    private boolean firstStart = false;
    /**
     * Set before a ThemeBitmapLoader thread starts; setBackground ignores every call while it is
     * true, so only one loader thread is started at a time.
     */
    boolean backgroundLoading = false;
    private LinearLayout applyContainer;
    private BitmapLoader themeLoader;
    /**
     * Preview name to SoftReference of a scaled bitmap; created lazily, so it may be null until
     * the first load.
     */
    private Map bitmapCache;
    /**
     * While true, onKeyUp swallows the back key so the splash cannot be skipped.
     */
    boolean splashShowing = false;
    /**
     * Apply label captured in onResume and returned by getApplyText when scrolling away from the
     * last page.
     */
    String applyText;
    /**
     * Read by downloadLauncher; if it is still null there, no fetch starts and message 5 is sent
     * instead.
     */
    ThemeInfo launcherInfo;
    boolean scrollSettled = false;
    /**
     * Blurred copy of the last real preview; built once in bindAdView and recycled in onDestroy.
     */
    private Bitmap adBackground;
    private AdViewInTheme adView;
    ThemePreviewImageView previewView;
    NativeAdHolder nativeAd;
    CoverFlowGallery slideView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView in setUpContent, because window features cannot be
        // requested once content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        initialize();

        firstStart = ThemeUtil.getBooleanPref(this, "FIRST_START_FLAG", true);
        if (firstStart) {
            if (ThemeUtil.isPackageInstalled(this, "com.norbelor.launcher")) {
                StatisticsUtil.logEventWithValue("T02", 1);
                StatisticsUtil.logEventWithValue("T06", ThemeUtil.getInstallDate(this, "com.norbelor.launcher"));
            } else {
                StatisticsUtil.logEventWithValue("T02", 0);
            }
            ThemeUtil.putBooleanPref(this, "FIRST_START_FLAG", false);
        }

        // Any failure to reach the launcher package's service is swallowed so the screen still
        // opens.
        if (ThemeUtil.isPackageInstalled(this, "com.norbelor.launcher")) {
            try {
                Intent intent = new Intent("com.norbelor.launcher.action.AllianceService");
                intent.setPackage("com.norbelor.launcher");
                getApplicationContext().startService(intent);
            } catch (Throwable t) {
            }
        }
        Intent intent = new Intent("com.norbelor.launcher.theme.ic.action_send_remind_notification");
        // Limiting the broadcast to this app's own package keeps other apps from receiving it.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        // This loader is passed to the daily overview pages in bindDailyOverview and stopped in
        // onDestroy.
        themeLoader = ThreadUtils.startThread(getApplicationContext(), StorePaths.coverDir, new NoOpListener());
        scheduleInit();
    }

    @Override
    protected void onResume() {
        // applyButton was already set by updateApplyButton during onCreate, so it is not null
        // here. On the last page of a promo gallery the button keeps the "more" label; otherwise
        // the apply label is rebuilt and cached for later scrolling.
        if (isLastPage() && ChannelIds.isPromoChannel(getApplicationContext())) {
            applyButton.setText(R.string.global_more);
        } else {
            updateApplyButton();
            applyText = applyButton.getText();
        }
        super.onResume();
    }

    private void scheduleInit() {
        try {
            // Ad loading errors are swallowed; the listener gets this activity so a loaded ad can
            // reach it later.
            AdViewInTheme.getAdLoader(this).loadAd(new ThemesAdListener(this));
        } catch (Throwable e) {
        }
    }

    final void setupPager() {
        // Releases bitmaps cached for a previous adapter before a new one is set, so pages rebind
        // from fresh loads.
        recycleBitmaps();
        final LayoutInflater inflater = LayoutInflater.from(this);
        // Buffer count is the page count plus two, e.g. 3 previews plus the ad and placeholder
        // pages give 5 names and a count of 7.
        slideView.setSideBufferCount(themeNames.size() + 2);
        slideView.setAdapter(new PreviewAdapter(this, this, 0, themeNames, inflater));
    }

    /**
     * Returns the cached bitmap when its referent is still usable; otherwise reloads the scaled
     * preview for position and caches it. A null load is not cached, so the next call tries again.
     * position and previewName must refer to the same entry of themeNames.
     */
    public Bitmap getCachedBitmap(int position, String previewName) {
        SoftReference softReference = null;
        if (bitmapCache == null) {
            softReference = null;
        } else {
            softReference = (SoftReference) bitmapCache.get(previewName);
        }
        Bitmap bitmap;
        if (softReference == null || !BitmapUtils.isUsable((Bitmap) softReference.get())) {
            bitmap = loadScaledBitmap(position);
            if (bitmapCache == null) {
                bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
            }
            if (bitmap != null) {
                bitmapCache.put(previewName, new SoftReference<Bitmap>(bitmap));
            }
        } else {
            bitmap = (Bitmap) softReference.get();
        }
        return bitmap;
    }

    public List getThemeNames() {
        // Wraps the package's preview list in a new ArrayList, so it never includes the ad or
        // placeholder entries that loadThemes adds to themeNames.
        return new ArrayList(themeManager.listPreviews());
    }

    /**
     * Reuses the given view only if it is already an AdViewInTheme; otherwise it falls back to a
     * single lazily inflated ad view kept in the adView field.
     */
    View bindAdView(View v) {
        if (v == null || !(v instanceof AdViewInTheme)) {
            if (this.adView == null) {
                this.adView = (AdViewInTheme) LayoutInflater.from(this).inflate(R.layout.ad_view_in_theme_layout, null);
            }
            v = adView;
        }
        // With no previews there is no image to blur, so the view is returned without an ad or
        // background.
        if (themeManager.listPreviews() == null || themeManager.listPreviews().size() <= 0) {
            return v;
        }
        adView.setNativeAd(nativeAd);
        // Index of the last real preview, e.g. 4 previews give index 3, which comes before any ad
        // or placeholder entry in themeNames.
        String previewName = (String) this.themeNames.get(themeManager.listPreviews().size() - 1);
        SoftReference softReference = null;
        if (bitmapCache == null) {
            softReference = null;
        } else {
            softReference = (SoftReference) bitmapCache.get(previewName);
        }
        Bitmap bitmap = null;
        if (softReference == null || !BitmapUtils.isUsable((Bitmap) softReference.get())) {
            bitmap = loadScaledBitmap(themeManager.listPreviews().size() - 1);
            if (bitmapCache == null) {
                bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
            }
            bitmapCache.put(previewName, new SoftReference<Bitmap>(bitmap));
        } else {
            bitmap = (Bitmap) softReference.get();
        }
        // The blur runs only when no usable blurred bitmap exists, so later rebinds reuse it
        // instead of blurring again.
        if (!BitmapUtils.isUsable(adBackground)) {
            this.adBackground = BitmapBlur.blurBitmap(bitmap, false);
        }
        if (BitmapUtils.isUsable(adBackground)) {
            adView.setAdBackground(new BitmapDrawable(getResources(), adBackground));
        }
        return v;
    }

    public final void setBackground(int position) {
        // Resolves the position to its cached or freshly loaded preview before handing it to the
        // bitmap overload.
        setBackground(getCachedBitmap(position, (String) themeNames.get(position)));
    }

    /**
     * A null bitmap or a load already in progress does nothing. Once a usable background exists it
     * is simply reapplied, and the passed bitmap is not used.
     */
    void setBackground(Bitmap bitmap) {
        if (!this.backgroundLoading && bitmap != null) {
            if (this.background == null || background.isRecycled()) {
                this.backgroundLoading = true;
                new Thread(new ThemeBitmapLoader(this, bitmap)).start();
            } else {
                View v = findViewById(R.id.fill_parent);
                v.setBackgroundDrawable(new BitmapDrawable(this.getResources(), background));
            }
        }
    }

    /**
     * Reads the image from the theme package's assets through its package context, using the name
     * at position in themeNames. Any failure, including a missing package or asset, a bad index or
     * a second OutOfMemoryError, is caught below and yields null.
     */
    private Bitmap loadAssetBitmap(int position) {
        Bitmap bitmap = null;
        try {
            final String imageName = (String) this.themeNames.get(position);
            Context themeContext = createPackageContext(themeManager.getPackageName(), 0);
            AssetManager assets = themeContext.getAssets();
            InputStream is = null;
            try {
                try {
                    is = assets.open(imageName);
                    bitmap = BitmapFactory.decodeStream(is);
                } catch (final OutOfMemoryError e) {
                    // Free memory and retry once with a freshly opened stream
                    BitmapUtils.forceGc();
                    // The first stream is closed before a new one is opened, because reassigning
                    // is leaves only the new stream for the finally block.
                    StreamUtils.closeQuietly(is);
                    is = assets.open(imageName);
                    bitmap = BitmapFactory.decodeStream(is);
                }
            } finally {
                StreamUtils.closeQuietly(is);
            }
        } catch (Throwable e) {
            bitmap = null;
        }
        return bitmap;
    }

    private Bitmap loadScaledBitmap(int position) {
        // A null decode is passed straight through, so the scale and recycle steps only see real
        // bitmaps.
        final Bitmap original = loadAssetBitmap(position);
        if (original == null) return null;
        // Passes a scale factor of 0.6; the unscaled original is recycled right after to free its
        // memory.
        final Bitmap scaled = ThemeUtil.scaleBitmap(this, original, 0.6f);
        original.recycle();
        return scaled;
    }

    private void initialize() {
        setUpContent();
        // Layout and ThemePackage exist before message 3 is queued, so the handler can rely on
        // them.
        handler.sendEmptyMessage(3);
    }

    private void setUpContent() {
        WindowUtils.addHardwareFlag(getWindow());
        // Window flags are set before setContentView so the layout is inflated full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.theme_preview);
        themeManager = new ThemePackage(this, this.getPackageName());
        applyContainer = (LinearLayout) findViewById(R.id.theme_apply_single);
        applyContainer.setOnClickListener(this);
        // On KitKat and later the bottom padding grows by the navigation bar height, e.g. 16 px
        // plus a 96 px bar gives 112 px.
        if (DeviceInfo.isKitKatOrLater()) {
            View fill = findViewById(R.id.fill_parent);
            int paddingBottom = fill.getPaddingBottom();

            int actuallyVisibleNavigationBarHeight = SystemBarUtils.getNavigationBarHeight(getApplicationContext());
            fill.setPadding(fill.getPaddingLeft(), fill.getPaddingTop(), fill.getPaddingRight(), paddingBottom + actuallyVisibleNavigationBarHeight);
        }
        // Needs the inflated layout, so it must follow setContentView.
        updateApplyButton();
        startLoading();
        if (WindowCompat.supportsTranslucentStatus()) {
            View sliderContainer = this.findViewById(R.id.theme_slider_container);
            // Uses the parent activity to measure the status bar, and the slider's top margin
            // grows by that height.
            int statusBarHeight = SystemBarUtils.getStatusBarHeight(this.getParent());
            MarginLayoutParams params = (MarginLayoutParams) sliderContainer.getLayoutParams();
            params.topMargin += statusBarHeight;
        }
    }

    private boolean isDownloadComplete() {
        // "-1" marks a missing preference; both the checksum and the file name must be stored
        // before the file on disk is verified.
        String checksum = ThemeUtil.getStringPref(this, "last_downloading_checksum", "-1");
        String filePath = ThemeUtil.getStringPref(this, "last_downloading_filename", "-1");
        if ("-1".equals(checksum) || "-1".equals(filePath)) return false;
        return DownloadUtils.verifyChecksum(ThemeUtil.getDownloadFile(filePath), checksum);
    }

    final void loadThemes() {
        // Each call rebuilds the list from the package. In the promo channel it also raises the
        // "theme" ad step counter by one, e.g. 3 previews with a loaded ad become 5 entries, with
        // the placeholder at index 4.
        themeNames = new ArrayList(themeManager.listPreviews());
        if (ChannelIds.isPromoChannel(getApplicationContext())) {
            AdPrefs.setAdStep(this, "theme", AdPrefs.getAdStep(this, "theme") + 1);
            if (nativeAd != null) {
                themeNames.add("ad");
            }
            themeNames.add("placeholder");
        }
        slideView = (CoverFlowGallery) findViewById(R.id.focus_slide_view);
        slideView.setOnScreenSwitchedListener(new PageChangeListener2(this));
        setScrollListener();
    }

    final void initIndicator() {
        setupIndicator(0);
    }

    final void setupIndicator(int currentPosition) {
        indicator = (ScreenIndicator) findViewById(R.id.theme_slider_indicator);
        // Dot count equals themeNames.size(), so ad and placeholder pages get dots too; the promo
        // flag is passed so the indicator can treat them differently.
        indicator.setup(themeNames.size(), 0, new SelectionListener(this), ChannelIds.isPromoChannel(getApplicationContext()));
    }

    protected void updateApplyButton() {
        // Rebuilt on every call, including from onResume, so the link span always matches the
        // current strings.
        setupPrivacyPolicy();
        applyButton = (CustomTextViewSwitcher) findViewById(R.id.download_btn);
        applyButton.setText(R.string.theme_apply);
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) findViewById(R.id.theme_apply_single).getLayoutParams();
        // Without the launcher package the button offers install and sits 10 dp lower; with it the
        // tip is hidden and the margin is zero.
        if (!ThemeUtil.isPackageInstalled(this, "com.norbelor.launcher")) {
            applyButton.setText(R.string.btn_status_install);
            marginLayoutParams.topMargin = DisplayUtils.dpToPx(this, 10f);
        } else {
            View v = findViewById(R.id.tip);
            v.setVisibility(View.GONE);
            marginLayoutParams.topMargin = 0;
        }
        // Promo channels never show the downloading label; other channels show it while the static
        // flag is set.
        if (ChannelIds.isPromoChannel(this)) return;
        if (downloading) setApplyLoading(true);
    }

    private void setupPrivacyPolicy() {
        String policy = getString(R.string.theme_privacy_policy);
        String format = getString(R.string.theme_privacy_policy_format, policy);
        TextView textView = (TextView) findViewById(R.id.privacy_policy);
        SpannableString ss = new SpannableString(format);
        // Only the policy words inside the formatted sentence become a link, e.g. "Read our
        // Privacy Policy" with "Privacy Policy" gives start 9 and end 23. If the words are not
        // found, indexOf returns -1 and the whole text becomes the link.
        int start = format.indexOf(policy);
        int end = start + policy.length();
        if (start < 0) {
            start = 0;
            end = format.length();
        }
        ss.setSpan(new PrivacyPolicySpan(this), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // LinkMovementMethod makes the TextView scrollable, so the scroll offset is reset to the
        // start.
        textView.scrollTo(0, 0);
    }

    void setApplyLoading(boolean loading) {
        if (loading) {
            applyButton.setText(R.string.btn_status_downloading);
        } else {
            applyButton.setText(R.string.theme_apply);
        }
    }

    protected void startLoading() {
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cached previews, the background, the gallery's adapter, the loader thread, the ad view
        // and the blurred bitmap are all released here.
        recycleBitmaps();
        if (this.background != null) {
            BitmapUtils.recycleIfUsable(background);
            this.background = null;
        }
        if (this.slideView != null) {
            this.slideView.setAdapter(null);
        }
        ThreadUtils.stopThread(themeLoader);
        if (adView != null) {
            adView.destroy();
        }
        {
            BitmapUtils.recycleIfUsable(adBackground);
        }
    }

    private void recycleBitmaps() {
        if (this.bitmapCache != null) {
            Collection entries = this.bitmapCache.values();
            for (Iterator iter = entries.iterator(); iter.hasNext(); ) {
                // A referent already cleared by the garbage collector comes back as null and is
                // passed on as is.
                Bitmap bitmap = (Bitmap) ((SoftReference) iter.next()).get();
                BitmapUtils.recycleIfUsable(bitmap);
            }
            // Clearing the map forces later lookups to reload from assets instead of seeing
            // recycled bitmaps.
            this.bitmapCache.clear();
        }
    }

    /**
     * Base URI of the launcher package's content provider; both provider calls below append
     * "/globaltheme".
     */
    private static final String kGLOBAL_CALL_AUTHORITY = "content://com.norbelor.launcher.external";

    /**
     * True only when the first column of the first row is the string "1"; a null or empty cursor
     * or any exception gives false, and the cursor is closed in every case.
     */
    private static boolean isGlobalTheme(Context context) {
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse(kGLOBAL_CALL_AUTHORITY + "/globaltheme");
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) return false;
            return "1".equals(cursor.getString(0));
        } catch (Exception e) {
        } finally {
            StreamUtils.closeCursorQuietly(cursor);
        }
        return false;
    }

    /**
     * Writes the theme code to the provider and returns true only when at least one row was
     * updated; exceptions give false.
     */
    static boolean setGlobalThemeCode(Context context, String code) {
        try {
            Uri uri = Uri.parse(kGLOBAL_CALL_AUTHORITY + "/globaltheme");
            ContentValues values = new ContentValues();
            values.put("code", code);
            int updated = context.getContentResolver().update(uri, values, null, null);
            if (updated > 0) return true;
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Clicks on the slider container are accepted and ignored.
        if (v.getId() == R.id.theme_slider_container) {
        } else if (v.getId() == R.id.theme_apply_single) {
            // In the promo channel the last page is the placeholder, so apply switches the parent
            // to its first tab instead of applying.
            if (ChannelIds.isPromoChannel(getApplicationContext()) && slideView.getCount() > 1 && isLastPage()) {
                showMainPage();
            } else if (ThemeUtil.isPackageInstalled(this, "com.norbelor.launcher")) {
                if (isGlobalTheme(this)) {
                    // Offline, the code is written straight to the provider and the screen closes
                    // only if the write succeeded; online, the work moves to UpgradeCheckThread
                    // behind a non-cancelable progress dialog.
                    if (!NetworkUtils.isAnyNetworkConnected(this)) {
                        if (setGlobalThemeCode(this, themeManager.getPackageName())) finish();
                        return;
                    }
                    final Context context = this;
                    final ProgressDialog progress = ThemeUtil.showProgressDialog(this, "", getString(R.string.global_loading), true, false);
                    new UpgradeCheckThread(this, context, progress).start();
                } else {
                    showUpgradeDialog();
                }
                return;
            } else {
                StatisticsUtil.logEvent("T05");
                applyTheme();
            }
        } else if (v.getId() == R.id.ok) {
            StatisticsUtil.logEventWithValue("T01", "1");
            ThemeUtil.openMoreThemes(this.getApplicationContext(), ThemeUtil.getMoreThemesLink());
            dismissDialog();
            // The "ok" button of the exit dialog opens more themes and closes the hosting parent
            // activity.
            this.getParent().finish();
        } else if (v.getId() == R.id.no) {
            dismissDialog();
            // The "no" button closes the parent only after an optional splash ad.
            runAfterSplash(new FinishParentRunnable(this));
        }
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // The reference is cleared so a later dismiss does not act on a stale dialog.
            dialog = null;
        }
    }

    final void showUpgradeDialog() {
        upgradeDialogShown = true;
        final String ok = getString(R.string.global_upgrade);
        final LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.upgrade_hola_dialog, null);
        // Kept in a local rather than the dialog field, so dismissDialog never closes it; its ok
        // button is handled by DismissClickListener.
        Dialog upgradeDialog = new Dialog(this, R.style.Theme_Dialog_NoBackground_NoTitleBar);
        upgradeDialog.setContentView(view);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView content = (TextView) view.findViewById(R.id.content);
        title.setText(getString(R.string.download_launcher));
        content.setText(getString(R.string.theme_apply_launcher_expired));
        TextView apply = (TextView) view.findViewById(R.id.ok);
        apply.setText(ok);
        view.findViewById(R.id.ok).setOnClickListener(new DismissClickListener(this, upgradeDialog));
        upgradeDialog.show();
    }

    final void applyTheme() {
        // A bundled launcher asset is installed directly with the time recorded first; without it
        // the download path runs.
        if (ThemeUtil.hasAsset(this, "attachment/launcher.mp3")) {
            ThemeUtil.putLongPref(this, "time", System.currentTimeMillis());
            ThemeUtil.installAsset(this, "attachment/launcher.mp3");
        } else {
            downloadTheme();
        }
    }

    private void downloadTheme() {
        // A verified finished download is installed at once and the download flags are cleared, so
        // no ping or new download follows.
        if (isDownloadComplete()) {
            setDownloading(false);
            ThemeUtil.putLongPref(this, "time", System.currentTimeMillis());
            ThemeUtil.installApk(this, ThemeUtil.getDownloadFile(ThemeUtil.getStringPref(this, "last_downloading_filename", "-1")));
            StatisticsUtil.logEvent("T09");
            return;
        }
        startPing();
        // Nothing new starts while this screen already started a download or another theme app
        // reports an active one, but the ping thread above still runs.
        boolean duringDownload = downloadStarted || hasThemeApp();
        if (!duringDownload) {
            ThemeUtil.putLongPref(this, "time", System.currentTimeMillis());
            if (ChannelIds.isPromoChannel(this)) {
                // The promo channel sends the user to the market listing for the launcher package
                // with this referrer and the channel sub id.
                String referrer = "com.norbelor.launcher&referrer=aq_tranid%3DYOUR_TRAN_ID%26pid%3Dha_holatheme_int%26c%3Dhola_theme_" + ChannelConfig.getSubId(getApplicationContext());
                ThemeUtil.openMarket(this, referrer);
            }
            else {
                // Flags are set before the handler message and the network check, so the button
                // can show the downloading state at once.
                setDownloading(true);
                handler.sendEmptyMessage(4);
                startDownload();
            }
        }
    }

    private void startPing() {
        final Context context = this.getApplicationContext();
        final ThemesActivity activity = this;
        final Thread pingThread = new PingThread(activity, context);
        pingThread.start();
    }

    /**
     * Asks every activity that handles the theme apk action whether its package is downloading; no
     * matches give false.
     */
    private boolean hasThemeApp() {
        Intent intent = new Intent();
        intent.setAction("com.norbelor.launcher.theme.apk_action");
        PackageManager manager = getPackageManager();
        List result = manager.queryIntentActivities(intent, 0);
        int size = result.size();
        for (int i = 0; i < size; i++) {
            ResolveInfo r = (ResolveInfo) result.get(i);
            String apkPackage = r.activityInfo.packageName;
            if (isPackageDownloading(apkPackage)) return true;
        }
        return false;
    }

    // A download counts as active only if it was updated within the last 4 seconds
    boolean isPackageDownloading(String packageName) {
        try {
            // Reads the other package's preferences through its package context. The
            // missing-timestamp default of -1 makes the gap huge, so that case counts as inactive;
            // e.g. timestamp 10000 with now 13500 gives 3500, active, while now 14000 gives 4000,
            // inactive.
            Context apkContext = this.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences sp = apkContext.getSharedPreferences("launcher_theme_" + ThemeUtil.toPreferenceKey(packageName) + "_preferences", Context.MODE_WORLD_READABLE);
            if (sp != null && sp.getBoolean("isDownloading", false)) {
                long timestamp = sp.getLong("last_downloading_timestamp", -1);
                long now = System.currentTimeMillis();
                if (now - timestamp < 4000) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    private void startDownload() {
        // Offline, the user sees an error, all download flags are cleared and message 5 is sent
        // instead of starting InitThread.
        if (!NetworkUtils.isAnyNetworkConnected(this)) {
            ThemeUtil.showMessage(this, getString(R.string.download_error), getString(R.string.download_checking_connection_failed));
            setDownloading(false);
            handler.sendEmptyMessage(5);
            return;
        }
        Thread fetchThread = new InitThread(this);
        fetchThread.start();
    }

    void downloadLauncher(Context context) {
        ThemeInfo info = this.launcherInfo;
        if (info == null) {
            handler.sendEmptyMessage(5);
            return;
        }
        // The callback gets the same info and context so it can act on this download when it
        // finishes.
        ThemeFetcher.fetch(this, info, new ThemeDownloadCallback(this, info, context));
    }

    void setDownloading(boolean downloading) {
        // Static flag, instance flag and the "isDownloading" preference are kept in step on every
        // change.
        ThemesActivity.downloading = downloading;
        downloadStarted = downloading;
        ThemeUtil.putBooleanPref(this, "isDownloading", downloading);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The splash must finish first; next, an open full-size preview is closed before the
            // screen itself.
            if (splashShowing) return true;
            if (previewView != null && previewView.getParent() != null) {
                previewView.closePreview();
                previewView = null;
                return true;
            }
            StatisticsUtil.logEventWithValue("T01", "0");
            // With the launcher installed, back closes the parent after an optional splash; in the
            // promo channel it shows the more-themes dialog, whose buttons are handled in onClick.
            if (ThemeUtil.isPackageInstalled(this, "com.norbelor.launcher")) {
                runAfterSplash(new FinishParentRunnable(this));
                return true;
            } else if (ChannelIds.isPromoChannel(this)) {
                final LayoutInflater inflater = LayoutInflater.from(this);
                View dialogView = inflater.inflate(R.layout.open_theme_list_dialog, null);
                dialog = new Dialog(this, R.style.Theme_Dialog_NoBackground_NoTitleBar);
                dialog.setContentView(dialogView);
                View ok = dialogView.findViewById(R.id.ok);
                View no = dialogView.findViewById(R.id.no);
                ok.setOnClickListener(this);
                no.setOnClickListener(this);
                ImageView img = (ImageView) dialogView.findViewById(R.id.image);
                img.setImageResource(R.drawable.show_more_theme_image);
                dialog.show();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    private View dailyOverview = null;

    View bindDailyOverview(View v) {
        // Reuses the view only if it is already an overview; otherwise one lazily inflated
        // instance is shared.
        if (v == null || !(v instanceof ThemeDailyThemeOverview)) {
            if (this.dailyOverview == null) {
                this.dailyOverview = LayoutInflater.from(this).inflate(R.layout.theme_daily_theme_overview, null);
            }
            v = this.dailyOverview;
        }
        ((ThemeDailyThemeOverview) v).bind(themeLoader);
        // Gives the view the image id and a reload click listener each time it is bound.
        v.setId(R.id.image);
        v.setOnClickListener(new ReloadClickListener(this));
        return v;
    }

    final void refreshDailyOverview() {
        // Rebinds whatever view sits at the current screen; a null child is skipped.
        ThemeDailyThemeOverview overview = (ThemeDailyThemeOverview) this.slideView.getChildAt(this.slideView.getCurrentScreen());
        if (overview != null) {
            overview.bind(themeLoader);
        }
    }

    final void showMainPage() {
        // Assumes this activity is hosted inside MainActivity.
        MainActivity activity = (MainActivity) getParent();
        activity.showTab(0);
    }

    private void setScrollListener() {
        if (ChannelIds.isPromoChannel(this.getApplicationContext())) {
            // Only promo galleries need scroll feedback, since only they have the "more" last
            // page.
            this.slideView.setOnScrollListener(new PageChangeListener(this));
        }
    }

    boolean upgradeDialogShown = false;

    /**
     * Fades the button label out over the first half of a swipe and in over the second, switching
     * the label at the midpoint. Offset 0.25 gives alpha (0.25)*2*255 = 127; offset 0.75 gives (1
     * - 0.5)*255 = 127; offset 0.5 falls in the second branch and gives 0.
     */
    final void onPageScrolled(CustomTextViewSwitcher button, float positionOffset, boolean forwardDirection) {
        int textAlpha = 0;
        if (positionOffset < 0.5) {
            textAlpha = (int) ((0.5f - positionOffset) * 2 * 255);
            // Moving forward shows the apply label before the midpoint and "more" after it; moving
            // backward reverses this.
            if (forwardDirection) {
                updateButtonText(getPageCount() - 2, false);
            } else {
                updateButtonText(getPageCount() - 1, false);
            }
        } else {
            textAlpha = (int) ((1.0f - (1.0f - positionOffset) * 2) * 255);
            if (forwardDirection) {
                updateButtonText(getPageCount() - 1, false);
            } else {
                updateButtonText(getPageCount() - 2, false);
            }
        }
        if (textAlpha > 255) {
            textAlpha = 255;
        }
        if (textAlpha < 0) {
            textAlpha = 0;
        }
        // updateButtonText has just reset the color, so the alpha applies on top of the new white
        // or yellow.
        int textColor = button.getTextColor();
        // Puts alpha in the top byte and keeps the RGB bits, e.g. alpha 127 on white 0xFFFFFFFF
        // gives 0x7FFFFFFF.
        textColor = textAlpha << 24 | 0xffffff & textColor;
        button.setTextColor(textColor);
    }

    final int getPageCount() {
        return slideView.getCount();
    }

    private void updateButtonText(int currentPage, boolean animated) {
        // The last page gets the "more" label in yellow; every other page gets white apply text.
        if (currentPage == getPageCount() - 1) {
            applyButton.setText(R.string.global_more, animated);
            applyButton.setTextColor(Color.rgb(255, 209, 29));
        } else {
            applyButton.setTextColor(Color.WHITE);
            applyButton.setText(getApplyText(), animated);
        }
    }

    private String getApplyText() {
        if (applyText == null) {
            applyText = getString(R.string.theme_apply);
        }
        return applyText;
    }

    final boolean isLastPage() {
        // With no gallery yet, the result is false.
        return slideView != null && slideView.getCurrentScreen() == slideView.getCount() - 1;
    }

    private void runAfterSplash(Runnable runnable) {
        // The "splash_out" counter is raised before the check, so each exit attempt counts toward
        // the ad decision.
        AdPrefs.setAdStep(this, "splash_out", AdPrefs.getAdStep(this, "splash_out") + 1);
        if (AdPrefs.shouldShowAd(getBaseContext(), "splash_out")) {
            splashShowing = true;
            // splashShowing is set first; ClearFlagRunnable receives this activity and the pending
            // action, which runs once the splash ends.
            final ClearFlagRunnable command = new ClearFlagRunnable(this, runnable);
            SplashInstaller.showSplash(getParent(), command);
        } else {
            runnable.run();
        }
    }

    public void setCurrentPage(int position) {
        // A position of -1 leaves the current selection unchanged.
        if (position != -1) {
            slideView.setSelection(position);
        }
    }

    /**
     * Receives the activity; this class sends it messages 0, 3, 4 and 5.
     */
    Handler handler = new ThemesHandler(this);
}
