/*
 * Binds MediaMessage items as chat-style rows, where the pinned flag picks a right-hand or
 * left-hand layout. Text messages show their subject, optionally as HTML with inline images. Image
 * messages show a picture whose taps and long presses are reported through clickListener. Every
 * row also shows a relative time from the address field, plus either the preview text or a status
 * string. Like ImageTitleAdapter, it tells an edge listener when the first or last row is bound.
 */
package com.wellarel.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellarel.R;
import com.wellarel.controls.LabelView;
import com.wellarel.theme.TextColors;
import com.wellarel.list.model.MediaMessage;
import com.wellarel.list.model.MediaType;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.AppUtils;
import com.wellarel.util.FaceHelper;
import com.wellarel.views.LayoutScale;

import java.util.List;

public final class InteractionAdapter extends BaseAdapter
{

    public InteractionAdapter(Context context)
    {
        clickListener = null;
        imageGetter = null;
        choiceMode = 0;
        showImages = true;
        edgeReached = Boolean.valueOf(false);
        edgeListener = null;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // HTML rendering is off until setImageGetterEnabled(true) is called.
        setImageGetterEnabled(Boolean.valueOf(false));
    }

    /**
     * There is no range check, so items.get throws for positions outside the list. Null is
     * returned only when items is unset or the element itself is null.
     */
    private MediaMessage findItem(int position)
    {
        MediaMessage result = null;
        if(items != null)
        {
            MediaMessage item = (MediaMessage)items.get(position);
            if(item != null)
                result = item;
        }
        return result;
    }

    public final void setClickListener(ResultListener listener)
    {
        clickListener = null;
        clickListener = listener;
    }

    /**
     * With true, subjects go through Html.fromHtml, and img tags are resolved by the getter from
     * FaceHelper.
     */
    public final void setImageGetterEnabled(Boolean enabled)
    {
        if(enabled.booleanValue())
            imageGetter = FaceHelper.getImageGetter();
        else
            imageGetter = null;
    }

    /**
     * Kept by reference and read live by getCount and getView.
     */
    public final void setItems(List items)
    {
        this.items = items;
    }

    public final void setEdgeListener(ResultListener listener)
    {
        edgeListener = listener;
    }

    public final int getCount()
    {
        int result = 0;
        if(items != null)
            result = items.size();
        return result;
    }

    public final Object getItem(int position)
    {
        return findItem(position);
    }

    public final long getItemId(int position)
    {
        return (long)position;
    }

    /**
     * convertView is never reused; each call inflates the layout chosen by the item's pinned flag.
     */
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        MediaMessage entry = findItem(position);
        // A missing item returns convertView, which may be null.
        if(entry == null)
            return convertView;
        int resId = entry.pinned ? R.layout.control_interaction_list_right : R.layout.control_interaction_list_left;
        View parentView = inflater.inflate(resId, parent, false);
        TextView tv = (TextView)parentView.findViewById(R.id.control_interaction_item_info);
        ImageView iv = (ImageView)parentView.findViewById(R.id.control_interaction_item_see_scaimage);
        if(entry.mediaType == MediaType.Text)
        {
            if(imageGetter != null)
                tv.setText(Html.fromHtml(entry.subject, imageGetter, null));
            else
                tv.setText(entry.subject);
            tv.setTextColor(TextColors.headerColor);
            tv.setVisibility(View.VISIBLE);
            iv.setVisibility(View.GONE);
        } else
        {
            // The tag holds the position that ImageClickListener and ImageLongClickListener send
            // to clickListener.
            iv.setTag(Integer.valueOf(position));
            // Only Image rows set a picture; other non-text types keep whatever the layout's image
            // view shows.
            switch(entry.mediaType)
            {
            case Image: 
                // A null extra shows the loading placeholder, and so do an unknown type and a path
                // with no existing file.
                if(entry.extra == null)
                    iv.setImageResource(R.drawable.image_load);
                else
                if(entry.extra.getClass() == Integer.class)
                    iv.setImageResource(((Integer)entry.extra).intValue());
                else
                if(entry.extra instanceof android.graphics.drawable.Drawable)
                    iv.setImageDrawable((Drawable)entry.extra);
                else
                if(entry.extra.getClass() == Bitmap.class)
                    iv.setImageBitmap((Bitmap)entry.extra);
                else
                if(entry.extra.getClass() == String.class)
                {
                    java.io.File extStrImg = com.wellarel.convert.AppUtils.getExistingFile((String)entry.extra);
                    if(extStrImg != null)
                    {
                        // decodeFile returns null if the file cannot be decoded, which leaves the
                        // image view empty.
                        Bitmap decoded = BitmapFactory.decodeFile((String)entry.extra);
                        iv.setImageBitmap(decoded);
                    } else
                    {
                        iv.setImageResource(R.drawable.image_load);
                    }
                } else
                {
                    iv.setImageResource(R.drawable.image_load);
                }
                break;

            default:
                break;
            }
            // Listeners are attached only if clickListener is set at bind time. They read it again
            // at touch time, so replacing it later redirects the events.
            if(clickListener != null)
            {
                iv.setOnClickListener(new ImageClickListener(this));
                iv.setOnLongClickListener(new ImageLongClickListener(this));
            }
            tv.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
        }
        LabelView leftText = (LabelView)parentView.findViewById(R.id.control_interaction_item_left_text);
        TextView rightText = (TextView)parentView.findViewById(R.id.control_interaction_item_right_text);
        // The address field is passed to getRelativeTime to produce the time label.
        rightText.setText(com.wellarel.convert.AppUtils.getRelativeTime(entry.address));
        // Unpinned rows show the preview left-aligned; pinned rows show a status string
        // right-aligned.
        if(!entry.pinned)
        {
            leftText.setLabelText(entry.preview);
            leftText.setLabelAlign(android.graphics.Paint.Align.LEFT);
        } else
        {
            // Status labels are set only for pinned rows with a nonzero status; 1 to 3 pick a
            // status string and any other value clears the label.
            if(entry.status != null && !entry.status.toString().equals("0"))
            {
                switch(com.wellarel.convert.AppUtils.parseIntOrMinusOne(String.valueOf(entry.status)))
                {
                case 3:
                    leftText.setLabelText(AppUtils.getStringById(R.string.view_pendant_message_status_3));
                    break;

                case 2:
                    leftText.setLabelText(AppUtils.getStringById(R.string.view_pendant_message_status_2));
                    break;

                case 1:
                    leftText.setLabelText(AppUtils.getStringById(R.string.view_pendant_message_status_1));
                    break;

                default:
                    leftText.setLabelText("");
                    break;
                }
            }
            // Alignment is set even when the status is null or "0"; in that case the label keeps
            // the text of the freshly inflated layout.
            leftText.setLabelAlign(android.graphics.Paint.Align.RIGHT);
        }
        leftText.setLabelColor(TextColors.subtitleColor);
        rightText.setTextColor(TextColors.subtitleColor);
        leftText.setLabelSize((float)LayoutScale.scaleInt(13));
        rightText.setTextSize(LayoutScale.scaleInt(13));
        // Notify when the first item is shown again (top) or the last item is reached
        if(edgeListener != null && position >= 0)
        {
            // Same rule as ImageTitleAdapter: the first bind of a row other than 0 sets
            // edgeReached, after which binding row 0 fires with top true, and binding the last row
            // fires with top false each time.
            boolean fire = false;
            boolean top = false;
            if(position == 0)
            {
                if(edgeReached.booleanValue())
                {
                    fire = true;
                    top = true;
                }
            } else
            {
                edgeReached = Boolean.valueOf(true);
                if(position == getCount() - 1)
                    fire = true;
            }
            if(fire)
                edgeListener.onResult(new LoadResult(this, Boolean.valueOf(top)));
        }
        return parentView;
    }

    /**
     * Package-private so ImageClickListener and ImageLongClickListener can read it at touch time.
     */
    ResultListener clickListener;
    private Html.ImageGetter imageGetter;
    private LayoutInflater inflater;
    private List items;
    public int choiceMode;
    public boolean showImages;
    private Boolean edgeReached;
    private ResultListener edgeListener;
}
