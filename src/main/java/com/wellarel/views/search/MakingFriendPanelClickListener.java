/*
 * Reopens the search panel for a new query and hides the button that showed it, leaving the
 * current user list as it is.
 */
package com.wellarel.views.search;

import android.view.View;

final class MakingFriendPanelClickListener implements View.OnClickListener {

	private view_search_making_friend panel;
	
	MakingFriendPanelClickListener(view_search_making_friend me){
		panel=me;
	}
	
	@Override
	public void onClick(View v) {
		//开始新的查询
		panel.searchPanel.setVisibility(View.VISIBLE);
		panel.showWhereButton.setVisibility(View.GONE);
	}

}
