package com.wellarel.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** OrderedMap (ContainerRegistry's screens) keeps its keys in the order first put; a put replaces the value. */
public class OrderedMapTest {

	@Test
	public void keysInTheOrderFirstPutAndValuesReplaced() {
		OrderedMap map = new OrderedMap();
		for (Integer key : Arrays.asList(97, 3, 64, 18, 1001, 5))
			map.put(key, "old");
		assertEquals("old", map.put(64, "new"));
		assertEquals("new", map.get(64));
		map.remove(18);
		assertEquals(Arrays.asList(97, 3, 64, 1001, 5), new ArrayList<Object>(map.keySet()));
	}
}
