/*
 * Runs one page of a 3D workspace grid. It builds the page's item views (icon views for app and
 * widget items, card views for folders), routes their taps and long presses, and implements the
 * WorkspaceCallback hooks that drag-and-drop uses to move, combine and remove items. Item views
 * come from AppInfoManager's list for this page, keyed by screenKey. They are tracked in cellViews
 * next to the group's own child list, and every change of cell, screen or container is written
 * through FavoritesDb. Opening and closing a folder runs through the open FolderPageView's
 * animation host. animatingIn, animatingOut and dropAnimation record how far that has got, so
 * handleBackKey can decide whether a close may start.
 */
package com.norbelor.scene3d.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;

import com.nineoldandroids.animation.Animator;
import com.c.a.animation.AnimationHost;
import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.factory.AnimatorRegistry;
import com.gl.Texture;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.zenveza.ResourceIds;
import com.engine.core.loader.TextureLoader;
import com.c.a.touch.ClickListener;
import com.c.a.touch.ContextualClickHandler;
import com.c.a.touch.PickState;
import com.c.a.touch.TouchHandler;
import com.c.a.touch.TouchTarget;
import com.gl.engine.view.GLBaseView;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.ui.folder.anim.AttachTarget;
import com.ui.folder.anim.CardGroup;
import com.ui.folder.anim.FolderView;
import com.ui.folder.anim.OnStateChangeListener;
import com.welrovan.engine.view.widget.PositionedView;
import com.norvetra.cache.FlashCache;
import com.norvetra.cache.FlashSprite;
import com.norbelor.launcher.themes.plugin.PluginTransfer;
import com.norbelor.scene3d.AppInfo;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.FavoritesDb;
import com.norbelor.scene3d.FolderInfo;
import com.norbelor.scene3d.ItemInfo;
import com.norbelor.scene3d.PluginSettings;
import com.norbelor.scene3d.SceneRenderer;
import com.norbelor.scene3d.WidgetViewInfo;
import com.norbelor.scene3d.animation.factory.MoveAnimationFactory;
import com.norbelor.scene3d.animation.factory.RecycledViewFactory;
import com.norbelor.scene3d.anim.transition.TimedAnimation;
import com.norbelor.scene3d.appinfo.AppInfoManager;
import com.norbelor.scene3d.appinfo.GlAppInfo;
import com.norbelor.scene3d.appinfo.PagedAppInfo;
import com.norbelor.scene3d.dragdrop.PanelBounds;
import com.norbelor.scene3d.dragdrop.DropHintPanel;
import com.norbelor.scene3d.factory.ViewFactory;
import com.norbelor.scene3d.fire.R;
import com.norbelor.scene3d.iconcache.IconCache;
import com.norbelor.scene3d.shader2.FlashEffect;
import com.norbelor.scene3d.shader2.SpaceHighlightEffect;
import com.norbelor.scene3d.ui.animation.ViewAnimator;
import com.norbelor.scene3d.ui.text.CellPosition;
import com.norbelor.scene3d.ui.text.PaintFactory;
import com.norbelor.scene3d.ui.text.WorkspaceCallback;
import com.norbelor.scene3d.utils.DisplayUtils;
import com.norbelor.scene3d.utils.FeatureFlags;
import com.norbelor.scene3d.utils.log.Logger;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Makes itself the click and contextual-click receiver on its own touch host and on the host of
 * each item view it creates or adopts. That is how onClick and onContextualClick see taps on the
 * empty page area (target == this), on item views and on the delete button.
 */
public class CellLayout extends FboViewGroup implements ClickListener, ContextualClickHandler, WorkspaceCallback {

    /**
     * Indicates which screen of the workspace is currently being represented by this cell layout.
     */
    private int screenIndex;

    /**
     * Frame-sequence sprite loaded on first use by playClickEffect and then reused. onDraw
     * advances it, and while animatingOut is set it steps it backwards and destroys it once it
     * passes frame zero. onDestroy also releases it.
     */
    private FlashSprite clickEffect;
    /** indicate animation state, since there are always two Folders/layouts exist at same time */
    /*package*/ AtomicBoolean animatingOut = new AtomicBoolean(false), animatingIn = new AtomicBoolean(false);
    /**
     * Shared by all instances and pre-incremented by each constructor, so screen keys count up
     * from 1 and are not handed out twice.
     */
    private static int screenCount = 0;
    /**
     * Identity of this page in AppInfoManager and in the add, move and remove calls below. It is
     * final, so it stays fixed while screenIndex may be reassigned through setScreenIndex.
     */
    final int screenKey;
    /**
     * Page-delete control for edit mode. showDeleteButton creates it on first need, onClick
     * matches it by identity, and removeDeleteButton discards it.
     */
    private CellHolder deleteButton;
    /**
     * Set by showDeleteButton and cleared by removeDeleteButton. While it is set,
     * isDeleteButtonAllowed is true whatever the child count, and addChild tears the button down
     * when a real item arrives.
     */
    private boolean deleteButtonReady;
    /**
     * Creation time of the button; onDraw waits until 600 ms past it before the fade-in starts.
     */
    private long deleteButtonShowTime;
    /**
     * Drives the cell-to-cell slide in animateItem.
     */
    private ViewAnimator positionAnimator = new ViewAnimator();
    /**
     * Only children that pass the type test in addChild (widget views, FolderView,
     * PositionedView), a subset of mChildGLViews. Grid queries such as findEmptyCells,
     * findItemView and getEmptyCellCount scan this list, so each entry is expected to carry a
     * GlAppInfo tag.
     */
    private ArrayList cellViews;
    /**
     * Time of the previous empty-area tap, read by isDoubleTap. It is reset to 0 after a double
     * tap, so a third quick tap starts a new pair.
     */
    private long lastClickTime;
    /**
     * True only around the two insert calls in releaseFolder. addChild then hides each new item
     * view and records it in hiddenViews.
     */
    private boolean addingFromFolder;
    /**
     * Views hidden during a folder release. releaseFolder makes them visible again itself when no
     * animation was built or no target page was found. Otherwise it leaves them hidden and posts
     * ScreenFadeRunnable with this layout.
     */
    ArrayList hiddenViews;
    /**
     * Views queued by removeItem. Index i here pairs with index i of pendingRemovalFlags, so the
     * two lists are filled and cleared together and must stay the same size.
     */
    private ArrayList pendingRemovals;
    /**
     * Boxed Boolean flag for each queued view, passed to removeChild when the queue is drained.
     */
    private ArrayList pendingRemovalFlags;

    /**
     * Package-level static entry that forwards to the private showReleaseFolderDialog on the given
     * layout.
     */
    static void callShowReleaseFolderDialog(CellLayout layout, Context context, DropHintPanel panel,
                                            FolderInfo folderInfo, GLBaseView folderView) {
        layout.showReleaseFolderDialog(context, panel, folderInfo, folderView);
    }

    /**
     * Package-level static entry that forwards to the private handlePluginClick on the given
     * layout.
     */
    static void callHandlePluginClick(CellLayout layout, GLBaseView view, ItemInfo info) {
        layout.handlePluginClick(view, info);
    }

    /**
     * Creates a page with no parent group.
     */
    public CellLayout() {
        this(null);
    }

    /**
     * Takes the next screen key and registers this page as click and contextual-click receiver on
     * its own touch host. Taps on empty page area therefore arrive in onClick with target == this.
     */
    public CellLayout(FboViewGroup parent) {
        super(parent);
        cellViews = new ArrayList();
        screenKey = ++screenCount;

        TouchHandler handler = getHost();
        handler.setClickListener(this);
        handler.setContextualClickHandler(this);
    }

    /**
     * Creates the view of an item just placed on this page (AppInfoManager already holds it) and
     * attaches it here.
     */
    public BitmapSprite addItem(ItemInfo info) {
        // createItemView returns null for item infos that are not app, folder or widget info; then
        // nothing is attached and null is returned.
        BitmapSprite view = createItemView(info);
        if (view != null) {
            view.attachToViewGroup(this, true);
        }
        return view;
    }

    /**
     * Create delete button for deleting the whole screen/page
     */
    public void showDeleteButton() {
        // Marked ready even if the button cannot be built yet. isDeleteButtonAllowed then stays
        // true, and onDraw keeps calling back here until getVertics is non-null.
        deleteButtonReady = true;
        if (getVertics() != null) {
            // The button is built once. Later calls only set the ready flag again.
            if (deleteButton == null) {
                deleteButton = new CellHolder(this, this);
                deleteButton.setPadding(Camera.applyUnitScale(27.0F));
                Texture tex = TextureLoader.loadTexture("screen_edit_delete_screen_icon.png", 0);
                if (tex != null) {
                    tex.setRecycleOnChange(true);
                }
                deleteButton.setTexture(tex);
                // Places a square of 50 units, 2 units in from the page's top-right corner. Left =
                // pixel left + width − size − 2 units; top = pixel top + 2 units. If
                // applyUnitScale returned its input, a page at x 0 and 720 wide would put the
                // button from 668 to 718.
                float x = Camera.toPixelX(getLeft());
                float y = Camera.toPixelY(getTop());
                float size = Camera.applyUnitScale(50.0F);
                deleteButton.layout(x + getWidth() - size - Camera.applyUnitScale(2.0F),
                        y + Camera.applyUnitScale(2.0F), size, size);
                // The button's own host reports to this page, and onClick matches it by identity
                // to delete the page.
                deleteButton.getHost().setClickListener(this);

                // Starts fully transparent. onDraw adds 0.05 alpha per frame once 600 ms have
                // passed, so a fade from 0 takes about 20 frames.
                deleteButton.setAlpha(0.0F);
                deleteButtonShowTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Destroys each child, then empties both the group's child list and cellViews. If a child
     * throws while being destroyed, the trace is printed and the remaining children are not
     * destroyed, but both lists are still cleared.
     */
    public void releaseChildViews() {
        try {
            for (int i = 0; i < mChildGLViews.size(); i++) {
                GLBaseView view = (GLBaseView) mChildGLViews.get(i);
                view.onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mChildGLViews.clear();
        if (cellViews != null) {
            cellViews.clear();
        }
    }

    @Override
    public void onUpdate() {
        // Forwards the per-frame update only to item views in cellViews, not to every child of the
        // group.
        if (cellViews != null) {
            for (int i = 0; i < cellViews.size(); i++) {
                GLBaseView view = (GLBaseView) cellViews.get(i);
                view.onUpdate();
            }
        }
    }

    public void setScreenIndex(int index) {
        screenIndex = index;
    }

    public int getScreenIndex() {
        return screenIndex;
    }

    /**
     * In edit mode the page index is screenIndex − 1, otherwise it equals screenIndex. For
     * example, screenIndex 3 gives page 2 in edit mode and page 3 outside it. dragItem and
     * findVacantCell store this value as an item's screen.
     */
    public int getPageIndex() {
        return (Workspace.editMode) ? (screenIndex - 1) : screenIndex;
    }

    public int getScreenKey() {
        return screenKey;
    }

    /**
     * Reconstruct cell view list.
     */
    public void rebuildCellViews() {
        if (cellViews == null) {
            cellViews = new ArrayList();
        } else {
            // drop old views
            destroyAllChildView();
            cellViews.clear();
        }

        // Items are fetched by screenKey, not screenIndex.
        ArrayList infos = AppInfoManager.getInstance().getPageItems(screenKey);
        if (infos != null && infos.size() != 0) {
            GlAppInfo info;
            for (int i = 0; i < infos.size(); i++) {
                info = (GlAppInfo) infos.get(i);
                final ItemInfo ii = info.getItemInfo();
                // itemType 0 and 1 become icon views and 2 a folder view. Any other type gets no
                // view from this rebuild.
                if (ii.itemType == 0 || ii.itemType == 1) {
                    addIconView(info);
                } else if (ii.itemType == 2) {
                    addFolderView(info);
                }
            }
        }
    }

    /**
     * Builds an icon view through ViewFactory, attaches it to this page and points its taps and
     * long presses back here.
     */
    private BitmapSprite addIconView(GlAppInfo info) {
        FolderView view = ViewFactory.createIconView(info, this);
        view.attachToViewGroup(this, true);

        TouchHandler handler = view.getHost();
        handler.setClickListener(this);
        handler.setContextualClickHandler(this);
        return view;
    }

    /**
     * Same as addIconView for folder cards. dropItem also calls it to place a freshly made folder.
     */
    private CardGroup addFolderView(GlAppInfo info) {
        CardGroup cardGroup = ViewFactory.createFolderView(info, this);
        cardGroup.attachToViewGroup(this, true);

        TouchHandler handler = cardGroup.getHost();
        handler.setClickListener(this);
        handler.setContextualClickHandler(this);
        return cardGroup;
    }

    @Override
    public boolean onTouchEvent(PickState pickState) {
        // Always returns false, so no raw pick is consumed by the page itself.
        return false;
    }

    @Override
    public void copyModelMatrix() {
        // After the group's own matrix, each child gets a copy of the current global 16-float
        // model matrix. The array is allocated once per child and reused on later frames. Children
        // with a canvas translation get that offset applied on top, so their draw matrix is model
        // × translate(x, y, z). An exception is printed, and children after the failing one keep
        // their previous matrices.
        super.copyModelMatrix();
        try {
            for (GLBaseView view : (ArrayList<GLBaseView>) mChildGLViews) {
                float[] matrix = view.getCurDrawMMatrix();
                if (matrix == null) {
                    matrix = new float[16];
                    view.setCurDrawMMatrix(matrix);
                }
                System.arraycopy(GlMatrixManager.modelMatrix, 0, matrix, 0, 16);
                if (view.isHasTransCanvas()) {
                    Matrix.translateM(matrix, 0, view.getTranslateCanvasX(), view.getTranslateCanvasY(),
                            view.getTranslateCanvasZ());
                    view.setCurDrawMMatrix(matrix);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressLint("WrongCall")
    public void onDraw() {
        // After the group draw, three per-frame tasks run in order: the edit-mode delete button,
        // queued removals and the click effect.
        super.onDraw();
        if (Workspace.editMode && isDeleteButtonAllowed()) {
            // The button is requested when it is missing or when the page has no item views.
            // showDeleteButton only builds it once, so repeat calls just set the ready flag.
            if (deleteButton == null || cellViews.size() == 0) {
                showDeleteButton();
            }
            // fade the delete button in after a short delay
            if (deleteButton != null && System.currentTimeMillis() - deleteButtonShowTime > 600L
                    && deleteButton.getAlpha() < 1.0F) {
                // Alpha climbs 0.05 per frame until it reaches 1.0.
                deleteButton.setAlpha(deleteButton.getAlpha() + 0.05F);
            }
        }
        // Removals queued by removeItem take effect here on the draw pass.
        processPendingRemovals();
        // The effect is driven while it has frames left, or while closing even when it sits on its
        // last frame, so the reverse run can start from the end.
        if (clickEffect != null && (!clickEffect.isLastFrame() || animatingOut.get())) {
            clickEffect.update();
            if (animatingOut.get()) {
                // play the click effect backwards while closing
                int frame = clickEffect.getCurrentFrame() - 1;
                // Stepping below frame 0 ends the reverse run. animatingOut is cleared and the
                // sprite released, so the next click effect loads a fresh one.
                if (frame < 0) {
                    int lastFrame = clickEffect.getFrameCount() - 1;
                    animatingOut.set(false);
                    clickEffect.destroy();
                    clickEffect = null;
                } else {
                    clickEffect.setFrameIndex(frame);
                }
            }
        }
    }

    @Override
    public void drawSelf() {
        // Drains the removal queue here as well as in onDraw. Whichever runs first after
        // removeItem does the work, and the other finds the queue empty.
        super.drawSelf();
        processPendingRemovals();
    }

    @Override
    public void onDestroy() {
        // Releases the click-effect sprite along with the group.
        super.onDestroy();
        if (clickEffect != null) {
            clickEffect.destroy();
            clickEffect = null;
        }
    }

    /**
     * Runs for a newly installed item. If the target is an AttachTarget that reports ready, the
     * item's cached view is taken from RecycledViewFactory. If it is not ready, the item's
     * new-install flag is cleared instead. Targets of any other type change nothing.
     */
    private void updateNewAppState(Object target, ItemInfo info) {
        if (target instanceof AttachTarget) {
            if (((AttachTarget) target).isReady()) {
                RecycledViewFactory.getInstance().takeCachedView(info);
            } else {
                info.isNewInstalledApp = false;
            }
        }
    }

    /**
     * target == this means the empty page area was tapped. Grid items, the delete button and
     * BitmapSprite sprites are handled in the other branches. Page taps are ignored while
     * Workspace.animating is set.
     */
    @Override
    public void onClick(TouchTarget target) {
        // Set when a sprite's own animation takes over the launch. If it stays null, the click
        // effect runs the launch instead.
        BitmapSprite launched = null;
        if (target == this) {
            if (!Workspace.animating) {
                if (Workspace.editMode) {
                    SceneView sceneView = AppState.sceneRenderer.getSceneLayout();
                    int screenIndex = getScreenIndex();
                    // In edit mode, tapping screen 0 adds a page at index 1, tapping the last
                    // screen adds a page at that index, and any other screen becomes the current
                    // page. With 5 screens, a tap on screen 4 calls addPageAt(4) and a tap on
                    // screen 2 calls setCurrentPage(2).
                    if (screenIndex == 0) {
                        sceneView.getContentView().addPageAt(1);
                    } else {
                        int count = sceneView.getContentView().getPageCount();
                        if (screenIndex == count - 1) {
                            sceneView.getContentView().addPageAt(screenIndex);
                        } else {
                            sceneView.getContentView().setCurrentPage(screenIndex);
                            sceneView.getContentView().postPageUpdate();
                        }
                    }
                } else {
                    AppState.sceneRenderer.getSceneLayout().getContentView().reapplyTouch();
                    // isDoubleTap runs first, so the tap time is recorded even when gestures are
                    // off. Two empty-area taps within the system double-tap timeout send gesture
                    // 2.
                    if (isDoubleTap() && isGestureEnabled()) {
                        GestureHelper.sendGesture(2);
                    }
                }
            }
        } else if (target instanceof FolderView) {
            // Item taps do nothing in edit mode.
            if (!Workspace.editMode) {
                AppState.sceneRenderer.getSceneLayout().getContentView().reapplyTouch();

                Object tag = ((GLBaseView) target).getTag();
                if (tag instanceof GlAppInfo) {
                    GlAppInfo glai = (GlAppInfo) tag;
                    final ItemInfo ii = glai.getItemInfo();

                    // Folder items skip the new-install bookkeeping.
                    if (ii.isNewInstalledApp && !(ii instanceof FolderInfo)) {
                        updateNewAppState(target, ii);
                    }

                    if (ii instanceof AppInfo || ii instanceof WidgetViewInfo) {
                        // App items carry an intent and widget items a view. The other one is
                        // null, and both are passed to whichever launch callback runs.
                        final Intent intent =
                                (ii instanceof AppInfo) ? ((AppInfo) ii).intent : null;
                        final View widget = (ii instanceof WidgetViewInfo) ?
                                ((WidgetViewInfo) ii).view : null;
                        if (target instanceof BitmapSprite) {
                            BitmapSprite sprite = (BitmapSprite) target;
                            // Animation 258 is started on the sprite. Only if that produces a
                            // current animation does ActionCallback take over the launch, and the
                            // click effect below is skipped.
                            if (sprite.hasAnimationHostProvider()) {
                                AnimationHost animationHost = sprite.getAnimationHostProvider();
                                animationHost.startAnimation(258);

                                if (animationHost.getCurrentAnimation() != null) {
                                    animationHost.setListener(
                                            new ActionCallback(this, animationHost, intent, target, ii, widget));
                                    launched = sprite;
                                }
                            }
                        }
                        if (launched == null) {
                            // No sprite animation took over, so the click effect plays at the
                            // item's position and ClickHandleRunnable is handed to it to run the
                            // launch.
                            float[] ct = glai.getPosition();
                            playClickEffect(ct[0], ct[1],
                                    new ClickHandleRunnable(this, intent, target,
                                    ii, widget), false);
                        }
                    } else if (ii instanceof FolderInfo) {
                        // Folders open only when the overlay is the SceneRenderer. The tapped card
                        // is stored in dragView so closeOpenFolder can animate back to it.
                        if (GlMatrixManager.getOverlay() instanceof SceneRenderer) {
                            dragView = (BitmapSprite) target;
                            openFolder(dragView, glai, false);
                        }
                    }
                }
            }
        } else if (deleteButton == target) {
            // Delete whole page/screen
            SceneView st = AppState.sceneRenderer.getSceneLayout();
            // The delete button removes this whole page through the workspace's animated removal.
            Workspace ms = st.getContentView();
            ms.animateRemovePage(this);
        } else if (target instanceof BitmapSprite && !Workspace.editMode) {
            AppState.sceneRenderer.getSceneLayout().getContentView().reapplyTouch();
            BitmapSprite sprite = (BitmapSprite) target;
            if (sprite.hasAnimationHostProvider()) {
                sprite.getAnimationHostProvider().startAnimation(258);
            }
        }
    }

    /**
     * App items only. The item's intent, plugin cell and padded on-screen bounds in pixels go to
     * PluginTransfer. Icon views also pass their notification holder, and other views pass null.
     */
    private void handlePluginClick(GLBaseView view, ItemInfo info) {
        if (info instanceof AppInfo) {
            RectF rect = view.getAABBPixPaddingRectF();
            Object tag2 = (view instanceof FolderView) ? ((FolderView) view).getNotificationHolder() : null;
            PluginTransfer.handleItemClick(GlMatrixManager.activity, ((AppInfo) info).intent, info.pluginCell,
                        DisplayUtils.toRect(rect), tag2);
        }
    }

    private boolean isGestureEnabled() {
        // Gestures are off in edit mode and in overview.
        return !Workspace.editMode &&
                !Workspace.inOverview;
    }

    private boolean isDoubleTap() {
        // Within ViewConfiguration's double-tap timeout of the previous tap this returns true and
        // zeroes the stored time. With a 300 ms timeout, taps at 1000, 1200 and 1350 give false,
        // true, false, because the third tap is compared against 0.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime
                < ViewConfiguration.getDoubleTapTimeout()) {
            lastClickTime = 0;
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    private void playClickEffect(float x, float y, Runnable commend, boolean scroll) {
        // Loaded on first use and reused afterwards. Each call moves the effect to (x, y), gives
        // it a new CallbackEndListener holding the command and the scroll flag, and restarts
        // sequence 0.
        if (clickEffect == null) {
            clickEffect = FlashCache.load(GlMatrixManager.appContext,
                    "sprite/dianji/", "zm_tx_dianjiicon.bin", true);
            clickEffect.setName(FlashEffect.class.getName());
        }
        clickEffect.setTranslation(x, y);
        CallbackEndListener delay = new CallbackEndListener(this, scroll, commend);
        clickEffect.setListener(delay);
        clickEffect.resetStarted();
        clickEffect.playSequenceById(0);
    }

    /**
     * Closes the open folder or its settings panel.
     *
     * @return whether the request was handled
     */
    public synchronized boolean handleBackKey() {
        // Starts true. Only the fall-through at the end sets it false.
        boolean accepted = true;
        Workspace ms = AppState.sceneRenderer.getSceneLayout().getContentView();
        CellLayout cell = ms.getCurrentPage();

        // The open-folder checks run in edit mode, when this is not the current page, or when no
        // folder animation is flagged. On the current page with an open or close in progress, the
        // key is reported handled and nothing else happens.
        if (Workspace.editMode || cell != this ||
                (!animatingOut.get() && !animatingIn.get())) {
            if (ms != null && ms.getOpenFolder() != null) {
                GlSelectDialog panel = ms.getOpenFolder().getListener();
                if (panel != null && panel.isVisible()) {
                    // in user folder setting dialog, dismiss it.
                    panel.hideDialog(true);
                    return accepted;
                }

                // A close starts when this is the current page and no folder animation has been
                // recorded yet, or when the last one has stopped running and no close is already
                // flagged. animatingOut is set before closeFolder, so a second Back press while
                // closing does not start another close.
                if ((cell == this && dropAnimation == null)
                        || (dropAnimation != null && !dropAnimation.isRunning() && !animatingOut.get())) {
                    animatingOut.set(true);
                    ms.getOpenFolder().closeFolder(true);
                    return accepted;
                }
            }
            // An open folder that matched neither case, or no open folder at all, leaves the key
            // unhandled.
            accepted = false;
        }
        return accepted;
    }

    /**
     * Folder card last tapped, or dragged by removeItem(Object, Object). openFolder and
     * closeOpenFolder pass it to the folder animations as their source and return point.
     */
    private BitmapSprite dragView;

    /**
     * Opens a full-screen FolderPageView for the folder item. An earlier open folder is detached
     * and a running folder animation ended first. When the feature is supported, a clone of the
     * card is attached to the scene layout for the opening animation. Animation 1281 gets (this
     * page, the card, the clone), and its config becomes dropAnimation, which handleBackKey and
     * closeOpenFolder check.
     */
    private void openFolder(BitmapSprite view, GlAppInfo info, boolean dropped) {
        BitmapSprite dropAnimView = null;
        // Flags flip first, so handleBackKey sees an opening in progress.
        animatingOut.set(false);
        animatingIn.set(true);

        FolderPageView fi = AppState.sceneRenderer.getSceneLayout().getContentView().getOpenFolder();
        if (fi != null && fi.getParent() != null) {
            fi.getParent().removeChild(fi);
        }

        if (dropAnimation != null && dropAnimation.isRunning()) {
            dropAnimation.end();
        }

        if (!FeatureFlags.isNotSupported()) {
            // The clone gets no parent, is made visible and is attached to the scene layout, not
            // this page. With blur enabled it uses the highlight shader.
            dropAnimView = view.clone();
            dropAnimView.setParent(null);
            dropAnimView.setVisible(true);
            if (AppState.sceneRenderer.getSceneLayout().getContentView().isBlurEnabled()) {
                dropAnimView.setShaderName(SpaceHighlightEffect.class.getName());
            }
            dropAnimView.attachToViewGroup(AppState.sceneRenderer.getSceneLayout(), true);
        }

        // The folder page starts hidden, sized to the whole screen, and is told which page opened
        // it and which item to show.
        FolderPageView openFolder = new FolderPageView(((SceneRenderer) GlMatrixManager.getOverlay()).getSceneLayout());
        openFolder.setVisible(false);
        openFolder.layout(new RectF(0.0F, 0.0F, Camera.screenWidth, Camera.screenHeight));
        openFolder.setCurrentItem(info);
        openFolder.setOpenFolderLayout(this);
        openFolder.openItemById(info.getItemId());

        // When the folder opens because a card was dragged, the dispatcher's dragged view is
        // passed to the folder's current page as an external drag.
        if (dropped) {
            FolderContent container = openFolder.getCurrentPage();
            if (container != null) {
                container.startExternalDrag((BitmapSprite) AppState.sceneRenderer.getSceneLayout()
                        .getTouchDispatcher().getDraggedView());
            }
        }
        openFolder.setCaptureBufferView(false);
        // Both the open (1281) and close (1282) animations are attached now, so closeOpenFolder
        // can later fetch 1282 from the same host.
        ViewFactory.applyAnimation(openFolder, 1281, 1);
        ViewFactory.applyAnimation(openFolder, 1282, 1);
        AppState.sceneRenderer.getSceneLayout().contentView.setOpenFolder(openFolder);

        AnimationHost animationHost = openFolder.getAnimationHostProvider();
        // Without an animation host nothing is started and dropAnimation keeps its previous value.
        if (animationHost != null) {
            GLAnimation add = animationHost.getAnimation(1281);
            add.onEvent(new Object[] { this, view, dropAnimView });

            animationHost.startAnimation(1281);
            dropAnimation = add.getConfig();
        }
    }

    /**
     * Config of the last folder open or close animation, null until the first one. While it runs,
     * closeOpenFolder does nothing and openFolder ends it before starting over.
     */
    Animator dropAnimation;

    public void closeOpenFolder(boolean fast) {
        // Nothing happens while a folder animation is running.
        if (dropAnimation == null || !dropAnimation.isRunning()) {
            BitmapSprite dropAnimView = null;
            // The clone is made only when a card was recorded in dragView and the feature is
            // supported, the same way openFolder builds its clone.
            if (dragView != null && !FeatureFlags.isNotSupported()) {
                dropAnimView = dragView.clone();
                dropAnimView.setParent(null);
                dropAnimView.setVisible(true);
                if (AppState.sceneRenderer.getSceneLayout().getContentView().isBlurEnabled()) {
                    dropAnimView.setShaderName(SpaceHighlightEffect.class.getName());
                }
                dropAnimView.attachToViewGroup(AppState.sceneRenderer.getSceneLayout(), true);
            }

            FolderPageView openFolder = AppState.sceneRenderer.getSceneLayout().contentView.getOpenFolder();
            if (openFolder != null) {
                AnimationHost animationHost = openFolder.getAnimationHostProvider();
                if (animationHost != null) {
                    // Closing flags are set before the animation starts, and ResetFinishCallback
                    // is installed as the host's listener.
                    animatingOut.set(true);
                    animatingIn.set(false);
                    animationHost.setListener(new ResetFinishCallback(this, animationHost));
                    GLAnimation add = animationHost.getAnimation(1282);
                    if (add instanceof TimedAnimation && !fast) {
                        ((TimedAnimation) add).setDuration(0);
                    }
                    // The close animation gets (this page, dragView, clone), matching the event
                    // openFolder gave 1281.
                    add.onEvent(new Object[] { this, dragView, dropAnimView });

                    animationHost.startAnimation(1282);
                    dropAnimation = add.getConfig();
                } else {
                    // With no animation host, or no open folder in the else branch below, the
                    // clone is taken off the scene layout straight away.
                    if (dropAnimView != null && !FeatureFlags.isNotSupported()) {
                        AppState.sceneRenderer.getSceneLayout().removeChild(dropAnimView, true);
                    }
                }
            } else {
                if (dropAnimView != null && !FeatureFlags.isNotSupported()) {
                    AppState.sceneRenderer.getSceneLayout().removeChild(dropAnimView, true);
                }
            }
        }
    }

    @Override
    public boolean onContextualClick(TouchTarget target) {
        // Long press handler. On the empty area it enters edit mode, or in edit mode posts a page
        // update and reports not handled. On an item view it starts a drag.
        boolean accepted = true;
        if (target == this) {
            SceneView ss = AppState.sceneRenderer.getSceneLayout();
            if (Workspace.editMode) {
                ss.getContentView().postPageUpdate();
                accepted = false;
            } else {
                ss.getContentView().prepareEditMode();
            }
        } else if (target instanceof GLBaseView) {
            PanelBounds conductor = null;
            FboViewGroup parent = getParent();
            Workspace workspace = null;
            // Walks up the parents, keeping the last Workspace met on the way, and stops at the
            // first SceneView, taking its touch dispatcher. If either one is missing, the press is
            // not accepted.
            while (parent != null) {
                if (parent instanceof Workspace) {
                    workspace = (Workspace) parent;
                }
                if (parent instanceof SceneView) {
                    conductor = ((SceneView) parent).getTouchDispatcher();
                    break;
                }

                parent = parent.getParent();
            }

            if (conductor == null || workspace == null) {
                accepted = false;
            } else {
                GLBaseView view = (GLBaseView) target;
                // The view's tag is passed as the drag payload. On success that tag is cast to
                // GlAppInfo and marked selected; dragItem clears the mark when the drop lands.
                accepted = conductor.startDrag(view, workspace,
                        view.getTag(), 0, true, true);
                if (accepted) {
                    ((GlAppInfo) view.getTag()).setSelected(true);
                    // The gesture listener is disarmed and given a DragListener for this page.
                    DropHintPanel gc = AppState.sceneRenderer.getSceneLayout().getGestureListener();
                    if (gc != null) {
                        gc.setArmed(false);
                        gc.addCallback(new DragListener(this));
                    }
                }
            }
        } else {
            accepted = false;
        }
        return accepted;
    }

    private void showReleaseFolderDialog(Context con, DropHintPanel gestureController,
                  final FolderInfo folderInfo, final GLBaseView folderView) {

        // One listener instance is passed for both the OK and the Cancel button.
        final DialogClickListener dialogClickListener = new DialogClickListener(this, folderInfo, folderView);

        // Title, message, OK and Cancel strings are looked up by resource name at runtime. The
        // message is formatted with the folder title.
        PluginSettings.DialogUtils_showDialog(con,
                con.getString(ResourceIds.getStringId(GlMatrixManager.activity, "deletezone_userfolder_release_title")),
                con.getString(ResourceIds.getStringId(GlMatrixManager.activity, "deletezone_userfolder_release_msg"), folderInfo.title),
                con.getString(ResourceIds.getStringId(GlMatrixManager.activity, "ok")),
                dialogClickListener,
                con.getString(ResourceIds.getStringId(GlMatrixManager.activity, "cancel")),
                dialogClickListener);
    }

    /**
     * Puts the folder item back on this page and its contents as separate items, then animates
     * them. An empty folder is only inserted, and true is returned. Otherwise the inserted views
     * are hidden through addingFromFolder, and animation 1285 is applied to each icon on the page
     * where the first item landed. The workspace scrolls there if that page was not showing.
     * Returns false when no workspace exists or the target page cannot be found; in the second
     * case the hidden views are shown again first.
     */
    protected boolean releaseFolder(FolderInfo folderInfo, GLBaseView folderView) {
        boolean accepted = false;
        Workspace ms = AppState.sceneRenderer.getSceneLayout().getContentView();
        if (ms != null) {
            final ArrayList items = folderInfo.getContents();

            if (items == null || items.size() == 0) {
                // just insert folder view if there's no items
                ms.insertItem(folderInfo, screenKey, true, false);
                accepted = true;
            } else {
                // Set only around the two insert calls, so addChild hides exactly the views they
                // add.
                addingFromFolder = true;
                if (hiddenViews != null) {
                    hiddenViews.clear();
                }
                // Page showing before the insert, compared with the target page later to decide on
                // a scroll.
                int opend = ms.getSafeIndex();
                ms.insertItem(folderInfo, screenKey, true, false);
                ms.addItems(folderInfo.getContents(), ms.getLastIndex());
                addingFromFolder = false;

                // Iterates over a copy, so changes to the folder's contents during the loop do not
                // affect it.
                ArrayList opendItems = new ArrayList(items);
                ArrayList animations = new ArrayList(opendItems.size());

                // The move animation factory is registered for this call. It is unregistered again
                // on both exits that follow, the missing-page return and the normal end.
                if (!AnimatorRegistry.isRegistered(1285)) {
                    AnimatorRegistry.register(1285, MoveAnimationFactory.getInstance());
                }

                int M = opendItems.size();
                CellLayout page = null;
                if (RecycledViewFactory.hasCachedViews()) {
                    RecycledViewFactory.getInstance().takeCachedView(folderInfo);
                }

                int startPage;
                if (M > 0) {
                    startPage = ms.getPageIndex((ItemInfo) opendItems.get(0));
                } else {
                    startPage = -1;
                }

                int animationIndex = 0;
                for (int i = 0; i < M; i++) {
                    ItemInfo ii = (ItemInfo) opendItems.get(i);
                    // Only items that landed on the same page as the first item are animated.
                    // Items that went to another page are logged and skipped.
                    if (ms.getPageIndex(ii) != startPage) {
                        if (Logger.isEnabled()) {
                            Logger.warn("releaseFolder:: no add current screen. pass! ItemInfo=" + ii);
                        }
                    } else {
                        // The target page is resolved once, from the first item that reaches this
                        // point.
                        if (page == null) {
                            page = ms.getPageForIndex(ms.getPageIndex(ii));

                            if (page == null) {
                                page = ms.getPageForIndex(startPage);

                                if (page == null) {
                                    if (Logger.isEnabled()) {
                                        Logger.warn("no target cell layout");
                                    }
                                    AnimatorRegistry.unregister(1285);
                                    if (hiddenViews != null) {
                                        for (GLBaseView glbv : (ArrayList<GLBaseView>) hiddenViews) {
                                            glbv.setVisible(true);
                                        }
                                        hiddenViews.clear();
                                    }
                                    return false;
                                }
                            }
                        }

                        // An icon not found on the target page is logged and gets no animation.
                        BitmapSprite appView = (BitmapSprite) page.findItemView(ii);
                        if (appView == null) {
                            if (Logger.isEnabled()) {
                                Logger.warn("no target icon");
                            }
                        } else {
                            GLAnimation ga = ViewFactory.applyAnimation(appView, 1285, 1);

                            if (ga != null) {
                                animations.add(ga);
                                // The event is (half screen width, 0, a third value, order). The
                                // third value is 0.5 for the first four list positions (i 0–3) and
                                // 0 after that. Order counts only icons actually animated, so with
                                // five icons found the values run 0.5, 0.5, 0.5, 0.5, 0 and the
                                // orders 0 to 4.
                                ga.onEvent(new Object[]{Camera.screenWidth / 2.0F, 0.0F, i > 3 ? 0.0F : 0.5F,
                                        animationIndex++});
                            }
                        }
                    }
                }

                // Distance in pages between the page that was showing and the target page. Opened
                // on page 1 with the items on page 3 gives 2, which triggers the scroll and is
                // passed to ScreenFadeRunnable.
                int current = Math.abs(startPage - opend);

                if (current != 0) {
                    ms.scrollToPage(startPage);
                }

                AnimatorRegistry.unregister(1285);

                if (animations.size() > 0) {
                    // With animations, the fade is posted to the UI thread and the hidden views
                    // stay hidden here. With none, they are shown again at once.
                    GlMatrixManager.runOnUiThread(new ScreenFadeRunnable(this, animations, current));
                } else {
                    if (hiddenViews != null) {
                        for (GLBaseView glbv : (ArrayList<GLBaseView>) hiddenViews) {
                            glbv.setVisible(true);
                        }
                        hiddenViews.clear();
                    }
                }
                accepted = true;
            }
        }
        return accepted;
    }

    // begin implement WorkspaceCallback
    @Override
    public void addItems(ArrayList cellList) {
        // Appends a CellPosition snapshot (cell, span, selection, view) for each item view on this
        // page to the caller's list. The list is added to, not cleared.
        if (cellViews == null) {
            cellViews = new ArrayList();
        }

        for (GLBaseView cw : (ArrayList<GLBaseView>) cellViews) {
            // Each view's tag must be a GlAppInfo, or the cast fails.
            GlAppInfo view = (GlAppInfo) cw.getTag();
            final ItemInfo ii = view.getItemInfo();
            CellPosition pos = new CellPosition();
            pos.cellX = ii.cellX;
            pos.cellY = ii.cellY;
            pos.spanX = ii.spanX;
            pos.spanY = ii.spanY;
            pos.selected = view.isSelected();
            pos.view = cw;
            cellList.add(pos);
        }
    }

    /**
     * Decides whether child may be combined with the item under it (overlappedView). If so, it
     * returns a WrapperCallback around the overlapped view's listener; otherwise null. Type 4 on
     * either side always refuses. An overlapped folder takes any child not of type 4, and type 5
     * needs widget support. An overlapped app takes apps and supported type-5 widgets. An
     * overlapped supported widget takes apps and supported widgets. An accepted pair still yields
     * null if the overlapped view is not an OnStateChangeListener.
     */
    @Override
    public StateChangeListener createWidget(Object child, Object overlappedView, boolean optimumPosition) {
        WrapperCallback combiner = null;
        ItemInfo siblingInfo = ((GlAppInfo) child).getItemInfo();
        if (siblingInfo.itemType == 4) {
            return null;
        }

        // targetView is the overlapped view, so draggingInfo below holds the overlapped item and
        // siblingInfo the child's.
        GLBaseView targetView = (GLBaseView) overlappedView;
        // since it's not too much protocols we use nested 'if' to simplify judgment
        ItemInfo draggingInfo = ((GlAppInfo) targetView.getTag()).getItemInfo();
        if (draggingInfo.itemType == 4) {
            return null;
        }

        boolean accept = false;
        if (draggingInfo instanceof FolderInfo) {
            if (siblingInfo.itemType == 5) {
                // A type-5 item is cast to WidgetViewInfo, so type 5 must be a widget item here.
                accept = IconCache.isWidgetTypeSupported(((WidgetViewInfo) siblingInfo).widgetType);
            } else {
                accept = siblingInfo.itemType != 4;
            }
        } else if (draggingInfo instanceof AppInfo) {
            if (siblingInfo instanceof AppInfo) {
                accept = true;
            } else if (siblingInfo instanceof WidgetViewInfo &&
                    siblingInfo.itemType == 5) {
                accept = IconCache.isWidgetTypeSupported(((WidgetViewInfo) siblingInfo).widgetType);
            }
        } else if (draggingInfo instanceof WidgetViewInfo) {
            if (IconCache.isWidgetTypeSupported(((WidgetViewInfo) draggingInfo).widgetType)) {
                if (siblingInfo instanceof WidgetViewInfo) {
                    accept = IconCache.isWidgetTypeSupported(((WidgetViewInfo) siblingInfo).widgetType);
                } else if (siblingInfo instanceof AppInfo) {
                    accept = true;
                }
            }
        }

        if (accept && (overlappedView instanceof OnStateChangeListener)) {
            combiner = new WrapperCallback((OnStateChangeListener) overlappedView);
        }
        return combiner;
    }

    @Override
    public void animateItem(Object view, int fromX, int fromY, int toX, int toY, long delay,
            long duration, boolean savePos) {

        // Equal start and end cells do nothing.
        if (fromX != toX || fromY != toY) {
            GLBaseView aav = (GLBaseView) view;
            GlAppInfo tag = ((GlAppInfo) aav.getTag());
            // Both rectangles come from the shared DEFAULT grid for the item's own span. Only
            // their top-left corners go to positionAnimator, with the given delay and duration.
            RectF rectf = com.norbelor.scene3d.ui.text.CellLayout.DEFAULT.getCellRect(fromX, fromY, tag.getItemInfo().spanX, tag.getItemInfo().spanY);
            RectF rect = com.norbelor.scene3d.ui.text.CellLayout.DEFAULT.getCellRect(toX, toY, tag.getItemInfo().spanX, tag.getItemInfo().spanY);
            positionAnimator.animateView(aav, rectf.left, rectf.top,
                    rect.left, rect.top, delay, duration, true, null);
        }
    }

    @Override
    public void moveItem(Object view, int toX, int toY, long duration, boolean savePos) {
    }

    @Override
    public void removeItems(ArrayList removeCells) {
        // Nothing is detached here. Each CellPosition's cell is copied back into its view's item
        // and saved with FavoritesDb.
        int removeCount = removeCells.size();
        for (int i = 0; i < removeCount; i++) {
            CellPosition pos = (CellPosition) removeCells.get(i);
            GlAppInfo aai = ((GlAppInfo) ((GLBaseView) pos.view).getTag());

            final ItemInfo ii = aai.getItemInfo();
            ii.cellX = pos.cellX;
            ii.cellY = pos.cellY;
            FavoritesDb.updateItem(ii);
        }
    }

    /**
     * Completes a drop at (col, row). The moving view is the dispatcher's dragged view, while view
     * is the item's GlAppInfo. With insertTo, a view from a FolderLayout is adopted by this page
     * with a fresh GlAppInfo, or a PagedAppInfo gets a new icon view. Without it, the view is
     * repositioned on this page or brought over from another page. The item is then saved and
     * animateDrop moves the view from the touch point to its span centre.
     */
    @Override
    public void dragItem(Object view, int col, int row, boolean insertTo, float posX, float posY) {
        GlAppInfo appInfo = (GlAppInfo) view;
        // Clears the selection that onContextualClick set when the drag began.
        appInfo.setSelected(false);
        BitmapSprite dropAnimView = (BitmapSprite) AppState.sceneRenderer.getSceneLayout().getTouchDispatcher().getDraggedView();

        if (dropAnimView != null) {
            ItemInfo container = appInfo.getItemInfo();
            // Stored below as the item's screen, so in edit mode it is screenIndex − 1.
            int xIndex = this.getPageIndex();
            if (appInfo.getItemInfo().isNewInstalledApp) {
                updateNewAppState(dropAnimView, container);
            }

            // Widget items are passed to the launcher's addWidgetIfAbsent.
            if (container instanceof WidgetViewInfo) {
                if (container instanceof WidgetViewInfo) {
                    AppState.launcher.addWidgetIfAbsent(dropAnimView);
                }
            }

            if (insertTo) {
                // A view coming out of a FolderLayout, unless the dragged object is a
                // PagedAppInfo.
                if (dropAnimView.getParent() instanceof FolderLayout && !(view instanceof PagedAppInfo)) {
                    // move out of folder
                    dropAnimView.getParent().removeChild(dropAnimView, false);

                    dropAnimView.attachToViewGroup(this, false);
                    // should clear attached touch target
                    dropAnimView.onDettach();
                    // then add to current page
                    dropAnimView.attachToHost(getHost());

                    TouchHandler handler = dropAnimView.getHost();
                    handler.setClickListener(this);
                    handler.setContextualClickHandler(this);

                    // The view's tag is replaced with a new GlAppInfo for the same item, so
                    // lookups by tag find the new wrapper.
                    GlAppInfo newInfo = new GlAppInfo(container);
                    dropAnimView.setTag(newInfo);

                    container.cellX = col;
                    container.cellY = row;
                    container.screen = xIndex;
                    // Same container value that combineAppToFolder checks before removing a widget
                    // from the screen host.
                    container.container = -100L;
                    AppState.sceneRenderer.getSceneLayout().scrollHandler.clearDraggingItem();
                    dropAnimView.setTranslateCanvasDefaultValue();

                    if (dropAnimView instanceof FolderView) {
                        ((FolderView) dropAnimView).placeAt(newInfo.getPosition()[0], newInfo.getTop());
                    }
                    this.addChild(dropAnimView);

                    // The source-page argument is −1 on this path. The item is filed under this
                    // page's key and index.
                    AppInfoManager.getInstance().moveItem(newInfo, -1, screenKey, screenIndex);

                    FavoritesDb.updateItem(container);
                } else if (view instanceof PagedAppInfo && dropAnimView != null) {
                    // drop to current page
                    container.cellX = col;
                    container.cellY = row;
                    container.screen = xIndex;
                    // A new icon view is built from the item instead of adopting the dragged view,
                    // and animateDrop moves this new view.
                    dropAnimView = addIconView(new GlAppInfo(container));

                    AppInfoManager.getInstance().moveItem(appInfo, -1, screenKey, screenIndex);
                    // The item is taken out of every folder before its container is reset and
                    // saved.
                    AppInfoManager.getInstance().removeFromFolders(container);
                    if (Logger.isEnabled()) {
                        Log.d("3D.CellLayout", "remove from folder dropAnimView=" + dropAnimView + ", item = " + container);
                    }
                    container.container = -100L;
                    FavoritesDb.updateItem(container);
                }
            } else {
                // Dropped back on its own page: the view is shown and placed at the new cell, and
                // its screen is left unchanged.
                if (dropAnimView.getParent() == this) {
                    dropAnimView.setVisible(true);
                    container.cellX = col;
                    container.cellY = row;
                    dropAnimView.setTranslateCanvasDefaultValue();
                    if (dropAnimView instanceof FolderView) {
                        ((FolderView) dropAnimView).placeAt(appInfo.getPosition()[0], appInfo.getTop());
                    } else if (dropAnimView instanceof PositionedView) {
                        ((PositionedView) dropAnimView).updatePosition(appInfo.getPosition()[0], appInfo.getBounds().top);
                    }
                } else {
                    // remove from other screen
                    Workspace st = AppState.sceneRenderer.getSceneLayout().getContentView();
                    // Runs before the item's cell and screen are rewritten below, so the item moves
                    // from the page it is leaving to this page.
                    AppInfoManager.getInstance().moveItem(appInfo, st.getPageId(st.getPageIndex(container)), screenKey, screenIndex);
                    // After AppInfoManager has moved the item, the view leaves its old parent and
                    // is adopted by this page the same way as in the folder case.
                    if (dropAnimView.getParent() != null) {
                        dropAnimView.getParent().removeChild(dropAnimView, false);
                    }

                    dropAnimView.attachToViewGroup(this, false);
                    // should clear attached touch target
                    dropAnimView.onDettach();
                    // then add to current page
                    dropAnimView.attachToHost(getHost());

                    TouchHandler handler = dropAnimView.getHost();
                    handler.setClickListener(this);
                    handler.setContextualClickHandler(this);

                    // addChild records the view in cellViews when it passes the type test there.
                    this.addChild(dropAnimView);

                    container.cellX = col;
                    container.cellY = row;
                    container.screen = xIndex;
                    dropAnimView.setTranslateCanvasDefaultValue();
                    if (dropAnimView instanceof FolderView) {
                        ((FolderView) dropAnimView).placeAt(appInfo.getPosition()[0], appInfo.getTop());
                    } else if (dropAnimView instanceof PositionedView) {
                        ((PositionedView) dropAnimView).updatePosition(appInfo.getPosition()[0], appInfo.getBounds().top);
                    }
                }
                // Saved for both non-insert cases.
                FavoritesDb.updateItem(appInfo.getItemInfo());
            }

            if (dropAnimView != null) {
                // The animation starts from the touch point relative to the view's centre: offset
                // = touch − view pixel position − half the view size. A 100×100 view at pixel
                // (200, 300) dropped with the touch at (260, 330) gives offsets (10, −20). It ends
                // at the centre of the item's span at (col, row).
                float[] center = new float[2];
                float dropBoxLeft = Camera.toPixelX(dropAnimView.getLeft());
                float dropBoxTop = Camera.toPixelY(dropAnimView.getTop());
                com.norbelor.scene3d.ui.text.CellLayout.DEFAULT.getSpanCenter(col, row, container.spanX, container.spanY, center);
                animateDrop(dropAnimView, posX - dropBoxLeft - dropAnimView.getWidth() / 2.0f,
                        posY - dropBoxTop - dropAnimView.getHeight() / 2.0f, center[0], center[1]);
            }
        }
    }

    /**
     * Adds animation 265 to the view if it lacks it, then plays it from the given offset with a
     * ScrollEndCallback that holds the insert point. If the view has no animation host, or 265 is
     * still missing afterwards, the workspace touch point is set to the insert point straight
     * away.
     */
    private void animateDrop(BitmapSprite view, float offsetX, float offsetY, float insertX, float insertY) {
        if (view != null) {
            if (!view.hasAnimationHostProvider() ||
                    view.getAnimationHostProvider().getAnimation(265) == null) {
                ViewFactory.applyAnimation(view, 265, 0);
            }

            if (view.hasAnimationHostProvider()) {
                AnimationHost animationHost = view.getAnimationHostProvider();
                GLAnimation add = animationHost.getAnimation(265);
                if (add == null) {
                    AppState.sceneRenderer.getSceneLayout().getContentView().updateTouch(insertX, insertY);
                } else {
                    animationHost.setListener(new ScrollEndCallback(this, animationHost, insertX, insertY));
                    add.applyValues(offsetX, offsetY);

                    animationHost.startAnimation(265);
                }
            } else {
                AppState.sceneRenderer.getSceneLayout().getContentView().updateTouch(insertX, insertY);
            }
        }
    }

    @Override
    public boolean removeChild(GLBaseView child) {
        // Keeps cellViews in step with the group's child list. The size check only skips the
        // search when the list is empty.
        if (cellViews != null && cellViews.size() > 0) {
            cellViews.remove(child);
        }
        return super.removeChild(child);
    }

    @Override
    public boolean removeChild(GLBaseView child, boolean deleteSelf) {
        // Same bookkeeping for the overload that passes deleteSelf on to the group.
        if (cellViews != null && cellViews.size() > 0) {
            cellViews.remove(child);
        }
        return super.removeChild(child, deleteSelf);
    }

    /**
     * Removes the item from the app info manager and queues its view for removal on the next draw.
     *
     * @param info    item info to be removed
     * @param animate flag handed to removeChild when the queued view is removed
     * @return whether a view for the item was found
     */
    public boolean removeItem(ItemInfo info, boolean animate) {
        if (info != null) {
            GLBaseView found = null;
            // Views are matched by equals on their ItemInfo, and the first match wins.
            for (GLBaseView view : (ArrayList<GLBaseView>) cellViews) {
                if (view.getTag() instanceof GlAppInfo &&
                        ((GlAppInfo) view.getTag()).getItemInfo().equals(info)) {
                    found = view;
                    break;
                }
            }

            final AppInfoManager mm = AppInfoManager.getInstance();
            // The item leaves AppInfoManager whether or not a view was found. The result is only
            // logged.
            boolean rm = mm.removeInfoFromPage(info, screenKey);

            if (Logger.isEnabled()) {
                Logger.debug("remove from AppInfoManager. rm=" + rm + ",itemInfo=" + info + ", mScreenKey=" + screenKey);
            }

            // The view stays on screen until the next onDraw or drawSelf drains the queue. The
            // flag is boxed into the parallel list at the same index.
            if (found != null) {
                if (pendingRemovals == null) {
                    pendingRemovals = new ArrayList(2);
                    pendingRemovalFlags = new ArrayList(2);
                }
                // Same lock that processPendingRemovals takes on this list.
                synchronized (pendingRemovals) {
                    pendingRemovals.add(found);
                    pendingRemovalFlags.add(animate);
                    return true;
                }
            }
            // No view was found, even if the AppInfoManager removal succeeded.
            return false;
        }
        return false;
    }

    /**
     * Removes each queued view with its own flag, in queue order, then clears both lists under one
     * lock. The removal goes through this class's removeChild override, so each view also leaves
     * cellViews.
     */
    private void processPendingRemovals() {
        if (pendingRemovals != null && pendingRemovals.size() > 0) {
            synchronized (pendingRemovals) {
                GLBaseView view = null;
                Object b = null;
                int M = pendingRemovals.size();
                for (int i = 0; i < M; i++) {
                    view = (GLBaseView) pendingRemovals.get(i);
                    b = pendingRemovalFlags.get(i);
                    removeChild(view, ((Boolean) b).booleanValue());
                }
                pendingRemovals.clear();
                pendingRemovalFlags.clear();
            }
        }
    }

    public boolean isDeleteButtonAllowed() {
        // True once showDeleteButton has run, or whenever the group has no children at all. An
        // empty page in edit mode therefore gets its button through onDraw without anyone calling
        // showDeleteButton first.
        return deleteButtonReady || getChildCount() == 0;
    }

    public void setDeleteButtonVisible(boolean visible) {
        if (deleteButton != null) {
            deleteButton.setVisible(visible);
        }
    }

    private void removeDeleteButton() {
        deleteButtonReady = false;
        // Calls the group's removeChild directly, skipping the cellViews bookkeeping in this
        // class's override.
        super.removeChild(deleteButton, true);
        deleteButton = null;
    }

    @Override
    public void addChild(GLBaseView child) {
        // Every child reaches the group, but only widget views, FolderView and PositionedView
        // instances count as items. They join cellViews, are hidden and recorded while
        // addingFromFolder is set, and remove the delete button.
        if (child.isGLWidgetView() || child instanceof FolderView ||
                child instanceof PositionedView) {
            if (cellViews == null) {
                cellViews = new ArrayList();
            }
            if (addingFromFolder) {
                if (hiddenViews == null) {
                    hiddenViews = new ArrayList(8);
                }
                hiddenViews.add(child);
                child.setVisible(false);
            }
            cellViews.add(child);

            TouchHandler handler = null;
            // Only widget sprites get their host reparented and wired here. Icon and folder hosts
            // are wired where those views are created.
            if (child instanceof BitmapSprite && child.isGLWidgetView()) {
                handler = ((BitmapSprite) child).getHost();
            }
            if (handler != null) {
                handler.setParent(getHost());
                handler.setClickListener(this);
                handler.setContextualClickHandler(this);
            }
            // The first real item on a page removes the delete button.
            if (deleteButtonReady) {
                removeDeleteButton();
            }
        }
        super.addChild(child);
    }

    @Override
    public void dropItem(Object dragObject, Object dragTarget,
                         int col, int row, float posX, float posY) {
        // Handles a drop onto another item, but only when the dispatcher's dragged view is tagged
        // with dragObject. The drop point becomes the target view's top-left in pixels when a
        // target view is known, and the workspace touch point moves to the centre of dragTarget.
        BitmapSprite dropAnimView = (BitmapSprite) AppState.sceneRenderer.getSceneLayout().getTouchDispatcher().getDraggedView();
        if (dropAnimView.getTag() == dragObject) {
            GLBaseView targetView = AppState.sceneRenderer.getSceneLayout()
                    .getTouchDispatcher().getTargetView();

            if (targetView != null) {
                posX = Camera.toPixelX(targetView.getLeft());
                posY = Camera.toPixelY(targetView.getTop());
            }

            // Onto a folder card: a dragged card is merged with combineCardGroup, and any other
            // view with combineAppToFolder.
            if (dragTarget instanceof CardGroup) {
                float tx = Camera.toPixelX(((CardGroup) dragTarget).getCenterX());
                float ty = Camera.toPixelY(((CardGroup) dragTarget).getCenterY());
                AppState.sceneRenderer.getSceneLayout().getContentView().updateTouch(tx, ty);
                if (dropAnimView instanceof CardGroup) {
                    combineCardGroup((CardGroup) dropAnimView, (CardGroup) dragTarget, posX, posY);
                } else {
                    combineAppToFolder(dropAnimView, (CardGroup) dragTarget, posX, posY);
                }
            } else {
                // Onto an icon: a folder item is made from the target, inserted into FavoritesDb,
                // given the default title by resource name, placed on this page as a new card and
                // filled by combineApps. A card dropped on an icon falls through with no change.
                if (!(dropAnimView instanceof CardGroup)) {
                    FolderView target1 = (FolderView) dragTarget;
                    GlAppInfo toView = (GlAppInfo) target1.getTag();
                    float tx = Camera.toPixelX(target1.getCenterX());
                    float ty = Camera.toPixelY(target1.getCenterY());
                    AppState.sceneRenderer.getSceneLayout().getContentView().updateTouch(tx, ty);
                    GlAppInfo folderInfo = toView.toFolderInfo(false);

                    FavoritesDb.insertItem(folderInfo.getItemInfo());
                    int index = ResourceIds.getStringId(GlMatrixManager.activity, "user_folder_default_name");
                    folderInfo.getItemInfo().title = GlMatrixManager.activity.getResources().getString(index);
                    CardGroup cardGroup = addFolderView(folderInfo);
                    AppInfoManager.getInstance().addItem(folderInfo, getScreenKey());
                    combineApps((FolderView) dropAnimView, (FolderView) dragTarget, cardGroup, posX, posY);
                }
            }
        }
    }

    /**
     * Posts EmptyRunnable with the view to the main looper, 50 ms later. The combine methods call
     * it at their end, also when the source tag was null. The early returns in combineApps and any
     * caught exception skip it.
     */
    private void postDropFinished(BitmapSprite v) {
        Runnable r = new EmptyRunnable(this, v);
        new Handler(Looper.getMainLooper()).postDelayed(r, 50L);
    }

    /**
     * Fills a new folder card with two items: the dragged one at slot 0 from the drop point, and
     * the target at slot 1 from its own position. An app's texture is keyed by its id string. A
     * widget reuses its icon view's texture or one keyed by widget type, with the bitmap taken
     * from that texture or else the item icon. Item types other than app or widget return early.
     * Both items then go into the folder, get its id as container, are saved and lose their views
     * and their entries on this page.
     */
    private void combineApps(FolderView from, FolderView to, CardGroup into, float posX, float posY) {
        try {
            GlAppInfo fromAItem = (GlAppInfo) from.getTag();
            GlAppInfo toAItem = (GlAppInfo) to.getTag();
            if (fromAItem != null && toAItem != null) {
                into.reset();

                Texture tex1 = null;
                Bitmap origin1 = null;
                ItemInfo fromIt = fromAItem.getItemInfo();

                // Widget items leave the launcher's widget list before joining the folder.
                if (fromIt instanceof WidgetViewInfo) {
                    AppState.launcher.removeFromWidgetList(fromIt);
                }

                // draw icon buffer for two items for user folder
                if (fromIt instanceof AppInfo) {
                    AppInfo fromApi = (AppInfo) fromIt;
                    final String key = fromApi.getIdString();
                    tex1 = TextureLoader.createTexture(key, fromApi.icon, true);
                    origin1 = fromApi.icon;
                } else if (fromIt instanceof WidgetViewInfo) {
                    WidgetViewInfo widgetIt = (WidgetViewInfo) fromIt;
                    if (from instanceof FolderView && from.getIcon() != null) {
                        tex1 = from.getIcon().getTexture();
                    }
                    if (tex1 == null) {
                        tex1 = TextureLoader.createTexture("WidgetViewInfo_type_" +
                                widgetIt.widgetType, fromIt.icon, true);
                    }
                    origin1 = tex1 != null ? tex1.getBitmap() : null;
                    if (origin1 == null) {
                        origin1 = fromIt.icon;
                    }
                } else {
                    return;
                }

                if (tex1 != null) {
                    into.addSizedIcon(tex1, origin1, posX, posY, from.getIconWidth(), from.getIconHeight(), 0);
                }

                Texture tex2 = null;
                Bitmap origin2 = null;
                ItemInfo toIt = toAItem.getItemInfo();
                if (toIt instanceof WidgetViewInfo) {
                    AppState.launcher.removeFromWidgetList(toIt);
                }
                if (toIt instanceof AppInfo) {
                    AppInfo toApi = (AppInfo) toIt;
                    final String key = toApi.getIdString();
                    tex2 = TextureLoader.createTexture(key, toApi.icon, true);
                    origin2 = toApi.icon;
                } else if (toIt instanceof WidgetViewInfo) {
                    WidgetViewInfo widgetIt = (WidgetViewInfo) toIt;
                    if (to instanceof FolderView && to.getIcon() != null) {
                        tex2 = to.getIcon().getTexture();
                    }
                    if (tex2 == null) {
                        tex2 = TextureLoader.createTexture("WidgetViewInfo_type_" +
                                widgetIt.widgetType, toIt.icon, true);
                    }
                    origin2 = tex2 != null ? tex2.getBitmap() : null;
                    if (origin2 == null) {
                        origin2 = toIt.icon;
                    }
                } else {
                    return;
                }

                float toBoxLeft = Camera.toPixelX(to.getLeft());
                float toBoxTop = Camera.toPixelY(to.getTop());
                if (tex2 != null) {
                    into.addSizedIcon(tex2, origin2, toBoxLeft, toBoxTop, to.getIconWidth(), to.getIconHeight(), 1);
                }

                // The card takes the target icon's scale, then is laid out in mode 1.
                into.setScale(to.getScale());
                into.setLayoutMode(1);
                into.layoutItems();

                FolderInfo fi = (FolderInfo) ((GlAppInfo) into.getTag()).getItemInfo();
                ItemInfo item1 = fromAItem.getItemInfo();
                fi.addItem(item1);

                // A new-install item hands over its cached view as it joins the folder.
                if (item1.isNewInstalledApp) {
                    RecycledViewFactory.getInstance().takeCachedView(item1);
                }

                ItemInfo item2 = toAItem.getItemInfo();
                fi.addItem(item2);

                if (item2.isNewInstalledApp) {
                    RecycledViewFactory.getInstance().takeCachedView(item2);
                }

                // The dragged view is removed from whatever parent holds it. The target sits on
                // this page, so it goes through this class's removeChild.
                if (from.getParent() != null) {
                    from.getParent().removeChild(from, true);
                }
                removeChild(to, true);

                fromAItem.getItemInfo().container = fi.id;
                toAItem.getItemInfo().container = fi.id;
                FavoritesDb.updateItem(fromAItem.getItemInfo());
                FavoritesDb.updateItem(toAItem.getItemInfo());

                AppInfoManager mm = AppInfoManager.getInstance();
                mm.removeFromPage(fromAItem, screenKey);
                mm.removeFromPage(toAItem, screenKey);

                into.setContent(fi.getTitles(into.getCardIndex()));
            }
            postDropFinished(into);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one dragged app or widget to an existing folder card. index is the card's free slot
     * count. An item not yet in this folder but with a valid container is either added back (if
     * that container is this folder) or removed from its old folder. The icon goes onto the card
     * in layout mode 2, and the item joins the folder, takes its id as container and is saved. Its
     * view then leaves this page's AppInfoManager entry and its old parent.
     */
    private void combineAppToFolder(BitmapSprite from, CardGroup into, float posX, float posY) {
        try {
            GlAppInfo fromAppInfo = (GlAppInfo) from.getTag();
            if (fromAppInfo != null) {
                int index = into.getFreeSlotCount();
                ItemInfo item = fromAppInfo.getItemInfo();

                GlAppInfo toAppInfo = (GlAppInfo) into.getTag();
                FolderInfo ufi = (FolderInfo) toAppInfo.getItemInfo();

                // True when the item is already one of this folder's items.
                boolean fromOrigin = ufi.getContents().indexOf(item) >= 0;

                if (Logger.isEnabled()) {
                    Logger.debug("isFromOriginFolder=" + fromOrigin + ",iteminfo.hasValidContainer()=" + item.hasValidContainer());
                }

                if (!fromOrigin && item.hasValidContainer()) {
                    boolean rm = false;
                    if (ufi.id == item.container) {
                        if (!ufi.getContents().contains(item)) {
                            ufi.addItem(item);
                        }
                        if (Logger.isEnabled()) {
                            Logger.debug("app combined to the same folder not need to be removed, itemInfo = " + item);
                        }
                    } else {
                        if (item instanceof AppInfo) {
                            rm = AppInfoManager.getInstance().removeFromFolders(item);
                        } else if (item instanceof WidgetViewInfo) {
                            rm = AppInfoManager.getInstance().removeFromFolders(item);
                        }
                        if (Logger.isEnabled()) {
                            Logger.debug("from folder. rm = " + rm + ", itemInfo = " + item);
                        }
                    }
                }

                if (item instanceof WidgetViewInfo) {
                    AppState.launcher.removeFromWidgetList(item);
                }

                if (item.isNewInstalledApp) {
                    RecycledViewFactory.getInstance().takeCachedView(item);
                }

                // An item already in the folder targets index 0, or MAX_ITEMS + 1 − size when the
                // folder holds at most MAX_ITEMS. If MAX_ITEMS were 4, a folder of 3 gives 2 and a
                // folder of 6 keeps 0. A new item uses the free slot count, so a card with no free
                // slot also gives 0, and the icon is then added with a null bitmap at −1.
                int targetIndex = fromOrigin ? 0 : index;
                if (fromOrigin && ufi.getContents().size() <= CardGroup.MAX_ITEMS) {
                    targetIndex = CardGroup.MAX_ITEMS + 1 - ufi.getContents().size();
                }

                if (item instanceof AppInfo) {
                    AppInfo api = (AppInfo) item;
                    into.reset();
                    final String key = api.getIdString();
                    Texture tex = TextureLoader.createTexture(key, api.icon, true);
                    if (targetIndex > 0) {
                        // With a positive index, an item already in the folder goes to position −1
                        // and a new one goes after the card's current icons.
                        into.addIcon(tex, api.icon, posX + from.getWidth() / 2.0f, posY + from.getHeight() / 2.0f,
                                fromOrigin ? -1 : into.getIconCount());
                    } else {
                        into.addIcon(tex, null, posX + from.getWidth() / 2.0f, posY + from.getHeight() / 2.0f, -1);
                    }

                    into.setLayoutMode(2);

                    ufi.addItem(item);
                    if (Logger.isEnabled()) {
                        Logger.debug("combineAppToForlder add succ! touserFolderInfo=" + ufi + ",iteminfo=" + item);
                    }

                    item.container = toAppInfo.getItemId();
                    FavoritesDb.updateItem(item);

                    // Looked up before the removal below, while the view is still under its old
                    // parent.
                    if (from.getParent() instanceof CellLayout) {
                        CellLayout source = (CellLayout) from.getParent();
                        AppInfoManager.getInstance().removeFromPage(fromAppInfo, source.getScreenKey());
                    }

                    if (from.getParent() != null && from.getParent() != into) {
                        // When the old parent is tagged with a FolderInfo, the item is also
                        // dropped from that folder's contents, found by id.
                        if (from.getParent().getTag() instanceof FolderInfo) {
                            FolderInfo fi = (FolderInfo) from.getParent().getTag();
                            if (fi != null) {
                                ItemInfo item2 = fi.findItemById(item.id);
                                fi.getContents().remove(item2);
                            }
                        }
                        if (Logger.isEnabled()) {
                            Logger.debug("from.getParent().removeChild(from, true); from.getParent()=" + from.getParent());
                        }
                        from.getParent().removeChild(from, true);
                    }
                } else if (item instanceof WidgetViewInfo) {
                    into.reset();
                    Texture tex = null;
                    if (from instanceof FolderView) {
                        FolderView folderView = (FolderView) from;
                        if (folderView.getIcon() != null) {
                            tex = folderView.getIcon().getTexture();
                        }
                    }

                    if (tex == null) {
                        tex = TextureLoader.createTexture("WidgetViewInfo_type_" +
                                ((WidgetViewInfo) item).widgetType, item.icon, true);
                    }

                    if (tex != null) {
                        if (targetIndex > 0) {
                            Bitmap bitmap = tex.getBitmap();
                            if (bitmap == null) {
                                bitmap = item.icon;
                            }
                            into.addIcon(tex, bitmap, posX + from.getWidth() / 2.0f, posY + from.getHeight() / 2.0f,
                                    into.getIconCount());
                        } else {
                            // to hide slot 0
                            into.addIcon(tex, null, posX + from.getWidth() / 2.0f, posY + from.getHeight() / 2.0f, -1);
                        }
                        into.setLayoutMode(2);
                    }

                    // A widget whose container is −100 is also removed from the screen host under
                    // this page's key.
                    if (AppState.screenHost != null && item.container == -100L) {
                        AppState.screenHost.removeItem(getScreenKey(), item.id, item);
                    }
                    ufi.addItem((WidgetViewInfo) item);
                    item.container = toAppInfo.getItemId();
                    FavoritesDb.updateItem(item);

                    // For widgets the card's titles are refreshed here; the app branch above
                    // leaves them as they were.
                    into.setContent(ufi.getTitles(into.getCardIndex()));

                    if (from.getParent() instanceof CellLayout) {
                        CellLayout source = (CellLayout) from.getParent();
                        AppInfoManager.getInstance().removeFromPage(fromAppInfo, source.getScreenKey());
                    }

                    if (from.getParent() != null && from.getParent() != into) {
                        if (from.getParent().getTag() instanceof FolderInfo) {
                            FolderInfo fi = (FolderInfo) from.getParent().getTag();
                            if (fi != null) {
                                ItemInfo item2 = fi.findItemById(item.id);
                                fi.getContents().remove(item2);
                            }
                        }
                        from.getParent().removeChild(from, true);
                    }
                }
            }

            postDropFinished(into);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges a dragged folder card into another. Each app or widget in the source folder, up to
     * the source card's icon count, gets a texture. The first index of them (index being the
     * target's free slots) take real positions after the target's current icons, and the rest are
     * added with a null bitmap at −1. With 2 free slots and a 5-item source, items 0 and 1 land at
     * iconCount and iconCount + 1, and items 2–4 get −1. All source items join the target folder
     * and are saved. The source folder is deleted, dropped from AppInfoManager and detached.
     */
    private void combineCardGroup(CardGroup from, CardGroup into, float posX, float posY) {
        try {
            GlAppInfo fromAppInfo = (GlAppInfo) from.getTag();
            if (fromAppInfo != null) {
                if (RecycledViewFactory.hasCachedViews()) {
                    RecycledViewFactory.getInstance().takeCachedView(fromAppInfo.getItemInfo());
                }

                int M = from.getIconCount();
                int index = into.getFreeSlotCount();

                FolderInfo fi = (FolderInfo) fromAppInfo.getItemInfo();
                into.reset();

                int count = 0;
                for (int i = 0; i < M; i++) {
                    // Contents are indexed up to the source card's icon count, so the folder must
                    // hold at least that many items.
                    ItemInfo item = (ItemInfo) fi.getContents().get(i);
                    Texture tex = null;
                    Bitmap bitmap = null;
                    if (item instanceof AppInfo) {
                        AppInfo api = (AppInfo) item;
                        final String key = api.getIdString();
                        tex = TextureLoader.createTexture(key, api.icon, true);
                        bitmap = api.icon;
                    } else if (item instanceof WidgetViewInfo) {
                        WidgetViewInfo info = (WidgetViewInfo) item;
                        tex = TextureLoader.createTexture("WidgetViewInfo_type_" +
                                info.widgetType, item.icon, true);

                        if (tex != null) {
                            bitmap = tex.getBitmap();
                        }
                        if (bitmap == null) {
                            bitmap = item.icon;
                        }
                    } else {
                        continue;
                    }

                    // count only grows for items that got a texture path, so skipped item types do
                    // not use up free slots.
                    if (count < index) {
                        into.addIconFromFolder(tex, bitmap, posX, posY, i, into.getIconCount() + count);
                        count++;
                    } else {
                        into.addIconFromFolder(tex, null, posX, posY, i, -1);
                    }
                }

                into.setLayoutMode(3);
                ArrayList<ItemInfo> items = fi.getContents();

                GlAppInfo toAppInfo = (GlAppInfo) into.getTag();
                FolderInfo fi02 = (FolderInfo) toAppInfo.getItemInfo();

                for (ItemInfo item : items) {
                    fi02.addItem(item);
                }

                fromAppInfo.getItemInfo().container = toAppInfo.getItemId();
                FavoritesDb.deleteItem(fromAppInfo.getItemInfo());

                into.setContent(fi02.getTitles(into.getCardIndex()));

                // The source folder is dropped from AppInfoManager under its page's key, or −1
                // when its parent is not a page.
                if (from.getParent() instanceof CellLayout) {
                    CellLayout source = (CellLayout) from.getParent();
                    AppInfoManager.getInstance().removeFolderItem(fromAppInfo, source.getScreenKey());
                } else {
                    AppInfoManager.getInstance().removeFolderItem(fromAppInfo, -1);
                }
                from.getParent().removeChild(from, true);
                for (int i = 0; i < items.size(); i++) {
                    FavoritesDb.updateItem(items.get(i));
                }
            }

            postDropFinished(into);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeItem(Object dragObject, Object dragTarget) {
        // When dragObject is a folder card and dragTarget's item is not a folder, the card is
        // stored in dragView and its folder opens with dropped set. openFolder then passes the
        // dispatcher's dragged view into the folder's page.
        if (dragObject != null && dragObject instanceof CardGroup &&
                !(((GlAppInfo) dragTarget).getItemInfo() instanceof FolderInfo)) {
            dragView = (BitmapSprite) dragObject;
            GlAppInfo item = (GlAppInfo) dragView.getTag();
            openFolder(dragView, item, true);
        }
    }

    public void setDragView(BitmapSprite dragView) {
        this.dragView = dragView;
    }

    public BitmapSprite getDragView() {
        return dragView;
    }

    /**
     * Outside callers set the folder animation flags read by handleBackKey through these two
     * setters.
     */
    public void setAnimatingOut(boolean animatingOut) {
        this.animatingOut.set(animatingOut);
    }

    public void setAnimatingIn(boolean animatingIn) {
        this.animatingIn.set(animatingIn);
    }

    public BitmapSprite createItemView(ItemInfo fromIt) {
        // Apps and widgets get icon views and folders get card views; any other item info gives
        // null. The view is built and wired for clicks but not attached.
        BitmapSprite view = null;
        if (fromIt instanceof AppInfo) {
            view = createIconView(fromIt);
        } else if (fromIt instanceof FolderInfo) {
            view = createFolderView(fromIt);
        } else if (fromIt instanceof WidgetViewInfo) {
            view = createIconView(fromIt);
        }
        return view;
    }

    public BitmapSprite createIconView(ItemInfo info) {
        BitmapSprite sprite = null;
        // Wraps the item in a new GlAppInfo. A non-app, non-widget item gives null.
        if (info instanceof AppInfo || info instanceof WidgetViewInfo) {
            sprite = ViewFactory.createIconView(new GlAppInfo(info), this);
            TouchHandler handler = sprite.getHost();
            handler.setClickListener(this);
            handler.setContextualClickHandler(this);
        }
        return sprite;
    }

    public BitmapSprite createFolderView(ItemInfo info) {
        BitmapSprite sprite = null;
        if (info instanceof FolderInfo) {
            // Folder items only; the card's host routes taps and long presses back to this page.
            sprite = ViewFactory.createFolderView(new GlAppInfo(info), this);
            TouchHandler handler = sprite.getHost();
            handler.setClickListener(this);
            handler.setContextualClickHandler(this);
        }
        return sprite;
    }

    /**
     * Shows a notification on the app icon whose intent matches.
     *
     * @param activity   Hit component name.
     * @param number     Notification count or content.
     * @return Is hit the target.
     */
    public boolean showNotification(Object activity, Object number) {
        // The badge goes on the matching view from cellViews itself. Only the first matching app
        // gets the badge.
        boolean rv = false;
        // Only FolderView entries whose item is an app are tested, and the list position must also
        // lie within mChildGLViews' size.
        for (int i = 0; i < cellViews.size(); i++) {
            GLBaseView view = (GLBaseView) cellViews.get(i);
            if (view instanceof FolderView) {
                GlAppInfo info = (GlAppInfo) view.getTag();
                final ItemInfo ii = info.getItemInfo();
                if (ii instanceof AppInfo
                        && PluginSettings.NotificationHandler_isIntentMatchNotification(((AppInfo) ii).intent, activity)
                        && i < mChildGLViews.size()) {
                    FolderView folder = (FolderView) view;
                    folder.setNotification(number, R.drawable.notification_text_bg,
                            PaintFactory.createPaint(10.0F, -1));
                    return true;
                }
            }
        }
        return rv;
    }

    public void updateFolderContent(ItemInfo toFolderInfo) {
        GLBaseView backIcon = findItemView(toFolderInfo);
        // Refreshes a folder card's titles and icons for its current card index. An item without a
        // card view on this page is ignored. When a card is found, toFolderInfo must be a
        // FolderInfo.
        if (backIcon != null && backIcon instanceof CardGroup) {
            CardGroup cg = (CardGroup) backIcon;
            FolderInfo fi = (FolderInfo) toFolderInfo;
            cg.setContent(fi.getTitles(cg.getCardIndex()));
            cg.setIcons(fi.getIcons(cg.getCardIndex()));
        }
    }

    public void updateTitle(GlAppInfo appInfo) {
        // Matches by tag identity, so appInfo must be the very GlAppInfo attached to the view.
        GLBaseView sprite = findViewByTag(appInfo);
        if (sprite != null && sprite instanceof FolderView) {
            ((FolderView) sprite).updateText(appInfo.getItemInfo().title);
        }
    }

    public int getEmptyCellCount() {
        // Free cells = grid size − total span area of all item views, without looking at
        // positions. On a 4×5 grid with three 1×1 icons and one 2×2 widget: 20 − (3 + 4) = 13.
        int emptySpaceCount = 0;
        int column = com.norbelor.scene3d.ui.text.CellLayout.DEFAULT.getCountX();
        int row = com.norbelor.scene3d.ui.text.CellLayout.DEFAULT.getCountY();
        int full = 0;
        int M = cellViews.size();
        for (int i = 0; i < M; i++) {
            GlAppInfo gai = (GlAppInfo) ((GLBaseView) cellViews.get(i)).getTag();
            full += gai.getItemInfo().spanX * gai.getItemInfo().spanY;
        }
        emptySpaceCount = (column * row) - full;
        return emptySpaceCount;
    }

    private GLBaseView findViewByTag(GlAppInfo tag) {
        // Matches by reference, not equals.
        GLBaseView rv = null;
        for (int i = 0; i < cellViews.size(); i++) {
            GLBaseView view = (GLBaseView) cellViews.get(i);
            if (view.getTag() == tag) {
                rv = view;
                break;
            }
        }
        return rv;
    }

    public int[][] findEmptyCells() {
        // Marks each item's cells in a flat row-major array (index = cellX + cellY × columns),
        // then lists the unmarked cells as (x, y) pairs in row-major order. On 4 columns, a 2×2
        // item at (1, 0) marks 1, 2, 5 and 6. Returns null when the mark count equals the grid
        // size.
        int column = com.norbelor.scene3d.ui.text.CellLayout.DEFAULT.getCountX();
        int total = column * com.norbelor.scene3d.ui.text.CellLayout.DEFAULT.getCountY();
        byte[] occupied = new byte[total];
        int full = 0;
        if (cellViews.size() > 0) {
            for (GLBaseView apa : (ArrayList<GLBaseView>) cellViews) {
                if (apa != null && apa.getTag() != null && apa.getTag() instanceof GlAppInfo) {
                    ItemInfo ii = ((GlAppInfo) apa.getTag()).getItemInfo();
                    if (ii.spanX == 1 && ii.spanY == 1) {
                        occupied[ii.cellX + ii.cellY * column] = 1;
                        full++;
                        continue;
                    }
                    int start = ii.cellX + ii.cellY * column;
                    for (byte h = 0; h < ii.spanY; h++) {
                        for (byte w = 0; w < ii.spanX; w++) {
                            occupied[h * column + start + w] = 1;
                            full++;
                        }
                    }
                }
            }

            if (full == total) {
                return null;
            }
        }

        int emptySpaceCount = total - full;
        if (emptySpaceCount > 0) {
            int[][] cells = new int[emptySpaceCount][2];
            int loc = 0;
            // i % column and i / column turn the flat index back into x and y; index 6 on 4
            // columns gives (2, 1).
            for (int i = 0; i < total && loc < emptySpaceCount; i++) {
                if (occupied[i] == 0) {
                    cells[loc][0] = i % column;
                    cells[loc][1] = i / column;
                    loc++;
                }
            }
            return cells;
        }
        return null;
    }

    public boolean findVacantCell(int xIn, int yIn, int[] location) {
        // Fills location with x, y, page index and 0, so it must hold at least four ints. The
        // requested cell is used when it is free or the page has no items; otherwise the first
        // free cell in row-major order. Returns false when the mark count equals the grid size.
        int column = com.norbelor.scene3d.ui.text.CellLayout.DEFAULT.getCountX();
        int total = column * com.norbelor.scene3d.ui.text.CellLayout.DEFAULT.getCountY();
        byte[] occupied = new byte[total];
        if (cellViews.size() > 0) {
            int full = 0;
            for (GLBaseView apa : (ArrayList<GLBaseView>) cellViews) {
                if (apa != null && apa.getTag() != null && apa.getTag() instanceof GlAppInfo) {
                    ItemInfo ii = ((GlAppInfo) apa.getTag()).getItemInfo();
                    if (ii.spanX == 1 && ii.spanY == 1) {
                        occupied[ii.cellX + ii.cellY * column] = 1;
                        full++;
                        continue;
                    }
                    int start = ii.cellX + ii.cellY * column;
                    for (byte h = 0; h < ii.spanY; h++) {
                        for (byte w = 0; w < ii.spanX; w++) {
                            occupied[h * column + start + w] = 1;
                            full++;
                        }
                    }
                }
            }

            if (full == total) {
                return false;
            }

            // The requested cell's flat index is yIn × columns + xIn, the same layout used for
            // marking.
            if (occupied[yIn * column + xIn] != 0) {
                // requested cell is taken, use the first free one
                for (byte i = 0; i < total; i++) {
                    if (occupied[i] == 0) {
                        location[0] = i % column;
                        location[1] = i / column;
                        location[2] = getPageIndex();
                        location[3] = 0;
                        return true;
                    }
                }
                return false;
            }
        }
        location[0] = xIn;
        location[1] = yIn;
        location[2] = getPageIndex();
        location[3] = 0;
        return true;
    }

    /**
     * Find view in this cell layout by item id, including items inside folders.
     */
    public GLBaseView findViewByItemId(long itemId) {
        GLBaseView view;
        for (int i = 0; i < cellViews.size(); i++) {
            view = (GLBaseView) cellViews.get(i);
            ItemInfo tag = ((GlAppInfo) view.getTag()).getItemInfo();
            if (tag.id == itemId) {
                return view;
            } else if (tag instanceof FolderInfo) {
                FolderInfo folder = (FolderInfo) tag;
                // A match inside a folder returns the folder's card, not a view of the item
                // itself. The contents are copied before the search.
                if (folder.getContents() == null || folder.getContents().size() == 0) {
                    continue;
                }
                ArrayList items = new ArrayList(folder.getContents());
                for (Object obj : items) {
                    ItemInfo ii = (ItemInfo) obj;
                    if (ii.id == itemId) {
                        return view;
                    }
                }
            }
        }
        return null;
    }

    public GLBaseView findItemView(ItemInfo t) {
        // First view whose item equals t; views without a GlAppInfo tag are skipped.
        for (int i = 0; i < cellViews.size(); i++) {
            GLBaseView cw = ((GLBaseView) cellViews.get(i));
            if (!(cw.getTag() instanceof GlAppInfo)) {
                continue;
            }

            GlAppInfo tag = ((GlAppInfo) cw.getTag());
            final ItemInfo ti = tag.getItemInfo();
            if (ti.equals(t)) {
                return cw;
            }
        }
        return null;
    }

    public CardGroup findFolderView(ItemInfo t) {
        // Finds the card of the folder holding t by matching a view's item id with t's container.
        // Each tag is cast to GlAppInfo and the match to CardGroup.
        for (int i = 0; i < cellViews.size(); i++) {
            GLBaseView cw = ((GLBaseView) cellViews.get(i));
            GlAppInfo tag = ((GlAppInfo) cw.getTag());
            final ItemInfo ti = tag.getItemInfo();
            if (ti.id == t.container) {
                return (CardGroup) cw;
            }
        }
        return null;
    }

    public FolderPageView getOpenFolder() {
        // The open folder lives on the workspace, so every page reads and sets the same one.
        SceneView st = AppState.sceneRenderer.getSceneLayout();
        Workspace ms = st.getContentView();
        return ms != null ? ms.getOpenFolder() : null;
    }

    public void setOpenFolder(FolderPageView sfv) {
        SceneView st = AppState.sceneRenderer.getSceneLayout();
        Workspace ms = st.getContentView();
        // With no workspace the call does nothing.
        if (ms != null) {
            ms.setOpenFolder(sfv);
        }
    }
}
