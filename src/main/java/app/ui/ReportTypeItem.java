/*
 * Selectable list row for one report type, showing its name and a check icon chosen by isReport.
 * createView caches the views and updateView refreshes them on each bind, also keeping the bound
 * bean in the item field.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.ui.BaseViewHolder;
import app.common.ResourceUtils;

import com.prirotor.cs.sdk.bean.ReportTypeResultBean;

/**
 * Description:举报类型item
 */
public class ReportTypeItem extends BaseViewHolder<ReportTypeResultBean>  {

    public TextView nameText;
    public ImageView checkIcon;
    public ReportTypeResultBean item;
    public Context context;

    public ReportTypeItem(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        // Stored here rather than in the constructor, so the drawable lookups in updateView depend
        // on createView having run.
        this.context = context;
        View view = LayoutInflater.from(context).inflate(ResourceUtils.getInstance().getLayoutId(context, "yhcssdk_report_gridview_list_layout"), null);
        nameText = (TextView) view.findViewById(ResourceUtils.getInstance().getIdId(context, "yhcssdk_report_gridview_list_tv"));
        checkIcon = (ImageView) view.findViewById(ResourceUtils.getInstance().getIdId(context,"yhcssdk_report_gridview_list_iv"));
        return view;
    }

    @Override
    public void updateView() {
        item = getData();
        nameText.setText(item.getName());
        // Both branches set the icon, so a recycled row always reflects the isReport value of the
        // newly bound bean.
        if(item.isReport()){
            checkIcon.setImageResource(ResourceUtils.getInstance().getDrawableId(context, "yhcssdk_icon_selected"));
        }else{
            checkIcon.setImageResource(ResourceUtils.getInstance().getDrawableId(context, "yhcssdk_icon_unselected"));
        }
    }

}
