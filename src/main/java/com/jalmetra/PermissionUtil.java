package com.jalmetra;

import android.app.Activity;

public class PermissionUtil {

        public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
            // The answer comes back in the activity's onRequestPermissionsResult.
            activity.requestPermissions(permissions, requestCode);
        }
}
