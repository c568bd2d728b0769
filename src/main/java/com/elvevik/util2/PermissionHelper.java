package com.elvevik.util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Asks for runtime permissions. Already granted ones are reported at once; the rest are requested
 * and reported as granted, denied, or denied for good (no rationale may be shown any more).
 */
public class PermissionHelper {
    private final Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public interface PermissionCallback {
        void onGranted(Context context, List<String> permissions);

        void onDenied(Context context, List<String> permissions);

        void onDeniedForever(Context context, List<String> permissions);
    }

    public void requestPermissions(String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (missing.isEmpty()) {
            callback.onGranted(activity, new ArrayList<>(java.util.Arrays.asList(permissions)));
            return;
        }
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register("permissions" + System.nanoTime(),
                new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                    launcher[0].unregister();
                    List<String> granted = new ArrayList<>(), denied = new ArrayList<>(), forever = new ArrayList<>();
                    for (String p : permissions) {
                        if (!missing.contains(p) || Boolean.TRUE.equals(result.get(p))) granted.add(p);
                        else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) denied.add(p);
                        else forever.add(p);
                    }
                    if (!granted.isEmpty()) callback.onGranted(activity, granted);
                    if (!denied.isEmpty()) callback.onDenied(activity, denied);
                    if (!forever.isEmpty()) callback.onDeniedForever(activity, forever);
                });
        launcher[0].launch(missing.toArray(new String[0]));
    }

    public void openAppSettings() {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }
}
