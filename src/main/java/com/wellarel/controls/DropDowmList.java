/*
 * Shows a button labelled with the selected NamedValue's name, and showPopup opens a dialog
 * listing every item's name. replaceItems fills an ArrayAdapter with the names and selects the
 * first item. showPopup lazily builds the ListView and dialog, and it binds the adapter again only
 * after the list has changed, which adapterAttached tracks. selectIndex moves the selection,
 * relabels the button and reports the chosen item to the listener. Lookups return null or 0
 * instead of failing when no items are set or an index is out of range.
 */
package com.wellarel.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.wellarel.R;
import com.wellarel.list.model.NamedValue;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.AppUtils;
import com.wellarel.views.HelperBaseView;
import com.wellarel.views.LayoutScale;

import java.util.Iterator;
import java.util.List;

public class DropDowmList extends HelperBaseView {

    // Fields
    int selectedIndex = -1;

    private Object tag = null;
    List items = null;
    CustomizeDialog popup = null;

    ListView listView = null;
    ArrayAdapter adapter = null;
    /**
     * Reset to false by replaceItems, so the next showPopup binds the adapter to the list view
     * again.
     */
    boolean adapterAttached = false;
    /**
     * Called only by selectIndex; replaceItems changes the selection without notifying it.
     */
    public ResultListener listener = null;
    Button button;

    // Constructors
    public DropDowmList(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(R.layout.control_dropdownlist);

        button = (Button) getContentView().findViewById(R.id.control_dropdownlist_button);

        button.setOnClickListener(new DropDownListClickListener(this));
    }

    public DropDowmList(Context context, View parentView, int holderId) {
        super(context);

        ViewGroup holder = (ViewGroup) parentView.findViewById(holderId);
        // Any views already in the holder are dropped, so this control's content ends up as the
        // holder's only child, added with the shared scaled layout params.
        holder.removeAllViews();
        inflateLayout(R.layout.control_dropdownlist);

        button = (Button) getContentView().findViewById(R.id.control_dropdownlist_button);
        button.setFocusable(true);
        button.setOnClickListener(new DropDownClickListener(this));

        holder.addView(getContentView(), LayoutScale.layoutParams);
    }

    // Shows the item list in a dialog; the list view and dialog are created on first use.
    static void showPopup(DropDowmList list) {
        // With no items nothing is shown; a non-empty list also means replaceItems has already
        // created the adapter.
        if (list.hasItems()) {
            if (list.listView == null) {
                list.listView = new ListView(list.getAppContext());
                list.listView.setCacheColorHint(AppUtils.getColorById(R.color.full_translucent_background));
                list.listView.setOnItemClickListener(new DropDownItemClickListener(list));
            }

            if (!list.adapterAttached) {
                list.adapterAttached = true;
                list.listView.setAdapter(list.adapter);
            }

            // The dialog is created once and reused; the list view and the current title are set
            // on it on every call.
            if (list.popup == null) {
                list.popup = new CustomizeDialog(list.getAppContext());
            }

            list.popup.setCustomView(list.listView);
            list.popup.setTitle(list.title);
            list.popup.show();
        }
    }

    final boolean hasItems() {
        return this.items != null && this.items.size() > 0;
    }

    public final NamedValue getSelected() {
        // A selectedIndex of -1 falls outside getItem's range, so this returns null when nothing
        // is selected.
        return this.getItem(this.selectedIndex);
    }

    public final NamedValue getItem(int index) {
        if (this.items != null && this.items.size() > 0) {
            if (index >= 0 && index < this.items.size())
                return (NamedValue) this.items.get(index);
        }

        return null;
    }

    public final void setPopupTitle(String title) {
        this.title = title;
    }

    public final void setItems(List items) {
        this.replaceItems(items, false);
    }

    /**
     * The adapter is cleared of earlier names before the new list is taken; the caller's old list
     * is left untouched.
     */
    public final void replaceItems(List items, boolean add) {
        this.selectedIndex = -1;
        if (adapter != null) {
            adapter.clear();
        }

        // The caller's list is kept by reference, so later changes to it show up in getItem and
        // getCount but not in the names already copied into the adapter.
        this.items = items;
        // Example: a list [A, B] puts the names "A" and "B" in the adapter, selects index 0 and
        // labels the button A. A null or empty list adds no names, leaves the selection at -1 and
        // blanks the button. Every element must be a NamedValue or the cast fails.
        if (this.items != null && this.items.size() > 0) {
            if (adapter == null)
                adapter = new ArrayAdapter(getAppContext(), R.layout.control_simple_list_item);

            Iterator iter = this.items.iterator();
            while (iter.hasNext()) {
                NamedValue item = (NamedValue) iter.next();
                adapter.add(item.name);
            }

            this.selectedIndex = 0;
            button.setText(((NamedValue) this.items.get(0)).name);
        }
        else {
            button.setText("");
        }

        adapterAttached = false;
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final boolean selectIndex(int index) {
        boolean found = false;

        // An index outside 0..size-1, or an empty list, returns false and leaves the selection,
        // the label and the listener untouched.
        if (index >= 0 && this.items != null && this.items.size() > 0 && index < items.size()) {
            this.selectedIndex = index;
            button.setText(((NamedValue) items.get(selectedIndex)).name);
            NamedValue spinnerItem = (NamedValue) items.get(selectedIndex);

            found = true;
            if (this.listener != null) {
                Object result = spinnerItem;
                // The listener receives the selected NamedValue together with its index.
                LoadResult e = new LoadResult(result, index);
                this.listener.onResult(e);
            }
        }

        return found;
    }

    public final int getCount() {
        return (this.items != null && this.items.size() > 0) ? this.items.size() : 0;
    }
}
