/*
 * Handles a click on a drop-down list: it dismisses any popup the list already has open, then
 * opens a new one only when the list has items.
 */
package com.wellarel.controls;

import android.view.View;

final class DropDownListClickListener implements View.OnClickListener
{
    private DropDowmList list;
    
    DropDownListClickListener(DropDowmList list)
    {
        this.list = list;
    }
    
    @Override
    public final void onClick(View view)
    {
        if (list.popup != null)
        {
            list.popup.dismiss();
        }
        
        if (list.hasItems())
        {
            DropDowmList.showPopup(list);
        }
    }

}
