package com.wellarel.convert;

/**
 * 请求的处理状态：载入中、成功、失败、需要认证
 */
public enum OperationState {
	load,
	success,
	error,
	/**
	 * approve signals that authentication is needed, distinct from error.
	 */
	approve
}
