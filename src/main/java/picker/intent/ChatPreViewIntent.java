/*
 * Intent that opens the chat preview activity with a list of image paths and a starting position.
 */
package picker.intent;

import android.content.Context;
import android.content.Intent;

import com.prirotor.cs.sdk.view.photopicker.activity.CustomerChatPreViewActivity;

import java.util.ArrayList;

/**
 * @描述：    预览大图
 */

public class ChatPreViewIntent extends Intent {
    public ChatPreViewIntent(Context packageContext) {
        super(packageContext, CustomerChatPreViewActivity.class);
    }
    /**
     * 设置要预览的图片index
     *
     * @param currentItem
     */
    public void setCurrentItem(int currentItem) {
        // Index into the list given to setPhotos.
        putExtra("extra_current_item", currentItem);
    }

    /**
     * 要预览的图片paths
     *
     * @param paths
     */
    public void setPhotos(ArrayList<String> paths) {
        // Stored as a string array list extra, so the receiver reads it back as an ArrayList of
        // paths.
        putStringArrayListExtra("extra_photos", paths);
    }
}
