/*
 * Generic list adapter that shares the caller's list and asks subclasses for a BaseViewHolder for
 * each new row. It reuses holders through the row view's tag, which BaseViewHolder.getRootView
 * sets.
 */
package app.base.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over the caller's own list: addItems changes that very list, so the caller can index
 * it by position.
 */
public abstract class BaseListAdapter extends BaseAdapter {
    protected Context context;
    protected List items;

    public BaseListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    public abstract BaseViewHolder createViewHolder();

    /**
     * clear true replaces the rows with items, false appends them.
     */
    public void addItems(List items, boolean clear) {
        if (clear) {
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its holder as tag, set by getRootView when the view was
        // first built. A new holder builds its view on the getRootView call below.
        BaseViewHolder holder = convertView == null ? createViewHolder() : (BaseViewHolder) convertView.getTag();
        View view = holder.getRootView();
        holder.setData(getItem(position));
        return view;
    }
}
