/*
 * Binds announcement comments into recycled rows found by resource name, and wires each row's like
 * and report texts to LikeRequester. A confirmed like raises the item's count in memory and tells
 * the OnLikeListener, which owns refreshing the list. The shown number changes only when getView
 * runs again.
 */
package app.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirotor.cs.sdk.Constants;
import com.prirotor.cs.sdk.bean.QueryNoticeBean;

import java.util.List;

import app.common.LikeRequester;
import app.common.ResourceUtils;
import app.common.ToastHelper;
import ui.spinner.date.DateUtils;

/**
 * Comments of an announcement (layout yhcssdk_notice_list_item): who, what, when, the like count;
 * "like" and "report" go to the server through LikeRequester.
 */
public class NoticeAdapter extends BaseAdapter {
    public interface OnLikeListener {
        void onLikeChanged();
    }

    private final Context context;
    private final List<QueryNoticeBean.Comment> items;
    private OnLikeListener likeListener;

    public NoticeAdapter(Context context, List<QueryNoticeBean.Comment> items) {
        this.context = context;
        this.items = items;
    }

    public void setLikeListener(OnLikeListener likeListener) {
        this.likeListener = likeListener;
    }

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
        // Row ids are the comment ids, not positions, so they follow the comment if the list is
        // reordered.
        return items.get(position).getId();
    }

    /**
     * Resolves a view ID by name through ResourceUtils on every call, then looks it up in that
     * row.
     */
    private TextView text(View row, String id) {
        return row.findViewById(ResourceUtils.getInstance().getIdId(context, id));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only one layout is used, so any recycled row can be rebound.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtils.getInstance().getLayoutId(context, "yhcssdk_notice_list_item"), parent, false);
        }
        final QueryNoticeBean.Comment item = items.get(position);
        text(convertView, "notice_item_name").setText(item.getRoleName());
        text(convertView, "notice_item_content").setText(item.getContent());
        text(convertView, "notice_item_time").setText(DateUtils.formatDateWithFlag(item.getCreateTime(), true));
        TextView like = text(convertView, "notice_item_like");
        like.setText(String.valueOf(item.getLikeCount()));
        // Click listeners are set anew on every bind, so a recycled row always acts on the item at
        // its current position, captured as the final item.
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The server keeps one like per player per comment: the count follows its answer.
                LikeRequester.sendLike(item.getId(), Constants.getCommentLikeUrl(), 0, new Runnable() {
                    @Override
                    public void run() {
                        // Changes only the in-memory count; the text set above is not touched
                        // here.
                        item.likeCount++;
                        if (likeListener != null) {
                            likeListener.onLikeChanged();
                        }
                    }
                });
            }
        });
        text(convertView, "notice_item_report").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Report passes 1 where like passes 0, with the report URL and no callback. The
                // toast below is shown straight away, without waiting for any answer.
                LikeRequester.sendLike(item.getId(), Constants.getCommentReportUrl(), 1);
                ToastHelper.getInstance().show(context, Constants.reportSuccessMessage);
            }
        });
        return convertView;
    }
}
