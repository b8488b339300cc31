/*
 * Listener for a dialog result. On confirmation it pushes the activity's collected locations into
 * local contacts through FriendRecord, shows a success or an error toast, and empties that list.
 * Any other result shows a different short toast.
 */
package com.wellarel.activity;

import android.widget.Toast;

import com.wellarel.R;
import com.wellarel.convert.DialogResult;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.FriendRecord;

final class InsertLocalCallback implements ResultListener {
	private UserLocation location;

	InsertLocalCallback(UserLocation location) {
		super();
		this.location = location;
	}

	@Override
	public final void onResult(LoadResult data) {

		DialogResult dr = DialogResult.parse(data.getExtra());

		if (DialogResult.ok.equals(dr)) {

			if (FriendRecord.pushContacts(this.location.locations))
				Toast.makeText(this.location, R.string.insert_local_success, Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(this.location, R.string.insert_local_error, Toast.LENGTH_SHORT).show();

			// The null check guards only the clear. The list is emptied whether the push succeeded
			// or failed.
			if (this.location.locations != null)
				this.location.locations.clear();
		} else {
			Toast.makeText(this.location, R.string.view_contact_add_contact_dialog_add_success, Toast.LENGTH_SHORT).show();
		}
	}
}
