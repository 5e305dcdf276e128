package com.norbelor.scene3d.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.c.a.animation.GLAnimation;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.c.a.touch.TouchConsumer;
import com.c.a.touch.TouchEvent;
import com.c.a.touch.TouchGroup;
import com.gl.engine.view.GLBaseView;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.ItemClickListener;
import com.ui.folder.anim.CardGroup;
import com.norbelor.launcher.Launcher;
import com.norbelor.launcher.themes.plugin.PluginTransfer;
import com.norbelor.scene3d.PluginSettings;
import com.norbelor.scene3d.appinfo.AppInfoManager;
import com.norbelor.scene3d.appinfo.MenuBuilder;
import com.norbelor.scene3d.appinfo.MenuItem;
import com.norbelor.scene3d.dragdrop.DragSource;
import com.norbelor.scene3d.dragdrop.DropHintPanel;
import com.norbelor.scene3d.dragdrop.DropTarget;
import com.norbelor.scene3d.dragdrop.DropZone;
import com.norbelor.scene3d.dragdrop.PanelBounds;
import com.norbelor.scene3d.dragdrop.SceneProvider;
import com.norbelor.scene3d.ui.text.FolderDialog;
import com.norbelor.scene3d.ui.text.PinchGestureDetector;
import com.norbelor.scene3d.utils.log.Logger;

/**
 * Root scene view. It hosts the workspace, the drag controller, the menu
 * panel and the hidden apps view, and draws a dragged view over the scene.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("WrongCall")
public class SceneView extends FboViewGroup implements ItemClickListener {

	/** Touch host of the scene. */
	public TouchConsumer host;	
	/** The workspace holding the pages. */
	public Workspace contentView;
	private HideAppsView hideAppView;
	
	/** This widget is responsible for dispatching touch events to its children. */
	PanelBounds touchDispatcher;
	public FolderLayout scrollHandler;
	private SceneProvider sceneProvider;
	private DropHintPanel gestureListener;
	private BaseGLPanel menu;
	private PinchGestureDetector edgeDetector;
	



	/**
	 * Order matters: the dispatcher exists before anything registers with it, and host exists
	 * before createHideAppView adds a child host. new Handler() binds to the constructing thread's
	 * Looper and throws if that thread has none.
	 */
	public SceneView(Context pActivity) {
		host = new TouchConsumer(this);
		host.handler = new Handler();
		touchDispatcher = new PanelBounds(pActivity);
		touchDispatcher.setSizeProvider(new DimensionProvider(this));
		contentView = new Workspace(this);
		/** When a drop event is sent to SceneView,
		 * it should be dispatched to Workspace. */
		touchDispatcher.addDragSource((DragSource) contentView);
		touchDispatcher.addDropTarget((DropTarget) contentView);
		scrollHandler = new FolderLayout(this);
		/** register the dock as a drop target of the dispatcher. */
		touchDispatcher.addDropTarget(scrollHandler);
		gestureListener = DropHintPanel.create(this);
		touchDispatcher.addDropZone((DropZone) gestureListener);
		touchDispatcher.addDropTarget((DropTarget) gestureListener);
		// This scene's touch host adopts the workspace's touch layer (the page indicator) as a child.
		getHost().addChild(contentView.getPageIndicator().getHost());
		/** create menu panel. */
		menu = HideAppsIconFactory.create(this);
		edgeDetector = new PinchGestureDetector(new MenuActionCallback(this));
		createHideAppView();
	}

	/** Shows the hidden apps view unless the menu is showing. */
	public void openHideAppView() {
		if (canOpenHideAppView()) {
			HideAppsView view = getHideAppView();
			// Hidden apps are bound again on every open, so the view shows the current list.
			view.setHiddenItems(AppInfoManager.getInstance().getHiddenItems());
			view.show();
		}
	}

	/**
	 * Only a showing menu blocks opening; a null menu allows it.
	 */
	public boolean canOpenHideAppView() {
		boolean canOpen = true;
		if (menu != null && menu.isShowing()) {
			if (Logger.isEnabled()) {
				Logger.debug("now MenuView is show. so can't open hideAppView!");
			}
			canOpen = false;
		}
		return canOpen;
	}
	

	
	public void pauseContent() {
		if (contentView != null) {
			contentView.reloadScreens();
		}
	}

	public void resumeContent() {
		if (contentView != null) {
			 contentView.onResumeWorkspace();
		}
	}

	@Override
	public boolean isEventIn(float pX, float pY) {
		// The root takes events at any position.
		return true;
	}

	@Override
	public TouchGroup getHost() {
		return host;
	}

	@Override
	public boolean handleTouchEvent(TouchEvent pSceneTouchEvent) {
		return touchDispatcher.onTouchEvent(pSceneTouchEvent);
	}

	@Override
	public boolean handleInterceptTouchEvent(TouchEvent pSceneTouchEvent) {
		// The detector sees each event first; either one claiming it makes the scene intercept.
		boolean processed = edgeDetector.onTouchEvent(pSceneTouchEvent.getMotionEvent());
		// the dispatcher sees every event, also when the detector took it
		processed |= touchDispatcher.onInterceptTouchEvent(pSceneTouchEvent);
		return processed;
	}

	/**
	 * Get the touch dispatcher.
	 * 
	 * @return the touch dispatcher.
	 */
	public PanelBounds getTouchDispatcher() {
		return touchDispatcher;
	}

	public Workspace getContentView() {
		return contentView;
	}

	/**
	 * Obtain the registered listener.
	 * 
	 * @return the registered listener
	 */
	public DropHintPanel getGestureListener() {
		return gestureListener;
	}



	/**
	 * Nothing happens until the workspace is idle. The menu's current state decides the action: a
	 * showing menu is dismissed, a hidden one enters.
	 */
	public void toggleMenu(final boolean pOpen) {
		if (isContentReady() && menu != null) {
			if (menu.isShowing()) {
				menu.dismiss();
			} else {
				menu.startEnterAnimation();
			}
		}
	}

	private boolean isContentReady() {
		return contentView != null && contentView.isIdle();
	}



	public HideAppsView getHideAppView() {
		// A view detached from its parent is replaced, and each replacement registers another
		// child host with host.
		if (hideAppView == null || hideAppView.getParent() == null) {
			createHideAppView();
		}
		return hideAppView;
	}

	private void createHideAppView() {
		hideAppView = new HideAppsView(this);
		hideAppView.setVisible(false);
		hideAppView.layout(0, 0, Camera.screenWidth, Camera.screenHeight);
		/** bind host. */
		host.addChild(hideAppView.getHost());
	}
	

	/**
	 * Item click callback of the menu panels.
	 * 
	 * @param pThis
	 *            parent view group
	 * @param pTouchedItem
	 *            item view
	 * @param pIndex
	 *            the position of the item.
	 * @param pData
	 *            data bound to the item.
	 */
	@Override
	public void onItemClick(final FboViewGroup pThis, final GLBaseView pTouchedItem,
			final int pIndex, final Object pData) {
		// pData is cast to MenuItem for these sources, so they must bind MenuItem data.
		if (pThis instanceof BaseGLPanel || pThis instanceof ItemGridLayout) {
			/** show corresponding view based on user's choice. */
			dispatchMenuItem((MenuItem) pData);
		}
	}

	/**
	 * dispatch the menu button's show function.
	 * 
	 * @param item
	 *            menu button
	 */
	private void dispatchMenuItem(final MenuItem item) {
		final Activity activity = GlMatrixManager.activity;
		int type = item.getType();
		// Edit mode and share call animateOut themselves and return; every other type, unknown
		// ones included, falls through to the single animateOut at the end.
		if (type == MenuBuilder.ITEM_EDIT_MODE) {
			getContentView().prepareEditMode();
			menu.animateOut(false);
			return;
		} else if (type == MenuBuilder.ITEM_FEEDBACK) {
			PluginTransfer.FeedbackActivity_show(activity);
		} else if (type == MenuBuilder.ITEM_SHARE) {
			/** hide this pop-up menu . */
			menu.animateOut(false);
			/** snapshot the screen. */
			PluginTransfer.SharePictureActivity_shareScreenSnapshot(Launcher.class.cast(activity));
			return;
		} else if (type == MenuBuilder.ITEM_LAUNCHER_SETTINGS) {
			/** settings of the launcher itself. */
			final Intent settings = new Intent();
			settings.setClassName(activity,
					"com.norbelor.launcher.support.settings.WorkspaceSettingsActivity");
			settings.putExtra("extra_from", 1);
			PluginSettings.ActionUtils_startActivityForResultSafely(activity, settings, 24);
		} else if (type == MenuBuilder.ITEM_SETTINGS) {
			/** entrance of accessing the settings of system. */
			final Intent settings = new Intent(
					android.provider.Settings.ACTION_SETTINGS);
			// NEW_TASK starts system settings in its own task; RESET_TASK_IF_NEEDED resets an
			// existing settings task when it is brought forward.
			settings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK 
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			PluginSettings.ActionUtils_startActivitySafely(activity, settings);
		} else if (type == MenuBuilder.ITEM_WALLPAPER_THEME) {
			FolderDialog.show(activity, 1);
		} else if (type == MenuBuilder.ITEM_CLUB) {
			final Intent club = new Intent();
			club.setClassName(activity,
					"com.norbelor.launcher.support.ClubActivity");
			/** start the activity. */
			PluginSettings.ActionUtils_startActivitySafely(activity, club);
		} else if (type == MenuBuilder.ITEM_DONATE) {
			final Intent doante = new Intent();
			doante.setClassName(activity,
					"com.norbelor.launcher.support.DonateActivity");
			PluginSettings.ActionUtils_startActivitySafely(activity, doante);
		}

		/** Toggle the menu view to hide. */
		menu.animateOut(false);
	
	}

	/**
	 * Passes the given bounds on to the content view.
	 */
	public void layoutChildren(final int pLeft, final int pTop, final int pRight,
			final int pBottom) {
		contentView.onLayoutChanged(pLeft, pTop, pRight, pBottom);
	}

	/**
	 * Handles the back key.
	 * 
	 * @return if back button pressed is handled
	 */
	public boolean handleBackPress() {
		// Rendering is restarted first so a dismissal animation can be drawn. The menu, the hidden
		// apps view and the workspace get the key in that order; the first two report true.
		boolean handled = true;
		if (!GlMatrixManager.isRendering()) {
			GlMatrixManager.startRendering();
		}
		/** handle the menu view showing circumstance. */
		if (menu != null && menu.isShowing()) {
			menu.dismiss();
		} else if (hideAppView == null || !hideAppView.onBackPressed()) {
			handled = false;
		}
		if (!handled) {
			return contentView.onBackPressed();
		} else {
			return handled;
		}

	}

	/** dismiss menu panel with animation. */
	public void dismissMenu() {
		if (menu != null && menu.isShowing()) {
			menu.animateOut(false);
		}
	}


	public void setSceneProvider(final SceneProvider pProvider) {
		sceneProvider = pProvider;
	}
	public void clearSceneProvider() {
		// finish runs once; dropping the provider makes a repeated call do nothing.
		if (sceneProvider != null) {
			sceneProvider.finish();
			sceneProvider = null;
		}
	}
	@Override
	public void onDispatchFboDraw() {
		super.onDispatchFboDraw();
	}
	public void removeHideAppChildren(){
	    // Scans from the last child down to index 4 and removes only the topmost CardGroup; the
	    // first four children are never removed here.
	    for (int i = getChildCount() - 1; i > 3; i--) {
             if (getChildBufferViewAt(i) instanceof CardGroup) {
               removeChild(getChildBufferViewAt(i), true);
               break;
             }
        }
	}
	
    @Override
    public void onDraw() {
      // a scene provider with a dragged view draws that view over the scene
      if(sceneProvider != null && sceneProvider.getDragView() != null) {
        // In edit mode the scene is drawn scaled, and the dragged view is drawn after it at its
        // unscaled position.
        if(Workspace.editMode) {
          super.onDraw();
          final float scale = Workspace.editScale;
          GlMatrixManager.pushMatrix();
          GlMatrixManager.scale(scale, scale, 1.0f);
          final GLBaseView dragItemSprite = sceneProvider.getDragView();
          // Scaling by s after translating by p(1 - s) / s maps p back to p: with s 0.8 and p 400
          // the shift is 100, and 0.8 × 500 = 400.
          float curLeft = (dragItemSprite.getTranslateCanvasX() + dragItemSprite.getLeft()) * (1.0f - scale) / scale;
          float curTop = (dragItemSprite.getTranslateCanvasY() + dragItemSprite.getTop()) * (1.0f - scale) / scale;
          GlMatrixManager.translate(curLeft, curTop, 0f);
          ShaderManager.refreshCurrent();

          // Exceptions from drawing the dragged view are swallowed so endScaledDraw still runs.
          try {
            sceneProvider.drawDragView();
          } catch (Exception e) {}

          contentView.endScaledDraw();
        } else {
          final GLBaseView dragItemSprite = sceneProvider.getDragView();
          if (dragItemSprite instanceof BitmapSprite) {
            GLAnimation anim = ((BitmapSprite) dragItemSprite).getGLAnimationView();
            if(anim != null) {
                        int type = anim.getAnimationType();
                        // animation types 3 and 0 redraw the children with the dragged view hidden
                        if (type == 3
                                || type == 0) {
                          // The child list is walked under its own lock.
                          synchronized (mChildGLViews) {
                              for (int i = 0; i < mChildGLViews.size(); i++) {
                                  final GLBaseView item = (GLBaseView) mChildGLViews
                                          .get(i);
                                  if (item instanceof Workspace) {
                                      Workspace layout = (Workspace) item;
                                      layout.updateSceneTextures();
                                      // The dragged sprite is hidden while the workspace
                                      // refreshes, then shown again and drawn last, on top of
                                      // every child.
                                      dragItemSprite.setVisible(false);
                                      anim.onRelease();
                                      layout.refreshDisplay(true);
                                  } else if(item.isAllowDrawFromParent()){
                                      item.onDraw();
                                  }
                              }
                          }
                          dragItemSprite.setVisible(true);
                         dragItemSprite.drawBegin();
                         dragItemSprite.drawSelf();
                         dragItemSprite.drawEnd();
                        } else {
                         super.onDraw();
                         anim.onRelease();
                        }

            } else {
              // Without an animation the scene is drawn first, then the dragged view over it.
              super.onDraw();
              dragItemSprite.onDraw();
            }
          } else {
            super.onDraw();
            dragItemSprite.onDraw();
          }
        }
      } else {
        super.onDraw();
      }
      // The scene matrix is drawn only while the workspace is idle, after everything else.
      if(contentView.isIdle()) {
         contentView.drawSceneMatrix();
      }
  }
}
