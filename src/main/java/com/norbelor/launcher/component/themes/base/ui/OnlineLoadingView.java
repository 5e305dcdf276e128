/*
 * Shows either a loading panel or an error panel with retry, or hides the whole view. The three
 * constructors chain down to the FrameLayout one. initViews must be called once the child views
 * exist, because it looks them up and wires the refresh button. Retry clicks go from the button to
 * RetryClickListener, which reads buttonClickListener from this view and forwards to onRetry.
 */
package com.norbelor.launcher.component.themes.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbelor.launcher.theme.ic.ui.LoadingDrawable;
import com.norbelor.launcher.theme.res.R;

public class OnlineLoadingView extends FrameLayout {
	private View errorView;
	private View loadingView;
	private View errorImage;
	private TextView errorTitle;
	private TextView errorDesc;
	private TextView refreshButton;
	private ProgressBar loadingIndicator;
	/**
	 * Package-visible so that RetryClickListener can read it at click time, which means a listener
	 * set after initViews still takes effect.
	 */
	ButtonClickListener buttonClickListener;
	/**
	 * Built in a field initializer with this as owner, so it exists before initViews attaches it
	 * to the refresh button.
	 */
	private android.view.View.OnClickListener clickListener = new RetryClickListener(this);

	public OnlineLoadingView(Context context) {
		this(context, null);
	}

	public OnlineLoadingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OnlineLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The loading indicator gets a fresh LoadingDrawable as its indeterminate drawable, so each
	 * call replaces the one before.
	 */
	public void initViews() {
		errorView = findViewById(R.id.online_error);
		loadingView = findViewById(R.id.online_loading);
		errorImage = findViewById(R.id.online_error_img);
		errorTitle = (TextView) findViewById(R.id.online_error_title);
		errorDesc = (TextView) findViewById(R.id.online_error_desc);
		refreshButton = (TextView) findViewById(R.id.online_error_refresh_button);
		loadingIndicator = (ProgressBar) findViewById(R.id.online_loadingimage);
		refreshButton.setOnClickListener(clickListener);
		loadingIndicator.setIndeterminateDrawable(new LoadingDrawable(getContext()));
	}

	/**
	 * The null checks let this run before initViews, where only the outer view becomes visible.
	 */
	public void showLoading() {
		setVisibility(View.VISIBLE);
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
		if (errorView != null) {
			errorView.setVisibility(View.GONE);
		}
	}

	/**
	 * True only when this view and the error panel are both visible; before initViews, errorView
	 * is null and it returns false.
	 */
	public boolean isErrorShown() {
		return getVisibility() == View.VISIBLE && errorView != null && errorView.getVisibility() == View.VISIBLE;
	}

	public void showError() {
		setVisibility(View.VISIBLE);
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
		if (errorView != null) {
			errorView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Unlike showLoading and showError, this dereferences the looked-up views with no null check,
	 * so it needs initViews to have run first. imageShown false uses GONE, so the image takes no
	 * space.
	 */
	public void setErrorMsg(String errorTitle, String errorDesc, String buttonTitle, boolean imageShown) {
		this.errorTitle.setText(errorTitle);
		this.errorDesc.setText(errorDesc);
		this.refreshButton.setText(buttonTitle);
		errorImage.setVisibility(imageShown ? View.VISIBLE : View.GONE);
	}

	public void setButtonClickListener(ButtonClickListener buttonClickListener) {
		this.buttonClickListener = buttonClickListener;
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
