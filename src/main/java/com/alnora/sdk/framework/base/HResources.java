/*
 * Maps resource names to ids at run time against the app package that AppConfig reports. The typed
 * getters all go through lookup, which asks Resources.getIdentifier. styles and styleable instead
 * load the package's R$styleable class by reflection and read one of its static fields. AppConfig
 * must already hold an application context before any call, since every method reads it first.
 */
package com.alnora.sdk.framework.base;

import android.content.Context;

import com.alnora.sdk.framework.AppConfig;

/**
 * Resource ids looked up by name in the app's package (0 when not found).
 */
public class HResources {

    public static int id(String name) {
        return lookup(name, "id");
    }

    public static int layout(String name) {
        return lookup(name, "layout");
    }

    public static int drawable(String name) {
        return lookup(name, "drawable");
    }

    public static int color(String name) {
        return lookup(name, "color");
    }

    public static int string(String name) {
        return lookup(name, "string");
    }

    public static int style(String name) {
        return lookup(name, "style");
    }

    public static int anim(String name) {
        return lookup(name, "anim");
    }

    /**
     * The attr array of the declare-styleable name (R.styleable.name), or null.
     */
    public static int[] styles(String name) {
        try {
            return (int[]) styleableClass().getField(name).get(null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The index R.styleable.name (for example "six7_login_style_login_btn_bg"), or -1.
     */
    public static int styleable(String name) {
        try {
            return styleableClass().getField(name).getInt(null);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * getIdentifier returns 0 for an unknown name, so a caller must check for 0 before using the
     * id.
     */
    private static int lookup(String name, String type) {
        Context context = AppConfig.getInstance().getAppContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private static Class<?> styleableClass() throws ClassNotFoundException {
        Context context = AppConfig.getInstance().getAppContext();
        // Loading through the app's class loader with initialize set to true runs the class's
        // static setup, so its arrays are filled before getField reads them.
        return Class.forName(context.getPackageName() + ".R$styleable", true, context.getClassLoader());
    }
}
