/*
 * Shows a swipeable full-screen preview of media paths taken from the launching intent, lets the
 * user delete entries, and returns the remaining list as the activity result. onCreate fills
 * pathList from the extras and builds a MediaPagerAdapter over that same list. It then wires up
 * the back label, which doubles as a page counter, and the delete button. Deletions change
 * pathList in place and then notify the adapter, so the pager and the returned list stay in step.
 * Every exit in this code goes through onBackPressed, which packs pathList into the result intent.
 */
package com.prirotor.cs.sdk.view.photopicker.activity;

import app.common.CsLogger;
import app.common.ResourceUtils;
import media.preview.adapter.MediaPagerAdapter;
import image.gesture.PhotoTapListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirotor.cs.sdk.view.photopicker.view.MyViewPager;

import java.util.ArrayList;

/**
 * 查看大图
 */
public class CustomerChatPreViewActivity extends Activity implements PhotoTapListener {
    public MyViewPager viewPager;
    public TextView backView;
    public TextView deleteView;


    /**
     * Page to open first, read from "extra_current_item" with a default of 0.
     */
    public int currentIndex;
    /**
     * The adapter receives this same list reference, so any removal here must be followed by
     * notifyDataSetChanged for the pager to match.
     */
    public ArrayList<String> pathList = new ArrayList<>();
    public boolean showDelete = true;   //是否显示删除按钮
    public MediaPagerAdapter adapter;
    public String mediaType;  //媒体文件的类型
    public ImageView previewImage;

    public int offscreenLimit = 5;  //ViewPager预加载个数

    public CustomerChatPreViewActivity() {
        new Handler(Looper.getMainLooper());
    }

    @Override
    public void onBackPressed() {
        adapter.notifyDataSetChanged();
        Intent intent = new Intent();
        // The caller reads "pathList_result" to learn which paths survived the deletions made on
        // this screen.
        intent.putExtra("pathList_result", pathList);
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Layout, colour and view ids are looked up by resource name through ResourceUtils rather
        // than through generated R constants.
        setContentView(ResourceUtils.getInstance().getLayoutId(this, "yhcssdk_activity_customerchat_preview"));
        getWindow().getDecorView().setBackgroundColor(ResourceUtils.getInstance().getColor(this, "yhcssdk_bgWindowBack"));
        ArrayList<String> paths = getIntent().getStringArrayListExtra("extra_photos");
        currentIndex = getIntent().getIntExtra("extra_current_item", 0);
        showDelete = getIntent().getBooleanExtra("extra_is_show_delete", true);
        // A missing "extra_photos" extra leaves pathList empty rather than null.
        if (paths != null) {
            pathList.addAll(paths);
        }
        viewPager = (MyViewPager) findViewById(ResourceUtils.getInstance().getIdId(this, "vp_photos"));
        backView = (TextView) findViewById(ResourceUtils.getInstance().getIdId(this, "tv_back"));
        deleteView = (TextView) findViewById(ResourceUtils.getInstance().getIdId(this, "tv_delete"));
        // This only turns the button on. When showDelete is false, the button keeps whatever
        // visibility the layout gives it.
        if (showDelete) {

            deleteView.setVisibility(View.VISIBLE);

        }
        previewImage = (ImageView) findViewById(ResourceUtils.getInstance().getIdId(this, "imageView"));
        Intent intent = getIntent();
        boolean isMedia = intent.getBooleanExtra("isMedia", false);
        String path = intent.getStringExtra("path");
        String video = intent.getStringExtra("video");

        // Media mode appends the single "path" extra after any "extra_photos" entries. It hides
        // the delete button regardless of showDelete, because this block runs after that check.
        if (isMedia) {
            backView.setVisibility(View.VISIBLE);
            deleteView.setVisibility(View.GONE);
            previewImage.setVisibility(View.GONE);
            pathList.add(path);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
        // With no "video" extra, the type is "video" on API 30 and above, and "mp4" on API 29 (Q)
        // or lower. Any non-empty extra is passed through unchanged.
        if (TextUtils.isEmpty(video)) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                mediaType = ("video");

            }else {
                mediaType = ("mp4");
            }
        }else {
            mediaType = video ;
        }

        adapter = new MediaPagerAdapter(pathList, this, this, mediaType);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentIndex);
        // Keeps up to five pages on each side of the current one alive, so nearby media need not
        // be rebuilt while swiping.
        viewPager.setOffscreenPageLimit(offscreenLimit);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The counter is recomputed on every scroll callback from the pager's current
                // item. For example, index 2 in a list of 5 formats the "yhcssdk_image_index"
                // string with 3 and 5.
                backView.setText(getString(ResourceUtils.getInstance().getStringId(CustomerChatPreViewActivity.this, "yhcssdk_image_index"),
                        getViewPager(CustomerChatPreViewActivity.this).getCurrentItem() + 1, getPathList(CustomerChatPreViewActivity.this).size()));
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Sets the counter once before any scroll happens, since onPageScrolled would not
        // otherwise fill it on first display.
        backView.setText(getString(ResourceUtils.getInstance().getStringId(this, "yhcssdk_image_index"), viewPager.getCurrentItem() + 1,
                pathList.size()));

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Captured as final so the dialog callback removes the index that was current when
                // delete was tapped.
                final int currentItem = getViewPager(CustomerChatPreViewActivity.this).getCurrentItem();
                final String delPath = (String) getPathList(CustomerChatPreViewActivity.this).get(currentItem);
                // With two or more entries, the current one is removed at once, without
                // confirmation.
                if (getPathList(CustomerChatPreViewActivity.this).size() > 1) {
                    getPathList(CustomerChatPreViewActivity.this).remove(currentItem);
                    getAdapter(CustomerChatPreViewActivity.this).notifyDataSetChanged();
                } else {

                    // Deleting the last entry needs confirmation. Confirming empties the list and
                    // leaves through onBackPressed, so the caller receives an empty list.
                    // Cancelling keeps it.
                    new AlertDialog.Builder(CustomerChatPreViewActivity.this)
                            .setTitle(ResourceUtils.getInstance().getString(CustomerChatPreViewActivity.this, "yhcssdk_confirm_to_delete"))
                            .setPositiveButton(ResourceUtils.getInstance().getString(CustomerChatPreViewActivity.this, "yhcssdk_confirm"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                    getPathList(CustomerChatPreViewActivity.this).remove(currentItem);
                                    CsLogger.getInstance().log("删除最后一张");
                                    onBackPressed();
                                }
                            })
                            .setNegativeButton(ResourceUtils.getInstance().getString(CustomerChatPreViewActivity.this, "yhcssdk_cancel"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }
        });

    }
    @Override
    public void onPhotoTap(ImageView imageView, float x, float y) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * These static accessors let the anonymous listeners above reach the fields through the
     * enclosing instance.
     */
    public static MyViewPager getViewPager(CustomerChatPreViewActivity customerChatPreViewActivity) {
        return customerChatPreViewActivity.viewPager;
    }

    public static ArrayList getPathList(CustomerChatPreViewActivity customerChatPreViewActivity) {
        return customerChatPreViewActivity.pathList;
    }

    public static TextView getBackView(CustomerChatPreViewActivity customerChatPreViewActivity) {
        return customerChatPreViewActivity.backView;
    }

    public static MediaPagerAdapter getAdapter(CustomerChatPreViewActivity customerChatPreViewActivity) {
        return customerChatPreViewActivity.adapter;
    }
}
