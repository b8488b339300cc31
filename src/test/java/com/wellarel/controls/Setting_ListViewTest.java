package com.wellarel.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import com.wellarel.R;
import com.wellarel.list.model.OptionItemType;
import com.wellarel.list.model.PhoneEntry;
import com.wellarel.loader.LoadResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 设置列表：开关项报告位置和新状态，只有按钮项的点击交给界面 */
@RunWith(RobolectricTestRunner.class)
public class Setting_ListViewTest {
	@Test
	public void switchesReportAndOnlyButtonRowsClick() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Setting_ListView list = new Setting_ListView(activity, null);
		PhoneEntry about = new PhoneEntry();
		// this row is left at its default kind, so it shows no check box.
		about.label = "关于";
		PhoneEntry sound = new PhoneEntry();
		sound.label = "声音提示";
		sound.kind = OptionItemType.BooleanItem;
		sound.checked = true;
		List<PhoneEntry> items = new ArrayList<PhoneEntry>();
		items.add(about);
		items.add(sound);
		list.setItems(items);
		final List<LoadResult> switched = new ArrayList<LoadResult>();
		list.setListener(switched::add);
		list.rebuildAdapter();

		View aboutRow = list.getAdapter().getView(0, null, list);
		assertEquals(View.GONE, aboutRow.findViewById(R.id.control_setting_item_check).getVisibility());
		CheckBox box = (CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.control_setting_item_check);
		// the click flips the entry's own checked and reports once, with the position as extra and
		// the new state as tag.
		box.performClick();
		assertFalse(sound.checked);
		assertEquals(1, switched.size());
		assertEquals(1, switched.get(0).getExtra());
		assertEquals(Boolean.FALSE, switched.get(0).getTag());

		final List<Integer> clicked = new ArrayList<Integer>();
		list.setOnItemClickListener((parent, view, position, id) -> clicked.add(position));
		// row 1 is a switch, so its click is not passed on; only row 0's click reaches the
		// listener.
		list.performItemClick(null, 1, 1);
		list.performItemClick(null, 0, 0);
		assertEquals(1, clicked.size());
		assertEquals(0, clicked.get(0).intValue());
	}
}
