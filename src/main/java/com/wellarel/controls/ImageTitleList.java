/*
 * List view of MediaMessage items with a footer that holds a button and a progress area, backed by
 * an ImageTitleAdapter that applySettings creates and configures. Layout, image, kind and choice
 * settings are only stored until applySettings pushes them. Item changes, selection and
 * edge-listener removal go straight to an existing adapter. Items that are removed or replaced by
 * another list are recycled. Default item listeners are installed in the constructor, while the
 * public listener setters only record pending ones. setFooterState switches the footer between
 * hidden, button and progress.
 */
package com.wellarel.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.wellarel.R;
import com.wellarel.list.ImageTitleAdapter;
import com.wellarel.list.model.ContactKind;
import com.wellarel.list.model.MediaMessage;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.AppUtils;
import android.graphics.Point;
import com.wellarel.views.LayoutScale;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImageTitleList extends ListView {

	// Fields	
	private ImageTitleAdapter adapter;
	private List items = null;
	
	AdapterView.OnItemClickListener pendingClickListener = null;
	AdapterView.OnItemLongClickListener pendingLongClickListener = null;
	AdapterView.OnItemSelectedListener pendingSelectedListener = null;
	
	private View.OnClickListener imageClickListener = null;
	/**
	 * Scaled in the constructor by LayoutScale, so the 40 by 40 base becomes the device-sized
	 * image size passed to the adapter.
	 */
	private Point imageSize = new Point(40, 40);
	
	private ContactKind kind = ContactKind.friend;
	private int choiceMode = 0;
	private ViewGroup.LayoutParams defaultLayoutParams = null;
	
	private Context context = null;
	public boolean twoRows = false;
	public boolean showImage = true;
	
	private int layoutResId = -1;
	
	ResultListener resultListener = null;
	private LinearLayout footerProgress= null;
	private Button footerButton = null;
	/**
	 * 0 hides the footer, 3 shows the progress area and any other value shows the button; see
	 * setFooterState.
	 */
	int footerState = 0;
	private View.OnClickListener footerClickListener = null;
	int selectedPosition = -1;

	private ResultListener edgeListener = null;
	private Boolean edgeReached = false;
	
	private int lastScrollOffset = 0;
	
	private AdapterView.OnItemClickListener defaultClickListener = 
		new ImageTitleItemClickListener(this);
	
	private AdapterView.OnItemLongClickListener defaultLongClickListener = 
		new ImageTitleItemLongClickListener(this);
	
	private AdapterView.OnItemSelectedListener defaultSelectedListener = 
		new ImageTitleItemSelectedListener(this);
	
	public ImageTitleList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		this.setCacheColorHint(AppUtils.getColorById(R.color.full_translucent_background));
		
		setListener(defaultLongClickListener, true);
		setListener(defaultClickListener, true);
		setListener(defaultSelectedListener, true);
		
		setDividerHeight(1);
		setDivider(AppUtils.getDrawableById(R.drawable.line));
		imageSize.x = LayoutScale.scaleInt(imageSize.x);
		imageSize.y = LayoutScale.scaleInt(imageSize.y);
		setFastScrollEnabled(true);
		
		if (footerButton == null) {
			
			// Lets focusable content inside list rows, such as the footer button, take focus.
			setItemsCanFocus(true);
			
			LayoutInflater inflater = 
				(LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			LinearLayout holder = (LinearLayout) inflater.inflate(R.layout.view_list_footer, null, false);
			footerProgress = 
				(LinearLayout) holder.findViewById(R.id.view_list_footer_progress);

			footerButton = (Button) holder.findViewById(R.id.view_list_footer_body);
			footerButton.setFocusable(true);
			// Added as a selectable footer; both parts stay hidden until setFooterState shows one.
			addFooterView(holder, null, true);

			footerProgress.setVisibility(View.GONE);
			footerButton.setVisibility(View.GONE);
		}
	}	
	
	private void setItemSelection(int position, boolean isSelected) {
		if (adapter != null) {
			adapter.setItemSelection(position, isSelected);
		}
	}
	
	private void bindClick(View view) {
		// One listener is created lazily and shared by both footer parts.
		if (footerClickListener == null) {
			footerClickListener = new ImageTitleFooterClickListener(this);
		}
		
		view.setOnClickListener(footerClickListener);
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
	
	/**
	 * Returns false when no list has been set.
	 */
	private boolean isValid(int position) {
		return items != null && position >= 0 && position < items.size();
	}
	
	public final int getFooterState() {
		return footerState;
	}
	
	public final void setFooterText(int resId) {
		String text = AppUtils.getStringById(resId);
		if (footerButton != null) {
			footerButton.setText(text);
		}		
	}
	
	public final void setKind(ContactKind kind) {
		this.kind = kind;
	}
	
	public final void addItem(MediaMessage item, int position, boolean selectIt) {		
		// A new list is created and handed to an existing adapter, so later adds are seen by both.
		if (items == null) {
			items = new ArrayList();
			if (adapter != null) {
				adapter.setItems(items);
			}
		}
		
		// An in-range position inserts before that index; any other position, including one equal
		// to the size, appends. This method does not call notifyDataSetChanged.
		if (position >= 0 && position < items.size()) {
			items.add(position, item);
		}
		else {
			position = -1;
			items.add(item);
		}		
		
		if (selectIt) {
			setItemSelection(position, true);
		}
	}
	
	public final void addItem(MediaMessage item, boolean selectIt) {
		// Inserts at the top; into an empty list this appends, which is the same place.
		addItem(item, 0, selectIt);
	}
	
	public final void setResultListener(ResultListener resultListener) {
		this.resultListener = resultListener;
		// Footer clicks are bound only once a non-null listener is given; passing null leaves
		// earlier bindings in place.
		if (footerButton != null && this.resultListener != null) {
			bindClick(footerButton);
			bindClick(footerProgress);
		}
	}
	
	public final void setItems(List items) {
		this.replaceItems(items);
	}
	
	public final void resetSelection(boolean mustRedraw) {
		if (adapter != null) {
			adapter.resetSelection(mustRedraw);
		}
	}
	
	public final int getSelectedPosition() {
		return this.selectedPosition;
	}
	
	public final void setFooterState(int footerState) {
		
		// Example: going from 3 to 1 hides the progress area and shows the button, going from 1 to
		// 3 shows progress and hides the button, and setting the current state again changes
		// nothing. Leaving 3 hides progress first, because the branch for other non-zero states
		// only touches the button.
		if (this.footerState != footerState) {
			if (this.footerState == 3) {
				footerProgress.setVisibility(View.GONE);
			}
			
			if (footerState == 0) {
				footerButton.setVisibility(View.GONE);
				footerProgress.setVisibility(View.GONE);
			}
			else {
				if (footerState == 3) {
					footerProgress.setVisibility(View.VISIBLE);
					footerButton.setVisibility(View.GONE);
				}
				else {
					footerButton.setVisibility(View.VISIBLE);
				}
			}
			
			this.footerState = footerState;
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
	
	public final void replaceItems(List items) {
		
		// Unless the same list is passed again, every item in the old list is recycled and the list
		// is emptied, even if the caller still holds it.
		if (this.items != null && this.items != items) {
			Iterator iter = this.items.iterator();
			while (iter.hasNext()) {
				MediaMessage image = (MediaMessage) iter.next();
				image.recycle();
			}
			this.items.clear();
		}
		
		this.items = items;
		
		if (adapter != null) {		
			
			// Without an adapter, the list is handed over later by applySettings.
			adapter.setItems(this.items);
		} 
	}

	public final void applySettings() {

		// The adapter is created and attached once; later calls reuse it but push every stored
		// setting again.
		if (adapter == null) {
			adapter = new ImageTitleAdapter(context);
			setAdapter(adapter);			
		}

		adapter.setTwoRows(twoRows);
		adapter.showImage = showImage;
		adapter.setItems(items); 
		adapter.setLayoutResId(layoutResId);
		adapter.choiceMode = choiceMode;
		adapter.setDefaultLayoutParams(defaultLayoutParams);

		adapter.setImageClickListener(imageClickListener);
		adapter.setDisplayMode(this.kind);

		adapter.setImageLayoutParams(this.imageSize);
		// The adapter may already be showing older items, so the list redraws with the new ones.
		adapter.notifyDataSetChanged();
	}

	public final void setLayoutResId(int layoutResId) {
		this.layoutResId = layoutResId;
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
	
	public final MediaMessage getItem(int position) {
		if (isValid(position)) {
			return (MediaMessage) items.get(position);
		}
		else {
			return null;
		}
	}

	@Override
	public int getCount() {
		// Counts only items; the footer view is not included.
		return (items != null && items.size() > 0) ? items.size() : 0;
	}	

	public final List getItems() {
		return items;
	}
	
	public final void clearSelection() {
		this.resetSelection(false);
	}
	
	public final void removeItem(int position) {
		// The item is recycled before it leaves the list, then its selection at that position is
		// cleared; this method does not call notifyDataSetChanged.
		if (isValid(position)) {
			MediaMessage item = (MediaMessage) this.items.get(position);
			item.recycle();
			this.items.remove(position);
			
			setItemSelection(position, false);
		}
	}	
	
	public final List getSelectedItems() {
		List positions = getSelectedPositions();

		if (positions != null) {
			// Each selected position is cast to Integer and used as an index into items, so it
			// must be in range; the result keeps the adapter's order of positions.
			List images = new ArrayList(items.size());				
			Iterator iter = positions.iterator();

			while (iter.hasNext()) {
				int position = (Integer) iter.next();					
				MediaMessage image = (MediaMessage) this.items.get(position);
				images.add(image);
			}

			if (images.size() > 0) {
				return images;
			}
		}

		return null;
	}
	
	public final List getSelectedPositions() {
		
		if (adapter != null) {
			// Returns null rather than an empty list when nothing is selected or no adapter
			// exists.
			if (adapter.getSelectedPositions().size() <= 0) {
				return null;
			}
			else {
				return adapter.getSelectedPositions();
			}
		}
		else {
			return null;
		}
	}
	
	@Override
	public void setChoiceMode(int choiceMode) {
		// Only stored for the adapter on the next applySettings; super is not called, so the
		// ListView's own choice mode is unchanged.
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
