package com.wellarel.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 标题栏把按下的按钮交给回调 */
@RunWith(RobolectricTestRunner.class)
public class TitleBarViewTest {
	@Test
	public void leftTextButtonHandsItselfToTheCallback() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TitleBarView bar = new TitleBarView(activity, new TextView(activity));
		List<Object> views = new ArrayList<Object>();
		bar.setCallback(r -> views.add(r.getPayload()));
		bar.leftButton.performClick();
		assertEquals(Arrays.asList(bar.leftButton), views);
	}
}
