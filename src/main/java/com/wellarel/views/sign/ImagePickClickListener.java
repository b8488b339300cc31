/*
 * Opens the picked image in an image operation screen hosted by Container_Activity. Before that,
 * it registers a receiver for the image action, once per owner, so the opened screen can reply on
 * it. Nothing happens when no image path is set or the file does not exist.
 */
package com.wellarel.views.sign;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import java.io.File;

import com.wellarel.convert.AppUtils;
import com.wellarel.activity.Container_Activity;
import com.wellarel.util.AppContext;
import com.wellarel.views.EventTag;
import com.wellarel.views.ViewFactory;

final class ImagePickClickListener implements View.OnClickListener{
    
    private view_sign_release_sign owner;
    
    ImagePickClickListener(view_sign_release_sign owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(View view) {
        if (owner.imagePath == null || "".equals(owner.imagePath)) return;
        File file = AppUtils.getExistingFile(owner.imagePath);
        if (file == null) return;
        // The receiver is kept on the owner, so repeated clicks reuse it instead of registering
        // another one.
        if (owner.receiver == null) {
            IntentFilter filter = new IntentFilter("wellarel.view_sign_release_sign.image");
            owner.receiver = new view_sign_release_sign$view_sign_release_sign_Receiver(owner);
            owner.getContainer().registerReceiver(owner.receiver, filter, AppContext.RECEIVER_PERMISSION, null);
        }
        Intent src = new Intent();
        src.putExtra("type", 2);
        src.putExtra("url", owner.imagePath);
        src.putExtra("save", "");
        src.putExtra("urltype", 1);
        // This action string matches the receiver's filter above, so replies from the opened
        // screen reach that receiver.
        src.putExtra("action", "wellarel.view_sign_release_sign.image");
        src.putExtra("EventChildTag", EventTag.system_image_opera.toString());
        src.setClass(owner.getAppContext(), Container_Activity.class);

        ViewFactory.startActivityIntent(src, owner.getContext());
    }    
}
