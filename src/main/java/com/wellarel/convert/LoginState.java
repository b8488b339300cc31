/*
 * Login states, each with an integer code; declaration order differs from code order.
 */
package com.wellarel.convert;

/**
 * 用户登录状态
 *
 */
public enum LoginState {
	init(-1),
	login(0),
	onLine(1),
	offLine(3),
	UpdateClient(4),
	loginIng(2),
	RegistLogin(5);
	
	private int code = -1;

	LoginState(int code) {
		this.code = code;
	}
}
