package app.chat.adapter;

import android.content.Context;

import app.base.ui.BaseListAdapter;
import app.base.ui.BaseViewHolder;
import app.ui.HotQuestionItem;

import com.prirotor.cs.sdk.bean.HotBean;

import java.util.List;

public class HotRankAdapter extends BaseListAdapter {

    public HotRankAdapter(Context context, List<HotBean.RankBean> items) {
        super(context, items);
    }

    @Override
    public BaseViewHolder createViewHolder() {
        return new HotQuestionItem(context);
    }

    @Override
    public void addItems(List items, boolean flag) {
        super.addItems(items, flag);
    }

}
