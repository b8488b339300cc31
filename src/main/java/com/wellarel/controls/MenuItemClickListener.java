/*
 * On a menu row click, wraps the position and its ContactItem in a LoadResult and passes it to
 * that item's owner listener, then cancels the MenuDialog whether or not an item was found.
 */
package com.wellarel.controls;

import android.view.View;
import android.widget.AdapterView;

import com.wellarel.list.model.ContactItem;
import com.wellarel.loader.LoadResult;

final class MenuItemClickListener implements AdapterView.OnItemClickListener 
{
    private MenuDialog owner = null;
    
    MenuItemClickListener(MenuDialog owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void onItemClick(AdapterView view, View selectedView, 
        int position, long id) 
    {
        ContactItem item = owner.adapter.getItem(position);
        if (item != null && item.owner != null) 
        {
            item.owner.onResult(new LoadResult(position, item));
        }

        owner.cancel();
    }

}
