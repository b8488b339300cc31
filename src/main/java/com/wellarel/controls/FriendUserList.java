/*
 * List view of ContactRow entries backed by a FriendAdapter that the first refresh call creates.
 * Until then, setters only store the click listener, image, check and item settings, and refresh
 * copies them into the new adapter. After that, each setter also updates the adapter directly. The
 * constructor installs default click, long-click and selection listeners built with this list, and
 * the public setOnItem*Listener overrides only store callers' listeners instead of replacing them.
 * When the scroll offset changes, the result listener is handed to the adapter again.
 */
package com.wellarel.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wellarel.R;
import com.wellarel.list.FriendAdapter;
import com.wellarel.list.model.ContactRow;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.AppUtils;

import java.util.List;

public class FriendUserList extends ListView {

	// Fields	
	private FriendAdapter adapter;
	private List items = null;
	
	/**
	 * Hold listeners passed to the public setters; these are never installed on the view, which
	 * keeps the default listeners below.
	 */
	AdapterView.OnItemClickListener pendingClickListener = null;
	AdapterView.OnItemLongClickListener pendingLongClickListener = null;
	AdapterView.OnItemSelectedListener pendingSelectedListener = null;
	private View.OnClickListener clickListener = null;
	
	private Boolean multiSelect = true;
	private Boolean showImage = true;
	private Boolean ignoreCheck = true;
	private Context context = null;
	
	int position = -1;
	
	private ResultListener resultListener = null;
	private Boolean loadDisabled = false;
	private int scrollOffset = 0;
	
	/**
	 * Field initializers run before the constructor body, so these listeners already exist when
	 * the constructor installs them.
	 */
	private AdapterView.OnItemClickListener defaultClickListener = 
		new FriendItemClickListener(this);
	
	private AdapterView.OnItemLongClickListener defaultLongClickListener = 
		new FriendItemLongClickListener(this);
	
	private AdapterView.OnItemSelectedListener defaultSelectedListener = 
		new FriendItemSelectedListener(this);
	
	public FriendUserList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		this.setCacheColorHint(AppUtils.getColorById(R.color.full_translucent_background));
		
		setListener(defaultLongClickListener, true);
		setListener(defaultClickListener, true);
		setListener(defaultSelectedListener, true);
		
		setDividerHeight(1);
		setDivider(AppUtils.getDrawableById(R.drawable.line));
		setFastScrollEnabled(true);
	}	
	
	/**
	 * true installs the listener on the underlying ListView; false only records it in the matching
	 * pending field.
	 */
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

	public final int getPosition() {
		return this.position;
	}
	
	/**
	 * Returns null when no list has been set.
	 */
	public final ContactRow getItem(int position) {
		// Also null for a negative or too-large position.
		if (items != null && position >= 0 && position < items.size()) {
			return (ContactRow) items.get(position);
		}
		
		return null;
	}
	
	public final void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
		if (adapter != null) {
			adapter.setClickListener(this.clickListener);
		}	
	}
	
	public final void setShowImage(Boolean showImage) {
		this.showImage = showImage;
		if (adapter != null) {
			adapter.showImage = this.showImage;
		}
	}
	
	/**
	 * Only hands the list to an existing adapter and does not itself call notifyDataSetChanged, so
	 * a redraw needs refresh or notifyChanged.
	 */
	public final void setItems(List items) {
		this.items = items;
		if (adapter != null) {
			adapter.setItems(this.items);
		}
	}
	
	public final void refresh() {		
		
		// The stored settings are copied only on this first call, so later changes must reach the
		// adapter through the setters, which update it directly.
		if (adapter == null) {
			adapter = new FriendAdapter(context);
			adapter.setClickListener(clickListener);	
			adapter.setResultListener(resultListener);
			adapter.init();			
			adapter.setItems(items);
			adapter.multiSelect = multiSelect;
			adapter.showImage = showImage;
			adapter.ignoreCheck = ignoreCheck;
			adapter.setViewIds(new int [] {
				R.id.control_groupitemlist_item_imgage, 
				R.id.control_groupitemlist_item_top_text,
				R.id.control_groupitemlist_item_buttom_ico,
				R.id.control_groupitemlist_item_buttom_text,
				R.id.control_groupitemlist_item_top_time,
				R.id.control_groupitemlist_item_top_newmsg,
				R.id.control_groupitemlist_item_buttom_status,
				R.id.text_first_char_hint}
			);			
			setAdapter(adapter);
		}
		else {
			adapter.notifyDataSetChanged();
		}
	}
	
	public final void setIgnoreCheck(Boolean ignoreCheck) {
		this.ignoreCheck = ignoreCheck;
		if (adapter != null) {
			adapter.ignoreCheck = this.ignoreCheck;
		}
	}
	
	public final void notifyChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}		
	}
	
	@Override
	protected int computeVerticalScrollOffset() {
		int i = super.computeVerticalScrollOffset();
		
		// Example: an offset of 0, or the same offset as last time, does nothing. A change from 80
		// to 120 records 120 and passes the result listener to the adapter again, unless loading
		// is disabled or no adapter exists yet.
		if (i > 0 && i != scrollOffset) {
			scrollOffset = i;
				if (!loadDisabled && adapter !=  null) {
					adapter.setResultListener(this.resultListener);
				}
		}
		
		return i;
		
	}	

	@Override
	public int getCount() {
		// Counts the stored list rather than the adapter, so it is 0 while no items are set.
		return (items != null && items.size() > 0) ? items.size() : 0;
	}
	
	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		// The default listener stays installed; the caller's listener is only stored as pending.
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
