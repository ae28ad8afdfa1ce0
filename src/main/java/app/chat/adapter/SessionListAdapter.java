package app.chat.adapter;

import android.content.Context;

import app.base.ui.BaseListAdapter;
import app.base.ui.BaseViewHolder;
import app.ui.AnnouncementItem;

import java.util.List;

public class SessionListAdapter extends BaseListAdapter {

    public SessionListAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    public BaseViewHolder createViewHolder() {
        return new AnnouncementItem(context);
    }


}
