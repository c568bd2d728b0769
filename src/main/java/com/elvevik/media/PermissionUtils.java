/*
 * Checks runtime permissions and asks the user only for the ones not yet granted.
 */
package com.elvevik.media;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    // Returns true if all permissions are granted; otherwise requests the missing ones and returns false.
    public static boolean checkAndRequestPermissions(Context context, int requestCode, String[] permissions) {
        // Only the missing permissions are requested, so already granted ones are not asked again.
        // An empty array returns true with no request.
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (!missing.isEmpty()) {
            // The context must be an Activity whenever something is missing; the answer arrives
            // later in that activity's permission result callback under requestCode.
            ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[missing.size()]), requestCode);
            return false;
        }
        return true;
    }
}
