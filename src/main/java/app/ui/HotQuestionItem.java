/*
 * List row showing the content text of one hot-question RankBean in a single TextView.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.base.ui.BaseViewHolder;
import app.common.ResourceUtils;

import com.prirotor.cs.sdk.bean.HotBean;

/**
 * Description:热门问题item
 */
public class HotQuestionItem extends BaseViewHolder<HotBean.RankBean> {

    public TextView queryText;

    public HotQuestionItem(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(ResourceUtils.getInstance().getLayoutId(context, "yhcssdk_question_query_layout"), null);
        // queryText is set only here, so updateView relies on createView having run for this
        // holder.
        queryText = (TextView) view.findViewById(ResourceUtils.getInstance().getIdId(context, "yhcssdk_query_layout_tv"));
        return view;
    }

    @Override
    public void updateView() {
        HotBean.RankBean bean = getData();
        // Every rebind overwrites the text, so a recycled row never keeps a previous question.
        queryText.setText(bean.getContent());
    }

}
