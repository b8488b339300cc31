/*
 * List view of MediaMessage items backed by an InteractionAdapter that createAdapter builds from
 * the stored image, choice, click and item settings. Items that leave the list through removeItem,
 * a different list in setItems, or reload are recycled first. A non-selectable text footer can be
 * shown or hidden. Default item listeners are installed in the constructor, while the public
 * listener setters only record pending ones. A change in scroll offset hands the edge listener to
 * the adapter.
 */
package com.wellarel.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellarel.R;
import com.wellarel.list.InteractionAdapter;
import com.wellarel.list.model.MediaMessage;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.AppUtils;
import com.wellarel.views.LayoutScale;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InteractionList extends ListView {

	// Fields
	private InteractionAdapter adapter;
	private List items = null;
	
	AdapterView.OnItemClickListener pendingClickListener = null;
	AdapterView.OnItemLongClickListener pendingLongClickListener = null;
	AdapterView.OnItemSelectedListener pendingSelectedListener = null;
	
	private ResultListener clickListener = null;
	private boolean imageGetterEnabled = false;
	/**
	 * Only stored; createAdapter hands it to the adapter.
	 */
	private int choiceMode = 0;
	
	private Context context = null;
	public boolean enableSelection = false;
	public boolean showImages = true;
	
	private TextView footerView = null;
	private String footerText = null;
	int position = -1;
	
	private ResultListener edgeListener = null;
	private Boolean edgeReached = false;
	
	private int lastScrollOffset = 0;
	
	private AdapterView.OnItemClickListener defaultClickListener = 
		new InteractionClickListener(this);
	
	private AdapterView.OnItemLongClickListener defaultLongClickListener = 
		new InteractionLongClickListener(this);
	
	private AdapterView.OnItemSelectedListener defaultSelectedListener = 
		new InteractionSelectedListener(this);
	
	public InteractionList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.setCacheColorHint(AppUtils.getColorById(R.color.full_translucent_background));
		
		setListener(defaultLongClickListener, true);
		setListener(defaultClickListener, true);
		setListener(defaultSelectedListener, true);
		
		setDividerHeight(1);
		setDivider(AppUtils.getDrawableById(R.drawable.line));
		setFastScrollEnabled(true);
		
		// The footer is a text view sized from 60 by 40 through LayoutScale and added as not
		// selectable, so it cannot be selected or clicked as an item.
		if (footerView == null) {
			footerView = new TextView(this.context);
			footerView.setHeight(LayoutScale.scaleInt(40));
			footerView.setWidth(LayoutScale.scaleInt(60));
			footerView.setSingleLine(false);
			footerView.setFocusable(false);
			footerView.setTextColor(AppUtils.getColorById(R.color.black));
			footerView.setGravity(Gravity.CENTER);
			footerView.setFocusableInTouchMode(false);
			
			addFooterView(footerView, null, false);
		}
	}	
	
	private void setListener(AdapterView.OnItemClickListener listener, boolean setDirectly) {
		if (!setDirectly) {
			this.pendingClickListener = listener;
		}
		else {
			super.setOnItemClickListener(listener);
		}		
	}
	
	private void setListener(AdapterView.OnItemLongClickListener listener, boolean setDirectly) {
		if (!setDirectly) {
			this.pendingLongClickListener = listener;
		}
		else {
			super.setOnItemLongClickListener(listener);
		}		
	}	
	
	private void setListener(AdapterView.OnItemSelectedListener listener, boolean setDirectly) {
		if (!setDirectly) {
			this.pendingSelectedListener = listener;
		}
		else {
			super.setOnItemSelectedListener(listener);
		}		
	}	
	
	private boolean isValid(int position) {
		return items != null && position >= 0 && position < items.size();
	}
	
	/**
	 * Recycles every item and empties the list in place; the list object itself stays in use, and
	 * a null list is left as it is.
	 */
	private void clearItems() {
		if (this.items != null) {
			Iterator iter = this.items.iterator();
			while (iter.hasNext()) {
				MediaMessage item = (MediaMessage) iter.next();
				item.recycle();
			}
			this.items.clear();
		}
	}

	public final int getPosition() {
		return this.position;
	}
	
	public final MediaMessage getItem(int position) {
		if (isValid(position)) {
			return (MediaMessage) items.get(position);
		}
		
		return null;
	}
	
	public final void addItem(MediaMessage item, int position, boolean selectIt) {
		if (items == null) {
			items = new ArrayList();
			if (adapter != null) {
				adapter.setItems(items);
			}
		}

		// An in-range position inserts before that index and any other position appends; only
		// selectIt triggers a redraw.
		if (position >= 0 && position < items.size()) {
			items.add(position, item);
		}
		else {
			items.add(item);
		}		
		if (selectIt)
			notifyChanged();
	}	
	
	public final void setClickListener(ResultListener clickListener) {
		this.clickListener = clickListener;
		if (adapter != null) {
			adapter.setClickListener(this.clickListener);
		}	
	}
	
	public final void setImageGetterEnabled(Boolean imageGetterEnabled) {
		this.imageGetterEnabled = imageGetterEnabled;
		if (adapter != null) {
			adapter.setImageGetterEnabled(this.imageGetterEnabled);
		}
	}
	
	public final void setItems(List items) {
		
		// The old list is recycled and cleared before a different list replaces it.
		if (this.items != null && this.items != items) {
			this.clearItems();
		}
		
		this.items = items;
		if (adapter != null) {
			adapter.setItems(this.items);
		}
	}
	
	public final void createAdapter() {
		// Each call builds and attaches a new adapter from the stored settings, replacing any
		// earlier one; setters called before this only store their values.
		adapter = new InteractionAdapter(context);
		adapter.showImages = showImages;
		adapter.setItems(items);
		adapter.choiceMode = choiceMode;
		adapter.setClickListener(clickListener);
		adapter.setImageGetterEnabled(imageGetterEnabled);
		this.setAdapter(adapter);		
	}
	
	public final void removeItem(int position) {
		// The item is recycled before removal, then the adapter redraws.
		if (isValid(position)) {
			MediaMessage item = (MediaMessage) this.items.get(position);
			item.recycle();
			this.items.remove(position);
			notifyChanged();
		}
	}
	
	public final void setEdgeListener(ResultListener edgeListener) {
		this.edgeListener = edgeListener;
		
		// A non-null listener is only stored and reaches the adapter on the next scroll-offset
		// change; null also clears edgeReached and removes the listener from the adapter at once.
		if (edgeListener == null) {
			this.edgeReached = false;
			if (adapter != null) {
				adapter.setEdgeListener((ResultListener) null);
			}
		}
	}
	
	public final void setFooterVisible(Boolean visible) {
		// Showing copies footerText into the footer before making it visible; hiding only changes
		// visibility.
		if (visible) {
			if (footerView != null) {
				footerView.setText(this.footerText);
				footerView.setVisibility(View.VISIBLE);
			}
		}
		else {
			try {
				if (footerView != null) {
					footerView.setVisibility(View.GONE);
				}
			}
			catch(Exception e) {
				
			}
		}
	}
	
	public final List getItems() {
		return items;
	}
	

	@Override
	protected int computeVerticalScrollOffset() {
		int i = super.computeVerticalScrollOffset();
		
		// Example: an offset of 0, or an unchanged offset, does nothing. A change from 80 to 120
		// records 120 and gives the edge listener to the adapter while edgeReached is false.
		if (i > 0 && i != lastScrollOffset) {
			lastScrollOffset = i;
				if (!edgeReached && adapter !=  null) {
					adapter.setEdgeListener(this.edgeListener);
				}
		}
		
		return i;
		
	}
	
	public final void reload() {
		// The same list object is emptied after its items are recycled, then handed back to the
		// adapter before the redraw; if no list was set, the adapter gets null.
		clearItems();
		if (adapter != null) {
			adapter.setItems(this.items);
		}			
		notifyChanged();
	}	
	public final void notifyChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}		
	}

	@Override
	public int getCount() {
		// Counts only items, not the footer.
		return (items != null && items.size() > 0) ? items.size() : 0;
	}
	
	@Override
	public void setChoiceMode(int choiceMode) {
		// Kept only for createAdapter; super is not called, so the ListView's own choice mode is
		// unchanged.
		this.choiceMode = choiceMode;
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		// The default listener stays installed; the caller's listener is only recorded as pending.
		setListener(listener, false);
	}
	
	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		setListener(listener, false);
	}	
	
	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		setListener(listener, false);
	}		
}
