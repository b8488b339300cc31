/*
 * Builds the invite-by-phone list from the contacts held in FriendListManager and shows it. A
 * fresh result collects the rows and sends them through the loader. The other branch puts the rows
 * into the view's list and sets a two-row layout with images and multiple choice.
 */
package com.wellarel.views.search;

import android.widget.ListView;

import com.wellarel.R;
import com.wellarel.list.model.ContactKind;
import com.wellarel.list.model.MediaMessage;
import com.wellarel.list.model.ContactRow;
import com.wellarel.list.model.ThreadInfo;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.AppUtils;
import com.wellarel.util.FriendListManager;

import java.util.ArrayList;
import java.util.List;

final class InvitePhoneContactsListener implements ResultListener {

	private view_search_invite_phone invitePhoneView;
	
	InvitePhoneContactsListener(view_search_invite_phone me) {
		invitePhoneView=me;
	}

	@Override
	public void onResult(LoadResult results) {
		if(results!=null && results.fromCache==false){
			//加载联系人数据
			List<MediaMessage> data=new ArrayList<MediaMessage>();
			// Null groups or null item lists are skipped, giving an empty list rather than an
			// error.
			if(FriendListManager.groups!=null){
				for(ThreadInfo info : FriendListManager.groups){
					if(info.items!=null){
						for(ContactRow item : info.items){
							// Only items not enabled, not friends and with a non-empty
							// mobile become rows. The mobile number is kept as the address and as the number
							// the invite is sent to.
							if(item.enabled==false && item.isFriend==false){
								if(item.mobile!=null && !"".equals(item.mobile)){
									MediaMessage mm=new MediaMessage();
									// The shown name comes from chooseString over name and
									// nickname.
									mm.subject=AppUtils.chooseString(item.name, item.nickname);
									mm.address=item.mobile;
								mm.phoneNumber=item.mobile;
									data.add(mm);
								}
							}
						}
					}
				}
			}

			// The rows become the extra of a new result that the loader sends; the else branch
			// reads them back from getExtra.
			LoadResult cached = new LoadResult(null, data);
			results.getLoader().setResult(cached);
			results.getLoader().sendResult();
		}else{
			try{
				// A failed cast is caught and ignored, so the list keeps its earlier items while
				// the settings below still apply.
				List<MediaMessage> items = (ArrayList<MediaMessage>)results.getExtra();
				invitePhoneView.contactList.setItems(items);
			}catch (Exception e) {
			}
			
			invitePhoneView.contactList.showImage = true;
			invitePhoneView.contactList.twoRows=false;
			invitePhoneView.contactList.setLayoutResId(R.layout.control_image_title_list_two);
			invitePhoneView.contactList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			invitePhoneView.contactList.setKind(ContactKind.Customize);
			invitePhoneView.contactList.applySettings();
		}
	}

}
