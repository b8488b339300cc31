package com.wellarel.views.system;

import android.view.KeyEvent;

import com.wellarel.R;
import com.wellarel.convert.AppUtils;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

final class NameTipListener implements ResultListener {
  private SystemEditView owner;

  NameTipListener(SystemEditView owner) {
    this.owner = owner;
  }

  @Override
  public final void onResult(LoadResult result) {
    // Shows the name tip only when the payload parses to KEYCODE_BACK; other and unparsable payloads are
    // ignored.
    if ((result != null) && (AppUtils.parseIntOrMinusOne(AppUtils.toStringOrNull(result.getPayload())).intValue() == KeyEvent.KEYCODE_BACK))
      this.owner.showInfoRes(R.string.view_profile_user_info_data_name_tip);
  }
}
