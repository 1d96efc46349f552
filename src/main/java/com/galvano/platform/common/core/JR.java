package com.galvano.platform.common.core;

import android.content.Context;

import com.galvano.platform.common.JoypleGameInfoManager;

/**
 * Looks up the SDK's resources by name in the app that hosts it, so that code and XML can name
 * them without a compiled R class.
 */
public final class JR {

    private JR() {
    }

    private static int identifier(String name, String type) {
        Context context = JoypleGameInfoManager.GetInstance().getMainContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int layout(String name) {
        return identifier(name, "layout");
    }

    public static int id(String name) {
        return identifier(name, "id");
    }

    public static int drawable(String name) {
        return identifier(name, "drawable");
    }

    public static int anim(String name) {
        return identifier(name, "anim");
    }

    /** The color's ARGB value. */
    public static int colorData(String name) {
        Context context = JoypleGameInfoManager.GetInstance().getMainContext();
        return context.getResources().getColor(identifier(name, "color"), context.getTheme());
    }

    public static String getString(String name) {
        return JoypleGameInfoManager.GetInstance().getMainContext().getString(identifier(name, "string"));
    }
}
