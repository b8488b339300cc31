package com.wellarel.views.system;

import com.wellarel.convert.AppUtils;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

/**
 * 保存事件处理监听类
 * 
 * Calls saveAccount on the owner only when the extra is the value 2 (the title bar's right
 * button), given as a number or as text.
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
		// A null extra is ignored; extras that do not parse give -1 and do nothing.
		if (result.getExtra() == null)
		{
			return;
		}

		// Numbers and text are both compared through their string form, so 2 and "2" both match.
		switch(AppUtils.parseIntOrMinusOne(AppUtils.toStringOrNull(result.getExtra())))
		{
			// Every value other than 2 is ignored, so only this case starts validation and saving.
			case 2:
				// 校验并保存帐号
				owner.saveAccount();
				break;
		}
	}
}
