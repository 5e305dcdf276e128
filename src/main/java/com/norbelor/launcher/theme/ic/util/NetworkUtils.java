/*
 * Reports Wi-Fi and general connectivity state from ConnectivityManager, and builds HTTP clients,
 * connections and requests that go through the system proxy when one is set. The state checks
 * swallow any Throwable and answer false, while getActiveNetworkTypeName falls back to an empty
 * string. createHttpRequest applies a proxy only on an active non-Wi-Fi network with a proxy host
 * and a positive port. openUrlConnection applies any proxy host with a port of 0 or more, whatever
 * the network type.
 */
package com.norbelor.launcher.theme.ic.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 网络状态连接工具类
 */
public class NetworkUtils {

    /**
     * A Wi-Fi network that is still connecting counts as true here, unlike in isWifiConnected.
     */
    public static boolean isWifiConnectedOrConnecting(Context context) {
        boolean result = false;
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                result = (wifiInfo != null && wifiInfo.isConnectedOrConnecting());
            }
        } catch (Throwable e) {
        }
        return result;
    }

    public static boolean isWifiConnected(Context context) {
        boolean result = false;
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                result = (wifiInfo != null && wifiInfo.isConnected());
            }
        } catch (Throwable e) {
        }
        return result;
    }

    public static boolean isAnyNetworkConnected(Context context) {
        boolean result = false;
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            // Returns true at the first network that is connected or connecting; a null list or
            // one with no such network falls through to false.
            NetworkInfo[] infos = cm.getAllNetworkInfo();
            if (infos != null) {
                for (NetworkInfo info : infos) {
                    if (info.isConnectedOrConnecting()) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
        }
        return result;
    }

    public static String getActiveNetworkTypeName(Context context) {
        // This method is not wrapped in try, so a failing service lookup reaches the caller; no
        // active network gives an empty string, never null.
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        String result = null;
        if (cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null) {
                result = ni.getTypeName();
            }
        }
        if (result == null) {
            result = "";
        }
        return result;
    }

    public static HttpClient createHttpClient() {
        BasicHttpParams params = new BasicHttpParams();
        // Redirects are followed, connect and read timeouts are both 20000 ms, and the socket
        // buffer is 8192 bytes.
        HttpClientParams.setRedirecting(params, true);
        HttpConnectionParams.setConnectionTimeout(params, 20000);
        HttpConnectionParams.setSoTimeout(params, 20000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpProtocolParams.setUserAgent(params, "hola-launcher");
        HttpClient result = new DefaultHttpClient(params);
        return result;
    }

    public static URLConnection openUrlConnection(Context context, String strUrl) throws IOException {
        // The proxy comes from the global android.net.Proxy settings; a null host or the -1 port
        // returned when none is set keeps a direct connection.
        final String host = Proxy.getHost(context);
        final int port = Proxy.getPort(context);

        java.net.Proxy proxy = null;
        if (host != null && port >=0) {
            SocketAddress sa = new InetSocketAddress(host, port);
            proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, sa);
        }

        URL url = new URL(strUrl);
        URLConnection urlConnection = null;
        if (proxy != null) {
            urlConnection = url.openConnection(proxy);
        } else {
            urlConnection = url.openConnection();
        }
        return urlConnection;
    }

    public static Object createHttpRequest(Context context, String url, boolean get, boolean acceptGZIP) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager or no active network leaves ni null, and then no proxy lookup
        // happens.
        NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        final boolean isWifiNetwork = (ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI);
        String proxyHost = null;
        int port = -1;
        boolean needAPN = false;
        // The proxy applies only on an active non-Wi-Fi network, such as a mobile connection with
        // a proxy host and port 80; on Wi-Fi the request goes direct.
        if (ni != null && !isWifiNetwork) {
            proxyHost = Proxy.getHost(context);
            port = Proxy.getPort(context);
            needAPN = (proxyHost != null && port > 0);
        }

        // Declared as Object, but the value is always an HttpGet or an HttpPost, so callers cast
        // it.
        HttpRequestBase result = get ? new HttpGet(url) : new HttpPost(url);

        if (needAPN) {
            HttpHost proxy = new HttpHost(proxyHost, port);
            // The proxy is set on this request's own params only, leaving the client untouched.
            ConnRouteParams.setDefaultProxy(result.getParams(), proxy);
        }

        if (acceptGZIP) {
            // Only the header is added; nothing in this method decompresses the body.
            result.addHeader("Accept-Encoding", "gzip");
        }

        return result;
    }

}
