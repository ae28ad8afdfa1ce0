/*
 * BaseListAdapter over ReportTypeResultBean items whose rows are ReportTypeItem holders built with
 * the adapter's context. List handling, recycling and binding come from the base class.
 */
package app.chat.adapter;

import android.content.Context;

import com.prirotor.cs.sdk.bean.ReportTypeResultBean;

import java.util.List;

import app.base.ui.BaseListAdapter;
import app.base.ui.BaseViewHolder;
import app.ui.ReportTypeItem;

/**
 * Grid of report types.
 */
public class ItemListAdapter extends BaseListAdapter {

    public ItemListAdapter(Context context, List<ReportTypeResultBean> items) {
        super(context, items);
    }

    @Override
    public BaseViewHolder createViewHolder() {
        return new ReportTypeItem(context);
    }
}
