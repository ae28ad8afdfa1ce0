package picker.intent;

import android.content.Context;
import android.content.Intent;

import com.prirotor.cs.sdk.view.photopicker.activity.CustomerChatPreViewActivity;

import java.util.ArrayList;

/**
 * @描述：   预览大图
 */

public class PreViewImageIntent extends Intent {
    public PreViewImageIntent(Context packageContext) {
        super(packageContext, CustomerChatPreViewActivity.class);
    }

    /**
     * 设置要预览的图片index
     *
     * @param currentItem
     */
    public void setCurrentItem(int currentItem) {
        // Same extra keys as ChatPreViewIntent. Only the target activity differs.
        putExtra("extra_current_item", currentItem);
    }

    /**
     * 要预览的图片path
     *
     * @param paths
     */
    public void setPhotos(ArrayList<String> paths) {
        // The index from setCurrentItem refers to a position in this list.
        putStringArrayListExtra("extra_photos", paths);
    }
}
