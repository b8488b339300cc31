/*
 * A ListView of PhoneEntry items. setItems only stores the list; the items appear after
 * rebuildAdapter gives them to a single reused ItemAdapter, together with the stored listener,
 * flag and text color. The listener, flag and color setters store the value and also forward it to
 * the adapter when one exists, so values set before or after rebuildAdapter both reach it.
 * Replacing the items recycles the Bitmap extras of the old entries and empties the old list. Item
 * clicks are registered with the ListView only through the internal SettingItemClickListener; the
 * public setter only stores the caller's listener.
 */
package com.wellarel.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wellarel.R;
import com.wellarel.list.ItemAdapter;
import com.wellarel.list.model.PhoneEntry;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.AppUtils;
import com.wellarel.util.BitmapUtil;

import java.util.List;

/**
 * <pre>
 * 基于ListView的列表控件。
 * 子项主要为PhoneEntry对象。setItems()指定内容数据，调用rebuildAdapter()创建adapter。
 * </pre>
 */
public class Setting_ListView extends ListView {

    private ItemAdapter adapter; // 列表适配器
    private List items = null;

    /**
     * The caller's click listener is kept here and never registered with the ListView itself.
     */
    AdapterView.OnItemClickListener externalItemClickListener = null;

    private ResultListener listener = null;
    private Boolean enabled = false;
    private Boolean flag = false;
    private int skillColor = Color.BLACK; // 前景色
    private Context context = null; // 上下文

    int selectedPosition = -1;

    /**
     * 设置该列表对象的构造函数。
     * @param context
     * @param attrs
     */
    public Setting_ListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        setCacheColorHint(AppUtils
            .getColorById(R.color.full_translucent_background));

        // This call goes through the internal path because the overridden setOnItemClickListener
        // would store the listener in the external field. The listener field is already set, since
        // field initializers run before the constructor body.
        setItemClickListenerInternal(internalItemClickListener, true);

        setDividerHeight(1);
        setDivider(AppUtils.getDrawableById(R.drawable.line));
    }

    private AdapterView.OnItemClickListener internalItemClickListener = new SettingItemClickListener(
        this);

    private void setItemClickListenerInternal(
        AdapterView.OnItemClickListener listener, boolean internal) {
        if (!internal) {
            externalItemClickListener = listener;
        }
        else {
            super.setOnItemClickListener(listener);
        }
    }

    /**
     * 获得指定位置上的子项内容。
     * @param position 指定位置。
     * @return PhoneEntry
     */
    public final PhoneEntry getItem(int position) {
        // Returns null when no list is set or the position is out of range, instead of throwing.
        boolean valid = (items != null && position >= 0 && position < items.size());
        if (valid) {
            return (PhoneEntry) items.get(position);
        }

        return null;
    }

    /**
     * 应用通用的文字颜色。
     */
    public final void applySkillColor() {
        // The color from the resource replaces the stored color. It is also kept for any adapter
        // built later.
        skillColor = AppUtils.getColorById(R.color.default_skill_color);
        if (adapter != null) {
            adapter.setSkillColor(skillColor);
        }
    }

    /**
     * 设置传给adapter的监听器。
     * @param listener ResultListener
     */
    public final void setListener(ResultListener listener) {
        this.listener = listener;
        if (adapter != null) {
            adapter.setListener(this.listener);
        }
    }

    /**
     * 设置传给adapter的标志。
     * @param flag Boolean
     */
    public final void setEnabledFlag(Boolean flag) {
        this.flag = flag;
        if (adapter != null) {
            adapter.setFlag(this.flag);
        }
    }

    /**
     * 设置子项内容的列表，并回收原有列表中的图片。
     * @param items 要设定的列表。
     */
    public final void setItems(List items) {
    	setItemsAndRecycle(items, true);
    }

    /**
     * 设置子项内容的列表。
     * @param items 要设定的列表。
     * @param doRecycle 是否直接回收绑定的图片。
     */
    public final void setItemsAndRecycle(List items, boolean doRecycle) {
        // 先回收已有的bitmap对象。
        if (doRecycle == true && this.items != null && this.items != items) {
            // Runs only when recycling is asked for, an old list exists and a different list is
            // passed. Passing the current list back keeps its entries and bitmaps. Only extras
            // whose class is exactly Bitmap are recycled and set to null.
            final List<PhoneEntry> list = (List<PhoneEntry>) this.items;
            for (PhoneEntry ci : list) {
                if (ci.extra != null && ci.extra.getClass() == Bitmap.class) {
                    BitmapUtil.recycleBitmap((Bitmap) ci.extra); // 回收图片
                    ci.extra = null;
                }
            }
            // The old list object is emptied, so any other holder of that list sees it empty.
            this.items.clear();
        }

        // The adapter is not told about the new list. rebuildAdapter must run before the new items
        // show.
        this.items = items;
    }
    
    /**
     * 获取当前所有子项的内容。
     * @return 返回子项的列表数据。
     */
    public final List getItems() {
        return items;
    }

    /**
     * 设置子项状态，然后重建adapter。
     */
    public final void rebuildAdapter() {
        // One adapter is created on the first call and reused afterwards. Each call pushes the
        // current items and settings again and reattaches it.
        if (adapter == null) {
            adapter = new ItemAdapter(context);
        }

        adapter.setItems(items);
        adapter.setListener(listener);
        // enableItems is called only when enabled is true.
        if (enabled) {
            adapter.enableItems();
        }
        adapter.setFlag(flag);
        adapter.setSkillColor(skillColor);

        setAdapter(adapter);
    }

    /**
     * 当子项状态变化时，更新adapter。
     */
    public final void refreshAdapter() {
        if (adapter != null) {
            // This only redraws the data the adapter already holds. It does not give the adapter a
            // newly set items list.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        setItemClickListenerInternal(listener, false);
    }

}
