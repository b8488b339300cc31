package com.wellarel.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.wellarel.AppRun;
import com.wellarel.R;
import com.wellarel.activity.BaseActivity;
import com.wellarel.activity.Container_Activity;
import com.wellarel.activity.MainTabActivity;
import com.wellarel.activity.UserLocation;
import com.wellarel.controls.CustomizeDialog;
import com.wellarel.convert.LoginState;
import com.wellarel.util.AppContext;
import com.wellarel.util.AppUtils;
import com.wellarel.views.profile.view_profile_user_info;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** 我的资料页: 服务器上的资料, 编辑(昵称、城市、学校、公司、简介、生日)并保存到服务器, 重新登录后读回; 更换头像; 好友位置地图 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	private AppRun run;

	@After
	public void stop() {
		run.stop();
	}

	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		AppRun.texts(activity.getWindow().getDecorView(), out);
		return out;
	}

	/** the app's tip (TipToast) last shown */
	public static String tip() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.Control_MyTotali_Text)).getText()
				.toString();
	}

	/** the phone runs until done holds (at most 10 s) */
	public static void until(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
			AppRun.idle(50);
	}

	/** the app's tip shows this text */
	public static boolean tipIs(String text) {
		return ShadowToast.getLatestToast() != null && text.equals(tip());
	}

	/** MainTabActivity launched and one of its tabs opened */
	public static BaseActivity tab(AppRun run, int index) throws Exception {
		MainTabActivity main = run.launch();
		main.getTabHost().setCurrentTab(index);
		AppRun.idle(300);
		return (BaseActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	/** the screen the activity started, built as the phone would */
	public static Container_Activity next(Activity activity) throws Exception {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		Container_Activity screen = Robolectric.buildActivity(Container_Activity.class, intent).setup().get();
		AppRun.idle(300);
		return screen;
	}

	@Test
	public void myDetailsFromTheServerEditedAndSaved() throws Exception {
		run = AppRun.start(1001, "小张", "pw1001");
		State.User me = run.server.state.users.get(1001L);
		me.company = "某某公司";
		BaseActivity page = tab(run, 1);
		List<String> shown = texts(page);
		assertTrue(shown.toString(), shown.contains("北京 北京市") && shown.contains("某某公司")
				&& shown.contains(AppUtils.getGenderText(me.sex)));

		// the first visit asks for a nick name: an empty one is refused, a typed one reaches the server
		Container_Activity name = next(page);
		EditText input = (EditText) name.findViewById(R.id.view_system_edit_view_text);
		input.setText("");
		name.getTitleBar().rightButton.performClick();
		assertEquals(AppUtils.getStringById(R.string.view_system_edit_view_input_null), tip());
		input.setText("小张张");
		name.getTitleBar().rightButton.performClick();
		until(() -> texts(page).contains("姓名:小张张"));
		assertEquals("小张张", me.name);
		// named now: the next visit asks for the head photo instead
		view_profile_user_info again = Robolectric.buildActivity(view_profile_user_info.class).setup().get();
		assertEquals("contact_updata_head", shadowOf(again).getNextStartedActivity().getStringExtra("EventChildTag"));

		// the city picker (the Region table): 上海 / 上海市, then the page's save
		((ListView) page.findViewById(R.id.view_profile_user_info_data2)).performItemClick(null, 0, 0);
		Container_Activity city = next(page);
		city.findViewById(R.id.control_dropdownlist_button).performClick();
		((ListView) ((CustomizeDialog) ShadowDialog.getLatestDialog()).getCustomView()).performItemClick(null, 1, 1);
		AppRun.idle(200);
		ListView cities = (ListView) city.findViewById(R.id.view_system_edit_view_citychild);
		((ViewGroup) cities.getChildAt(0).findViewById(R.id.control_image_title_list_ChoiceModeView)).getChildAt(0)
				.performClick();
		city.getTitleBar().rightButton.performClick();
		AppRun.idle(200);
		assertTrue(texts(page).contains("上海 上海市"));
		// school, company, info and birthday
		type(page, R.id.view_profile_user_info_data2, 1, "北京大学");
		type(page, R.id.view_profile_user_info_data2, 2, "新公司");
		type(page, R.id.view_profile_user_info_data3, 0, "喜欢爬山");
		((ListView) page.findViewById(R.id.view_profile_user_info_data1)).performItemClick(null, 1, 1);
		Container_Activity birthday = next(page);
		((DatePicker) birthday.findViewById(R.id.view_system_edit_view_date)).updateDate(1990, 4, 20);
		birthday.getTitleBar().rightButton.performClick();
		AppRun.idle(200);
		// the sex editor checks my code (1) under its label
		((ListView) page.findViewById(R.id.view_profile_user_info_data1)).performItemClick(null, 0, 0);
		Container_Activity sex = next(page);
		int checked = ((RadioGroup) sex.findViewById(R.id.view_system_edit_view_sex)).getCheckedRadioButtonId();
		assertEquals("男", ((RadioButton) sex.findViewById(checked)).getText().toString());
		page.getTitleBar().rightButton.performClick();
		until(() -> tipIs(AppUtils.getStringById(R.string.view_profile_user_info_save)));
		assertEquals(310100, me.city);

		// a new login reads my record from the server: the page shows what was saved
		AppContext.app.loginState = LoginState.init;
		BaseActivity after = tab(run, 1);
		List<String> saved = Arrays.asList("姓名:小张张", "北京大学", "新公司", "喜欢爬山", "1990-05-20", "上海 上海市");
		until(() -> texts(after).containsAll(saved));
		assertTrue(texts(after).toString(), texts(after).containsAll(saved));
	}

	/** a text row of the page edited in its editor */
	private static void type(BaseActivity page, int list, int row, String text) throws Exception {
		((ListView) page.findViewById(list)).performItemClick(null, row, row);
		Container_Activity editor = next(page);
		((EditText) editor.findViewById(R.id.view_system_edit_view_text)).setText(text);
		editor.getTitleBar().rightButton.performClick();
		AppRun.idle(200);
	}

	@Test
	public void headPhotoPickedCroppedUploadedAndShown() throws Exception {
		run = AppRun.start(1001, "小张", "pw1001");
		BaseActivity page = tab(run, 1);
		shadowOf(page).getNextStartedActivity(); // the first visit's nick name prompt
		page.findViewById(R.id.view_profile_user_head).performClick();
		Container_Activity edit = next(page);
		edit.getTitleBar().rightButton.performClick();
		assertEquals("请先选择头像图片", tip()); // saving before a picture is chosen
		edit.findViewById(R.id.view_profile_user_profile_pic_file).performClick();
		// the gallery answers with a picture file
		File picture = File.createTempFile("pic", ".png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture)));
		edit.getTitleBar().rightButton.performClick();
		until(edit::isFinishing);
		AppRun.idle(200);

		byte[] uploaded = run.server.state.files.get(run.server.state.users.get(1001L).head);
		Bitmap shown = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.view_profile_user_head)).getDrawable())
				.getBitmap();
		assertEquals("头像已更新", tip());
		assertTrue(edit.isFinishing());
		assertEquals(BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length).getWidth(), shown.getWidth());
	}

	@Test
	public void myPositionSavedAndFriendsShownOnTheMap() throws Exception {
		run = AppRun.start(1001, "小张", "pw1001");
		State.User friend = run.server.state.users.get(1002L);
		friend.la = "39.95";
		friend.lo = "116.35";
		LocationManager locations = (LocationManager) AppContext.app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(116.4);
		shadowOf(locations).simulateLocation(fix);
		BaseActivity page = tab(run, 1);
		shadowOf(page).getNextStartedActivity(); // the first visit's nick name prompt

		// my map (the profile's location icon): my fix saved, the friends in the area and me listed
		page.findViewById(R.id.user_location).performClick();
		UserLocation mine = Robolectric.buildActivity(UserLocation.class, shadowOf(page).getNextStartedActivity()).setup()
				.get();
		until(() -> rows(mine).size() == 2);
		State.User me = run.server.state.users.get(1001L);
		assertEquals(Arrays.asList("39.9", "116.4"), Arrays.asList(me.la, me.lo));
		assertEquals(new HashSet<String>(Arrays.asList("小李", "张三")), new HashSet<String>(rows(mine)));

		// the friend's map (as the friend's details open it): centred on the friend
		Intent intent = new Intent(AppContext.app, UserLocation.class).putExtra("id", 1002L);
		UserLocation theirs = Robolectric.buildActivity(UserLocation.class, intent).setup().get();
		MapView map = (MapView) theirs.findViewById(R.id.user_location_map);
		until(() -> map.getProjection().fromPixels(map.getWidth() / 2, map.getHeight() / 2).getLatitudeE6() != 0);
		assertEquals(39950000, map.getProjection().fromPixels(map.getWidth() / 2, map.getHeight() / 2).getLatitudeE6());
		assertTrue(rows(theirs).contains("小李"));
		// the friend's marker opens the same choices as the friend's row
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f, 0));
		ListView choices = (ListView) ((CustomizeDialog) ShadowDialog.getLatestDialog()).getCustomView();
		assertEquals(theirs.getString(R.string.user_location_view_info), choices.getAdapter().getItem(0));
	}

	private static List<String> rows(Activity map) {
		ListView list = (ListView) map.findViewById(R.id.user_location_list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add((String) list.getAdapter().getItem(i));
		return rows;
	}
}
