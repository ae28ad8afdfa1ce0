package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.base.ui.BaseViewHolder;
import app.common.ResourceUtils;

import com.prirotor.cs.sdk.Constants;
import com.prirotor.cs.sdk.bean.NormalQuestionBean;

/**
 * Description:常规问题item
 */
public class NormalQuestionItem extends BaseViewHolder<NormalQuestionBean> {

    public TextView queryText;
    public TextView tipView;


    public NormalQuestionItem(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(ResourceUtils.getInstance().getLayoutId(context, "yhcssdk_question_query_layout"), null);
        queryText = (TextView) view.findViewById(ResourceUtils.getInstance().getIdId(context, "yhcssdk_query_layout_tv"));
        tipView = (TextView) view.findViewById(ResourceUtils.getInstance().getIdId(context,"tv_message_tips"));
        return view;
    }

    @Override
    public void updateView() {
        NormalQuestionBean bean = getData();
        // The tip shows only for the row named "反馈记录" while Constants.feedbackUnread is set, or
        // "专属客服" while Constants.onlineSessionUnread is set. Matching is by exact name, so
        // renaming either row hides its tip.
        if(("反馈记录".equals(getData().name) && Constants.feedbackUnread) ||
                ("专属客服".equals(getData().name) && Constants.onlineSessionUnread)){
            tipView.setVisibility(View.VISIBLE);
        }
        else
        {
            tipView.setVisibility(View.GONE);
        }

        queryText.setText(bean.getName());
    }

}
