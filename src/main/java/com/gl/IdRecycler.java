/*
 * Receives the texture names TextureCache.clearPool takes from loaded textures.
 */
package com.gl;

public interface IdRecycler {
	public void deleteTextures(int[] ids);
}
