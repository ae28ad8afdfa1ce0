/*
 * Selectable list row for one login-exception type, showing its name and a check icon chosen by
 * isLoginEx; the bound item is also kept in typeItem.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.ui.BaseViewHolder;
import app.common.ResourceUtils;

import com.prirotor.cs.sdk.bean.LoginExceptionBean;

/**
 * Description:登录异常类型item
 */
public class LoginExceptionItem extends BaseViewHolder<LoginExceptionBean.TypeList> {

    public TextView nameText;
    public ImageView checkIcon;
    public Context context;
    public LoginExceptionBean.TypeList typeItem;

    public LoginExceptionItem(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        // Set here rather than in the constructor, so the drawable lookups in updateView rely on
        // createView having run first.
        this.context = context;
        View view = LayoutInflater.from(context).inflate(ResourceUtils.getInstance().getLayoutId(context, "yhcssdk_question_notyce_layout"), null);
        nameText = (TextView) view.findViewById(ResourceUtils.getInstance().getIdId(context, "yhcssdk_notice_query_layout_tv"));
        // Unlike LoginAccountItem, no icon is set here; the first updateView chooses it.
        checkIcon = (ImageView) view.findViewById(ResourceUtils.getInstance().getIdId(context, "yhcssdk_notice_protocol_iv"));
        return view;
    }

    @Override
    public void updateView() {
        typeItem = getData();
        nameText.setText(typeItem.getName());
        // Either branch sets the icon, so rebinding a recycled row never keeps the previous state.
        if (typeItem.isLoginEx()) {
            checkIcon.setImageResource(ResourceUtils.getInstance().getDrawableId(context, "yhcssdk_icon_selected"));
        } else {
            checkIcon.setImageResource(ResourceUtils.getInstance().getDrawableId(context, "yhcssdk_icon_unselected"));
        }
    }

}
