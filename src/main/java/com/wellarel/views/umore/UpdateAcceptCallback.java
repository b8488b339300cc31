package com.wellarel.views.umore;

import com.wellarel.convert.DialogResult;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.AppContext;

/**
 * Posts event 604 (download the new client in the background) only when the update dialog is
 * closed with OK; cancel does nothing.
 */
final class UpdateAcceptCallback implements ResultListener
{
	private view_umore_system_more owner;
	UpdateAcceptCallback(view_umore_system_more view)
	{
		this.owner = view;
	}
	@Override
	public final void onResult(LoadResult result)
	{
		DialogResult ret = DialogResult.parse(result.getExtra());
        if (DialogResult.ok.equals(ret))
        {
        	AppContext.app.postEvent(604, "true");
        }
	}

}
