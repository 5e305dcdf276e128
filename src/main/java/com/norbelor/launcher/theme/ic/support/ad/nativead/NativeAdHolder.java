/*
 * Loads one native ad for a placement by trying the pending ad keys in order until a created
 * NativeAd loads, with a timeout posted for each attempt. NativeAdLoadListener handles the
 * outcome: on failure it moves to the next pending key; on success it clears the list and calls
 * ensureImagesThenNotify. That method either notifies the NativeAdListener at once or first
 * fetches the cover and icon on an ImageLoadThread. The holder also records request, show and
 * click stats, wires click views, and holds the bitmaps until destroy or recycleBitmaps. Its
 * fields are package-private because the listener and thread classes read and write them directly.
 */
package com.norbelor.launcher.theme.ic.support.ad.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.norbelor.launcher.theme.ic.util.Downloader;
import com.norbelor.launcher.theme.icon.FileNameUtils;
import com.norbelor.launcher.theme.ic.support.ad.affiliate.AdListener;
import com.norbelor.launcher.theme.ic.support.ad.core.NativeAdListener;
import com.norbelor.launcher.theme.ic.support.ad.affiliate.NativeAd;
import com.norbelor.launcher.theme.ic.support.ad.download.sdk.AdLog;
import com.norbelor.launcher.theme.ic.support.ad.download.sdk.AdStats;
import com.norbelor.launcher.theme.ic.support.ad.download.sdk.AdUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class NativeAdHolder {
	NativeAd nativeAd;
	boolean needIcon = false;
	boolean needCover = false;
	Bitmap coverBitmap;
	Bitmap iconBitmap;
	Context appContext;
	NativeAdListener listener;
	/**
	 * Keys still to try, in order. The head is removed before each attempt, and the list is
	 * cleared on success or destroy. The constructor replaces it with AdConfig's list for the
	 * placement.
	 */
	List<String> pendingKeys = new ArrayList<String>();
	boolean destroyed = false;
	Handler mainHandler = new Handler(Looper.getMainLooper());
	boolean loadFinished = false;
	/**
	 * Posted after each load attempt and removed on success or failure, so only an attempt that
	 * gets no answer reaches it.
	 */
	Runnable timeoutTask = new TimeoutTask(this);
	Runnable readyCallback;
	Runnable clickCallback;
	ImageProcessor imageProcessor;
	AdListener adCallback = new NativeAdLoadListener(this);
	long loadedTime;
	String statsKey;
	String currentKey;
	String placement;

	public NativeAdHolder(Context context, String placement) {
		appContext = context.getApplicationContext();
		this.placement = placement;
		statsKey = AdConfig.getInstance().getStatsKey(placement);
		pendingKeys = AdConfig.getInstance().getPendingKeys(placement);
	}

	public void setPendingKeys(List<String> keys) {
		pendingKeys = keys;
	}

	public void setImageFlags(boolean downloadCover, boolean downloadIcon) {
		this.needCover = downloadCover;
		this.needIcon = downloadIcon;
	}

	public void load() {
		loadWithCallback(null);
	}

	/**
	 * readyCallback must be set before loading starts, because ImageLoadThread runs it and then
	 * clears it.
	 */
	public void loadWithCallback(Runnable callback) {
		readyCallback = callback;
		showNativeAd(nextAdFromPending());
	}

	/**
	 * A null ad, meaning no pending key produced one, is reported at once as failure -1. Because
	 * holder.nativeAd is then null, the listener ends the load instead of retrying.
	 */
	void showNativeAd(NativeAd nativeAd) {
		AdLog.log("Theme.ad.HolaNativeAd", "load nativeAd:"
				+ (nativeAd == null ? "null" : nativeAd.getSourceType())
				+ nativeAd);
		this.nativeAd = nativeAd;
		if (nativeAd != null) {
			AdStats.recordRequest(statsKey, nativeAd.getId());
			nativeAd.setListener(adCallback);
			nativeAd.load();
			mainHandler.postDelayed(timeoutTask, AdConfig.getTimeoutMillis());
		} else {
			adCallback.onAdLoadFailed(nativeAd, -1, "no ad loaded");
		}
	}

	/**
	 * Removes keys from the head until NativeAdFactory returns an available ad. A key whose ad is
	 * null, unavailable or throws is logged and skipped by recursing on the rest. Example: with
	 * ["a", "b"], if "a" is unavailable then "b" is tried; if "b" also fails, the list is empty
	 * and null is returned. currentKey is left at the last key tried, and do/while(false) only
	 * gives the destroyed case a break.
	 */
	final NativeAd nextAdFromPending() {
		NativeAd next = null;
		do {
			if (destroyed) {
				AdLog.log("Theme.ad.HolaNativeAd",
						"getNextNativeAd return null becauseof destroyed");
				pendingKeys.clear();
				break;
			}
			if (pendingKeys.size() > 0) {
				String first = pendingKeys.remove(0);
				currentKey = first;
				try {
					next = NativeAdFactory.create(appContext, first, placement);
					if (next != null && next.isAvailable()) {
						return next;
					}
				} catch (Throwable e) {
					Log.e("Theme.ad.HolaNativeAd", "key:" + first + " error", e);
				}
				Log.i("Theme.ad.HolaNativeAd", "key:" + first + " not work:" + next);
				next = nextAdFromPending();
			}
		} while (false);
		return next;
	}

	public CharSequence getTitle() {
		if (nativeAd != null) {
			// In debug mode the title and description are prefixed with the current key.
			if (AdConfig.isDebug()) {
				return currentKey + ":" + nativeAd.getTitle();
			}
			return nativeAd.getTitle();
		}
		return "";
	}

	public CharSequence getDescription() {
		if (nativeAd != null) {
			if (AdConfig.isDebug()) {
				return currentKey + ":" + nativeAd.getDescription();
			}
			return nativeAd.getDescription();
		}
		return "";
	}

	public CharSequence getSource() {
		return nativeAd != null ? nativeAd.getSource() : "";
	}

	public String getIconUrl() {
		return nativeAd != null ? nativeAd.getIconUrl() : "";
	}

	public String getCoverUrl() {
		return nativeAd != null ? nativeAd.getCoverUrl() : "";
	}

	private boolean clickReported;
	private boolean registeredClicks = false;
	private List<View> clickViews = new ArrayList<View>();

	/**
	 * The show stat is recorded only once per holder, on the first registration while the ad has a
	 * click area. When AdConfig says the holder should handle clicks, each view gets a
	 * ClickHandler and is kept in clickViews; otherwise the NativeAd registers the views itself.
	 */
	public void registerClickViews(View anchorView, List<View> clickViews) {
		if (nativeAd != null) {
			if (nativeAd.hasClickArea()) {
				if (!clickReported) {
					clickReported = true;
					AdStats.recordShow(statsKey, nativeAd.getId());
				}
				if (AdConfig.getInstance().shouldRegisterClicks(this)) {
					registeredClicks = true;
					ClickHandler handler = new ClickHandler(this, anchorView,
							clickViews);
					for (View view : clickViews) {
						view.setOnClickListener(handler);
						this.clickViews.add(view);
					}
					AdLog.debugLog("Theme.ad.HolaNativeAd",
							"fat key register:" + nativeAd.getTitle());
				} else {
					registeredClicks = false;
					nativeAd.registerView(anchorView, clickViews);
				}
			}
		}
	}

	public void setListener(NativeAdListener listener) {
		this.listener = listener;
	}

	/**
	 * destroyed is set first, so later load callbacks and nextAdFromPending stop working on this
	 * holder.
	 */
	public void destroy() {
		destroyed = true;
		if (nativeAd != null) {
			nativeAd.destroy();
		}
		recycleBitmaps();
	}

	public void checkImagesAndNotify() {
		ensureImagesThenNotify();
	}

	final void ensureImagesThenNotify() {
		// Notifies at once unless an image is wanted and the ad reports isImageless. nativeAd must
		// be non-null whenever either flag is set, since isImageless is called on it.
		if (!(needCover || needIcon) || !nativeAd.isImageless()) {
			notifyListener();
		} else {
			// The thread is skipped when every wanted image either has no URL or already has a
			// valid bitmap.
			if ((!needCover || TextUtils.isEmpty(getCoverUrl()) || AdUtils
					.isBitmapValid(coverBitmap))
					&& (!needIcon
							|| TextUtils.isEmpty(getIconUrl()) || AdUtils
								.isBitmapValid(iconBitmap))) {
				notifyListener();
			} else {
				Thread imageDownloader = new ImageLoadThread(this);
				try {
					imageDownloader.start();
				} catch (Throwable t) {
					// If the thread cannot start, ThreadFallbackTask is posted to the main looper
					// instead.
					mainHandler.post(new ThreadFallbackTask(this));
				}
			}
		}
	}

	/**
	 * Only the debug task is posted. onLoaded runs on whatever thread called this method.
	 */
	final void notifyListener() {
		if (AdConfig.isDebug()) {
			mainHandler.post(new DebugNotifyTask(this));
		}
		if (listener != null) {
			listener.onLoaded(this);
		}
	}

	public NativeAd getNativeAd() {
		return nativeAd;
	}

	public Bitmap getCoverBitmap() {
		return coverBitmap;
	}

	public Bitmap getIconBitmap() {
		return iconBitmap;
	}

	public long getLoadedTime() {
		return loadedTime;
	}

	public boolean isExpired() {
		return nativeAd == null ? true : nativeAd.isExpired();
	}

	/**
	 * Compares only the head of the list and ignores case, while isCurrentKey is case-sensitive.
	 */
	public boolean isPendingKey(String key) {
		return pendingKeys != null
				&& pendingKeys.size() > 0
				&& pendingKeys.get(0).equalsIgnoreCase(key);
	}

	public boolean isCurrentKey(String key) {
		if (currentKey != null) {
			return currentKey.equals(key);
		}
		return false;
	}

	public void recycleBitmaps() {
		AdUtils.recycleBitmap(iconBitmap);
		AdUtils.recycleBitmap(coverBitmap);
		iconBitmap = null;
		coverBitmap = null;
	}

	/**
	 * Uses the cache first: an existing file is decoded. Otherwise the image is downloaded into
	 * that file, and null is returned if the file is still missing afterwards.
	 */
	Bitmap loadImage(String url, AtomicInteger countRef) {
		Bitmap b = null;
		File imageFile = getImageFile(appContext, url);
		if (!imageFile.exists()) {
			countRef.addAndGet(1);
			AdLog.log("Theme.ad.HolaNativeAd", "download result:"
					+ new Downloader(appContext).download(url, null, imageFile));
			if (!imageFile.exists()) {
				return b;
			}
		}
		return b = AdUtils.decodeBitmap(appContext, imageFile.getAbsolutePath(),
				false);
	}

	/**
	 * The file name comes from the URL, so the same URL maps to the same cached file across
	 * holders.
	 */
	final public static File getImageFile(Context context, String url) {
		return new File(AdConfig.getCacheDir(context), FileNameUtils.toFileName(url));
	}
}
