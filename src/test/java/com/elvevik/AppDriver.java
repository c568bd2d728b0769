package com.elvevik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Does the part of Android's activity manager that Robolectric leaves out, so the app runs as one whole: starts the
 * launcher, launches the activities and services the app starts, hands results back, binds services, and plays a
 * user's steps (click, type, swipe, pull, photo, back, wait, open, restart). The start command and the job tests
 * both drive the app through it.
 */
public class AppDriver {
    public final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private Intent pendingExternal;
    private int pendingRequest = -1;
    private Activity pendingFrom;
    private int spokenSeen;

    /** Starts the launcher activity as the manifest declares it. */
    public AppDriver start() throws Exception {
        java.security.Security.removeProvider("AndroidKeyStore"); // the device's key store: the stand-in of this sandbox
        java.security.Security.addProvider(new keystore.AndroidKeyStoreStandIn());
        PackageManager pm = app.getPackageManager();
        PackageInfo info = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES | PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) shadowOf(app).grantPermissions(info.requestedPermissions);
        if (info.services != null) {
            for (ServiceInfo s : info.services) prepareService(s.name);
        }
        Intent launch = pm.getLaunchIntentForPackage(app.getPackageName());
        launch(launch, -1, null);
        settle();
        return this;
    }

    /**
     * The user swipes the app away and opens it again: every screen closes, its services stop and the work it had
     * queued on the main thread ends with its process; what it saved (preferences, files) stays, and the launcher
     * starts as at the first launch. The Application object is the one of the first launch.
     */
    public AppDriver restart() throws Exception {
        for (boolean top = true; !stack.isEmpty(); top = false) {
            ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
            if (c.get().isDestroyed()) continue;
            c.get().finish();
            if (top) c.pause().stop();
            c.destroy();
        }
        for (ServiceController<? extends Service> c : created) c.destroy();
        created.clear();
        shadowOf(app).clearNextStartedActivities();
        shadowOf(app).clearStartedServices();
        while (shadowOf(app).getNextStoppedService() != null) continue;
        List<Object[]> queued = new ArrayList<>(); // the handler and runnable of each message: removing recycles them
        Object queue = android.os.Looper.getMainLooper().getQueue();
        synchronized (queue) {
            for (android.os.Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                if (m.getTarget() != null) queued.add(new Object[] {m.getTarget(), m.getCallback()});
            }
        }
        for (Object[] m : queued) { // the app's own handlers and runnables
            android.os.Handler h = (android.os.Handler) m[0];
            if (h.getClass().getName().startsWith("com.elvevik")) h.removeCallbacksAndMessages(null);
            else if (m[1] != null && m[1].getClass().getName().startsWith("com.elvevik")) h.removeCallbacks((Runnable) m[1]);
        }
        newEventBus(); // a new process has a new bus
        pendingExternal = null;
        return start();
    }

    /** Drops EventBus's default bus, so that the next use makes a new one. */
    static void newEventBus() {
        ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
    }

    /** Starts one of the app's activities from outside the app, with string extras (name=value), as `am start` does. */
    public AppDriver open(String className, String... extras) throws Exception {
        Intent intent = new Intent().setClassName(app, className).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (String e : extras) intent.putExtra(e.substring(0, e.indexOf('=')), e.substring(e.indexOf('=') + 1));
        launch(intent, -1, null);
        settle();
        return this;
    }

    @SuppressWarnings("unchecked")
    private void prepareService(String name) throws Exception {
        Intent intent = new Intent().setClassName(app, name);
        ServiceController<? extends Service> c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent);
        services.put(name, c);
        try {
            IBinder binder = c.get().onBind(intent);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, name), binder);
        } catch (RuntimeException ignored) {
            // a service with no binder to hand out
        }
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The latest intent for outside the app (camera, album, share sheet...), or null. */
    public Intent external() {
        return pendingExternal;
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, int requestCode, Activity from) throws Exception {
        if (!launched.add(intent)) return; // Robolectric logs each start in two lists: launch it once
        ComponentName cn = intent.getComponent();
        Class<?> cls = cn == null ? null : Class.forName(cn.getClassName());
        if (cls == null || !Activity.class.isAssignableFrom(cls)) {
            pendingExternal = intent; // camera, album, dialer, share sheet, browser: answered by a step or ignored
            pendingRequest = requestCode;
            pendingFrom = from;
            return;
        }
        Activity top = current();
        if (top != null && !top.isFinishing()) stack.get(stack.size() - 1).pause().stop();
        if (app.getPackageManager().getActivityInfo(cn, 0).launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK) {
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).get().getClass() != cls) continue;
                while (stack.size() > i + 1) { // singleTask clears the task above it
                    ActivityController<? extends Activity> above = stack.remove(stack.size() - 1);
                    above.get().finish();
                    above.destroy();
                }
                stack.get(i).newIntent(intent).restart().resume();
                return;
            }
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<? extends Activity>) cls, intent);
        stack.add(c);
        c.setup();
        if (requestCode >= 0) requestCodes.put(c.get(), requestCode);
    }

    /** Runs the main looper and lets background work (network) land, moving the clock by about ms. */
    public void run(long ms) throws Exception {
        long end = ms;
        do {
            ShadowLooper.idleMainLooper(Math.min(50, Math.max(end, 0)), java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(15);
            transitions();
            end -= 50;
        } while (end > 0);
    }

    /** Lets pending work and replies from the server land (about a second of real time). */
    public void settle() throws Exception {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
            transitions();
        }
    }

    private void transitions() throws Exception {
        boolean changed = true;
        while (changed) {
            changed = false;
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).get();
                org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
                if (next != null) {
                    launch(next.intent, next.requestCode, a);
                    changed = true;
                    break;
                }
            }
            if (changed) continue; // the list below holds the same starts: it only serves an empty stack
            Intent started;
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                launch(started, -1, null);
                changed = true;
            }
            Intent svc;
            while ((svc = shadowOf(app).getNextStartedService()) != null) {
                ServiceController<? extends Service> c = services.get(svc.getComponent().getClassName());
                if (c != null) {
                    if (!created.contains(c)) { c.create(); created.add(c); }
                    c.withIntent(svc).startCommand(0, ++startId);
                }
                changed = true;
            }
            while ((svc = shadowOf(app).getNextStoppedService()) != null) {
                ServiceController<? extends Service> c = services.get(svc.getComponent().getClassName());
                if (c != null && created.remove(c)) { c.destroy(); prepareService(svc.getComponent().getClassName()); }
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                Activity a = c.get();
                if (a.isFinishing() || a.isDestroyed()) {
                    boolean wasTop = i == stack.size() - 1;
                    stack.remove(i);
                    if (!a.isDestroyed()) c.pause().stop().destroy();
                    Integer rc = requestCodes.remove(a);
                    if (wasTop && !stack.isEmpty()) {
                        ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                        if (rc != null) shadowOf(below.get()).callOnActivityResult(rc, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                        if (!below.get().isFinishing()) below.restart().resume();
                    }
                    changed = true;
                    break;
                }
            }
        }
    }

    private final java.util.Set<ServiceController<? extends Service>> created = new java.util.HashSet<>();
    private final java.util.Set<Intent> launched = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    private int startId;

    // ---- a user's steps ----

    public View find(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) id = app.getResources().getIdentifier(idName, "id", "android"); // dialog buttons: button1 = OK
        if (id == 0) throw new AssertionError("no view id " + idName);
        for (View root : roots()) {
            View v = root.findViewById(id);
            if (v != null) return v;
        }
        throw new AssertionError("view " + idName + " is not on screen (" + name() + ")");
    }

    /** The n-th view on screen (counting from 1) with this id, where rows or grid cells share one. */
    public View find(String idName, int n) {
        int id = find(idName).getId();
        List<View> all = new ArrayList<>();
        for (View root : roots()) collectById(root, id, all);
        if (all.size() < n) throw new AssertionError("only " + all.size() + " views " + idName + " are on screen");
        return all.get(n - 1);
    }

    private static void collectById(View v, int id, List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectById(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    /** The windows a user sees, front first: popups, dialogs, the activity. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        if (p != null && p.isShowing() && p.getContentView() != null) roots.add(p.getContentView().getRootView());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) roots.add(0, d.getWindow().getDecorView());
        }
        Activity a = current();
        if (a != null) roots.add(a.getWindow().getDecorView());
        return roots;
    }

    public AppDriver click(String id) throws Exception {
        return click(find(id));
    }

    public AppDriver click(String id, int n) throws Exception {
        return click(find(id, n));
    }

    private AppDriver click(View v) throws Exception {
        // a tap on a view that takes no clicks lands on its row or the frame around it
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof android.widget.AdapterView)) {
            v = (View) v.getParent();
        }
        if (!v.isClickable() && v.getParent() instanceof android.widget.AdapterView) { // a list row: the list's item click
            android.widget.AdapterView<?> l = (android.widget.AdapterView<?>) v.getParent();
            int i = l.getPositionForView(v);
            l.performItemClick(v, i, l.getItemIdAtPosition(i));
        } else if (!v.performClick()) {
            v.callOnClick();
        }
        settle();
        return this;
    }

    public AppDriver type(String id, String text) throws Exception {
        TextView v = (TextView) find(id);
        v.requestFocus();
        v.setText(text);
        settle();
        return this;
    }

    /** Drags the view fully to the right, as a slide-to-confirm control needs. */
    public AppDriver swipe(String id) throws Exception {
        View v = find(id);
        float y = v.getHeight() / 2f;
        drag(v, 1, y, Math.max(v.getWidth(), ((View) v.getParent()).getWidth()), y);
        settle();
        return this;
    }

    /** Drags the view from near its top down to its bottom, as pull to refresh needs, and lets what it starts run. */
    public AppDriver pull(String id) throws Exception {
        View v = find(id);
        float x = v.getWidth() / 2f;
        drag(v, x, 10, x, v.getHeight() - 10);
        run(1000);
        settle();
        return this;
    }

    /** A finger down at (x0, y0), ten moves along the line, and up at (x1, y1), over 220 ms. */
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10f, y0 + (y1 - y0) * i / 10f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Answers the pending camera or album request with this image, as the device would. */
    public AppDriver photo(String path) throws Exception {
        if (pendingExternal == null) throw new AssertionError("no camera or album request is pending");
        Intent req = pendingExternal;
        pendingExternal = null;
        File src = new File(path);
        Intent data = new Intent();
        Uri out = req.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (out != null && "file".equals(out.getScheme())) {
            Files.copy(src.toPath(), new File(out.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            data.setData(out);
        } else if (out != null) {
            try (OutputStream os = app.getContentResolver().openOutputStream(out)) {
                Files.copy(src.toPath(), os);
            }
            data.setData(out);
        } else {
            File copy = new File(app.getCacheDir(), System.nanoTime() + "-" + src.getName());
            Files.copy(src.toPath(), copy.toPath());
            data.setData(Uri.fromFile(copy));
        }
        if (pendingFrom != null && pendingRequest >= 0) {
            shadowOf(pendingFrom).callOnActivityResult(pendingRequest, Activity.RESULT_OK, data);
        }
        settle();
        return this;
    }

    /** Turns the date dialog on screen to yyyy-MM-dd, as a user does before tapping OK (button1). */
    public AppDriver date(String ymd) throws Exception {
        String[] p = ymd.split("-");
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof android.app.DatePickerDialog)
                ((android.app.DatePickerDialog) d).updateDate(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]));
        }
        settle();
        return this;
    }

    /** The device's back key, down then up, to the front window: a dialog or popup on screen gets it first. */
    public AppDriver back() throws Exception {
        View front = roots().get(0);
        long t = SystemClock.uptimeMillis();
        front.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        front.dispatchKeyEvent(new KeyEvent(t, t + 80, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        settle();
        return this;
    }

    public AppDriver waitSeconds(double s) throws Exception {
        run((long) (s * 1000));
        settle();
        return this;
    }

    // ---- what the user sees ----

    public String name() {
        Activity a = current();
        return a == null ? "(none)" : a.getClass().getSimpleName();
    }

    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View r : roots()) collect(r, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @SuppressWarnings("unchecked")
    public List<String> spoken() {
        try {
            return (List<String>) Class.forName("com.baidu.tts.client.SpeechSynthesizer").getField("SPOKEN").get(null);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /** What a person would read now: the screen, its texts, the latest toast, and what was spoken since last time. */
    public String report() {
        List<String> sp = spoken();
        List<String> news = new ArrayList<>(sp.subList(Math.min(spokenSeen, sp.size()), sp.size()));
        spokenSeen = sp.size();
        return "screen: " + name() + "\ntexts: " + texts() + "\ntoast: " + toast() + "\nspoken: " + news;
    }

    public void screenshot(File file) throws Exception {
        View root = current().getWindow().getDecorView();
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        root.draw(c);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) d.getWindow().getDecorView().draw(c);
        }
        try (FileOutputStream os = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    /**
     * Plays one step line: click (the id's n-th view with n), type, swipe, pull, photo, back, wait, date, move (the
     * device to lat lng), open (an activity, with name=value extras), restart.
     */
    public void step(String line) throws Exception {
        String[] p = line.trim().split("\\s+", 3);
        switch (p[0]) {
            case "click": if (p.length > 2) click(p[1], Integer.parseInt(p[2])); else click(p[1]); break;
            case "pull": pull(p[1]); break;
            case "open": String[] a = line.trim().split("\\s+"); open(a[1], java.util.Arrays.copyOfRange(a, 2, a.length)); break;
            case "restart": restart(); break;
            case "type": type(p[1], p.length > 2 ? p[2] : ""); break;
            case "swipe": swipe(p[1]); break;
            case "photo": photo(line.trim().substring(6).trim()); break;
            case "back": back(); break;
            case "wait": waitSeconds(Double.parseDouble(p[1])); break;
            case "date": date(p[1]); break;
            case "move": System.setProperty("elvevik.lat", p[1]); System.setProperty("elvevik.lng", p[2]); settle(); break;
            default: throw new IllegalArgumentException("unknown step: " + line);
        }
    }
}
