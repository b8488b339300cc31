package com.wellarel.list;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellarel.R;
import com.wellarel.list.model.ContactRow;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

import java.util.List;

/**
 * 联系人列表（FriendUserList）的适配器。每行一个ContactRow：
 * 好友（isFriend）显示头像、名字、最后聊天的时间、未读数、最后一条聊天及其发送状态（没有聊天时显示签名）；
 * 手机联系人显示名字和电话号码。按名字排序的列表在首字母变化处显示字母提示。
 */
public final class FriendAdapter extends BaseAdapter
{

    public FriendAdapter(Context context)
    {
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 读取发送状态的文字
     */
    public final void init()
    {
        statusTexts = new String[] {
            context.getString(R.string.view_pendant_message_status_1),
            context.getString(R.string.view_pendant_message_status_2),
            context.getString(R.string.view_pendant_message_status_3)
        };
    }

    public final void setItems(List items)
    {
        this.items = items;
    }

    /**
     * 头像的点击监听，头像的tag为行的位置
     */
    public final void setClickListener(View.OnClickListener listener)
    {
        clickListener = listener;
    }

    /**
     * 显示到最后一行时通知的监听
     */
    public final void setResultListener(ResultListener listener)
    {
        resultListener = listener;
    }

    /**
     * 依次为：头像、名字、下方图标、下方文字、时间、未读数、发送状态、首字母提示
     */
    public final void setViewIds(int[] ids)
    {
        viewIds = ids;
    }

    public final int getCount()
    {
        return items == null ? 0 : items.size();
    }

    public final Object getItem(int position)
    {
        return findItem(position);
    }

    public final long getItemId(int position)
    {
        return (long)position;
    }

    public final boolean areAllItemsEnabled()
    {
        return multiSelect.booleanValue();
    }

    /**
     * multiSelect为false时只有好友行可选
     */
    public final boolean isEnabled(int position)
    {
        ContactRow record = findItem(position);
        return record != null && (multiSelect.booleanValue() || record.isFriend);
    }

    private ContactRow findItem(int position)
    {
        if(items == null || position < 0 || position >= items.size())
            return null;
        return (ContactRow)items.get(position);
    }

    private static String nameOf(ContactRow record)
    {
        if(record.name != null && record.name.length() > 0)
            return record.name;
        return record.nickname == null ? "" : record.nickname;
    }

    /**
     * 名字拼音（没有时为名字）的首字母，大写
     */
    private static String firstChar(ContactRow record)
    {
        String text = record.parts != null && record.parts.size() > 0 ? record.parts.get(0) : nameOf(record);
        return text == null || text.length() == 0 ? "" : text.substring(0, 1).toUpperCase();
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        ContactRow record = findItem(position);
        if(record == null)
            return convertView;
        View row = convertView != null ? convertView : inflater.inflate(R.layout.control_groupitemlist_item, parent, false);
        ImageView head = (ImageView)row.findViewById(viewIds[0]);
        if(showImage.booleanValue())
        {
            // 头像文件解码一次后存入photo
            if((record.photo == null || record.photo.isRecycled()) && record.headPath != null)
                record.photo = BitmapFactory.decodeFile(record.headPath);
            if(record.photo != null && !record.photo.isRecycled())
                head.setImageBitmap(record.photo);
            else
                head.setImageResource(R.drawable.default_user_photo_enable_small);
            head.setTag(Integer.valueOf(position));
            head.setOnClickListener(clickListener);
            head.setVisibility(View.VISIBLE);
        } else
        {
            head.setVisibility(View.GONE);
        }
        ((TextView)row.findViewById(viewIds[1])).setText(nameOf(record));
        ImageView icon = (ImageView)row.findViewById(viewIds[2]);
        TextView bottom = (TextView)row.findViewById(viewIds[3]);
        TextView time = (TextView)row.findViewById(viewIds[4]);
        TextView newCount = (TextView)row.findViewById(viewIds[5]);
        TextView status = (TextView)row.findViewById(viewIds[6]);
        String statusText = null;
        if(record.isFriend)
        {
            boolean hasChat = record.lastMessage != null && record.lastMessage.length() > 0;
            bottom.setText(hasChat ? record.lastMessage : record.latestSign);
            icon.setImageResource(R.drawable.kaixin_msg);
            icon.setVisibility(hasChat ? View.VISIBLE : View.GONE);
            setText(time, record.dateText);
            setText(newCount, record.unreadCount > 0 ? String.valueOf(record.unreadCount) : null);
            if(hasChat && record.sendState != null && statusTexts != null)
            {
                int state = com.wellarel.convert.AppUtils.parseIntOrMinusOne(String.valueOf(record.sendState)).intValue();
                if(state >= 1 && state <= 3)
                    statusText = statusTexts[state - 1];
            }
        } else
        {
            bottom.setText(record.mobile);
            icon.setImageResource(R.drawable.sms);
            icon.setVisibility(View.VISIBLE);
            setText(time, null);
            setText(newCount, null);
        }
        setText(status, statusText);
        // 按名字排序时，首字母与上一行不同的行显示字母提示
        TextView hint = (TextView)row.findViewById(viewIds[7]);
        String letter = firstChar(record);
        ContactRow previous = findItem(position - 1);
        setText(hint, ignoreCheck.booleanValue() || (previous != null && letter.equals(firstChar(previous))) ? null : letter);
        if(resultListener != null && position == getCount() - 1)
            resultListener.onResult(new LoadResult(this, Boolean.valueOf(false)));
        return row;
    }

    private static void setText(TextView view, String text)
    {
        view.setText(text);
        view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    /** 多行可选；为false时只有好友行可选 */
    public Boolean multiSelect = Boolean.valueOf(true);
    public Boolean showImage = Boolean.valueOf(true);
    /** 不比较首字母，不显示字母提示 */
    public Boolean ignoreCheck = Boolean.valueOf(true);
    private Context context;
    private LayoutInflater inflater;
    private List items;
    private int[] viewIds;
    private String[] statusTexts;
    private View.OnClickListener clickListener;
    private ResultListener resultListener;
}
