/*
 * Runs a shatter effect over the current workspace page. The page is cut into tiles that each draw
 * a slice of the static wallpaper and swing in depth, and two bands above and below the grid fade
 * out. start resets the counters and posts RunStartTask through GlMatrixManager.runOnUiThread. Its
 * runStart builds the tiles and sets the running flag, and onRelease then draws everything once
 * per frame. onTileFinished counts finished tiles. When the count reaches the tile total, or
 * runStart finds no page or wallpaper, markReady arms a short countdown in onRelease that ends the
 * animation and frees the tiles.
 */
package com.norbelor.scene3d.anim.shatter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.Log;

import com.c.a.animation.GLAnimation;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.engine.core.loader.TextureLoader;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.scene3d.render.AbstractRenderer;
import com.gl.NinePatchTexture;
import com.gl.engine.view.GLBaseView;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.ColorMesh;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.ItemInfo;
import com.norbelor.scene3d.appinfo.GlAppInfo;
import com.norbelor.scene3d.ui.CellLayout;
import com.norbelor.scene3d.ui.FolderLayout;
import com.norbelor.scene3d.ui.Workspace;
import com.norbelor.scene3d.wallpaper.render.StaticWallpaperRenderer;

import java.util.ArrayList;
import java.util.Random;

@SuppressLint("NewApi")
public class ShatterAnimation extends GLAnimation {

	/**
	 * Built in the constructor with this animation as owner; its onAnimationEnd calls markReady.
	 */
	final Animator.AnimatorListener listener;
	private ValueAnimator tween;

	/**
	 * Raw list of ShatterTile, replaced on each runStart and emptied by clearTiles; its size is
	 * the target that finishedCount must reach.
	 */
	private ArrayList tiles;
	private ColorMesh shadowView;
	
	/**
	 * Counts onTileFinished calls since the last runStart.
	 */
	private int finishedCount;
	/**
	 * Set by markReady; while it is true, onRelease counts delayFrames toward ending the
	 * animation.
	 */
	private boolean started;
	/**
	 * Frames drawn since start or setValues, capped at 10; the page indicator is drawn only once
	 * the cap is reached.
	 */
	private int settleFrames;
	
	/**
	 * Calls counted after markReady; the animation ends on the sixth onRelease call after it.
	 */
	private int delayFrames;

	/**
	 * duration and delay go straight to GLAnimation; only the listener is set up here.
	 */
	public ShatterAnimation(int duration, int delay) {
		super(duration, delay);
		listener = new ShatterListener(this);
	}

	@Override
	public void onInit() {
	}

	@Override
	@SuppressLint("WrongCall")
	public void onRelease() {
		// Called once per frame. While running it draws the black shadow mesh, then every tile,
		// and, after ten settling frames, the page indicator; then it handles the end countdown.
		// Nothing happens without a bound view.
		if (boundView != null) {
			if (isRunning()) {
				shadowView.onDraw();
				for (int i = 0; i < tiles.size(); i++) {
					((ShatterTile) tiles.get(i)).draw();
				}
				
				// start and setValues reset settleFrames to 0, so the indicator comes back ten
				// frames later.
				if (settleFrames < 10)
					settleFrames++;
				else
					AppState.sceneRenderer.getSceneLayout().getContentView().getPageIndicator().onDraw();
			}
			
			// Checked even when not running, so a markReady from runStart's early return still
			// counts down; endAnimation checks isRunning and does nothing on later calls.
			if (started) {
				if (++delayFrames > 5) {
					endAnimation();
					clearTiles();
					settleFrames = 0;
				}
			}
		}
	}

	@Override
	public void stop() {
		// Does nothing unless running, so a repeated stop, or a stop before runStart, leaves the
		// tween alone.
		if (isRunning()) {
			super.stop();

			if (tween != null) {
				tween.cancel();
				tween = null;
			}
		}
	}

	/**
	 * Clears the running flag before asking the host, if there is one, to stop this animation by
	 * id; the isRunning guard makes it act once per run.
	 */
	private void endAnimation() {
		if (isRunning()) {
			setRunning(false);
			if (boundView != null && boundView.hasAnimationHostProvider())
				boundView.getAnimationHostProvider().stopAnimation(getAnimationId());
		}
	}

	/**
	 * Also restarts delayFrames, so the six-call countdown starts from this moment even if
	 * markReady is called again.
	 */
	final void markReady() {
		started = true;
		delayFrames = 0;
	}

	/**
	 * synchronized so the increment and comparison happen together; the test is equality, so calls
	 * past tiles.size() do not mark ready again.
	 */
	final synchronized void onTileFinished() {
		finishedCount++;

		if (finishedCount == tiles.size()) {
			markReady();
		}
	}

	@Override
	public void setValues(float... params) {
		// Ignores params; it only restarts the settle count that holds back the page indicator.
		settleFrames = 0;
	}

	@Override
	public void start() {
		// Requires a bound view. The counters and the started flag are reset before RunStartTask
		// is posted, so a countdown left from the previous run cannot end the new one.
		if (boundView != null) {
			if (tween != null) {
				tween.cancel();
				tween = null;
			}

			settleFrames = 0;
			delayFrames = 0;
			started = false;
			GlMatrixManager.runOnUiThread(new RunStartTask(this));
		}
	}

	void runStart(boolean runOnUi) {
		Log.d("GLXXXXXXX", "*** runStart run " + runOnUi);
		// Reset here, together with the new tile list built below.
		finishedCount = 0;

		Workspace workspace = AppState.sceneRenderer.getSceneLayout().getContentView();
		// Tiles sample the wallpaper texture, so only a StaticWallpaperRenderer scene works; any
		// other renderer leaves wallpaper null.
		AbstractRenderer sceneRenderer = workspace.getSceneView();
		StaticWallpaperRenderer wallpaper = null;
		if (sceneRenderer != null && sceneRenderer instanceof StaticWallpaperRenderer)
			wallpaper = (StaticWallpaperRenderer) sceneRenderer;

		int currIndex = workspace.getCurrentIndex();
		// -1 means no current page, so getSafeIndex supplies one.
		if (currIndex == -1)
			currIndex = workspace.getSafeIndex();
		CellLayout layout = workspace.getPageAt(currIndex);

		// With no page or wallpaper, building is skipped and the end countdown starts at once;
		// running is never set, so onRelease draws nothing and endAnimation has nothing to stop.
		if (layout == null || wallpaper == null) {
			markReady();
			return;
		}

		// Loaded once and kept until releaseView; it must exist before any shadowed tile is made,
		// because setBounds retains it.
		if (shadowTexture == null) 
			shadowTexture = TextureLoader.loadIndexedTexture("icon_shadow_1", 0);

		// Destroys the previous run's tile sprites before the list is replaced.
		clearTiles();
		tiles = new ArrayList();

		ArrayList views = layout.mChildGLViews;
		int wallId = wallpaper.getTextureId();
		// Horizontal texture offset for this page's position across the wallpaper, passed as
		// offsetX to every tile.
		float startVal = wallpaper.getOffsetRatio(layout.getScreenIndex(), workspace.getPageCount());
		float srcWidth = wallpaper.getWallpaperWidth();
		float srcHeight = wallpaper.getWallpaperHeight();

		ShatterTile tile;
		float ratio;
		ItemInfo info;
		Random random = new Random();
		for (GLBaseView view : (ArrayList<GLBaseView>) views) {
			Object obj = view.getTag();
			if (obj instanceof GlAppInfo) {
				info = ((GlAppInfo) obj).getItemInfo();

				tile = new ShatterTile(this);
				tiles.add(tile);

				tile.contentView = view;
				// The seed mixes the time with the cell position; cell (2,1) multiplies the time
				// by 2*4+1+1 = 10.
				random.setSeed(System.currentTimeMillis() * ((info.cellX * 4) + info.cellY + 1));
				// ratio lies in [0, 0.05*max(cellX, cellY)). For cell (3,1), nextFloat 0.5 gives
				// 0.075, so the delay is 115 ms in the first branch and 75 ms in the second;
				// farther cells swing deeper and start later.
				ratio = Math.max(info.cellX, info.cellY) * 0.05f * random.nextFloat();

				// Single cells whose coordinates differ in parity form one checkerboard colour: no
				// shadow, depth from -0.1-ratio to 0.1, plus an extra 40 ms delay. Same-parity
				// cells and every multi-cell item get a shadow and go from 0.1+ratio to -0.1.
				if (info.spanX == 1 && info.spanY == 1 && !sameParity(info.cellX, info.cellY)) {
					tile.setSourceRect(info.cellX, info.cellY, info.spanX, info.spanY, false);
					tile.setTexCoords(wallId, startVal, 0, srcWidth, srcHeight);
					tile.animateDepth(-0.1f - ratio, 0.1f, 300, 40 + (int) (1000 * ratio));
				} else {
					tile.setSourceRect(info.cellX, info.cellY, info.spanX, info.spanY, true);
					tile.setTexCoords(wallId, startVal, 0, srcWidth, srcHeight);
					tile.animateDepth(0.1f + ratio, -0.1f, 300, 0 + (int) (1000 * ratio));
				}
			}
		}

		// Empty cells get the same checkerboard tiles with no content view; their seed uses only
		// the column, as cellX*4+1.
		int[][] emptyCells = layout.findEmptyCells();
		if (emptyCells != null) {
			for (int i = 0; i < emptyCells.length; i++) {
				tile = new ShatterTile(this);
				tiles.add(tile);

				random.setSeed(System.currentTimeMillis() * ((emptyCells[i][0] * 4) + 1));
				ratio = Math.max(emptyCells[i][0], emptyCells[i][1]) * 0.05f * random.nextFloat();

				if (!sameParity(emptyCells[i][0], emptyCells[i][1])) {
					tile.setSourceRect(emptyCells[i][0], emptyCells[i][1], 1, 1, false);
					tile.setTexCoords(wallId, startVal, 0, srcWidth, srcHeight);
					tile.animateDepth(-0.1f - ratio, 0.1f, 300, 40 + (int) (1000 * ratio));
				} else {
					tile.setSourceRect(emptyCells[i][0], emptyCells[i][1], 1, 1, true);
					tile.setTexCoords(wallId, startVal, 0, srcWidth, srcHeight);
					tile.animateDepth(0.1f + ratio, -0.1f, 300, 0 + (int) (1000 * ratio));
				}
			}
		}

		int cellCountY = com.norbelor.scene3d.ui.text.CellLayout.DEFAULT.getCountY();

		// Top band: full width from y 0 down to the top of cell (0,0), fading after a 300 ms delay
		// with no depth motion.
		tile = new ShatterTile(this);
		tiles.add(tile);
		RectF cellRect = com.norbelor.scene3d.ui.text.CellLayout.DEFAULT.getCellRect(0, 0, 1, 1);
		tile.setBounds(new RectF(0, 0, Camera.screenWidth, cellRect.top), false);
		tile.setTexCoords(wallId, startVal, 0, srcWidth, srcHeight);
		tile.startFade(300);

		FolderLayout fl = AppState.sceneRenderer.getSceneLayout().scrollHandler;
		// Bottom band: it runs from the top of the row at index getCountY() down to
		// Camera.maxSize. It carries the scrollHandler FolderLayout as its content view, so that
		// layout is drawn with the band.
		tile = new ShatterTile(this);
		tiles.add(tile);
		tile.contentView = fl;
		cellRect = com.norbelor.scene3d.ui.text.CellLayout.DEFAULT.getCellRect(0, cellCountY, 1, 1);
		tile.setBounds(new RectF(0, cellRect.top, Camera.screenWidth, Camera.maxSize), false);
		tile.setTexCoords(wallId, startVal, 0, srcWidth, srcHeight);
		tile.startFade(300);

		// Set last, so onRelease starts drawing only after every tile has its bounds and texture
		// coordinates.
		setRunning(true);
	}

	/**
	 * True when x and y are both even or both odd: (2,4) and (1,3) give true, (1,2) gives false.
	 */
	private boolean sameParity(int x, int y) {
		boolean b1 = x % 2 == 0;
		boolean b2 = y % 2 == 0;
		return b1 && b2 || !b1 && !b2;
	}

	/**
	 * Each tile's sprite is destroyed; the list object is kept but emptied, so tiles.size()
	 * becomes 0.
	 */
	private void clearTiles() {
		if (tiles != null) {
			ShatterTile tile;
			for (int i = 0; i < tiles.size(); i++) {
				tile = (ShatterTile) tiles.get(i);
				tile.releaseSprite();
			}
			tiles.clear();
		}
	}

	@Override
	public void onBind(BitmapSprite view) {
		bind(view);

		recordPosition();

		shadowView = new ColorMesh();
		shadowView.layoutColors(-10f, -10f, Camera.screenWidth + 20, Camera.screenHeight / 2 + 20, new int[] { Color.BLACK, Color.BLACK });
	}

	@Override
	public void applyValues(float... params) {
	}

	/**
	 * Shared by all shadowed tiles, each of which retains it; released here in releaseView.
	 */
	NinePatchTexture shadowTexture;
	
	@Override
	public void releaseView() {
		super.releaseView();
		// Tile sprites are destroyed before the shared shadow texture is released.
		clearTiles();
		if (shadowView != null) {
			shadowView.onDestroy();
			shadowView = null;
		}
		if (shadowTexture != null) {
			shadowTexture.release();
			shadowTexture = null;
		}
	}
}
