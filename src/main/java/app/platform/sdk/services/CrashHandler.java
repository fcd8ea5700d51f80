/*
 * Once init runs, this object becomes the default uncaught-exception handler for every thread. Any
 * uncaught throwable is printed, and then the process is killed at once.
 */
package app.platform.sdk.services;

import android.content.Context;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance = null;

    public static CrashHandler getInstance() {
        if (instance == null) instance = new CrashHandler();
        return instance;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        e.printStackTrace();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void init(Context context) {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }


}
