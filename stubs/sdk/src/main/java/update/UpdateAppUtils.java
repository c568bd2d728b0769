// Stand-in for the UpdateAppUtils library (package update), written for this project: it shows a plain update
// dialog on the activity in front and, on "立即更新", opens the apk URL in a viewer instead of downloading.
package update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public final class UpdateAppUtils {
    private static final UpdateAppUtils INSTANCE = new UpdateAppUtils();
    private static WeakReference<Activity> front = new WeakReference<>(null);
    private String apkUrl = "", title = "", content = "";

    private UpdateAppUtils() {
    }

    public static UpdateAppUtils getInstance() {
        return INSTANCE;
    }

    /** Remembers the activity in front, on which update() shows its dialog. */
    public static void init(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity a) {
                front = new WeakReference<>(a);
            }

            public void onActivityPaused(Activity a) {
                if (front.get() == a) front = new WeakReference<>(null);
            }

            public void onActivityCreated(Activity a, Bundle b) {
            }

            public void onActivityStarted(Activity a) {
            }

            public void onActivityStopped(Activity a) {
            }

            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }

            public void onActivityDestroyed(Activity a) {
            }
        });
    }

    public UpdateAppUtils apkUrl(String url) {
        apkUrl = url;
        return this;
    }

    public UpdateAppUtils updateTitle(String title) {
        this.title = title;
        return this;
    }

    public UpdateAppUtils updateContent(String content) {
        this.content = content;
        return this;
    }

    /** Shows the update dialog on the activity in front; does nothing when no activity is in front. */
    public void update() {
        final Activity activity = front.get();
        if (activity == null || activity.isFinishing()) return;
        final String url = apkUrl;
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton("立即更新", (d, w) -> activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))))
                .setNegativeButton("暂不更新", null)
                .show();
    }
}
