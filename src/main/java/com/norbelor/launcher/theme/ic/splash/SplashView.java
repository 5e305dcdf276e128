/*
 * Full-screen overlay placed over an activity's content. In entry mode it fills a progress bar
 * over three seconds while it requests a Facebook ad and a pooled ad. In exit mode, set by
 * finishSplash before attaching, it shows the ad page and loads the splash_out ad. The listener
 * classes share its package-private fields: they set adLoaded and adHolder and advance adSwitcher.
 * After the animation the view removes itself unless an ad has loaded. close runs the close
 * callback if one is set and otherwise removes the view. Detaching releases the bitmap and ad
 * objects and notifies MainActivity.
 */
package com.norbelor.launcher.theme.ic.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.norbelor.launcher.theme.res.R;
import com.norbelor.launcher.theme.icon.App;
import com.norbelor.launcher.theme.ic.support.ad.AdPool;
import com.norbelor.launcher.theme.ic.support.ad.FacebookPlacement;
import com.norbelor.launcher.theme.ic.support.ad.nativead.NativeAdHolder;
import com.norbelor.launcher.theme.ic.support.ad.prefs.AdPrefs;
import com.norbelor.launcher.theme.ic.ui.LoadingDrawable;
import com.norbelor.launcher.theme.ic.util.BitmapUtils;
import com.norbelor.launcher.theme.ic.util.DensityUtils;
import com.norbelor.launcher.theme.ic.util.SystemBarUtils;
import com.norbelor.launcher.theme.ic.util.WindowCompat;

public class SplashView extends RelativeLayout implements View.OnClickListener {

	/**
	 * Advanced with showNext when an ad arrives or when finishSplash enters exit mode.
	 */
	ViewSwitcher adSwitcher;
	View loadLayout;
	com.facebook.ads.g facebookAd;
	/**
	 * Set by the ad listeners. It keeps the splash up after the animation and decides between
	 * destroy and recycleBitmaps on detach.
	 */
	boolean adLoaded = false;
	/**
	 * Set only by finishSplash. It changes behaviour only if it is set before the view is
	 * attached.
	 */
	boolean exiting = false;
	NativeAdHolder adHolder = null;
	Bitmap bitmap = null;
	/**
	 * Tracks window attachment, so ad callbacks that arrive late can drop their result.
	 */
	boolean attached = false;
	AnimatorListenerAdapter animatorListener = new AnimationEndListener(this);
	Handler uiHandler = new ImageHandler(this);
	/**
	 * Shared by every SplashView in the process and built on first use from the application
	 * context.
	 */
	private static AdPool adManager;
	private Runnable closeCallback;
	private View adView;
	
	public SplashView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		adSwitcher = (ViewSwitcher) findViewById(R.id.viewswitcher);
		loadLayout = findViewById(R.id.load_layout);
		if(WindowCompat.supportsTranslucentStatus()){
			// Under a translucent status bar the content would start beneath the bar. This pads
			// the top by the status bar height minus 1dp.
			setPadding(0, SystemBarUtils.getStatusBarHeight(getContext()) - DensityUtils.dpToPx(getContext(), 1.0F), 0, 0);
		}
		setupLoadingView();
		adView = findViewById(R.id.ad);
		adView.findViewById(R.id.close).setOnClickListener(this);
		ProgressBar online_loadingimage = (ProgressBar) adView.findViewById(R.id.online_loadingimage);
		online_loadingimage.setIndeterminateDrawable(new LoadingDrawable(getContext(), DensityUtils.dpToPx(getContext(), 40.0F)));
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		
		if (!exiting) {
			ValueAnimator progressAnim = ValueAnimator.ofFloat(new float[] {0.0F, 1.0F});
			progressAnim.setDuration(3000L);
			progressAnim.start();
			progressAnim.addListener(animatorListener);
			progressAnim.addUpdateListener(new ProgressUpdateListener(this));
		}
				
		if(exiting) {
			loadAd(getAdManager(getContext()), "splash_out");
		} else {
			// Each entry-mode attach raises the splash_in step counter before AdPrefs decides
			// whether to show an ad. The ad listeners reset the counter to 0 once an ad is shown.
			AdPrefs.setAdStep(getContext(), "splash_in", AdPrefs.getAdStep(getContext(), "splash_in") + 1);
			if(AdPrefs.shouldShowAd(getContext(), "splash_in")) {
				//first process Facebook ads
				loadFacebookAd();
			}
			// load local process Ads, no matter the status of FaceBook Ad
			try {
				// Asks the shared pool to load with no listener. Any throwable is swallowed, so
				// the progress animation still runs.
				getAdManager(getContext()).loadAd(null);
			} catch (Throwable e){
			}
		}
		uiHandler.post(new AttachRunnable(this));
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attached = false;
		// A loaded ad holder is destroyed. A holder that was never shown only has its bitmaps
		// recycled.
		BitmapUtils.recycleIfUsable(bitmap);
		if(adHolder != null) {
			if (adLoaded) {
				adHolder.destroy();
			} else {
				adHolder.recycleBitmaps();
			}
		}
		if (facebookAd != null) {
			facebookAd.b();
		}
		// The notice is posted rather than run here, so MainActivity hears of it after detaching
		// has finished.
		uiHandler.post(new OpenMainRunnable(this));
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true; //do not fall through our views
	}
	
	
	/**
	 * Shows the spinner, then sends the pool's result to an AdLoadListener tagged with touchTag.
	 * If the pool throws, the error state is shown instead.
	 */
	void loadAd(AdPool adManager, String touchTag) {
		showLoading();
		try {
			adManager.loadAd(new AdLoadListener(this, touchTag));
		} catch (Throwable e) {
			showAdResult(getContext(), false);
		}
	}
	
    final void loadFacebookAd() {
        // Always uses the splash_in placement. It is called only in entry mode, after AdPrefs
        // allows it.
        facebookAd = new com.facebook.ads.g(getContext(), FacebookPlacement.getFacebookPlacement("splash_in"));
        facebookAd.a(new FacebookAdListener(this));
        try {
	        facebookAd.a();
        }catch (Throwable e){
        }
    }
	
	private void setupLoadingView() {
		ImageView icon = (ImageView)loadLayout.findViewById(R.id.icon);
		int resId = App.iconResId;
		if(resId != 0) {
			icon.setImageResource(resId);
		}
		
		ProgressBar progressBar = (ProgressBar) loadLayout.findViewById(R.id.progress);
		progressBar.setIndeterminate(false);
		Drawable progressDrawable = new ProgressBarDrawable(getContext(), 0xFF46C6FF, 0);
		Drawable bgDrawable = new ProgressBarDrawable(getContext(), 0xFFD8D8D8);
		LayerDrawable finalDrawable = new LayerDrawable(new Drawable[] {bgDrawable, progressDrawable});
		// These ids tell ProgressBar which layer is the track and which layer shows the progress.
		finalDrawable.setId(0, android.R.id.background);
		finalDrawable.setId(1, android.R.id.progress);
		// The max matches the scale ProgressUpdateListener uses, so an animation fraction of 1.0
		// fills the bar.
		progressBar.setMax(ProgressBarDrawable.MAX_PROGRESS);
		progressBar.setProgress(0);
		progressBar.setProgressDrawable(finalDrawable);
		TextView name = (TextView)loadLayout.findViewById(R.id.name);
		name.setText(R.string.application_name);
	}
	
	/**
	 * Created once per process. Later calls ignore their context argument and return the same
	 * pool.
	 */
	public static AdPool getAdManager(Context context) {
		if (adManager == null) {
			adManager = new AdPool(context.getApplicationContext(), "splash_out");
			adManager.setEnabled(true, true);
			adManager.setPreload(true);
			adManager.setFallbacks(true, true);
		}
		return adManager;
	}
	
	/**
	 * ad view
	 */
	@Override
	public void onClick(View v) {
		// The only view wired to this listener here is the ad page's close button.
		close();
	}

	final void removeSelf() {
		ViewGroup parent = (ViewGroup)getParent();
		// Does nothing when the view has no parent.
		if (parent != null) parent.removeView(this);
	}

	/**
	 * Must be called before the view is attached. It also switches straight to the ad page.
	 */
	public void finishSplash() {
		exiting = true;
		adSwitcher.showNext();
	}

	public void setCloseCallback(Runnable callback) {
		closeCallback = callback;
	}

	/**
	 * When a callback is set (the exit path), the callback handles dismissal and this method does
	 * not remove the view.
	 */
	public void close() {
		if (this.closeCallback != null) {
			this.closeCallback.run();
		} else {
			removeSelf();
		}
	}

	/**
	 * Looks up the ad page on each call and does nothing if it is missing.
	 */
	private void showLoading() {
		View v = findViewById(R.id.ad);
		if (v != null) {
			v.findViewById(R.id.online_loading).setVisibility(View.VISIBLE);
			v.findViewById(R.id.online_error).setVisibility(View.GONE);
		}
	}

	void showAdResult(Context ctx, boolean success) {
		View v = findViewById(R.id.ad);
		if (v != null) {
			v.findViewById(R.id.online_loading).setVisibility(View.GONE);
			if (success) {
				v.findViewById(R.id.ad_layout).setVisibility(View.VISIBLE);
				v.findViewById(R.id.online_error).setVisibility(View.GONE);
			} else {
				v.findViewById(R.id.ad_layout).setVisibility(View.GONE);
				v.findViewById(R.id.online_error).setVisibility(View.VISIBLE);
				// On failure the error view is given a new ErrorClickListener each time this runs.
				v.findViewById(R.id.online_error).setOnClickListener(new ErrorClickListener(this));
			}
		}
	}

}
