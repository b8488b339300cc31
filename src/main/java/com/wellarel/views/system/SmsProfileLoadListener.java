/*
 * Resolves an AccountInfo's userId to a contact and shows its name, head image and latest post on
 * the owner view_system_sms. The work phase fills a four-slot array: name, head file, last post
 * body and a friend flag. It also updates the AccountInfo's displayName and lastUpdated, then
 * sends the array through the owner's dialog helper. The delivery phase applies each non-empty
 * slot to the views. A post over 50 characters is cut to its first 50 plus "...", so 60 characters
 * show as 50 followed by "...".
 */
package com.wellarel.views.system;

import android.view.View;

import com.wellarel.R;
import com.wellarel.convert.FileCategory;
import com.wellarel.convert.StoragePaths;
import com.wellarel.store.Contact;
import com.wellarel.store.FriendRecord;
import com.wellarel.store.PostRecord;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.list.model.ContactRow;
import com.wellarel.util.AppUtils;
import com.wellarel.util.FriendListManager;

/**
 * 短信个人资料监听类
 * 
 */
final class SmsProfileLoadListener implements ResultListener {
	/**
	 * view_system_sms
	 */
	private view_system_sms owner;

	/**
	 * 构造函数
	 * 
	 * @param sms
	 */
	SmsProfileLoadListener(view_system_sms sms) {
		// 接收view_system_sms
		owner = sms;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.wellarel.loader.ResultListener#onResult(com.wellarel.loader.LoadResult)
	 */
	@Override
	public final void onResult(LoadResult result) {
		if (result != null && !result.fromCache) {
			// 设置AccountInfo对象
			AccountInfo userInfo = (AccountInfo) result.getExtra();
			// 新建数据缓存数组
			String[] data = { "", "", "", "" };
			// 获取用户信息
			if (userInfo != null && !"".equals(userInfo.userId)) {
				// 新建好友数据对象
				ContactRow friendData = null;
				// The lookups run in order, each only if the previous one found nothing. First
				// comes the in-memory friend list, used only when its groups are loaded, then
				// FriendRecord, then Contact.
				if (FriendListManager.groups != null) {
					// 调用好友数据管理类中的根据参数来查找数据的方法
					friendData = FriendListManager.findByNumber(userInfo.userId);
				}
				if (friendData == null) {
					// 实例化好友数据对象
					new FriendRecord();
					// 调用好友数据对象守卫类中查找具体数据的方法
					friendData = FriendRecord.findByCode(userInfo.userId);
				}
				if (friendData == null) {
					// 实例化好友信息类
					new Contact();
					// 调用好友数据对象守卫类中查找具体数据的方法
					friendData = Contact.findContactInfo(userInfo.userId);
				}
				if (friendData != null) {
					// 设置好友信息中的最后发表id
					userInfo.lastUpdated = friendData.id;
					// 调用字符串管理类中根据参数查找指定字符串的方法
					data[0] = AppUtils.chooseString(friendData.name, friendData.nickname);
					// 判断是否有头像信息
					if (!"".equals(friendData.bigHead)) {
						// The friend flag is stored only when there is no big head, so the default
						// photo can be chosen only in that case.
						data[1] = friendData.bigHead;
					} else {
						// 把标志放入缓存
						data[3] = String.valueOf(friendData.isFriend);
					}
					// 把用户信息放入信息缓存中
					userInfo.displayName = data[0];
					// 如果标志为真，则读取最后发表的内容
					if (friendData.isFriend) {
						// 调用PostRecord
						data[2] = PostRecord.getLastBody(String
								.valueOf(friendData.id));
					}
					// 设置好友信息中的最后发表id
					userInfo.lastUpdated = friendData.id;
				}
			}
			// With no AccountInfo, an empty userId or no match, every slot stays empty. The name
			// label is then kept, the head image is untouched and the signature row is hidden.
			LoadResult loadResult = new LoadResult(null, data);

			// 获取服务对话框辅助器
			owner.getDialogHelper().setResult(loadResult);
			// 启动执行结果服务
			owner.getDialogHelper().sendResult();
		} else if (result != null) {
			// 设置旧的短信内容
			String[] data = (String[]) result.getExtra();
			// 判断用户名内容
			if (!"".equals(data[0])) {
				// 设置用户名称
				owner.userNameView.setLabelText(data[0]);
			}
			// 判断是否有头像信息
			if (!"".equals(data[1])) {
				// 取得远程用户头像
				String icoPath = StoragePaths.getCheckedPath(
						FileCategory.UserHead,
						data[1], true);
				// 判断是否成功设置头像
				if (icoPath != null) {
					// If the head file path cannot be resolved, the current image stays.
					owner.headView.setImageBitmap(AppUtils
							.decodeBitmap(icoPath));
				}
				// 否则根据标志显示默认头像
			} else if (com.wellarel.convert.AppUtils.isTrueString(data[3])) {
				// isTrueString on the stored friend flag decides whether the default photo is
				// shown.
				owner.headView.setImageDrawable(AppUtils
						.getDrawableById(R.drawable.default_user_photo_enable_big));
			}

			// 判断是否有签名信息
			if (!"".equals(data[2])) {
				// 判断view_Linear是否显示
				if (owner.signLinear.getVisibility() == 8) {
					// 显示签名内容视图
					owner.signLinear.setVisibility(View.VISIBLE);
				}
				// 判断summary是否大于50字
				owner.signView
						.setText(data[2].length() > 50 ? new StringBuilder(
								String.valueOf(data[2].substring(0, 50)))
								.append("...").toString() : data[2]);
			} else {
				// 影藏签名内容视图
				owner.signLinear.setVisibility(View.GONE);
			}
		}
	}
}
