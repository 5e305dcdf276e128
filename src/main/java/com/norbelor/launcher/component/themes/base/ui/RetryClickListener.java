/*
 * Forwards clicks on the refresh button to the owning OnlineLoadingView's ButtonClickListener.
 */
package com.norbelor.launcher.component.themes.base.ui;

import android.view.View;

import com.norbelor.launcher.theme.res.R;

class RetryClickListener implements View.OnClickListener {
	final OnlineLoadingView owner;
	RetryClickListener(OnlineLoadingView owner){
		this.owner = owner;
	}
	@Override
	public void onClick(View view) {
		// Does nothing while no listener is set, and ignores any view whose id is not the refresh
		// button.
		if(owner.buttonClickListener != null && view.getId() == R.id.online_error_refresh_button) {
			owner.buttonClickListener.onRetry();
		}
	}

}
