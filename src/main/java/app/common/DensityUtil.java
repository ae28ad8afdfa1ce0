/*
 * Converts between dp and pixels, adding 0.5 before truncating to round to nearest. For example,
 * 10 dp at density 2.75 gives 27.5 + 0.5, so 28 px.
 */
package app.common;

import android.content.Context;

/**
 * dp and pixel conversion with the display density.
 */
public class DensityUtil {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
