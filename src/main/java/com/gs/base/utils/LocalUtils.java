package com.gs.base.utils;

import android.content.Context;

public final class LocalUtils {
    private LocalUtils() {
    }

    /** True when the context's locale language is Chinese. */
    public static boolean isChinese(Context context) {
        return "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
    }
}
