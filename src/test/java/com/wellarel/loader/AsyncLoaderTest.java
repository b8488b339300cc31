package com.wellarel.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsyncLoaderTest {

	@Test
	public void listenerWorksOffTheMainThreadThenGetsItsResultBackOnIt() throws Exception {
		// These lists are written from the worker and from the main thread, hence copy-on-write
		// lists.
		final List<Thread> passes = new CopyOnWriteArrayList<Thread>();
		final List<Object> payloads = new CopyOnWriteArrayList<Object>();
		final CountDownLatch worked = new CountDownLatch(1);
		AsyncLoader loader = new AsyncLoader();
		// The listener is called twice: first off the main thread with fromCache false, then,
		// after sendResult, on the main thread with fromCache true and the payload.
		loader.setListener(new ResultListener() {
			@Override
			public void onResult(LoadResult result) {
				passes.add(Thread.currentThread());
				if (!result.fromCache) {
					result.setPayload("loaded");
					result.getLoader().sendResult();
					worked.countDown();
				} else {
					payloads.add(result.getPayload());
				}
			}
		});

		loader.execute();
		assertTrue(worked.await(5, TimeUnit.SECONDS));
		// The await must come first, since the main-thread delivery is only queued once the worker
		// has called sendResult.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(2, passes.size());
		assertNotSame(Looper.getMainLooper().getThread(), passes.get(0));
		assertSame(Looper.getMainLooper().getThread(), passes.get(1));
		assertEquals("loaded", payloads.get(0));
	}
}
