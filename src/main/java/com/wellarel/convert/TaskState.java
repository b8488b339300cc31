package com.wellarel.convert;

/**
 * 界面(Activity)的生命状态：前台运行中或已暂停
 */
public enum TaskState {
	/**
	 * Only two states; a stopped or destroyed Activity has no value of its own.
	 */
	Runing,
	Pause
}
