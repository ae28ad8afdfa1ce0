package app.chat.adapter;

import android.content.Context;

import app.base.ui.BaseListAdapter;
import app.base.ui.BaseViewHolder;
import app.ui.ImageItem;

import java.util.List;

public class StringListAdapter extends BaseListAdapter {

    public StringListAdapter(Context context, List<String> items) {
        super(context, items);
    }


    @Override
    public BaseViewHolder createViewHolder() {
        return new ImageItem(context);
    }



}
