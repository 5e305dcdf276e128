/*
 * Looks up Android resource ids by name in the app's own package, with one method per resource
 * type, each calling Resources.getIdentifier. A result of 0 means no resource of that type and
 * name exists. BitmapLoader and StreamOpener use that 0 to decide whether to try a resource or
 * fall back to files and assets.
 */
package com.zenveza;

import android.content.Context;

public class ResourceIds {
	public final static int getStringId(Context ctx, String name) {
		return ctx.getResources().getIdentifier(name, "string",
				ctx.getPackageName());
	}

	public final static int getDrawableId(Context ctx, String name) {
		return ctx.getResources().getIdentifier(name, "drawable",
				ctx.getPackageName());
	}

	public final static int getRawId(Context ctx, String name) {
		return ctx.getResources().getIdentifier(name, "raw", ctx.getPackageName());
	}

	public final static int getColorId(Context ctx, String name) {
		return ctx.getResources().getIdentifier(name, "color",
				ctx.getPackageName());
	}

	public final static int getViewId(Context ctx, String name) {
		return ctx.getResources().getIdentifier(name, "id", ctx.getPackageName());
	}

	public final static int getLayoutId(Context ctx, String name) {
		return ctx.getResources().getIdentifier(name, "layout",
				ctx.getPackageName());
	}

	public final static int getDimenId(Context ctx, String name) {
		return ctx.getResources().getIdentifier(name, "dimen",
				ctx.getPackageName());
	}

	public final static int getIntegerId(Context ctx, String name) {
		return ctx.getResources().getIdentifier(name, "integer",
				ctx.getPackageName());
	}
}
