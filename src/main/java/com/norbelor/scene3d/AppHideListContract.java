/*
 * Builds content URIs for the settings provider's hidden-app table. Each URI carries a notify
 * query flag that the caller chooses.
 */
package com.norbelor.scene3d;

import android.net.Uri;
import android.provider.BaseColumns;

public final class AppHideListContract implements BaseColumns {
	private static final Uri notifyUri = Uri.parse("content://com.norbelor.launcher.iphone.settings/apphidelist?notify=true");
	private static final Uri silentUri = Uri.parse("content://com.norbelor.launcher.iphone.settings/apphidelist?notify=false");

	public static Uri uriFor(boolean notify) {
		return notify ? notifyUri : silentUri;
	}

	/**
	 * Unlike uriFor, this builds a new row URI on every call. For example, id 7 with notify false
	 * gives a path ending in apphidelist/7 and the query notify=false.
	 */
	public static Uri uriForId(long id, boolean notify) {
		return Uri.parse("content://com.norbelor.launcher.iphone.settings/apphidelist/" + id + "?notify=" + notify);
	}
}
