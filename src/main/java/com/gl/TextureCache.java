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
	/**
	 * Hashtable locks each single call; compound steps below also lock on cache.
	 */
	private static Hashtable cache = new Hashtable();

	/**
	 * Only an unreleased Texture is returned; other resource types give null.
	 */
	public static Texture getTexture(String path) {
		ReferenceCounted rf = getResource(path);
		if (rf != null && !rf.isRecycled()
				&& rf instanceof Texture) {
			return (Texture) rf;
		}
		return null;
	}

	public static boolean contains(String key) {
		return cache != null && cache.containsKey(key);
	}

	public static final ReferenceCounted getResource(String key) {
		ReferenceCounted rf = null;
		if (TextUtils.isEmpty(key) || cache == null) {
			return rf;
		}
		rf = (ReferenceCounted) cache.get(key);
		return rf;
	}

	public static final void put(String key, ReferenceCounted p) {
		if (TextUtils.isEmpty(key) || p == null) {
			return;
		}
		if (cache == null) {
			return;
		}
		// Puts are dropped while clearPool runs, since its final clear would wipe them anyway.
		if (clearing) {
			return;
		}
		try {
			synchronized (cache) {
				// Every put adds one reference, even when the same object is stored again.
				p.retain();
				cache.put(key, p);
			}
		} catch (Exception e) {
		}

	}

	public static final void remove(ReferenceCounted p) {
		try {
			synchronized (cache) {
				// Tries the object's current key first, then scans for the object itself, because
				// its key can be changed after it was stored; only the first match is removed.
				if (cache.size() > 0 && (cache.get(p.getKey()) != p || cache.remove(p.getKey()) == null)) {
					if (cache.containsValue(p)) {
						Iterator tt = cache.entrySet().iterator();
						while (tt.hasNext()) {
							Map.Entry entry = (Map.Entry) tt.next();
							Object objKey = entry.getKey();
							Object objVal = entry.getValue();
							if (objVal == p) {
								cache.remove(objKey);
								break;
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	private static SoftReference callbackRef;

	/**
	 * Gives every cached texture that has a name a new one, then queues it so uploadPending
	 * reloads its image. GL calls need the GL thread.
	 */
	public static final void recreateTextures() {
		if (cache == null || cache.size() == 0) {
			return;
		}
		synchronized (cache) {
			pendingTextures.clear();
			Enumeration e = cache.elements();
			for (; e.hasMoreElements();) {
				Object tmp = e.nextElement();
				if (tmp instanceof Texture) {
					Texture tex = (Texture) tmp;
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
		GLES20.glDeleteTextures(size, oldIds, 0);
		// Waits until the old names are deleted before new names are generated.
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
		return pendingTextures.size() == 0;
	}

	/**
	 * num is counted before the check, so one call loads at most count - 1 textures, e.g. count 5
	 * loads 4 and count 1 loads none.
	 */
	public static final void uploadPending(GL10 gl, int count) {
		if (pendingTextures == null || pendingTextures.size() <= 0) {
			return;
		}
		synchronized (pendingTextures) {
			int num = 0;
			while (pendingTextures.size() > 0) {
				num++;
				if (num >= count) {
					break;
				}
				Texture pendTexture = (Texture) pendingTextures.remove(0);
				if (pendTexture.getTextureId() != 0) {
					pendTexture.load(gl);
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
			Enumeration enu = cache.elements();
			ArrayList tmp = new ArrayList();
			int num = 0;
			while (enu.hasMoreElements()) {
				Object obj = enu.nextElement();
				ReferenceCounted p = (ReferenceCounted) obj;
				if (!p.isRecycled()) {
					num++;

					if (p instanceof Texture) {
						Texture cur = (Texture) p;
						if (cur.isLoaded()) {
							tmp.add(cur.getTextureId());
							cur.setTextureId(0);
						}
					}
					p.unload();
				}
			}
			int size = tmp.size();
			if (size > 0) {
				int ids[] = new int[size];
				for (int i = 0; i < size;) {
					ids[i] = (Integer) tmp.remove(0);
					i++;
				}
				if (callbackRef != null && callbackRef.get() != null) {
					IdRecycler ir = (IdRecycler) callbackRef.get();
					ir.deleteTextures(ids);
				}
			}
			GlTextures.flush();
		} catch (Exception e) {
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
