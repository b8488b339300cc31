/*
 * Turns a tap on an image view into a LoadResult carrying the view's Integer tag and false, sent
 * to the InteractionAdapter's click listener when one is set.
 */
package com.wellarel.list;

import android.view.View;

import com.wellarel.loader.LoadResult;

final class ImageClickListener
    implements android.view.View.OnClickListener
{

    ImageClickListener(InteractionAdapter adap)
    {
        adapter = adap;
    }

    public final void onClick(View v)
    {
        if(adapter.clickListener != null)
            adapter.clickListener.onResult(new LoadResult(null, (Integer)v.getTag(), Boolean.valueOf(false), (byte)0));
    }

    private InteractionAdapter adapter;
}
