/*
 * Loads one sign for the item screen and then fills its views. A non-cached result looks the sign
 * up locally and falls back to fetching it through ServerApi, keeping any failure message in
 * sourceTag. It then sends an empty result back through the loader. A cached result shows the
 * author, the body with faces, the image, the platform label and the time. It shows rate buttons
 * for another user's sign and the delete button for one's own. When no sign was found, it shows
 * the load error and disables the screen instead.
 */
package com.wellarel.views.sign;

import android.text.Html;
import android.view.View;

import com.wellarel.convert.AppUtils;
import com.wellarel.R;
import com.wellarel.config.OpResult;
import com.wellarel.config.ServerApi;
import com.wellarel.convert.BlogPlatform;
import com.wellarel.convert.ImageSize;
import com.wellarel.convert.StoragePaths;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.ContactGroup;
import com.wellarel.store.FriendRecord;
import com.wellarel.store.PostRecord;
import com.wellarel.store.Tag;
import com.wellarel.util.FaceHelper;
import com.wellarel.util.FriendListManager;

final class SignItemLoadCallback implements ResultListener {
    
    final view_sign_sign_item owner;
    
    SignItemLoadCallback(view_sign_sign_item owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onResult(final LoadResult result) {
        
        if (result != null && !result.fromCache) {
            // signInfo is reloaded from local storage on every load, so a server fetch happens
            // only when the id is not stored locally.
            owner.signInfo = PostRecord.findById(owner.signId);
            if (owner.signInfo == null) {
                ServerApi api = new ServerApi();
                owner.signInfo = api.fetchOneSign(String.valueOf(owner.signId));
                OpResult r = api.getLastResult();
                // A message is kept only when the fetch reports failure, and it is shown later in
                // place of the generic load error.
                if (r != null && !r.success) {
                    owner.sourceTag = r.message;
                }
            }
            // The display step reads only the owner's fields, so an empty result is enough to
            // trigger it.
            LoadResult lresult = new LoadResult(null, null);
            result.getLoader().setResult(lresult);
            result.getLoader().sendResult();
            return;
        } else {
            if (owner.signInfo != null) {
                
                if (owner.signInfo.userId != FriendListManager.currentUserId) {
                    view_sign_sign_item.showRateButtons(owner);
                    
                    FriendRecord rec = new FriendRecord();
                    // The author is looked up among friends. When no record is found, the name and
                    // head views are left unchanged.
                    rec = rec.queryFirst(String.valueOf(owner.signInfo.userId),
                                    false,
                                    ContactGroup.None,
                                    true);
                    if (rec != null) {

                        // This check is always false inside this branch, so the friend's remark or
                        // name is used.
                        if(owner.signInfo.userId == FriendListManager.currentUserId && 
                                    FriendListManager.currentUser != null){
                            owner.userNameView.setText(FriendListManager.currentUser.name);
                        } else {
                            owner.userNameView.setText(com.wellarel.util.AppUtils.chooseString(rec.remark, rec.displayName));
                        }
                        view_sign_sign_item.showUserHead(owner, rec.files);
                    }
                } else {
                    view_sign_sign_item.showDeleteButton(owner);
                    owner.userNameView.setText(FriendListManager.currentUser.name);
                    view_sign_sign_item.showUserHead(owner, FriendListManager.currentUser.items);
                }
                // Face codes in the body are turned into HTML, and the image getter supplies the
                // face pictures while Html parses it.
                owner.messageView.setText(Html.fromHtml(FaceHelper.toFaceHtml(owner.signInfo.body), FaceHelper.getImageGetter(), null));
                
                // show image
                if ((owner.signInfo.remoteImage != null && !"".equals(owner.signInfo.remoteImage)) || 
                        (owner.signInfo.localImage != null && !"".equals(owner.signInfo.localImage))) {
                    // Only the local image name is resolved to a path. A null path routes the
                    // display through a dialog using SignItemTextCallback, which is given this
                    // callback, instead of showing the image directly.
                    String path = StoragePaths.getSignImagePath(owner.signInfo.localImage, ImageSize.Big);
                    if (path == null) {
                        SignItemTextCallback callback = new SignItemTextCallback(this);
                        owner.showDialog(callback, callback);
                    } else {
                        view_sign_sign_item.showImage(owner, path);
                    }

                    owner.imageContainer.setVisibility(View.VISIBLE);
                    owner.imageContainer.setVisibility(View.VISIBLE);
                }   
                
                // set platform
                String plforetxt;
                // Kinds 0 and 6 both show the system sign label. Any other kind is looked up by
                // id, so kind 3 shows Tag.textById(3).
                if (owner.signInfo.kind != 0 && owner.signInfo.kind != 6) {
                    plforetxt = Tag.textById(owner.signInfo.kind);
                } else {
                    plforetxt = BlogPlatform.system_sign.getLabel();
                }
                owner.formView.setText("来自:" + plforetxt);
                
                // set publish time
                owner.dateView.setText("发布时间:" + AppUtils.getRelativeTime(owner.signInfo.createTime));
                // getTitle and setLoading(false) run on both the success and the error path, so
                // the screen leaves its loading state either way.
                owner.getTitle();
                owner.setLoading(false);
                
            } else {
                // load error
                owner.setLoading(false);
                owner.getTitle();
                if(owner.sourceTag != null && !"".equals(owner.sourceTag)){
                    owner.showError(owner.sourceTag);
                } else {
                    owner.showErrorRes(R.string.view_sign_sign_item_load_error);
                }
                // Setting enabled to false marks the screen as unusable after a failed load.
                owner.enabled = false;
            }
        }
    }
}
