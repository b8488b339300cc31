package com.wellarel.util;

import android.content.Context;

import com.wellarel.R;
import com.wellarel.controls.CustomizeDialog;
import com.wellarel.convert.DialogButtons;

/**
 * 退出程序: 开启了退出提示时先弹出确认框(确定即退出, 返回键取消), 否则直接退出
 */
final class UploadJob {

	final void start(Context context) {
		// A null context skips the dialog and exits without asking.
		if (AppContext.exitDialogEnabled && context != null) {
			CustomizeDialog dialog = new CustomizeDialog(context);
			dialog.setTitle(R.string.app_name);
			dialog.showExitView();
			dialog.setButtons(DialogButtons.ok, new ExitListener(this));
			dialog.show();
		} else {
			// Runs the same close path the dialog would, with no result.
			new CloseListener(this).onResult(null);
		}
	}
}
