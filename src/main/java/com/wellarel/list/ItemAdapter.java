package com.wellarel.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellarel.R;
import com.wellarel.list.model.OptionItemType;
import com.wellarel.list.model.PhoneEntry;
import com.wellarel.loader.ResultListener;

import java.util.List;

/**
 * 设置列表（Setting_ListView）的适配器：每行为一个PhoneEntry，显示图标、标题、值，
 * 开关项（BooleanItem）带一个复选框，勾选变化通过resultListener报告。
 */
public final class ItemAdapter extends BaseAdapter
{

    public ItemAdapter(Context context)
    {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final void setItems(List items)
    {
        this.items = items;
    }

    public final void setListener(ResultListener listener)
    {
        resultListener = listener;
    }

    /**
     * 让所有行都可用
     */
    public final void enableItems()
    {
        if(items != null)
        {
            for(Object obj : items)
                ((PhoneEntry)obj).enabled = true;
        }
    }

    /**
     * 为true时，值的文字不限于一行
     */
    public final void setFlag(Boolean flag)
    {
        this.flag = flag.booleanValue();
    }

    public final void setSkillColor(int color)
    {
        skillColor = color;
    }

    public final int getCount()
    {
        return items == null ? 0 : items.size();
    }

    /**
     * 越界时返回null
     */
    public final PhoneEntry getItem(int position)
    {
        if(items == null || position < 0 || position >= items.size())
            return null;
        return (PhoneEntry)items.get(position);
    }

    public final long getItemId(int position)
    {
        return (long)position;
    }

    public final boolean isEnabled(int position)
    {
        PhoneEntry entry = getItem(position);
        return entry != null && entry.enabled;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView != null ? convertView : inflater.inflate(R.layout.control_setting_list_item, parent, false);
        PhoneEntry entry = getItem(position);
        if(entry == null)
            return row;
        ImageView icon = (ImageView)row.findViewById(R.id.control_setting_item_icon);
        // 附带的图片优先于图标资源
        if(entry.extra != null && entry.extra.getClass() == Bitmap.class)
        {
            icon.setImageBitmap((Bitmap)entry.extra);
            icon.setVisibility(View.VISIBLE);
        } else
        if(entry.iconRes != 0)
        {
            icon.setImageResource(entry.iconRes);
            icon.setVisibility(View.VISIBLE);
        } else
        {
            icon.setImageDrawable(null);
            icon.setVisibility(View.GONE);
        }
        bindText((TextView)row.findViewById(R.id.control_setting_item_title), entry.title);
        TextView value = (TextView)row.findViewById(R.id.control_setting_item_value);
        value.setSingleLine(!flag);
        bindText(value, entry.label);
        CheckBox check = (CheckBox)row.findViewById(R.id.control_setting_item_check);
        if(entry.kind == OptionItemType.BooleanItem)
        {
            // 先去掉监听再设置状态，重新绑定不算勾选变化
            check.setOnCheckedChangeListener(null);
            check.setTag(Integer.valueOf(position));
            check.setChecked(entry.checked);
            check.setEnabled(entry.enabled);
            check.setOnCheckedChangeListener(checkListener);
            check.setVisibility(View.VISIBLE);
        } else
        {
            check.setOnCheckedChangeListener(null);
            check.setVisibility(View.GONE);
        }
        row.setEnabled(entry.enabled);
        return row;
    }

    private void bindText(TextView view, String text)
    {
        view.setTextColor(skillColor);
        view.setText(text);
        view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    private LayoutInflater inflater;
    private List items;
    ResultListener resultListener;
    private boolean flag;
    private int skillColor = 0xFF000000;
    private android.widget.CompoundButton.OnCheckedChangeListener checkListener = new CheckChangeListener(this);
}
