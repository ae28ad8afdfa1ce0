/*
 * Parcelable with no fields: writeToParcel writes nothing and CREATOR returns a fresh instance
 * without reading. Any field added must be written and read back in the same order.
 */
package app.lib.base.core.view.picker.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Image filter settings a picker intent may carry under "image_filter_configuration". The picker
 * reads it and no caller sets any value, so it has none.
 */
public class ImageFilterConfiguration implements Parcelable {
    public static final Creator<ImageFilterConfiguration> CREATOR = new Creator<ImageFilterConfiguration>() {
        @Override
        public ImageFilterConfiguration createFromParcel(Parcel source) {
            return new ImageFilterConfiguration();
        }

        @Override
        public ImageFilterConfiguration[] newArray(int size) {
            return new ImageFilterConfiguration[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
