package com.wellarel.list;

import android.widget.CompoundButton;
import android.widget.RadioButton;

/**
 * 图文列表行内单选钮/复选框的状态监听：把勾选写入选中列表和该行的pinned标志。
 * 单选时先取消上一个选中的单选钮。
 */
final class PersonEntry
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    PersonEntry(ImageTitleAdapter adapter)
    {
        this.adapter = adapter;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // 重新绑定行或取消上一个单选钮引起的变化不算用户操作
        if(adapter.suppressListener || adapter.ignoreCheck)
            return;
        // The button's tag must be an Integer row position.
        int position = ((Integer)buttonView.getTag()).intValue();
        // choiceMode 1 is single choice; unchecking never touches the previous radio.
        if(adapter.choiceMode == 1 && isChecked)
        {
            if(adapter.selectedRadio != null && adapter.selectedRadio != buttonView)
            {
                // ignoreCheck makes the nested callback for the old radio return early.
                adapter.ignoreCheck = true;
                adapter.selectedRadio.setChecked(false);
                adapter.ignoreCheck = false;
            }
            adapter.setItemChecked(adapter.selectedPosition, false);
            adapter.selectedRadio = (RadioButton)buttonView;
            adapter.selectedPosition = position;
        }
        adapter.updateSelection(position, isChecked, true);
    }

    private ImageTitleAdapter adapter;
}
