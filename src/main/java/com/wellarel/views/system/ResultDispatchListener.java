package com.wellarel.views.system;

import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

/**
 * 保存事件处理监听类
 * 
 */
final class ResultDispatchListener implements ResultListener {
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
	ResultDispatchListener(
			AccountEditView accountEditView) {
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
		// 校验并保存帐号
		owner.saveAccount();
	}
}
