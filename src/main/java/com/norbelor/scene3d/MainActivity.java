/*
 * An entry activity that checks whether the host launcher package is installed. If it is, the
 * activity asks that package to open a theme preview for this package and then closes. If the
 * package is missing, or the preview cannot start, it shows a full-screen text message instead.
 * Tapping that message tries to start the host's launcher activity, and the activity finishes only
 * if the start succeeds.
 */
package com.norbelor.scene3d;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class MainActivity extends Activity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		int state = getHolaState();
		if (state == 0) {
			openThemePreview();
		}else {
			showStatus(state);
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		intent.setClassName("com.norbelor.launcher", "com.norbelor.launcher.Launcher");
		// NEW_TASK is needed because the start goes through the Application context, which is not
		// an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		
		try {
			this.getApplication().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// If the launcher activity cannot be found, this activity stays open on the status
			// text.
			return;
		}
		this.finish();
	}

	// 0: 可用, 1: 未安装, 2: 版本过旧
	private int getHolaState() {
		PackageManager pm = getPackageManager();

		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo("com.norbelor.launcher", 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		// A missing package leaves packageInfo null, which yields state 1.
		if (packageInfo == null) {
			return 1;
		}
		if (packageInfo.versionCode < Integer.MIN_VALUE) {
			return 2;
		}
		Signature[] sigs = packageInfo.signatures;
		if (sigs != null) {
			
		}
		return 0;
	}

	private void openThemePreview() {
		try {
			Intent preview = new Intent("com.norbelor.launcher.theme.preview");
			preview.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The extras name this package as the theme to preview, and setPackage limits
			// resolution to the host package.
			preview.putExtra("REMOVE_WHEN_THE_ENTER_IN_CONFIGURATION_DISABLED", true);
			preview.putExtra("EXTRA_KEY_ID", getPackageName());
			preview.setPackage("com.norbelor.launcher");
			startActivity(preview);
			// Finishes only after a successful start. Any exception falls through to the invalid
			// status, -1.
			finish();
			return;
		} catch (Exception e) {
		}
		showStatus(-1);
	}

	private void showStatus(int status) {
		TextView view = new TextView(this);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(25);
		view.setTextColor(Color.BLACK);
		view.setBackgroundColor(Color.WHITE);
		switch (status) {
		case 1:
			view.setText("Hola not exists");
			break;
		case 2:
			view.setText("Hola version old");
			break;
		case -1:
			view.setText("Hola is invalid");
			break;
		default:
			view.setText("Click to apply theme");
			break;
		}
		// Every message shares the same click handler, so tapping any of them tries to open the
		// launcher.
		view.setOnClickListener(this);
		setContentView(view);
	}
}
