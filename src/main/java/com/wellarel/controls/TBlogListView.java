/*
 * A ListView of MediaMessage items with a footer that can show either a button or a progress
 * layout, plus hooks for loading more items. Items live in one list that setItems, addItemAt and
 * removeItem change in place. rebuildAdapter makes a new LoadMoreAdapter from that list and from
 * the stored canLoadMore, endReached and footer click listener; later setters also forward to the
 * current adapter. Removing or replacing items calls recycle on the MediaMessage entries. Click,
 * long-click and selection events reach the ListView only through the default TBlog listeners,
 * while the public setters store the caller's listeners in package fields.
 */
package com.wellarel.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.wellarel.R;
import com.wellarel.list.LoadMoreAdapter;
import com.wellarel.list.model.MediaMessage;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 列表控件。
 * setItems()指定内容数据，调用rebuildAdapter()创建adapter。
 * getSelectedPosition()获得选定子项的位置。
 * </pre>
 */
public class TBlogListView extends ListView {
    
    private List items = null;
    private LoadMoreAdapter adapter;
    /**
     * The caller's listeners are kept in package fields rather than registered with the ListView.
     */
    AdapterView.OnItemClickListener itemClickListener = null;
    AdapterView.OnItemLongClickListener itemLongClickListener = null;
    AdapterView.OnItemSelectedListener itemSelectedListener = null;
    private OnClickListener footerClickListener = null;

    private Context context = null; // 上下文

    // 重建adapter时传给adapter
    public boolean canLoadMore = true;

    // 重建adapter时会再次应用到新的adapter
    private Boolean endReached = false;
    /**
     * Once this is set to a non-null listener, the footer button and the progress layout both get
     * the footer click handler.
     */
    ResultListener loadMoreListener = null;
    private LinearLayout footerProgressLayout = null;
    private Button footerButton = null;
    /**
     * In setFooterState, 0 hides the whole footer, 3 shows only the progress layout, and any other
     * value shows the button.
     */
    int footerState = 0;

    /**
     * 构造函数。
     * @param context 上下文。
     * @param attrs 属性。
     */
    public TBlogListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.setCacheColorHint(AppUtils
            .getColorById(R.color.full_translucent_background));

        /*
         * 子项的单击、长按和选中事件的默认处理
         */
        setItemLongClickListenerInternal(defaultItemLongClickListener, true);
        // The defaults go through the internal path so they reach the ListView itself. Their
        // fields are already set, because field initializers run before the constructor body.
        setItemClickListenerInternal(defaultItemClickListener, true);
        setItemSelectedListenerInternal(defaultItemSelectedListener, true);

        setDividerHeight(1);
        setDivider(AppUtils.getDrawableById(R.drawable.line));
        setFastScrollEnabled(true);
        
        // footerButton is still null in the constructor, so this block runs once per instance and
        // adds exactly one footer.
        if (footerButton == null) {            
            setItemsCanFocus(true);
            
            // 添加底部链接
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.view_list_footer, null, false);
            footerProgressLayout = (LinearLayout) layout.findViewById(R.id.view_list_footer_progress);
            footerButton = (Button) layout.findViewById(R.id.view_list_footer_body);
            footerButton.setFocusable(true);
            // The footer is added here, before any setAdapter call from rebuildAdapter. It is
            // selectable and has no data object.
            addFooterView(layout, null, true);

            // Both parts start hidden, which matches the initial footerState of 0.
            footerProgressLayout.setVisibility(GONE);
            footerButton.setVisibility(GONE);
        }
    }
    
    /**
     * 获得当前所有子项的内容。
     * @return 返回子项的列表数据。
     */
    public final List getItems() {
        return items;
    }

    /**
     * 清除掉当前列表中的所有数据。
     */
    public final void clearItems() {
        // Each entry is recycled, then the list object is emptied. The adapter may hold that same
        // list.
        if (items == null) {
            return;
        }

        for (Object obj : items) {
            MediaMessage entry = (MediaMessage) obj;
            entry.recycle();
        }
        items.clear();
    }
    
    /**
     * 设置列表子项数据，原有数据会先被清除。
     * @param items List 子项列表。
     */
    public final void setItems(List items) {
        // The old list is emptied first, unless the current list is passed back in.
        if (this.items != null && this.items != items) {
            // Passing the current list back skips the clear, so its entries are not recycled.
            clearItems();
        }

        this.items = items;
        if (adapter != null) {
            adapter.setItems(this.items);
        }
    }

    /**
     * 重建adapter。
     */
    public final void rebuildAdapter() {
        // Unlike setItems, this always makes a new adapter. endReached is applied again so the
        // flag survives the rebuild.
        adapter = new LoadMoreAdapter(context);
        adapter.canLoadMore = canLoadMore;
        adapter.setItems(items);
        if (endReached) {
            adapter.setEndReached();
        }
        adapter.setClickListener(footerClickListener);

        setAdapter(adapter);
    }

    /**
     * 获得Footer状态。
     * @return int
     */
    public final int getFooterState() {
        return footerState;
    }

    /**
     * 设置Footer文本内容。
     * @param strId
     */
    public final void setFooterText(int strId) {
        String str = AppUtils.getStringById(strId);
        if (footerButton != null) {
            footerButton.setText(str);
        }
    }

    /**
     * 当数据更新完毕之后，设置列表结束的标志。
     */
    public final void setEndReached() {
        endReached = true;
        if (adapter != null) {
            adapter.setEndReached();
        }
    }

    /**
     * 设置Footer状态。
     * @param state int
     */
    public final void setFooterState(int state) {
        // Setting the same state again does nothing. For example, going from 3 to 1 hides the
        // progress layout and shows the button, and going from 1 to 3 hides the button and shows
        // the progress layout.
        if (footerState == state) {
            return;
        }

        // Leaving state 3 hides the progress layout before the new state is applied.
        if (footerState == 3) {
            footerProgressLayout.setVisibility(View.GONE);
        }

        if (state == 0) {
            footerButton.setVisibility(View.GONE);
            footerProgressLayout.setVisibility(View.GONE);
        }
        else {
            if (state == 3) {
                footerProgressLayout.setVisibility(View.VISIBLE);
                footerButton.setVisibility(View.GONE);
            }
            else {
                footerButton.setVisibility(View.VISIBLE);
            }
        }

        footerState = state;
    }

    private void attachFooterHandler(View v) {
        // One handler is created lazily and shared by the button and the progress layout.
        if (footerClickHandler == null) {
            footerClickHandler = new TBlogFooterClickListener(this);
        }

        v.setOnClickListener(footerClickHandler);
    }

    /*
     * 设置adapter中的内容未改变，但是adapter中描述的内容（数据）发生改变。
     * 设置完毕数据后，可以调用该方法更新列表显示。
     */
    public final void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置单击内容的响应。
     * @param onClickListener OnClickListener
     */
    public final void setFooterClickListener(OnClickListener onClickListener) {
        footerClickListener = onClickListener;
        if (adapter != null) {
            adapter.setClickListener(footerClickListener);
        }
    }

    private OnClickListener footerClickHandler = null;

    /**
     * 设置相应滚动加载更多的事件。
     * @param listener ResultListener
     */
    public final void setLoadMoreListener(ResultListener listener) {
        loadMoreListener = listener;
        // The handler is attached only for a non-null listener. Setting null later leaves the
        // handler already attached.
        if (footerButton != null && loadMoreListener != null) {
            attachFooterHandler(footerButton);
            attachFooterHandler(footerProgressLayout);
        }
    }

    /*
     * 在指定位置上添加子项，位置无效时添加到末尾。
     */
    public final void addItemAt(MediaMessage item, int position, boolean notify) {
        // 创建列表
        if (this.items == null) {
            // The new list is created here and given to any existing adapter, so both work on the
            // same list object.
            this.items = new ArrayList();
            if (adapter != null) {
                adapter.setItems(this.items);
            }
        }

        // For example, with 5 items, position 2 inserts at index 2, while position 5 or -1
        // appends.
        boolean validIndex = (position >= 0 && position < this.items.size());
        if (validIndex) {
            this.items.add(position, item);
        }
        else {
            this.items.add(item);
        }

        if (notify) {
            notifyAdapterChanged();
        }
    }

    /*
     * 在最前面添加子项。
     */
    public final void addItem(MediaMessage item, boolean notify) {
        // On an empty list, 0 is not a valid index, so the item is appended instead. The result is
        // the same.
        addItemAt(item, 0, notify);
    }

    /**
     * 获取列表中指定位置处的数据内容。
     * @param position 指定位置。
     * @return MediaMessage
     */
    public final MediaMessage getItem(int position) {
        return isValidIndex(position) ? (MediaMessage) items.get(position)
            : null;
    }

    private boolean isValidIndex(int position) {
        return items != null && position >= 0 && position < items.size();
    }

    /*
     * 删除指定位置上的列表项，notify表示是否立即通知adapter刷新列表视图。
     */
    public final void removeItem(int position, boolean notify) {
        if (isValidIndex(position) == true) {
            // The entry is recycled before it leaves the list. An invalid position changes nothing
            // and skips the notify.
            MediaMessage entry = (MediaMessage) items.get(position);
            entry.recycle();
            items.remove(position);
            if (notify) {
                notifyAdapterChanged();
            }
        }
    }

    /*
     * 删除指定位置上的列表项
     */
    public final void removeItemAt(int position) {
        removeItem(position, true);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        setItemClickListenerInternal(listener, false);
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        setItemLongClickListenerInternal(listener, false);
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        setItemSelectedListenerInternal(listener, false);
    }

    // ItemClickListener
    private void setItemClickListenerInternal(OnItemClickListener listener,
        boolean internal) {
        if (!internal) {
            itemClickListener = listener;
        }
        else {
            super.setOnItemClickListener(listener);
        }
    }

    private AdapterView.OnItemClickListener defaultItemClickListener = new TBlogItemClickListener(
        this);

    // ItemLongClickListener
    private void setItemLongClickListenerInternal(
        OnItemLongClickListener listener, boolean internal) {
        if (!internal) {
            itemLongClickListener = listener;
        }
        else {
            super.setOnItemLongClickListener(listener);
        }
    }

    private AdapterView.OnItemLongClickListener defaultItemLongClickListener = new TBlogItemLongClickListener(
        this);

    // ItemSelectedListener
    private void setItemSelectedListenerInternal(
        OnItemSelectedListener listener, boolean internal) {
        if (!internal) {
            itemSelectedListener = listener;
        }
        else {
            super.setOnItemSelectedListener(listener);
        }
    }

    private AdapterView.OnItemSelectedListener defaultItemSelectedListener = new TBlogItemSelectedListener(
        this);

    /**
     * 获得列表中子项的数量。
     * @return 子项的数量。
     */
    @Override
    public int getCount() {
        // The count comes from items, not from the adapter, so the footer row is not counted. A
        // null list gives 0.
        return items != null && items.size() > 0 ? items.size() : 0;
    }

    // 滚动事件
    private ResultListener scrollListener = null;
    private Boolean scrollHandled = false;
    private int lastScrollOffset = 0;

    @Override
    protected int computeVerticalScrollOffset() {
        // Each new positive offset is recorded, and the adapter is given scrollListener again
        // unless scrollHandled is set. The offset itself is returned unchanged.
        int offset = super.computeVerticalScrollOffset();
        if (offset > 0 && offset != lastScrollOffset) {
            lastScrollOffset = offset;
            if (!scrollHandled && adapter != null) {
                adapter.setScrollListener(scrollListener);
            }
        }

        return offset;
    }

    /**
     * Starts at -1 and is only read in this class. Package visibility lets other code in the
     * package assign it.
     */
    int selectedPosition = -1;

    public final int getSelectedPosition() {
        return selectedPosition;
    }

}
