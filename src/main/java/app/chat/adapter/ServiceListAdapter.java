package app.chat.adapter;

import android.content.Context;

import app.base.ui.BaseListAdapter;
import app.base.ui.BaseViewHolder;
import app.ui.LoginAccountItem;

import java.util.List;

public class ServiceListAdapter extends BaseListAdapter {

    public ServiceListAdapter(Context context, List items) {

        super(context, items);
    }

    @Override
    public BaseViewHolder createViewHolder() {
        return new LoginAccountItem(context);
    }
}
