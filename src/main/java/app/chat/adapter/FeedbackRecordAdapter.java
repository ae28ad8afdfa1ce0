package app.chat.adapter;

import android.content.Context;

import app.base.ui.BaseListAdapter;
import app.base.ui.BaseViewHolder;
import app.ui.FeedbackRecordItem;

import com.prirotor.cs.sdk.bean.FeedBackRecordBean;

import java.util.List;

public class FeedbackRecordAdapter extends BaseListAdapter {

    public FeedbackRecordAdapter(Context context, List<FeedBackRecordBean.DataListBean> items) {
        super(context, items);
    }

    @Override
    public BaseViewHolder createViewHolder() {
        return new FeedbackRecordItem(context);
    }

    @Override
    public void addItems(List items, boolean flag) {

        super.addItems(items, flag);
    }

}
