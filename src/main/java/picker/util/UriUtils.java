/*
 * Builds a shareable Uri for a file, choosing the scheme by platform version.
 */
package picker.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * @描述： 文件Uri工具类
 */

public class UriUtils {

    /**
     * 得到文件Uri
     *
     * @param file
     * @return
     */
    public static Uri toUri(Context context, File file) {
        if (context == null || file == null) {
            // Both arguments are checked up front, so a null fails before any Uri is built.
            throw new NullPointerException();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".fp", and it must match a FileProvider
            // declared by the app or getUriForFile throws.
            uri = FileProvider.getUriForFile(context.getApplicationContext(),
                    context.getPackageName() + ".fp", file);
        } else {
            // Before Android N a plain file Uri is used.
            uri = Uri.fromFile(file);
        }
        return uri;
    }

}
