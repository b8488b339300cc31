/*
 * Performs and then reports the save for AccountEditView. In the work phase a new ServerApi is
 * bound to owner.saveResultListener, which is this class's instance on the owner, so the outcome
 * comes back here. owner.model picks the request. In the delivery phase an error entry shows its
 * message. A success entry shows it too, then records the bound MSN account for model 1 or closes
 * the view for model 2.
 */
package com.wellarel.views.system;

import com.wellarel.config.ConfigEntry;
import com.wellarel.config.ServerApi;
import com.wellarel.convert.ActionType;
import com.wellarel.convert.BlogPlatform;
import com.wellarel.convert.InviteType;
import com.wellarel.convert.OperationState;
import com.wellarel.store.MessageRecord;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

/**
 * 保存数据
 * 
 */
final class AccountEditSaveListener implements ResultListener {
	/**
	 * AccountEditView.this
	 */
	private AccountEditView owner;

	/**
	 * 构造函数
	 * 
	 * @param accountEditView
	 *            AccountEditView.this
	 */
	AccountEditSaveListener(AccountEditView accountEditView) {
		// 接收AccountEditView.this
		owner = accountEditView;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.wellarel.loader.ResultListener#onResult(com.wellarel.loader.LoadResult)
	 */
	@Override
	public final void onResult(LoadResult result) {
		// The work phase runs only for a result not marked fromCache. No request is sent unless
		// checkLoginState passes.
		if (result != null && !result.fromCache) {
			// 新建服务实现类
			ServerApi accountInfo = new ServerApi();
			// 绑定任务列队，用来实现中途取消
			accountInfo.bindTaskQueue(owner.saveResultListener, result
					.getLoader());
			if (accountInfo.checkLoginState()) {
				switch (owner.model) {
				case 1:
					if (owner.operation == ActionType.Delete) {
						accountInfo.deleteUserBundle(String
								.valueOf(owner.accountId), false);
					} else {
						// A fresh MessageRecord goes to fetchSignBundle and is read again on
						// success. accountId stays 0 for Add and is the stored id only for Edit.
						owner.account = null;
						owner.account = new MessageRecord();
						long accountId = 0L;
						// 如果是更改帐号信息，则接口中需要传入账号的id值
						if (owner.operation == ActionType.Edit) {
							accountId = owner.accountId;
						}
						// 绑定MSN账号
						accountInfo
								.fetchSignBundle(
										String
												.valueOf(BlogPlatform.msn_sign
														.getId()),
										owner.name, owner.account, accountId);
					}
					break;
				case 2:
					accountInfo.inviteFriends(owner.name, owner.password,
							InviteType.msn_invite);
					break;
				default:
					break;
				}
			}
		} else if (result != null) { // 处理返回
			// A null entry, or a kind other than error or success, changes nothing on the view.
			ConfigEntry entry = (ConfigEntry) result.getExtra();
			if (entry != null) {
				// 判断状态
				if (entry.kind == OperationState.error) {
					owner.getContainer().getTitleBar().toggleProgress(false);
					owner.showError(entry.name);
				} else if (entry.kind == OperationState.success) {
					owner.showInfo(entry.name);
					owner.getContainer().getTitleBar().toggleProgress(false);
					// 如果不是删除后的操作，则制定下一步的事情
					switch (owner.model) { // 判断当前执行的是哪个业务逻辑
					case 1:
						if (owner.operation == ActionType.Add
								|| owner.operation == ActionType.Edit) {
							// 显示与当前MSN账号绑定帐号的提示内容
							owner.showBindTip("MSN", owner.account.objectName);
							// Keeping the returned rowId and clearing isNew makes the next
							// saveAccount treat the account as existing, so it chooses Edit or
							// Delete.
							owner.accountId = owner.account.rowId;
							owner.isNew = false;
						}

						break;
					case 2:
						// 返回上一个视图
						owner.getContainer().close(false);
						break;
					}
				}
			}
		}
	}
}
