/*
 * Loads a sign's replies in two passes through the loader. The non-cache pass sets hasLoaded,
 * loads the sign record or creates an empty one, calls fetchSignReply with Note.maxIdFor for the
 * sign, and builds items from the stored notes. After sending them back, it reports and uploads
 * any collected files and broadcasts the reply count when it changed. The other pass fills
 * replyList and closes the progress dialog.
 */
package com.wellarel.views.sign;

import android.content.Intent;

import com.wellarel.R;
import com.wellarel.convert.ContentType;
import com.wellarel.list.model.MediaMessage;
import com.wellarel.config.ServerApi;
import com.wellarel.store.FileRecord;
import com.wellarel.store.Note;
import com.wellarel.store.PostRecord;
import com.wellarel.store.Tag;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class SignReplyLoadCallback implements ResultListener {

	private view_sign_sign_reply_list host;

	SignReplyLoadCallback(view_sign_sign_reply_list host) {
		this.host = host;
	}

	@Override
	public final void onResult(LoadResult result) {

		// A null result also takes this branch; the exception from getExtra is swallowed, so the
		// dialog is still closed.
		if (result == null || result.fromCache) {
			try {
				host.replyList.setItems((ArrayList<MediaMessage>) result.getExtra());
				if (host.signInfo != null) {
					new Tag();
					Tag.listByParent(ContentType.users_sign_type).clear();
				}
				host.replyList.canLoadMore = true;
				host.replyList.rebuildAdapter();
				// An empty list shows the no-replies footer text in state 1.
				if (host.replyList.getCount() <= 0) {
					host.replyList
							.setFooterText(R.string.view_sign_sign_reply_have_not);
					host.replyList.setFooterState(1);
				}
			} catch (Exception e) {

			}
			host.getContainer().getProgressDialog(false).cancel();
			// Clearing hasLoaded lets the reload button start a new load.
			host.hasLoaded = false;
		} else {
			host.hasLoaded = true;
			// 取本地缓存
			host.signInfo = PostRecord.findById(host.signId);
			ServerApi api = new ServerApi();
			boolean isNew;
			if (host.signInfo == null) {
				host.signInfo = new PostRecord();
				isNew = true;
			} else {
				isNew = false;
			}
			// The count is read before the fetch and refreshReplyCount so it can be compared
			// afterwards; the broadcast below fires only when they differ.
			final int replyCount = host.signInfo.replyCount;
			api.fetchSignReply(String.valueOf(host.signId),
					Note.maxIdFor(String
							.valueOf(host.signId)), false, isNew, host.signInfo);
			List<MediaMessage> items = new ArrayList<MediaMessage>();
			new Note();
			List<Note> temp = Note
					.listBySource(host.signId);
			List<FileRecord> files = new ArrayList<FileRecord>();
			HashMap<String, Integer> temps = new HashMap<String, Integer>();
			if (temp != null) {
				for (Note item : temp) {
					items.add(view_sign_sign_reply_list.createReplyItem(host, item, files, temps));
				}
			}
			LoadResult reply = new LoadResult(null, items);
			result.getLoader().setResult(reply);
			result.getLoader().sendResult();
			temps.clear();
			// createReplyItem is given files; the report and upload run only if that list is
			// non-empty afterwards.
			if (temp != null && files.size() > 0) {
				FileRecord.reportEvents(files, 2, "action_tag",
						"wellarel.view_sign_sign_reply");
				new FileRecord();
				FileRecord.uploadPending(files);
			}
			if (PostRecord.refreshReplyCount(host.signId,
					host.signInfo)) {
				if (replyCount != host.signInfo.replyCount) {
					Intent intent = new Intent(
							"wellarel.view_sign_sign_item");
					intent.putExtra("action_tag", "4");
					intent.putExtra(
							"count",
							host.signInfo.replyCount);
					host.getAppContext().sendBroadcast(intent);
				}
			}
			if (temp != null)
				temp.clear();
		}
	}

}
