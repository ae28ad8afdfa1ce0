/*
 * Popup offering two contact choices, built entirely in the constructor. It inflates the layout,
 * sizes itself to its content and wires both rows to the caller's OnItemClickListener. Each tap
 * reports its row with a fixed index and then closes the popup, so callers only show it and handle
 * the index.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import app.callback.OnItemClickListener;
import app.common.ResourceUtils;

/**
 * Description:更多问题类型弹窗
 */
public class ContactPopup extends PopupWindow {
    public LayoutInflater inflater;
    public Context context;

    public ContactPopup(Context context,final OnItemClickListener listener) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.context = context;
        initView(listener);
    }

    /**
     * Focusable with a transparent background, so the popup takes focus from the window below and
     * only the inflated layout itself is drawn.
     */
    public final void initView(final OnItemClickListener listener) {
        View view = inflater.inflate(ResourceUtils.getInstance().getLayoutId(context, "yhcssdk_contact_pop_layout"), null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final RelativeLayout rechargeLayout = (RelativeLayout) view.findViewById(ResourceUtils.getInstance().getIdId(context, "rl_recharge"));
        final RelativeLayout exceptionLayout = (RelativeLayout) view.findViewById(ResourceUtils.getInstance().getIdId(context, "rl_exception"));

        rechargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 is the rl_recharge row and 1 is the rl_exception row; the listener runs
                // before dismiss, so it sees the popup still showing.
                listener.onItemClick(rechargeLayout, 0);
                ContactPopup.this.dismiss();
            }
        });

        exceptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(exceptionLayout, 1);
                ContactPopup.this.dismiss();
            }
        });
    }

}
