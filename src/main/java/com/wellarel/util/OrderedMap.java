/*
 * Extends a raw LinkedHashMap and also records each newly added key in a parallel list, which put,
 * remove and clear keep in step.
 */
package com.wellarel.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class OrderedMap extends LinkedHashMap {
	private List allkeys = new ArrayList();

	@Override
	public final void clear() {
		this.allkeys.clear();
		super.clear();
	}

	@Override
	public final Object put(Object key, Object value) {
		// Re-putting an existing key only replaces its value and leaves the list unchanged.
		if (!containsKey(key)) {
			this.allkeys.add(key);
		}
		return super.put(key, value);
	}

	@Override
	public final Object remove(Object key) {
		Object obj = null;
		// An absent key yields null.
		if (containsKey(key)) {
			this.allkeys.remove(key);
			obj = super.remove(key);
		}
		return obj;
	}
}
