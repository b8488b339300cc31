package com.wellarel.views.system;

import com.wellarel.convert.AppUtils;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

/**
 * Calls refreshData on the owner only when the extra is the value 2, given as a number or as text.
 */
final class ResultDispatchListener implements ResultListener{

	private AccountEditView owner;
	
	ResultDispatchListener(AccountEditView target){
		owner = target;
	}
	
	@Override
	public final void onResult(LoadResult result) {
		
		// A null extra is ignored; extras that do not parse give -1 and do nothing.
		if (result.getExtra() == null)
		{
			return;
		}

		switch(AppUtils.parseIntOrMinusOne(AppUtils.toStringOrNull(result.getExtra())))
		{
			case 2:
				owner.refreshData();
				break;
		}
	}
}
