/*
 * Downloads or decodes a native ad's cover and icon on a worker thread and stores them in its
 * NativeAdHolder. Each bitmap goes through the holder's image processor when one is set. The
 * thread then runs readyCallback and posts ImagesReadyTask to the main looper.
 */
package com.norbelor.launcher.theme.ic.support.ad.nativead;

import android.text.TextUtils;

import com.norbelor.launcher.theme.ic.support.ad.download.sdk.AdLog;

import java.util.concurrent.atomic.AtomicInteger;

class ImageLoadThread extends Thread {
	final NativeAdHolder holder;

	ImageLoadThread(NativeAdHolder holder) {
		super();
		this.holder = holder;
	}

	@Override
	public void run() {
		// loadImage adds one for each image that was not already cached and had to be downloaded.
		AtomicInteger taskCount = new AtomicInteger(0);
		if (holder.needCover && !TextUtils.isEmpty(holder.getCoverUrl())) {
			AdLog.log("Theme.ad.HolaNativeAd", "download or decode cover now");
			holder.coverBitmap = holder
					.loadImage(holder.getCoverUrl(), taskCount);
			if (holder.imageProcessor != null && holder.coverBitmap != null) {
				holder.coverBitmap = holder.imageProcessor.process(
						holder.coverBitmap, false);
			}
		}
		if (holder.needIcon && !TextUtils.isEmpty(holder.getIconUrl())) {
			AdLog.log("Theme.ad.HolaNativeAd", "download or decode image now");
			holder.iconBitmap = holder
					.loadImage(holder.getIconUrl(), taskCount);
			if (holder.iconBitmap != null && holder.imageProcessor != null) {
				holder.iconBitmap = holder.imageProcessor.process(
						holder.iconBitmap, true);
			}
		}
		// The callback runs on this worker thread, not the main thread, and is cleared so it runs
		// only once per load.
		if (holder.readyCallback != null) {
			holder.readyCallback.run();
			holder.readyCallback = null;
		}
		holder.mainHandler.post(new ImagesReadyTask(this));
	}
}
