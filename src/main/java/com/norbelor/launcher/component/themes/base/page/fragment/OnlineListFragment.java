/*
 * Each page is fetched on a fresh background thread, and the result is posted to the fragment's
 * handler, which updates the adapter and the loading view. currentPage, totalPages and the loading
 * flag coordinate the requests: loadData restarts from page 1, reaching the end of the list asks
 * loadNextPage for currentPage + 1 while pages remain, and the flag lets only one fetch run at a
 * time. Subclasses supply the adapter and a layout holding a ListView with android.R.id.list and
 * an OnlineLoadingView with R.id.loading_view.
 */
package com.norbelor.launcher.component.themes.base.page.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.norbelor.launcher.component.themes.base.model.ThemeList;
import com.norbelor.launcher.component.themes.base.page.adapter.AbsOnlineAdapter;
import com.norbelor.launcher.component.themes.base.ui.ButtonClickListener;
import com.norbelor.launcher.component.themes.base.ui.OnlineLoadingView;
import com.norbelor.launcher.component.themes.theme.data.model.ThemeInfo;
import com.norbelor.launcher.theme.ic.util.NetworkUtils;
import com.norbelor.launcher.theme.icon.ServerSettings;
import com.norbelor.launcher.theme.icon.StreamUtils;
import com.norbelor.launcher.theme.res.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * A list of online themes loaded page by page from the theme list server (setting
 * ServerSettings.THEME_LIST_URL), getPageSize() themes a page. The next page loads when the list
 * is scrolled to its end. A failed load shows the error view, whose retry button loads again.
 * The server answers {"totalPages": n, "items": [theme, ...]} for ?page=p&pageSize=s.
 */
public abstract class OnlineListFragment extends Fragment implements ButtonClickListener {
    protected Activity activity;
    protected Context context;
    protected ListView listView;
    protected AbsOnlineAdapter adapter;
    /**
     * Created with the fragment, so the posted fetch results run on the thread that created it.
     */
    protected Handler handler = new Handler();
    /**
     * Stays 0 until the first page arrives; it is set to a page number only after that page was
     * fetched.
     */
    protected int currentPage = 0;
    /**
     * Starts at 1 so that a loadNextPage before any answer fetches page 1; each successful fetch
     * replaces it with the server's value.
     */
    protected int totalPages = 1;
    private OnlineLoadingView loadingView;
    /**
     * While true, further page requests are dropped, not queued.
     */
    private boolean loading = false;

    protected abstract int getLayoutId();

    protected abstract AbsOnlineAdapter createAdapter(Context context);

    /**
     * Sent as the pageSize query parameter; it is a String so it goes into the URL as it is.
     */
    public String getPageSize() {
        return "20";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // The application context is what fetchPage uses on the background thread for the server
        // settings and the connection.
        this.context = activity.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        listView = (ListView) rootView.findViewById(android.R.id.list);
        loadingView = (OnlineLoadingView) rootView.findViewById(R.id.loading_view);
        loadingView.initViews();
        loadingView.setButtonClickListener(this);
        adapter = createAdapter(activity);
        adapter.setListView(listView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This holds on many scroll callbacks while the last row is visible; the loading
                // flag and the currentPage check keep it to one request per page, and
                // totalItemCount > 0 keeps an empty list from starting a load.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadNextPage();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            // The adapter is destroyed before super, while its list view still exists.
            adapter.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onRetry() {
        loadData();
    }

    /**
     * Loads the first page again.
     */
    public void loadData() {
        // The adapter and the paging state are cleared first, so page 1 does not end up appended
        // after the old items.
        if (adapter != null) {
            adapter.reset();
        }
        currentPage = 0;
        totalPages = 1;
        loadingView.showLoading();
        loadPage(1);
    }

    public void loadNextPage() {
        // Example: with page 2 of 3 shown, 2 < 3 loads page 3; once currentPage equals totalPages
        // nothing more is fetched.
        if (currentPage < totalPages) {
            loadPage(currentPage + 1);
        }
    }

    private void loadPage(final int page) {
        if (loading) {
            return;
        }
        // Set before the thread starts, so a second call from the next scroll callback is rejected
        // at once.
        loading = true;
        new Thread() {
            @Override
            public void run() {
                final ThemeList list = fetchPage(page);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before the result is handled, so after a failure the next scroll
                        // or retry can load again.
                        loading = false;
                        if (list == null) {
                            // A failed next page keeps what is shown; only an empty list shows the
                            // error.
                            if (adapter.getCount() == 0) {
                                loadingView.showError();
                            }
                            return;
                        }
                        // currentPage moves only on success, so a failed page is asked for again
                        // by the next scroll to the end.
                        currentPage = page;
                        onListLoaded(list);
                    }
                });
            }
        }.start();
    }

    /**
     * Null when no server is set, on a connection error or on a bad answer.
     */
    private ThemeList fetchPage(int page) {
        String base = ServerSettings.get(context, ServerSettings.THEME_LIST_URL);
        // Without a server address the page fails just like a network error.
        if (base == null) {
            return null;
        }
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            // Example: for page 2 a base with no query gains ?page=2&pageSize=20; parameters
            // already in the base are kept.
            String url = Uri.parse(base).buildUpon().appendQueryParameter("page", String.valueOf(page)).appendQueryParameter("pageSize", getPageSize()).build().toString();
            connection = (HttpURLConnection) NetworkUtils.openUrlConnection(context, url);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = connection.getInputStream();
            JSONObject json = new JSONObject(StreamUtils.readToString(in));
            // When the answer has no totalPages, the page just fetched counts as the last one; for
            // page 1 that means no further page is requested.
            totalPages = json.optInt("totalPages", page);
            JSONArray items = json.optJSONArray("items");
            ThemeList list = new ThemeList();
            // A missing items array gives an empty page rather than a failure; an element that is
            // not an object throws and fails the whole page.
            for (int i = 0; items != null && i < items.length(); i++) {
                list.items.add(new ThemeInfo(items.getJSONObject(i)));
            }
            return list;
        } catch (Exception e) {
            // Any failure, bad JSON included, becomes null, which loadPage treats as a failed
            // page.
            return null;
        } finally {
            // The stream is closed and the connection dropped on every path, the early returns
            // included.
            StreamUtils.closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Adds the page to the list; false when there was nothing to show.
     */
    protected boolean onListLoaded(ThemeList themes) {
        if (themes == null) {
            loadingView.showError();
            return false;
        }
        // Pages are appended, so the adapter accumulates them until loadData resets it.
        adapter.addItems(themes);
        // The error view appears only when the list as a whole is empty; an empty later page keeps
        // the themes already shown.
        if (adapter.getCount() > 0) {
            loadingView.hide();
        } else {
            loadingView.showError();
        }
        return adapter.getCount() > 0;
    }
}
