/*
 * Runs both calls a loader makes for a web-account change on the view_system_web_account_edit
 * owner. The call whose result is not marked fromCache sends the request chosen by
 * owner.pendingAction. The later call reads a ConfigEntry and, once its kind is past load, ends
 * the title-bar progress, shows the entry's name and resets owner.state to 0.
 */
package com.wellarel.views.system;

import com.wellarel.config.ConfigEntry;
import com.wellarel.convert.ActionType;
import com.wellarel.convert.OperationState;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

/**
 * 更改帐号内容处理监听类
 * 
 */
final class AccountEditResultListener implements ResultListener {
	/**
	 * view_system_web_account_edit
	 */
	private view_system_web_account_edit owner = null;

	/**
	 * 构造函数
	 * 
	 * @param view_web_account_edit
	 */
	AccountEditResultListener(
			view_system_web_account_edit view_web_account_edit) {
		// 接收view_system_web_account_edit
		owner = view_web_account_edit;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.wellarel.loader.ResultListener#onResult(com.wellarel.loader.LoadResult)
	 */
	@Override
	public final void onResult(LoadResult result) {
		// A result not marked fromCache is the work phase, and a marked result carries the
		// outcome. A null result is ignored.
		if (result != null && !result.fromCache) {
			// 绑定任务列队，用来实现中途取消
			owner.accountInfo.bindTaskQueue(owner.loadListener, result
					.getLoader());

			if (owner.accountInfo.checkLoginState()) {
				// Delete and Edit both use boundAccount.rowId. Edit sends the frequency times 60,
				// so 5 becomes 300. Any other action fetches a bundle for the account type.
				if (ActionType.Delete == owner.pendingAction) {
					// 调用删除账号接口
					owner.accountInfo.deleteUserBundle(String
							.valueOf(owner.boundAccount.rowId), false);
				} else if (ActionType.Edit == owner.pendingAction) {
					// 调用修改账号接口
					owner.accountInfo.bindBlogAccount(owner.accountType.getId(), owner.nameInput
							.getText().toString(), "", owner.frequency * 60,
							"update", String.valueOf(owner.boundAccount.rowId));
				} else {
					// 绑定微博账号
					owner.accountInfo.fetchWebBundle(owner.accountType.getId());
				}
			}
		} else if (result != null) {
			// 设置entry对象
			ConfigEntry entry = (ConfigEntry) result.getExtra();
			// 判断状态
			if (entry.kind != OperationState.load) {
				// Any kind other than load ends the request. After a delete it also drops
				// boundAccount.
				if (ActionType.Delete == owner.pendingAction) {
					owner.boundAccount = null;
				}
				// 设置加载状态
				owner.getContainer().getTitleBar().toggleProgress(false);
				// 显示entry中的数据
				owner.showInfo(entry.name);
				// 重置状态
				owner.state = 0;
			}
		}
	}
}
