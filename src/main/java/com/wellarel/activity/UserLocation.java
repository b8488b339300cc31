package com.wellarel.activity;

import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.wellarel.R;
import com.wellarel.config.ServerApi2;
import com.wellarel.controls.CustomizeDialog;
import com.wellarel.controls.LoadingDialog;
import com.wellarel.convert.DialogButtons;
import com.wellarel.convert.DialogResult;
import com.wellarel.list.model.ContactRow;
import com.wellarel.list.model.ThreadInfo;
import com.wellarel.loader.AsyncLoader;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.ContactGroup;
import com.wellarel.store.User;
import com.wellarel.store.LocationRecord;
import com.wellarel.util.FriendListManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友位置地图：打开时从服务器取回对方、自己和好友的位置，地图移到对方（或自己）的位置，
 * 标出并列出地图上的人；自己的位置由系统定位得到并保存到服务器。
 * 点选一个人可以查看资料，不是好友的可以加为好友。
 * 启动参数 "id"：要查看的用户，默认自己。
 */
public class UserLocation extends MapActivity {

	/** 要查看位置的用户 */
	long targetUserId;
	MapView mapView;
	MapController mapController;
	/** 定位后查找可见区域的线程 */
	MapBoundsLoader locateThread;
	/** 可见区域已查找过 */
	boolean mapLoaded = false;
	/** GPS: -1 未开启，1 已开启 */
	int gpsState = -1;
	/** 收集到的要取位置的用户id，用,分开 */
	String pendingIds = "";

	/** 选中用户的操作项：不是好友时为 [加为好友, 查看资料]，否则只有 [查看资料] */
	List<String> users = new ArrayList<String>();
	/** 选中用户的操作框，tag 是用户id */
	CustomizeDialog selectorDialog;
	/** 加好友的任务，结果交给 hint */
	AsyncLoader loader;
	ResultListener hint;
	/** 要加为好友的用户id */
	String selectedId;
	/** 加好友后服务器返回的新好友 */
	ArrayList locations;
	/** 加好友对话框的标题 */
	String title;
	LoadingDialog progressDialog;

	/** 地图上标出、列表里列出的人 */
	private final List<LocationRecord> shown = new ArrayList<LocationRecord>();
	private final List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private UserOverlay overlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_user_location);
		targetUserId = getIntent().getLongExtra("id", FriendListManager.currentUserId);
		title = getString(R.string.view_contact_add_contact_dialog_title);

		mapView = (MapView) findViewById(R.id.user_location_map);
		overlay = new UserOverlay(getResources().getDrawable(R.drawable.word_location));
		mapView.getOverlays().add(overlay);
		mapController = mapView.getController();
		mapController.setZoom(12);

		ListView listView = (ListView) findViewById(R.id.user_location_list);
		adapter = new ArrayAdapter<String>(this, R.layout.control_simple_list_item, names);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener((parent, view, position, id) -> showSelector(shown.get(position)));

		progressDialog = new LoadingDialog(this);
		progressDialog.setTitle(R.string.user_location_adding);
		hint = new ResponseCallback(this);

		LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
		gpsState = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? 1 : -1;

		// 要取位置的用户：对方、自己和好友
		StringBuilder ids = new StringBuilder(String.valueOf(targetUserId));
		if (targetUserId != FriendListManager.currentUserId)
			ids.append(',').append(FriendListManager.currentUserId);
		if (FriendListManager.groups != null)
			for (ThreadInfo group : FriendListManager.groups)
				for (ContactRow item : group.items)
					if (item.type == ContactGroup.friend && item.id != targetUserId)
						ids.append(',').append(item.id);
		pendingIds = ids.toString();

		// 先取回位置（LocationReceiver），再定位（MapLocateCallback）
		AsyncLoader locate = new AsyncLoader();
		locate.setListeners(new MapLocateCallback(this), new LocationReceiver(this));
		locate.executeFallback();
	}

	/**
	 * 自己的位置：系统定位到的坐标 double[]{纬度, 经度}（同时保存到服务器）；
	 * 定位不到时用本地记录（服务器上保存过的位置，或资料里城市的位置）；都没有时为 null。
	 * 在后台线程调用。
	 */
	final Object findOwnPosition() {
		LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
		Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (fix == null)
			fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (fix != null) {
			double[] position = { fix.getLatitude(), fix.getLongitude() };
			User me = FriendListManager.currentUser;
			new ServerApi2().saveLocation(String.valueOf(position[0]), String.valueOf(position[1]),
					me == null ? "" : String.valueOf(me.sex), me == null ? "" : me.name);
			return position;
		}
		LocationRecord record = LocationRecord.getById(FriendListManager.currentUserId);
		if (record == null)
			record = LocationRecord.findByRelation(String.valueOf(FriendListManager.currentUserId), true);
		return record;
	}

	/** 在地图上标出并列出这个人（已有时换成新的位置） */
	final void addUsers(LocationRecord user) {
		int index = 0;
		while (index < shown.size() && shown.get(index).userId != user.userId)
			index++;
		if (index < shown.size()) {
			shown.set(index, user);
			names.set(index, nameOf(user));
		} else {
			shown.add(user);
			names.add(nameOf(user));
		}
		adapter.notifyDataSetChanged();
		overlay.refresh();
	}

	/** 后台线程查到的位置记录：标出并列出 */
	final void showList(List<LocationRecord> dataList) {
		runOnUiThread(() -> {
			for (LocationRecord user : dataList)
				addUsers(user);
		});
	}

	/** 加好友成功后：新好友同步到好友列表，列表重新显示 */
	final void showContentList() {
		new SaveLocationCallback(this).onResult(null);
		adapter.notifyDataSetChanged();
	}

	/** 加好友成功：询问是否同时保存到手机通讯录 */
	final void showAlert(String title, String message) {
		CustomizeDialog dialog = new CustomizeDialog(this);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setButtons(DialogButtons.ok_cancel, new InsertLocalCallback(this));
		dialog.show();
	}

	/** 加好友失败：显示原因，可以重试 */
	final void showRetryDialog(String message, String title) {
		progressDialog.dismiss();
		CustomizeDialog dialog = new CustomizeDialog(this);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setButtons(DialogButtons.ok_cancel_retry, result -> {
			if (DialogResult.retry == DialogResult.parse(result.getExtra())) {
				progressDialog.show();
				loader.execute();
			}
		});
		dialog.show();
	}

	/** 选中一个人：自己和好友只能查看资料，其他人还可以加为好友 */
	final void showSelector(LocationRecord user) {
		ContactRow item = FriendListManager.findById(FriendListManager.groups, user.userId);
		users.clear();
		if (user.userId != FriendListManager.currentUserId && (item == null || item.type != ContactGroup.friend))
			users.add(getString(R.string.user_location_add_friend));
		users.add(getString(R.string.user_location_view_info));

		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.control_simple_list_item, users));
		list.setOnItemClickListener(new ListItemClickListener(this));
		selectorDialog = new CustomizeDialog(this);
		selectorDialog.setTitle(nameOf(user));
		selectorDialog.setTag(user.userId);
		selectorDialog.setCustomView(list);
		selectorDialog.setButtons(DialogButtons.None, null);
		selectorDialog.show();
	}

	/** 不显示路线 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	private static String nameOf(LocationRecord user) {
		return user.nickName == null || "".equals(user.nickName) ? String.valueOf(user.userId) : user.nickName;
	}

	/**
	 * 从服务器取回收集到的用户的位置存入本地，列出它们，然后开始定位。
	 * 是定位任务的前一步，在后台线程运行。
	 */
	static final class LocationReceiver implements ResultListener {
		final UserLocation location;

		LocationReceiver(UserLocation location) {
			this.location = location;
		}

		@Override
		public final void onResult(LoadResult data) {
			new ServerApi2().fetchUserLocations(location.pendingIds);
			new ContactLoadThread(this).start();
			data.getLoader().execute();
		}
	}

	/** 地图上的人的标记，点到时和列表一样打开操作框 */
	private final class UserOverlay extends ItemizedOverlay<OverlayItem> {
		UserOverlay(Drawable marker) {
			super(boundCenterBottom(marker));
			populate();
		}

		/** 列出的人变了：重新取标记，重画地图 */
		void refresh() {
			populate();
			mapView.invalidate();
		}

		@Override
		protected OverlayItem createItem(int index) {
			LocationRecord user = shown.get(index);
			return new OverlayItem(new GeoPoint((int) (user.latitude * 1E6), (int) (user.longitude * 1E6)),
					nameOf(user), "");
		}

		@Override
		public int size() {
			return shown.size();
		}

		@Override
		protected boolean onTap(int index) {
			showSelector(shown.get(index));
			return true;
		}
	}
}
