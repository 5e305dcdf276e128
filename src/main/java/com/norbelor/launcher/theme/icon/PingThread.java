package com.norbelor.launcher.theme.icon;

import com.norbelor.launcher.theme.ic.util.NetworkUtils;
import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * Fire-and-forget GET request that reports the sub channel id to a configured server.
 */
class PingThread extends Thread
{
    final ThemesActivity activity;
    final Context context;

    PingThread(ThemesActivity activity, Context context)
    {
        super();
        this.activity = activity;
        this.context = context;
    }

    public void run()
    {
    	 try {  
    	        // The redirect server is a setting (ServerSettings.PING_URL); without one nothing is sent.
    	        String server = ServerSettings.get(context, ServerSettings.PING_URL);
    	        if (server == null) return;
    	        HttpClient client = NetworkUtils.createHttpClient();  
    	        // For a server setting S and a sub id "abc", the URL becomes
    	        // S?pid=example_theme_int&pdtid=abc&c=example_theme_abc.
    	        String url = server + "?pid=example_theme_int&pdtid=" + ChannelConfig.getSubId(context) + "&c=example_theme_" +ChannelConfig.getSubId(context);
    	        HttpGet request = (HttpGet) NetworkUtils.createHttpRequest(context, url, true, true);  
    	        // The response is never read. Any failure, including from request creation, is
    	        // swallowed by the empty catch.
    	        client.execute(request);  
    	      } catch (Exception e) {  
    	       
    	      }  
    }
}
