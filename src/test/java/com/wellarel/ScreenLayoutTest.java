package com.wellarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * 布局按代码的查找方式和强制类型转换含有视图（只用框架视图的两个界面）。
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScreenLayoutTest {

	/**
	 * Inflated without a parent, because only ids and view types are checked.
	 */
	private static View inflate(int layout) {
		Context context = RuntimeEnvironment.getApplication();
		return LayoutInflater.from(context).inflate(layout, null);
	}

	/**
	 * Fails with the id's resource name when the view is missing, since null is no instance, or
	 * when it has another type.
	 */
	private static <T extends View> T find(View root, int id, Class<T> type) {
		View view = root.findViewById(id);
		assertTrue("id " + root.getResources().getResourceEntryName(id) + " is a " + type.getSimpleName(),
				type.isInstance(view));
		return type.cast(view);
	}

	@Test
	public void messageScreenHoldsTheViewsPendantMessageViewAndItsListenersRead() {
		View root = inflate(R.layout.view_pendant_message);
		find(root, R.id.view_pendant_message_title, TextView.class);
		find(root, R.id.view_pendant_message_body, TextView.class);
		LinearLayout answer = find(root, R.id.view_pendant_message_linearlayout, LinearLayout.class);
		// The block starts gone and is shown only for a friend request.
		assertEquals("the accept/reject block waits for a friend request", View.GONE, answer.getVisibility());
		find(root, R.id.val_friend_ok_raid, RadioButton.class);
		find(root, R.id.val_friend_no_raid, RadioButton.class);
		find(root, R.id.val_friend_ok, Button.class);
		// 拒绝理由在拒绝框里，勾选“拒绝”时一起显示
		View reasonBox = find(root, R.id.val_friend_no_message_info, View.class);
		EditText reason = find(root, R.id.view_pendant_message_reject_text, EditText.class);
		// The reason field must be a direct child of the box, so that showing the box shows the
		// field.
		assertSame(reasonBox, reason.getParent());
		// INVISIBLE, not GONE: the box keeps its space while hidden.
		assertEquals(View.INVISIBLE, reasonBox.getVisibility());
	}

	@Test
	public void accountScreenHoldsTheInputsAccountEditViewCasts() {
		View root = inflate(R.layout.view_system_account_edit);
		find(root, R.id.view_system_account_name, EditText.class);
		find(root, R.id.view_system_account_password, EditText.class);
		find(root, R.id.view_system_account_show_pwd, CheckBox.class);
		find(root, R.id.view_system_account_tip, TextView.class);
	}
}
