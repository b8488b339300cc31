/*
 * Keeps a process-wide registry of objects keyed by their hash code. The map is static and is
 * created lazily on the first register call; the singleton instance holds no state. Callers can
 * collect the contents of registered Container_Activity instances whose class matches a requested
 * type.
 */
package com.wellarel.activity;

import com.wellarel.util.OrderedMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 按hashCode登记对象，并可按类型查找已登记的Container_Activity中的内容
 */
public final class ContainerRegistry {

	private static OrderedMap cache;

	private static ContainerRegistry instance;

	private ContainerRegistry() {

	}

	public static ContainerRegistry getInstance() {
		if (instance == null) {
			instance = new ContainerRegistry();
		}
		return instance;
	}

	/**
	 * Returns null until something has been registered; after that it returns a list, which may be
	 * empty. Matching uses exact class equality, so a subclass of targetClass or of
	 * Container_Activity is skipped.
	 */
	public static List findActivitiesByClass(Class targetClass) {
		List result = null;

		if (cache == null) {
			return result;
		}

		result = new ArrayList();

		synchronized (cache) {

			for (Map.Entry item : (Set<Map.Entry>) cache.entrySet()) {
				if (item.getValue().getClass() == Container_Activity.class) {
					Container_Activity c = (Container_Activity) item.getValue();
					Object content = c.getContent();
					if (content != null && content.getClass() == targetClass) {
						result.add(content);
					}
				}
			}
		}

		return result;
	}

	public static void register(Object activity) {

		if (cache == null) {
			cache = new OrderedMap();
		}
		cache.put(activity.hashCode(), activity);

	}

	public static Boolean unregister(Object activity) {

		if (activity == null) {
			return Boolean.valueOf(false);
		}

		Object result = cache.remove(Integer.valueOf(activity.hashCode()));

		if (result == null) {
			return Boolean.valueOf(false);
		}

		return Boolean.valueOf(true);
	}
}
