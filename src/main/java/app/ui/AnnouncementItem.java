/*
 * List row that inflates a title-only layout and shows one announcement's title in it.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.base.ui.BaseViewHolder;
import app.common.ResourceUtils;

import com.prirotor.cs.sdk.bean.AccouncementListBean;

/**
 * Description:公告item
 */
public class AnnouncementItem extends BaseViewHolder<AccouncementListBean.Announcements>  {

    public TextView titleView;
    public AccouncementListBean.Announcements announcement;

    public AnnouncementItem(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        // titleView is assigned only here, so updateView needs createView to have run on this
        // holder first.
        View view = LayoutInflater.from(context).inflate(ResourceUtils.getInstance().getLayoutId(context, "yhcssdk_accouncement_list_title"), null);
        titleView = (TextView) view.findViewById(ResourceUtils.getInstance().getIdId(context,"conten_titli"));
        return view;
    }

    @Override
    public void updateView() {
        // The bound bean is also kept in the public announcement field; a null title leaves the
        // TextView empty.
        announcement = getData();
        titleView.setText(announcement.getTitle());
    }

}
