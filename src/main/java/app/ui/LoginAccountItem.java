/*
 * Selectable list row for a login account, showing a name and a check icon that follows the bean's
 * isAccount flag.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.ui.BaseViewHolder;
import app.common.ResourceUtils;

import com.prirotor.cs.sdk.bean.LoginAccountBean;

/**
 * Description:登录账号item
 */
public class LoginAccountItem extends BaseViewHolder<LoginAccountBean> {

    public TextView nameText;
    public ImageView checkIcon;
    public Context context;

    public LoginAccountItem(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        // The context is stored here rather than in the constructor, so the drawable lookups in
        // updateView work only after createView.
        this.context = context;
        View view = LayoutInflater.from(context).inflate(ResourceUtils.getInstance().getLayoutId(context, "yhcssdk_question_notyce_layout"), null);
        nameText = (TextView) view.findViewById(ResourceUtils.getInstance().getIdId(context, "yhcssdk_notice_query_layout_tv"));
        checkIcon = (ImageView) view.findViewById(ResourceUtils.getInstance().getIdId(context, "yhcssdk_notice_protocol_iv"));
        // Starts unselected, so the icon shows a defined state before the first bind.
        checkIcon.setImageResource(ResourceUtils.getInstance().getDrawableId(context, "yhcssdk_icon_unselected"));
        return view;
    }

    @Override
    public void updateView() {
        LoginAccountBean bean = getData();
        nameText.setText(bean.getName());
        // Both branches set the icon, so a recycled row always switches to match the new bean.
        if (bean.isAccount()) {
            checkIcon.setImageResource(ResourceUtils.getInstance().getDrawableId(context, "yhcssdk_icon_selected"));
        } else {
            checkIcon.setImageResource(ResourceUtils.getInstance().getDrawableId(context, "yhcssdk_icon_unselected"));
        }
    }

}
