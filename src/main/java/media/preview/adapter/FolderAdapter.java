/*
 * Supplies the rows of a folder chooser list. Position 0 is a synthetic "all" row that sums every
 * album's photo count and shows the first album's cover, and each later position i shows album i -
 * 1. setFolders replaces the album list and setSelectedIndex moves the marker, and both refresh
 * the list. getView shows the indicator only on the row whose position equals selectedIndex. A
 * FolderViewHolder is created once per inflated row, stored as the row's tag and reused when the
 * list recycles that row.
 */
package media.preview.adapter;

import app.common.GlideImageLoader;
import app.common.ResourceUtils;
import picker.model.Album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends BaseAdapter {

    public Context context;

    public LayoutInflater inflater;
    public int coverSize;

    /**
     * Never null: setFolders either stores a non-empty list passed in or clears the current one.
     */
    public List<Album> folders = new ArrayList<>();

    /**
     * A list position, not an album index, so 0 means the all row and 2 means folders.get(1).
     */
    public int selectedIndex = 0;

    public FolderAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Size passed to GlideImageLoader.loadFile for every folder cover in bind.
        this.coverSize = 72;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getCount() {
        // One extra for the all row, so three albums give four rows.
        return folders.size() + 1;
    }

    @Override
    public Album getItem(int i) {
        // The all row has no album, so callers of getItem must handle null at position 0.
        if (i == 0) return null;
        return folders.get(i - 1);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FolderViewHolder holder;
        if (view == null) {
            view = inflater.inflate(ResourceUtils.getInstance().getLayoutId(context,"yhcssdk_item_folder"), viewGroup, false);
            holder = new FolderViewHolder(view);
        } else {
            holder = (FolderViewHolder) view.getTag();
        }
        // A recycled view without a FolderViewHolder tag is returned as is, unbound.
        if (holder == null) return view;

        if (i == 0) {
            holder.nameView.setText(ResourceUtils.getInstance().getString(context,"yhcssdk_all_image"));
            // Sums the photos of all albums; albums with 2, 5 and 3 photos give 10, shown with the
            // count suffix.
            int count = 0;
            if (folders != null && folders.size() > 0) {
                for (Album folder : folders) {
                    count += folder.getPhotos().size();
                }
            }
            holder.sizeView.setText(count + "张");
            if (folders.size() > 0) {
                // The all row borrows the first album's cover and loads it directly with Glide
                // instead of going through bind.
                Album folder = folders.get(0);
                RequestOptions options = new RequestOptions()
                        .error(ResourceUtils.getInstance().getDrawableId(context, "yhcssdk_default_error"))
                        .centerCrop();
                Glide.with(context).load(new File(folder.getCover().getName())).apply(options).into(holder.coverView);
            }
        } else {
            holder.bind(getItem(i));
        }

        if (selectedIndex == i) {
            holder.indicatorView.setVisibility(View.VISIBLE);
        } else {
            holder.indicatorView.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    public void setFolders(List<Album> folders) {
        if (folders != null && folders.size() > 0) {
            // The caller's list is kept by reference, so later changes to it show up on the next
            // refresh.
            this.folders = folders;
        } else {
            this.folders.clear();
        }
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int i) {
        // Skips the refresh when the marker does not move.
        if (selectedIndex==i)return;
        this.selectedIndex = i;
        notifyDataSetChanged();
    }

    public class FolderViewHolder {
        public ImageView coverView;
        public TextView nameView;
        public TextView sizeView;
        public ImageView indicatorView;

        public FolderViewHolder(View view) {
            coverView = (ImageView) view.findViewById(ResourceUtils.getInstance().getIdId(context,"cover"));
            nameView = (TextView) view.findViewById(ResourceUtils.getInstance().getIdId(context,"name"));
            sizeView = (TextView) view.findViewById(ResourceUtils.getInstance().getIdId(context,"size"));
            indicatorView = (ImageView) view.findViewById(ResourceUtils.getInstance().getIdId(context,"indicator"));
            // Tagging the row lets getView find this holder again when the view is recycled.
            view.setTag(this);
        }

        public void bind(Album folder) {
            nameView.setText(folder.getAlbumName());
            sizeView.setText(folder.getPhotos().size() + "张");
            GlideImageLoader.loadFile(context, new File(folder.getCover().getName()) ,ResourceUtils.getInstance().getDrawableId(context, "yhcssdk_default_error")
                    , ResourceUtils.getInstance().getDrawableId(context, "yhcssdk_default_error"), coverView ,coverSize);
        }
    }
}
