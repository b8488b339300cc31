/*
 * Fills the city list of a SystemEditView once a load result arrives. It takes the value of the
 * selected province as a region code and asks Region for that code's children. Each child becomes
 * a MediaMessage item in cityChildList, and the child whose rowId equals the owner's cityId is
 * marked pinned.
 */
package com.wellarel.views.system;

import com.wellarel.convert.AppUtils;
import com.wellarel.list.model.MediaMessage;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.Region;

import java.util.ArrayList;
import java.util.List;

final class CityListLoadListener implements ResultListener {

	private SystemEditView owner;
	
	CityListLoadListener(SystemEditView target){
		owner = target;
	}
	
	@Override
	public final void onResult(LoadResult result) {
		// If no province is selected, the city list is left exactly as it was.
		if (owner.provinceList.getSelected() != null){
			
			Region region = new Region();
			
			String code = AppUtils.toStringOrDefault(owner.provinceList.getSelected().value, "-2");
			
			List<Region> regionChildren = region.findChildren(code);
			
			// When there are no children, the list is cleared and its selection reset, so cities
			// from a previously chosen province are not left on screen.
			if (regionChildren == null)
			{
				owner.cityChildList.setItems((List<Object>)null);
				owner.cityChildList.resetSelection(true);
				return;
			}
			
			List<Object> cityList = new ArrayList<Object>(regionChildren.size());
			for (Region child : regionChildren)
			{
				MediaMessage contactListItem = new MediaMessage();
				contactListItem.timestamp = child.rowId;
				
				contactListItem.subject = child.name;
				
				if (child.rowId == owner.cityId)
					contactListItem.pinned = true;
					
				cityList.add(contactListItem);
			}

			owner.cityChildList.setItems(cityList);
			owner.cityChildList.resetSelection(true);
		}
	}

}
