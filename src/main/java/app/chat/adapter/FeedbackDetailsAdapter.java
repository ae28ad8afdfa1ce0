package app.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.GlideImageLoader;
import app.common.ResourceUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prirotor.cs.sdk.Constants;
import com.prirotor.cs.sdk.bean.FeedBackDetailsBean;

import java.text.SimpleDateFormat;
import java.util.List;

public class FeedbackDetailsAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public List<FeedBackDetailsBean.MessagesBean> messages;
    public String prefix = "";

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void addMessages(List<FeedBackDetailsBean.MessagesBean> items, boolean flag) {
        if (items == null || items.size() == 0) {
            return;
        }
        if (flag) {
            messages.clear();
        }
        messages.addAll(items);
        notifyDataSetChanged();
    }

    public FeedbackDetailsAdapter(Context context, List<FeedBackDetailsBean.MessagesBean> messages) {
        this.context = context;
        this.messages = messages;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return messages.get(position).getType() - 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedbackViewHolder viewHolder;

        if (convertView == null) {
            if (getItemViewType(position) == 0) {

                viewHolder = new FeedbackViewHolder();
                convertView = inflater.inflate(ResourceUtils.getInstance().getLayoutId(context, "yhcssdk_feedback_details_left_layout"), null);

                viewHolder.contentText = (TextView) convertView.findViewById(ResourceUtils.getInstance().getIdId(context, "yhcssdk_seek_advice_left_tv"));
                viewHolder.setImageContainer((LinearLayout) convertView.findViewById(ResourceUtils.getInstance().getIdId(context, "ll_image")));
                viewHolder.setTimeText((TextView) convertView.findViewById(ResourceUtils.getInstance().getIdId(context, "tv_answer_time")));
                viewHolder.setStatusText((TextView) convertView.findViewById(ResourceUtils.getInstance().getIdId(context, "read_status")));
                viewHolder.setIconView((ImageView) convertView.findViewById(ResourceUtils.getInstance().getIdId(context, "yhcssdk_customerchat_left_customer_icon")));
            } else {

                viewHolder = new FeedbackViewHolder();
                convertView = inflater.inflate(ResourceUtils.getInstance().getLayoutId(context, "yhcssdk_feedback_details_right_layout"), null);

                viewHolder.contentText = (TextView) convertView.findViewById(ResourceUtils.getInstance().getIdId(context, "yhcssdk_seek_advice_right_tv"));
                viewHolder.setImageContainer((LinearLayout) convertView.findViewById(ResourceUtils.getInstance().getIdId(context, "ll_image")));
                viewHolder.setTimeText((TextView) convertView.findViewById(ResourceUtils.getInstance().getIdId(context, "tv_answer_time")));
                viewHolder.setStatusText((TextView) convertView.findViewById(ResourceUtils.getInstance().getIdId(context, "read_status")));
                viewHolder.setIconView((ImageView) convertView.findViewById(ResourceUtils.getInstance().getIdId(context, "yhcssdk_customerchat_right_user_icon")));


            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FeedbackViewHolder) convertView.getTag();
        }

        FeedBackDetailsBean.MessagesBean bean = messages.get(position);
        String content = "";
        if (bean.getType() == 2 && position == 0) {
            content = content + prefix + "" + bean.getContent();
            if (!TextUtils.isEmpty(bean.getImages())) {
                content = content + "";
            }
        } else {
            content = bean.getContent();
        }
        viewHolder.contentText.setText(content);

        bindImages(viewHolder, bean);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (bean.getType() == 1) {


            viewHolder.getTimeText().setText("" + sdf.format(Long.valueOf(bean.getCreateTime())));
            viewHolder.getStatusText().setVisibility(View.GONE);
            GlideImageLoader.loadUrl(context, Constants.getIconUrl("feedback", 1), ResourceUtils.getInstance().getDrawableId(context, ""), ResourceUtils.getInstance().getDrawableId(context, ""), viewHolder.getIconView());
        } else {

            viewHolder.getTimeText().setText("" + sdf.format(Long.valueOf(bean.getCreateTime())));
            if (bean.getStatus() == 0) {

                viewHolder.getStatusText().setText("");
                viewHolder.getStatusText().setTextColor(ResourceUtils.getInstance().getColor(context, "yhcssdk_accent"));
            } else {
                viewHolder.getStatusText().setText("");
                viewHolder.getStatusText().setTextColor(ResourceUtils.getInstance().getColor(context, "yhcssdk_textColorGrayMiddle"));

            }
            GlideImageLoader.loadUrl(context, Constants.getIconUrl("feedback", 2), ResourceUtils.getInstance().getDrawableId(context, ""), ResourceUtils.getInstance().getDrawableId(context, ""), viewHolder.getIconView());

        }
        return convertView;
    }

    public final void bindImages(FeedbackViewHolder viewHolder, FeedBackDetailsBean.MessagesBean bean) {
        if (!TextUtils.isEmpty(bean.getImages())) {
            viewHolder.getImageContainer().setVisibility(View.VISIBLE);
            // Image URLs are joined with '|'
            String[] imageUrls;
            if (bean.getImages().contains("|")) {
                imageUrls = bean.getImages().split("\\|");
            } else {
                imageUrls = new String[]{bean.getImages()};
            }
            for (int i = 0; i < imageUrls.length; i++) {
                if (i < viewHolder.getImageContainer().getChildCount()) {
                    ImageView imageView = (ImageView) viewHolder.getImageContainer().getChildAt(i);
                    imageView.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions()
                            .placeholder(ResourceUtils.getInstance().getDrawableId(context, "yhcssdk_default_error"))
                            .error(ResourceUtils.getInstance().getDrawableId(context, "yhcssdk_default_error"));

                    Glide.with(context).load(imageUrls[i]).apply(options).into(imageView);
                }
            }
            // A recycled row may still show the images of a message that had more of them.
            for (int i = imageUrls.length; i < viewHolder.getImageContainer().getChildCount(); i++) {
                viewHolder.getImageContainer().getChildAt(i).setVisibility(View.GONE);
            }
        } else {
            viewHolder.getImageContainer().setVisibility(View.GONE);
        }
    }

    public class FeedbackViewHolder {

        public TextView contentText;
        public TextView timeText;
        public LinearLayout imageContainer;
        public TextView statusText;
        public ImageView iconView;

        public ImageView setIconView(ImageView iconView) {
            this.iconView = iconView;
            return iconView;
        }

        public LinearLayout getImageContainer() {
            return imageContainer;
        }

        public LinearLayout setImageContainer(LinearLayout imageContainer) {
            this.imageContainer = imageContainer;
            return imageContainer;
        }

        public TextView setTimeText(TextView timeText) {
            this.timeText = timeText;
            return timeText;
        }

        public TextView getTimeText() {
            return timeText;
        }

        public TextView setStatusText(TextView statusText) {
            this.statusText = statusText;
            return statusText;
        }

        public TextView getStatusText() {
            return statusText;
        }

        public ImageView getIconView() {
            return iconView;
        }
    }
}
