/*
 * A GL view group holds an ordered child list and passes attach and detach, layout, alpha, color,
 * translation and touch on to those children. It can also render itself and its children into an
 * offscreen framebuffer, whose color texture is then drawn like any bitmap sprite. The framebuffer
 * is created lazily on the first capture draw. Its size comes from fboWidth/fboHeight (set by
 * layoutOuterRect, or the view size when zero), clamped to the GL renderbuffer limit. A capture
 * runs once until fboDrawn is cleared, then restores the previous target through RecordPool or the
 * saved binding. GL ids are released through GlMatrixManager; clones copy the ids but only release
 * them if they created their own.
 */
package com.c.a.f.shape;

import android.annotation.SuppressLint;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.gl.engine.view.GLBaseView;
import com.c.a.touch.PickState;
import com.gl.ReloadListener;
import com.gl.ReloadRegistry;
import com.zenveza.ColorUtil;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.lannonia.Record;
import com.lannonia.RecordPool;

import java.util.ArrayList;
import java.util.Iterator;

@SuppressLint("WrongCall")
public class FboViewGroup extends BitmapSprite implements ReloadListener {

    protected ItemClickListener itemClickListener;
    /**
     * List order is draw order; drawChildViews draws ascending, so the last entry is drawn on top.
     */
    public ArrayList<GLBaseView> mChildGLViews = new ArrayList<GLBaseView>();
    /**
     * Framebuffer binding captured by openFboView just before it binds this group's FBO.
     */
    int previousFbo;
    /**
     * GL object ids for the capture target; 0 means none exists or it has been released.
     */
    private int fboId;
    private int textureId;
    private int renderbufferId;
    /**
     * Gates dispatchFboDraw(boolean, int, int, int, int): no capture happens while this is false.
     */
    private boolean captureBufferView;
    /**
     * When true, texture coordinates are reset to the full 0..1 range after each capture.
     */
    private boolean needReverseCoord = true;
    private boolean clipOverChildView = false;
    /**
     * fboDrawn makes a capture run only once; setCaptureBufferView and releaseFbo clear it to
     * allow a redraw.
     */
    private boolean fboCreated, fboDrawn;
    /**
     * Zero means createCaptureFbo takes the view's width or height instead.
     */
    private int fboWidth = 0;
    private int fboHeight = 0;
    /**
     * Pixel origin of the children's union, set by layoutOuterRect and shifted left/up by any
     * padding.
     */
    private int outerLeft, outerTop;
    private boolean cloned;
    /**
     * Set only when this instance itself created a complete FBO, so a clone that never created one
     * does not release the original's ids.
     */
    private boolean ownsFbo;

    public FboViewGroup() {
    }

    public FboViewGroup(FboViewGroup object) {
        super(object);
    }

    @Override
    public FboViewGroup clone() {
        return this.clone(new FboViewGroup());
    }

    /**
     * Gives the clone a new child list holding clones of visible children only; children whose
     * clone returns null are dropped. The GL ids are copied so the clone draws the same texture,
     * but ownsFbo stays false.
     */
    public FboViewGroup clone(FboViewGroup object) {
        object.cloned = true;
        this.copy(object);
        object.mChildGLViews = new ArrayList();
        object.outerLeft = this.outerLeft;
        object.outerTop = this.outerTop;
        object.fboWidth = this.fboWidth;
        object.fboHeight = this.fboHeight;
        object.captureBufferView = this.captureBufferView;
        object.needReverseCoord = this.needReverseCoord;
        object.fboCreated = this.fboCreated;
        object.fboDrawn = this.fboDrawn;
        object.fboId = this.fboId;
        object.renderbufferId = this.renderbufferId;
        object.textureId = this.textureId;
        for (Iterator iterator = this.mChildGLViews.iterator(); iterator.hasNext(); ) {
            final GLBaseView child = (GLBaseView) iterator.next();
            if (child.isVisible()) {
                final GLBaseView childClone = child.clone();
                if (childClone != null) {
                    object.mChildGLViews.add(childClone);
                }
            }
        }
        return object;
    }

    public boolean isCloned() {
        return this.cloned;
    }

    public boolean isCreateFboSuccess() {
        return fboCreated;
    }

    /**
     * Saves the current framebuffer binding and restores it at the end, so callers keep their
     * render target. The color texture is allocated with null data, and a 16-bit depth
     * renderbuffer is attached beside it.
     */
    public void createCaptureFbo() {
        if (fboWidth == 0) {
            fboWidth = width;
        }

        if (fboHeight == 0) {
            fboHeight = height;
        }
        final int[] values = {0};
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, values, 0);
        final int previousFramebuffer = values[0];
        GLES20.glGetIntegerv(GLES20.GL_MAX_RENDERBUFFER_SIZE, values, 0);
        // Clamp to the device limit, e.g. a 4000-pixel-wide view with a 2048 limit gives fboWidth
        // 2048 and keeps height as is if smaller.
        fboWidth = Math.min(values[0], fboWidth);
        fboHeight = Math.min(values[0], fboHeight);
        GLES20.glGenFramebuffers(1, values, 0);
        fboId = values[0];
        GLES20.glGenTextures(1, values, 0);
        textureId = values[0];
        GLES20.glGenRenderbuffers(1, values, 0);
        renderbufferId = values[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboId);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, fboWidth, fboHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, renderbufferId);
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, fboWidth, fboHeight);
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, renderbufferId);
        // On an incomplete framebuffer all three objects are deleted at once and their ids zeroed,
        // so later calls see fboCreated false and textureId 0.
        if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            this.fboCreated = false;
            values[0] = fboId;
            GLES20.glDeleteFramebuffers(1, values, 0);
            fboId = 0;
            values[0] = renderbufferId;
            GLES20.glDeleteRenderbuffers(1, values, 0);
            renderbufferId = 0;
            values[0] = textureId;
            GLES20.glDeleteTextures(1, values, 0);
            textureId = 0;
        }
        else {
            this.fboCreated = true;
            this.ownsFbo = true;
            // Only a working FBO is registered, so onRelease runs only for groups that hold GL
            // objects.
            ReloadRegistry.register(this);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previousFramebuffer);
    }

    @Override
    public void onReload() {
    }

    @Override
    public void onRelease() {
        // Clearing fboCreated makes the next capture draw call createCaptureFbo again.
        releaseFbo();
        this.fboCreated = false;
    }

    public void setCaptureBufferView(boolean canShow) {
        this.captureBufferView = canShow;
        // Resetting fboDrawn forces the next dispatchFboDraw to render the capture again.
        this.fboDrawn = false;
    }

    public void setNeedReverseCoord(boolean reverse) {
        this.needReverseCoord = reverse;
    }

    public boolean isCaptureBufferView() {
        return this.captureBufferView;
    }

    public void addChild(GLBaseView child, int zorder) {
        insertChild(child, zorder);
    }

    public void addChild(GLBaseView child) {
        addChild(child, -1);
    }

    /**
     * The child is removed first, so the index is checked against the shorter list, e.g. with
     * three children, index 2 or more appends. Children not in the list are ignored, and no attach
     * event is sent.
     */
    public void setZOrder(GLBaseView child, int index) {
        if ((child != null) && (this.mChildGLViews.contains(child))) {
            this.mChildGLViews.remove(child);
            if ((index >= 0) && (index < this.mChildGLViews.size())) {
                this.mChildGLViews.add(index, child);
            } else {
                this.mChildGLViews.add(child);
            }
        }
    }

    /**
     * Duplicates are ignored; a negative or past-the-end index appends. dispatchAttach runs only
     * when the child was actually inserted.
     */
    private void insertChild(GLBaseView child, int index) {
        synchronized (this.mChildGLViews) {
            if (!this.mChildGLViews.contains(child)) {
                if ((index < 0) || (index >= this.mChildGLViews.size())) {
                    this.mChildGLViews.add(child);
                } else {
                    this.mChildGLViews.add(index, child);
                }
                child.dispatchAttach();
            }
            return;
        }

    }

    @Override
    public void dispatchAttach() {
        // Children are attached before the group itself.
        if(mChildGLViews != null) {
            for (Iterator iterator = mChildGLViews.iterator(); iterator.hasNext(); ) {
                GLBaseView child = (GLBaseView) iterator.next();
                child.dispatchAttach();
            }
        }
        super.dispatchAttach();
    }

    public int removeAllChildren() {
        return removeAllChildren(true);
    }

    /**
     * Returns how many children were detached. The list is cleared after the loop rather than
     * during it, so the iterator stays valid.
     */
    public int removeAllChildren(boolean removeTexture) {
        int count = 0;
        Iterator iterator = this.mChildGLViews.iterator();
        while (iterator.hasNext()) {
            final GLBaseView child = (GLBaseView) iterator.next();
            child.dispatchDettach();
            if (removeTexture) {
                child.onDestroy();
            }
            count += 1;
        }
        this.mChildGLViews.clear();
        return count;
    }

    public boolean removeChild(GLBaseView child) {
        return removeChild(child, true);
    }

    /**
     * When removeTexture is true, onDestroy runs on the child even if it was not in the list,
     * while the return value is false.
     */
    public boolean removeChild(GLBaseView child, boolean removeTexture) {
        synchronized (this.mChildGLViews) {
            boolean removed = this.detachChild(child);
            if (removeTexture) {
                child.onDestroy();
            }
            return removed;
        }
    }

    private boolean detachChild(GLBaseView child) {
        boolean removed = false;
        if (this.mChildGLViews.remove(child)) {
            child.dispatchDettach();
            removed = true;
        }
        return removed;
    }

    @Override
    public void dispatchDettach() {
        final Iterator iterator = this.mChildGLViews.iterator();
        while (iterator.hasNext()) {
            final GLBaseView child = (GLBaseView) iterator.next();
            child.dispatchDettach();
        }
        super.dispatchDettach();
    }

    public GLBaseView getChildBufferViewAt(int index) {
        // Out-of-range indexes return null instead of throwing.
        if (index >= 0 && index < getChildCount()) {
            return (GLBaseView) mChildGLViews.get(index);
        }
        return null;
    }

    public int getChildCount() {
        if (mChildGLViews == null)
            return 0;
        return mChildGLViews.size();
    }

    @Override
    public void onLayoutChangeAt(float width, float height, float mWidth, float mHeight) {
        // Only an unsized group takes its layout from the children's union. The height is made
        // positive because a valid rect has top above bottom.
        if (getWidth() == 0) {
            RectF rectF = getOuterRect();
            if (rectF != null) {
                layout(Camera.toPixelX(rectF.left), Camera.toPixelY(rectF.top), Camera.roundToPixels(rectF.width()), Camera.roundToPixels(Math.abs(rectF.height())));
            }
        }
        super.onLayoutChangeAt(width, height, mWidth, mHeight);
    }

    @Override
    public void measureLocation(float width, float height, float mWidth, float mHeight, float drawWidth, float drawHeight) {
        super.measureLocation(width, height, mWidth, mHeight, drawWidth, drawHeight);
        final Iterator iterator = this.mChildGLViews.iterator();
        while (iterator.hasNext()) {
            final GLBaseView child = (GLBaseView) iterator.next();
            // Each child is measured with the same arguments the group received.
            child.measureLocation(width, height, mWidth, mHeight, drawWidth, drawHeight);
        }
    }

    @Override
    public void layout(float left, float top, float width, float height) {
        super.layout(left, top, width, height);
    }

    public RectF getOuterRect() {
        return getOuterRect(null);
    }

    /**
     * Nested groups contribute their own union, found recursively. With no valid child the
     * starting extremes come back unchanged, giving a rect whose left exceeds its right.
     */
    public RectF getOuterRect(RectF rect) {
        // Union of the children's bounds; a valid child has top above bottom (top > bottom)
        float right = -999999.0F;
        float bottom = 9999999.0F;
        float left = 9999999.0F;
        float top = -999999.0F;
        Iterator iterator = this.mChildGLViews.iterator();
        while (iterator.hasNext()) {
            GLBaseView child = (GLBaseView) iterator.next();
            float childLeft;
            float childRight;
            float childTop;
            float childBottom;
            if ((child instanceof FboViewGroup)) {
                RectF childRect = ((FboViewGroup) child).getOuterRect();
                childLeft = childRect.left;
                childRight = childRect.right;
                childTop = childRect.top;
                childBottom = childRect.bottom;
            } else {
                childLeft = child.getLeft();
                childRight = child.getRight();
                childTop = child.getTop();
                childBottom = child.getBottom();
            }
            // Children with zero or negative width or height are left out of the union.
            if (!(childLeft >= childRight) && !(childTop <= childBottom)) {
                if (left > childLeft) {
                    left = childLeft;
                }
                if (right < childRight) {
                    right = childRight;
                }
                if (!(top < childTop)) {
                    childTop = top;
                }
                bottom = bottom > childBottom ? childBottom : bottom;
                top = childTop;
            }
        }
        // Fills the caller's rect when one is given, so no new object is allocated.
        if (rect == null) {
            rect = new RectF(left, top, right, bottom);
        }
        else {
            rect.set(left, top, right, bottom);
        }
        return rect;
    }

    public void layoutOuterRect() {
        layoutOuterRect(0);
    }

    /**
     * Sets unit and pixel size from the union, then the pixel origin and FBO size. Padding is
     * rounded to pixels and added on every side, e.g. padding of 4 pixels moves outerLeft and
     * outerTop by -4 and adds 8 to fboWidth and fboHeight.
     */
    public void layoutOuterRect(float padding) {
        RectF outerRect = getOuterRect();
        float outerWidth = outerRect.width();
        float outerHeight = Math.abs(outerRect.height());
        setWidthUnit(outerWidth);
        setHeightUnit(outerHeight);
        setWidth(Camera.roundToPixels(outerWidth));
        setHeight(Camera.roundToPixels(outerHeight));
        this.outerLeft = ((int) Camera.toPixelX(outerRect.left));
        this.outerTop = ((int) Camera.toPixelY(outerRect.top));
        this.fboWidth = ((int) getWidth());
        this.fboHeight = ((int) getHeight());
        final int paddingPixels = (int) (0.5F + Camera.applyUnitScale(padding));
        if (paddingPixels > 0) {
            this.outerLeft -= paddingPixels;
            this.outerTop -= paddingPixels;
            this.fboWidth += paddingPixels << 1;
            this.fboHeight += paddingPixels << 1;
            // Once an FBO exists its storage is fixed, so the view size is only enlarged while
            // none has been created.
            if (!this.fboCreated) {
                setWidth(this.fboWidth);
                setHeight(this.fboHeight);
            }
        }
        updateUnitPosition(outerRect.left, outerRect.top);
    }

    /**
     * Ids are handed to GlMatrixManager instead of being deleted here, and each field is zeroed so
     * a second call does nothing. The cleared flags make the next capture create a new FBO.
     */
    public void releaseFbo() {
        if (fboId != 0) {
            GlMatrixManager.addFramebufferId(fboId);
            fboId = 0;
        }
        if (this.renderbufferId != 0) {
            GlMatrixManager.addRenderbufferId(renderbufferId);
            this.renderbufferId = 0;
        }
        if (textureId != 0) {
            GlMatrixManager.addPendingId(textureId);
            textureId = 0;
        }
        this.captureBufferView = false;
        this.fboCreated = false;
        this.fboDrawn = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A child that throws stops the loop, but the catch lets the list clear and the GL release
        // below still run.
        try {
            int i = 0;
            while (i < mChildGLViews.size()) {
                GLBaseView view = (GLBaseView) mChildGLViews.get(i);
                view.onDestroy();
                i++;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        mChildGLViews.clear();

        // A clone that shares the original's GL objects leaves them to the original; a group that
        // created its own releases them and leaves the registry.
        if (!this.cloned || this.ownsFbo) {
            releaseFbo();
            ReloadRegistry.unregister(this);
        }
    }

    /**
     * Unlike onDestroy, this skips super.onDestroy and releases the GL ids and unregisters whether
     * or not the group is a clone.
     */
    public void destroyAllChildView() {
        int i = 0;
        try {
            while (i < mChildGLViews.size()) {
                GLBaseView view = (GLBaseView) mChildGLViews.get(i);
                view.onDestroy();
                i++;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        mChildGLViews.clear();
        releaseFbo();
        ReloadRegistry.unregister(this);
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
    }

    /**
     * Replaces the quad's texture coordinates with the full 0..1 range, undoing any earlier change
     * to them after a capture.
     */
    protected void resetTextureCoords() {
        float[] texCoords = new float[]{
                1.0F, 1.0F,
                0.0F, 1.0F,
                1.0F, 0.0F,
                0.0F, 0.0F
        };
        updateTextCoordBuffer(texCoords);
    }

    public void openFboView(boolean clearBackground) {
        openFboView(0, 0, fboWidth, fboHeight, clearBackground);
    }

    public void openFboView(int l, int t, int w, int h) {
        openFboView(l, t, w, h, true);
    }

    public void openFboView(int l, int t, int w, int h, boolean clearBackground) {
        // Does nothing unless a complete FBO with a live texture exists. The 2D texture is unbound
        // before binding the FBO, so its own color texture is not sampled while being rendered to.
        if (fboCreated && getFBOTextureId() != 0) {
            int[] binding = new int[]{0};
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, binding, 0);
            this.previousFbo = binding[0];
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.fboId);
            if (clearBackground) {
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            }
            GLES20.glViewport(l, t, w, h);
        }
    }

    /**
     * The pushed record holds the framebuffer and its viewport, matching the push(fboId, l, t, w,
     * h) argument order. Without a record, only a live FBO resets to the screen framebuffer.
     */
    public void closeFboView() {
        Record record = RecordPool.pop();
        if (record != null) {
            // Popping then pushing the same values reads the top record without removing it, so
            // the outer target stays on the stack.
            RecordPool.push(record.framebufferId, record.viewportX, record.viewportY, record.viewportWidth, record.viewportHeight);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, record.framebufferId);
            GLES20.glViewport(record.viewportX, record.viewportY, record.viewportWidth, record.viewportHeight);
        }
        else if ((this.fboCreated) && (getFBOTextureId() != 0)) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glViewport(0, 0, Camera.screenWidth, Camera.screenHeight);
        }
    }

    /**
     * Tries to create the FBO first and then captures at full FBO size. The capture itself still
     * only happens while captureBufferView is set.
     */
    public void dispatchFboDraw(boolean clearBackground) {
        if (!this.fboCreated) {
            createCaptureFbo();
        }
        if (this.fboCreated) {
            dispatchFboDraw(clearBackground, 0, 0, this.fboWidth, this.fboHeight);
        }
    }

    @Override
    public void dispatchCurrentViewFboDraw(boolean clearBackground) {
        // Shifts a full-screen viewport so the view lands at the FBO origin, e.g. left 100, top
        // 300, height 200, screenHeight 1000 gives l = -100 and t = -(1000 - 500) = -500.
        float leftPixels = Camera.toPixelX(getLeft());
        float topPixels = Camera.toPixelY(getTop());
        dispatchFboDraw(clearBackground, -Math.round(leftPixels), -(Camera.screenHeight - Math.round(topPixels + getHeight())), Camera.screenWidth, Camera.screenHeight);
    }

    @Override
    public void dispatchFboDraw(boolean clearBackground, int l, int t, int w, int h) {
        if (this.captureBufferView) {
            if (!fboCreated) {
                createCaptureFbo();
            }
            if (fboCreated) {
                // A zero width or height means the full FBO size.
                if (w == 0) {
                    w = this.fboWidth;
                }
                if (h == 0) {
                    h = this.fboHeight;
                }
                if (!this.fboDrawn) {
                    // The binding is saved before switching, and is used to restore the target
                    // when RecordPool is empty afterwards.
                    int[] binding = new int[1];
                    binding[0] = 0;
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                    GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, binding, 0);
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.fboId);
                    GLES20.glViewport(l, t, w, h);
                    int recordIndex = -1;
                    // A record is pushed only when clearBackground is set, so nested captures
                    // during drawSelf restore to this FBO. The clear below runs either way.
                    if (clearBackground) {
                        recordIndex = RecordPool.push(this.fboId, l, t, w, h);
                    }
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                    boolean canTouch = isCanTouch();
                    // Touch is turned off for the offscreen draw and restored afterwards, so the
                    // capture does not change the group's touch state.
                    if (canTouch) {
                        setCanTouch(false);
                    }
                    drawSelf();
                    if (canTouch) {
                        setCanTouch(canTouch);
                    }
                    // Pops this record and anything pushed above it during drawSelf, e.g. top 2
                    // before, push returns 3, a child pushes 4; the loop pops 4 and 3, leaving 2.
                    // With no push, recordIndex stays -1 and nothing is popped.
                    for (; (recordIndex >= 0) && (RecordPool.topIndex() >= recordIndex); RecordPool.pop()) {
                    }
                    // Peeks the remaining top record, as in closeFboView, to restore the outer
                    // target and its viewport.
                    Record record = RecordPool.pop();
                    if (record != null) {
                        RecordPool.push(record.framebufferId, record.viewportX, record.viewportY, record.viewportWidth, record.viewportHeight);
                        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, record.framebufferId);
                        GLES20.glViewport(record.viewportX, record.viewportY, record.viewportWidth, record.viewportHeight);
                    }
                    else {
                        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, binding[0]);
                        GLES20.glViewport(0, 0, Camera.screenWidth, Camera.screenHeight);
                    }
                    this.fboDrawn = true;
                    if (this.needReverseCoord) {
                        resetTextureCoords();
                    }
                }
            }
        }
    }

    public void drawFbo() {
        // Draws whatever texture id is held, which is 0 before creation or after release.
        drawTexture(getFBOTextureId());
    }

    @Override
    public void onDispatchFboDraw() {
        if (!isDestroied() && isVisible()) {
            int i = 0;
            while (i < this.mChildGLViews.size()) {
                GLBaseView child = (GLBaseView) this.mChildGLViews.get(i);
                if ((child instanceof FboViewGroup)) {
                    child.onDispatchFboDraw();
                }
                i += 1;
            }
        }
    }

    @Override
    public void onDraw() {
        if (!isDestroied()) {
            super.onDraw();
        }
    }

    @Override
    public void drawSelf() {
        try {
            super.drawSelf();
            drawChildViews();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void drawChildViews() {
        int i = 0;
        while (i < this.mChildGLViews.size()) {
            GLBaseView child = (GLBaseView) this.mChildGLViews.get(i);
            // With clipOverChildView on, children that fail the window visibility check are
            // skipped as well.
            if ((child.isAllowDrawFromParent()) && ((!this.clipOverChildView) || (child.isWindowVisible(false, true, 2)))) {
                child.onDraw();
            }
            i += 1;
        }
    }

    /**
     * Sets only this group's alpha and leaves the children unchanged.
     */
    public void setSelfAlpha(float alpha) {
        super.setAlpha(alpha);
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        int i = 0;
        while (i < this.mChildGLViews.size()) {
            ((GLBaseView) this.mChildGLViews.get(i)).setAlpha(this.alpha);
            i += 1;
        }
    }

    @Override
    public void setColorARGB(int argb) {
        // Only the three color components are forwarded, so the alpha in argb has no effect here.
        float[] rgb = new float[4];
        ColorUtil.setColor(rgb, argb);
        setColorRGB(rgb[0], rgb[1], rgb[2]);
    }

    @Override
    public void setColorRGB(float mRed, float mGreen, float mBlue) {
        super.setColorRGB(mRed, mGreen, mBlue);
        int i = 0;
        while (i < this.mChildGLViews.size()) {
            ((GLBaseView) this.mChildGLViews.get(i)).setColorRGB(mRed, mGreen, mBlue);
            i += 1;
        }
    }

    @Override
    public boolean onTouchEvent(PickState touchState) {
        int i = 0;
        while (i < this.mChildGLViews.size()) {
            GLBaseView child = (GLBaseView) this.mChildGLViews.get(i);
            if ((child.isCanTouch()) && (child.onTouchEvent(touchState))) {
                return true;
            }
            i += 1;
        }
        return super.onTouchEvent(touchState);
    }

    @Override
    public boolean shouldDispatchTouchEvent() {
        return true;
    }

    /**
     * Nested groups are searched recursively so the deepest hit is returned. Plain children are
     * asked through onTouchEvent without checking isCanTouch, and an invisible group returns null.
     */
    public GLBaseView getTouchedView(PickState touchState) {
        if (!isVisible()) {
            return null;
        }
        for (int i = 0; i < this.mChildGLViews.size(); i++) {
            GLBaseView childGLBaseView = (GLBaseView) this.mChildGLViews.get(i);
            if (childGLBaseView instanceof FboViewGroup) {
                childGLBaseView = ((FboViewGroup) childGLBaseView).getTouchedView(touchState);
                if (childGLBaseView != null) {
                    return childGLBaseView;
                }
            }
            else if (childGLBaseView.onTouchEvent(touchState)) {
                return childGLBaseView;
            }
        }
        if (super.onTouchEvent(touchState)) {
            return this;
        }
        return null;
    }

    @Override
    public GLBaseView getTouchedView(float x, float y) {
        if (mChildGLViews != null) {
            // Walks the list from the end, so the child drawn last (topmost) is tested first.
            for (int i = mChildGLViews.size() - 1; i >= 0; i--) {
                GLBaseView view = ((GLBaseView) mChildGLViews.get(i)).getTouchedView(x, y);
                if (view != null) {
                    return view;
                }
            }
        }
        return super.getTouchedView(x, y);
    }

    public void translateOffsetSelf(float dx, float dy, float dz) {
        super.translateOffset(dx, dy, dz);
    }

    @Override
    public void translateOffset(float dx, float dy, float dz) {
        // A zero offset changes nothing. Otherwise the group and every child move by the same
        // delta; translateOffsetSelf moves the group alone.
        if ((dx != 0.0F) || (dy != 0.0F) || (dz != 0.0F)) {
            super.translateOffset(dx, dy, dz);
            Iterator iterator = this.mChildGLViews.iterator();
            while (iterator.hasNext()) {
                final GLBaseView child = (GLBaseView) iterator.next();
                child.translateOffset(dx, dy, dz);
            }
        }
    }

    public void translateTo(float destX) {
        float[] vertices = getVertics();
        if (vertices != null) {
            // The offset is taken from vertices[3], e.g. vertices[3] = 10 and destX = 25 move the
            // group and children by 15.
            translateOffset(destX - vertices[3], 0.0F, 0.0F);
        }
    }

    @Override
    public void translateTo(float left, float top, float mZOrder) {
        float[] vertices = getVertics();
        if (vertices != null) {
            // Each axis offset is the target minus vertices[3], [4] and [5] in turn.
            translateOffset(left - vertices[3], top - vertices[4], mZOrder - vertices[5]);
        }
    }

    public int getFBOWidth() {
        return fboWidth;
    }

    public void setFBOWidth(int value) {
        this.fboWidth = value;
    }

    public int getFBOHeight() {
        return this.fboHeight;
    }

    public void setFBOHeight(int value) {
        this.fboHeight = value;
    }

    public int getFBOBufferId() {
        return fboId;
    }

    public int getFBOTextureId() {
        return textureId;
    }

    public boolean isClipOverChildView() {
        return this.clipOverChildView;
    }

    public void setIsClipOverChildView(boolean clipOver) {
        this.clipOverChildView = clipOver;
    }

    public void disableFboTextureId() {
        // Only the field is zeroed; releaseFbo then no longer hands this texture to
        // GlMatrixManager, and open/closeFboView skip their FBO branches.
        this.textureId = 0;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
