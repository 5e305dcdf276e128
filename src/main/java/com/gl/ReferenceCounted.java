package com.gl;

/**
 * 引用计数
 */
public abstract class ReferenceCounted {
	private int refCount;
	private boolean released = false;
	private String key;

	public ReferenceCounted(String key) {
		this.refCount = 0;
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public boolean isRecycled() {
		return released;
	}

	public int getRefCount() {
		return refCount;
	}

	/**
	 * Only the step down to zero marks the object released and calls unload, so that happens
	 * once; at zero this does nothing.
	 */
	public ReferenceCounted release() {
		if (refCount > 0) {
			refCount--;
			if (refCount == 0) {
				this.released = true;
				unload();
			}
		}
		return this;
	}

	/**
	 * Once released, retain is ignored, so the count never rises again.
	 */
	public ReferenceCounted retain() {
		if (!released) {
			refCount++;
		}
		return this;
	}

	public abstract void unload();

	public abstract boolean isEmpty();
}
