/*
 * Chat adapter with two row types. Questions show their text as is in the right-side layout; every
 * other type shows its content rendered from HTML in the left-side layout. Layout and text view
 * are both found by names built from the side.
 */
package app.chat.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirotor.cs.sdk.bean.ChatBean;

import java.util.List;

import app.common.ResourceUtils;

/**
 * Bubbles of the automatic-answer screen: the player's questions (type 0) on the right, the
 * answers (type 1, HTML) on the left.
 */
public class SeekAdviceAdapter extends BaseAdapter {
    private final Context context;
    private final List<ChatBean> items;

    public SeekAdviceAdapter(Context context, List<ChatBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Declaring two types lets ListView hand getView only a recycled row of the same side, so
        // the inflated layout always matches.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than 0, not just 1, counts as an answer.
        return items.get(position).getType() == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean question = getItemViewType(position) == 0;
        String side = question ? "right" : "left";
        if (convertView == null) {
            // For example, a question inflates yhcssdk_seek_advice_right_layout and uses
            // yhcssdk_seek_advice_right_tv.
            convertView = LayoutInflater.from(context).inflate(ResourceUtils.getInstance().getLayoutId(context,
                    "yhcssdk_seek_advice_" + side + "_layout"), parent, false);
        }
        TextView text = convertView.findViewById(ResourceUtils.getInstance().getIdId(context, "yhcssdk_seek_advice_" + side + "_tv"));
        String content = items.get(position).getCotent();
        text.setText(question ? content : Html.fromHtml(content == null ? "" : content));
        return convertView;
    }
}
