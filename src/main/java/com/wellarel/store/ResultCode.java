/*
 * Three outcome constants that have no behaviour of their own.
 */
package com.wellarel.store;

public enum ResultCode {
	OK, Refuse, None
}
