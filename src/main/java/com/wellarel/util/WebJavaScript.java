/*
 * Forwards a status callback to the listener: only status "1", with a listener set, fires onResult
 * with LoadResult("1", true).
 */
package com.wellarel.util;

import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

public class WebJavaScript
{
	private ResultListener listener = null;
	
	public WebJavaScript(ResultListener onResult)
	{
		listener = onResult;
	}
	
	public void getStatus(String status)
    {
    	if(status != null && "1".equals(status) && listener != null)
    	{
    		listener.onResult(new LoadResult("1", true));
    	}
    }

}
