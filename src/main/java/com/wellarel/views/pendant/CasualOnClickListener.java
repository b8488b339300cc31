/*
 * Dispatches clicks on the chat input bar by view id: send text, toggle the face panel, take a
 * photo, pick a gallery image or send a shock. Both image paths start an activity with request
 * code 1. Before starting, each path sets its own result listener on the container, so only the
 * listener set last tells the two apart. Unknown ids are ignored.
 */
package com.wellarel.views.pendant;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.wellarel.R;
import com.wellarel.store.MessageType;
import com.wellarel.util.AppUtils;

final class CasualOnClickListener implements View.OnClickListener {
    private view_pendant_casual host;
    
    CasualOnClickListener(view_pendant_casual pendant_casual)
    {
        this.host = pendant_casual;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.im_send_btn: {
                    // Clearing waitingForLost lets CasualTextWatcher send a new focus state the
                    // next time the user types.
                    this.host.waitingForLost = false;
                    this.host.sendMessage(MessageType.message, "");
                break;
            }
            case R.id.im_insert_face: {
                if (this.host.faceList.getVisibility() == View.GONE) {
                    // Opening the face panel hides the keyboard for inputEditText. Closing the
                    // panel leaves the keyboard as it is.
                    this.host.faceList.setVisibility(View.VISIBLE);
                    AppUtils.hideKeyboard(this.host.getContainer(), this.host.inputEditText);
                }
                else {
                    this.host.faceList.setVisibility(View.GONE);
                }
                
                break;
            }
            case R.id.im_insert_pic_cam: {
                intent = new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                this.host.getContainer().setResultListener(host.cameraResultListener);
                this.host.getContainer().startActivityForResult(intent, 1);
                break;
            }
            case R.id.im_insert_pic_file: {
                intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                this.host.getContainer().setResultListener(host.galleryResultListener);
                this.host.getContainer().startActivityForResult(intent, 1);
                break;
            }
            case R.id.im_insert_vibrate: {
                this.host.sendShock();
                break;
            }
        }
    }
    
}
