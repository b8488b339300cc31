/*
 * Handles a long press the same way a tap is handled, but sends true with the view's Integer tag,
 * so the receiver can tell long presses from taps.
 */
package com.wellarel.list;

import android.view.View;

import com.wellarel.loader.LoadResult;

final class ImageLongClickListener
    implements android.view.View.OnLongClickListener
{

    ImageLongClickListener(InteractionAdapter adap)
    {
        adapter = adap;
    }

    public final boolean onLongClick(View v)
    {
        if(adapter.clickListener != null)
            adapter.clickListener.onResult(new LoadResult(null, (Integer)v.getTag(), Boolean.valueOf(true), (byte)0));
        // Returning true consumes the long press, so Android does not also deliver a normal click
        // to the view's click listener.
        return true;
    }

    private InteractionAdapter adapter;
}
