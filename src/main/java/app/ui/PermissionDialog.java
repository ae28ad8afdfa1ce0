/*
 * Dialog showing a permission explanation with confirm and cancel buttons. The text comes through
 * the constructor and the listener through setCallback, and both are read only in onCreate and on
 * the confirm tap. Cancel just closes the dialog, while confirm closes it and then calls
 * ConfirmListener.onConfirm.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import app.common.DensityUtil;
import app.common.ResourceUtils;

/**
 * 权限申请提示弹框
 */
public class PermissionDialog extends Dialog {

    public Button confirmButton = null;
    public Button cancelButton = null;
    public TextView tipText = null;
    public Context context = null;
    public String message = "";
    public ConfirmListener callback = null;

    public PermissionDialog(Context context, String message) {
        super(context);
        this.context = context;
        this.message = message;
    }
    public void setCallback(ConfirmListener callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater mInflater = LayoutInflater.from(context);
        View mView = mInflater.inflate(ResourceUtils.getInstance().getLayoutId(context,"yhcssdk_dialog_permisson_tip"), null);
        confirmButton = mView.findViewById(ResourceUtils.getInstance().getIdId(context,"btn_confirm"));
        cancelButton = mView.findViewById(ResourceUtils.getInstance().getIdId(context,"btn_cancel"));
        tipText = mView.findViewById(ResourceUtils.getInstance().getIdId(context,"tv_permission_tips"));

        Log.i("TAG", "onCreate: "+ message);
        tipText.setText(message);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // dismiss runs before the callback, so onConfirm starts with this dialog already
                // closing; callback is used without a null check, so setCallback must be called
                // before the dialog can be confirmed.
                dismiss();
                callback.onConfirm();

            }
        });
        // getWindow may return null, hence the check; the window gets a transparent background and
        // a fixed size of 100 by 50 dp, converted to pixels by DensityUtil.dp2px.
        Window dialogWindow =getWindow();
        if (dialogWindow!=null){
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWindow.setLayout(DensityUtil.dp2px(context,100),DensityUtil.dp2px(context,50));

        }
        setContentView(mView);

    }

    public interface ConfirmListener{
        void onConfirm();
    }
}
