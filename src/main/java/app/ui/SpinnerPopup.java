/*
 * Shows a list in a focusable popup with a transparent background, sized to wrap its content. The
 * constructor stores the inflater, context and item list, then initView inflates the popup layout,
 * found by name through ResourceUtils, and binds its ListView to the inner adapter and the
 * caller's click listener. The adapter reads the outer items list, which is the caller's own list.
 * Rows are recycled through ViewHolder tags.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.common.ResourceUtils;

import com.prirotor.cs.sdk.bean.GoodsBean;

import java.util.List;

public class SpinnerPopup<T> extends PopupWindow {

    public LayoutInflater inflater;
    public List<T> items;
    public Context context;
    public ListView listView;

    public SpinnerPopup(Context context, List<T> items, AdapterView.OnItemClickListener listener) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        // This runs last because initView uses both inflater and context to look up resources.
        initView(listener);
    }

    public final void initView(AdapterView.OnItemClickListener listener) {
        View view = inflater.inflate(ResourceUtils.getInstance().getLayoutId(context, "yhcssdk_spinner_popup_window_layout"), null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        listView = (ListView) view.findViewById(ResourceUtils.getInstance().getIdId(context, "spinner_listview"));
        // The adapter is not kept in a field, so nothing here can notify it after the caller's
        // list changes.
        listView.setAdapter(new SpinnerAdapter());
        listView.setOnItemClickListener(listener);
    }

    public class SpinnerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The item id is just the row position.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A row is inflated, and its TextView found and cached in a ViewHolder tag, only when
            // no recycled view is given. Otherwise the cached holder is reused without another
            // lookup.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(ResourceUtils.getInstance().getLayoutId(context, "yhcssdk_spiner_item_layout"), null);
                viewHolder.nameView = (TextView) convertView.findViewById(ResourceUtils.getInstance().getIdId(context, "tv_name"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Every item is cast to GoodsBean.GoodsListBean whatever T is, so any other item type
            // throws ClassCastException when its row is drawn.
            GoodsBean.GoodsListBean bean = (GoodsBean.GoodsListBean) getItem(i);
            viewHolder.nameView.setText(bean.getName());
            return convertView;
        }
    }

    public class ViewHolder {
        public TextView nameView;
    }
}
