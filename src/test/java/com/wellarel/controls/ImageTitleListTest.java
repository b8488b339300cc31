package com.wellarel.controls;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Button;

import com.wellarel.R;
import com.wellarel.list.model.MediaMessage;
import com.wellarel.loader.LoadResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 图文列表：点击行报告所点的项，底部“更多”按钮翻页 */
@RunWith(RobolectricTestRunner.class)
public class ImageTitleListTest {
	private static MediaMessage item(String subject) {
		MediaMessage m = new MediaMessage();
		m.subject = subject;
		return m;
	}

	@Test
	public void pagesAndReportsTheClickedItem() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImageTitleList list = new ImageTitleList(activity, null);
		List<MediaMessage> page = new ArrayList<MediaMessage>();
		page.add(item("张三"));
		page.add(item("李四"));
		list.setItems(page);
		list.applySettings();

		final int[] clicked = { -1 };
		list.setOnItemClickListener((parent, view, position, id) -> clicked[0] = position);
		list.performItemClick(null, 1, 1);
		assertEquals(1, clicked[0]);
		assertEquals("李四", list.getItem(list.getSelectedPosition()).subject);

		final List<LoadResult> requests = new ArrayList<LoadResult>();
		list.setResultListener(requests::add);
		Button more = (Button) list.findViewById(R.id.view_list_footer_body);
		// 没有更多时按钮无效
		more.performClick();
		assertEquals(0, requests.size());
		list.setFooterState(2);
		more.performClick();
		// 载入中（状态3）再点不会重复请求
		more.performClick();
		assertEquals(1, requests.size());
		assertEquals(3, list.getFooterState());

		list.addItem(item("王五"), -1, false);
		list.applySettings();
		list.setFooterState(2);
		assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals("王五", list.getItem(2).subject);
	}

	@Test
	public void sameItemsSetAgainStay() {
		ImageTitleList list = new ImageTitleList(Robolectric.buildActivity(Activity.class).setup().get(), null);
		List<MediaMessage> page = new ArrayList<MediaMessage>();
		page.add(item("张三"));
		page.add(item("李四"));
		list.setItems(page);
		list.applySettings();
		list.setItems(page);
		assertEquals(2, list.getCount());
		assertEquals("李四", list.getItem(1).subject);
	}
}
