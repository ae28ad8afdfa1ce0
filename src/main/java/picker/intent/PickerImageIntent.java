/*
 * Intent that opens the picker activity and stores camera, count and selection-mode options as
 * extras.
 */
package picker.intent;

import android.content.Context;
import android.content.Intent;

import com.prirotor.cs.sdk.view.photopicker.activity.CustomerChatPickerActivity;
import picker.mode.SelectMode;

/**
 * @描述：  选择图片的Intent
 */

public class PickerImageIntent extends Intent {
    public PickerImageIntent(Context packageContext) {
        super(packageContext, CustomerChatPickerActivity.class);
    }

    /**
     * 设置是否显示照相机
     *
     * @param showCamera
     */
    public void setShowCamera(boolean showCamera) {
        // Stored under "show_camera" as a boolean.
        putExtra("show_camera", showCamera);
    }

    /**
     * 设置最大图片数
     *
     * @param maxSelectCount
     */
    public void setMaxSelectCount(int maxSelectCount) {
        // Stored under "max_select_count" as an int.
        putExtra("max_select_count", maxSelectCount);
    }

    /**
     * 设置是单选还是复选
     *
     * @param mode
     */
    public void setSelectCountMode(SelectMode mode) {
        // Stores getValue(), so SINGLE goes in as 0 and MULTI as 1; mode must not be null.
        putExtra("select_count_mode", mode.getValue());
    }
}
