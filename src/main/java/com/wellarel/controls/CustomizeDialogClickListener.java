/*
 * Turns a click on one of the customize dialog's three buttons into a LoadResult that carries the
 * dialog and ok, cancel or retry, and hands it to the dialog's listener.
 */
package com.wellarel.controls;

import android.view.View;

import com.wellarel.R;
import com.wellarel.convert.DialogResult;
import com.wellarel.loader.LoadResult;

final class CustomizeDialogClickListener implements View.OnClickListener {
	CustomizeDialogClickListener(CustomizeDialog dialog) {
		this.dialog = dialog;
	}

	private CustomizeDialog dialog;

	@Override
	public final void onClick(View v) {
		if (dialog.listener != null) {
			// With no listener set, a click does nothing and the dialog stays open. Otherwise the
			// dialog is cancelled before the result goes out, and a click from any other view id
			// only cancels it.
			dialog.cancel();
			switch (v.getId()) {
			case R.id.control_customize_dialog_button_ok: {
				dialog.listener.onResult(new LoadResult(dialog, DialogResult.ok));
				break;
			}
			case R.id.control_customize_dialog_button_cancel: {
				dialog.listener.onResult(new LoadResult(dialog, DialogResult.cancel));
				break;
			}
			case R.id.control_customize_dialog_button_reply: {
				dialog.listener.onResult(new LoadResult(dialog, DialogResult.retry));
				break;
			}
			}
		}
	}
}
