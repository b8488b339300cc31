/*
 * Shows a friend-search screen: a form of company, school, sex, province and city filters above a
 * paged list of matching users, with head images downloaded in the background. getTitle builds the
 * form and the list and starts the first load through a dialog handled by pageLoadListener.
 * onSearchClicked either starts a fresh search from the form or, once results are showing, asks
 * for the next page. loadUsers hands the work to the dialog helper with moreListener, and
 * convertFeeds and showUsers turn FriendRecord rows into MediaMessage items that either replace or
 * extend the list, depending on searchMode. Downloads queued by cacheUserHeads come back as
 * broadcasts to the nested receiver, which moves each file into place and updates the matching
 * row.
 */
package com.wellarel.views.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellarel.R;
import com.wellarel.activity.Container_Activity;
import com.wellarel.config.AsyncSender;
import com.wellarel.controls.DropDowmList;
import com.wellarel.controls.ImageTitleList;
import com.wellarel.convert.FileCategory;
import com.wellarel.convert.StoragePaths;
import com.wellarel.list.model.MediaMessage;
import com.wellarel.list.model.NamedValue;
import com.wellarel.loader.ProgressListener;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.ContactGroup;
import com.wellarel.store.FriendRecord;
import com.wellarel.store.FeedList;
import com.wellarel.store.FileRecord;
import com.wellarel.store.ImageSize;
import com.wellarel.store.Region;
import com.wellarel.util.AppContext;
import com.wellarel.util.AppUtils;
import com.wellarel.views.BaseView;

import java.util.ArrayList;
import java.util.List;

public final class view_search_making_friend extends BaseView {

    /**
     * Filled from the form in onSearchClicked each time a new search starts.
     */
    SearchParams searchParams = new SearchParams();
    /**
     * When true, showUsers replaces the list contents; loadNextPage clears it so later pages are
     * appended.
     */
    boolean searchMode = false;
    EditText companyInput = null;
    EditText schoolInput = null;
    DropDowmList sexList = null;
    DropDowmList provinceList = null;
    DropDowmList cityList = null;
    /**
     * Set by convertFeeds when a page returns fewer than pageSize rows, and cleared only when a
     * new search starts; while it is set, paging only shows the last-page notice.
     */
    boolean reachedEnd = false;
    private TextView titleText = null;
    ImageTitleList userList = null;
    LinearLayout searchPanel = null;
    /**
     * Rows expected per page; a page of 12 rows against 20 marks the end of the results.
     */
    public int pageSize = 20;
    /**
     * Starts at 1, but onSearchClicked resets it to 0 for every new search.
     */
    public int pageIndex = 1;
    /**
     * Created and registered once, in the constructor, for the head-image broadcast action.
     */
    view_search_making_friend_Receiver headReceiver = null;
    private FeedList requestManager = new FeedList();
    /**
     * Created lazily by cacheUserHeads for the first head file to download, then reused.
     */
    private AsyncSender imageDownloader = null;
    private ProgressListener loadListener = new MakingFriendLifecycleListener(this);
    private ResultListener topBarListener = new MakingFriendSendListener(this);
    private ResultListener provinceSelectListener = new FriendSearchCallback(this);
    private AdapterView.OnItemClickListener itemClickListener = new FriendItemClickListener(this);
    private ResultListener pageLoadListener = new MakingFriendProvinceListener(this);
    private ResultListener scrollListener = new MakingFriendRefreshListener(this);
    /**
     * Guard for loadUsers: it is set before a load starts, and while it is true further calls are
     * ignored.
     */
    boolean isLoading = false;

    public view_search_making_friend(Context context,
	    Container_Activity parent) {
	super(context, parent);
	// The layout must be inflated before getTitle can look up views through getContentView.
	this.inflateLayout(R.layout.view_contact_makeing_friend);
	this.showContent();
	this.getContainer().setFinishListener(this.loadListener);
	// The search button stays hidden until getTitle has built the form and shows it again.
	this.getContainer().getTitleBar().setRightButtonVisible(false);
	this.getContainer().getTitleBar().setRightBackground(R.drawable.top_bar_btn_bg, false);
	this.getContainer().getTitleBar().setRightTextRes(R.string.top_butoon_search);
	this.getContainer().getTitleBar().setCallback(this.topBarListener);
	// The action registered here equals the one that cacheUserHeads queues and the receiver
	// checks; senders of this action must hold AppContext.RECEIVER_PERMISSION.
	if (this.headReceiver == null) {
	    IntentFilter intf = new IntentFilter(
		    "wellarel.view_search_making_friend.head");
	    this.headReceiver = new view_search_making_friend_Receiver(this);
	    this.getContainer().registerReceiver(this.headReceiver, intf, AppContext.RECEIVER_PERMISSION, null);
	}
    }

    /**
     * 将用户数据转换为列表项，并下载头像
     */
    static List convertFeeds(view_search_making_friend view, List list) {
	// Returns null rather than an empty list for a null or empty page, so callers must handle
	// null.
	if (list != null && list.size() > 0) {
	    List<MediaMessage> items = new ArrayList<MediaMessage>();
	    for (FriendRecord feed : (List<FriendRecord>) list) {
		MediaMessage item = new MediaMessage();
		item.selectable = true;
		// The friend id is kept in timestamp; the head-image receiver finds the row to update by
		// comparing this field.
		item.timestamp = feed.friendId;
		item.subject = feed.displayName;
		item.address = AppUtils.toDisplayText(feed.remark);
		// Uses the locally stored head image if one is recorded for this user, otherwise the
		// default drawable below.
		item.payload = StoragePaths.getUserHeadPath(
			FileRecord.findNameForUser(String.valueOf(feed.friendId)), false);
		if (item.payload == null) {
		    item.payload = R.drawable.default_user_photo_enable_small;
		}
		if (feed.school != null) {
		    item.imageUrl = feed.school;
		}
		items.add(item);
		// Any head files listed on the record are queued for download, and the receiver handles
		// their completion.
		if (feed.files != null && feed.files.size() > 0) {
		    view.cacheUserHeads(feed.files, feed.friendId);
		}
	    }
	    // 返回条数不足一页说明已到最后
	    if (list.size() < view.pageSize) {
		view.reachedEnd = true;
	    }
	    // The caller's input list is emptied after conversion.
	    list.clear();
	    return items;
	}
	return null;
    }

    /**
     * 将地区列表转换为下拉选项
     */
    static List toNamedValues(List list, boolean withAll) {
	List<NamedValue> values = new ArrayList<NamedValue>();
	// With withAll, the first entry is the all-regions choice valued -1, an Integer while region
	// entries carry Long row ids, so a selection index runs one ahead of the region index.
	if (withAll) {
	    values.add(new NamedValue("全部", Integer.valueOf(-1)));
	}
	for (Region region : (List<Region>) list) {
	    values.add(new NamedValue(region.name, Long.valueOf(region.rowId)));
	}
	return values;
    }

    /**
     * 搜索按钮：已显示结果时加载下一页，否则按条件开始搜索
     */
    static void onSearchClicked(view_search_making_friend view) {
	// A visible showWhereButton means the form is hidden and results are on screen, so the button
	// pages instead of starting a search.
	if (view.showWhereButton.getVisibility() == View.VISIBLE) {
	    if (view.reachedEnd) {
		view.showInfoRes(R.string.view_contact_making_friend_last);
	    } else {
		if (view.userList.getFooterState() != 0) {
		    view.userList.setFooterState(3);
		}
		view.loadNextPage();
	    }
	} else if (view.searchPanel != null) {
	    view.searchMode = true;
	    // keyword and company are both taken from the company field.
	    view.searchParams.keyword = view.companyInput.getText().toString();
	    // Index minus one lines up with the values from createItems: index 0 (请选择) gives -1, index
	    // 1 gives 0 and index 2 gives 1.
	    view.searchParams.sexId = view.sexList.getSelectedIndex() - 1;
	    view.searchParams.school = view.schoolInput.getText().toString();
	    view.searchParams.company = view.companyInput.getText().toString();
	    // City and province ids keep their previous values when nothing is selected.
	    if (view.cityList.getSelected() != null) {
		view.searchParams.cityId = com.wellarel.convert.AppUtils.toStringOrNull(view.cityList.getSelected().value);
	    }
	    if (view.provinceList.getSelected() != null) {
		view.searchParams.provinceId = com.wellarel.convert.AppUtils.toStringOrNull(view.provinceList.getSelected().value);
	    }
	    // Resetting the paging state lets a new search fetch from the start even if the previous
	    // search had reached its end.
	    view.pageIndex = 0;
	    view.reachedEnd = false;
	    view.getContainer().getTitleBar().toggleProgress(true);
	    // Hiding the form and showing showWhereButton makes the next click page instead of search.
	    view.searchPanel.setVisibility(View.GONE);
	    view.showWhereButton.setVisibility(View.VISIBLE);
	    // searchMode is true here, so the first page of results replaces the list.
	    view.loadUsers();
	} else {
	    // Reached only when getTitle has not yet built the form.
	    view.showErrorRes(R.string.error_operate);
	}
    }

    /**
     * Each file becomes one download request; the receiver reads back the id and name extras to
     * find the user and rename the file.
     */
    private void cacheUserHeads(List<FileRecord> files, long clientId) {
	if (files != null && files.size() > 0) {
	    for (FileRecord f : files) {
		if (this.imageDownloader == null) {
		    this.imageDownloader = new AsyncSender(this.getAppContext());
		}

		this.imageDownloader.enqueue(
			"wellarel.view_search_making_friend.head",
			new String[] { "id", "name" }, new String[] {
				String.valueOf(clientId), f.fileName }, "url",
			"path", f.location);
	    }
	}
    }

    final void showMoreFooter() {
	this.userList.setFooterText(R.string.view_text_more);
	this.userList.setFooterState(2);
    }

    /**
     * 显示用户列表：搜索时替换列表，否则追加到列表末尾
     */
    static void showUsers(view_search_making_friend view, List list) {
	// In search mode the given list is set as the list contents as it is; otherwise its items are
	// appended one at a time and the source list is emptied.
	if (view.searchMode) {
	    view.userList.setItems(list);
	    view.userList.applySettings();
	} else if (list != null) {
	    for (MediaMessage item : (List<MediaMessage>) list) {
		view.userList.addItem(item, -1, false);
	    }
	    list.clear();
	    view.userList.applySettings();
	}
    }

    /**
     * 加载后页数据
     */
    final void loadNextPage() {
	if (!this.reachedEnd) {
	    this.getContainer().getTitleBar().toggleProgress(true);
	    // Clearing searchMode makes showUsers append the coming page to the current rows.
	    this.searchMode = false;
	    this.loadUsers();
	} else {
	    // At the end of the results, the footer is reset to the more state and the last-page
	    // notice is shown.
	    this.showMoreFooter();
	    this.showInfoRes(R.string.view_contact_making_friend_last);
	}
    }

    /**
     * Fills both dialog-helper listener slots on every load.
     */
    ResultListener moreListener = new MakingFriendSearchListener(this);

    final void loadUsers() {
	// A second call made while a load is running does nothing.
	if (!this.isLoading) {
	    this.isLoading = true;
	    this.setLoading(true);
	    this.getDialogHelper().setListeners(this.moreListener,
		    this.moreListener);
	    this.getDialogHelper().executeFallback();
	}
    }

    /**
     * 设置界面
     */
    public final void getTitle() {
	// 清空搜索用户数据
	FeedList.deleteByType(ContactGroup.search_users);

	// 标题
	this.titleText = (TextView) this.getContentView().findViewById(
		R.id.view_contact_making_friend_title);
	// 初始化列表控件
	this.userList = (ImageTitleList) this.getContentView().findViewById(
		R.id.view_contact_making_friend_list);
	this.userList.setOnItemClickListener(this.itemClickListener);
	this.getContainer().getTitleBar()
		.setTitle(AppUtils.getStringById(R.string.view_contact_making_friend_title1));
	this.titleText.setText(R.string.view_contact_making_firned_search_users);
	// 搜索面板
	this.searchPanel = (LinearLayout) this.getContentView().findViewById(
		R.id.view_contact_making_friend_linear);
	// The form starts visible; onSearchClicked hides it when a search begins.
	this.searchPanel.setVisibility(View.VISIBLE);
	this.companyInput = (EditText) this.getContentView().findViewById(
		R.id.view_contact_making_friend_find_compay);
	this.schoolInput = (EditText) this.getContentView().findViewById(
		R.id.view_contact_making_friend_find_school);
	this.sexList = new DropDowmList(this.getAppContext(),
		this.getContentView(),
		R.id.view_contact_making_friend_find_sex);
	this.provinceList = new DropDowmList(this.getAppContext(),
		this.getContentView(),
		R.id.view_contact_making_friend_provece_name);
	this.cityList = new DropDowmList(this.getAppContext(),
		this.getContentView(),
		R.id.view_contact_making_friend_city_name);

	// Only the sex list is filled here; the province list gets provinceSelectListener instead.
	this.sexList.setItems(createItems());
	this.provinceList.listener = this.provinceSelectListener;

	// showWhereButton must be assigned before onSearchClicked runs, because that method reads its
	// visibility first.
	showWhereButton = (Button) this.getContentView().findViewById(
		R.id.show_where_layout);
	showWhereButton.setOnClickListener(new MakingFriendPanelClickListener(
		this));
	// 显示标题栏按钮
	this.getContainer().getTitleBar().setRightButtonVisible(true);
	// 设置列表底部监听器
	this.userList.setResultListener(this.scrollListener);
	// The first load starts through a dialog handled by pageLoadListener.
	this.setLoading(true);
	this.showDialog(this.pageLoadListener, pageLoadListener);
    }

    Button showWhereButton;

    /**
     * Values -1, 0 and 1 line up with the drop-down index minus one used in onSearchClicked.
     */
    private List<NamedValue> createItems() {
	List<NamedValue> items = new ArrayList<NamedValue>();
	items.add(new NamedValue("请选择", -1));
	items.add(new NamedValue("女", 0));
	items.add(new NamedValue("男", 1));
	return items;
    }

    /**
     * 处理图片下载广播
     */
    public static class view_search_making_friend_Receiver extends BroadcastReceiver {
	/**
	 * The view whose list this receiver updates; it is set once, in the constructor.
	 */
	private view_search_making_friend makingFriendView;

	public view_search_making_friend_Receiver(view_search_making_friend view){
		makingFriendView = view;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the head-image action is handled; id, path and name come from the extras queued by
		// cacheUserHeads.
		if ("wellarel.view_search_making_friend.head".equals(intent.getAction())) {
			Bundle bundle = intent.getExtras();
			if(bundle != null){
				view_search_making_friend makingFriendView = this.makingFriendView;
				long clientId = com.wellarel.convert.AppUtils.parseLong(bundle.getString("id"));
				String itemFile = bundle.getString("path");
				String fileName = bundle.getString("name");
				// Goes on only if the downloaded file exists, then moves it to the marked-friend
				// image location under its own name.
				if(com.wellarel.convert.AppUtils.getExistingFile(itemFile) != null){
					String newFile = StoragePaths.getFilePath(FileCategory.SystemMarkFriendImage, fileName);
					boolean result = com.wellarel.convert.AppUtils.renameFile(itemFile, newFile);
					if(result){
						// The stored file name for this user is updated only after the move
						// succeeds, and the list is changed only if that update succeeds.
						boolean updateResult = FileRecord.updateFileName(fileName,clientId,ImageSize.small);
						if(updateResult&&makingFriendView.userList != null && makingFriendView.userList.getItems() != null){
							int count = makingFriendView.userList.getCount();
							for(int i = 0;i<count;i++){
								// Stops at the first row whose timestamp equals the friend id,
								// after storing the new path and redrawing the list.
								if(((MediaMessage) makingFriendView.userList.getItems().get(i)).timestamp == clientId){
									((MediaMessage) makingFriendView.userList.getItems().get(i)).payload = null;
									((MediaMessage) makingFriendView.userList.getItems().get(i)).payload = newFile;
									makingFriendView.userList.applySettings();
									return;
								}
							}
						}
					}
				}
			}
		}
	}
    }
}
