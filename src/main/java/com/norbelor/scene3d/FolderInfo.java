/*
 * Models a folder item (type 2) that owns an ordered list of child items and supplies their ID
 * strings and icons for a folder preview. Adding a child stamps it with the folder's id as its
 * container and writes its position into both flags and cellX. skipItem marks one child to leave
 * out. getTitles honours that mark without clearing it, while getIcons clears it once it meets
 * that child. When both are needed, titles must be read before icons so that both skip the same
 * child.
 */
package com.norbelor.scene3d;

import android.graphics.Bitmap;

import com.norbelor.scene3d.iconcache.IconCache;
import com.norbelor.scene3d.utils.log.Logger;

import java.util.ArrayList;

public class FolderInfo extends ItemInfo {

    /**
     * The apps and shortcuts
     */
    private ArrayList contents = new ArrayList();

    public long folderId;
    
    /**
     * The child to omit from the next preview, found by equals. Only the first matching child is
     * skipped.
     */
    private ItemInfo skippedItem;
    private boolean skipPending = false;
    
    public FolderInfo() {
        itemType = 2;
    }
    
    public FolderInfo(String title,int screenIndex, int cellX,int cellY, int spanX, int spanY) {
    	itemType = 2;
    	this.title = title;
    	this.screen = screenIndex;
    	this.cellX = cellX;
    	this.cellY = cellY;
    	this.spanX = spanX <= 0 ? 1 : spanX;
    	this.spanY = spanY <= 0 ? 1 : spanY;
    }
    
    /**
     * Recycles every child's icon bitmap and nulls it before emptying the list. Copies made by
     * copyFolderInfo share these same child objects, so their icons are recycled too.
     */
    public void clearContents() {
        skippedItem = null;
        if(contents != null && contents.size()>0){
            for(Object _info:contents){
                ItemInfo info = (ItemInfo)_info;
                Bitmap bitmap = info.icon;
                if(bitmap != null && !bitmap.isRecycled()){
                    bitmap.recycle();
                }
                info.icon = null;
            }
            contents.clear();
        }
    }
    
    public void addItem(ItemInfo item) {
        item.container = id;
        // The position is the old size, so items added in sequence get 0, 1, 2 and so on.
        item.flags = contents.size();
        item.cellX = item.flags;
        contents.add(item);
    }

    public void addItemAt(ItemInfo item, int atPos) {
        item.container = id;
        // Out-of-range positions append instead; for example, atPos 9 with 3 items becomes 3.
        // Items after the insertion point shift in the list but keep their old flags and cellX.
        if(atPos < 0 || atPos > contents.size()){
            atPos =  contents.size();
        }
        item.flags = atPos;
        item.cellX = item.flags;
        contents.add(atPos, item);
    }
    
    public ArrayList getContents() {
        return contents;
    }
    
    public void skipItem(ItemInfo item){
        skipPending = true;
        skippedItem = item;
    }
    
    // 取前 maxNum 个项目的ID字符串，跳过一次 skipItem 指定的项目
    public String[] getTitles(int maxNum) {
        if (maxNum < 1 || contents == null)
            return new String[0];
        int size = contents.size();
        if (size < 1)
            return new String[0];
        if (size > maxNum) {
            size = maxNum;
        }
        // Works on local copies of the skip mark, so this call leaves the mark set for getIcons.
        String[] keys = new String[size];
        boolean skip = skipPending;
        ItemInfo toSkip = skippedItem;
        boolean skipped = false;
        int i = 0;
        int idx = 0;
        while (i < keys.length && idx < contents.size()) {
            ItemInfo item = (ItemInfo)contents.get(idx);
            // On a match, the skipped child's slot goes to the next child. With 5 children, maxNum
            // 3 and the second child marked, the keys come from children 1, 3 and 4.
            if(skip && item.equals(toSkip)){
                toSkip = null;
                skip = false;
                skipped = true;
                idx++;
                if(idx >= keys.length){
                    continue;
                }
                item = (ItemInfo)contents.get(idx);
            }
            keys[i] = item.getIdString();
            // A widget view with no ID string falls back to a key built from its type; for
            // example, type 3 gives WidgetViewInfo_type_3.
            if ( null ==  keys[i] && item instanceof WidgetViewInfo){
                keys[i] = "WidgetViewInfo_type_" + ((WidgetViewInfo) item).widgetType;
            }
            idx ++;
            i ++;
        }

        // Rebuilds the array at the number of filled slots. For example, 3 children with maxNum 3
        // and the middle one skipped fill 2 slots and return a 2-element array.
        if (skipped) {
            String[] shortened = new String[i];
            int j = 0;
            for (String string : keys) {
                if (string != null) {
                    shortened[j++] = string;
                }
            }
            keys = shortened;
        }
        if (Logger.isEnabled() && keys != null) {
            Logger.debug("size=" + keys.length);
            for (String key : keys) {
                Logger.debug("String Key =" + key);
            }
        }
        return keys;
    }

    // 取前 maxNum 个项目的图标，跳过 skipItem 指定的项目并清除跳过状态
    public Bitmap[] getIcons(int maxNum) {
        if (maxNum < 1 || contents == null)
            return new Bitmap[0];
        int size = contents.size();
        if (size < 1)
            return new Bitmap[0];
        if (size > maxNum) {
            size = maxNum;
        }
        Bitmap[] icons = new Bitmap[size];
        boolean skipped = false;
        int i = 0;
        int idx = 0;
        while (i < icons.length && idx < contents.size()) {
            ItemInfo item = (ItemInfo)contents.get(idx);
            // Unlike getTitles, this reads and clears the shared mark, so a later call skips
            // nothing until skipItem is called again.
            if(skipPending && item.equals(skippedItem)){
                skipPending = false;
                skippedItem = null;
                skipped = true;
                idx++;
                if(idx >= icons.length){
                    continue;
                }
                item = (ItemInfo)contents.get(idx);
            }
            icons[i] = item.icon;
            // A widget view with no icon takes the bitmap cached for its type. It also gets the
            // cached view attached if it has none yet.
            if (null ==  icons[i] && item instanceof WidgetViewInfo){
	            WidgetViewInfo widgetInfo = (WidgetViewInfo) item;
	            icons[i] = IconCache.getCachedBitmap(widgetInfo.widgetType);
	            if (widgetInfo.view == null) {
		            widgetInfo.view = IconCache.getCachedView(widgetInfo.widgetType);
	            }
            }
            idx ++;
            i ++;
        }

        if (skipped) {
            Bitmap[] shortened = new Bitmap[i];
            int j = 0;
            for (Bitmap bitmap : icons) {
                if (bitmap != null) {
                    shortened[j++] = bitmap;
                }
            }
            icons = shortened;
        }
        if (Logger.isEnabled() && icons != null) {
            Logger.debug("size=" + icons.length);
            for (Bitmap bitmap : icons) {
                Logger.debug("bm=" + bitmap);
            }
        }
        return icons;
    }

    /**
     * A linear search by id over direct children only; it returns null when no child matches.
     */
    public ItemInfo findItemById(long id) {
    	if (contents != null) {
    		for (int i = 0; i < contents.size(); i++) {
				ItemInfo info = (ItemInfo) contents.get(i);
				if (info.id == id) {
					return info;
				}
			}
    	} else {
    		return null;
    	}
		return null;
	}

    public FolderInfo copyFolderInfo() {
        // Builds a new list holding the same child objects. Edits to a child show in both folders,
        // but adding or removing children affects only one.
        FolderInfo info = (FolderInfo) super.copy();
        info.contents = new ArrayList();
        info.contents.addAll(contents);

        return info;
    }

	@Override
	public ItemInfo copy() {
		return copyFolderInfo();
	}

	@Override
	public Object clone() {
		return copyFolderInfo();
	}
}
