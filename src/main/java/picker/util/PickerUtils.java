/*
 * Static helpers that read the app label and split the screen width into equal grid columns.
 */
package picker.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * @描述： 图片帮助类
 */

public class PickerUtils {

    /**
     * 获取应用程序名称
     */
    public static String getAppName(Context context) {
        try {
            // Concatenating with "" turns the loaded CharSequence label into a String.
            return "" + context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .loadLabel(context.getPackageManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure while loading the label returns this fixed fallback.
        return "SampleSDK";
    }

    /**
     * 得到每一列的宽度
     *
     * @param context
     * @return
     */
    public static int getColumnWidth(Context context) {
        int mColumnCount = getColumnCount(context);
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // Leaves 5 pixels between neighbouring columns, e.g. 1080 px and 3 columns give (1080 -
        // 10) / 3 = 356.
        int space = (mColumnCount - 1) * 5;
        return (screenWidth - space) / mColumnCount;
    }

    /**
     * 得到列的数量
     *
     * @param context
     * @return
     */
    public static int getColumnCount(Context context) {
        // 得到列的个数
        return Math.max(context.getResources().getDisplayMetrics().widthPixels
                / context.getResources().getDisplayMetrics().densityDpi, 3);
    }
}
