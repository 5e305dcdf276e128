/*
 * Abstract base for pages inside a paged widget view: it keeps a page index and a float offset
 * with plain accessors, supplies empty defaults for the resume, pause, stop, interaction, position
 * and page-selected hooks, and leaves scrolling, slot, child-detach, count and
 * enter/exit/begin/end callbacks to subclasses.
 */
package com.norbelor.scene3d.ui;

import com.gl.engine.view.GLBaseView;
import com.c.a.f.shape.FboViewGroup;

public abstract class BaseWidgetPage extends FboViewGroup {
	private int pageIndex;
	/**
	 * Package-private, so classes in the same package can read or write it directly as well as
	 * through the accessors.
	 */
	float offset;

	public BaseWidgetPage() {
	}

	public BaseWidgetPage(FboViewGroup parent) {
		super(parent);
	}

	public void onResume() {}
	
	public void onPause() {}
	
	/**
	 * Default reports never locked; subclasses override to report a locked state.
	 */
	public boolean isLocked() {
		return false;
	}

	public void onStop() {}
	
	public void setInteractive(boolean can) {
	}
	
	public void setPositions(float... pos) {
	}

	public void onPageSelected(int page) {
	}

	public abstract void onScroll(float offset);

	public abstract void detachChild(GLBaseView child);
	
	public abstract void onSlotChanged(int slot);

	public abstract void onSlotSelected(int index);

    public abstract int getCount();

	public abstract void onEnter();

	public abstract void onExit();

	public abstract void onBegin();

	public abstract void onEnd();

	public float getOffset() {
		return offset;
	}

	public void setOffset(float offset) {
		this.offset = offset;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	/**
	 * Returns 1, fully opaque, when getChildBufferViewAt gives null for the index.
	 */
	public float getChildAlpha(int index) {
		GLBaseView view = getChildBufferViewAt(index);
		if(view != null)
			return view.getAlpha();
		return 1;
	}
}
