/*
 * Handles clicks on chat list items that the loader delivers. A long press (tag true) opens the
 * host's delete menu for the item index. A tap on a picture message launches Container_Activity to
 * show that image. The item index comes in the result's extra and is looked up in the host's
 * messageList. Taps on other message types, or on an index with no item, do nothing.
 */
package com.wellarel.views.pendant;

import android.content.Intent;

import com.wellarel.activity.Container_Activity;
import com.wellarel.convert.AppUtils;
import com.wellarel.convert.FileCategory;
import com.wellarel.convert.StoragePaths;
import com.wellarel.list.model.MediaMessage;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.MessageType;
import com.wellarel.views.EventTag;
import com.wellarel.views.ViewFactory;

final class CasualItemClickListener implements ResultListener {
    private view_pendant_casual host;
    
    CasualItemClickListener(view_pendant_casual pendant_casual)
    {
        this.host = pendant_casual;
    }

    @Override
    public final void onResult(LoadResult result) {
        // The tag tells a long press on the picture (true, the delete menu) apart from a tap; both
        // cast unchecked, so a wrong type throws.
        if (((Boolean) result.getTag()).booleanValue()) {
            this.host.showDeleteMenu(((Integer) result.getExtra()).intValue());
        }
        else {
            MediaMessage message = this.host.messageList.getItem(((Integer) result.getExtra()).intValue());
            // A null item leaves the tap with no effect.
            if (message != null) {
                // The raw type is turned into a string and parsed to an int code. The same int is
                // later passed as did_type, so the viewer gets the number rather than the enum.
                int type = AppUtils.parseIntOrMinusOne(AppUtils.toStringOrNull(message.type));

                MessageType msgType = MessageType.fromCode(type);
                if (MessageType.pic == msgType) {
                    Intent intent = new Intent();
                    String url = AppUtils.toStringOrNull(message.extra);

                    // The viewer gets the Customize storage directory and type 0 whichever urltype
                    // branch follows.
                    intent.putExtra("save", StoragePaths.getDirectory(FileCategory.Customize));
                    intent.putExtra("type", 0);
                    // Without the big picture on the phone, the image is fetched by message ids
                    // (urltype 2); otherwise the local file is opened (urltype 1).
                    if(url == null || "".equals(url))
                    {
                        intent.putExtra("did", message.messageId);
                        intent.putExtra("fid", message.uid);
                        intent.putExtra("did_type", type);
                        intent.putExtra("urltype", 2);
                    }
                    else
                    {
                        intent.putExtra("url", url);
                        intent.putExtra("urltype", 1);
                    }
                    // The application context is the class target, while the view's own context
                    // starts the intent. EventChildTag carries the system_image_opera tag as text.
                    intent.setClass(this.host.getAppContext(), Container_Activity.class);
                    intent.putExtra("EventChildTag", EventTag.system_image_opera.toString());
                    ViewFactory.startActivityIntent(intent, this.host.getContext());
                }
            }
        }
    }
}
