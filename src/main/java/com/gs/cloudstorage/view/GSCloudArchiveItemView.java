/*
 * Draws one cloud save entry as a card whose controls, colors and background depend on the entry's
 * state code. A caller binds a CloudArchiveItemBean with initData, which fills in name and size
 * and picks one of four show methods. Each show method sets the same views: the four
 * state-dependent widgets' visibility, the time text, the icon and text colors, the tint and the
 * background. A reused view switching states therefore keeps nothing from the last state. Download
 * and delete taps are logged through CloudArchiveTracker, then passed to the
 * ArchiveManagerFragment found by tag in the host ArchiveManagerActivity.
 */
package com.gs.cloudstorage.view;

import android.app.Fragment;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gs.base.utils.LocalUtils;
import com.gs.base.utils.ResourceUtil;
import com.gs.cloudstorage.archive.ArchiveManagerActivity;
import com.gs.cloudstorage.archive.ArchiveManagerFragment;
import com.gs.cloudstorage.model.CloudArchiveItemBean;
import com.gs.cloudstorage.model.CloudArchiveTracker;
import com.gs.cloudstorage.utils.TextUtils;

public class GSCloudArchiveItemView extends FrameLayout {

    /**
     * Context from construction, used for every name-based resource lookup in the show methods.
     */
    private Context mContext;

    /**
     * Bean from the most recent initData call, null before it. The click handlers pass it on, and
     * the success, delete and loading views read its time or load flag, so initData must run
     * before those.
     */
    private CloudArchiveItemBean mItemBean;
    private RelativeLayout rlContent;
    private ImageView ivIcon;
    private TextView tvDownload;
    private ImageView ivDelete;
    private TextView tvName;
    private TextView tvSize;
    private ProgressBar progressLoading;
    private TextView tvTimeContent;

    public GSCloudArchiveItemView(Context context) {
        this(context, null);
    }

    public GSCloudArchiveItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so init runs exactly once whichever one the framework
     * or caller uses.
     */
    public GSCloudArchiveItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        // Resources are looked up by name through ResourceUtil rather than by generated ids.
        // Inflating with a null root means the layout's own root layout attributes are not
        // applied, and addView then gives it FrameLayout's default parameters.
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "cs_item_archive_cloud"), null);
        initView(view, context);
        addView(view);
    }

    private void initView(View view, final Context context) {
        rlContent = (RelativeLayout) view.findViewById(ResourceUtil.getId(context, "rl_content"));
        ivIcon = (ImageView) view.findViewById(ResourceUtil.getId(context, "iv_icon"));
        tvDownload = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_download"));
        ivDelete = (ImageView) view.findViewById(ResourceUtil.getId(context, "iv_delete"));
        tvName = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_name"));
        tvSize = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_size"));
        progressLoading = (ProgressBar) view.findViewById(ResourceUtil.getId(context, "progress_loading"));
        tvTimeContent = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_time_content"));

        // Only in a Chinese locale does the download label get a left-side icon; elsewhere it
        // keeps whatever the layout defines.
        if (LocalUtils.isChinese(mContext)) {
            tvDownload.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "cs_ic_download")), null, null, null);
        }

        ivDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudArchiveTracker.traceDeleteCloudClick(mItemBean);
                // The cast requires this view to live inside an ArchiveManagerActivity; any other
                // host context throws ClassCastException on tap.
                ArchiveManagerActivity activity = (ArchiveManagerActivity) getContext();
                Fragment fragment = activity.getFragmentManager().findFragmentByTag("ArchiveManagerFragment");
                // The instanceof check is also false when no fragment has that tag. In that case
                // the tap is only traced and no dialog opens.
                if (fragment instanceof ArchiveManagerFragment) {
                    ((ArchiveManagerFragment) fragment).showDeleteDialog(mItemBean);
                }
            }
        });

        tvDownload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudArchiveTracker.traceCloudDownloadClick(mItemBean);
                ArchiveManagerActivity activity = (ArchiveManagerActivity) getContext();
                Fragment fragment = activity.getFragmentManager().findFragmentByTag("ArchiveManagerFragment");
                // Same lookup as the delete handler, but it opens the download dialog for the
                // bound bean.
                if (fragment instanceof ArchiveManagerFragment) {
                    ((ArchiveManagerFragment) fragment).showDownloadDialog(mItemBean);
                }
            }
        });
    }

    public void initData(CloudArchiveItemBean itemBean) {
        this.mItemBean = itemBean;

        tvName.setText(itemBean.getArchiveTitle());
        // The size text is set here for every state; only its visibility changes in the show
        // methods.
        tvSize.setText(TextUtils.bytesSizeToText(itemBean.getArchiveSize()));

        // Codes other than the four listed match no case, so no show method runs. The view then
        // keeps the layout defaults or the look from the previous bind.
        switch (itemBean.getState()) {
            case 2000:   //远端存档成功
                showSuccessView();
                break;
            case 2001:   //远端存档空
                showEmptyView();
                break;
            case 2002:   //远端存档加载中
                showLoadingView();
                break;
            case 2003:   //远端存档删除
                showDeleteView();
                break;
        }
    }

    //远端存档成功
    public void showSuccessView() {
        tvDownload.setVisibility(VISIBLE);
        ivDelete.setVisibility(GONE);
        tvSize.setVisibility(View.VISIBLE);
        progressLoading.setVisibility(View.GONE);
        // Builds the time line as the formatted archive time, a space, then the localized upload
        // label; this needs mItemBean to be set.
        tvTimeContent.setText(String.format("%s %s", TextUtils.dateToText(mItemBean.getArchiveTime()), mContext.getString(ResourceUtil.getStringId(mContext, "gs_upload"))));
        ivIcon.setColorFilter(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "cs_white_80")));
        tvName.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "cs_white_80")));
        tvTimeContent.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "cs_white_72")));

        //设置背景颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rlContent.setBackgroundTintList(ColorStateList
                    .valueOf(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "cs_color_theme"))));
            // SRC_IN paints the drawable's opaque area in the theme color while keeping its alpha
            // shape.
            rlContent.setBackgroundTintMode(PorterDuff.Mode.SRC_IN);
        }

        // The background is replaced after the tint is set; the view keeps its tint settings and
        // applies them to this new drawable.
        rlContent.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "cs_ic_folder")));
    }

    //远端存档为空
    public void showEmptyView() {
        tvDownload.setVisibility(GONE);
        ivDelete.setVisibility(GONE);
        tvSize.setVisibility(View.GONE);
        progressLoading.setVisibility(View.GONE);
        // setText with an int treats it as a string resource id and shows the resolved text,
        // unlike the formatted text in the success view.
        tvTimeContent.setText(ResourceUtil.getStringId(mContext, "cs_archive_empty_remote_archive"));
        ivIcon.setColorFilter(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "cs_color_theme")));
        tvName.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "cs_black_18191C")));
        tvTimeContent.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "cs_gray_9499A0")));

        //设置背景颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rlContent.setBackgroundTintList(ColorStateList
                    .valueOf(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "cs_color_gray_DBD4D8"))));
            // DST_IN keeps the white folder drawable's own colors and uses the gray tint only as
            // an alpha mask.
            rlContent.setBackgroundTintMode(PorterDuff.Mode.DST_IN);
        }

        // The empty state uses a white folder with dark text and gray time. Every other state uses
        // the theme-tinted folder with light text.
        rlContent.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "cs_ic_folder_white")));
    }

    //远端存档删除
    public void showDeleteView() {
        // Same as the success view except that download is hidden and the delete icon is shown, so
        // the entry can only be removed.
        tvDownload.setVisibility(GONE);
        ivDelete.setVisibility(VISIBLE);
        tvSize.setVisibility(View.VISIBLE);
        progressLoading.setVisibility(View.GONE);
        tvTimeContent.setText(String.format("%s %s", TextUtils.dateToText(mItemBean.getArchiveTime()), mContext.getString(ResourceUtil.getStringId(mContext, "gs_upload"))));
        ivIcon.setColorFilter(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "cs_white_80")));
        tvName.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "cs_white_80")));
        tvTimeContent.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "cs_white_72")));

        //设置背景颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rlContent.setBackgroundTintList(ColorStateList
                    .valueOf(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "cs_color_theme"))));
            rlContent.setBackgroundTintMode(PorterDuff.Mode.SRC_IN);
        }

        rlContent.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "cs_ic_folder")));
    }

    //远端存档上传或下载中
    public void showLoadingView() {
        tvDownload.setVisibility(GONE);
        ivDelete.setVisibility(GONE);
        tvSize.setVisibility(View.GONE);
        // The spinner replaces the size line while a transfer runs.
        progressLoading.setVisibility(View.VISIBLE);
        // The bean's load flag chooses the direction: true shows the downloading text, false the
        // uploading text.
        if (mItemBean.isLoad()) {   //下载
            tvTimeContent.setText(ResourceUtil.getStringId(mContext, "cs_archive_downloading"));
        } else {   //上传
            tvTimeContent.setText(ResourceUtil.getStringId(mContext, "cs_archive_uploading"));
        }
        ivIcon.setColorFilter(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "cs_white_80")));
        tvName.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "cs_white_80")));
        tvTimeContent.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "cs_white_72")));

        //设置背景颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rlContent.setBackgroundTintList(ColorStateList
                    .valueOf(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "cs_color_theme"))));
            rlContent.setBackgroundTintMode(PorterDuff.Mode.SRC_IN);
        }

        rlContent.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "cs_ic_folder")));
    }
}
