/*
 * Lets a chat user pick images and videos from the device's media store and returns the chosen
 * entries to the calling activity. onCreate reads size limits, binds views and wires listeners.
 * Media loads through a CursorLoader on API 29 and lower, or through direct queries in queryMedia
 * above API 29. Each load fills the grid adapter and, on the first load only, groups the items
 * into albums for the folder popup. Taps change selectedPaths and selectedItems, which are kept in
 * the same order. The done button, single mode and a camera capture each end the activity with a
 * result Intent carrying "pathList_result".
 */
package com.prirotor.cs.sdk.view.photopicker.activity;

import app.common.CsLogger;
import app.common.ResourceUtils;
import app.common.ToastHelper;
import media.preview.adapter.FolderAdapter;
import media.preview.adapter.ImageGridAdapter;
import app.lib.base.core.view.picker.config.ImageFilterConfiguration;
import picker.intent.ChatPreViewIntent;
import picker.model.Album;
import picker.model.Photo;
import picker.util.CameraHelper;
import picker.util.PickerUtils;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.prirotor.cs.sdk.Constants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class CustomerChatPickerActivity extends Activity{
    public Context context;

    /**
     * Upper bound on multi-mode selections, read from the "max_select_count" extra in
     * setupListeners with a default of 9.
     */
    public int maxSelectCount;
    /**
     * Substring that marks a path as a video. onCreate sets it to "video" above API 29, where
     * paths are media-store content URIs, and to "mp4" otherwise, where paths are file paths.
     */
    public String videoType = "mp4";
    /**
     * Becomes true after the first load that reaches its end, so later reloads refresh the grid
     * without adding duplicate albums to folders.
     */
    public boolean dataLoaded = false;
    public boolean showCamera = false;
    public GridView gridView;

    public View footerView;

    public Button albumButton;

    public Button previewButton;

    public TextView backButton;

    public TextView doneButton;
    /**
     * Chosen paths in selection order; this list is what the result Intent returns.
     */
    public ArrayList<String> selectedPaths = new ArrayList<String>();

    /**
     * Photo objects parallel to selectedPaths; the done handler reads item i's path and size for
     * path i, so both lists must be added to and removed from together.
     */
    public ArrayList<Photo> selectedItems = new ArrayList<Photo>();

    public ArrayList<String> checkedPaths = new ArrayList<String>();

    /**
     * Albums built on the first load; whether an album already exists is decided by Album's equals
     * through contains and indexOf.
     */
    public ArrayList<Album> folders = new ArrayList<Album>();
    /**
     * Shared buffer behind formatter; formatDuration empties it before each call because Formatter
     * appends to it.
     */
    public StringBuilder formatBuilder = new StringBuilder();
    public Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
    /**
     * Byte limits compared in the done handler; onCreate replaces them with server values in MiB
     * when those are non-zero.
     */
    public int videoSizeLimit = 20 * 1024 * 1024;
    public int pictureSizeLimit = 5 * 1024 * 1024;

    public CameraHelper cameraHelper;
    public FolderAdapter folderAdapter;
    public ListPopupWindow folderPopup;
    public ImageGridAdapter gridAdapter;

    /**
     * Turns milliseconds into a clock string; e.g. 3725000 gives 3725 s, so 1 hour, 2 minutes, 5
     * seconds and "1:02:05", while 65000 gives "01:05" because the hour field is left out at zero.
     */
    public String formatDuration(int duration) {
        int seconds = duration / 1000;
        int secs = seconds % 60;
        int minutes = (seconds / 60) % 60;
        int hours = seconds / 3600;
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, secs).toString() : formatter.format("%02d:%02d", minutes, secs).toString();
    }

    /**
     * Builds the album popup on first use, anchored to the footer. With 30 albums the estimated 30
     * × 92 = 2760 px is at least a 1920 px screen, so the height becomes round(1920 × 0.6) = 1152.
     * With 10 albums, 920 px fits and the popup wraps its content.
     */
    public final void ensureFolderPopup() {
        folderPopup = new ListPopupWindow(context);
        folderPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        folderPopup.setAdapter(folderAdapter);
        folderPopup.setContentWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        folderPopup.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        int totalHeight = folderAdapter.getCount() * 92;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int maxHeight = metrics.heightPixels;
        if (totalHeight >= maxHeight) {
            float rate = 0.6F;
            totalHeight = Math.round(maxHeight * rate);
        } else {
            totalHeight = FrameLayout.LayoutParams.WRAP_CONTENT;
        }
        folderPopup.setHeight(totalHeight);
        folderPopup.setAnchorView(footerView);
        folderPopup.setModal(true);
        folderPopup.setAnimationStyle(ResourceUtils.getInstance().getStyleId(this,"yhcssdk_Animation_DropDownUp"));
        folderPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                // Marks the tapped row at once; the dismissal and grid update run 100 ms later on
                // a Handler made on the UI thread, because this click listener runs there.
                folderAdapter.setSelectedIndex(position);
                (new Handler()).postDelayed(new Runnable() {
                    public void run() {
                        folderPopup.dismiss();
                        // Row 0 is the all-media entry. It reloads everything through the same
                        // path as the first load, and only here can the camera cell return.
                        if (position == 0) {
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                                queryMedia();
                            } else {
                                getLoaderManager().initLoader(0, null, loaderCallbacks);
                            }
                            albumButton.setText(ResourceUtils.getInstance().getString(CustomerChatPickerActivity.this,"yhcssdk_all_image"));
                            gridAdapter.setShowCamera(showCamera);
                        } else {
                            // Other rows show one album's photos; the camera cell is hidden for
                            // albums, and the current selection is re-applied so check marks stay
                            // in place.
                            Album album = (Album) parent.getAdapter().getItem(position);
                            if (album != null) {
                                gridAdapter.setImages(album.getPhotos());
                                albumButton.setText(album.getAlbumName());
                                if (selectedPaths != null && selectedPaths.size() > 0) {
                                    gridAdapter.setSelectedPaths(selectedPaths);
                                }
                            }
                            gridAdapter.setShowCamera(false);
                        }
                        gridView.smoothScrollToPosition(0);
                    }
                }, 100L);
            }
        });
    }

    /**
     * Loader used on API 29 and lower. The query passes a null projection, so every column is
     * returned; that is why DURATION can be read although it is not in columns, which serves only
     * for column names.
     */
    public LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        private final String[] columns = new String[]{
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.SIZE,
        };

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Matches rows of the external files table whose media_type is video or image, newest
            // modification first.
            return new CursorLoader(
                    context,
                    MediaStore.Files.getContentUri("external"),
                    null,
                    "media_type=? or media_type=?",
                    new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO), String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)},
                    "date_modified DESC");
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // A null or empty cursor changes nothing, and dataLoaded stays false, so a later load
            // still builds the albums.
            if (data != null) {
                List<Photo> tempImages = new ArrayList<>();
                if (data.getCount() > 0) {
                    data.moveToFirst();
                    do {
                        int index = data.getInt(data.getColumnIndexOrThrow(columns[3]));
                        String path="";
                        // Above API 29 the path is a content URI under the images collection built
                        // from the row id; otherwise it is the file path from the DATA column.
                        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.Q) {
                            path = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(index)).build().toString();
                            CsLogger.getInstance().log("> 29----path===="+path);
                        }else{
                             path = data.getString(data.getColumnIndexOrThrow(columns[0]));
                            CsLogger.getInstance().log("< 29----path===="+path);
                        }
                        String name = data.getString(data.getColumnIndexOrThrow(columns[1]));
                        long dateTime = data.getLong(data.getColumnIndexOrThrow(columns[2]));
                        Photo imageItem = new Photo(path, name, dateTime);
                        // A path containing videoType counts as a video and gets a formatted
                        // duration; with "mp4" this is a plain substring test on the file path.
                        if (!TextUtils.isEmpty(path) && path.contains(videoType)) {
                            long duration = data.getLong(data.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                            imageItem.setDuration(formatDuration((int) duration));
                        }
                        imageItem.setSize(data.getInt(data.getColumnIndexOrThrow(columns[4])));
                        tempImages.add(imageItem);
                        // Albums are keyed by the parent directory of the path: name from the
                        // directory name, id from its absolute path. The first item seen, the
                        // newest, becomes the cover of a new album.
                        if (!dataLoaded) {
                            File imageFile = new File(path);
                            File folderFile = imageFile.getParentFile();
                            Album folder = new Album();
                            folder.setAlbumName(folderFile.getName());
                            folder.setAlbumId(folderFile.getAbsolutePath());
                            folder.setCover(imageItem);
                            if (!folders.contains(folder)) {
                                List<Photo> images = new ArrayList<>();
                                images.add(imageItem);
                                folder.setPhotos(images);
                                folders.add(folder);
                            } else {
                                Album f = folders.get(folders.indexOf(folder));
                                f.getPhotos().add(imageItem);
                            }
                        }
                    } while (data.moveToNext());
                    // Grid, selection marks and folder list are refreshed only after the whole
                    // cursor has been read, and dataLoaded is set last, after albums have been
                    // built once.
                    gridAdapter.setImages(tempImages);
                    if (selectedPaths != null && selectedPaths.size() > 0) {
                        gridAdapter.setSelectedPaths(selectedPaths);
                    }
                    folderAdapter.setFolders(folders);
                    dataLoaded = true;
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    };

    /**
     * Reads the launch extras, creates the adapters, starts the first load and wires every click
     * handler. bindViews must run before it, because the handlers attach to the views bindViews
     * finds.
     */
    public final void setupListeners() {

        cameraHelper = new CameraHelper(context);

        ImageFilterConfiguration configuration = getIntent().getParcelableExtra("image_filter_configuration");
        maxSelectCount = getIntent().getIntExtra("max_select_count", 9);
        // select_count_mode 1 is multi mode and 0 is single mode; the grid adapter is told which
        // through its last argument.
        final int selectCountMode = getIntent().getExtras().getInt("select_count_mode", 0);
        showCamera = getIntent().getBooleanExtra("show_camera",false);

        gridAdapter = new ImageGridAdapter(context, PickerUtils.getColumnWidth(context), showCamera, selectCountMode==1);
        folderAdapter = new FolderAdapter(context);

        // initial loader
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.Q) {
            queryMedia();
        }else{
            getLoaderManager().initLoader(0, null, loaderCallbacks);
        }

        // here we bind refreshable data
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When the camera cell is shown it occupies position 0, so a tap there opens the
                // camera instead of selecting.
                if (gridAdapter.isShowCamera() && position == 0) {
                    // In multi mode a full selection blocks the camera, and so does any selected
                    // video, because a capture is added to the current selection.
                    if (selectCountMode == 1 && maxSelectCount == selectedPaths.size()) {
                        Toast.makeText(context,ResourceUtils.getInstance().getString(CustomerChatPickerActivity.this,"yhcssdk_msg_amount_limit"), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    try {
                        for (int i = 0; i < selectedPaths.size(); i++) {
                            if (selectedPaths.get(i).contains(videoType)) {
                                Toast.makeText(context,"同时只能发送一条视频", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        // createCaptureIntent can throw IOException, which shows the no-camera
                        // message. Request code 1 is handled in onActivityResult.
                        Intent intent = cameraHelper.createCaptureIntent();
                        startActivityForResult(intent, 1);
                    } catch (IOException e) {
                        Toast.makeText(context,ResourceUtils.getInstance().getString(CustomerChatPickerActivity.this,"yhcssdk_msg_no_camera"), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                } else {
                    Photo imageItem = (Photo) parent.getAdapter().getItem(position);
                    selectItem(imageItem, selectCountMode);
                }
            }
        });

        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (folderPopup == null) {
                    ensureFolderPopup();
                }

                // The button toggles the popup. When showing it, the list scrolls to the row above
                // the selected album, or to row 0 when the all-media row is selected.
                if (folderPopup.isShowing()) {
                    folderPopup.dismiss();
                } else {
                    folderPopup.show();
                    int index = folderAdapter.getSelectedIndex();
                    if (0 != index) {
                        --index;
                    }

                    folderPopup.getListView().setSelection(index);
                }

            }
        });
        previewButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opens the preview from its first item with request code 99; the edited list
                // comes back through onActivityResult.
                ChatPreViewIntent intent = new ChatPreViewIntent(context);
                intent.setCurrentItem(0);
                intent.setPhotos(checkedPaths.size() == 0 ? selectedPaths : checkedPaths);
                startActivityForResult(intent, 99);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CustomerChatPickerActivity.this.finish();
            }
        });
        // Checks every selected item against its size limit and, if all pass, returns the paths
        // with a parallel category list.
        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent data = new Intent();
                String newPath="";
                ArrayList<Integer> categoryArray=new ArrayList<>();
                for(int i=0;i<selectedPaths.size();i++){
                    newPath=selectedPaths.get(i);
                    CsLogger.getInstance().log("newpath:"+newPath);
                    // Content URIs are turned into file paths through the DATA column, and the
                    // converted path is written back into selectedPaths. A URI whose lookup fails
                    // (getRealPathFromUri returns null) stays as it is.
                    if(newPath.contains("content:")){
                         Uri uri=Uri.parse(newPath);
                         newPath=getRealPathFromUri(context,uri);
                        if (newPath != null) {
                            selectedPaths.set(i,newPath);
                        }
                    }
                     int category = 1;

                    // categoryArray runs parallel to selectedPaths, with 0 for a video and 1 for
                    // an image. The item's own path is tested, since a converted file path lacks
                    // the "video" marker of a content URI.
                    if (selectedItems.get(i).getPath().contains(videoType)) {
                        //视频
                        category=0;
                        // Integer division makes this a test of size >= limit. With a 20 MiB limit
                        // of 20971520 bytes, a file of exactly 20971520 bytes gives 1 and is
                        // rejected, while 20971519 gives 0 and passes. On rejection no result is
                        // set and the activity stays open.
                        if ((selectedItems.get(i).getSize()) / videoSizeLimit >= 1) {
                            ToastHelper.getInstance().show(CustomerChatPickerActivity.this, "发送的视频过大，请重新选择");
                            categoryArray.clear();
                            return;
                        }
                    } else {
                        category=1;
                        if ((selectedItems.get(i).getSize()) / pictureSizeLimit >= 1) {
                            ToastHelper.getInstance().show(CustomerChatPickerActivity.this, "发送的图片过大，请重新选择");
                            categoryArray.clear();
                            return;
                        }
                    }
                    categoryArray.add(category);
                }

                // "category" has one entry per returned path, in the same order.
                data.putIntegerArrayListExtra("category", categoryArray);

                data.putStringArrayListExtra("pathList_result", selectedPaths);
                // The caller reads "pathList_result" and "category".
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * Multi mode toggles the item: an item already selected is removed from both lists; otherwise
     * it is added only if tryAddPath accepts it. The adapter's check mark is flipped only when a
     * list changed. Single mode returns the item at once; any other mode does nothing.
     */
    public final void selectItem(Photo item, int selectCountMode) {
        if (item != null) {
            if (selectCountMode == 1) { // Multi Mode
                if (selectedPaths.contains(item.getPath())) {
                    selectedPaths.remove(item.getPath());
                    selectedItems.remove(item);
                    removeSelectedPath(item.getPath());
                } else if (tryAddPath(item.getPath())) {
                    selectedItems.add(item);
                } else {
                    return;
                }
                gridAdapter.toggleSelection(item);
            } else if (selectCountMode == 0) { // Single Mode
                returnSinglePhoto(item);
            }

        }
    }

    /**
     * Applies the mixing rules only when something is already selected. If a video is selected or
     * the new path is a video, the path is refused, so a video can only ever be chosen alone. A
     * full selection is refused too. An empty selection accepts any path.
     */
    public final boolean tryAddPath(String path) {
        if (selectedPaths.size() > 0) {
            for (int i = 0; i < selectedPaths.size(); i++) {
                if (selectedPaths.get(i).contains(videoType)) {
                    Toast.makeText(context, "同时只能发送一条视频", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            if (path.contains(videoType)) {
                Toast.makeText(context, "无法同时发送图片和视频资源", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (maxSelectCount == selectedPaths.size()) {
                Toast.makeText(context, ResourceUtils.getInstance().getString(CustomerChatPickerActivity.this,"yhcssdk_msg_amount_limit"), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        // After this add, addSelectedPath finds the path already present and only refreshes the
        // done and preview buttons.
        selectedPaths.add(path);
        addSelectedPath(path);
        return true;
    }
    /**
     * Queries the image and video collections separately and stores every item as a content URI
     * built from its id. Videos also get a formatted duration. The method returns the list that
     * fills the grid.
     */
    public final List<Photo> queryMedia() {
        String[] imageColumns = new String[]{
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.SIZE
        };
        String[] videoColumns = new String[]{
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION
        };
        List<Photo> imageList = new ArrayList<>();
        List<Photo> videoList = new ArrayList<>();
        List<Photo> tempMediaList = new ArrayList<>();
        ContentResolver contentResolver = getContentResolver();
        Cursor imageCursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                imageColumns,
                null,
                null,
                "date_modified DESC");
        // Each cursor is walked only when it has rows; a null or empty cursor leaves its list
        // empty.
        if (imageCursor != null && imageCursor.getCount() > 0) {
            imageCursor.moveToFirst();
            do {
                int index = imageCursor.getInt(imageCursor.getColumnIndexOrThrow(imageColumns[2]));

                String path="";
                    path = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(index)).build().toString();
                String name = imageCursor.getString(imageCursor.getColumnIndexOrThrow(imageColumns[0]));
                long dateTime = imageCursor.getLong(imageCursor.getColumnIndexOrThrow(imageColumns[1]));
                Photo imageItem = new Photo(path, name, dateTime);
                imageItem.setSize(imageCursor.getInt(imageCursor.getColumnIndexOrThrow(imageColumns[3])));
                imageList.add(imageItem);
            } while (imageCursor.moveToNext());
        }

        Cursor vidioCursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                videoColumns,
                null,
                null,
                "date_modified DESC");

        if (vidioCursor != null && vidioCursor.getCount() > 0) {
            vidioCursor.moveToFirst();
            do {
                int index = vidioCursor.getInt(vidioCursor.getColumnIndexOrThrow(videoColumns[2]));

                String path="";
                    path = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(index)).build().toString();
                String name = vidioCursor.getString(vidioCursor.getColumnIndexOrThrow(videoColumns[0]));
                long dateTime = vidioCursor.getLong(vidioCursor.getColumnIndexOrThrow(videoColumns[1]));
                Photo imageItem = new Photo(path, name, dateTime);
                long duration = vidioCursor.getLong(vidioCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                imageItem.setDuration(formatDuration((int) duration));
                imageItem.setSize(vidioCursor.getInt(vidioCursor.getColumnIndexOrThrow(videoColumns[3])));
                videoList.add(imageItem);
            } while (vidioCursor.moveToNext());
        }
        // Two-way merge of lists already in descending date order, picking the later head each
        // time, with ties going to the image. Example: videos dated 50 and 20 and images dated 40,
        // 30 and 10 merge as 50, 40, 30, 20, 10; the final image is appended after the videos run
        // out.
        if (videoList.size() > 0 && imageList.size() > 0) {
            // merge videos and images, newest first
            tempMediaList.clear();
            int length=videoList.size()+imageList.size();
            int i=0,m=0,n=0;
            while(i<length&&m<videoList.size()&&n<imageList.size()){
                if(videoList.get(m).getDateTaken()>imageList.get(n).getDateTaken()){
                    tempMediaList.add(videoList.get(m));
                    m++;
                }else{
                    tempMediaList.add(imageList.get(n));
                    n++;
                }
                ++i;
            }
            if(m< videoList.size()){
                while(m<videoList.size()){
                    tempMediaList.add(videoList.get(m));
                    m++;
                }
            }else if(n<imageList.size()){
                while(n<imageList.size()){
                    tempMediaList.add(imageList.get(n));
                    n++;
                }
            }
            gridAdapter.setImages(tempMediaList);
        } else if (videoList.size() == 0 && imageList.size() > 0) {
            tempMediaList.clear();
            tempMediaList.addAll(imageList);
            gridAdapter.setImages(tempMediaList);
        } else if (videoList.size() > 0 && imageList.size() == 0) {
            tempMediaList.clear();
            tempMediaList.addAll(videoList);
            gridAdapter.setImages(tempMediaList);
        }
        // Albums are built only on the first call. Each item costs one extra DATA query through
        // getRealPathFromUri.
        if (!dataLoaded) {

            for (int i = 0; i < tempMediaList.size(); i++) {
                // Content URIs are grouped by the directory of their file, read through the DATA
                // column; a URI whose lookup fails falls back to its collection segment.
                String filePath = getRealPathFromUri(context, Uri.parse(tempMediaList.get(i).getPath()));
                File imageFile = new File(filePath != null ? filePath : tempMediaList.get(i).getPath());
                File folderFile = imageFile.getParentFile();
                Album folder = new Album();
                folder.setAlbumName(folderFile.getName());
                folder.setAlbumId(folderFile.getAbsolutePath());
                folder.setCover(tempMediaList.get(i));
                if (!folders.contains(folder)) {
                    List<Photo> images = new ArrayList<>();
                    images.add(tempMediaList.get(i));
                    folder.setPhotos(images);
                    folders.add(folder);
                } else {
                    Album f = folders.get(folders.indexOf(folder));
                    f.getPhotos().add(tempMediaList.get(i));
                }
            }
        }
        if (selectedPaths != null && selectedPaths.size() > 0) {
            gridAdapter.setSelectedPaths(selectedPaths);
        }
        folderAdapter.setFolders(folders);
        // Set here even when no media was found, so later calls skip album building.
        dataLoaded = true;
        return tempMediaList;
    }

    /**
     * Single-mode exit: adds the tapped item and returns the selection at once, without the
     * "category" list the done button sends.
     */
    public void returnSinglePhoto(Photo photo) {
        Intent data = new Intent();
        selectedPaths.add(photo.getPath());
        selectedItems.add(photo);
        data.putStringArrayListExtra("pathList_result", selectedPaths);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Adds a path only if it is missing, then refreshes the buttons so the count stays current.
     */
    public void addSelectedPath(String path) {
        if (!selectedPaths.contains(path)) {
            selectedPaths.add(path);
        }
        updateDoneButton();
    }

    /**
     * Removes a path only if present, then refreshes the buttons.
     */
    public void removeSelectedPath(String path) {
        if (selectedPaths.contains(path)) {
            selectedPaths.remove(path);
        }
        updateDoneButton();
    }

    /**
     * Finds views by resource name through ResourceUtils. It uses context for the column count, so
     * onCreate must set context before calling it.
     */
    public final void bindViews() {
        gridView = (GridView) findViewById(ResourceUtils.getInstance().getIdId(this,"grid"));
        gridView.setNumColumns(PickerUtils.getColumnCount(context));
        footerView = findViewById(ResourceUtils.getInstance().getIdId(this,"photo_picker_footer"));
        albumButton = (Button) findViewById(ResourceUtils.getInstance().getIdId(this,"btnAlbum"));
        previewButton = (Button) findViewById(ResourceUtils.getInstance().getIdId(this,"btnPreview"));
        backButton = (TextView) findViewById(ResourceUtils.getInstance().getIdId(this,"tv_back"));
        doneButton = (TextView) findViewById(ResourceUtils.getInstance().getIdId(this,"tv_done"));

        // for bottom view
        updateDoneButton();
    }

    /**
     * Shows the selected count against maxSelectCount in the done label, hides done when nothing
     * is selected, and turns preview off with its count dropped from the label.
     */
    public final void updateDoneButton() {
        doneButton.setText(getString(ResourceUtils.getInstance().getStringId(this,"yhcssdk_done_with_count"), selectedPaths.size(), maxSelectCount));
        doneButton.setVisibility(selectedPaths.size()>0?View.VISIBLE:View.GONE);
        previewButton.setEnabled(selectedPaths.size()>0?true:false);
        previewButton.setText(selectedPaths.size()>0?ResourceUtils.getInstance().getString(this,"yhcssdk_preview")+"("+selectedPaths.size()+")":ResourceUtils.getInstance().getString(this,"yhcssdk_preview") );
    }

    /**
     * Asks the media scanner to index the file the camera just wrote, so later queries can list
     * it.
     */
    public final void scanCameraFile() {
        File file = new File(cameraHelper.getCurrentPhotoPath());
        MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null, null);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A camera capture ends the activity straight away, returning the current selection
            // plus the capture when tryAddPath accepted it.
            if (requestCode == 1) { // Image Captured from Camera.
                if (cameraHelper.getCurrentPhotoPath() != null) {
                    scanCameraFile();
                    if (tryAddPath(cameraHelper.getCurrentPhotoPath())) {
                        Photo photo = new Photo(cameraHelper.getCurrentPhotoPath(), "photo", 0);
                        // The capture gets a size one byte below the picture limit, so a size test
                        // passes; with 5 MiB, 5242879 / 5242880 is 0.
                        photo.setSize(pictureSizeLimit - 1);
                        selectedItems.add(photo);
                    }
                }
                Intent result = new Intent();
                result.putStringArrayListExtra("pathList_result", selectedPaths);
                setResult(RESULT_OK, result);
                finish();
            } else if (requestCode == 99) {
                ArrayList<String> newList = data.getStringArrayListExtra("pathList_result");

                // The preview's list replaces the selection only when its count differs;
                // selectedItems keeps the photos that stay, in step with selectedPaths.
                if (newList != null && newList.size() != selectedPaths.size()) {
                    for (int i = selectedItems.size() - 1; i >= 0; i--) {
                        if (!newList.contains(selectedItems.get(i).getPath())) {
                            selectedItems.remove(i);
                        }
                    }
                    // The list returned by the preview becomes selectedPaths itself, and the
                    // adapter is updated so grid marks match.
                    selectedPaths = newList;
                    updateDoneButton();
                    gridAdapter.setSelectedPaths(selectedPaths);
                }
            }
        }

    }

    /**
     * Recomputes grid columns and cell width for the new screen. An open popup is closed and its
     * height set to 60% of the new screen height, whatever the album count.
     */
    public void onConfigurationChanged(Configuration configuration) {
        Log.d("PickerImage", "onConfigurationChanged");
        gridView.setNumColumns(PickerUtils.getColumnCount(context));
        gridAdapter.setItemSize(PickerUtils.getColumnWidth(context));
        if (this.folderPopup != null) {
            if (folderPopup.isShowing()) {
                folderPopup.dismiss();
            }
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int maxHeight = metrics.heightPixels;
            folderPopup.setHeight(Math.round(maxHeight * 0.6F));
        }

        super.onConfigurationChanged(configuration);
    }
    /**
     * Order matters: the layout must exist before bindViews, context must be set before bindViews,
     * and videoType must be set before setupListeners starts loading.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getInstance().getLayoutId(this,"yhcssdk_activity_picker_image"));
        getWindow().getDecorView().setBackgroundColor(ResourceUtils.getInstance().getColor(this,"yhcssdk_bgWindowBack"));
        context = this;
        // Server limits are in MiB; e.g. 30 becomes 30 × 1024 × 1024 = 31457280 bytes. A value of
        // 0 keeps the default.
        if(Constants.wsResult.getVideoSizeLimit()!=0){
            videoSizeLimit=Constants.wsResult.getVideoSizeLimit()*1024*1024;
        }
        if(Constants.wsResult.getPictureSizeLimit()!=0){
            pictureSizeLimit=Constants.wsResult.getPictureSizeLimit()*1024*1024;
        }
        videoType = Build.VERSION.SDK_INT > Build.VERSION_CODES.Q ? "video" : "mp4";
        bindViews();
        setupListeners();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    /**
     * Resolves a content URI to a file path through its DATA column. Any failure, such as a null
     * or empty cursor or a missing column, is caught and returns null. The cursor is closed on
     * every path out.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
