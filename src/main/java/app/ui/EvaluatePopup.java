/*
 * Popup with two sections, a rl_recharge/rl_exception choice and a three-level rating. Every tap
 * goes to one OnItemClickListener with a fixed index before the popup closes. Unlike ContactPopup,
 * it is neither focusable nor outside-touchable and it consumes outside touches, so only a tap on
 * one of its own options dismisses it. The ll_evaluate and ll_solve containers are kept in fields
 * and returned by getters, so callers can work on each section separately.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callback.OnItemClickListener;
import app.common.ResourceUtils;

/**
 * Description:评价弹窗
 */
public class EvaluatePopup extends PopupWindow {
    public LayoutInflater inflater;
    public Context context;
    public LinearLayout evaluateLayout;
    public LinearLayout solveLayout;

    public EvaluatePopup(Context context, final OnItemClickListener listener) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.context = context;
        initView(listener);
    }

    public final void initView(final OnItemClickListener listener) {
        View view = inflater.inflate(ResourceUtils.getInstance().getLayoutId(context, "yhcssdk_evaluate_pop_layout"), null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable and not outside-touchable, so the window underneath keeps focus and input,
        // and tapping elsewhere does not close the popup.
        setFocusable(false);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        solveLayout = (LinearLayout) view.findViewById(ResourceUtils.getInstance().getIdId(context, "ll_solve"));
        final RelativeLayout rechargeLayout = (RelativeLayout) view.findViewById(ResourceUtils.getInstance().getIdId(context, "rl_recharge"));
        final RelativeLayout exceptionLayout = (RelativeLayout) view.findViewById(ResourceUtils.getInstance().getIdId(context, "rl_exception"));

        evaluateLayout = (LinearLayout) view.findViewById(ResourceUtils.getInstance().getIdId(context, "ll_evaluate"));
        final TextView goodText = (TextView) view.findViewById(ResourceUtils.getInstance().getIdId(context, "tv_good"));
        final TextView sosoText = (TextView) view.findViewById(ResourceUtils.getInstance().getIdId(context, "tv_soso"));
        final TextView badText = (TextView) view.findViewById(ResourceUtils.getInstance().getIdId(context, "tv_bad"));

        // Indices are 0 for rl_recharge, 1 for rl_exception, 2 for tv_good, 3 for tv_soso and 4
        // for tv_bad; 0 and 1 match what ContactPopup sends for the same ids.
        rechargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(rechargeLayout, 0);
                EvaluatePopup.this.dismiss();
            }
        });

        exceptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(exceptionLayout, 1);
                EvaluatePopup.this.dismiss();
            }
        });

        // The rating taps, like the two rows above, call the listener first and dismiss
        // afterwards.
        goodText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(goodText, 2);
                EvaluatePopup.this.dismiss();
            }
        });

        sosoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(sosoText, 3);
                EvaluatePopup.this.dismiss();
            }
        });

        badText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(badText, 4);
                EvaluatePopup.this.dismiss();
            }
        });

        setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes ACTION_OUTSIDE events so they never reach the default
                // handling; every other event returns false and is processed normally.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Both containers are looked up during construction, so these getters return them from the
     * first call, or null if the layout lacks the id.
     */
    public LinearLayout getEvaluateLayout(){
        return evaluateLayout;
    }

    public LinearLayout getSolveLayout(){
        return solveLayout;
    }
}
