/*
 * Looks up resource ids in the app's own package by type and name at run time, through one shared
 * instance that is created on first use. Every lookup goes through Resources.getIdentifier, which
 * returns 0 when no resource with that name and type exists. getString and getColor pass that id
 * straight on, so a missing name makes them throw Resources.NotFoundException.
 */
package app.common;

import android.content.Context;

public class ResourceUtils {

    public static ResourceUtils instance;

    public ResourceUtils() {

    }


    /**
     * Creates the instance on the first call without locking. The constructor is public, so other
     * instances can also be made.
     */
    public static ResourceUtils getInstance() {
        if (instance == null) {
            instance = new ResourceUtils();
        }
        return instance;
    }


    /**
     * name is the bare resource name, without a type prefix or package.
     */
    public int getStyleId(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    public int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public int getIdId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public String getString(Context context, String name) {
        return context.getResources().getString(getStringId(context, name));
    }

    public final int getColorId(Context context, String name) {
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }

    public int getColor(Context context, String name) {
        return context.getResources().getColor(getColorId(context, name));
    }


    public int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

}
