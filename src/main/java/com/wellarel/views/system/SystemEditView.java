/*
 * Edits one value for a calling screen, with the model argument choosing free text (1), sex radio
 * buttons (2), a date (3) or a province and city pair (4). applyArguments shows the matching
 * controls and fills them from the bundle, and the title bar's finish button reaches submit
 * through SaveRequestListener. For type 1, submit opens a dialog bound to saveListener and leaves
 * the view open. Otherwise it broadcasts the value with the caller's tag under the caller's action
 * and closes the container.
 */
package com.wellarel.views.system;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.wellarel.R;
import com.wellarel.activity.Container_Activity;
import com.wellarel.controls.DropDowmList;
import com.wellarel.controls.ImageTitleList;
import com.wellarel.list.model.ContactKind;
import com.wellarel.list.model.MediaMessage;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.Region;
import com.wellarel.util.AppUtils;
import com.wellarel.views.BaseView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class SystemEditView extends BaseView {
  /**
   * Text passed in for model 1; submit compares the input with it and stores the input once it
   * differs.
   */
  String bodyText;
  DatePicker datePicker = null;
  int model = 0;
  /**
   * Copied from the arguments and returned unchanged in every broadcast.
   */
  int tag = -1;
  EditText textInput = null;
  /**
   * -1 when absent. Any value of 0 or more installs the back key listener, and values above 0
   * require non-empty text on submit.
   */
  int type = -1;
  /**
   * City to preselect in model 4; -1, which an incoming 0 is also turned into, means none.
   */
  int cityId = -1;
  String action;
  ImageTitleList cityChildList = null;
  private int maxLength = -1;
  DropDowmList provinceList = null;
  private ResultListener provinceLoadListener = new ProvinceLoadListener(this);
  private ResultListener provinceSelectListener = new CityListLoadListener(this);
  ResultListener saveListener = new ProfileSaveListener(this);
  private ResultListener finishListener = new SaveRequestListener(this);
  private ResultListener topBarListener = new NameTipListener(this);

  public SystemEditView(Context context, Container_Activity activity) {
    super(context, activity);
    inflateLayout(R.layout.view_system_edit_view);
    showContent();
    getContainer().getTitleBar().setRightButtonVisible(true);
    getContainer().getTitleBar().setRightBackground(R.drawable.top_bar_btn_bg, false);
    getContainer().getTitleBar().setRightTextRes(R.string.top_butoon_finish);
    getContainer().getTitleBar().setCallback(finishListener);
  }

  // Preselects the province that contains the current city, or the first entry.
  static void selectProvince(SystemEditView view) {
    if (view.cityId >= 0) {
      new Region();
      // The province is found by the city's parent id, compared as a string against each province
      // value; with no match, or no city, the first province is selected.
      String provinceId = Region.findParentId(String.valueOf(view.cityId));
      for (int i = 0; i < view.provinceList.getCount(); i++) {
        if (com.wellarel.convert.AppUtils.toStringOrNull(view.provinceList.getItem(i).value).equals(provinceId)) {
          view.provinceList.selectIndex(i);
          return;
        }
      }
    }
    view.provinceList.selectIndex(0);
  }

  // Either saves the edited text directly or broadcasts the edited value to the caller, then closes.
  static void submit(SystemEditView view) {
    // Any type above 0 needs non-empty text; type 1 is then handled and returns inside this block,
    // while higher types go on to the broadcast.
    if (view.type > 0) {
      if ("".equals(view.textInput.getText().toString())) {
        view.showInfo(AppUtils.getStringById(R.string.view_system_edit_view_input_null));
        return;
      }

      if (view.type == 1)
      {
        String input = view.textInput.getText().toString();
        // An unchanged text only shows a notice; a changed one is stored and the save dialog is
        // shown without closing the view.
        if (!input.equals(view.bodyText)) {
          view.bodyText = input;
          view.getContainer().getTitleBar().rightButton.setEnabled(true);
          view.showDialog(view.saveListener, view.saveListener);
        } else {
          view.showInfo(AppUtils.getStringById(R.string.view_system_edit_view_input_change));
        }
        return;
      }
    }
    // A missing or empty action skips the broadcast, but the view still closes.
    if ((view.action != null) && (!"".equals(view.action))) {
      Intent intent = new Intent();
      intent.setAction(view.action);
      intent.putExtra("tag", view.tag);
      switch (view.model) {
        case 1:
          intent.putExtra("body", view.textInput.getText().toString());
          break;
        case 2:
          // Sex is 1 for the g button, 0 for m, and -1 when neither is checked.
          if(((RadioButton)view.getContentView().findViewById(R.id.view_system_edit_view_sex_g)).isChecked()) {
            intent.putExtra("sex", 1);
          }
          else
          {
            if (((RadioButton)view.getContentView().findViewById(R.id.view_system_edit_view_sex_m)).isChecked()) {
              intent.putExtra("sex", 0);
            }
            else
            {
              intent.putExtra("sex", -1);
            }
          }
          break;
        case 3:
          // DatePicker months start at 0, hence the +1: month index 2 is written as 3, and no part
          // is zero padded.
          intent.putExtra("date", String.valueOf(view.datePicker.getYear())
          + "-" + String.valueOf(view.datePicker.getMonth() + 1)
          + "-" + String.valueOf(view.datePicker.getDayOfMonth()));
          break;
        case 4: {
          String name = "";
          int selectedCityId = -1;
          List list = view.cityChildList.getSelectedPositions();
          if ((list != null) && (list.size() > 0)) {
            MediaMessage item = view.cityChildList.getItem(((Integer)list.get(0)).intValue());
            // The city id is taken from the item's timestamp; with no selection, cityid stays -1
            // and name stays empty.
            selectedCityId = Integer.valueOf(String.valueOf(item.timestamp)).intValue();
            // The name is the selected province's name followed by the city subject.
            name = view.provinceList.getSelected().name + " " + item.subject;
          }
          intent.putExtra("cityid", selectedCityId);
          intent.putExtra("name", name);
          break;
        }
        default:
          break;
      }
      view.getAppContext().sendBroadcast(intent);
    }
    view.getContainer().close(false);
  }

  public final void applyArguments(Bundle bundle) {
    this.action = bundle.getString("action");
    this.tag = bundle.getInt("tag");
    this.model = bundle.getInt("model");
    String title = bundle.getString("title");
    getContainer().getTitleBar().setTitle(title == null ? AppUtils.getStringById(R.string.event_tag_title_system_edit_view) : title);
    String tip = bundle.getString("tip");
    // An empty or missing tip leaves the tip view as laid out.
    if ((tip != null) && (!"".equals(tip))) {
      TextView textView = (TextView)getContentView().findViewById(R.id.view_system_edit_view_tip);
      textView.setText(tip);
      textView.setVisibility(View.VISIBLE);
    }
    this.type = bundle.getInt("type", -1);
    if (this.type >= 0) {
      // NameTipListener shows the name tip when its result payload parses to KEYCODE_BACK.
      getContainer().setBackKeyListener(this.topBarListener);
    }
    switch (this.model) {
    case 1:
      this.bodyText = bundle.getString("body");
      this.maxLength = bundle.getInt("maxlength");
      this.textInput = ((EditText)getContentView().findViewById(R.id.view_system_edit_view_text));
      // With a type of 0 or more the field starts empty, and bodyText is kept only for the change
      // check in submit.
      if (this.type < 0) {
        this.textInput.setText(this.bodyText);
      }
      this.textInput.selectAll();
      this.textInput.setVisibility(View.VISIBLE);
      // A missing maxlength reads as 0, which leaves the length unlimited.
      if (this.maxLength > 0) {
        this.textInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(this.maxLength) });
      }
      break;
    case 2:
      getContentView().findViewById(R.id.view_system_edit_view_sex).setVisibility(View.VISIBLE);
      // Values other than -1, 0 and 1 leave every button as laid out.
      switch (bundle.getInt("sex")) {
        case -1:
          ((RadioButton)getContentView().findViewById(R.id.view_system_edit_view_sex_n)).setChecked(true);
          break;
        case 0:
          ((RadioButton)getContentView().findViewById(R.id.view_system_edit_view_sex_m)).setChecked(true);
          break;
        case 1:
          ((RadioButton)getContentView().findViewById(R.id.view_system_edit_view_sex_g)).setChecked(true);
          break;
      }
      break;
    case 3:
      this.datePicker = ((DatePicker)getContentView().findViewById(R.id.view_system_edit_view_date));
      this.datePicker.setVisibility(View.VISIBLE);
      Date date = com.wellarel.convert.AppUtils.parseDate(bundle.getString("date"));
      if (date != null) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        this.datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
      } else {
        // DatePicker months start at 0, so month argument 1 here is the second month.
        this.datePicker.init(2000, 1, 1, null);
      }
      break;
    case 4:
      this.cityId = bundle.getInt("cityid");
      // An incoming 0 counts as no city, so selectProvince falls back to the first province.
      if (this.cityId == 0) {
        this.cityId = -1;
      }
      getContentView().findViewById(R.id.view_system_edit_view_city).setVisibility(View.VISIBLE);
      this.cityChildList = ((ImageTitleList)getContentView().findViewById(R.id.view_system_edit_view_citychild));
      this.cityChildList.showImage = false;
      this.cityChildList.twoRows = false;
      this.cityChildList.setKind(ContactKind.Customize);
      this.cityChildList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
      this.cityChildList.applySettings();
      this.provinceList = new DropDowmList(getAppContext(), getContentView(), R.id.view_system_edit_view_provice);
      this.provinceList.setPopupTitle(AppUtils.getStringById(R.string.view_system_edit_view_select_city));
      this.provinceList.listener = this.provinceSelectListener;
      // Loading the province list is kicked off through the dialog helper with the same listener for
      // both callbacks.
      showDialog(this.provinceLoadListener, this.provinceLoadListener);
    }
  }
}
