/*
 * Popup listing report options in a ListView, with the items and an
 * AdapterView.OnItemClickListener supplied by the caller. The inner ReportAdapter reads the items
 * field on each call and shows each entry's getName in a recycled row. Unlike the other popups
 * here, a tap only reaches the listener and does not dismiss the popup.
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

import com.prirotor.cs.sdk.bean.SceneResultBean;

import java.util.List;

/**
 * Description:举报弹窗
 */
public class ReportPopup<T> extends PopupWindow {
    public ListView listView;
    public List<T> items;
    public LayoutInflater inflater;
    public Context context;

    public ReportPopup(Context context, List<T> items, AdapterView.OnItemClickListener listener) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.context = context;
        // The list reference is stored rather than copied, and the adapter reads it on demand.
        this.items = items;
        initView(listener);
    }

    public final void initView(AdapterView.OnItemClickListener listener) {
        View view = inflater.inflate(ResourceUtils.getInstance().getLayoutId(context, "yhcssdk_report_popupwindow_layout"), null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        listView = (ListView) view.findViewById(ResourceUtils.getInstance().getIdId(context,"popupwindow_listview"));
        listView.setAdapter(new ReportAdapter());
        // The listener receives the ListView position, and because of getItemId the id equals that
        // position.
        listView.setOnItemClickListener(listener);
    }

    public class ViewHolder {
        public TextView label;

    }

    public class ReportAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they do not stay fixed to an item when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row is inflated and tagged with its ViewHolder only once; reused rows take the
            // holder from the tag instead of calling findViewById again.
            if (null == convertView) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(ResourceUtils.getInstance().getLayoutId(context, "yhcssdk_report_popupwindwo_listitem"), null);
                viewHolder.label = (TextView) convertView.findViewById(ResourceUtils.getInstance().getIdId(context, "tv_name"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The cast requires every item to be a SceneResultBean whatever T is; any other type
            // throws ClassCastException here.
            SceneResultBean data = (SceneResultBean) getItem(position);
            viewHolder.label.setText(data.getName());
            return convertView;
        }
    }
}
