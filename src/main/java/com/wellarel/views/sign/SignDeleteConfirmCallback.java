package com.wellarel.views.sign;

import com.wellarel.convert.DialogResult;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

final class SignDeleteConfirmCallback implements ResultListener {

	private SignItemClickListener host;

	SignDeleteConfirmCallback(SignItemClickListener host) {
		this.host = host;
	}

	@Override
	public final void onResult(LoadResult result) {

		DialogResult dialogResult = DialogResult.parse(result.getExtra());
		// The sign delete is requested only when the dialog returns ok; other results are ignored.
		if (DialogResult.ok.equals(dialogResult)) {
			view_sign_sign_item.requestDelete(host.item);
		}
	}

}
