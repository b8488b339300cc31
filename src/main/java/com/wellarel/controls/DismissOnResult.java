/*
 * Dismisses the given ListDialog whenever any result arrives, ignoring what the result contains.
 */
package com.wellarel.controls;

import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

/// <summary>
/// 关闭窗口事件回调过程。
/// </summary>
final class DismissOnResult implements ResultListener {
	private ListDialog dialog;
	DismissOnResult(ListDialog dialog){
		this.dialog = dialog;
	}
	// 结果回调时候调用当前函数
	@Override
	public final void onResult(LoadResult res){
		// 直接隐藏本窗口。
		this.dialog.dismiss();
	}
}
