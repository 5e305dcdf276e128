/*
 * Full-screen theme preview: a GridGallery of preview images with a ScreenIndicator. On attach it
 * changes the system UI flags, queues messages 0 and then 3 on PreviewMessageHandler, and posts a
 * black background. On detach it resets the flags to 0 and clears the gallery adapter. A click
 * removes the view from its parent after handing the gallery's current screen to the activity.
 */
package com.norbelor.launcher.component.themes.theme.page;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norbelor.launcher.theme.icon.ScreenIndicator;
import com.norbelor.launcher.theme.icon.ThemesActivity;
import com.norbelor.launcher.theme.ic.view.GridGallery;
import com.norbelor.launcher.theme.res.R;

import java.util.List;

public class ThemePreviewImageView extends RelativeLayout implements View.OnClickListener{
	//预览图片的容器
	GridGallery gallery;
	//当前页面的指示器
	ScreenIndicator indicator = null;
	//主题的预览图片的资源
	List themes = null;
	/**
	 * -1 means no starting image, and setupAdapter then skips setSelection.
	 */
	private int initIndex=-1;
	//处理消息
	Handler handler = new PreviewMessageHandler(this);
	ThemesActivity activity;
	public ThemePreviewImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast throws ClassCastException unless the view is inflated with a ThemesActivity
		// context.
		activity = (ThemesActivity)context;
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	@Override
	protected void onAttachedToWindow() {
		// hideOverlay queues message 0 before message 3, so the handler receives them in that
		// order.
		scheduleInit();
		//隐藏导航栏和状态栏（沉浸模式）
		setSystemUiFlags(this, 2054);
		post(new BackgroundColorRunnable(
				this));
		super.onAttachedToWindow();
	}
	@Override
	protected void onDetachedFromWindow() {
		setSystemUiFlags(this, 0);
		//主动释放内存
		if(gallery != null) {
			// Clearing the adapter on detach lets the gallery release its preview views.
			gallery.setAdapter(null);
		}
		super.onDetachedFromWindow();
	}
	/**
	 * 设置初始时显示的图片的下表
	 * @param index	图片的下表
	 */
	public void setInitIndex(int index) {
		this.initIndex = index;
	}
	/**
	 * 设置adapter
	 */
	final void setupAdapter() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Both gallery and themes must already be set by initGallery, or this throws a
		// NullPointerException.
		gallery.setAdapter(new PreviewThumbnailAdapter(this, getContext(),
				0, themes, inflater));
		if(initIndex != -1) {
			gallery.setSelection(initIndex);
		}
	}
	private void scheduleInit() {
		hideOverlay();
		handler.sendEmptyMessage(3);
	}
	private void hideOverlay() {
		sendHideMessage();
	}
	/**
	 * 当初始化时，初始化图片容器
	 */
	final void initGallery() {
		themes = activity.getThemeNames();
		gallery = (GridGallery) findViewById(R.id.theme_detail_image_container);
		gallery.setOnScreenSwitchedListener(new PreviewPageListener(this));
	}
	/**
	 * 当初始化时，初始化图片序号显示区域
	 */
	final void initIndicator() {
		indicator = 
				(ScreenIndicator) findViewById(R.id.theme_detail_slideview_indicator);
		// Needs themes from initGallery, so initGallery must run first; the indicator starts at
		// index 0.
		indicator.setup(themes.size(), 0, new PreviewSelectionListener(this));
	}

	protected void sendHideMessage() {
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onClick(View v) {
		//点击后，关闭当前视图
		closePreview();
	}
	public void closePreview() {
		final ViewGroup masterView = (ViewGroup) getParent();
		// Needs gallery to be initialised and the parent to be a ViewGroup.
		activity.setBackground(gallery.getCurrentScreen());
		masterView.removeView(this);
	}
	/**
	 * Returns false below Honeycomb or when setSystemUiVisibility throws, and true otherwise.
	 */
	public static boolean setSystemUiFlags(View view, int flags) {
		boolean success = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				view.setSystemUiVisibility(flags);
				success = true;
			} catch (Throwable e) {

			}
		}
		return success;
	}
}
