/*
 * Parses the loader result's extra into a DialogResult and, when it is ok, calls deleteFriend on
 * the user-info view held by the DeleteConfirmListener; any other answer does nothing.
 */
package com.wellarel.views.contact;

import com.wellarel.convert.DialogResult;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

final class ContactStatusResultListener implements ResultListener {

	private DeleteConfirmListener holder;

	ContactStatusResultListener(DeleteConfirmListener holder) {
		this.holder = holder;
	}

	@Override
	public final void onResult(LoadResult result) {
		DialogResult dialogResult = DialogResult.parse(result.getExtra());

		if (DialogResult.ok.equals(dialogResult)) {
			holder.userInfo.deleteFriend();
		}
	}

}
