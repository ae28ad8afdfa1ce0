package app.chat.adapter;

import android.content.Context;

import app.base.ui.BaseListAdapter;
import app.base.ui.BaseViewHolder;
import app.ui.NormalQuestionItem;

import com.prirotor.cs.sdk.bean.NormalQuestionBean;

import java.util.List;

public class NormalQuestionAdapter extends BaseListAdapter {

    public NormalQuestionAdapter(Context context, List<NormalQuestionBean> items) {
        super(context, items);
    }

    @Override
    public BaseViewHolder createViewHolder() {
        return new NormalQuestionItem(context);
    }

}
