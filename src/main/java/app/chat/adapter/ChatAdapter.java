package app.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.common.ErrorMessages;
import app.common.GlideImageLoader;
import app.common.CsLogger;
import app.common.ResourceUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prirotor.cs.sdk.Constants;
import com.prirotor.cs.sdk.bean.ChatDBHelperBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatAdapter extends BaseAdapter {
    public ResendListener listener;
    public Context context;
    public LayoutInflater inflater;
    public List<ChatDBHelperBean> items = new ArrayList<>();
    // Receives the video frame extracted on a worker thread and shows it on the holder's image view,
    // unless the holder has since been bound to another attachment
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ChatViewHolder chatViewHolder = (ChatViewHolder) msg.obj;
                    Bitmap bitmap = msg.getData().getParcelable("bitmap");
                    if (msg.getData().getString("url").equals(chatViewHolder.mediaUrl)) {
                        chatViewHolder.getImageView().setImageBitmap(bitmap);
                    }
                    break;
            }
        }
    };

    public void setListener(ResendListener resendListener) {
        this.listener = resendListener;
    }

    public ChatAdapter(Context context, List<ChatDBHelperBean> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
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
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType() - 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatViewHolder viewHolder;
        final ChatDBHelperBean bean = items.get(position);
        if (convertView == null) {
            if (getItemViewType(position) == 0) {

                viewHolder = new ChatViewHolder();
                convertView = inflater.inflate(ResourceUtils.getInstance().getLayoutId(context, "yhcssdk_customerchat_left_layout"), null);

                viewHolder.contentText = (TextView) convertView.findViewById(ResourceUtils.getInstance().getIdId(context, "yhcssdk_seek_advice_left_tv"));
                viewHolder.setTimeText((TextView) convertView.findViewById(ResourceUtils.getInstance().getIdId(context, "tv_answer_time")));
                viewHolder.setReadStatus((TextView) convertView.findViewById(ResourceUtils.getInstance().getIdId(context, "read_status")));
                viewHolder.setImageView((ImageView) convertView.findViewById(ResourceUtils.getInstance().getIdId(context, "yhcssdk_customerchat_left_imageview")));
                viewHolder.setTextContainer((LinearLayout) convertView.findViewById(ResourceUtils.getInstance().getIdId(context, "yhcssdk_customerchat_left_ll_text")));
                viewHolder.setBubbleLayout((LinearLayout) convertView.findViewById(ResourceUtils.getInstance().getIdId(context, "yhcssdk_customerchat_left_relativelayout")));
                viewHolder.setMediaTimeText((TextView) convertView.findViewById(ResourceUtils.getInstance().getIdId(context, "tv_media_answer_time")));
                viewHolder.setPlayButton((ImageView) convertView.findViewById(ResourceUtils.getInstance().getIdId(context, "yhcssdk_customerchat_video_start")));

                viewHolder.setAvatarView((ImageView) convertView.findViewById(ResourceUtils.getInstance().getIdId(context, "yhcssdk_customerchat_left_customer_icon")));
            } else {

                viewHolder = new ChatViewHolder();
                convertView = inflater.inflate(ResourceUtils.getInstance().getLayoutId(context, "yhcssdk_customerchat_right_layout"), null);

                viewHolder.contentText = (TextView) convertView.findViewById(ResourceUtils.getInstance().getIdId(context, "yhcssdk_seek_advice_right_tv"));
                viewHolder.setTimeText((TextView) convertView.findViewById(ResourceUtils.getInstance().getIdId(context, "tv_answer_time")));
                viewHolder.setReadStatus((TextView) convertView.findViewById(ResourceUtils.getInstance().getIdId(context, "read_status")));
                viewHolder.setImageView((ImageView) convertView.findViewById(ResourceUtils.getInstance().getIdId(context, "yhcssdk_customerchat_right_imageview")));
                viewHolder.setStatusView((ImageView) convertView.findViewById(ResourceUtils.getInstance().getIdId(context, "yhcssdk_customerchat_right_message_status")));
                viewHolder.setSendingProgress((ProgressBar) convertView.findViewById(ResourceUtils.getInstance().getIdId(context, "yhcssdk_customerchat_right_message_sending")));
                viewHolder.setBubbleLayout((LinearLayout) convertView.findViewById(ResourceUtils.getInstance().getIdId(context, "yhcssdk_customerchat_right_relativelayout")));
                viewHolder.setImageSendingProgress((ProgressBar) convertView.findViewById(ResourceUtils.getInstance().getIdId(context, "yhcssdk_customerchat_right_message_image_sending")));
                viewHolder.setPlayButton((ImageView) convertView.findViewById(ResourceUtils.getInstance().getIdId(context, "yhcssdk_customerchat_video_start")));
                viewHolder.setMediaTimeText((TextView) convertView.findViewById(ResourceUtils.getInstance().getIdId(context, "tv_media_answer_time")));

                viewHolder.setAvatarView((ImageView) convertView.findViewById(ResourceUtils.getInstance().getIdId(context, "yhcssdk_customerchat_right_user_icon")));

            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChatViewHolder) convertView.getTag();
        }
        if (getItemViewType(position) == 1) {
            if (getItemViewType(position) == 1) {
                if (bean.getStatus() == 0) {
                    viewHolder.getStatusView().setVisibility(View.GONE);
                    viewHolder.getSendingProgress().setVisibility(View.GONE);
                    viewHolder.getImageSendingProgress().setVisibility(View.GONE);
                    viewHolder.getStatusView().setEnabled(false);
                } else if (bean.getStatus() == -1) {
                    viewHolder.getStatusView().setVisibility(View.VISIBLE);
                    viewHolder.getSendingProgress().setVisibility(View.GONE);
                    viewHolder.getImageSendingProgress().setVisibility(View.GONE);
                    viewHolder.getStatusView().setEnabled(true);
                    viewHolder.getStatusView().setOnClickListener(new View.OnClickListener() {      
                        @Override
                        public void onClick(View v) {
                            listener.onResend(bean);   
                        }
                    });
                } else if (bean.getStatus() == 1) {
                    viewHolder.getStatusView().setVisibility(View.GONE);
                    viewHolder.getImageSendingProgress().setVisibility(View.VISIBLE);
                    viewHolder.getSendingProgress().setVisibility(View.VISIBLE);
                    viewHolder.getStatusView().setEnabled(false);
                }
            }
        }

        if (!TextUtils.isEmpty(bean.getContent())) {
            viewHolder.getBubbleLayout().setVisibility(View.GONE);
            viewHolder.getTimeText().setVisibility(View.VISIBLE);
            viewHolder.contentText.setVisibility(View.VISIBLE);
            viewHolder.contentText.setText(bean.getContent());
        } else if (!TextUtils.isEmpty(bean.getAttachmentUrl())) {
            if (viewHolder.getSendingProgress() != null) { // incoming rows have none
                viewHolder.getSendingProgress().setVisibility(View.GONE);
            }
            viewHolder.contentText.setVisibility(View.GONE);
            viewHolder.getBubbleLayout().setVisibility(View.VISIBLE);
            viewHolder.getMediaTimeText().setVisibility(View.GONE);
            viewHolder.getTimeText().setVisibility(View.VISIBLE);
            loadMedia(viewHolder, bean);

            if (bean.getMediaType() == 2) {
                viewHolder.getPlayButton().setVisibility(View.VISIBLE);
            } else {
                viewHolder.getPlayButton().setVisibility(View.GONE);
            }
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (bean.getType() == 1) {

            viewHolder.getTimeText().setText("" + sdf.format(bean.getCreateTime()));
            viewHolder.getMediaTimeText().setText("" + sdf.format(bean.getCreateTime()));
            GlideImageLoader.loadUrl(context, Constants.getIconUrl("session", 1), ResourceUtils.getInstance().getDrawableId(context, "yhcssdk_icon_customer"), ResourceUtils.getInstance().getDrawableId(context, "yhcssdk_icon_customer"), viewHolder.getAvatarView());
        } else {
            viewHolder.getTimeText().setText("" + sdf.format(bean.getCreateTime()));
            viewHolder.getMediaTimeText().setText("" + sdf.format(bean.getCreateTime()));
            GlideImageLoader.loadUrl(context, Constants.getIconUrl("session", 2), ResourceUtils.getInstance().getDrawableId(context, ""), ResourceUtils.getInstance().getDrawableId(context, ""), viewHolder.getAvatarView());

        }
        return convertView;
    }

    public final void loadMedia(ChatViewHolder chatViewHolder, final ChatDBHelperBean bean) {

        String url = bean.getAttachmentUrl();
        chatViewHolder.mediaUrl = url;
        if (bean.getMediaType() == 1) {
            if (url.startsWith("http")) {
                GlideImageLoader.loadUrl(context, url, ResourceUtils.getInstance().getDrawableId(context, "yhcssdk_default_error"), ResourceUtils.getInstance().getDrawableId(context, "yhcssdk_default_error"), chatViewHolder.getImageView());
            } else {
                chatViewHolder.getImageView().setScaleType(ImageView.ScaleType.FIT_START);


                RequestOptions options = new RequestOptions()
                        .placeholder(ResourceUtils.getInstance().getDrawableId(context, "yhcssdk_default_error"))
                        .error(ResourceUtils.getInstance().getDrawableId(context, "yhcssdk_default_error"));

                Glide.with(context).load(url).apply(options).into(chatViewHolder.getImageView());
            }
        } else {
            // The recycled row's picture, or its image still loading, goes first
            Glide.with(context).clear(chatViewHolder.getImageView());
            chatViewHolder.getImageView().setImageDrawable(null);
            // Extract the first video frame off the UI thread and hand it to the handler
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (bean.getAttachmentUrl().contains("http")) {
                            MediaMetadataRetriever media = new MediaMetadataRetriever();
                            Bitmap bitmap;
                            try {
                                media.setDataSource(url, new HashMap<String, String>());
                                bitmap = media.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                            } finally {
                                media.release();
                            }
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("bitmap", bitmap);
                            bundle.putString("url", url);
                            Message message = Message.obtain();
                            message.setData(bundle);
                            message.obj = chatViewHolder;
                            message.what = 0;
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {

                        CsLogger.getInstance().log(ErrorMessages.getMessage(e));
                    }
                }
            }).start();
        }
    }

    public class ChatViewHolder {
        public TextView contentText;
        public TextView timeText;
        public TextView mediaTimeText;
        public TextView readStatus;
        public ImageView imageView;
        public LinearLayout textContainer;
        public ProgressBar sendingProgress;
        public ProgressBar imageSendingProgress;
        public LinearLayout bubbleLayout;
        public ImageView statusView;
        public ImageView playButton;
        public ImageView avatarView;
        public String mediaUrl; // the attachment last bound

        public ImageView getImageView() {
            return imageView;
        }

        public ImageView setImageView(ImageView imageView) {
            this.imageView = imageView;
            return imageView;
        }

        public LinearLayout setTextContainer(LinearLayout textContainer) {
            this.textContainer = textContainer;
            return textContainer;
        }

        public ProgressBar setSendingProgress(ProgressBar sendingProgress) {
            this.sendingProgress = sendingProgress;
            return sendingProgress;
        }

        public LinearLayout getBubbleLayout() {
            return bubbleLayout;
        }

        public LinearLayout setBubbleLayout(LinearLayout bubbleLayout) {
            this.bubbleLayout = bubbleLayout;
            return bubbleLayout;
        }

        public ProgressBar getSendingProgress() {
            return sendingProgress;
        }

        public ImageView getStatusView() {
            return statusView;
        }

        public ImageView setStatusView(ImageView statusView) {
            this.statusView = statusView;
            return statusView;
        }

        public ProgressBar getImageSendingProgress() {
            return imageSendingProgress;
        }

        public ProgressBar setImageSendingProgress(ProgressBar imageSendingProgress) {
            this.imageSendingProgress = imageSendingProgress;
            return imageSendingProgress;
        }

        public TextView getTimeText() {
            return timeText;
        }

        public TextView setTimeText(TextView timeText) {
            this.timeText = timeText;
            return timeText;
        }

        public TextView setReadStatus(TextView readStatus) {
            this.readStatus = readStatus;
            return readStatus;
        }

        public ImageView getPlayButton() {
            return playButton;
        }

        public ImageView setPlayButton(ImageView playButton) {
            this.playButton = playButton;
            return playButton;
        }

        public ImageView getAvatarView() {
            return avatarView;
        }

        public ImageView setAvatarView(ImageView avatarView) {
            this.avatarView = avatarView;
            return avatarView;
        }

        public TextView getMediaTimeText() {
            return mediaTimeText;
        }

        public TextView setMediaTimeText(TextView mediaTimeText) {
            this.mediaTimeText = mediaTimeText;
            return mediaTimeText;
        }
    }

    public interface ResendListener {
        void onResend(ChatDBHelperBean temp);
    }
}
