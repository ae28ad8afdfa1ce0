/*
 * Backs a picker grid of photos and videos, with an optional camera tile at position 0 that moves
 * every photo one position later. setImages copies the list and clears the selection, and
 * toggleSelection and setSelectedPaths edit selectedItems; each of these refreshes the grid. On
 * refresh, ImageViewHolder.bind draws the check mark, mask, thumbnail and duration overlay from
 * that shared state. getView squares every cell to itemSize by resetting its layout parameters.
 */
package media.preview.adapter;

import app.common.ResourceUtils;
import picker.model.Photo;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片适配器
 */
public class ImageGridAdapter extends BaseAdapter {

    public Context context;

    public LayoutInflater inflater;
    /**
     * Substring that marks a photo name as a video for the duration overlay; setImages rewrites it
     * by SDK level.
     */
    public String mediaType="mp4";
    public boolean showCamera = true;
    public boolean multiSelect = true;
    public int viewTypeCount = 2;

    public List<Photo> images = new ArrayList<>();
    public List<Photo> selectedItems = new ArrayList<>();

    public int itemSize;
    public AbsListView.LayoutParams itemLayoutParams;

    public ImageGridAdapter(Context context, int itemSize, boolean showCamera, boolean multiSelect) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemSize = itemSize;
        this.showCamera = showCamera;
        this.multiSelect = multiSelect;
        itemLayoutParams = new AbsListView.LayoutParams(itemSize, itemSize);
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 with the camera shown is type 0; every other position is a photo cell.
        return showCamera && position == 0 ? 0 : 1;
    }

    @Override
    public int getCount() {
        return showCamera ? images.size() + 1 : images.size();
    }

    @Override
    public Photo getItem(int i) {
        // With the camera shown, position i maps to images.get(i - 1) and position 0 gives null;
        // without it, positions map directly.
        if (showCamera) {
            if (i == 0) return null;
            return images.get(i - 1);
        }
        return images.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        int viewType = getItemViewType(i);
        if (viewType == 0) {
            // The camera tile is inflated anew on each call and tagged null, so a recycled camera
            // view is not taken for a photo cell below.
            view = inflater.inflate(ResourceUtils.getInstance().getLayoutId(context,"yhcssdk_item_camera"), viewGroup, false);
            view.setTag(null);
        } else if (viewType == 1) {
            ImageViewHolder holder;
            if (view == null) {
                view = inflater.inflate(ResourceUtils.getInstance().getLayoutId(context,"yhcssdk_item_select_image"), viewGroup, false);
                holder = new ImageViewHolder(view);
            } else {
                holder = (ImageViewHolder) view.getTag();
                // A recycled view without a holder tag, such as a camera tile, is replaced by a
                // fresh photo cell.
                if (holder == null) {
                    view = inflater.inflate(ResourceUtils.getInstance().getLayoutId(context,"yhcssdk_item_select_image"), viewGroup, false);
                    holder = new ImageViewHolder(view);
                }
            }
            if (holder != null) {
                holder.bind(getItem(i));
            }
        }
        //高度与条目尺寸不一致时重设布局参数
        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) view.getLayoutParams();
        // With itemSize 240, a cell whose height came out as 200 gets the shared 240 by 240
        // params; the cast assumes the parent produced AbsListView params.
        if (layoutParams.height != itemSize) {
            view.setLayoutParams(itemLayoutParams);
        }
        return view;
    }
    //查找图片路径是否在图片实体类中
    public final Photo findByPath(String path) {
        // Comparison ignores case and returns the first match; the result is null when images is
        // empty or no name matches.
        if (images != null && images.size() > 0) {
            for (Photo image : images) {
                if (image.getName().equalsIgnoreCase(path)) {
                    return image;
                }
            }
        }
        return null;
    }

    //勾选选中
    public void toggleSelection(Photo image) {
        // contains and remove rely on Photo equality, so toggling the same photo a second time
        // removes it.
        if (selectedItems.contains(image)) {
            selectedItems.remove(image);
        } else {
            selectedItems.add(image);
        }
        notifyDataSetChanged();
    }

    //设置选中的路径集合
    public void setSelectedPaths(ArrayList<String> paths) {
        // Paths with no matching photo in images are dropped, so this must follow setImages, which
        // also clears the selection.
        selectedItems.clear();
        for (String path : paths) {
            Photo image = findByPath(path);
            if (image != null) {
                selectedItems.add(image);
            }
        }
        notifyDataSetChanged();
    }


    public void setImages(List<Photo> images) {
        selectedItems.clear();
        if (images != null && images.size() > 0) {
            this.images.clear();
            // Copies into the adapter's own list, so later edits to the caller's list are not
            // seen.
            this.images.addAll(images);
        } else {
            this.images.clear();
        }
        // Above Android 10 (Q) names are tested for "video", otherwise for "mp4".
        mediaType=Build.VERSION.SDK_INT>Build.VERSION_CODES.Q?"video":"mp4";
        notifyDataSetChanged();
    }

    public void setShowCamera(boolean showCamera) {
        // Changes the position mapping used by getCount, getItem and getItemViewType, but triggers
        // no refresh here.
        this.showCamera = showCamera;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setItemSize(int itemSize) {
        if (this.itemSize == itemSize) return;
        this.itemSize = itemSize;
        itemLayoutParams = new AbsListView.LayoutParams(this.itemSize, this.itemSize);
        notifyDataSetChanged();
    }

    //复用ViewHolder
    public class ImageViewHolder {
        public ImageView imageView;
        public ImageView checkView;
        public View maskView;
        public LinearLayout videoLayout;
        public TextView durationView;

        public ImageViewHolder(View view) {
            imageView = (ImageView) view.findViewById(ResourceUtils.getInstance().getIdId(context,"iv_image"));
            checkView = (ImageView) view.findViewById(ResourceUtils.getInstance().getIdId(context,"iv_check"));
            maskView = view.findViewById(ResourceUtils.getInstance().getIdId(context,"mask"));
            videoLayout=(LinearLayout)view.findViewById(ResourceUtils.getInstance().getIdId(context,"ll_vedio"));
            durationView=(TextView)view.findViewById(ResourceUtils.getInstance().getIdId(context,"tv_duration"));
            view.setTag(this);
        }

        public void bind(Photo image) {
            if (image == null) return;
            // In single-select mode only the check mark is hidden; the mask visibility is left as
            // it was.
            if (multiSelect) {
                checkView.setVisibility(View.VISIBLE);
                if (selectedItems.contains(image)) {
                    checkView.setImageResource(ResourceUtils.getInstance().getDrawableId(context,"yhcssdk_btn_selected"));
                    maskView.setVisibility(View.VISIBLE);
                } else {
                    checkView.setImageResource(ResourceUtils.getInstance().getDrawableId(context,"yhcssdk_btn_unselected"));
                    maskView.setVisibility(View.GONE);
                }
            } else {
                checkView.setVisibility(View.GONE);
            }
            // No thumbnail is requested unless itemSize is positive; otherwise Glide crops the
            // image to an itemSize square.
            if (itemSize > 0) {
                RequestOptions options = new RequestOptions()
                        .placeholder(ResourceUtils.getInstance().getDrawableId(context, "yhcssdk_default_error"))
                        .error(ResourceUtils.getInstance().getDrawableId(context, "yhcssdk_default_error"))
                        .centerCrop()
                        .override(itemSize, itemSize);
                Glide.with(context).load(image.getName()).apply(options).into(imageView);
            }
            // A substring test: with mediaType mp4, any name containing mp4 anywhere shows the
            // duration overlay.
            if (image.getName().contains(mediaType)){
                videoLayout.setVisibility(View.VISIBLE);
                durationView.setText(image.getDuration());
            } else {
                videoLayout.setVisibility(View.GONE);
            }

        }
    }
}
