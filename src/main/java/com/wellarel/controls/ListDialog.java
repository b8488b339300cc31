package com.wellarel.controls;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.wellarel.R;
import com.wellarel.convert.DialogButtons;
import com.wellarel.loader.ResultListener;
import com.wellarel.list.model.NamedValue;
import com.wellarel.util.AppUtils;

import java.util.List;

/**
 * <p>
 * The 'ListDialog' class is a dialog to display a list of items.
 * </p>
 */
public final class ListDialog extends CustomizeDialog {

    ResultListener itemListener = null;
    private Object tag2 = null;
    
    List items = null;
    private ListView listView = null;
    private ArrayAdapter adapter = null;
    private boolean shown = false;

    /**
     * Creates a new dialog.
     * @param context Context
     */
    public ListDialog(Context context) {
        super(context);
    }
    
    public final void setListener(ResultListener listener) {
        itemListener = listener;
    }
    
    /**
     * Specifies the items.
     * @param items Items
     */
    public final void setItems(List items) {
        // clear previous items
        boolean haveItems = (this.items != null && this.items.size() > 0);
        // The adapter is cleared; the previous list is emptied only when a different list is passed.
        if (haveItems) {
            if (this.items != items) {
                this.items.clear();
            }
            adapter.clear();
        }

        this.items = items;

        if (this.items != null && this.items.size() > 0) {
            // The adapter is created when there are items or in the first show(), so it stays null
            // until then.
            if (adapter == null) {
                adapter = new ArrayAdapter(getDialogContext(), R.layout.control_simple_list_item);
            }

            for (Object obj : this.items) {
                NamedValue nv = (NamedValue) obj;
                adapter.add(nv.name);
            }
        }

        // Before the first show the adapter is attached in show(), so notifying is only needed
        // once the dialog is showing.
        if (shown) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void show() {
        // The list view is created once and kept for later shows.
        if (listView == null) {
            listView = new ListView(getDialogContext());
            listView.setCacheColorHint(AppUtils.getColorById(R.color.full_translucent_background));
            listView.setOnItemClickListener(new ListItemClickListener(this));
        }

        // Adapter, content view and cancel button are set up only on the first show.
        if (!shown) {
            shown = true;
            // Shown before any non-empty list: an empty adapter, for setItems to fill later.
            if (adapter == null) {
                adapter = new ArrayAdapter(getDialogContext(), R.layout.control_simple_list_item);
            }
            listView.setAdapter(adapter);
            setCustomView(listView);
            setButtons(DialogButtons.cancel, new DismissOnResult(this));
        }

        super.show();
    }
}
