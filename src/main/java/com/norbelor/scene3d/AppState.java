/*
 * Static references shared across the plugin; each one stays null until some code assigns it.
 */
package com.norbelor.scene3d;

import com.norbelor.scene3d.screen.layout.ScreenHost;

/**
 * 全局共享的静态引用
 */
public class AppState {
	public static Launcher launcher;
	public static ScreenHost screenHost;
	public static SceneRenderer sceneRenderer;
}
