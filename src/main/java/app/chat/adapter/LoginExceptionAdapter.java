package app.chat.adapter;

import android.content.Context;

import app.base.ui.BaseListAdapter;
import app.base.ui.BaseViewHolder;
import app.common.Logger2;
import app.ui.LoginExceptionItem;

import java.util.List;

public class LoginExceptionAdapter extends BaseListAdapter {

    public LoginExceptionAdapter(Context context, List items) {
        super(context, items);
        Logger2.getInstance().log("LoginExceptionAdapter:" + items);
    }

    @Override
    public BaseViewHolder createViewHolder() {

        return new LoginExceptionItem(context);
    }

    @Override
    public void addItems(List items, boolean flag) {
        super.addItems(items, flag);
        Logger2.getInstance().log("addData---:" + items);
    }



}
