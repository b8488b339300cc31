package com.wellarel.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellarel.R;
import com.wellarel.convert.MessageType;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 提示框按消息类型显示图标和文字；“载入中”的图标转动 */
@RunWith(RobolectricTestRunner.class)
public class TipToastTest {
	@Test
	public void showsEachMessageType() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MessageType[] types = { MessageType.General, MessageType.Warning, MessageType.Error, MessageType.LoadIng };
		int[] icons = { R.drawable.control_dialog_default_icon, R.drawable.control_dialog_alert_icon,
				R.drawable.control_dialog_err_icon, R.drawable.time_waiting };
		for (int i = 0; i < types.length; i++) {
			TipToast tip = new TipToast(activity, false);
			tip.setStyle(types[i]);
			tip.setMessage("提示" + i);
			tip.show(1);
			View view = ShadowToast.getLatestToast().getView();
			assertEquals("提示" + i, ((TextView) view.findViewById(R.id.Control_MyTotali_Text)).getText().toString());
			ImageView icon = (ImageView) view.findViewById(R.id.Control_MyTotali_Image);
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
			if (types[i] == MessageType.LoadIng)
				assertNotNull(icon.getAnimation());
			else
				assertNull(icon.getAnimation());
			tip.cancel();
		}
	}

	@Test
	public void tipOfFourSecondsGoesAfterThem() {
		TipToast tip = new TipToast(Robolectric.buildActivity(Activity.class).setup().get(), false);
		tip.setMessage("提示");
		tip.show(4);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(tip.showing);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertFalse(tip.showing);
	}
}
