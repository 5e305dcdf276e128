/*
 * Base list adapter that shows themes as rows of getColumns() cells and fills each cell's images
 * through background bitmap loaders. getView binds one row, and bindViewItems looks each theme's
 * images up in a fixed array of cache slots, picked by theme index modulo getCacheSize(), then
 * starts loads for whatever is missing. Finished loads reach onLoaded, are passed to a handler,
 * and are bound in handleLoadResult only if their slot still belongs to the same theme. Otherwise
 * the bitmap is recycled. notifyDataSetChanged, reset, setState and releaseOffscreen cancel queued
 * work. Subclasses supply the layout, view holder, column count, cache size and image list.
 */
package com.norbelor.launcher.component.themes.base.page.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.norbelor.launcher.bitmap.BitmapLoader;
import com.norbelor.launcher.bitmap.BitmapRequest;
import com.norbelor.launcher.bitmap.LoadCallback;
import com.norbelor.launcher.component.themes.base.model.ThemeItem;
import com.norbelor.launcher.component.themes.base.model.ThemeList;
import com.norbelor.launcher.theme.res.R;
import com.norbelor.launcher.theme.icon.StorePaths;
import com.norbelor.launcher.theme.ic.util.BitmapUtils;
import com.norbelor.launcher.theme.ic.util.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbsOnlineAdapter<T extends ThemeItem> extends BaseAdapter implements LoadCallback {
    private static boolean debug = false;      //debug开关,控制日志输出
    private Context context;	  		// 上下文对象
    private BitmapLoader imageLoader; 		// 主题图加载器
    private BitmapLoader largeImageLoader;	// 大图加载器
    /**
     * Must be set through setListView before any result is bound or posted, since
     * handleLoadResult, postBindResult and PostBindRunnable use it without a null check.
     */
    AbsListView listView; 	//主题列表,listview或者gridview
    private AsyncTask preloadTask; 			//异步预加载任务
    private int count; 					    //主题条数
    /**
     * Ring of getCacheSize() slots: theme n uses slot n % size, and a slot's index tells which
     * theme owns it now.
     */
    private CacheSlot[] holders = null;		//内存缓存主题图数组
    private List items = new ArrayList();   //主题列表信息
    /**
     * Only the value 2 changes behaviour: setState then stops all loading and bindViewItems binds
     * without starting loads.
     */
    private int state = 0; 					//当前控件状态
    /**
     * When false, preload results are not posted, and runnables already posted skip binding.
     */
    boolean callbacksEnabled = true;    //启动主题图片回调
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so LOAD_COMPLETED results
     * are handled on that thread.
     */
    private final Handler handler = new UiHandler(this);

    public AbsOnlineAdapter(Context context) {
        super();
        this.context = context;
        initHolders();
    }

    /**
     * 添加主题资源列表
     * @param themeList 待添加主题列表
     */
    public synchronized void addItems(ThemeList themeList) {
        // notifyDataSetChanged also stops the preload and every queued load and drops pending
        // results, so work begun for the old list is not carried over.
        items.addAll(themeList.items);
        updateCount();
        notifyDataSetChanged();
    }

    private void handleLoadResult(Message msg) {
        ViewHolderTask task = (ViewHolderTask) msg.obj;
        // Same slot rule as bindViewItems: theme index modulo cache size.
        int slot = task.position % getCacheSize();
        CacheSlot holder = holders[slot];
        switch (msg.what) {
        case LOAD_COMPLETED:
            // A result is kept only if its slot still belongs to the theme that asked for it. With
            // a cache size of 20, theme 25 taking slot 5 makes a late result for theme 5 stale.
            if (holder != null && holder.index == task.position) {
                if (BitmapUtils.isUsable(task.bitmap)) {
                    holder.loader.putCache(task.getKey(), task.bitmap);
                    // getView sets each row view's id to its row, so theme 7 with 3 columns finds
                    // row 2's view. If that row is off screen, only the cache is filled.
                    int row = task.position / getColumns();
                    View view = listView.findViewById(row);
                    if (view != null) {
                        bindCellBitmap(view, row, task.column, task.getKey(), task.bitmap);
                    }
                }
            } else {
                // For a stale result, the bitmap is recycled and the slot's queued requests for
                // that theme are removed.
                BitmapUtils.recycleIfUsable(task.bitmap);
                task.bitmap = null;
                if (holder != null) {
                    cancelSlotLoads(holder, task.position);
                }
            }
            break;
        }
    }

    public void setListView(AbsListView listView) {
        this.listView = listView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Queued work and pending results are dropped before the list redraws, so results meant
        // for old rows never reach rebuilt ones.
        cancelPreload();
        stopLoaders();
        updateCount();
        handler.removeMessages(LOAD_COMPLETED);
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        if (itemView == null) {
            itemView = createView(position);
        }
        // A recycled view gets the new row as its id here, and handleLoadResult and
        // PostBindRunnable find rows again by that id.
        itemView.setId(position);
        if (debug) {
            Log.d("Launcher.Theme.AbsOnlineAdapter", "position " + position);
            Log.d("Launcher.Theme.AbsOnlineAdapter", "position view " + itemView.hashCode());
        }
        if (itemView != null) {
            bindViewItems(itemView, position);
        }
        return itemView;
    }

    protected View createView(int position) {
        return LayoutInflater.from(context).inflate(getViewLayoutId(position), null);
    }

    @Override
    public int getCount() {
        return this.count;
    }

    private void updateCount() {
        if (items == null) {
            count = 0;
        } else {
            float columns = getColumns();
            // count is rows, not themes: 7 themes in 3 columns give ceil(7 / 3.0) = 3 rows. The
            // float columns value is what makes the division round up.
            count = items.size() > 0 ? (int) Math.ceil(items.size() / columns) : 0;
        }
    }

    public ThemeItem getItemAt(int position) {
        // Null for an index outside items, such as the blank cells after the last theme.
        if (items != null && position >= 0 && position < items.size()) {
            return (ThemeItem) items.get(position);
        }
        return null;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public void onFailed(BitmapRequest request) {
    }

    @Override
    public void onLoaded(BitmapRequest request) {
        // May be called off the UI thread. The request travels in a message, so handleLoadResult
        // runs on the handler's thread.
        Message msg = handler.obtainMessage();
        msg.obj = request;
        msg.what = LOAD_COMPLETED;
        msg.sendToTarget();
    }

    public void reset() {
        cancelPreload();
        handler.removeMessages(LOAD_COMPLETED);
        // Slots are detached before their loaders are cancelled. A result that arrives after reset
        // finds no slot, so handleLoadResult recycles it.
        List waited = new ArrayList(holders.length);
        for (int i = 0; i < holders.length; ++i) {
            waited.add(holders[i]);
            holders[i] = null;
        }
        if (items != null && !items.isEmpty()) {
            items.clear();
        }
        for (Object o : waited) {
            CacheSlot h = (CacheSlot) o;
            if (h != null) {
                h.loader.cancelAll();
            }
        }
        updateCount();
        notifyDataSetChanged();
    }

    public void destroy() {
        if (items != null) {
            // Items are released before reset, because reset empties the list.
            for (Object i : items) {
                ((ThemeItem) i).release();
            }
        }
        reset();
        // Loader threads are stopped only after reset has cancelled their queued requests.
        ThreadUtils.stopThread(imageLoader);
        ThreadUtils.stopThread(largeImageLoader);
    }

    public void releaseOffscreen(int firstVisible, int lastVisible) {
        // ListView positions count header views, so headers are taken off before rows become theme
        // indexes. For example, rows 2 to 4 with no headers and 3 columns keep themes 6 to 14.
        int headerCount = listView instanceof ListView ? ((ListView) listView).getHeaderViewsCount() : 0;
        int start = (firstVisible - headerCount) * getColumns();
        int end = (lastVisible - headerCount + 1) * getColumns() - 1;

        if (holders != null) {
            for (CacheSlot h : holders) {
                // Slots whose theme lies outside the visible range get their queued requests
                // removed through cancelSlotLoads.
                if (h != null && (h.index > end || h.index < start)) {
                    if (h.loader != null) {
                        cancelSlotLoads(h, h.index);
                    }
                }
            }
        }
    }

    private void cancelSlotLoads(CacheSlot h, int index) {
        ThemeItem item = getItemAt(index);
        if (item != null && h.loader != null) {
            for (Object url : getRecommendList((T) item)) {
                // The column is rebuilt as index % columns, which matches bindViewItems, where
                // index = columns * row + column. The keys are therefore the same ones the
                // requests were made under.
                h.loader.removeWaiting(getLoadKey((String) url, index, index % getColumns(), item));
            }
        }
    }

    private int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        // Entering state 2 cancels the preload and all queued loads at once.
        if (state == 2) {
            cancelPreload();
            stopLoaders();
        }
    }

    private void stopLoaders() {
        if (imageLoader != null) {
            imageLoader.cancelAll();
        }
        if (largeImageLoader != null) {
            largeImageLoader.cancelAll();
        }
    }

    private void cancelPreload() {
        if (preloadTask != null && !preloadTask.isCancelled()) {
            // Passing true interrupts a preload that is already running.
            preloadTask.cancel(true);
        }
    }

    public void preloadViews(AbsListView views) {
        if (debug) {
            Log.d("Launcher.Theme.AbsOnlineAdapter", "preloadViews");
        }
        // Any earlier preload is cancelled first, so at most one runs at a time.
        cancelPreload();
        preloadTask = new PreloadTask(this, views).execute();
    }

    private void initHolders() {
        // Runs from the constructor, so the getCacheSize and getLoaderKey overrides are called
        // before subclass constructors have run.
        holders = new AbsOnlineAdapter.CacheSlot[getCacheSize()];
        initLoader();
    }

    private void initLoader() {
        // The loader is started with this adapter as its LoadCallback, and that is how finished
        // requests reach onLoaded.
        imageLoader = ThreadUtils.startThread(context, getLoaderKey(), this);
    }

    /**
     * 绑定主题资源
     */
    private void bindViewItems(View itemView, int position) {
        // A null itemView means a preload pass: results are posted instead of bound.
        int columns = getColumns();
        for (int column = 0; column < columns; column++) {
            // Theme index of this cell: row 2, column 1 with 3 columns is theme 7. With 7 themes,
            // indexes 7 and 8 are blank cells, which a real view hides.
            int itemPosition = columns * position + column;
            if (itemPosition > items.size() - 1) {
                if (itemView != null) {
                    bindCell(itemView, position, column);
                }
            } else {
                ThemeItem item = (ThemeItem) items.get(itemPosition);
                int slot = itemPosition % getCacheSize();
                CacheSlot holder = holders[slot];
                List urls = getRecommendList((T) item);
                Map bitmaps = new HashMap();
                // The cache is used only if the slot belongs to this theme. usable stays true only
                // when every image URL has a usable bitmap.
                if (holder != null && holder.index == itemPosition && holder.loader != null) {
                    boolean usable = true;
                    for (Object loadUrl : urls) {
                        String url = (String) loadUrl;
                        Bitmap bitmap = holder.loader.getCache(getLoadKey(url, itemPosition, column, item));
                        if (BitmapUtils.isUsable(bitmap)) {
                            bitmaps.put(url, bitmap);
                        } else {
                            usable = false;
                        }
                    }
                    if (usable) {
                        if (itemView == null) {
                            postBindResult(position, column, bitmaps, item);
                        } else {
                            bindCellWithBitmaps(itemView, position, column, bitmaps, item);
                        }
                        continue;
                    }
                }
                // In state 2, a visible cell is bound without bitmaps and no load is started.
                if (getState() == 2 && itemView != null) {
                    bindCellWithBitmaps(itemView, position, column, null, item);
                } else {
                    if (holder == null) {
                        // The slot is claimed for this theme, taking it from whichever theme used
                        // it before.
                        holder = new CacheSlot();
                        holders[slot] = holder;
                    }
                    holder.index = itemPosition;
                    for (Object loadUrl : urls) {
                        String url = (String) loadUrl;
                        // Bitmaps already found in the cache above are kept, even when another URL
                        // was missing, so only the missing ones are loaded.
                        if (!bitmaps.containsKey(url)) {
                            // Any request still waiting under the same key is removed before
                            // loadBitmap asks for it again.
                            holder.loader.removeWaiting(getLoadKey(url, itemPosition, column, item));
                            Bitmap bitmap = loadBitmap(url, itemView, itemPosition, column, item);
                            // A bitmap returned at once is cached in the slot's loader. Any other
                            // result arrives later through onLoaded.
                            if (BitmapUtils.isUsable(bitmap)) {
                                bitmaps.put(url, bitmap);
                                holder.loader.putCache(getLoadKey(url, itemPosition, column, item), bitmap);
                            }
                        }
                    }
                    if (itemView != null) {
                        bindCellWithBitmaps(itemView, position, column, bitmaps, item);
                    } else if (!bitmaps.isEmpty()) {
                        postBindResult(position, column, bitmaps, item);
                    }
                }
            }
        }
    }

    /**
     * The loader keeps a bitmap under its request's key (the image address, as handleLoadResult
     * caches it), while getRecommendList names the image ("cover").
     */
    private String getLoadKey(String url, int position, int column, ThemeItem item) {
        return createItem(url, position, column, (T) item).getKey();
    }

	/**
	 * 加载主题图资源
	 * @param url 图片地址
	 * @param itemView 主题view
	 * @param position 总位置
	 * @param column 主题在行中的位置
	 * @param item 主题资源
	 * @return 主题图对象
	 */
    private Bitmap loadBitmap(String url, View itemView, final int position, final int column,final ThemeItem item) {
        ViewHolderTask holderTask = createItem(url, position, column, (T) item);
        // An empty URL starts no request and returns null.
        if (!TextUtils.isEmpty(holderTask.getUrl())) {
            BitmapLoader loader;
            if (holderTask.isLarge()) {
                //大图加载器,如果当前为空,则开启新的线程
                if (largeImageLoader == null) {
                    // The large-image loader starts on the first large request, with the same
                    // store key and callback as the small one.
                    largeImageLoader = ThreadUtils.startThread(context, getLoaderKey(), this);
                }
                loader = largeImageLoader;	//使用当前大图加载器
            } else {
                loader = imageLoader;
            }
            final BitmapRequest request = loader.loadBitmapAsync(holderTask);
            if (request != null) {
                // The bitmap is returned only when the request already carries one. A null request
                // gives null.
                return request.bitmap;
            }
        }
        return null;
    }

    private void postBindResult(int position, int column, Map bitmaps, ThemeItem item) {
        if (callbacksEnabled) {
            // Binding preload results is deferred to a later message on the list view's thread.
            listView.post(new PostBindRunnable(this, position, column, bitmaps, item));
        }
    }

    protected String getLoaderKey() {
        return StorePaths.coverDir;
    }

    public int getViewLayoutId(int position) {
        return getItemLayoutId();
    }

    private void bindCell(View itemView, int position, int column) {
        getHolder(itemView).hideItem(position, column);
    }

    private void bindCellWithBitmaps(View itemView, int position, int column, Map bitmaps, ThemeItem item) {
        getHolder(itemView).bindItem(position, column, bitmaps, item);
    }

    private void bindCellBitmap(View itemView, int position, int column, String url, Bitmap bitmap) {
        getHolder(itemView).onImageLoaded(position, column, url, bitmap);
    }

    private ViewHolder getHolder(View itemView) {
        // Each row view keeps one ViewHolder in its tag under R.id.adapter_holder, created on
        // first use and reused when the view is recycled.
        Object holder = itemView.getTag(R.id.adapter_holder);
        if (holder == null || !(holder instanceof ViewHolder)) {
            holder = createViewHolder(itemView);
            itemView.setTag(R.id.adapter_holder, holder);
        }
        return (ViewHolder) holder;
    }

    protected abstract ViewHolderTask createItem(String url, int position, int column, T item);
    public abstract ViewHolder createViewHolder(View itemView);
    protected abstract List getRecommendList(T item);
    public abstract int getColumns();
    public abstract int getCacheSize();
    public abstract int getItemLayoutId();
    public abstract int getPrefetchCount();

    private static final int LOAD_COMPLETED = 1;

    private static class UiHandler extends Handler {

        /**
         * Weak, so queued messages don't keep the adapter alive. Messages for a collected adapter
         * are dropped.
         */
        WeakReference adapter;

        UiHandler(AbsOnlineAdapter adapter) {
            this.adapter = new WeakReference(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            AbsOnlineAdapter wrapper = (AbsOnlineAdapter) this.adapter.get();
            if (wrapper != null) {
                wrapper.handleLoadResult(msg);
            }
        }
    }

    private class PostBindRunnable implements Runnable {
        private Map bitmaps;
        private ThemeItem item;
        private int column;
        private int position;

        PostBindRunnable(AbsOnlineAdapter adapter, int position, int column, Map bitmaps, ThemeItem item) {
            this.position = position;
            this.column = column;
            this.bitmaps = bitmaps;
            this.item = item;
        }

        @Override
        public void run() {
            // The row is looked up again when this runs, because it may have scrolled away since
            // the post. A missing row is skipped.
            View itemView = listView.findViewById(position);
            if (itemView != null && callbacksEnabled) {
                bindCellWithBitmaps(itemView, position, column, bitmaps, item);
            }
        }
    }

    /**
     * The theme a slot of the bitmap cache serves, and the loader it loads with.
     */
    private class CacheSlot {
        /**
         * -1 means no theme owns the slot yet.
         */
        int index = -1;
        /**
         * Takes the small-image loader as it is when the slot is created.
         */
        BitmapLoader loader = imageLoader;
    }

    /**
     * Loads the bitmaps of the rows after the last visible one ahead of time, getPrefetchCount()
     * rows at most. The rows are worked out off the main thread and loaded on it.
     */
    private class PreloadTask extends AsyncTask<Object, Object, int[]> {
        private final AbsListView list;

        PreloadTask(AbsOnlineAdapter adapter, AbsListView list) {
            this.list = list;
        }

        @Override
        protected int[] doInBackground(Object... params) {
            int first = list.getLastVisiblePosition() + 1;
            // For example, last visible row 9, getPrefetchCount() 5 and 12 rows give rows 10 to
            // 11. When the last row is already visible, first exceeds last and nothing loads.
            int last = Math.min(getCount() - 1, first + getPrefetchCount() - 1);
            return new int[] {first, last};
        }

        @Override
        protected void onPostExecute(int[] rows) {
            // The loop ends as soon as the task is cancelled, whether by notifyDataSetChanged,
            // setState or another preloadViews call.
            for (int row = rows[0]; row <= rows[1] && !isCancelled(); row++) {
                bindViewItems(null, row);
            }
        }
    }
}
