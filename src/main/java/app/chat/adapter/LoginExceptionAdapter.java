package app.chat.adapter;

import android.content.Context;

import app.base.ui.BaseListAdapter;
import app.base.ui.BaseViewHolder;
import app.common.CsLogger;
import app.ui.LoginExceptionItem;

import java.util.List;

public class LoginExceptionAdapter extends BaseListAdapter {

    public LoginExceptionAdapter(Context context, List items) {
        super(context, items);
        CsLogger.getInstance().log("LoginExceptionAdapter:" + items);
    }

    @Override
    public BaseViewHolder createViewHolder() {

        return new LoginExceptionItem(context);
    }

    @Override
    public void addItems(List items, boolean flag) {
        super.addItems(items, flag);
        CsLogger.getInstance().log("addData---:" + items);
    }



}
