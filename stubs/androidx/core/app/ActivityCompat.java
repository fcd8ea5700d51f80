/*
 * Stand-in for androidx.core's ActivityCompat (an AAR that Maven leaves off the class path):
 * the one member the project calls, asking the platform for runtime permissions where it has them.
 */
package androidx.core.app;

import android.app.Activity;
import android.os.Build;

public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
