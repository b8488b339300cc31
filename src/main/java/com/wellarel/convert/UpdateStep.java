/*
 * Four constants with no codes or behaviour; ordinal follows declaration order.
 */
package com.wellarel.convert;

public enum UpdateStep {
	update,
	check_update,
	down_update,
	sure_install
}
