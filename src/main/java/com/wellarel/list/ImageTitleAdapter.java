/*
 * Binds a list of MediaMessage items into rows with an image and a title line, and with an icon
 * and address line when two rows are on. Each row also gets label groups whose count depends on
 * the ContactKind display mode. A choice column can hold a check box or radio button per row.
 * selectedPositions keeps the chosen indices, and updateSelectedPositions shifts them when items
 * are inserted or removed. setTwoRows and setDisplayMode only change the layout before the first
 * getView call, because that call fixes the layout and view ids. An optional edge listener is told
 * when the first or last row is bound.
 */
package com.wellarel.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.wellarel.R;
import com.wellarel.controls.LabelView;
import com.wellarel.theme.TextColors;
import com.wellarel.list.model.ContactKind;
import com.wellarel.list.model.MediaMessage;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.AppUtils;
import com.wellarel.util.BitmapUtil;
import android.graphics.Point;
import com.wellarel.views.LayoutScale;

import java.util.ArrayList;
import java.util.List;

public final class ImageTitleAdapter extends BaseAdapter
{

    /**
     * Defaults are full-width rows 50 pixels high, friend mode, no choice column, images shown,
     * and no remembered radio button (position -1).
     */
    public ImageTitleAdapter(Context context)
    {
        imageClickListener = null;
        defaultLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50);
        imageLayoutParams = null;
        mode = ContactKind.friend;
        selectedPositions = new ArrayList();
        choiceMode = 0;
        layoutResId = -1;
        twoRows = false;
        showImage = true;
        headerFlag = false;
        // Stays false until a row other than the first has been bound, so binding position 0 at
        // startup does not report the top edge.
        edgeReached = Boolean.valueOf(false);
        edgeListener = null;
        selectedRadio = null;
        selectedPosition = -1;
        ignoreCheck = false;
        suppressListener = false;
        // PersonEntry receives the check changes of every choice button created in getView.
        checkChangeListener = new PersonEntry(this);
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    /**
     * Records or drops one position; negative positions are ignored. In choiceMode 1 the list is
     * cleared first, so with [2, 5] selecting 3 leaves [3], while choiceMode 2 gives [2, 5, 3].
     * remove takes an Integer object, so it removes by value, not by index. When refresh is true,
     * the item's pinned flag is also set to match.
     */
    final void updateSelection(int position, boolean pinned, boolean refresh)
    {
        if(position >= 0)
        {
            if(choiceMode == 1)
                selectedPositions.clear();
            if(pinned)
            {
                if(!selectedPositions.contains(Integer.valueOf(position)))
                    selectedPositions.add(Integer.valueOf(position));
            } else
            if(selectedPositions.contains(Integer.valueOf(position)))
                selectedPositions.remove(Integer.valueOf(position));
            if(refresh)
                setItemChecked(position, pinned);
        }
    }

    /**
     * Shows the first len labels under the given layout and hides the rest; len 0 leaves the
     * layout untouched, except in Customize mode, where all labels are hidden.
     */
    private void bindLabels(View root, int id, MediaMessage item, boolean top, boolean hilite)
    {
        // Label count per row: friend shows two on the top row and one below. sign and sign_replay
        // show none on top and two below. Customize shows none when both texts of that row are
        // empty and two otherwise. Every other mode shows two.
        byte len = 0;
        if(mode != ContactKind.sign && mode != ContactKind.sign_replay)
        {
            if(mode == ContactKind.friend)
            {
                len = ((byte)(top ? 2 : 1));
            } else
            {
                len = 2;
                if(mode == ContactKind.Customize)
                    if(top)
                        if("".equals(item.title) && "".equals(item.sender))
                            len = 0;
                        else
                        if(item.title.equals("") && item.sender.equals(""))
                            len = 1;
                        else
                            len = 2;
                    else
                    if(item.preview.equals("") && item.snippet.equals(""))
                        len = 0;
                    else
                    if(item.preview.equals("") && item.snippet.equals(""))
                        len = 1;
                    else
                        len = 2;
            }
        } else
        {
            len = ((byte)(top ? 0 : 2));
        }
        if(len != 0 || mode == ContactKind.Customize)
        {
            LinearLayout layout = (LinearLayout)root.findViewById(id);
            // Every child of the layout is cast to LabelView. Children from index len on are
            // hidden, so with len 1 only the first label shows.
            for(int cnt = 0; cnt < layout.getChildCount(); cnt++)
            {
                LabelView label = (LabelView)layout.getChildAt(cnt);
                if(cnt >= len)
                {
                    label.setVisibility(View.GONE);
                } else
                {
                    label.setVisibility(View.VISIBLE);
                    // Color and size are applied only to labels whose dialog field is null; the
                    // other labels are left as they are.
                    if(label.dialog == null)
                    {
                        // Top labels use link or caption color and bottom labels use button or
                        // icon color, taking the first of each pair when the row's text view is
                        // focused.
                        label.setLabelColor(top ? (hilite ? TextColors.linkColor : TextColors.captionColor) : (hilite ? TextColors.buttonColor : TextColors.iconColor));
                        label.setLabelSize(AppUtils.getTextSizeDimension((float)LayoutScale.scaleInt(13)));
                    }
                    // Label 0 shows the title or the preview, and label 1 the sender or the
                    // snippet, depending on whether this is the top or bottom row.
                    if(cnt == 0)
                    {
                        label.setLabelText(top ? item.title : item.preview);
                    } else
                    if(cnt == 1)
                        label.setLabelText(top ? item.sender : item.snippet);
                }
            }

        }
    }

    /**
     * Returns null when items is unset or the position is outside 0..size-1; getView and
     * setItemChecked treat that as no item.
     */
    private MediaMessage findItem(int position)
    {
        MediaMessage result = null;
        if(items != null)
        {
            if(position >= 0 && position < items.size())
                result = (MediaMessage)items.get(position);
        }
        return result;
    }

    /**
     * Writes the pinned flag, which getView uses as the check state of the choice button;
     * out-of-range positions are ignored.
     */
    final void setItemChecked(int position, boolean pinned)
    {
        MediaMessage item = findItem(position);
        if(item != null)
            item.pinned = pinned;
    }

    /**
     * Keeps selectedPositions in step with list changes. A negative position with selected false
     * clears everything. A negative position with selected true adopts the last item if it is
     * pinned. Otherwise, selected marks an insert at position and unselected marks a removal.
     */
    private void updateSelectedPositions(int position, boolean selected)
    {
        if(!selected && position < 0)
            selectedPositions.clear();
        else
        if(selected)
            if(position < 0)
            {
                // Used after an append: with 6 items and item 5 pinned, 5 is added, but only if it
                // is not already present.
                if(items != null && items.size() > 0)
                {
                    int index = items.size() - 1;
                    if(((MediaMessage)items.get(index)).pinned && !selectedPositions.contains(Integer.valueOf(index)))
                        selectedPositions.add(Integer.valueOf(index));
                }
            } else
            {
                // An insert shifts every selected index at or after its position up by one before
                // the new position is added.
                for(int cnt = 0; cnt < selectedPositions.size(); cnt++)
                    if(((Integer)selectedPositions.get(cnt)).intValue() >= position)
                        selectedPositions.set(cnt, Integer.valueOf(((Integer)selectedPositions.get(cnt)).intValue() + 1));

                // Example: [1, 4] with an insert at 2 becomes [1, 5], then [1, 5, 2].
                selectedPositions.add(Integer.valueOf(position));
            }
        else
        {
            // A removal drops the value and shifts later indices down, so [1, 3, 5] with 3 removed
            // gives [1, 4].
            if(selectedPositions.contains(Integer.valueOf(position)))
                selectedPositions.remove(Integer.valueOf(position));
            for(int cnt = 0; cnt < selectedPositions.size(); cnt++)
                if(((Integer)selectedPositions.get(cnt)).intValue() > position)
                    selectedPositions.set(cnt, Integer.valueOf(((Integer)selectedPositions.get(cnt)).intValue() - 1));

        }
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller alter the adapter's
     * selection.
     */
    public final List getSelectedPositions()
    {
        return selectedPositions;
    }

    /**
     * A value of 0 or less lets getView pick the one-row or two-row layout itself.
     */
    public final void setLayoutResId(int layoutResId)
    {
        this.layoutResId = layoutResId;
    }

    /**
     * Drops the remembered radio button before redrawing, since getView records it again from the
     * pinned flags.
     */
    public final void setItemSelection(int position, boolean selected)
    {
        updateSelectedPositions(position, selected);
        selectedRadio = null;
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public final void setImageClickListener(android.view.View.OnClickListener listener)
    {
        imageClickListener = null;
        imageClickListener = listener;
    }

    /**
     * Applied to every bound row; null keeps whatever params each row already has.
     */
    public final void setDefaultLayoutParams(android.view.ViewGroup.LayoutParams layoutParams)
    {
        defaultLayoutParams = layoutParams;
    }

    /**
     * sign, sign_replay and friend force two rows; other modes leave twoRows unchanged rather than
     * resetting it.
     */
    public final void setDisplayMode(ContactKind mode)
    {
        this.mode = mode;
        if(this.mode == ContactKind.sign || this.mode == ContactKind.sign_replay || this.mode == ContactKind.friend)
            twoRows = true;
    }

    public final void setEdgeListener(ResultListener listener)
    {
        edgeListener = listener;
    }

    /**
     * getView reads the width and height of these params whenever showImage is true, so this must
     * be set before image rows are bound.
     */
    public final void setImageLayoutParams(Point dims)
    {
        imageLayoutParams = new android.view.ViewGroup.LayoutParams(dims.x, dims.y);
    }

    /**
     * The list is kept by reference, and getCount and getView read it live.
     */
    public final void setItems(List items)
    {
        this.items = items;
    }

    public final void setTwoRows(boolean show)
    {
        twoRows = show;
    }

    /**
     * With set true, every selected position is cleared. Either way, the remembered radio button
     * is dropped and the list is redrawn.
     */
    public final void resetSelection(boolean set)
    {
        if(set)
            updateSelectedPositions(-1, false);
        selectedRadio = null;
        selectedPosition = -1;
        notifyDataSetChanged();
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
     * Builds or refreshes one row. It reuses convertView when given, fills the choice column,
     * walks viewIds to fill the image, title, icon and address, and finally reports list edges.
     */
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        MediaMessage entry = null;
        View resultView = null;
        entry = findItem(position);
        if(entry != null)
        {
            // Chosen only once: after the first bind layoutResId is positive, so a later
            // setTwoRows does not change the inflated layout.
            if(layoutResId <= 0)
                layoutResId = twoRows ? R.layout.control_image_title_list_two : R.layout.control_image_title_list_one;
            if(convertView != null)
            {
                resultView = convertView;
            } else
            {
                resultView = inflater.inflate(layoutResId, parent, false);
                // The background is set only on fresh inflation; recycled rows already carry it.
                resultView.setBackgroundResource(R.drawable.group_list_item_i_bg);
            }
            resultView.setTag(Integer.valueOf(position));
            // viewIds is also built once. If the first bind had twoRows false, it holds only two
            // ids, and the icon and address are never filled later.
            if(viewIds == null || viewIds.length <= 0)
            {
                viewIds = new int[twoRows ? 4 : 2];
                viewIds[0] = R.id.control_image_title_list_image_layout;
                viewIds[1] = R.id.control_image_title_list_top_text;
                if(twoRows)
                {
                    viewIds[2] = R.id.control_image_title_list_buttom_ico;
                    viewIds[3] = R.id.control_image_title_list_buttom_text;
                }
            }
            LinearLayout cboxFrame = (LinearLayout)resultView.findViewById(R.id.control_image_title_list_ChoiceModeView);
            if(cboxFrame != null)
            {
                if(choiceMode != 0)
                {
                    // An empty frame means a new row, so a button is created: a check box for
                    // choiceMode 2 and a radio button for any other nonzero mode.
                    if(cboxFrame.getChildCount() <= 0)
                    {
                        CompoundButton cb = null;
                        if(choiceMode == 2)
                            cb = new CheckBox(context);
                        else
                            cb = new RadioButton(context);
                        cb.setChecked(entry.pinned);
                        // Not focusable, so the ListView row itself still receives item clicks.
                        cb.setFocusable(false);
                        cb.setFocusableInTouchMode(false);
                        cb.setTag(Integer.valueOf(position));
                        cb.setOnCheckedChangeListener(checkChangeListener);
                        cboxFrame.addView(cb);
                        // In single choice, the pinned row's button is remembered as selectedRadio
                        // together with its position.
                        if(choiceMode == 1 && entry.pinned)
                        {
                            selectedRadio = (RadioButton)cb;
                            selectedPosition = position;
                        }
                    } else
                    if(choiceMode != 0)
                    {
                        CompoundButton cb = (CompoundButton)cboxFrame.getChildAt(0);
                        // The tag is rewritten on every bind because a recycled button moves
                        // between positions.
                        cb.setTag(Integer.valueOf(position));
                        // suppressListener is true only during this programmatic setChecked on a
                        // recycled button.
                        suppressListener = true;
                        cb.setChecked(entry.pinned);
                        suppressListener = false;
                        if(choiceMode == 1 && entry.pinned)
                        {
                            selectedRadio = (RadioButton)cb;
                            selectedPosition = position;
                            // Only the recycled path also records the position in
                            // selectedPositions; choiceMode 1 clears the others first.
                            updateSelection(selectedPosition, true, false);
                        }
                    }
                } else
                {
                    cboxFrame.setVisibility(View.GONE);
                }
            }
            // The index in viewIds picks the role: 0 image, 1 title, 2 icon, 3 address. Ids
            // missing from the layout are skipped.
            int cnt = viewIds.length;
            for(int i = 0; i < cnt; i++)
            {
                View component = resultView.findViewById(viewIds[i]);
                if(component == null)
                    continue;
                switch(i)
                {
                case 0:
                    LinearLayout layout = (LinearLayout)component;
                    if(!showImage)
                    {
                        layout.setVisibility(View.GONE);
                        break;
                    }
                    // The image view is rebuilt on every bind, so nothing from a recycled row's
                    // image carries over.
                    layout.removeAllViews();
                    ImageView img = new ImageView(context);
                    img.setLayoutParams(imageLayoutParams);
                    img.setMaxWidth(imageLayoutParams.width);
                    img.setMaxHeight(imageLayoutParams.height);
                    img.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
                    // The payload may be a resource id, Drawable, Bitmap or file path; any
                    // Drawable subclass is accepted, the other types must match exactly.
                    if(entry.payload != null)
                        if(entry.payload.getClass() == Integer.class)
                            img.setImageResource(((Integer)entry.payload).intValue());
                        else
                        if(entry.payload instanceof Drawable)
                            img.setImageDrawable((Drawable)entry.payload);
                        else
                        if(entry.payload.getClass() == Bitmap.class)
                            img.setImageBitmap((Bitmap)entry.payload);
                        else
                        if(entry.payload.getClass() == String.class)
                        {
                            // A string payload is treated as a file path; if decoding gives null,
                            // the image stays empty.
                            Bitmap bitmap = AppUtils.decodeBitmap(entry.payload.toString());
                            if(bitmap != null)
                                img.setImageBitmap(bitmap);
                        }
                    if(imageClickListener != null)
                    {
                        // The tag stores the row position for the image click listener.
                        img.setTag(Integer.valueOf(position));
                        img.setOnClickListener(imageClickListener);
                    }
                    layout.addView(img);
                    layout.setVisibility(View.VISIBLE);
                    break;

                case 1:
                    TextView top = (TextView)component;
                    component.isFocused();
                    top.setTextColor(TextColors.headerColor);
                    top.setText(entry.subject);
                    top.setTextSize(18F);
                    // The focus of the title text view decides the highlight colors of the top
                    // labels.
                    bindLabels(resultView, R.id.control_image_title_list_top_layout, entry, true, component.isFocused());
                    break;

                case 2:
                    ImageView buttom_ico = (ImageView)component;
                    // An invalid thumbnail hides the icon and clears its bitmap, so a recycled row
                    // does not keep an old picture.
                    if(!BitmapUtil.isInvalid(entry.thumbnail))
                    {
                        buttom_ico.setImageBitmap(entry.thumbnail);
                        buttom_ico.setVisibility(View.VISIBLE);
                    } else
                    {
                        buttom_ico.setImageBitmap(null);
                        buttom_ico.setVisibility(View.GONE);
                    }
                    break;

                case 3:
                    TextView buttom = (TextView)component;
                    buttom.setTextColor(component.isFocused() ? TextColors.hintColor : TextColors.subtitleColor);
                    buttom.setText(entry.address);
                    buttom.setTextSize(15F);
                    bindLabels(resultView, R.id.control_image_title_list_buttom_layout, entry, false, component.isFocused());
                    break;
                }
            }

            // The constructor default is full width and 50 pixels high.
            if(defaultLayoutParams != null)
                resultView.setLayoutParams(defaultLayoutParams);
            // Notify when the first item is shown again (top) or the last item is reached
            if(edgeListener != null && position >= 0)
            {
                // edgeReached turns true on the first bind of any other row and never resets. With
                // 10 items, binding 0 at start fires nothing, binding 9 fires with top false, and
                // binding 0 afterwards fires with top true. A one-item list never fires, and each
                // rebind of the last row fires again.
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
        } else
        {
            // With no item for this position, the recycled view is returned as is, with only the
            // default layout params applied.
            resultView = convertView;
            if(defaultLayoutParams != null)
                resultView.setLayoutParams(defaultLayoutParams);
        }
        return resultView;
    }

    private Context context;
    private android.view.View.OnClickListener imageClickListener;
    private LayoutInflater inflater;
    private List items;
    private android.view.ViewGroup.LayoutParams defaultLayoutParams;
    private android.view.ViewGroup.LayoutParams imageLayoutParams;
    private ContactKind mode;
    /**
     * Selected item indices as Integer values; updateSelectedPositions shifts them on inserts and
     * removals.
     */
    private List selectedPositions;
    /**
     * 0 hides the choice column, 2 uses check boxes and other values use radio buttons; 1 also
     * makes updateSelection keep a single position.
     */
    public int choiceMode;
    private int layoutResId;
    private boolean twoRows;
    /**
     * When false, the image container is hidden.
     */
    public boolean showImage;
    private boolean headerFlag;
    /**
     * Layout view ids in role order, built on the first getView call.
     */
    private int viewIds[];
    private Boolean edgeReached;
    private ResultListener edgeListener;
    /**
     * Radio button of the pinned row last bound in choiceMode 1, with its position in
     * selectedPosition; null and -1 after a reset.
     */
    RadioButton selectedRadio;
    int selectedPosition;
    boolean ignoreCheck;
    boolean suppressListener;
    private android.widget.CompoundButton.OnCheckedChangeListener checkChangeListener;
}
