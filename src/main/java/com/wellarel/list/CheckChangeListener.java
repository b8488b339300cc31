/*
 * Mirrors a compound button's checked state into the ItemAdapter item whose position is the
 * button's Integer tag. If the adapter has a result listener, it then reports that item, the tag
 * and the new checked state.
 */
package com.wellarel.list;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.wellarel.loader.LoadResult;

final class CheckChangeListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    CheckChangeListener(ItemAdapter adapter)
    {
        this.adapter = adapter;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        adapter.getItem(((Integer)buttonView.getTag()).intValue()).checked = isChecked;
        if(adapter.resultListener != null)
            adapter.resultListener.onResult(new LoadResult(adapter.getItem(((Integer)buttonView.getTag()).intValue()), buttonView.getTag(), Boolean.valueOf(((CheckBox)buttonView).isChecked()), (byte)0));
    }

    private ItemAdapter adapter;
}
