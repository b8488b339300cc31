package com.wellarel.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import com.wellarel.list.model.MediaMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 聊天列表：新消息在下，更早的历史在上；删除一条 */
@RunWith(RobolectricTestRunner.class)
public class InteractionListTest {
	private static MediaMessage message(String text) {
		MediaMessage m = new MediaMessage();
		m.subject = text;
		return m;
	}

	private static String texts(InteractionList list) {
		StringBuilder b = new StringBuilder();
		for (Object o : list.getItems())
			b.append(((MediaMessage) o).subject).append(' ');
		return b.toString().trim();
	}

	@Test
	public void keepsMessagesInTimeOrderAndRemovesOne() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		InteractionList list = new InteractionList(activity, null);
		List<MediaMessage> loaded = new ArrayList<MediaMessage>();
		loaded.add(message("早上好"));
		loaded.add(message("在吗"));
		list.setItems(loaded);
		list.createAdapter();

		// -1 appends at the bottom for the newest message; 0 puts older history at the top.
		list.addItem(message("刚发的"), -1, true);
		list.addItem(message("昨天的"), 0, true);
		assertEquals("昨天的 早上好 在吗 刚发的", texts(list));
		// the footer rows are left out of the count.
		assertEquals(4, list.getAdapter().getCount() - list.getFooterViewsCount());

		MediaMessage removed = list.getItem(2);
		removed.thumbnail = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		// the bitmap is kept aside so it can still be checked once the item is gone.
		Bitmap picture = removed.thumbnail;
		list.removeItem(2);
		assertEquals("昨天的 早上好 刚发的", texts(list));
		assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());
		// 删除的消息的图片被回收
		assertTrue(picture.isRecycled());
	}
}
