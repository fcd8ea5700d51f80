package compat.core.content;

import android.content.Context;
import android.os.Process;

public class PermissionCompat {

    /**
     * Whether this process holds the permission: PackageManager.PERMISSION_GRANTED or
     * PERMISSION_DENIED.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
