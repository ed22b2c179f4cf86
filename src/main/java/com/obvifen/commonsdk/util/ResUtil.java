package com.obvifen.commonsdk.util;

import android.content.Context;

/**
 * Looks resources up by name in the app's package, so the SDK needs no generated R class.
 */
public class ResUtil {
    public static int getId(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getStyleId(Context context, String name) {
        return getResId(context, name, "style");
    }

    private static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
