/*
 * A result listener that exits the app through AppContext.app whatever result arrives.
 */
package com.wellarel.util;

import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

final class ExitListener implements ResultListener {
	private UploadJob owner;

	ExitListener(UploadJob parent) {
		this.owner = parent;
	}

	@Override
	public final void onResult(LoadResult result) {
		AppContext.app.exit();
	}
}
