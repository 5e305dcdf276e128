package com.norbelor.launcher.theme.icon;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

class PingThread extends Thread
{
    final ThemesActivity activity;
    final Context context;

    PingThread(ThemesActivity themesactivity, Context context1)
    {
        super();
        activity = themesactivity;
        context = context1;
    }

    public void run()
    {
    	 try {  
    	        HttpClient client = ThemeUtil.createHttpClient();  
    	        String url = "http://redirect.example/launcher?pid=example_theme_int&pdtid=" + ChannelConfig.getSubId(context) + "&c=example_theme_" +ChannelConfig.getSubId(context);
    	        HttpGet request = (HttpGet) ThemeUtil.createHttpRequest(context, url, true, true);  
    	        client.execute(request);  
    	      } catch (Exception e) {  
    	       
    	      }  
    }
}
