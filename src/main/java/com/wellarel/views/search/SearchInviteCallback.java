/*
 * Runs the email invite in two passes through the loader. In the first pass the result is not from
 * cache: it binds a ServerApi to host.loadListener and that loader, and sends host.emails as an
 * email-address invite only when checkLoginState is true. In the second pass, the ConfigEntry in
 * the extra stops the title bar progress and shows its name as an error or as info.
 */
package com.wellarel.views.search;

import com.wellarel.convert.InviteType;
import com.wellarel.convert.OperationState;
import com.wellarel.config.ConfigEntry;
import com.wellarel.config.ServerApi;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

final class SearchInviteCallback implements ResultListener {

	private InviteEmailView host;

	SearchInviteCallback(InviteEmailView host) {
		this.host = host;
	}

	@Override
	public final void onResult(LoadResult result) {

		if (result == null) {
			return;
		}
		if (result.fromCache) {
			ConfigEntry entry = (ConfigEntry) result.getExtra();
			// An entry whose kind is neither error nor success leaves the progress indicator
			// running.
			if (entry.kind == OperationState.error) {
				host.getContainer().getTitleBar().toggleProgress(false);
				// 显示错误信息
				host.showError(entry.name);
			} else if (entry.kind == OperationState.success) {
				host.getContainer().getTitleBar().toggleProgress(false);
				host.showInfo(entry.name);
			}
		} else {
			ServerApi api = new ServerApi();
			api.bindTaskQueue(host.loadListener, result.getLoader());
			if (api.checkLoginState()) {
				api.inviteFriends(host.emails, "",
						InviteType.email_addr_invite);
			}
		}
	}

}
