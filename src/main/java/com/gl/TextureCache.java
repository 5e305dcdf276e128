/*
 * Keeps a static table of reference-counted resources by key and manages the GL side of its
 * Texture entries. put retains what it stores, getTexture returns only unreleased Texture entries,
 * and remove drops one entry by key or identity without releasing it. recreateTextures gives each
 * texture with a nonzero name a fresh one and queues it, and uploadPending loads a limited number
 * per call. clearPool unloads live entries, passes freed names to the registered IdRecycler and
 * empties the table, while the clearing flag makes put drop new entries.
 */
package com.gl;

import android.opengl.GLES20;
import android.text.TextUtils;

import com.nio.Logger;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * 纹理缓存池
 * 
 */
public class TextureCache {
	private static Hashtable cache = new Hashtable();

	public static Texture getTexture(String path) {
		ReferenceCounted resource = getResource(path);
		// Entries stay in the table after release, so they are filtered out here.
		if (resource != null && !resource.isRecycled()
				&& resource instanceof Texture) {
			return (Texture) resource;
		}
		return null;
	}

	public static boolean contains(String key) {
		return cache != null && cache.containsKey(key);
	}

	public static final ReferenceCounted getResource(String key) {
		ReferenceCounted resource = null;
		if (TextUtils.isEmpty(key) || cache == null) {
			return resource;
		}
		resource = (ReferenceCounted) cache.get(key);
		return resource;
	}

	public static final void put(String key, ReferenceCounted resource) {
		if (TextUtils.isEmpty(key) || resource == null) {
			return;
		}
		if (cache == null) {
			return;
		}
		// While clearPool runs, new entries are dropped without being retained, since the table is
		// about to be cleared.
		if (clearing) {
			return;
		}
		try {
			synchronized (cache) {
				// The table holds one reference; a repeated put of the same resource retains it
				// again.
				resource.retain();
				cache.put(key, resource);
			}
		} catch (Exception e) {
		}

	}

	public static final void remove(ReferenceCounted resource) {
		try {
			synchronized (cache) {
				// If the key maps to this resource it is removed here and the condition is false;
				// otherwise the table is scanned by identity.
				if (cache.size() > 0 && (cache.get(resource.getKey()) != resource || cache.remove(resource.getKey()) == null)) {
					if (cache.containsValue(resource)) {
						Iterator iterator = cache.entrySet().iterator();
						while (iterator.hasNext()) {
							Map.Entry entry = (Map.Entry) iterator.next();
							Object entryKey = entry.getKey();
							Object entryValue = entry.getValue();
							if (entryValue == resource) {
								cache.remove(entryKey);
								// Stopping at the first match also avoids calling next on an
								// iterator whose table was just changed.
								break;
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * A soft reference lets the recycler be collected; clearPool then skips the callback.
	 */
	private static SoftReference callbackRef;

	/**
	 * Sets where clearPool sends the texture names it collects.
	 */
	public static void setIdRecycler(IdRecycler recycler) {
		callbackRef = new SoftReference(recycler);
	}

	public static final void recreateTextures() {
		if (cache == null || cache.size() == 0) {
			return;
		}
		synchronized (cache) {
			// Anything queued earlier is dropped; only textures in the table with a nonzero name
			// are requeued.
			pendingTextures.clear();
			Enumeration elements = cache.elements();
			for (; elements.hasMoreElements();) {
				Object element = elements.nextElement();
				if (element instanceof Texture) {
					Texture tex = (Texture) element;
					int id = tex.getTextureId();
					if (id != 0) {
						pendingTextures.add(tex);
					}
				}
			}

		}
		GlTextures.flush();

		// 删除旧纹理并重新生成纹理ID，之后由uploadPending重新上传
		int size = pendingTextures.size();
		int[] oldIds = new int[size];
		int[] newIds = new int[size];
		for (int i = 0; i < size; i++) {
			oldIds[i] = ((Texture) pendingTextures.get(i)).getTextureId();
		}
		// All old names are deleted in one call, glFinish waits for GL to complete, then new names
		// are generated and paired with the queued textures by index.
		GLES20.glDeleteTextures(size, oldIds, 0);
		GLES20.glFinish();
		GLES20.glGenTextures(size, newIds, 0);
		for (int i = 0; i < size; i++) {
			Texture tex = (Texture) pendingTextures.get(i);
			if (tex.getTextureId() != 0) {
				tex.setTextureId(newIds[i]);
			}
		}
		GlTextures.recordTextures(newIds);
	}

	public static final boolean isEmpty() {
		// Reports the upload queue, not the table.
		return pendingTextures.size() == 0;
	}

	/**
	 * attempts is counted before the check, so one call loads at most count - 1 textures, e.g. count 5
	 * loads 4 and count 1 loads none.
	 */
	public static final void uploadPending(GL10 gl, int count) {
		if (pendingTextures == null || pendingTextures.size() <= 0) {
			return;
		}
		synchronized (pendingTextures) {
			int attempts = 0;
			while (pendingTextures.size() > 0) {
				attempts++;
				if (attempts >= count) {
					break;
				}
				// Taken from the front, so textures load in queue order; one whose name was
				// zeroed, as clearPool does, is dropped without loading.
				Texture texture = (Texture) pendingTextures.remove(0);
				if (texture.getTextureId() != 0) {
					texture.load(gl);
				}
			}
		}
	}

	private static List pendingTextures = new ArrayList();

	/**
	 * For every unreleased entry, a loaded texture gives up its name and unload is called. The
	 * names go to the IdRecycler in callbackRef when it is still reachable, then the cache is
	 * emptied.
	 */
	public static final void clearPool() {
		if (cache == null) {
			return;
		}
		clearing = true;
		try {
			Enumeration elements = cache.elements();
			ArrayList releasedIds = new ArrayList();
			int liveCount = 0;
			while (elements.hasMoreElements()) {
				Object element = elements.nextElement();
				ReferenceCounted resource = (ReferenceCounted) element;
				// Released entries are skipped because their unload already ran when the count
				// reached zero.
				if (!resource.isRecycled()) {
					liveCount++;

					if (resource instanceof Texture) {
						Texture texture = (Texture) resource;
						if (texture.isLoaded()) {
							releasedIds.add(texture.getTextureId());
							// Zeroing the name keeps uploadPending from loading this texture
							// later.
							texture.setTextureId(0);
						}
					}
					resource.unload();
				}
			}
			int size = releasedIds.size();
			if (size > 0) {
				int ids[] = new int[size];
				for (int i = 0; i < size;) {
					ids[i] = (Integer) releasedIds.remove(0);
					i++;
				}
				if (callbackRef != null && callbackRef.get() != null) {
					IdRecycler recycler = (IdRecycler) callbackRef.get();
					recycler.deleteTextures(ids);
				}
			}
			GlTextures.flush();
		} catch (Exception e) {
			// An exception skips the remaining unloads, but the table is still cleared and the
			// flag reset below.
			Logger.logError("GL.MemoryPool", "clearPool", e);
		}
		try {
			cache.clear();
		} catch (Exception e) {
		}
		clearing = false;
	}

	private static volatile boolean clearing = false;
}
