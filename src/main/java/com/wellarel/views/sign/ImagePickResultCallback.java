/*
 * Handles the result of an image picked in another activity for the release screen. It detaches
 * itself from the container, takes the thumbnail bitmap from the returned intent, saves it as the
 * big sign image and shows an 80 by 80 preview. On success the owner's imagePath and imageUrl hold
 * the saved file and its paired name, and the release upload later passes both to addSign.
 */
package com.wellarel.views.sign;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.wellarel.R;
import com.wellarel.activity.BaseActivity;
import com.wellarel.convert.ImageSize;
import com.wellarel.convert.StoragePaths;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.ChatMessage;
import com.wellarel.util.BitmapUtil;
import android.graphics.Point;

final class ImagePickResultCallback implements ResultListener{
    
    private view_sign_release_sign owner;
    
    ImagePickResultCallback(view_sign_release_sign owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onResult(final LoadResult result) {
        // clear result listener
        BaseActivity r = owner.getContainer();
        if (r == null || r.isFinishing()) {
            owner.showErrorRes(R.string.error_activity_null);
            return;
        }
        // The listener is cleared before any check, so a single result is handled only once
        // whatever the outcome.
        r.setResultListener(null);
        
        if (result == null) return;
        // The tag carries the activity result code. A cancel, or any code other than RESULT_OK,
        // stops here without a message.
        if (result.getTag() == null || ((Integer)result.getTag()).intValue() != Activity.RESULT_OK) return;

        Object payload = result.getPayload();
        if (payload == null) return;

        Bitmap bitmap = null;
        
        // The thumbnail comes from the "data" extra; missing extras leave no bitmap and show the
        // load error.
        Bundle extras = ((Intent)payload).getExtras();
        bitmap = extras == null ? null : (Bitmap) extras.get("data");
        if (bitmap == null) {
            owner.showErrorRes(R.string.error_load_image);
            return;
        }
        
        try {
            String[] paths = StoragePaths.signImageNames(ImageSize.Big);
            // signImageNames returns two names: index 1 is the local file written here, and index
            // 0 is stored as imageUrl.
            if (ChatMessage.saveBitmap(bitmap, paths[1])) {
                
                owner.imagePath = paths[1];
                owner.imageUrl  = paths[0];
                
                Bitmap b = BitmapUtil.decodeScaled(new Point(80, 80), paths[1]);
                owner.insertImage.setImageBitmap(b);
                
                owner.insertImage.setVisibility(View.VISIBLE);
                
            } else {
                owner.showErrorRes(R.string.error_load_image);
                return;
            }
        } catch(Exception e) {
            owner.showErrorRes(R.string.error_load_image);
        }
    }
}
