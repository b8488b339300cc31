package com.wellarel.controls;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellarel.R;
import com.wellarel.list.model.MediaMessage;
import com.wellarel.loader.LoadResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 签名列表：行显示名字、正文和赞/踩/评论数；底部“更多”载入下一页 */
@RunWith(RobolectricTestRunner.class)
public class TBlogListViewTest {
	@Test
	public void showsSignRowsAndLoadsTheNextPage() {
		// The counts label is filled from imageSizes in order, so { 2, 0, 1 } must give the string
		// formatted with 2, 0 and 1.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TBlogListView list = new TBlogListView(activity, null);
		MediaMessage sign = new MediaMessage();
		sign.subject = "张三";
		sign.address = "今天天气不错";
		sign.title = "5分钟前";
		sign.imageSizes = new int[] { 2, 0, 1 };
		List<MediaMessage> items = new ArrayList<MediaMessage>();
		items.add(sign);
		list.setItems(items);
		final List<LoadResult> pages = new ArrayList<LoadResult>();
		list.setLoadMoreListener(pages::add);
		// The adapter read below is the one built here, after the items and the load-more listener
		// are set.
		list.rebuildAdapter();

		View row = list.getAdapter().getView(0, null, list);
		assertEquals("张三", ((TextView) row.findViewById(R.id.control_image_title_list_top_text)).getText().toString());
		assertEquals("今天天气不错", ((TextView) row.findViewById(R.id.control_image_title_list_buttom_text)).getText().toString());
		// The counts label is the second child of the bottom layout.
		LabelView counts = (LabelView) ((LinearLayout) row.findViewById(R.id.control_image_title_list_buttom_layout)).getChildAt(1);
		assertEquals(activity.getString(R.string.control_tblog_list_counts, 2, 0, 1), counts.getText());

		list.setFooterText(R.string.view_text_more);
		// With the footer at state 2, one click asks for exactly one page and leaves the footer at
		// 3.
		list.setFooterState(2);
		list.findViewById(R.id.view_list_footer_body).performClick();
		assertEquals(1, pages.size());
		assertEquals(3, list.getFooterState());
	}
}
