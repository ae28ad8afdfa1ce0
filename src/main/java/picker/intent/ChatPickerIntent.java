/*
 * Intent that opens the chat picker activity and stores picker options as extras under string
 * keys.
 */
package picker.intent;

import android.content.Context;
import android.content.Intent;

import com.prirotor.cs.sdk.view.photopicker.activity.CustomerChatPickerActivity;
import picker.mode.SelectMode;

/**
 * Targets the same activity with the same keys as PickerImageIntent.
 */
public class ChatPickerIntent extends Intent {
    public ChatPickerIntent(Context packageContext) {
        super(packageContext, CustomerChatPickerActivity.class);
    }

    public void setShowCamera(boolean showCamera) {
        putExtra("show_camera", showCamera);
    }

    public void setMaxSelectCount(int maxSelectCount) {
        putExtra("max_select_count", maxSelectCount);
    }

    public void setSelectCountMode(SelectMode mode) {
        // Stores the mode's int value rather than the enum itself, so mode must not be null.
        putExtra("select_count_mode", mode.getValue());
    }


}
