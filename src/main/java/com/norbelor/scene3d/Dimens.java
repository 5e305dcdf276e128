package com.norbelor.scene3d;

/**
 * All kinds of configs
 */
public class Dimens {
	public static final String placeholder = null;

	/** 默认格子 x */
	public static int defaultCellsX = 4;
	/** 默认格子 y */
	public static int defaultCellsY = 5;
	/** 默认跨度 x */
	public static int defaultSpanX = 3;

	/**
	 * Lower bound for spans. FolderInfo clamps its own spans to 1 separately.
	 */
	public static int minSpan = 1;
	/** 单个格子大小 dp*/
	public static int dpCellSize = 46;
	/** Icon 周围 padding */
	public static float iconPaddingDp = 5;
	/** Icon title 下方 padding */
	public static float titlePaddingDp = 6;
	/** 阴影半径 dp */
	public static float shadowRadiusDp = 5;
	/** 图标大小, 单位与 dpCellSize 相同 (一个格子) */
	public static float iconUnits = 46;
	/** 插件自己的 SharedPreferences 文件名 */
	public static String prefsName = "scene3d_prefs";
}
