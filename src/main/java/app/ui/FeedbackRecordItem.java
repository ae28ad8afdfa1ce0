/*
 * List row for one feedback record, showing an unread marker, status, record code, content and
 * creation time. createView inflates the row and caches its five TextViews. updateView maps the
 * bound DataListBean onto them on every rebind.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.base.ui.BaseViewHolder;
import app.common.ResourceUtils;

import com.prirotor.cs.sdk.bean.FeedBackRecordBean;

import java.text.SimpleDateFormat;

/**
 * Description:反馈记录item
 */
public class FeedbackRecordItem extends BaseViewHolder<FeedBackRecordBean.DataListBean> {

    public TextView contentView;
    public TextView statusView;
    public TextView codeView;
    public TextView timeView;
    public TextView newMessageTips;
    public Context context;

    public FeedbackRecordItem(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(ResourceUtils.getInstance().getLayoutId(context, "yhcssdk_fragment_feedback_record_item"), null);
        contentView = (TextView) view.findViewById(ResourceUtils.getInstance().getIdId(context, "yhcssdk_fragment_feedback_item_tv_content"));
        timeView = (TextView) view.findViewById(ResourceUtils.getInstance().getIdId(context, "yhcssdk_fragment_feedback_item_tv_time"));
        newMessageTips = (TextView) view.findViewById(ResourceUtils.getInstance().getIdId(context,"new_message_tips"));
        statusView = (TextView) view.findViewById(ResourceUtils.getInstance().getIdId(context, "yhcssdk_fragment_feedback_item_tv_status"));
        codeView = (TextView) view.findViewById(ResourceUtils.getInstance().getIdId(context,"yhcssdk_fragment_feedback_item_tv_no"));
        return view;
    }

    @Override
    public void updateView() {
        FeedBackRecordBean.DataListBean bean = getData();

        // GONE rather than INVISIBLE, so a read record leaves no blank space where the marker
        // would be.
        newMessageTips.setVisibility(bean.isUnread()? View.VISIBLE:View.GONE);

        // A status below 99 reads as in progress in red, and 99 or above reads as complete in
        // green: 98 shows in progress, while 99 and 150 show complete.
        if(bean.getStatus()<99){
            statusView.setTextColor(ResourceUtils.getInstance().getColor(context,"yhcssdk_red"));
            statusView.setText(ResourceUtils.getInstance().getString(context, "yhcssdk_handle_ing"));
        }else{
            statusView.setTextColor(ResourceUtils.getInstance().getColor(context,"yhcssdk_green"));
            statusView.setText(ResourceUtils.getInstance().getString(context, "yhcssdk_handle_complete"));
        }

        // The prefix ends with a full-width colon and the code is appended as text, so code 123
        // gives "NO：123".
        String codeVal="NO：";
        codeVal +=bean.getCode();
        codeView.setText(codeVal);

        contentView.setText(bean.getContent());
        // SimpleDateFormat.format accepts a Date or a Number of epoch milliseconds and uses the
        // device time zone; any other value throws IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        timeView.setText(sdf.format(bean.getCreateTime()));
    }

}
