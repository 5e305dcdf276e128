/*
 * Builds a theme record from a JSON object on top of the base ThemeInfo parsing. The type is fixed
 * to "THEME", and extra fields are read through JsonHelper. getPreviewUrl chooses which preview
 * image stands for the theme.
 */
package com.norbelor.launcher.component.themes.theme.data.model;

import android.graphics.Color;
import android.text.TextUtils;

import com.norbelor.launcher.component.themes.json.JsonHelper;
import com.norbelor.launcher.theme.icon.ThemeConfig;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeInfo extends com.norbelor.launcher.component.themes.base.model.ThemeInfo{
	public String icon = "";
	public String publishType;
	public boolean isDefault;
	public int originType;
	public String thirdPartLink;
	public String thirdPartImg;
	public boolean isPay;
	public int mark;

	private Integer color;

	public ThemeInfo(JSONObject raw) {
		super(raw);
		type = "THEME";
		icon = JsonHelper.optString(raw, "icon");
		// parseColor returns null for an empty string or an unparseable value, so color is null
		// rather than a default.
		color = parseColor(JsonHelper.optString(raw, "color"));
		publishType = JsonHelper.optString(raw, "publishType");
		isDefault = JsonHelper.optBoolean(raw, "isDefault");
		originType = JsonHelper.optInt(raw, "originType");
		thirdPartLink = JsonHelper.optString(raw, "thirdPartLink");
		thirdPartImg = JsonHelper.optString(raw, "thirdPartImg");
		// Only the exact string "1" counts as paid; "true" or "0" give false.
		isPay = "1".equals(JsonHelper.optString(raw, "isPay"));
		mark  = JsonHelper.optInt(raw, "mark");
		// A paid theme whose downloadCount is 0 shows "1000+" in place of a count.
		if(downloadCount == 0 && isPay) {
			downloadText = "1000+";
		}
		JSONArray apps = JsonHelper.optJsonArray(raw, "apps");
		if(apps != null && apps.length() > 0) {
			try {
				int len = apps.length();
				Random r = new Random(System.currentTimeMillis());
				apps.getJSONObject(r.nextInt(len));
			} catch (Exception e) {
			}
		}
	}
	@Override
	public String getPreviewUrl() {
		if(!TextUtils.isEmpty(cover)) {
			return cover;
		}else if(previews == null || previews.isEmpty()) {
			return thumbnail;
		}else {
			long cateId = 0l;
			try {
				// A missing or non-numeric categoryId throws; the catch leaves cateId at 0, which
				// matches no branch and ends at previews.get(0).
				cateId = Integer.parseInt(categoryId);
			}catch(Throwable e) {
			}
			if(!ThemeConfig.hasPreload) {
				// These ids are tested before the 1–101 range check, so they take the first
				// preview even though they lie inside that range.
				if(cateId == 56 || cateId==96 || cateId== 94 || cateId == 98 || cateId==97) {
					return previews.get(0);
				}
				if(cateId == 29) {
					if(previews.size() > 2) {
						return previews.get(2);
					}else {
						return previews.get(0);
					}
				}
				// Category 29 has already returned by this point, so the range covers the other
				// ids below 102.
				if(cateId > 0 && cateId < 102) {
					if(previews.size() > 1) {
						return previews.get(1);
					}else {
						return previews.get(0);
					}
				}
				if(cateId == 115 || cateId == 128) {
					if(previews.size() > 1) {
						return previews.get(1);
					}else {
						return previews.get(0);
					}
				}
			}else {
				if(cateId == 34 || cateId == 46 || cateId == 83 || cateId == 84
						|| cateId == 85 || cateId == 86) {
					return previews.get(0);
				}
				// With hasPreload true, the range narrows to 1–89, and the single-index ids
				// checked just above are excluded first.
				if(cateId > 0 && cateId < 90) {
					if(previews.size() > 1) {
						return previews.get(1);
					}else {
						return previews.get(0);
					}
				}
				if(cateId == 102 || cateId == 117) {
					if(previews.size() > 1) {
						return previews.get(1);
					}else {
						return previews.get(0);
					}
				}
			}
			return previews.get(0);
		}
	}
	private Integer parseColor(String color) {
		if(!TextUtils.isEmpty(color)) {
			try {
				return Color.parseColor(color);
			}catch(Exception e) {
			}
		}
		return null;
	}
}
