/*
 * Receives the profile screen's three broadcasts and applies them to the activity it was given. An
 * edit broadcast carries the result of the field editor and, based on the activity's itemType,
 * writes it to one row, the nickname, or the stored gender or city id. A pic broadcast reloads the
 * user's data and picks a head image, trying the big, the small and then the per-user file in
 * turn. A loader broadcast either refreshes every row or rewrites only the city row.
 */
package com.wellarel.views.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.wellarel.convert.FileCategory;
import com.wellarel.convert.StoragePaths;
import com.wellarel.store.FileRecord;
import com.wellarel.store.ImageSize;
import com.wellarel.store.Region;
import com.wellarel.store.User;
import com.wellarel.util.AppUtils;
import com.wellarel.util.FriendListManager;

public class view_profile_user_info$view_profile_user_info_Receiver extends BroadcastReceiver {
  private view_profile_user_info activity ;

  public view_profile_user_info$view_profile_user_info_Receiver(view_profile_user_info activity){
    super();
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent.getAction().equals("wellarel.view_profile_user_info.edit")) {
      Bundle extras = intent.getExtras();
      if (extras != null) {
        // Any edit shows the left title-bar button and marks the profile as changed.
        activity.getTitleBar().setLeftButtonVisible(true);
        activity.dataChanged = true;
        // itemType was set before the editor was opened and picks the target row: list 1 holds
        // gender at 0 and birthday at 1, list 2 holds city, school and company at 0 to 2, and list
        // 3 holds the intro at 0.
        if (activity.itemType == ProfileField.genle) {
          int sex = extras.getInt("sex");
          activity.genderValue = sex;
          activity.setItemValue(1, 0, AppUtils.getGenderText(sex));
        }
        else if (activity.itemType == ProfileField.birthday) {
          activity.setItemValue(1, 1, extras.getString("date"));
        }
        else if (activity.itemType == ProfileField.city) {
          // For a city only the id is kept, and the row shows the name sent with it.
          activity.cityId =extras.getInt("cityid");
          String cityName = extras.getString("name");
          activity.setItemValue(2, 0, cityName);
        }
        else {
          // Every remaining field type reads its text from the "body" extra.
          String str = extras.getString("body");
          if (activity.itemType == ProfileField.name) {
            activity.setNickName(str);
          }
          else if (activity.itemType == ProfileField.compay) {
            activity.setItemValue(2, 2, str);
          }
          else if (activity.itemType == ProfileField.info) {
            activity.setItemValue(3, 0, str);
          }
          else if (activity.itemType == ProfileField.school) {
            activity.setItemValue(2, 1, str);
          }
        }
      }
    }
    else if (intent.getAction().equals("wellarel.view_profile_user_info.pic")) {
      try {
        // If the data cannot be loaded or the user has no file entries, the default photo is
        // shown.
        if (!FriendListManager.initData(false, true) || FriendListManager.currentUser.items == null) {
          activity.setHeadImage((String) null);
        } else {
          // refreshData opens the picture picker on first load only while isHidden is false, so
          // the flag is set here both in memory and through User.updateHidden.
          FriendListManager.currentUser.isHidden = true;
          User.updateHidden(Boolean.valueOf(true));
          // Try the big head image, then the small one, then the per-user default.
          String fileName = FileRecord.findNameByType(FriendListManager.currentUser.items, ImageSize.big);
          String path = StoragePaths.getCheckedPath(FileCategory.UserHead, fileName, true);
          if (path != null) {
            activity.setHeadImage(path);
            StoragePaths.getFilePath(FileCategory.UserHead, path);
          } else {
            fileName = FileRecord.findNameByType(FriendListManager.currentUser.items, ImageSize.small);
            path = StoragePaths.getCheckedPath(FileCategory.UserHead, fileName, true);
            if (path != null) {
              activity.setHeadImage(path);
              StoragePaths.getFilePath(FileCategory.UserHead, path);
            } else {
              fileName = FileRecord.findNameForUser(String.valueOf(FriendListManager.currentUserId));
              path = StoragePaths.getCheckedPath(FileCategory.UserHead, fileName, true);
              if (path != null) {
                activity.setHeadImage(path);
                StoragePaths.getFilePath(FileCategory.UserHead, path);
              } else {
                activity.setHeadImage((String) null);
              }
            }
          }
          return;
        }
      }
        catch (Exception e) {
        }
    } else if (intent.getAction().equals("wellarel.view_profile_user_info.loader")) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String tagString = extras.getString("action_tag");
            // Tag "0" reloads all rows from the current user, tag "1" rewrites only the city row
            // from the user's city id, and any other tag is ignored.
            if ("0".equals(tagString)) {
                activity.refreshData();
            }
            else if ("1".equals(tagString)) {
                String regionPath = Region.parentPath(String.valueOf(FriendListManager.currentUser.cityId));
                activity.setItemValue(2, 0, regionPath);
            }
        }
    }
  }
}
