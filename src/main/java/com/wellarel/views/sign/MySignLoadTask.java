/*
 * Applies a broadcast's change to the my-posts list. doInBackground takes an action code and an
 * optional Bundle, edits MediaMessage fields of the owner's list view in place and returns a
 * status: the changed id, 1, 2, the action, -1, or -2 for no match, a changed signType or an
 * error. Row removal is handed to onProgressUpdate, and onPostExecute stops the title-bar progress
 * for results 2 or -1 and always notifies the adapter.
 */
package com.wellarel.views.sign;

import android.os.AsyncTask;
import android.os.Bundle;

import com.wellarel.convert.AppUtils;
import com.wellarel.convert.StoragePaths;
import com.wellarel.convert.FileCategory;
import com.wellarel.list.model.MediaMessage;
import com.wellarel.util.FriendListManager;

/**
 * 类说明：根据广播内容更新我的新鲜事列表
 */
final class MySignLoadTask extends
		AsyncTask<Object, Integer, Object> {

	/**
	 * 更新广播接受者对象
	 */
	private view_sign_my_sign$view_sign_my_sign_Receiver receiver;

	/**
	 * 类构造函数
	 * 
	 * @param receiver
	 *            广播接受者对象
	 */
	MySignLoadTask(
			final view_sign_my_sign$view_sign_my_sign_Receiver receiver) {
		this.receiver = receiver;
	}

	@Override
	protected final Object doInBackground(final Object... params) {
		// params[0] must be the Integer action code and params[1] a Bundle or null.
		int action = (Integer) params[0];
		Bundle extra = null;
		if (params[1] != null) {
			extra = (Bundle) params[1];
		}
		// 判断广播操作类型
		switch (action) {
		// Action -1 appends posts without refreshing and returns 2, or -1 when no extras came.
		case -1:
			if (extra != null) {
				view_sign_my_sign view = receiver.view;
				extra.getString("id");
				view.appendSigns(Boolean.valueOf(false));
				return 2;
			}
			return -1;
		case 1:
		// Actions 1 and 5 replace a head image path: 5 uses the current user's id, 1 reads 'id'
		// from the extras, defaulting to -1.
		case 5: {
			long id = -1;
			String path;
			if (extra != null) {
				if (action == 5) {
					// 登陆用户头像刷新
					id = FriendListManager.currentUserId;
				} else {
					id = Long.valueOf(AppUtils.toStringOrDefault(extra.get("id"), "-1"));
				}
				path = extra.getString("file");
			} else {
				path = "";
			}
			// Nothing changes unless the id is set and a non-empty file name was given.
			if (id != -1 && path != null && !"".equals(path)) {
				String headPath = StoragePaths.getCheckedPath(FileCategory.UserHead, path, true);
				if (headPath != null) {
					// 替换缓存当中该id对应的头像地址
					if (receiver.view.headCache.containsKey(id)) {
						receiver.view.headCache.remove(Long.valueOf(id));
					}
					// The cache is updated before the rows, so it changes even when the row loop
					// returns -2.
					receiver.view.headCache.put(id, headPath);
					try {
						// signType is captured first; if it differs during the loop the task gives
						// up with -2.
						int paramsType = receiver.view.signType;
						// 如果当前要显示的信息列表不为空
						if (receiver.view.listView.getItems() != null) {
							// 循环遍历当前显示的信息列表，然后为其设置新的头像地址
							for (int i = 0; i < receiver.view.listView
									.getCount(); i++) {
								// Action 5 sets the image on every row and only when signType is
								// 1; action 1 sets it only on rows whose threadId equals the id.
								if (action == 5) {
									if (receiver.view.signType != 1) {
										return -2;
									}
									((MediaMessage) receiver.view.listView.getItems()
											.get(i)).payload = headPath;
								} else {
									if (paramsType != receiver.view.signType) {
										return -2;
									}
									if (((MediaMessage) receiver.view.listView.getItems()
											.get(i)).threadId == id) {
										((MediaMessage) receiver.view.listView
												.getItems().get(i)).payload = headPath;
									}
								}

							}
						}
						// Success returns the id itself, boxed as a Long.
						return id;
					} catch (Exception err) {
						return -2;
					}
				}
			}
			break;
		}
		// Actions 2, 3 and 4 write a count into one slot of the matching post's imageSizes: 4 into
		// slot 0, 2 into slot 1, 3 into slot 2.
		case 2:
		case 3:
		case 4:
			// 如果传递的扩展参数不为空
			if (extra != null) {
				// 获取信息编号
				long tid = extra.getLong("sid", 0);
				// 获取传递过来的新数量
				int count = extra.getInt("count", -1);
				int addCount = extra.getInt("add_count", -1);

				// 判断id是否有效
				if (tid > 0) {
					try {
						int paramsType = receiver.view.signType;
						// 如果要显示的信息列表不为空
						if (receiver.view.listView.getItems() != null) {
							// 循环查找该信息
							for (int i = 0; i < receiver.view.listView
									.getItems().size(); i++) {
								if (paramsType != receiver.view.signType) {
									return -2;
								}
								// 获取指定编号的信息
								if (((MediaMessage) receiver.view.listView.getItems()
										.get(i)).timestamp == tid) {
									// add_count wins; without it count is used, so count 5 and no
									// add_count stores 5, and neither key stores -1.
									if (addCount == -1)
										addCount = count;
									if (action == 4) {
										((MediaMessage) receiver.view.listView.getItems()
												.get(i)).imageSizes[0] = addCount;
									} else if (action == 2) {
										((MediaMessage) receiver.view.listView.getItems()
												.get(i)).imageSizes[1] = addCount;
									} else {
										((MediaMessage) receiver.view.listView.getItems()
												.get(i)).imageSizes[2] = addCount;
									}

									// Only the first row with that timestamp is updated.
									return 1;
								}
							}
						}
					} catch (Exception err) {
						return -2;
					}
				}
			}
			break;
		// Action 6 looks for the post whose timestamp equals 'sid', and is refused with -2 when
		// signType is 0.
		case 6:
			if (extra != null) {
				long tid = extra.getLong("sid");
				if (receiver.view.signType == 0)
					return -2;
				int paramsType = receiver.view.signType;
				// 如果当前要显示的信息列表不为空
				if (receiver.view.listView.getItems() != null) {
					// 循环查找要删除的信息
					for (int i = 0; i < receiver.view.listView
							.getItems().size(); i++) {
						if (paramsType != receiver.view.signType) {
							return -2;
						}
						// 如果信息编号等于传递过来的编号值
						if (receiver.view.listView.getItem(i).timestamp == tid) {
							// 删除该项: 列表的数据只在界面线程改 (onProgressUpdate)
							publishProgress(i);
							return 1;
						}
					}
				}
			}
			break;
		// Action 8 renames each row whose threadId equals 'id' to the 'name' extra, only when
		// signType is 0.
		case 8: {
			if (action == 8 && receiver.view.signType != 0) {
				return -2;
			}

			long tid = extra.getLong("id");
			String title = extra.getString("name");
			try {
				// 如果当前要显示的信息列表不为空
				if (receiver.view.listView.getItems() != null) {
					// 循环遍历列表中的每一项，寻找要更新的对象，并设置其名称
					for (int i = 0; i < receiver.view.listView
							.getItems().size(); i++) {
						// 找到要处理的信息项
						if (receiver.view.listView.getItem(i).threadId == tid) {
							// 名称未改变则不处理
							if (receiver.view.listView.getItem(i).subject != null
									&& receiver.view.listView.getItem(i).subject
											.equals(title)) {
								// A row whose subject already equals the new name stops the loop
								// with -2, leaving later rows as they were.
								return -2;
							}
							// 设置该项的名称
							receiver.view.listView.getItem(i).subject = title;
						}
					}
				}
				// Success returns the action code, 8.
				return action;
			} catch (Exception err) {
				return -2;
			}
		}
		default:
			break;
		}
		// Unknown actions and cases that break out end here with -2.
		return -2;
	}

	@Override
	protected final void onProgressUpdate(final Integer... positions) {
		// Runs on the UI thread and removes the row index published from doInBackground without
		// notifying, since onPostExecute notifies.
		receiver.view.listView.removeItem(positions[0], false);
	}

	@Override
	protected final void onPostExecute(final Object params) {
		if (params != null) {
			// Only action -1 yields Integer 2 or -1; ids from actions 1 and 5 come back as Long
			// and never match these.
			if (params.equals(2) || params.equals(-1))
				receiver.view.getTitleBar().toggleProgress(false);

		}

		// The adapter is notified for every outcome, including -2.
		receiver.view.listView.notifyAdapterChanged();
		cancel(false);
		System.gc();
	}

}
