/*
 * Holds static state that LuaActivity fills in during onCreate and that other classes read.
 * getConfigValue reads the application's meta-data through the package manager of activity.
 */
package main.org.cocos2dx.lua;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

/**
 * What the Java side shares. LuaActivity sets all three fields when it is created: handler serves
 * every LuaCall message on the main thread.
 */
public class GameBase {
    public static Handler handler;
    public static Activity activity;
    public static Activity gameActivity;

    /**
     * A setting shipped with the app: the meta-data of that name in the manifest's application, or
     * "" where there is none.
     */
    public static String getConfigValue(String key) {
        try {
            // activity must already be set, so LuaActivity.onCreate has to run first. A key that
            // is missing from the meta-data Bundle also gives "".
            Bundle metaData = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? "" : metaData.getString(key, "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
