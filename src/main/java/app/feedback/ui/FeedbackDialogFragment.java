/*
 * Shows a dialog window with a title bar (back, forward, home and close) and hosts a
 * LoginExceptionFragment in its content area. onCreateView strips the window background and title,
 * inflates the layout and calls setupTitleBar. setupTitleBar adds the content fragment through the
 * child fragment manager and wires the close button and the content fragment's callback, either of
 * which dismisses the dialog. onStart then sizes the window by orientation through
 * adjustDialogSize.
 */
package app.feedback.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.callback.OnRefreshListener;
import app.common.DensityUtil;
import app.common.CsLogger;
import app.common.ResourceUtils;

public class FeedbackDialogFragment extends DialogFragment {


    /**
     * 显示的内容fragment
     */
    public LoginExceptionFragment contentFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate and set the layout for the dialog
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This works here because requestWindowFeature must come before the dialog's content view
        // is set, and DialogFragment sets that content view only after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The layout is resolved by name at runtime. The view is not attached to the container,
        // since the dialog attaches it itself.
        View view = inflater.inflate(ResourceUtils.getInstance().getLayoutId(getActivity(), "yhcssdk_main_layout"), container, false);
        setupTitleBar(view);
        return view;
    }

    /**
     * Each call creates and adds a new LoginExceptionFragment and overwrites contentFragment, so
     * it is meant to run once per created view.
     */
    public final void setupTitleBar(final View mainLayout) {
        ImageView buttonBack = (ImageView) mainLayout.findViewById(ResourceUtils.getInstance().getIdId(getActivity(),"yhcssdk_main_title_layout_back"));
        ImageView buttonForward = (ImageView) mainLayout.findViewById(ResourceUtils.getInstance().getIdId(getActivity(),"yhcssdk_main_title_layout_forward"));
        Button buttonHome = (Button) mainLayout.findViewById(ResourceUtils.getInstance().getIdId(getActivity(),"yhcssdk_main_title_layout_home"));

        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Drawable[] drawables = buttonHome.getCompoundDrawables();
            // In landscape the top compound drawable (index 1) is shrunk. For example, with a
            // 70×70 minimum size the bounds become Rect(10, 5, 50, 70), a 40×65 area. The layout
            // must give the home button a top drawable.
            Rect r = new Rect(10, 5, drawables[1].getMinimumWidth() * 5 / 7, drawables[1].getMinimumHeight());
            drawables[1].setBounds(r);
            // Passing null for the other three sides removes any left, right or bottom drawables
            // the button had.
            buttonHome.setCompoundDrawables(null, drawables[1], null, null);
        }

        ImageView buttonClose = (ImageView) mainLayout.findViewById(ResourceUtils.getInstance().getIdId(getActivity(),"yhcssdk_main_title_layout_close"));
        final LinearLayout layoutContent = (LinearLayout) mainLayout.findViewById(ResourceUtils.getInstance().getIdId(getActivity(),"yhcssdk_main_title_layout_content"));
        contentFragment = new LoginExceptionFragment();
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The content fragment goes into the LinearLayout by that view's id. commit() is
        // asynchronous, so the child's views exist only after the transaction runs.
        ft.add(layoutContent.getId(), contentFragment);
        ft.commit();
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        buttonForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackDialogFragment.this.dismiss();
            }
        });
        // The callback is set right after commit, before the queued transaction runs. The content
        // fragment's success signal closes the whole dialog.
        contentFragment.setCallback(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                CsLogger.getInstance().log("提交成功，关闭页面");
                FeedbackDialogFragment.this.dismiss();
            }
        });

    }

    @Override
    public void onStart() {
        // The dialog window exists once onStart runs, so the size set here applies to the visible
        // window each time the fragment starts.
        super.onStart();

        // 设置Dialog的大小
        adjustDialogSize();
    }

    /**
     * 调整Dialog的大小
     */
    public final void adjustDialogSize() {
        Dialog dialog = getDialog();

        // getDialog() is null when the fragment is not shown as a dialog, and then no sizing is
        // done.
        if (dialog != null) {

            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();

            // Portrait gets full width and a 500dp height. Any other orientation gets a fixed
            // 486×325dp box.
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                CsLogger.getInstance().log("目前弹窗为竖屏状态");
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = DensityUtil.dip2px(getActivity(), 500);
            } else {
                CsLogger.getInstance().log("目前弹窗为横屏状态");
                params.width = DensityUtil.dip2px(getActivity(), 486);
                params.height = DensityUtil.dip2px(getActivity(), 325);
            }

            // params only carries the computed values; setLayout is what applies them to the
            // window.
            window.setLayout(params.width, params.height);
        }
    }

}
