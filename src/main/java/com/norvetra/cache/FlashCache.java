/*
 * Static cache of FlashSprite instances keyed by file followed by name. loadFull copies a loaded
 * cached sprite and reloads one whose load failed. Otherwise it builds a new sprite, caching it
 * only when shared is set and the load succeeded. clear and release destroy sprites and remove
 * their entries.
 */
package com.norvetra.cache;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public final class FlashCache {

	private static HashMap cache = new HashMap();
	
	public static FlashSprite load(Context context, String file, String name, boolean shared){
		return loadFull(context, file, name, 0, null, shared, false, false);
	}

    public static FlashSprite loadChecked( Context context, String file, String name, boolean shared, boolean isAssets ) {
        return loadFull(context, file, name, 0, null, shared, false, isAssets);
    }

	public static FlashSprite loadFull(final Context context, 
			                   					final String file, 
												final String name, 
												final int version,
												final int[][] cameras, 
												final boolean shared,
												final boolean safeLook,
                                                final boolean isAssets  ) {
		FlashSprite result = null;
		// Without a name, or without a file when not loading from assets, null is returned.
		if ((TextUtils.isEmpty(name)) || ((!isAssets) && (TextUtils.isEmpty(file)))) {
			return null;
		}
		if (cache == null) {
			return null;
		}
		String look = file + name;
		synchronized (cache) {
		if ((cache.size() > 0) && (cache.containsKey(look))) {
			FlashSprite rtn = (FlashSprite) cache.get(look);
            if (!rtn.isLoaded()) {
                // cached entry failed to load: drop it and load again
                release(rtn);
                result = new FlashSprite(context, file, name, version, safeLook, isAssets);
                // The reloaded sprite is returned even if it fails to load again, but it is cached
                // only on success.
                if (result.isLoaded()) {
                    cache.put(look, result);
                }
            } else {
                // Callers after the first get a new sprite built by copyFrom from the cached one
                // with their cameras.
                result = new FlashSprite();
                result.copyFrom(rtn, cameras);
            }
		} else if (shared) {
            result = new FlashSprite(context, file, name, version, safeLook, isAssets);
			if (result.isLoaded()) {
				cache.put(look, result);
			} else {
				result = null;
			}
		} else {
            result = new FlashSprite(context, file, name, version, safeLook, isAssets);
		}
		}
		return result;
	}
	
	public static void clear(){
		if (cache.size() > 0) {
			synchronized (cache) {
				try {
					Collection sprites = cache.values();
					for (Iterator iterator = sprites.iterator(); iterator.hasNext();) {
						FlashSprite node = (FlashSprite) iterator.next();
						if (node != null) {
							node.destroy();
						}
					}
				} catch (Exception e) {
                    e.printStackTrace();
				}
				cache.clear();
			}
		}
	}
	
	public static void release(FlashSprite node) {
		if (node != null) {
			// The key is rebuilt from fileRoot and fileName. The sprite is destroyed even if no
			// entry matches.
			String look = node.fileRoot + node.fileName;
			node.destroy();
			synchronized (cache) {
				if (cache.containsKey(look)) {
					cache.remove(look);
				}
			}
		}
	}
	
}
