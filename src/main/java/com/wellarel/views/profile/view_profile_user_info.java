/*
 * An activity that shows and edits the current user's profile: head image, K number, nickname and
 * three lists of setting rows. onCreate builds the lists with fixed rows, fills them from
 * FriendListManager.currentUser through refreshData, and registers a receiver for the edit, pic
 * and loader broadcasts. Tapping a field sets itemType and opens an editor or picker in
 * Container_Activity; its result comes back by broadcast and the receiver writes it into a row
 * label or field. Saving copies the labels and stored values into profileInfo and runs the loader
 * with loadListener.
 */
package com.wellarel.views.profile;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellarel.R;
import com.wellarel.activity.BaseActivity;
import com.wellarel.activity.Container_Activity;
import com.wellarel.controls.Setting_ListView;
import com.wellarel.convert.FileCategory;
import com.wellarel.convert.MessageType;
import com.wellarel.convert.StoragePaths;
import com.wellarel.list.model.PhoneEntry;
import com.wellarel.loader.AsyncLoader;
import com.wellarel.loader.ProgressListener;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.FileRecord;
import com.wellarel.store.ImageSize;
import com.wellarel.store.Region;
import com.wellarel.store.User;
import com.wellarel.util.AppContext;
import com.wellarel.util.AppUtils;
import com.wellarel.util.BitmapUtil;
import com.wellarel.util.FriendListManager;
import com.wellarel.views.EventTag;
import com.wellarel.views.LayoutScale;
import com.wellarel.views.ViewFactory;

import java.util.ArrayList;
import java.util.List;

public class view_profile_user_info extends BaseActivity {
  private ImageView headImage;
  private TextView kidText;
  /**
   * Created and registered once in onCreate; the null check keeps it from being registered twice.
   */
  view_profile_user_info$view_profile_user_info_Receiver photoReceiver = null;
  private TextView nameText = null;
  /**
   * Names the field the open editor is changing; the receiver reads it to decide where an edit
   * result goes, so it must be set before launchEditor.
   */
  ProfileField itemType = ProfileField.name;

  /**
   * Held apart from the rows because the nickname is shown in nameText and saved from here.
   */
  String nickName = "";
  Setting_ListView data1List = null;
  Setting_ListView data2List = null;
  Setting_ListView data3List = null;
  private ImageView locationImage = null;
  private LinearLayout infoTopLayout = null;

  AsyncLoader loader = new AsyncLoader();

  private ProgressListener progressListener = new ReceiverReleaseListener(this);
  /**
   * Set by the receiver on each edit broadcast.
   */
  boolean dataChanged = false;

  private ResultListener saveListener = new SaveResultListener(this);

  private AdapterView.OnItemClickListener data1ItemListener = new GenderBirthdayClickListener(this);
  private AdapterView.OnItemClickListener data2ItemListener = new CityItemClickListener(this);
  private AdapterView.OnItemClickListener data3ItemListener = new InfoItemClickListener(this);

  private View.OnClickListener textClickListener = new NicknameClickListener(this);

  private View.OnClickListener headClickListener = new HeadClickListener(this);

  /**
   * Filled in by saveProfile right before the loader runs.
   */
  User profileInfo = new User();

  ResultListener loadListener = new SaveProfileListener(this);

  /**
   * Both stay -1 until refreshData or an edit supplies a value, and saveProfile sends whatever
   * they hold.
   */
  int genderValue = -1;
  int cityId = -1;

  /**
   * Makes the first-load prompts, the name editor or the picture picker, run at most once per
   * activity.
   */
  private boolean dataLoaded = false;
  String avatarKey = null;

  /**
   * Builds a row whose label starts as the given text and whose address holds the int passed in,
   * which onCreate supplies as a string resource id.
   */
  private static PhoneEntry createEntry(String label, int address) {
    PhoneEntry entry = new PhoneEntry();
    entry.label = label;
    entry.setAddress(address);
    return entry;
  }

  /**
   * The action extra is the pic broadcast this activity's receiver listens for.
   */
  final void launchPicturePicker() {
    Intent intent_gallery = new Intent();
    intent_gallery.putExtra("action", "wellarel.view_profile_user_info.pic");
    intent_gallery.putExtra("EventChildTag", EventTag.contact_updata_head.toString());
    intent_gallery.setClass(this, Container_Activity.class);
    ViewFactory.startActivityIntent(intent_gallery, this);
  }

  /**
   * listType 1 to 3 picks data1List, data2List or data3List; any other list or an out-of-range
   * index is ignored without error. For example, (2, 2, "x") sets the company row.
   */
  final void setItemValue(int listType, int index, String value) {
    Setting_ListView settingListView = null;
    if (listType == 1) {
      settingListView = data1List;
    } else if (listType == 2) {
      settingListView = data2List;
    } else if (listType == 3) {
      settingListView = data3List;
    }
    if (settingListView != null && index >= 0 && index < settingListView.getItems().size()) {
      ((PhoneEntry)settingListView.getItems().get(index)).label = value;
      settingListView.refreshAdapter();
    }
  }

  // Copies the edited values into the profile and sends it.
  void saveProfile() {
    // The save button is re-enabled before the data is collected and the loader starts.
    getTitleBar().rightButton.setEnabled(true);
    profileInfo.userId = FriendListManager.currentUserId;
    profileInfo.name = com.wellarel.convert.AppUtils.nullToEmpty(nickName);
    // The school row is stored as school and the company row as company, matching
    // refreshData.
    profileInfo.school = com.wellarel.convert.AppUtils.nullToEmpty(((PhoneEntry)data2List.getItems().get(1)).label);
    profileInfo.sex = genderValue;
    profileInfo.cityId = cityId;
    profileInfo.company = com.wellarel.convert.AppUtils.nullToEmpty(((PhoneEntry)data2List.getItems().get(2)).label);
    profileInfo.intro = com.wellarel.convert.AppUtils.nullToEmpty(((PhoneEntry)data3List.getItems().get(0)).label);
    // The birthday label is sent in the birthday field, matching refreshData.
    profileInfo.birthday = com.wellarel.convert.AppUtils.nullToEmpty(data1List.getItem(1).label);
    // The listeners are set before executeFallback so that the loader's result reaches
    // loadListener.
    loader.setListeners(loadListener, loadListener);
    loader.executeFallback();
  }

  /**
   * Shows the progress dialog as a General-style message with the given text.
   */
  void showItemDialog(String infoText) {
    getProgressDialog(Boolean.valueOf(false)).setStyle(MessageType.General);
    getProgressDialog(Boolean.valueOf(false)).setMessage(infoText);
    getProgressDialog(Boolean.valueOf(false)).show(1);
  }

  /**
   * Overload that sends -1 as the "type" extra.
   */
  void launchEditor(String title, String body, int type, int city, String date, int maxLength, int sex, String tip) {
    launchEditor(title, body, type, city, date, maxLength, sex, tip, -1);
  }

  /**
   * The model number decides which value is sent: 2 sends sex, 3 sends date, 4 sends cityid, and
   * any other number sends body with maxlength. For example, refreshData passes model 1, so the
   * nickname goes as body with max length 0 and edit type 1.
   */
  final void launchEditor(String title, String body, int type, int city, String date, int maxLength, int sex, String tip , int editType) {
      Intent intent = new Intent();
      intent.putExtra("action", "wellarel.view_profile_user_info.edit");
      // The tag comes from itemType, so callers set itemType first, as refreshData does before
      // opening the name editor.
      intent.putExtra("tag", this.itemType.code);
      intent.putExtra("model", type);
      intent.putExtra("title", title);
      if (type == 2) {
          intent.putExtra("sex", sex);
      } else if (type == 3) {
          intent.putExtra("date", date);
      } else if (type == 4) {
          intent.putExtra("cityid", city);
      } else {
          intent.putExtra("body", body);
          intent.putExtra("maxlength", maxLength);
      }
      if (tip != null) {
          intent.putExtra("tip", tip);
      }
      intent.putExtra("type", editType);
      intent.putExtra("EventChildTag", EventTag.edit_view.toString());
      intent.setClass(this, Container_Activity.class);
      ViewFactory.startActivityIntent(intent, this);
  }

  static String buildAvatarName(User user) {
    // The second argument is built from "kaixin_" and the current user id; refreshData uses the
    // result as both the nickname and avatarKey.
    return AppUtils.chooseString(user.name, "kaixin_" + FriendListManager.currentUserId, Boolean.valueOf(false));
  }

  void setNickName(String name) {
    nickName = name;
    // The label in nameText always carries a fixed prefix before the nickname.
    String nickname = "姓名:" + nickName;
    nameText.setText(nickname);
  }

  // Draws a translucent strip along the bottom of the avatar and rounds its corners.
  void setHeadImage(String pathUrl){
    Paint paint = new Paint();
    paint.setColor(0xff888888);
    paint.setAlpha(150);
    int delta = LayoutScale.scaleInt(19);
    Bitmap inputBit = null;
    // A null path or a file that cannot be decoded leaves inputBit null, so the branch below draws
    // the default photo instead.
    Bitmap decoded = pathUrl != null ? BitmapFactory.decodeFile(pathUrl) : null;
    if(decoded != null)
      inputBit = decoded.copy(Bitmap.Config.ARGB_8888, true);
    int width = 0;
    int height = 0;
    Canvas canvas = null ;
    if (BitmapUtil.isInvalid(inputBit)) {
      Drawable photo = AppUtils.getDrawableById(R.drawable.default_user_photo_enable_big);
      width = photo.getIntrinsicWidth();
      height = photo.getIntrinsicHeight();
      // The default drawable is drawn into a new bitmap of its intrinsic size so the strip can be
      // painted over it as well.
      inputBit = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      canvas = new Canvas(inputBit);
      photo.setBounds(0, 0, width, height);
      photo.draw(canvas);
    }
    else{
      canvas = new Canvas(inputBit);
      height = inputBit.getHeight();
      width = inputBit.getWidth();
    }
    // The strip is delta pixels tall at the bottom; for a 100 by 100 image with a delta of 19 it
    // covers y 81 to 100, drawn in gray at alpha 150.
    canvas.drawRect(0, height - delta, width, height, paint);
    // The corners are rounded with a radius of 5.
    headImage.setImageBitmap(BitmapUtil.roundCorners(inputBit, 5));
  }

  final void refreshData() {
    // Nothing changes unless the user data loads; the lists must already hold their rows, because
    // setItemValue ignores indexes out of range.
    if (FriendListManager.ensureLoaded(false)) {
      String kid = "K号:" + String.valueOf(FriendListManager.currentUserId);
      kidText.setText(kid);
      avatarKey = buildAvatarName(FriendListManager.currentUser);
      setNickName(avatarKey);
      setItemValue(2, 1, FriendListManager.currentUser.school);
      String genderSuc = AppUtils.getGenderText(FriendListManager.currentUser.sex);
      setItemValue(1, 0, genderSuc);
      genderValue = FriendListManager.currentUser.sex;
      String address = Region.parentPath(String.valueOf(FriendListManager.currentUser.cityId));
      setItemValue(2, 0, address);
      cityId = FriendListManager.currentUser.cityId;
      String bornDate = FriendListManager.currentUser.birthday;
      String bornDateSuc = com.wellarel.convert.AppUtils.normalizeDate(bornDate);
      setItemValue(1, 1, bornDateSuc);
      String schoolSuc = FriendListManager.currentUser.company;
      setItemValue(2, 2, schoolSuc);
      String remark = FriendListManager.currentUser.intro;
      setItemValue(3, 0, remark);
      // On the first load only, a user whose isNotify is false is sent to the name editor;
      // otherwise, if isHidden is still false, the picture picker opens.
      if (!dataLoaded) {
        dataLoaded = true;
        if (!FriendListManager.currentUser.isNotify) {
          itemType = ProfileField.name;
          launchEditor(AppUtils.getStringById(R.string.view_profile_user_info_nick_name), nickName, 1, -1, "", 0, 0, AppUtils.getStringById(R.string.view_profile_user_info_data_name_tip), 1);
          showItemDialog(AppUtils.getStringById(R.string.view_profile_user_info_data_name));
        }
        else if(!FriendListManager.currentUser.isHidden)
        {
          launchPicturePicker();
          showItemDialog(AppUtils.getStringById(R.string.view_profile_user_info_data_photo));
        }
      }
      // The head image comes from the big-image file only; with no entries or no checked path it
      // falls through to the default photo.
      if(FriendListManager.currentUser.items != null){
        String nameBit = FileRecord.findNameByType(FriendListManager.currentUser.items, ImageSize.big);
        String path = StoragePaths.getCheckedPath(FileCategory.UserHead, nameBit, true);
        if(path != null){
          setHeadImage(path);
          return;
      }
      }
      setHeadImage(null);

    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.view_profile_user_info);

    headImage= (ImageView) findViewById(R.id.view_profile_user_head);
    kidText = (TextView) findViewById(R.id.view_profile_user_kid);
    nameText = (TextView) findViewById(R.id.view_profile_user_nickname);
    nameText.setOnClickListener(textClickListener);
    headImage.setOnClickListener(headClickListener);
    data1List = (Setting_ListView) findViewById(R.id.view_profile_user_info_data1);
    data1List.setOnItemClickListener(data1ItemListener);
    data2List = (Setting_ListView) findViewById(R.id.view_profile_user_info_data2);
    data2List.setOnItemClickListener(data2ItemListener);
    data3List = ((Setting_ListView)findViewById(R.id.view_profile_user_info_data3));
    data3List.setOnItemClickListener(data3ItemListener);

    locationImage = (ImageView) findViewById(R.id.user_location);
    locationImage.setOnClickListener(textClickListener);
    infoTopLayout = (LinearLayout) findViewById(R.id.proine_info_top);
    infoTopLayout.setOnClickListener(textClickListener);

    addExitMenuItem();
    getTitleBar().setLeftButtonVisible(false);
    getTitleBar().setRightBackground(R.drawable.top_bar_btn_bg, false);
    getTitleBar().setRightTextRes(R.string.top_butoon_save);
    getTitleBar().setCallback(saveListener);
    // Row positions here fix the indexes that setItemValue, saveProfile and the receiver use.
    List list1 = new ArrayList(2);
    list1.add(createEntry("", R.string.view_contact_user_info_gender));
    list1.add(createEntry("", R.string.view_contact_user_info_birthday));
    data1List.setItems(list1);
    data1List.applySkillColor();
    data1List.rebuildAdapter();
    List list2 = new ArrayList(3);
    list2.add(createEntry("", R.string.view_contact_user_info_city));
    list2.add(createEntry("", R.string.view_contact_user_info_school));
    list2.add(createEntry("", R.string.view_contact_user_info_company));
    data2List.setItems(list2);
    data2List.applySkillColor();
    data2List.rebuildAdapter();
    List list = new ArrayList(1);
    list.add(createEntry("", R.string.view_contact_user_info_info));
    data3List.setItems(list);
    data3List.applySkillColor();
    data3List.rebuildAdapter();
    getTitleBar().setTitle(AppUtils.getStringById(R.string.event_tag_title_mydata));
    setTitleBarMode(true);
    // refreshData runs only after all three lists hold their rows, so its setItemValue calls find
    // each index.
    refreshData();
    if (photoReceiver == null) {
      IntentFilter filter = new IntentFilter("wellarel.view_profile_user_info.edit");
      filter.addAction("wellarel.view_profile_user_info.pic");
      filter.addAction("wellarel.view_profile_user_info.loader");
      photoReceiver = new view_profile_user_info$view_profile_user_info_Receiver(this);
      // On Android 13 and later the receiver is registered as not exported; earlier versions
      // require senders to hold the app's receiver permission, and the null handler runs it on the
      // main thread.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        registerReceiver(photoReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
      } else {
        registerReceiver(photoReceiver, filter, AppContext.RECEIVER_PERMISSION, null);
      }
    }
    AppContext.app.setOptionsMenu(this.getOptionsMenu());
  }

  @Override
  protected void onDestroy() {
    // Called with 0 and null before the activity's own teardown in super.onDestroy.
    progressListener.onProgress(0, null);
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back and menu are handled here and consumed by returning true, while every other key goes to
    // the superclass.
    switch(keyCode)
    {
      default:
         return super.onKeyDown(keyCode, event);
      case KeyEvent.KEYCODE_BACK:
        AppContext.app.goBack();
      break;
      case KeyEvent.KEYCODE_MENU:
        getOptionsMenu().toggle(Boolean.valueOf(true));
      break;
    }
    return true;
  }
}
