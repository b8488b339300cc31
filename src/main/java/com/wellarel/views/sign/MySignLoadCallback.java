/*
 * Loads signs in two passes through one loader. The non-cache pass asks the server which signs
 * changed: for the first contact group in batches of ten when signType is 0, and otherwise for the
 * current user. It broadcasts the returned ids to the contact list, then fetches signs locally and
 * resends them with the isHideAvatar flag as payload. The display pass adds the items to
 * host.listView in an order chosen from their dates, then updates the footer or stops the title
 * bar progress.
 */
package com.wellarel.views.sign;

import android.content.Intent;

import com.wellarel.convert.AppUtils;
import com.wellarel.R;
import com.wellarel.list.model.MediaMessage;
import com.wellarel.list.model.ContactRow;
import com.wellarel.config.ServerApi2;
import com.wellarel.store.Pair;
import com.wellarel.store.PostRecord;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.FriendListManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

final class MySignLoadCallback implements ResultListener {

	private view_sign_my_sign host;

	MySignLoadCallback(view_sign_my_sign host) {
		this.host = host;
	}

	@Override
	public final void onResult(LoadResult result) {

		if (result != null && !result.fromCache) {
			// 取本地结果
			boolean isHideAvatar = (Boolean) result.getPayload();
			int index = 0;
			StringBuilder ids = new StringBuilder();
			HashMap<String, Pair> outMap = new HashMap<String, Pair>();
			if (host.signType == 0) {
				ServerApi2 api = null;
				if (FriendListManager.groups != null && FriendListManager.groups.size() > 0) {
					for (ContactRow m : FriendListManager.groups.get(0).items) {
						// outMap holds up to ten contacts. When the eleventh arrives, the full
						// batch goes through buildSignXml with 3 to checkSignUpdate, and the reply
						// is appended to ids after a comma. The map then restarts with that
						// contact, so index becomes 1. With 25 contacts, two batches of 10 are
						// sent here and the last 5 after the loop.
						if (index < 10) {
							outMap.put(
									String.valueOf(m.id),
									new Pair(
											String.valueOf(m.id), PostRecord
													.findEdgeIdString(
															String.valueOf(m.id),
															isHideAvatar)));
							index++;
						} else {
							if (api == null) {
								api = new ServerApi2();
							}
							if (ids.length() > 0) {
								ids.append(",");
							}
							ids.append(api.checkSignUpdate(PostRecord
									.buildSignXml(outMap, isHideAvatar,
											3)));
							outMap.clear();
							// the current contact starts the next batch
							outMap.put(
									String.valueOf(m.id),
									new Pair(
											String.valueOf(m.id), PostRecord
													.findEdgeIdString(
															String.valueOf(m.id),
															isHideAvatar)));
							index = 1;
						}
					}
				}
				// Sends the partial batch left by the loop; with no group or an empty group, index
				// stays 0 and no request is made.
				if (index > 0) {
					if (api == null) {
						api = new ServerApi2();
					}
					if (ids.length() > 0) {
						ids.append(",");
					}
					ids.append(api.checkSignUpdate(PostRecord
							.buildSignXml(outMap, isHideAvatar,
									3)));
					outMap.clear();
				}
			} else {
				// For any signType other than 0, only the current user's entry is checked, built
				// with 5 instead of 3.
				outMap.put(
						String.valueOf(FriendListManager.currentUserId),
						new Pair(
								String.valueOf(FriendListManager.currentUserId), PostRecord
										.findEdgeIdString(
												String.valueOf(FriendListManager.currentUserId),
												isHideAvatar)));
				ids.append(new ServerApi2().checkSignUpdate(PostRecord.buildSignXml(
						outMap, isHideAvatar, 5)));
			}
			// The broadcast goes out only when ids holds some text.
			if (ids.length() > 0) {
				Intent intent_refresh = new Intent();
				intent_refresh.setAction("wellarel.view_contact_contact_list.loadcontact");
				intent_refresh.putExtra("action_tag", "11");
				intent_refresh.putExtra("id", ids.toString());
				host.sendBroadcast(intent_refresh);
			}
			// isHideAvatar is used for both fetchSigns flags, and it is sent back as the payload
			// so the display pass can read it.
			List<MediaMessage> out = host.fetchSigns(
					isHideAvatar, isHideAvatar);
			LoadResult loaded = new LoadResult(isHideAvatar, out);
			result.getLoader().setResult(loaded);
			result.getLoader().sendResult();
		} else if (result != null) {
			// 显示数据
			boolean isHideAvatar = (Boolean) result.getPayload();
			if (result.getExtra() != null) {
				List<MediaMessage> items = (ArrayList<MediaMessage>) result
						.getExtra();
				if (items != null && items.size() > 0) {
					boolean bottom = items.size() == 1 && isHideAvatar;
					// One item from a refresh goes on top. If the first item's date is earlier than
					// the last's (newer rows, oldest first), each is put on top. Otherwise each is
					// appended with position -1, as it also is for an unparsable date.
					if (items.size() > 1) {
						Date date = AppUtils.parseDate(String
								.valueOf(items.get(0).extraA));
						Date lastDate = AppUtils.parseDate(String
								.valueOf(items.get(items.size() - 1).extraA));
						if (date != null
								&& lastDate != null
								&& (date.getTime() - lastDate
										.getTime() < 0)) {
							bottom = true;
						}
					}
					for (MediaMessage item : items) {
						if (bottom) {
							host.listView.addItem(item, false);
						} else {
							host.listView.addItemAt(item, -1, false);
						}
					}
					items.clear();
				}
			}
			host.listView.notifyAdapterChanged();
			// With the flag clear, the footer gets the more text only if its state is 0, then
			// moves to state 2; with the flag set, only the title bar progress stops.
			if (!isHideAvatar) {
				if (host.listView.getFooterState() == 0)
					host.listView.setFooterText(R.string.view_text_more);
				host.listView.setFooterState(2);
			} else {
				host.getTitleBar().toggleProgress(false);
			}
		}
	}

}
