package com.wellarel.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellarel.R;
import com.wellarel.controls.LabelView;
import com.wellarel.list.model.MediaMessage;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.theme.TextColors;
import com.wellarel.util.AppUtils;
import com.wellarel.util.FaceHelper;
import com.wellarel.views.LayoutScale;

import java.util.List;

/**
 * 签名列表（TBlogListView）的适配器：头像、名字、时间、带表情的正文、图片标记、类别和赞/踩/评论数。
 * 显示到最后一行时，若还能加载更多且未到末尾，通知滚动监听加载下一页。
 */
public final class LoadMoreAdapter extends BaseAdapter
{

    public LoadMoreAdapter(Context context)
    {
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageGetter = FaceHelper.getImageGetter();
    }

    public final void setItems(List items)
    {
        this.items = items;
    }

    /**
     * 数据已全部载入，不再通知加载更多
     */
    public final void setEndReached()
    {
        endReached = true;
    }

    /**
     * 头像的点击监听，头像的tag为行的位置
     */
    public final void setClickListener(View.OnClickListener listener)
    {
        clickListener = listener;
    }

    public final void setScrollListener(ResultListener listener)
    {
        scrollListener = listener;
    }

    public final int getCount()
    {
        return items == null ? 0 : items.size();
    }

    public final Object getItem(int position)
    {
        if(items == null || position < 0 || position >= items.size())
            return null;
        return items.get(position);
    }

    public final long getItemId(int position)
    {
        return (long)position;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        MediaMessage entry = (MediaMessage)getItem(position);
        if(entry == null)
            return convertView;
        View row = convertView != null ? convertView : inflater.inflate(R.layout.control_image_title_list_two, parent, false);
        row.setTag(Integer.valueOf(position));
        row.findViewById(R.id.control_image_title_list_ChoiceModeView).setVisibility(View.GONE);
        LinearLayout imageLayout = (LinearLayout)row.findViewById(R.id.control_image_title_list_image_layout);
        imageLayout.removeAllViews();
        ImageView head = new ImageView(context);
        int size = LayoutScale.scaleInt(40);
        head.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        head.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setImage(head, entry.payload);
        head.setTag(Integer.valueOf(position));
        if(clickListener != null)
            head.setOnClickListener(clickListener);
        imageLayout.addView(head);
        TextView top = (TextView)row.findViewById(R.id.control_image_title_list_top_text);
        top.setTextColor(TextColors.headerColor);
        top.setText(entry.subject);
        setLabels(row, R.id.control_image_title_list_top_layout, TextColors.captionColor, entry.title, null);
        ImageView mark = (ImageView)row.findViewById(R.id.control_image_title_list_buttom_ico);
        if(entry.hasImage)
        {
            mark.setImageResource(R.drawable.image_load);
            mark.setVisibility(View.VISIBLE);
        } else
        {
            mark.setImageDrawable(null);
            mark.setVisibility(View.GONE);
        }
        TextView body = (TextView)row.findViewById(R.id.control_image_title_list_buttom_text);
        body.setTextColor(TextColors.subtitleColor);
        // 正文是带表情标签的HTML
        body.setText(entry.address == null ? "" : Html.fromHtml(entry.address, imageGetter, null));
        String counts = null;
        if(entry.imageSizes != null && entry.imageSizes.length >= 3)
            counts = context.getString(R.string.control_tblog_list_counts, entry.imageSizes[0], entry.imageSizes[1], entry.imageSizes[2]);
        setLabels(row, R.id.control_image_title_list_buttom_layout, TextColors.iconColor, entry.snippet, counts);
        if(scrollListener != null && canLoadMore && !endReached && position == getCount() - 1)
            scrollListener.onResult(new LoadResult(this, Boolean.valueOf(false)));
        return row;
    }

    private static void setImage(ImageView view, Object image)
    {
        if(image == null)
            view.setImageResource(R.drawable.default_user_photo_enable_small);
        else
        if(image instanceof Integer)
            view.setImageResource(((Integer)image).intValue());
        else
        if(image instanceof Drawable)
            view.setImageDrawable((Drawable)image);
        else
        if(image instanceof Bitmap)
            view.setImageBitmap((Bitmap)image);
        else
        {
            Bitmap bitmap = AppUtils.decodeBitmap(image.toString());
            if(bitmap != null)
                view.setImageBitmap(bitmap);
            else
                view.setImageResource(R.drawable.default_user_photo_enable_small);
        }
    }

    /**
     * 前两个标签显示两段文字，空的文字隐藏其标签
     */
    private static void setLabels(View row, int layoutId, int color, String first, String second)
    {
        LinearLayout layout = (LinearLayout)row.findViewById(layoutId);
        for(int i = 0; i < layout.getChildCount(); i++)
        {
            LabelView label = (LabelView)layout.getChildAt(i);
            String text = i == 0 ? first : (i == 1 ? second : null);
            if(text == null || text.length() == 0)
            {
                label.setVisibility(View.GONE);
            } else
            {
                label.setLabelColor(color);
                label.setLabelSize(LayoutScale.scaleFloat(13));
                label.setLabelText(text);
                label.setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean canLoadMore = true;
    private boolean endReached = false;
    private Context context;
    private LayoutInflater inflater;
    private List items;
    private Html.ImageGetter imageGetter;
    private View.OnClickListener clickListener;
    private ResultListener scrollListener;
}
