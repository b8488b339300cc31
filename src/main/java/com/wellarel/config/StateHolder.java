package com.wellarel.config;

/**
 * 交给后台任务的数据
 */
public final class StateHolder {
	/**
	 * A free-form label for the background task; this class puts no rule on its value.
	 */
	public String tag;
}
