/*
 * Sorts GlAppInfo objects by their item's screen, then cellY, then cellX, which gives
 * page-by-page, row-major order. Items in the same cell compare as 0.
 */
package com.norbelor.scene3d.ui;

import com.norbelor.scene3d.ItemInfo;
import com.norbelor.scene3d.appinfo.GlAppInfo;

import java.util.Comparator;

class ItemComparator implements Comparator {
	final FolderPageView owner;
	ItemComparator(FolderPageView folder) {
		owner = folder;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		// Passing anything other than GlAppInfo throws ClassCastException at these casts.
		GlAppInfo tag1 = (GlAppInfo)lhs;
		GlAppInfo tag2 = (GlAppInfo)rhs;
		return compareItems(tag1, tag2);
	}

	public int compareItems(GlAppInfo tag1, GlAppInfo tag2) {
		ItemInfo item1 = tag1.getItemInfo();
		ItemInfo item2 = tag2.getItemInfo();
		if (item1.screen != item2.screen) {
			// Each key is compared by subtraction; for example, screen 3 against screen 1 gives 2,
			// so the first item sorts later.
			return item1.screen - item2.screen;
		} else if (item1.cellY != item2.cellY) {
			return item1.cellY - item2.cellY;
		} else if (item1.cellX != item2.cellX) {
			return item1.cellX - item2.cellX;
		} else {
			return 0;
		}
	}

}
