/*
 * Keeps an in-memory model of the home-screen items drawn by the 3D scene. setItems wraps each
 * item whose container is -100 in a GlAppInfo, groups the wrappers by the workspace page's screen
 * key, then indexes the folder entries (itemType 2) by item id. The add, move and remove methods
 * edit the page lists and the folder index together, and moveItem and updatePageItemsScreen also
 * save changed screen values through FavoritesDb. A separate hidden-app list is fetched lazily
 * from PluginSettings and converted to GridAppInfo entries; removing a hidden entry can also
 * update the database and the plugin. releaseIcons recycles the bitmaps and empties both maps.
 */
package com.norbelor.scene3d.appinfo;

import android.content.Intent;
import android.graphics.Bitmap;

import com.base.utils.collect.sparse.LongSparseMap;
import com.lannonia.GlMatrixManager;
import com.norbelor.launcher.Launcher;
import com.norbelor.launcher.themes.plugin.PluginTransfer;
import com.norbelor.launcher.themes.plugin.TransferHomeDesktopItemInfo;
import com.norbelor.scene3d.AppInfo;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.FavoritesDb;
import com.norbelor.scene3d.FolderInfo;
import com.norbelor.scene3d.ItemInfo;
import com.norbelor.scene3d.PluginSettings;
import com.norbelor.scene3d.ui.Workspace;
import com.norbelor.scene3d.utils.ToastUtils;
import com.norbelor.scene3d.utils.log.Logger;

import java.util.ArrayList;

/**
 * Lazily created singleton. It groups workspace items by page key and indexes the folders among
 * them by item id. A folder sits in both maps as the same GlAppInfo object. It also holds the
 * hidden-app list, converted from plugin settings.
 */
public class AppInfoManager {
    private static final String TAG = AppInfoManager.class.getSimpleName();
    /**
     * The single instance, created by getInstance on first use.
     */
    private static AppInfoManager instance;
    /**
     * GridAppInfo entries built by convertHiddenList; it stays null until getHiddenItems or
     * convertHiddenList creates it, and containsHiddenItem returns false before then.
     */
    private ArrayList hiddenItems;
    // 隐藏项已成功加载后为true
    private boolean hiddenLoaded = false;
    /**
     * Page key (CellLayout.getScreenKey) to an ArrayList of GlAppInfo.
     */
    private LongSparseMap pageItems = new LongSparseMap();
    /**
     * Folder item id to the folder's GlAppInfo; filled by buildFolderMap, addItem, addItemToPage
     * and moveItem.
     */
    private LongSparseMap folderItems = new LongSparseMap();

    /**
     * Recycles each page item's icon, drops the reference and clears folder contents, then empties
     * both maps; lookups find nothing until setItems fills them again.
     */
    public void releaseIcons() {
        if (pageItems != null) {
            int pageLen = pageItems.size();
            for (int i = 0; i < pageLen; i++) {
                ArrayList appItems = (ArrayList) pageItems.valueAt(i);
                if (appItems != null && appItems.size() > 0) {
                    for (GlAppInfo info : (ArrayList<GlAppInfo>) appItems) {
                        Bitmap icon = info.getItemInfo().icon;
                        if (icon != null && !icon.isRecycled()) {
                            icon.recycle();
                        }
                        // Nulled even when the bitmap was already recycled, so the shared ItemInfo
                        // no longer points at a dead bitmap.
                        info.getItemInfo().icon = null;
                        // Folders in folderItems are the same objects as in the page lists, so
                        // clearing contents here also empties the folders seen through the folder
                        // map.
                        if (info.getItemInfo() instanceof FolderInfo) {
                            FolderInfo folderInfo = (FolderInfo) info.getItemInfo();
                            folderInfo.clearContents();
                        }
                    }
                }
            }
            pageItems.clear();
        }

        if (folderItems != null) {
            folderItems.clear();
        }
    }

    private AppInfoManager() {
    }

    /**
     * Creates the instance on the first call, inside a lock on the class; the debug toast appears
     * only when logging is enabled.
     */
    public static AppInfoManager getInstance() {
        if (instance == null) {
            synchronized (AppInfoManager.class) {
                if (instance == null) {
                    if (Logger.isEnabled()) {
                        ToastUtils.show(GlMatrixManager.activity, "AppInfoManager init create! just test", 4000);
                    }
                    instance = new AppInfoManager();
                }
            }
        }
        return instance;
    }

    public void setItems(ArrayList items) {
        buildPageMap(items);
    }

    /**
     * A null list leaves both maps as they are. Otherwise the page map is cleared and rebuilt, and
     * buildFolderMap then puts the new folders into folderItems by id without clearing it first.
     */
    private void buildPageMap(ArrayList items) {
        if (items != null) {
            if (pageItems == null) {
                pageItems = new LongSparseMap();
            } else {
                pageItems.clear();
            }

            // Pages come from the live scene, so AppState.sceneRenderer must already have a scene
            // layout before setItems is called.
            Workspace app = AppState.sceneRenderer.getSceneLayout().contentView;
            for (int i = 0; i < items.size(); i++) {
                ItemInfo item = (ItemInfo) items.get(i);
                // Items with any other container value are not put in the page map.
                if (item.container == -100) { // 只向Workspace添加单个图标
                    // getOrCreatePage may add a page to the workspace. The key is that page's
                    // screen key, not the stored screen value.
                    int screen = app.getOrCreatePage(item.screen).getScreenKey();

                    // 添加screen页
                    ArrayList pageList = (ArrayList) pageItems.get(screen);
                    // The first item on a page creates the list. For two items on screen key 5,
                    // the first creates the list and the second is appended; putting the same list
                    // back again changes nothing.
                    if (pageList == null) {
                        pageList = new ArrayList();
                    }

                    // Each wrapper computes its bounds from the item's cell fields when it is
                    // constructed.
                    pageList.add(new GlAppInfo(item));

                    pageItems.put(screen, pageList);
                }
            }

            // 创建FolderMap
            buildFolderMap();
        }
    }

    public LongSparseMap getPageMap() {
        return pageItems;
    }

    /**
     * Returns the live list held in the map, so a caller that changes it changes the map.
     */
    public ArrayList getPageItems(int screen) {
        return pageItems != null ? (ArrayList) pageItems.get(screen) : null;
    }

    /**
     * Rebuilds from the pages whenever the folder map is empty, so a workspace with no folders
     * rescans every page on each call.
     */
    public LongSparseMap getFolderMap() {
        if (pageItems == null) {
            return null;
        }

        if (folderItems == null || folderItems.size() < 1) {
            buildFolderMap();
        }
        return folderItems;
    }

    /**
     * Puts each itemType 2 entry under its item id, overwriting any entry with the same key. No
     * entries are removed here.
     */
    private void buildFolderMap() {
        if (pageItems != null) {
            if (folderItems == null) {
                folderItems = new LongSparseMap();
            }

            // 查找pageitems所有folder
            for (int i = 0; i < pageItems.size(); i++) {
                ArrayList items = (ArrayList) pageItems.valueAt(i);
                for (int j = 0; j < items.size(); j++) {
                    GlAppInfo app = (GlAppInfo) items.get(j);
                    // itemType 2 为文件夹
                    if (app.getItemType() == 2) {
                        folderItems.put(app.getItemId(), app);
                    }
                }
            }
        }
    }

    /**
     * Writes toScreen into every item listed under fromScreen and saves only the items whose value
     * changed. The list stays under the fromScreen key; the page map itself is not re-keyed.
     */
    public void updatePageItemsScreen(int fromScreen, int toScreen) {
        ArrayList pageItems = (ArrayList) this.pageItems.get(fromScreen);
        if (pageItems != null) {
            for (GlAppInfo item : (ArrayList<GlAppInfo>) pageItems) {
                if (item.getItemInfo() != null && item.getItemInfo().screen != toScreen) {
                    item.getItemInfo().screen = toScreen;
                    FavoritesDb.updateItem(item.getItemInfo());
                }
            }
        }
    }

    /**
     * The map key and the stored screen field are set separately. moveItem(app, 3, 7, 2) takes app
     * out of list 3, appends it to list 7 (creating that list if needed), sets ItemInfo.screen to
     * 2 and saves it.
     */
    public void moveItem(GlAppInfo app, int fromScreen, int toScreen, int position) {
        ArrayList fromScreenItems = (ArrayList) pageItems.get(fromScreen);
        if (fromScreenItems != null) {
            fromScreenItems.remove(app);
        }


        ArrayList toScreenItems = (ArrayList) pageItems.get(toScreen);
        if (toScreenItems == null) {
            toScreenItems = new ArrayList();
            pageItems.put(toScreen, toScreenItems);
        }

        if (app.getItemInfo().screen != position) {
            app.getItemInfo().screen = position;
            FavoritesDb.updateItem(app.getItemInfo());
        }
        // When fromScreen equals toScreen, the item was removed above and is re-added here at the
        // end of the list.
        if (!toScreenItems.contains(app)) {
            toScreenItems.add(app);
        }

        // An existing entry for this id is kept, whereas addItem replaces it.
        if (app.getItemType() == 2) {
            // 插入新的Folder,只支持单个folderinfo，不支持同步更新多个同一个folderinfo
            if (folderItems.indexOfKey(app.getItemId()) < 0) {
                folderItems.put(app.getItemId(), app);
            }
        }
    }

    /**
     * Returns false for a null item, or when the folder map is empty even though the page removal
     * already happened. Otherwise it removes the id and returns true, whether or not that id was
     * present.
     */
    public boolean removeFolderItem(GlAppInfo item, int screen) {
        if (item == null) {
            return false;
        }

        ArrayList fromScreenItems = (ArrayList) pageItems.get(screen);
        if (fromScreenItems != null && fromScreenItems.size() > 0) {
            fromScreenItems.remove(item);
        }

        // 删除Folder
        if (folderItems == null || folderItems.size() < 1) {
            return false;
        }
        folderItems.remove(item.getItemId());

        return true;
    }

    /**
     * Removes only the first page entry whose ItemInfo equals info. The result reports whether the
     * folder map was non-empty, not whether a match was found.
     */
    public boolean removeItemAt(ItemInfo info, int screen) {
        if (info != null) {
            ArrayList items = (ArrayList) pageItems.get(screen);
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    GlAppInfo existing = (GlAppInfo) items.get(i);
                    if (existing.getItemInfo().equals(info)) {
                        items.remove(i);
                        break;
                    }
                }
            }

            // 删除Folder
            if (folderItems != null && folderItems.size() >= 1) {
                folderItems.remove(info.id);
                return true;
            }
        }
        return false;
    }

    /**
     * Drops the page's list entirely; a later addItem or moveItem to this screen creates a new
     * one.
     */
    public void clearPage(int screen) {
        pageItems.remove(screen);
    }

    /**
     * GlAppInfo does not override equals, so only this exact wrapper is removed. The result is
     * true whenever the page has a list, even if the wrapper was not in it.
     */
    public boolean removeFromPage(GlAppInfo info, int screen) {
        ArrayList pageItems = (ArrayList) this.pageItems.get(screen);
        if (pageItems == null) {
            return false;
        }

        if (pageItems != null && pageItems.size() > 0) {
            pageItems.remove(info);
        }

        return true;
    }

    /**
     * Same matching as removeItemAt but leaves the folder map alone; returns true whenever the
     * page has a list.
     */
    public boolean removeInfoFromPage(ItemInfo info, int screen) {
        if (info != null) {
            ArrayList items = (ArrayList) pageItems.get(screen);
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    GlAppInfo existing = (GlAppInfo) items.get(i);
                    if (existing.getItemInfo().equals(info)) {
                        items.remove(i);
                        break;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Treats info.container as the id of the enclosing folder and looks it up among the registered
     * folders. It returns false when no such folder is registered; otherwise it returns whether
     * the folder's contents held an equal item.
     */
    public boolean removeFromFolders(ItemInfo info) {
        if (info != null) {
            long folderId = info.container;

            // 找到item所处的folder
            GlAppInfo folder = null;
            for (int i = 0; i < folderItems.size(); i++) {
                long id = folderItems.keyAt(i);
                if (folderId == id) {
                    folder = (GlAppInfo) folderItems.valueAt(i);
                    break;
                }
            }

            if (folder != null) {
                FolderInfo folderInfo = (FolderInfo) folder.getItemInfo();
                ArrayList items = folderInfo.getContents();
                if (items != null) {
                    return items.remove(info);
                }
            }
        }
        return false;
    }

    /**
     * With screen -1, or when hasValidContainer reports true, the item is removed from a folder.
     * Otherwise folders go through removeItemAt so their index entry is dropped, and other types
     * go through removeInfoFromPage. For example, an itemType 0 shortcut on screen 4 with no valid
     * container goes to removeInfoFromPage(info, 4).
     */
    public boolean removeItem(ItemInfo info, int screen) {
        if (screen != -1 && !info.hasValidContainer()) {
            switch (info.itemType) {
                case 2:
                    return removeItemAt(info, screen);
                default:
                    return removeInfoFromPage(info, screen);
            }
        } else {
            return removeFromFolders(info);
        }
    }

    /**
     * Compares the wrapped ItemInfo objects, not the wrappers, so a different GlAppInfo around an
     * equal item still counts as present.
     */
    public boolean containsItem(GlAppInfo app, int screen) {
        ArrayList items = (ArrayList) pageItems.get(screen);
        if (items == null || items.size() == 0) {
            return false;
        }

        for (GlAppInfo appInfo : (ArrayList<GlAppInfo>) items) {
            if (appInfo.getItemInfo().equals(app.getItemInfo())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Creates the page list when it is missing and skips the same wrapper if it is already there.
     * A folder replaces any index entry with its id. addItemToPage has an identical body.
     */
    public void addItem(GlAppInfo app, int screen) {
        ArrayList pageItems = (ArrayList) this.pageItems.get(screen);
        if (pageItems == null) {
            pageItems = new ArrayList();
            this.pageItems.put(screen, pageItems);
        }

        if (pageItems != null && !pageItems.contains(app)) {
            pageItems.add(app);
        }

        if (app.getItemType() == 2) {
            // 插入新的Folder
            folderItems.put(app.getItemId(), app);
        }
    }

    public void addItemToPage(GlAppInfo app, int screen) {
        ArrayList pageItems = (ArrayList) this.pageItems.get(screen);
        if (pageItems == null) {
            pageItems = new ArrayList();
            this.pageItems.put(screen, pageItems);
        }

        if (pageItems != null && !pageItems.contains(app)) {
            pageItems.add(app);
        }

        if (app.getItemType() == 2) {
            // 插入新的Folder
            folderItems.put(app.getItemId(), app);
        }
    }

    /**
     * Only pages that already have a list get a new empty one. The old list object is not cleared,
     * so anyone holding it keeps its items.
     */
    public void resetPage(int screen) {
        if (pageItems.get(screen) != null) {
            pageItems.put(screen, new ArrayList());
        }
    }

    /**
     * Calls getHiddenItems first so the list is loaded. Intent.filterEquals compares the intent's
     * action, data, type, class, package and categories, and ignores extras.
     */
    public ItemInfo findHiddenItem(Intent intent) {
        if (getHiddenItems() == null || intent == null) {
            return null;
        }

        for (int i = 0; i < hiddenItems.size(); i++) {
            GridAppInfo appInfo = (GridAppInfo) hiddenItems.get(i);
            AppInfo app = (AppInfo) appInfo.getItemInfo();
            if (intent.filterEquals(app.intent)) {
                return appInfo.getItemInfo();
            }
        }
        return null;
    }

    /**
     * Returns the same list object each time. While hiddenLoaded is false, every call fetches from
     * PluginSettings again. A null result keeps the current list, an empty one clears it, and only
     * a non-empty result sets hiddenLoaded so that fetching stops.
     */
    public ArrayList getHiddenItems() {
        if (hiddenItems == null) {
            hiddenItems = new ArrayList();
        }

        if (!hiddenLoaded) {
            ArrayList items = PluginSettings.getHiddenItemInfos();
            if (items != null && items.size() > 0) {
                hiddenLoaded = true;
            }
            convertHiddenList(items);
        }
        return hiddenItems;
    }

    /**
     * Does not load the list; an item with id -1, or a list not yet created, gives false.
     */
    public boolean containsHiddenItem(ItemInfo hiddenInfo) {
        if (hiddenInfo.id == -1 || hiddenItems == null) {
            return false;
        }

        for (int i = 0; i < hiddenItems.size(); i++) {
            GridAppInfo info = (GridAppInfo) hiddenItems.get(i);
            if (info.getItemInfo().equals(hiddenInfo)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Passes fromHola as false, so the plugin is not notified. syncDbAndHola only decides whether
     * FavoritesDb is updated.
     */
    public void restoreHiddenItems(ArrayList items, boolean syncDbAndHola) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                removeHiddenItem((ItemInfo) items.get(i), syncDbAndHola, false);
            }
        }
    }

    /**
     * Removes the first entry whose ItemInfo equals itemInfo and returns true. syncDbAndHola gates
     * the FavoritesDb removal, and fromHola gates the plugin call, which needs itemInfo to be an
     * AppInfo and the activity to be a Launcher.
     */
    public boolean removeHiddenItem(ItemInfo itemInfo, boolean syncDbAndHola, boolean fromHola) {
        if (hiddenItems == null) {
            hiddenItems = getHiddenItems();
        }

        for (int i = 0; i < hiddenItems.size(); i++) {
            GridAppInfo info = (GridAppInfo) hiddenItems.get(i);
            ItemInfo item = info.getItemInfo();
            if (item.equals(itemInfo)) {
                if (Logger.isEnabled()) {
                    Logger.debug("itemInfo" + itemInfo + " find.removeHideItem succ!");
                }
                hiddenItems.remove(i);
                // extraData holds the hide-table id set in convertHiddenList. It is parsed back
                // through its string form, so text that is not a whole number throws
                // NumberFormatException.
                long extraData = Long.valueOf(String.valueOf(item.extraData));
                if (syncDbAndHola) {
                    FavoritesDb.removeHiddenApp(GlMatrixManager.activity, extraData, false, false);
                }
                if (fromHola) {
                    PluginTransfer.removeHiddenItemInfoToHola((Launcher) GlMatrixManager.activity, extraData, ((AppInfo) itemInfo).intent);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 通过extraData匹配来删除隐藏项
     */
    public boolean removeHiddenItemById(ItemInfo itemInfo, boolean syncDbAndHola, boolean fromHola) {
        if (hiddenItems == null) {
            hiddenItems = getHiddenItems();
        }

        for (int i = 0; i < hiddenItems.size(); i++) {
            GridAppInfo info = (GridAppInfo) hiddenItems.get(i);
            ItemInfo item = info.getItemInfo();
            // The rest of the ItemInfo is ignored here, so of two entries with equal extraData the
            // first one is removed.
            if (item.extraData.equals(itemInfo.extraData)) {// 直接比较extraData  相等
                if (Logger.isEnabled()) {
                    Logger.debug("itemInfo" + itemInfo + " find.removeHideItem succ!");
                }
                hiddenItems.remove(i);
                long extraData = Long.valueOf(String.valueOf(item.extraData));
                if (syncDbAndHola) {
                    FavoritesDb.removeHiddenApp(GlMatrixManager.activity, extraData, false, false);
                }
                if (fromHola) {
                    PluginTransfer.removeHiddenItemInfoToHola((Launcher) GlMatrixManager.activity, extraData, ((AppInfo) itemInfo).intent);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Null input keeps the current list. Otherwise the list is cleared and rebuilt: each non-null
     * transfer item's fields are copied into a new AppInfo, which is wrapped in a GridAppInfo.
     */
    private void convertHiddenList(ArrayList transferItems) {
        if (transferItems != null) {
            if (hiddenItems == null) {
                hiddenItems = new ArrayList();
            } else {
                hiddenItems.clear();
            }
            for (int i = 0; i < transferItems.size(); i++) {
                TransferHomeDesktopItemInfo item = (TransferHomeDesktopItemInfo) transferItems.get(i);
                if (item != null) {
                    AppInfo info = new AppInfo();

                    info.id = item.getId();
                    info.itemType = item.getItemType();
                    info.container = item.getContainer();
                    info.screen = item.getScreen();
                    info.cellX = item.getCellX();
                    info.cellY = item.getCellY();
                    info.spanX = item.getSpanX();
                    info.spanY = item.getSpanY();
                    info.intent = item.getIntent();
                    info.title = item.getTitle();
                    info.icon = item.getIcon();
                    // The exception stops the loop, so the entries converted so far stay in
                    // hiddenItems.
                    if (info.icon != null && info.icon.isRecycled()) {
                        throw new IllegalArgumentException("AppInfoManager._converHideListForHola has an error: app.icon isRecycled,title " + info.title);
                    }
                    // removeHiddenItem and removeHiddenItemById parse this value back to a long
                    // when syncing the database and the plugin.
                    info.extraData = item.getHideDbId();
                    info.pluginCell = item.getOriginObj();
                    info.system = item.isSystem();

                    // Constructing the wrapper runs the GlAppInfo layout from the cell fields
                    // copied above.
                    GridAppInfo appInfo = new GridAppInfo(info);
                    hiddenItems.add(appInfo);
                }
            }
        }
    }

    /**
     * A direct keyed lookup; a registered entry is taken to wrap a FolderInfo.
     */
    public FolderInfo getFolderById(long folderId) {
        if (folderItems == null) {
            return null;
        }

        GlAppInfo folder = (GlAppInfo) folderItems.get(folderId);
        return folder != null ? (FolderInfo) folder.getItemInfo() : null;
    }

    /**
     * Searches only registered folders, in map order, and returns the first whose contents hold
     * itemId.
     */
    public FolderInfo findFolderContaining(long itemId) {
        if (folderItems != null) {
            for (int i = 0; i < folderItems.size(); i++) {
                FolderInfo folder = (FolderInfo) ((GlAppInfo) folderItems.valueAt(i)).getItemInfo();
                if (folder.findItemById(itemId) != null) {
                    return folder;
                }
            }
        }
        return null;
    }

    /**
     * Matches top-level shortcuts (types 0 and 1) by id and searches inside folders. A folder's
     * own id is not matched, and other item types are skipped. For id 42 held inside folder 7 on
     * some page, the inner item is returned.
     */
    public ItemInfo findItemById(long id) {
        for (int i = 0; i < pageItems.size(); i++) {
            ArrayList items = (ArrayList) pageItems.valueAt(i);
            for (int j = 0; j < items.size(); j++) {
                ItemInfo item = ((GlAppInfo) items.get(j)).getItemInfo();
                switch (item.itemType) {
                    case 0:
                    case 1:
                        if (item.id == id) {
                            return item;
                        }
                        break;
                    case 2:
                        FolderInfo folder = (FolderInfo) item;
                        ItemInfo fItem = folder.findItemById(id);
                        if (fItem != null) {
                            return fItem;
                        }
                        break;
                }
            }
        }
        return null;
    }
}
