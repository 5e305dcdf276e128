/*
 * Draws an animated page turn between workspace pages in OpenGL, layering wallpaper strips under
 * the contents of up to three offscreen-rendered pages. onEvent supplies the backward, resting and
 * forward pages, applyValues maps a horizontal drag to a rotation angle, and onNotify either snaps
 * back or completes the turn through chained animators. Those animators write angle, scale and
 * shadowAlpha into package fields through small listener classes, and onRelease reads them every
 * frame to draw. After the final settle animation, onRelease counts frames, then calls stop and
 * tells the scene view which page it settled on.
 */
package com.norbelor.scene3d.animation2;

import android.annotation.SuppressLint;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.animator.TimedAnimator;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.scene3d.render.AbstractRenderer;
import com.bravotix.ShaderManager;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.MeshSprite;
import com.c.a.f.shape.RectShape;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.ui.CellLayout;
import com.norbelor.scene3d.ui.FolderLayout;
import com.norbelor.scene3d.ui.Workspace;
import com.norbelor.scene3d.utils.BuildInfo;
import com.norbelor.scene3d.wallpaper.render.StaticWallpaperRenderer;

@SuppressLint("WrongCall")
public class PageFlip extends GLAnimation {

	/**
	 * Set by onEvent with no arguments: true when the bound view is not a CellLayout, which
	 * suppresses the black backdrop.
	 */
	private boolean hideShadow;

	/**
	 * Opaque black rectangle drawn behind the pages on each running frame.
	 */
	private RectShape shadowQuad;

	private FboViewGroup restingPage; // static unflipped page

	private FboViewGroup backwardPage;

	private FboViewGroup forwardPage;

	private FboViewGroup currentPage;

	private boolean hasStarted;

	private boolean isPaused;

	private boolean useSoftwareRender;

	/**
	 * True from startSettledCount until onRelease's countdown finishes; switches onRelease from
	 * two-page drawing to drawing currentPage alone.
	 */
	boolean isSettled;

	/**
	 * onRelease stops the flip once this passes 20, and onNotify(100) adds 2 to get there sooner.
	 */
	int settledFrames;

	/**
	 * 0 means no flip, 1 means forward, -1 backward
	 */
	int direction = 0;

	/**
	 * Start delay passed to the turn animator; every assignment here sets it to 0.
	 */
	private int turnOffset = 0;

	/**
	 * Rotation in degrees about the y axis; applyValues keeps it within -180..180, while turn
	 * animations carry it as far as ±195.
	 */
	float angle = 0;

	/**
	 * Uniform scale for drawn pages; it must be exactly 1 before the settle countdown advances.
	 */
	float scale = 1;

	/**
	 * Used by drawFlippingPage as a z offset; it rises to 0.05 on fade-in and falls to 0 as a turn
	 * completes.
	 */
	float shadowAlpha;

	MeshSprite overlay;

	private MeshSprite backEffect;

	private int lastTurnFrame, lastFadeFrame, lastStep;

	/**
	 * Counts the first 10 running frames, during which onRelease keeps switching off the parent's
	 * own drawing.
	 */
	private int frameCounter;

	private AccelerateDecelerateInterpolator interpolator;

	/**
	 * Each field holds at most one animator; starting a new one replaces the reference, and the
	 * end listeners set it to null.
	 */
	TimedAnimator angleAnimation, fadeAnimation;

	/**
	 * Set when onNotify starts a turn; it blocks further turns and page updates in onEvent until
	 * start or stop clears it.
	 */
	private boolean isTurning;

	private int rightHits = 0;

	private int leftHits = 0;

	private int forwardHits = 0;

	private PageMesh pageMesh;

	private Workspace workspace;

	private FolderLayout parentView;

	/**
	 * Minimum |angle| before the incoming page is drawn while dragging, unless it is already
	 * currentPage.
	 */
	private float dragThreshold = 65f;

	public PageFlip(int id, int type) {
		super(id, type);

		interpolator = new AccelerateDecelerateInterpolator();
	}

	@Override
	public void onInit() {
		clearLayers();
		this.shadowQuad = new RectShape();
		shadowQuad.setColorARGB(0xFF000000);
		shadowQuad.setDrawMode(1);
		shadowQuad.layout(-10, -10, Camera.screenWidth + 20,
				Camera.screenHeight + 20);

		pageMesh = new PageMesh(this);
		float l = Camera.toGlX(0);
		float t = Camera.toGlY(0);
		float w = Camera.pixelsToGl(Camera.screenWidth);
		float h = Camera.pixelsToGl(Camera.screenHeight);

		// The page slab spans the whole screen in GL units, with its front at z 0 and its back
		// 0.05 behind.
		pageMesh.buildGeometry(l, t, 0, w, h, 0.05f);
	}

	private void clearLayers() {
	}

	@Override
	public void onRelease() {
		// When not running, draw the ordinary scene once (scene view, current page, parent and
		// indicator) and skip the flip.
		if (!isRunning()) {
			try {
				AbstractRenderer sceneView = workspace.getSceneView();
				sceneView.onDraw();
				workspace.getCurrentPage().drawSelf();
				this.parentView.drawSelf();
				workspace.getPageIndicator().drawSelf();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}

		if (this.frameCounter < 10) {
			this.frameCounter++;
			if (parentView != null && parentView.isAllowDrawFromParent()) {
				parentView.setIsAllowDrawFromParent(false);
			}
		}
		// The returned values are discarded; the calls are made each frame for their effect on the
		// animators and their listeners.
		if (this.angleAnimation != null) {
			angleAnimation.getValue();
		}
		if (fadeAnimation != null) {
			fadeAnimation.getValue();
		}

		if (shadowQuad != null && !hideShadow) {
			this.shadowQuad.onDraw();
		}

		// Read once, so the drawing branch and the countdown below agree for this frame.
		boolean settled = isSettled;
		try {
			AbstractRenderer sceneView = workspace.getSceneView();
			StaticWallpaperRenderer wallpaperLayer = null;
			// Wallpaper textures are drawn only for a StaticWallpaperRenderer scene view;
			// otherwise wallpaperLayer stays null and the texture calls are skipped.
			if (sceneView != null && sceneView instanceof StaticWallpaperRenderer) {
				wallpaperLayer = (StaticWallpaperRenderer) sceneView;
			}
			if (settled) {
				// Settled on another page: it is rotated by angle ± 180, so a turn that ended at
				// 180 is rotated by 360 and faces forward again.
				if (currentPage != restingPage) {
					GlMatrixManager.pushMatrix();

					if (scale != 1) {
						GlMatrixManager.scale(scale, scale, scale);
					}

					if (angle != 0 || Math.abs(angle) != 180f) {
						GlMatrixManager.rotate(
								angle > 0 ? angle + 180f : angle - 180f, 0, -1,
								0);
					}

					ShaderManager.refreshCurrent();

					if (wallpaperLayer != null)

						applyPageTexture(wallpaperLayer, currentPage);

					workspace.getPageIndicator().drawSelf();

					// push current page to the back
					if (scale != 1) {
						// At scale 0.8 this moves the page back by 0.06 units.
						GlMatrixManager.translate(0, 0, (1 - scale) * 0.3f);

						ShaderManager.refreshCurrent();

					}

					currentPage.drawSelf();
					this.parentView.drawSelf();

					GlMatrixManager.popMatrix();

					ShaderManager.refreshCurrent();

				} else {
					// Settled back on the resting page: it is drawn unrotated, pushed back only
					// while scale differs from 1.
					if (wallpaperLayer != null) {
						applyPageTexture(wallpaperLayer, currentPage);

					}

					if (scale != 1) {
						GlMatrixManager.pushMatrix();

						// push current page to the back
						GlMatrixManager.translate(0, 0, (1 - scale) * 0.3f);

						ShaderManager.refreshCurrent();

					}

					currentPage.drawSelf();

					workspace.getPageIndicator().onDraw();
					this.parentView.onDraw();

					if (scale != 1) {

						GlMatrixManager.popMatrix();
						ShaderManager.refreshCurrent();

					}

				}
			} else {
				// Draw order follows the angle: up to 90 degrees the flipping page goes first and
				// the resting page over it; beyond 90 the order flips.
				if (Math.abs(angle) <= 90) {
					drawFlippingPage(wallpaperLayer);
					drawRightPage(wallpaperLayer);
				} else {
					drawRightPage(wallpaperLayer);
					drawFlippingPage(wallpaperLayer);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The countdown advances only after the fade has ended and scale is exactly 1; past 20
		// such frames it stops and reports the settled page.
		if (settled) {
			if (fadeAnimation == null && scale == 1) {
				if (++settledFrames > 20) {
					isSettled = false;
					this.stop();

					AbstractRenderer sceneView = workspace.getSceneView();
					if (sceneView != null) {
						sceneView.settleOnPage(workspace.getSafeIndex(),
								workspace.getCurrentIndex());
					}
				}
			}
		}
	}

	/**
	 * Draws the resting page rotated by angle, under the same scale and z push as the flipping
	 * page; it is hidden beyond 120 degrees and gets the side faces only up to 90.
	 */
	private void drawRightPage(StaticWallpaperRenderer world) {

		if (Math.abs(angle) > 120 || restingPage == null) {
			return;
		}

		GlMatrixManager.pushMatrix();

		if (scale != 1) {
			GlMatrixManager.scale(scale, scale, scale);
		}

		if (angle != 0) {
			GlMatrixManager.rotate(angle, 0, -1, 0);
		}

		ShaderManager.refreshCurrent();

		if (world != null) {

			if (Math.abs(angle) <= 90) {
				applyShadowTexture(world);
			}

			applyPageTexture(world, restingPage);

		}

		workspace.getPageIndicator().drawSelf();

		GlMatrixManager.translate(0, 0, (1 - scale) * 0.3f);

		ShaderManager.refreshCurrent();

		this.restingPage.drawSelf();
		this.parentView.drawSelf();

		GlMatrixManager.popMatrix();

		ShaderManager.refreshCurrent();
	}

	/**
	 * Draws the incoming page (backwardPage for direction -1, forwardPage for 1) rotated by angle
	 * ± 180, so angle -40 rotates it by -220. It appears only once |angle| reaches dragThreshold
	 * or when it is already currentPage.
	 */
	private void drawFlippingPage(StaticWallpaperRenderer wallpaperLayer) {
		if (direction == -1 && backwardPage != null) {
			float innerAngle = Math.abs(angle);
			if (currentPage != null && currentPage == backwardPage
					|| innerAngle >= dragThreshold) {
				GlMatrixManager.pushMatrix();
				GlMatrixManager.translate(0, 0, -shadowAlpha);

				if (scale != 1) {
					GlMatrixManager.scale(scale, scale, scale);
				}

				if (angle != 0 || Math.abs(angle) != 180f) {
					GlMatrixManager.rotate(
							angle > 0 ? angle + 180f : angle - 180f, 0, -1, 0);
				}

				ShaderManager.refreshCurrent();

				if (wallpaperLayer != null) {
					// Past 90 degrees the side faces are drawn on this page rather than on the
					// resting page, which draws them only up to 90.
					if (innerAngle > 90) {
						applyShadowTexture(wallpaperLayer);
					}
					if (backwardPage != null) {
						applyPageTexture(wallpaperLayer, backwardPage);
					}
				}
				workspace.getPageIndicator().drawSelf();

				if (scale != 1) {
					GlMatrixManager.translate(0, 0, (1 - scale) * 0.3f);
					ShaderManager.refreshCurrent();
				}
				backwardPage.drawSelf();
				this.parentView.drawSelf();

				GlMatrixManager.popMatrix();
				ShaderManager.refreshCurrent();
			}
		} else if (direction == 1 && forwardPage != null) {
			float innerAngle = Math.abs(angle);
			if (currentPage != null && currentPage == forwardPage
					|| innerAngle >= dragThreshold) {
				GlMatrixManager.pushMatrix();
				GlMatrixManager.translate(0, 0, -shadowAlpha);

				if (scale != 1) {
					GlMatrixManager.scale(scale, scale, scale);
				}

				if (angle != 0 || Math.abs(angle) != 180f) {
					GlMatrixManager.rotate(
							angle > 0 ? angle + 180f : angle - 180f, 0, -1, 0);
				}

				ShaderManager.refreshCurrent();

				if (wallpaperLayer != null) {
					if (innerAngle > 90) {
						applyShadowTexture(wallpaperLayer);
					}
					if (forwardPage != null) {
						applyPageTexture(wallpaperLayer, forwardPage);
					}

				}
				workspace.getPageIndicator().drawSelf();

				if (scale != 1) {
					GlMatrixManager.translate(0, 0, (1 - scale) * 0.3f);

					ShaderManager.refreshCurrent();
				}

				forwardPage.drawSelf();

				this.parentView.drawSelf();

				GlMatrixManager.popMatrix();

				ShaderManager.refreshCurrent();
			}
		}

	}

	/**
	 * Points the front face at this page's slice of the wallpaper: u runs from offX to offX plus
	 * the scale ratio on both rows, so ratio 0.25 at offset 0.5 shows 0.5–0.75. The group must be
	 * a CellLayout; any exception, a failed cast included, is printed and the face is skipped.
	 */
	private void applyPageTexture(StaticWallpaperRenderer world, FboViewGroup group) {

		try {
			int curIndex = this.workspace.getCurrentIndex();
			float offX = world.getOffsetRatio(
					((CellLayout) group).getScreenIndex(), curIndex);

			float texCoord = world.getScaleRatio();

			// Even indices are u for top-left, top-right, bottom-left and bottom-right; the v
			// values stay at 0 and 1.
			pageMesh.texCoords[0] = offX;
			pageMesh.texCoords[2] = offX + texCoord;
			pageMesh.texCoords[4] = pageMesh.texCoords[0];
			pageMesh.texCoords[6] = pageMesh.texCoords[2];

			pageMesh.updateTextCoordBuffer(pageMesh.texCoords);

			pageMesh.drawTexturedFace(0, world.getTextureId());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Maps a 0.1-wide wallpaper strip onto both side faces and slides it with the angle: offX =
	 * 0.9 * |angle| / 160, so 80 degrees gives 0.45–0.55 and 160 gives 0.9–1.0. It shares
	 * texCoords with applyPageTexture, and each sets all four u values before drawing.
	 */
	private void applyShadowTexture(StaticWallpaperRenderer world) {

		float offX = (1.0f - 0.1f) * Math.abs(angle) / 160.0f;
		pageMesh.texCoords[0] = offX;
		pageMesh.texCoords[2] = offX + 0.1f;
		pageMesh.texCoords[4] = pageMesh.texCoords[0];
		pageMesh.texCoords[6] = pageMesh.texCoords[2];

		pageMesh.updateTextCoordBuffer(pageMesh.texCoords);

		pageMesh.drawTexturedFace(2, world.getTextureId());
		pageMesh.drawTexturedFace(3, world.getTextureId());

	}

	/**
	 * values[1] is a signed drag distance in pixels whose sign sets direction. With width 1080 and
	 * a 540 drag, angle = 1.1 * 0.5 * 160 = 88; with no page that way the drag is damped by 1.5 *
	 * (1 - 0.5) = 0.75, giving 66.
	 */
	@Override
	public void applyValues(float... values) {
		// Skipped when not running, with fewer than two values, or for a zero distance, so
		// direction never becomes 0 here.
		if (!isRunning() || values == null || values.length < 2
				|| values[1] == 0) {
			return;
		}
		int oldDirection = this.direction;

		this.direction = values[1] > 0 ? 1 : -1;

		if (oldDirection != this.direction) {
			onDirectionChanged();
		}

		float newAngle = 1.1f * values[1] / Camera.screenWidth;
		// damp the drag when there is no page to turn to
		if (this.direction == 1 && forwardPage == null
				|| this.direction == -1 && backwardPage == null) {
			newAngle *= (1.5f * (1 - Math.abs(values[1]) / Camera.screenWidth));
		}
		newAngle *= 160f;
		// Undamped, one full screen width gives 176, so the clamp applies only beyond about 1.02
		// widths.
		if (newAngle > 180) {
			newAngle = 180;

		} else if (newAngle < -180) {
			newAngle = -180;
		}
		this.angle = newAngle;
	}

	/**
	 * Takes backward page, resting page, forward page and an optional Integer direction; each page
	 * slot replaces the stored page only when it holds an FboViewGroup. A non-null array must have
	 * at least three elements, and a null one refreshes hideShadow.
	 */
	@Override
	public void onEvent(Object... input) {

		if (isTurning) {
			return;
		}
		if (input != null) {
			if (input[0] != null && input[0] instanceof FboViewGroup) {
				backwardPage = (FboViewGroup) input[0];
				leftHits++;
			}

			if (input[1] != null && input[1] instanceof FboViewGroup) {
				restingPage = (FboViewGroup) input[1];
				rightHits++;
			}

			if (input[2] != null && input[2] instanceof FboViewGroup) {
				forwardPage = (FboViewGroup) input[2];
				forwardHits++;
			}

			int directionI;
			if (input.length > 3 && input[3] != null) {
				// The fourth element must be an Integer; a zero leaves direction as it was.
				directionI = (Integer) input[3];
				if (directionI != 0) {
					direction = directionI;
					onDirectionChanged();
				}
			}
			turnOffset = 0;

			if (parentView != null && parentView.isAllowDrawFromParent()) {
				parentView.setIsAllowDrawFromParent(false);
			}
		} else {
			hideShadow = !(boundView instanceof CellLayout );

			useSoftwareRender = BuildInfo.isSamsungI9300();

		}

	}

	/**
	 * Resets to an unturned state: it zeroes angle, direction, counters and flags, cancels both
	 * animators and clears currentPage; the parent view and workspace are fetched once from
	 * AppState.sceneRenderer and then kept.
	 */
	@Override
	public void setValues(float... values) {

		this.direction = 0;
		this.turnOffset = 0;
		this.settledFrames = 0;
		this.isSettled = false;
		this.lastTurnFrame = 0;
		this.lastFadeFrame = 0;
		this.lastStep = 0;

		this.hasStarted = false;
		this.isPaused = false;

		this.rightHits = 1;
		this.leftHits = 0;
		this.forwardHits = 0;

		this.settledFrames = 0;

		this.baseAngle = 0;
		if (angleAnimation != null) {
			angleAnimation.cancel();
			angleAnimation = null;
		}

		if (fadeAnimation != null) {
			fadeAnimation.cancel();
			fadeAnimation = null;
		}
		this.angle = baseAngle;
		currentPage = null;

		if ( parentView == null) {
			parentView = AppState.sceneRenderer.getSceneLayout().scrollHandler;
		}

		if (workspace == null) {
			workspace = AppState.sceneRenderer.getSceneLayout().getContentView();
		}

		if (parentView != null && parentView.isAllowDrawFromParent()) {
			parentView.setIsAllowDrawFromParent(false);
		}

	}

	private void onDirectionChanged() {
	}

	/**
	 * A second start while running does nothing; otherwise the angle animator is dropped, the
	 * overlay hidden, and scale faded in from 0.95 to 0.8 over 250.
	 */
	@Override
	public void start() {
		if (isRunning()) {
			return;
		}

		super.start();
		this.isTurning = false;

		if (this.angleAnimation != null) {
			this.angleAnimation.cancel();
			this.angleAnimation = null;
		}
		if (overlay != null) {
			overlay.setAlpha(0);
		}
		frameCounter = 0;
		// animateFadeIn reads scale as its start value, so it must be set before the call.
		this.scale = 0.95f;
		this.shadowAlpha = 0;

		animateFadeIn(250, scale, 0.8f);
	}

	/**
	 * Runs from 0 to 1; FadeInUpdater interpolates scale and FadeInEndListener clears the field on
	 * end.
	 */
	private void animateFadeIn(int duration, float scaleStart, float scaleEnd) {
		TimedAnimator fadeAnimation = TimedAnimator.ofRange(0, 1);
		fadeAnimation.setDuration(duration);
		fadeAnimation
				.setUpdateListener(new FadeInUpdater(this, scaleStart, scaleEnd));
		fadeAnimation.addListener(new FadeInEndListener(this));
		fadeAnimation.start();
		this.fadeAnimation = fadeAnimation;
	}

	/**
	 * Runs from 1 to 0; FadeOutUpdater moves scale from scaleStart to scaleEnd and fades the
	 * overlay.
	 */
	private void animateFadeOut(int duration, float scaleStart, float scaleEnd) {
		TimedAnimator fadeAnimation = TimedAnimator.ofRange(1, 0);
		fadeAnimation.setDuration(duration);
		fadeAnimation
				.setUpdateListener(new FadeOutUpdater(this, scaleStart, scaleEnd));
		fadeAnimation.addListener(new FadeOutEndListener(this));
		fadeAnimation.start();
		this.fadeAnimation = fadeAnimation;
	}

	/**
	 * When it ends, startSettledCount starts the frame count toward stop.
	 */
	void animateAngle(float start, float end, int duration) {
		// Uses the shared accelerate-decelerate interpolator, with AngleUpdater writing each value
		// into angle.
		TimedAnimator settleAnimation = TimedAnimator.ofRange(start, end);
		settleAnimation.setDuration(duration);
		settleAnimation.setInterpolator(interpolator);
		settleAnimation.setUpdateListener(new AngleUpdater(this));
		settleAnimation.addListener(new TurnDoneListener(this));
		settleAnimation.start();

		angleAnimation = settleAnimation;
	}

	@Override
	public void onBind(BitmapSprite view) {
		super.bind(view);
	}

	/**
	 * 100 speeds up the end of the flip, 0 snaps the page back, 1 or more
	 * turns it over.
	 */
	@Override
	public void onNotify(int message) {

		// This can arrive during a turn; it only shortens the settle countdown, which still needs
		// scale 1 and no fade.
		if (message == 100) {
			settledFrames += 2;
		} else if (message >= 0 && !isTurning) {
			isTurning = true;

			float finalAngle = 0;
			int duration = 300;
			if (message == 0) {
				if (angle != 0) {
					// Overshoots 15 degrees to the opposite side, so from -40 the page swings to
					// 15; SnapEndListener then eases it back to 0.
					finalAngle = angle < 0 ? 15 : -15;
				}
				currentPage = this.restingPage;

			} else if (message >= 1) {
				// Overshoots a full turn by 15 degrees; SnapEndListener then eases it back to
				// ±180.
				finalAngle = direction > 0 ? 195f : -195f;
				duration = 450;
				currentPage = direction > 0 ? forwardPage : backwardPage;
			}

			this.animateTurn(finalAngle, turnOffset, duration, message);
		}
	}

	private float baseAngle = 0;

	/**
	 * Replaces any angle animator with a 0-to-1 animator that TurnUpdater maps to initialAngle + t
	 * * (target - initialAngle), so 60 to 195 at t 0.5 gives 127.5. SnapEndListener chains the
	 * settle, and a fade-out 150 longer returns scale to 1.
	 */
	private void animateTurn(final float angle, int startDelay, int duration, int side) {
		if (this.angleAnimation != null) {
			this.angleAnimation.cancel();
			this.angleAnimation = null;
		}

		// The parameter shadows the field, so the current angle is read through this.angle.
		float initialAngle = this.angle;
		TimedAnimator turnAnimation = TimedAnimator.ofRange(0, 1);
		turnAnimation.setDuration(duration);
		turnAnimation.setInterpolator(interpolator);
		turnAnimation.setStartDelay(startDelay);
		turnAnimation.setUpdateListener(new TurnUpdater(this, initialAngle, angle
				- initialAngle));
		turnAnimation.addListener(new SnapEndListener(this, side));
		turnAnimation.start();
		this.angleAnimation = turnAnimation;

		animateFadeOut(duration + 150, scale, 1f);

	}

	/**
	 * Called by TurnDoneListener when the final settle ends; it switches onRelease to settled
	 * drawing and restarts the frame count.
	 */
	final void startSettledCount() {

		this.isSettled = true;
		this.settledFrames = 0;

	}

	/**
	 * The sprites are destroyed and set to null, so later frames and FadeInUpdater skip them.
	 */
	@Override
	public void releaseView() {
		super.releaseView();
		if (backEffect != null) {
			backEffect.onDestroy();
			backEffect = null;
		}
		if (overlay != null) {
			overlay.onDestroy();
			overlay = null;
		}
	}

	/**
	 * Runs once per session: it drops all page references, cancels both animators and clears
	 * isTurning so a later start can turn again.
	 */
	@Override
	public void stop() {
		if (!isRunning()) {
			return;
		}
		super.stop();
		restingPage = null;
		backwardPage = null;
		forwardPage = null;
		this.isTurning = false;
		currentPage = null;
		if (this.fadeAnimation != null) {

			fadeAnimation.cancel();

			this.fadeAnimation = null;
		}
		if (this.angleAnimation != null) {

			angleAnimation.cancel();

			this.angleAnimation = null;

		}

	}
}
