/*
 * Grid view of face entries. The first updateFaces call turns FaceHelper's face map into a list of
 * IntPair items, wraps it in a FaceAdapter and attaches it; later calls only ask that adapter to
 * redraw. getItem and getCount read the same list, so both report nothing until updateFaces has
 * run.
 */
package com.wellarel.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.wellarel.R;
import com.wellarel.list.model.IntPair;
import com.wellarel.util.AppUtils;
import com.wellarel.util.FaceHelper;

import java.util.List;

public class FaceListView extends GridView {
	
	private FaceAdapter adapter = null;
	private List items = null;
	private Context context = null;
	
	private boolean loaded = false;
	private boolean enabled = true;
	
	int layoutResId = -1;
	private int lastPosition = -1;
	
	public FaceListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		this.setCacheColorHint(AppUtils.getColorById(R.color.full_translucent_background));
	}	

	// Selects the layout used for grid items.
	static void applyGridItemLayout(FaceListView view) {
		view.layoutResId = R.layout.control_gridview_item;
	}

	public final IntPair getItem(int position) {
		if (items != null) {
			if (position >= 0 && position < items.size()) {
				return (IntPair) items.get(position);
			}
		}
		
		return null;
	}
	
	public final void updateFaces() {
		
		if (adapter == null) {
			
			items = FaceHelper.toFaceList(FaceHelper.getFaceMap());
			
			adapter = new FaceAdapter(this, context);
			adapter.setItems(items);
			
			setAdapter(adapter);
		}
		else {
			// The list is not rebuilt here, so the redraw shows the items built on the first call.
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		// Zero before updateFaces has built the list.
		return (items != null && items.size() > 0) ? items.size() : 0;
	}
}
