package com.wellarel.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.wellarel.R;
import com.wellarel.convert.DialogButtons;
import com.wellarel.convert.DialogResult;
import com.wellarel.list.model.NamedValue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 对话框按下哪个按钮就返回哪个结果，并关闭 */
@RunWith(RobolectricTestRunner.class)
public class CustomizeDialogTest {
	@Test
	public void returnsThePressedButtonsResult() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		int[] buttons = { R.id.control_customize_dialog_button_ok, R.id.control_customize_dialog_button_cancel,
				R.id.control_customize_dialog_button_reply };
		DialogResult[] expected = { DialogResult.ok, DialogResult.cancel, DialogResult.retry };
		for (int i = 0; i < buttons.length; i++) {
			CustomizeDialog dialog = new CustomizeDialog(activity);
			final List<Object> results = new ArrayList<Object>();
			dialog.setButtons(DialogButtons.ok_cancel_retry, r -> results.add(r.getExtra()));
			dialog.show();
			dialog.findViewById(buttons[i]).performClick();
			assertEquals(1, results.size());
			assertEquals(expected[i], results.get(0));
			assertFalse(dialog.isShowing());
		}

		// 确定/取消两个按钮时不显示重试
		CustomizeDialog dialog = new CustomizeDialog(activity);
		dialog.setButtons(DialogButtons.ok_cancel, r -> { });
		dialog.show();
		assertEquals(View.GONE, dialog.findViewById(R.id.control_customize_dialog_button_reply).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.control_customize_dialog_button_ok).getVisibility());
	}

	/** 先显示、后给项目的列表框也列出它们 */
	@Test
	public void listShownBeforeItsItemsListsThem() {
		ListDialog dialog = new ListDialog(Robolectric.buildActivity(Activity.class).setup().get());
		dialog.show();
		dialog.setItems(null);
		List<NamedValue> items = new ArrayList<NamedValue>();
		items.add(new NamedValue("查看资料", 1));
		dialog.setItems(items);
		assertEquals(1, ((ListView) dialog.getCustomView()).getAdapter().getCount());
	}
}
