/*
 * Shows one contact's profile on a screen hosted by a container activity, where the user can
 * rename the contact, add or delete a friend, send an SMS and open the contact's location. The
 * constructor inflates the layout and registers a receiver for the name-edit and picture
 * broadcasts. It also wires the buttons to one shared click listener and fills the basic, work and
 * other lists with empty labelled rows. setArguments reads uid and operatype, puts the title bar
 * into its loading mode and opens a dialog driven by loadListener. fillInfo first runs
 * updateLayout, which shows or hides sections by operateType and contact group, and then writes a
 * FriendRecord into those rows through setListValue. The fields uid, userData, operateType, name
 * and action are shared by the listener classes and by the save, add and delete paths.
 */
package com.wellarel.views.contact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellarel.R;
import com.wellarel.util.AppContext;
import com.wellarel.views.EventTag;
import com.wellarel.views.ViewFactory;
import com.wellarel.activity.Container_Activity;
import com.wellarel.activity.UserLocation;
import com.wellarel.controls.ListDialog;
import com.wellarel.controls.Setting_ListView;
import com.wellarel.convert.AllOrNo;
import com.wellarel.convert.FileCategory;
import com.wellarel.convert.StoragePaths;
import com.wellarel.list.model.ContactItem;
import com.wellarel.list.model.PhoneEntry;
import com.wellarel.list.model.NamedValue;
import com.wellarel.loader.ProgressListener;
import com.wellarel.loader.ResultListener;
import com.wellarel.service.FriendInfoService;
import com.wellarel.store.ContactGroup;
import com.wellarel.store.FileRecord;
import com.wellarel.store.FriendRecord;
import com.wellarel.store.Contact;
import com.wellarel.store.PostRecord;
import com.wellarel.store.Region;
import com.wellarel.store.LocationRecord;
import com.wellarel.util.AppUtils;
import com.wellarel.util.BitmapUtil;
import com.wellarel.util.FaceHelper;
import com.wellarel.util.PhoneDataLookup;
import com.wellarel.util.PhoneInfo;
import com.wellarel.views.BaseView;

import java.util.ArrayList;
import java.util.List;

public final class view_contact_user_info extends BaseView {
    /**
     * Created and registered in the constructor only while still null.
     */
    view_contact_user_info_Receiver receiver = null;
    private Setting_ListView basicList = null;
    private Setting_ListView workList = null;
    private Setting_ListView otherList = null;
    private ImageView locationView = null;
    private Setting_ListView blogList = null;
    private TextView nameView = null;
    private Button phoneButton = null;
    private Button dongTaButton = null;
    private Button casualTalkButton = null;
    private Button smsButton = null;
    private LinearLayout smsCallLayout = null;
    private LinearLayout casualDongLayout = null;
    private LinearLayout listLayout = null;
    /**
     * Read from the "uid" argument in setArguments; picture broadcasts are applied only when their
     * uid equals this value.
     */
    long uid;
    /**
     * Cast to FriendRecord by buildMenuItems, updateLayout, openLocation and loadUserInfo, so it
     * must hold a FriendRecord or null.
     */
    Object userData = null;
    LinearLayout infoTop1Layout = null;
    private LinearLayout infoTop0Layout = null;
    private LinearLayout phoneLayout = null;
    private LinearLayout mapLayout = null;
    /**
     * Mirrors the show-phone checkbox; updateLayout sets both from record.state.
     */
    boolean showPhoneChecked = false;
    private CheckBox showPhoneCheck = null;
    List<FriendRecord> dataList = null;
    String name;
    boolean dirty = false;
    boolean nameChanged = false;
    boolean loading = false;
    /**
     * Records which request the confirm dialog stands for; saveName, addFriend and deleteFriend
     * each set it just before showConfirmDialog.
     */
    UserInfoAction action = UserInfoAction.addfirend;
    boolean hasPendingAction = false;
    boolean loaded = false;
    boolean firstLoad = true;
    /**
     * Read from the "operatype" argument. The values 0 and 2 take the FriendRecord layout in
     * updateLayout, while 1 works on local Contact storage in saveName and deleteFriend.
     */
    int operateType;
    List itemList = null;
    /**
     * Holds the last title-bar mode set by setTopBarMode for 1, 2, 3 and 6; modes 0, 4 and 5 leave
     * it unchanged.
     */
    int menuMode = 0;
    /**
     * Each listener below gets this view so it can call back into the package-private methods and
     * fields.
     */
    private ProgressListener lifecycleListener = new UserInfoLifecycleListener(
            this);
    private ResultListener saveListener = new SaveResultListener(this);
    private ResultListener deleteListener = new DeleteConfirmListener(
            this);
    private View.OnClickListener clickListener = new UserInfoClickListener(
            this);
    private ImageView headView;
    ImageView nicknameIcon;
    boolean showFlag = false;
    private ResultListener loadListener = new UserInfoLoadListener(this);
    ResultListener resultListener = new UserInfoResultListener(this);
    ResultListener addContactListener = new AddContactResultListener(
            this);
    ResultListener requestListener = new UserInfoRequestListener(
            this);
    String phoneNumber;
    private TextView kidView;

    public view_contact_user_info(Context context, Container_Activity activity) {
        super(context, activity);

        inflateLayout(R.layout.view_contact_user_info);
        showContent();
        // The container reports its finish events through lifecycleListener.
        getContainer().setFinishListener(lifecycleListener);
        // 默认设置为没有菜单
        getContainer().getTitleBar().setRightButtonVisible(false);
        // Mode 0 hides the title bar's right button until updateLayout or the receiver picks
        // another mode.
        this.setTopBarMode(0);
        // 设置top bar的保存监听器
        getContainer().getTitleBar().setCallback(saveListener);
        // 设置top bar的title
        getContainer().getTitleBar().setTitle(AppUtils.getStringById(R.string.event_tag_title_contact_info));

        if (this.receiver == null) {
            IntentFilter filter = new IntentFilter(
                    "wellarel.view_contact_user_info.edit");
            filter.addAction("wellarel.view_contact_user_info.pic");
            this.receiver = new view_contact_user_info_Receiver();
            // From Android 13 (TIRAMISU) a runtime-registered receiver must declare whether it is
            // exported; RECEIVER_NOT_EXPORTED limits these two actions to broadcasts from this
            // app. Older releases export every runtime receiver, so there the sender must hold
            // the app's signature permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.getContainer().registerReceiver(this.receiver, filter,
                        Context.RECEIVER_NOT_EXPORTED);
            } else {
                this.getContainer().registerReceiver(this.receiver, filter, AppContext.RECEIVER_PERMISSION, null);
            }

        }
        this.phoneLayout = (LinearLayout) this.contentView
                .findViewById(R.id.phone_number_layout);
        this.dongTaButton = (Button) this.contentView
                .findViewById(R.id.view_contact_user_info_dong_ta);
        this.phoneButton = (Button) this.contentView
                .findViewById(R.id.view_contact_user_info_phone_lay);
        this.smsCallLayout = (LinearLayout) this.contentView
                .findViewById(R.id.view_contact_user_info_sms_call);
        this.casualDongLayout = (LinearLayout) this.contentView
                .findViewById(R.id.view_contact_user_info_casual_dong);
        this.smsButton = (Button) this.contentView
                .findViewById(R.id.view_contact_user_info_sms);
        this.casualTalkButton = (Button) this.contentView
                .findViewById(R.id.view_contact_user_info_casual_talk);
        this.showPhoneCheck = (CheckBox) this.contentView
                .findViewById(R.id.view_contact_user_info_beshowphone);
        // The checkbox is only wired here; updateLayout later sets its checked state from the
        // record.
        this.showPhoneCheck
                .setOnCheckedChangeListener(new CheckedChangeListener(this));
        this.listLayout = (LinearLayout) this.contentView
                .findViewById(R.id.view_contact_user_info_list_linear);
        this.infoTop1Layout = (LinearLayout) this.contentView
                .findViewById(R.id.proine_info_top1);
        this.smsButton.setOnClickListener(this.clickListener);
        this.dongTaButton.setOnClickListener(this.clickListener);
        this.casualTalkButton.setOnClickListener(this.clickListener);
        this.phoneButton.setOnClickListener(this.clickListener);
        this.headView = (ImageView) this.contentView
                .findViewById(R.id.view_contact_user_head);
        this.nicknameIcon = (ImageView) this.contentView
                .findViewById(R.id.view_contact_user_nickname_ico);
        this.kidView = (TextView) this.contentView
                .findViewById(R.id.view_contact_user_kid);
        this.nameView = (TextView) this.contentView
                .findViewById(R.id.view_contact_user_nickname);
        this.nameView.setOnClickListener(this.clickListener);
        this.basicList = (Setting_ListView) this.contentView
                .findViewById(R.id.view_contact_user_info_data1);
        this.workList = (Setting_ListView) this.contentView
                .findViewById(R.id.view_contact_user_info_data2);
        this.otherList = (Setting_ListView) this.contentView
                .findViewById(R.id.view_contact_user_info_data3);
        this.locationView = (ImageView) this.contentView
                .findViewById(R.id.user_location);
        this.blogList = (Setting_ListView) this.contentView
                .findViewById(R.id.view_contact_user_info_tblog);
        // Only the blog list is enabled here; the three lists below keep their rows disabled
        // through createEntry.
        this.blogList.setEnabledFlag(true);
        this.blogList.applySkillColor();
        this.infoTop0Layout = (LinearLayout) this.contentView
                .findViewById(R.id.proine_info_top0);
        this.mapLayout = (LinearLayout) this.contentView
                .findViewById(R.id.view_contact_user_info_map);
        this.infoTop0Layout.setOnClickListener(this.clickListener);

        // Row order fixes the positions fillInfo writes: basic 0 is gender and 1 is birthday, work
        // 0 is city, 1 school and 2 company, and other 0 is the intro.
        List list = new ArrayList(2);
        list.add(createEntry("", R.string.view_contact_user_info_gender));
        list.add(createEntry("", R.string.view_contact_user_info_birthday));
        this.basicList.setItems(list);
        this.basicList.applySkillColor();
        this.basicList.rebuildAdapter();
        List workEntries = new ArrayList(3);
        workEntries.add(createEntry("", R.string.view_contact_user_info_city));
        workEntries.add(createEntry("", R.string.view_contact_user_info_school));
        workEntries.add(createEntry("", R.string.view_contact_user_info_company));
        this.workList.setItems(workEntries);
        this.workList.applySkillColor();
        this.workList.rebuildAdapter();
        List otherEntries = new ArrayList(1);
        otherEntries.add(createEntry("", R.string.view_contact_user_info_info));
        this.otherList.setItems(otherEntries);
        this.otherList.applySkillColor();
        this.otherList.rebuildAdapter();
    }

    /**
     * Builds a disabled row. The label holds the shown value and the string resource is passed
     * through setAddress, so callers create the row first and fill the label later.
     */
    private static PhoneEntry createEntry(String label, int titleRes) {
        PhoneEntry entry = new PhoneEntry();
        entry.label = label;
        entry.setAddress(titleRes);
        entry.enabled = false;
        return entry;
    }

    /**
     * Uses the same text for both values of the pair.
     */
    static NamedValue createTextEntry(String text) {
        return new NamedValue(text, text);
    }

    /**
     * Adds the delete-friend item (id 1003) when operateType is 1, or when operateType is 0 and
     * the record is someone else in the friend group. Example: operateType 0 with a friend-group
     * record whose self flag is true adds nothing. With an empty list setMenuItems is not called,
     * so any earlier menu stays. For operateType 0, userData must already hold a FriendRecord.
     */
    private void buildMenuItems() {
        List menuItems = new ArrayList(1);
        if ((this.operateType == 1)
                || (
                (this.operateType == 0)
                        && (!((FriendRecord) this.userData).self)
                        && (((FriendRecord) this.userData).group == ContactGroup.friend))) {
            int i = 1003;
            String inviteStr = AppUtils.getStringById(R.string.view_contact_user_info_add_delfriend);
            int drawableId = R.drawable.menu_del;
            menuItems.add(new ContactItem(i, inviteStr, this.deleteListener, drawableId));
        }


        if (menuItems.size() > 0)
            setMenuItems(menuItems);
    }

    /**
     * 设置mList
     *
     * @param listIndex  p0:[0:basicList, 1:blogList, 2:workList, 3:otherList]
     * @param position  item位置
     * @param value 参数
     */
    private void setListValue(int listIndex, int position, String value) {
        Setting_ListView targetList = null;
        boolean toFace = false;
        // At most one branch below matches, because each tests a different listIndex; a null list
        // leaves targetList null.
        if ((listIndex == 0) && (this.basicList != null)) {
            targetList = this.basicList;
            toFace = false;
        }
        if ((listIndex == 2) && (this.workList != null)) {
            targetList = this.workList;
            toFace = false;
        }
        if ((listIndex == 3) && (this.otherList != null)) {
            targetList = this.otherList;
            toFace = false;
        }
        if ((listIndex == 1) && (this.blogList != null)) {
            targetList = this.blogList;
            toFace = true;
        }


        // Bad input is ignored silently. Example: setListValue(2, 3, x) on the three-row work list
        // returns, and so does any call on a list whose items were never set.
        if ((targetList == null) || (targetList.getItems() == null) || (position < 0) || (position >= targetList.getItems().size()))
            return;


        String faceHtml;
        // Only blog text goes through FaceHelper.toFaceHtml; the other lists store the value as
        // given.
        if (toFace) {
            faceHtml = FaceHelper.toFaceHtml(value);
            ((PhoneEntry) targetList.getItems().get(position)).label = faceHtml;
        } else
            ((PhoneEntry) targetList.getItems().get(position)).label = value;
        // refreshAdapter redraws the existing rows; rebuildAdapter is used only when the item list
        // itself is replaced.
        targetList.refreshAdapter();
    }

    void fillInfo(FriendRecord friendRecord, boolean showView) {
        // A null record changes nothing on screen.
        if (friendRecord == null)
            return ;

        // Runs before the rows are filled, because for a friend-group contact it replaces the blog
        // list with a new one-row list, and setListValue(1, 0, ...) below then labels that row.
        updateLayout(friendRecord.group);
        phoneNumber=friendRecord.mobile;
        // showView only picks the head path here; setHeadImage always gets true, so a missing file
        // falls back to the enabled default picture.
        String headPath = StoragePaths.getUserHeadPath(FileRecord.findNameForUser(String.valueOf(this.uid)), showView);
        setHeadImage(headPath, true);
        // Shows the friendId after the "K号:" prefix.
        this.kidView.setText("K号:"+String.valueOf(friendRecord.friendId));
        String name = AppUtils.chooseString(friendRecord.remark, friendRecord.displayName);
        setName(name);

        String gender = AppUtils.getGenderText(friendRecord.sex);
        setListValue(0, 0, gender);
        // cityId is turned into a string before Region.parentPath builds the region text for work
        // row 0.
        String region = Region.parentPath(String.valueOf(friendRecord.cityId));
        setListValue(2, 0, region);
        String birthday = com.wellarel.convert.AppUtils.normalizeDate(friendRecord.birthday);
        setListValue(0, 1, birthday);
        setListValue(2, 1, friendRecord.school);
        setListValue(2, 2, friendRecord.company);
        setListValue(3, 0, friendRecord.intro);

        // The blog row shows the last post body stored for this friendId.
        String blogStr = PostRecord.getLastBody(String.valueOf(friendRecord.friendId));
        setListValue(1, 0, blogStr);

        new LocationRecord();
        LocationRecord.findByIds(String.valueOf(friendRecord.friendId));
        // Must follow updateLayout, since showPhone only rebuilds the phone row when phoneLayout
        // is visible.
        showPhone(friendRecord.mobile);
        setTopBarTitle(name);


    }

    /**
     * For operateType 0 or 2, userData must be a non-null FriendRecord. Any other operateType
     * takes the local-contact layout in the else branch. The group argument then decides the blog
     * row and the location icon.
     */
    void updateLayout(ContactGroup group) {
        if (operateType == 0 || operateType == 2) {
            FriendRecord record = (FriendRecord) this.userData;
            // Contacts outside the friend group lose the second top block, the map, the blog list,
            // the name-edit icon and the phone block.
            if (record.group != ContactGroup.friend) {
                this.infoTop1Layout.setVisibility(View.GONE);
                this.mapLayout.setVisibility(View.GONE);
                this.blogList.setVisibility(View.GONE);
                this.nicknameIcon.setVisibility(View.GONE);
                this.phoneLayout.setVisibility(View.GONE);
            } else {
                // Sections are restored only when they are currently hidden, so a second call on a
                // friend leaves them as they are.
                if (this.infoTop1Layout.getVisibility() == View.GONE) {
                    this.infoTop1Layout.setVisibility(View.VISIBLE);
                    this.mapLayout.setVisibility(View.VISIBLE);
                    this.blogList.setVisibility(View.VISIBLE);
                    this.nicknameIcon.setVisibility(View.VISIBLE);
                    this.phoneLayout.setVisibility(View.VISIBLE);
                }
                this.showPhoneCheck.setVisibility(View.VISIBLE);
                // The checkbox is ticked only when record.state is AllOrNo.all; every other state
                // unticks it.
                if (record.state == AllOrNo.all) {
                    this.showPhoneCheck.setChecked(true);
                    this.showPhoneChecked = true;
                } else {

                    this.showPhoneCheck.setChecked(false);
                    this.showPhoneChecked = false;
                }
                // When the record's sharePolicy is not AllOrNo.all, the phone and SMS blocks are
                // hidden. The button then takes full width with no margins in a horizontal row, 40
                // pixels high.
                if (record.sharePolicy != AllOrNo.all) {
                    this.phoneLayout.setVisibility(View.GONE);
                    this.smsCallLayout.setVisibility(View.GONE);
                    LinearLayout.LayoutParams paramsBut = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT, 40);
                    paramsBut.setMargins(0, 0, 0, 0);
                    paramsBut.weight = 1;
                    this.dongTaButton.setLayoutParams(paramsBut);
                    this.casualDongLayout.setOrientation(LinearLayout.HORIZONTAL);
                } else {
                    // The vertical layout with 3, 10, 3, 0 margins is applied only when the phone
                    // block was hidden, which restores the shared-phone look.
                    if (this.phoneLayout.getVisibility() == View.GONE) {
                        this.phoneLayout.setVisibility(View.VISIBLE);
                        this.smsCallLayout.setVisibility(View.VISIBLE);
                        this.casualDongLayout.setOrientation(LinearLayout.VERTICAL);
                        LinearLayout.LayoutParams paramsBut = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.FILL_PARENT, 40);
                        paramsBut.setMargins(
                                3, 10, 3, 0);
                        paramsBut.weight = 1;
                        this.dongTaButton.setLayoutParams(paramsBut);
                    }
                }
            }
            // The name-edit icon is shown only for another user in the friend group;
            // openNameEditor checks this icon before opening the editor.
            if ((!record.self)
                    && (record.group == ContactGroup.friend)) {
                this.nicknameIcon.setVisibility(View.VISIBLE);
            } else if (record.self
                    && (record.group == ContactGroup.friend)) {
                this.nicknameIcon.setVisibility(View.GONE);
            } else if ((record.group != ContactGroup.friend)
                    && (this.operateType != 2)) {
                setTopBarMode(3);
                this.nicknameIcon.setVisibility(View.GONE);
            }
        } else {
            // Local-contact layout: the menu, the right button and the SMS row are kept, while the
            // map, the friend id, the second button row and the detail lists are hidden.
            buildMenuItems();
            this.mapLayout.setVisibility(View.GONE);
            this.kidView.setVisibility(View.INVISIBLE);
            this.smsCallLayout.setOrientation(LinearLayout.HORIZONTAL);
            this.casualDongLayout.setVisibility(View.GONE);
            this.listLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams paramsBut = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, 40);
            paramsBut.setMargins(0, 0, 0, 0);
            paramsBut.weight = 1;
            this.smsButton.setLayoutParams(paramsBut);

            getContainer().getTitleBar().setRightButtonVisible(true);
        }
        // A friend-group contact switches to the refresh mode (2) and gets a clickable "new post"
        // blog row. Any other group hides the location icon.
        if (group == ContactGroup.friend) {
            setTopBarMode(2);
            buildMenuItems();
            List list = new ArrayList(1);
            PhoneEntry phoneEntry = createEntry("", R.string.view_contact_user_info_tblog_new);
            phoneEntry.enabled = true;
            // This row is enabled and selected, unlike the display rows from createEntry, so the
            // item click listener can react to it.
            phoneEntry.selected = true;
            list.add(phoneEntry);
            this.blogList.setItems(list);
            this.blogList.setOnItemClickListener(new UserInfoItemClickListener(
                    this));
            this.blogList.rebuildAdapter();
            this.locationView.setOnClickListener(this.clickListener);
        } else {
            this.locationView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the container on the contact SMS view with -1 for both thread id and uid, passing only
     * the phone and the current name.
     */
    void openSmsView(String phone) {
        Intent intent = new Intent();
        intent.putExtra("phone", phone);
        intent.putExtra("username", this.name);
        intent.putExtra("threadid", -1);
        intent.putExtra("uid", -1);
        intent.putExtra("EventChildTag", EventTag.contact_sms.toString());
        intent.setClass(getContext(), Container_Activity.class);
        ViewFactory.startActivityIntent(intent, getContext());
    }

    /**
     * The "action" extra names this screen's own edit broadcast and tag 0 is what the receiver
     * matches, so the edited text returns through onReceive. The editor is limited to 20
     * characters, and title and tip are added only when non-null.
     */
    void openNameEditor(String body, String title, String tip) {
        // 只有可编辑昵称时才打开编辑页
        if (this.nicknameIcon.getVisibility() == View.VISIBLE) {
            Intent intent = new Intent();
            intent.putExtra("body", body);
            if (title != null) {
                intent.putExtra("title", title);
            }
            intent.putExtra("maxlength", 20);
            if (tip != null) {
                intent.putExtra("tip", tip);
            }
            intent.putExtra("model", 1);
            intent.putExtra("action", "wellarel.view_contact_user_info.edit");
            intent.putExtra("tag", 0);
            intent.putExtra("EventChildTag", EventTag.edit_view.toString());
            intent.setClass(this.getAppContext(), Container_Activity.class);
            ViewFactory.startActivityIntent(intent, getContext());
        }
    }

    /**
     * showFlag is stored before the dialog opens, so UserInfoDialListener can read it when an item
     * is chosen.
     */
    void showSettingDialog(List list, boolean flag) {
        this.showFlag = flag;
        ListDialog dialog = new ListDialog(this.getAppContext());
        dialog.setItems(list);
        dialog.setTitle(AppUtils.getStringById(R.string.title_setting));
        dialog.setListener(new UserInfoDialListener(this));
        dialog.show();
    }

    void setHeadImage(String path, boolean showView) {
        // "".endsWith(path) is true only for an empty path, so null, empty and missing files all
        // fall back to the default picture.
        if ((path == null) || ("".endsWith(path))
                || (com.wellarel.convert.AppUtils.getExistingFile(path) == null)) {
            if (showView)
                this.headView
                        .setImageResource(R.drawable.default_user_photo_enable_big);
            else
                this.headView
                        .setImageResource(R.drawable.default_user_photo_unable_big);
        } else {
            // An existing file is decoded with BitmapUtil.decodeRounded using a radius argument of
            // 3.0f.
            this.headView.setImageBitmap(BitmapUtil.decodeRounded(path, 3.0f));
        }
    }

    public class view_contact_user_info_Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without extras are ignored for both actions.
            Bundle extras = intent.getExtras();
            if (extras != null) {
                if ("wellarel.view_contact_user_info.edit".equals(intent
                        .getAction())) {
                    // Only tag 0 (the name editor) is handled, and only when the body differs from
                    // the current name. The save mode is then shown and nameChanged is set for the
                    // save path.
                    if (extras.getInt("tag") == 0) {
                        String body = extras.getString("body");
                        if ((body != null) && (!body.equals(name))) {
                            setName(body);
                            setTopBarMode(1);
                            nameChanged = true;
                        }
                    }
                } else if ("wellarel.view_contact_user_info.pic"
                        .equals(intent.getAction())) {
                    // With event_tag "0" the uid arrives as a string. The file at "path" is
                    // renamed to path + "." + the png suffix, and the head is replaced only when
                    // that rename succeeds.
                    if ("0".equals(extras.getString("event_tag"))) {
                        Boolean sameUser = com.wellarel.convert.AppUtils.parseLong(extras.getString("uid")).longValue() == uid;

                        if ((sameUser)
                                && (com.wellarel.convert.AppUtils.renameFile(extras.getString("path"),
                                extras.getString("path") + "." + StoragePaths.getPngSuffix())))
                            setHeadImage(extras.getString("path") + "."
                                    + StoragePaths.getPngSuffix(), true);
                    } else if (uid == extras.getLong("uid")) {
                        String fullPath = StoragePaths.getFilePath(FileCategory.UserHead,
                                extras.getString("name"));
                        setHeadImage(fullPath, true);
                    }
                }
                return;
            }
        }
    }

    final void sendContactLoadBroadcast() {
        if (this.userData == null) {
            return;
        }
        // operateType 1 maps to type 0 and every other value to type 1; the extra below keeps that
        // same 0/1 value.
        int type = operateType == 1 ? 0 : 1;
        Intent intent = new Intent("wellarel.view_contact_contact_list.loadcontact");
        // action_tag "6" is sent to the contact list together with this uid; nothing is sent while
        // userData is null.
        intent.putExtra("action_tag", "6");

        intent.putExtra("uid", this.uid);
        intent.putExtra("type", type == 0 ? 0 : 1);
        this.getAppContext().sendBroadcast(intent);
    }

    final void showConfirmDialog() {
        // The same resultListener is passed for both dialog outcomes, so it must tell them apart
        // itself and read action for the request.
        getDialogHelper().setListeners(resultListener, resultListener);
        getDialogHelper().executeFallback();
    }

    /**
     * operateType 0 hands the name change to the confirm dialog as addnickname. operateType 1 with
     * a positive uid saves straight to local Contact storage, and any other case does nothing.
     * nameChanged is cleared only after a successful local save.
     */
    void saveName() {
        if (this.operateType == 0) {
            this.action = UserInfoAction.addnickname;
            setTopBarMode(4);
            showConfirmDialog();
        } else if (this.operateType == 1 && this.uid > 0L) {
            if (Contact.updateInfo(this.uid, this.name)) {
                showInfoRes(R.string.save_success);
                // On success the contact list gets action_tag "5" with the new name;
                // sendNameBroadcasts then also notifies the contact list and the sign view.
                Intent intent = new Intent("wellarel.view_contact_contact_list.loadcontact");
                intent.putExtra("action_tag", "5");
                intent.putExtra("name", this.name);
                intent.putExtra("uid", this.uid);
                getContext().sendBroadcast(intent);
                sendNameBroadcasts(this.name);
                setName(this.name);
                this.nameChanged = false;
            } else {
                showErrorRes(R.string.save_error);
            }
        }
    }

    void addFriend() {
        // Only operateType 0 can add a friend: it enters loading mode and asks the confirm dialog
        // with action addfirend.
        if (this.operateType == 0) {
            setTopBarMode(4);
            this.action = UserInfoAction.addfirend;
            showConfirmDialog();
        }
    }

    /**
     * Updates the stored name, the title and the name text, which shows the "姓名:" prefix.
     */
    void setName(String text) {
        this.name = text;
        setTopBarTitle(name);
        this.nameView.setText("姓名:"+name);
    }

    void showPhone(String phone) {
        // A null phone is shown as an empty string, and phoneNumber keeps the raw number without
        // the area text.
        if (phone == null)
            phone = "";
        this.phoneNumber = phone;
        String phoneDisplayText = phone;
        // 0 is View.VISIBLE. Example: phone "123" becomes "123(" + lookup text + ")", shown in a
        // single rebuilt row of the phone list.
        if (this.phoneLayout.getVisibility() == 0) {
            PhoneInfo info = PhoneDataLookup.lookup(phone);
            String sms = AppUtils.getStringById(R.string.view_system_phone_sms_area);
            String text = AppUtils.buildDisplayName(info, sms, false);
            phoneDisplayText += "(" + text + ")";

            Setting_ListView phoneList = (Setting_ListView) this.contentView
                    .findViewById(R.id.view_contact_user_info_phone);
            List phoneItems = new ArrayList(1);
            PhoneEntry phoneEntry = createEntry(phoneDisplayText, R.string.view_contact_user_info_phone_number);
            phoneItems.add(phoneEntry);
            phoneList.setItems(phoneItems);
            phoneList.applySkillColor();
            phoneList.rebuildAdapter();
        }

    }


    // 0:无菜单 1:保存 2:刷新 3:加好友 4:加载中 5:只显示菜单 6:邀请
    void setTopBarMode(int param) {
        // Mode 0 only hides the right button. Every other mode first stops the progress indicator
        // except mode 4, which turns it on.
        if (param == 0) {
            this.getContainer().getTitleBar().setRightButtonVisible(false);
        } else {
            if (param != 4) {
                this.getContainer().getTitleBar().toggleProgress(Boolean.valueOf(false));
            }
            // Mode 5 only makes the right button visible and keeps the current text and
            // background.
            if (param == 5) {
                this.getContainer().getTitleBar().setRightButtonVisible(true);
            } else {
                // Modes 1, 3 and 6 put back the plain button background before setting their text,
                // and mode 2 swaps in the refresh background. Example: setTopBarMode(1) stops
                // progress, sets the plain background and the save text, and sets menuMode to 1.
                // An unknown value such as 7 only stops progress and resets the background.
                if ((param != 2) && (param != 4)) {
                    this.getContainer().getTitleBar().setRightBackground(R.drawable.top_bar_btn_bg, false);
                }
                switch (param) {
                    case 1:
                        this.menuMode = param;
                        getContainer().getTitleBar().setRightTextRes(R.string.top_butoon_save);
                        break;
                    case 2:
                        this.menuMode = param;
                        getContainer().getTitleBar().setRightBackground(R.drawable.top_bar_refresh_bg, true);
                        break;
                    case 3:
                        this.menuMode = param;
                        getContainer().getTitleBar().setRightTextRes(R.string.top_butoon_add_friend);
                        break;
                    case 4:
                        this.getContainer().getTitleBar().toggleProgress(Boolean.valueOf(true));
                        break;
                    case 6:
                        this.menuMode = param;
                        getContainer().getTitleBar().setRightTextRes(R.string.top_butoon_invite);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * operateType 0 goes through the confirm dialog as delfiend. operateType 1 with a positive uid
     * deletes the local contact, tells the contact list and closes the container. Other cases do
     * nothing.
     */
    void deleteFriend() {
        if (this.operateType == 0) {
            setTopBarMode(4);
            this.action = UserInfoAction.delfiend;
            showConfirmDialog();
        } else if (this.operateType == 1 && this.uid > 0L) {
            if (Contact.deleteByIds(String.valueOf(this.uid))) {
                sendContactLoadBroadcast();
                showInfoRes(R.string.del_success);
                getContainer().close(true);
            } else {
                showErrorRes(R.string.del_error);
            }
        }
    }

    void setTopBarTitle(String title) {
        this.getContainer().getTitleBar().setTitle(title);
    }

    /**
     * Does nothing for operateType 1. Otherwise the record must exist and be active, and the map
     * must be available, before UserLocation opens with this uid as "id"; each failing check shows
     * its own error.
     */
    void openLocation() {
        if (this.operateType != 1) {
            FriendRecord record = (FriendRecord) this.userData;
            if (record != null && record.active) {
                if (AppUtils.isGoogleMapAvailable()) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("id", this.uid);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    // The start goes through the container, and this flag lets the map
                    // activity open as its own task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(getContainer(), UserLocation.class);
                    getContainer().startActivity(intent);
                } else {
                    showErrorRes(R.string.open_google_map_error);
                }
            } else {
                showErrorRes(R.string.open_google_map_no_show);
            }
        }
    }

    /**
     * 发送广播
     */
    final void sendNameBroadcasts(String name) {
        // The contact list gets action_tag "5" and the sign view gets action_tag "11", each with
        // this uid and the new name.
        Intent intent = new Intent("wellarel.view_contact_contact_list.loadcontact");
        intent.putExtra("action_tag", "5");
        intent.putExtra("uid", this.uid);
        intent.putExtra("name", name);
        this.getAppContext().sendBroadcast(intent);

        intent = new Intent("wellarel.view_sign_my_sign.action");
        intent.putExtra("action_tag", "11");
        intent.putExtra("id", this.uid);
        intent.putExtra("name", name);
        this.getAppContext().sendBroadcast(intent);


    }

    /**
     * The existing FriendRecord is reused when present, so FriendInfoService.load fills the same
     * object that userData then points to.
     */
    void loadUserInfo() {
        FriendInfoService service = new FriendInfoService();
        FriendRecord record = (FriendRecord) this.userData;
        if (record == null) {
            record = new FriendRecord();
        }
        service.load(String.valueOf(this.uid), record);
        this.userData = record;
    }

    void clearFirstLoad() {
        this.firstLoad = false;
    }

    /**
     * Falls back to operateType 0, the FriendRecord path in updateLayout and the action methods.
     */
    void resetOperateType() {
        this.operateType = 0;
    }

    void openSignFriend() {
        // Opens the container on the sign-friend view for this uid, with -1 as nid.
        Intent intent = new Intent();
        intent.putExtra("fid", this.uid);
        intent.putExtra("nid", -1L);
        intent.putExtra("EventChildTag", EventTag.sign_friend.toString());
        intent.setClass(this.getAppContext(), Container_Activity.class);
        ViewFactory.startActivityIntent(intent, getContext());
    }

    /**
     * Must run before any data is shown. It stores uid and operateType from the "uid" and
     * "operatype" keys, turns on the loading indicator with mode 4 and opens the dialog that uses
     * loadListener for both outcomes.
     */
    public final void setArguments(Bundle args) {
        this.uid = args.getLong("uid");
        this.operateType = args.getInt("operatype");
        this.setTopBarMode(4);
        this.showDialog(this.loadListener, this.loadListener);
    }
}
