/*
 * Application entry point that keeps a static instance and a MainThreadTaskQueue. On start it
 * initialises analytics, channel promotion, ads, an upgrade check and a paging service, and sends
 * a reminder broadcast to its own package. The upgrade check, channel lookup and service start
 * each swallow exceptions, so a failure in one does not stop the others.
 */
package com.norbelor.launcher.theme.icon;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.norbelor.analytics.Analytics;
import com.norbelor.launcher.theme.ic.support.ad.AdFactory;
import com.calsario.channel.ChannelManager;

public class App extends Application {
    private static App instance;
    private MainThreadTaskQueue appComponent;
    private static String processName;
    
	@Override
	public void onCreate() {
		super.onCreate();
		try {
			// Loads the AsyncTask class on the main thread during startup; any failure to load it
			// is ignored.
			Class.forName("android.os.AsyncTask");
		} catch (Throwable ignore) {
			// ignored.
		}
		
		appComponent = new MainThreadTaskQueue();
		
        // Assigned before AdFactory.init below, which receives it, and before anything can call
        // getInstance.
        instance = this;
        
        Analytics.init(this, ChannelConfig.getSubId(this), ChannelConfig.getCid(this));

        if (ChannelConfig.hasExtra(this)) {
            ChannelManager.getInstance().initPromotion(App.this, true, ChannelConfig.getSource(this), ChannelConfig.getCid(this));
        }
        
        final Intent intent = new Intent("com.norbelor.launcher.theme.ic.action_send_remind_notification");
		// Restricting the broadcast to this package means only this app's receivers get it.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		
		AdFactory.init(instance);

		// The launcher upgrade check runs at every start.
		try {
			UpgradeManager.checkUpgrade(this);
		} catch (Exception e) {}
		
		try {
			StatisticsUtil.getChannel();
		} catch (Exception e) {}
		try {
			startService(new Intent(this, PagerService.class));
		} catch(Exception e) {}
		// getIdentifier returns 0 when no drawable named ic_launcher exists in this package.
		iconResId = getResources().getIdentifier("ic_launcher", "drawable", getPackageName());
	}
	
	public static App getInstance() {
		return instance;
	}
	
    public MainThreadTaskQueue getAppComponent() {
        return appComponent;
    }
	
	public boolean isMainProcess(Context context) {
        initProcessName();
		boolean result = true;
		try {
		    // The main process is the one named exactly as the package; a null processName
		    // compares false, and a thrown error leaves the result true.
		    result = context.getPackageName().equals(processName);
		} catch (Throwable ignore) {
		    // ignored.
		}
        return result;
    }
	
	public static int iconResId;

    private void initProcessName() {
        // The process name is looked up once and kept in a static field once it is non-null.
        if (processName == null) {

            processName = ThemeUtil.getProcessName(this);
        }
    }

}
