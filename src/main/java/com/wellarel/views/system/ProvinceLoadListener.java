/*
 * Loads the province list for a SystemEditView in two passes through the loader. On a result that
 * is not from cache, it reads the root regions and wraps each one as a NamedValue of name and
 * rowId. It stores that list as a new LoadResult and sends it. On a cached result, it installs the
 * list into provinceList and chooses which province to select.
 */
package com.wellarel.views.system;

import com.wellarel.list.model.NamedValue;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.Region;

import java.util.ArrayList;
import java.util.List;

final class ProvinceLoadListener implements ResultListener {

	private SystemEditView owner;
	
	ProvinceLoadListener(SystemEditView target){
		owner = target;
	}
	
	@Override
	public final void onResult(LoadResult result) {
		// A null result is ignored.
		if (result != null && !result.fromCache)
		{
            Region region = new Region();
			
			List<Region> regionRoots = region.findRoots();
			
			List<Object> regionList = new ArrayList<Object>();
			for (Region root : regionRoots)
			{
				regionList.add(new NamedValue(root.name,root.rowId));
			}
			
			LoadResult loadResult = new LoadResult(null, regionList);
			
			result.getLoader().setResult(loadResult);
			
			result.getLoader().sendResult();
		}
		else if (result != null)
		{
			// If the extra is null, the province list keeps its current items, but a selection is
			// still made below.
			ArrayList<Object> rootList = (ArrayList<Object>)result.getExtra();
			
			if (rootList != null)
			{
			
				owner.provinceList.setItems(rootList);
			}
			
			
			// A cityId of -1 means no city is preset, so the first province is selected; any other
			// value makes selectProvince pick the matching one.
			if (owner.cityId != -1)
			{
				SystemEditView.selectProvince(owner);
			}
			else
			{
				owner.provinceList.selectIndex(0);
				
			}
			
		}
	}

}
