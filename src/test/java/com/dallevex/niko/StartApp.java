package com.dallevex.niko;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.dallevex.niko.common.location.GoogleLocationMgr;
import com.dallevex.stubserver.StubServer;
import com.duowan.wup.AppLoginData;
import com.hysdkproxy.LoginProxy;

import huya.com.libcommon.udb.UserMgr;

import org.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (the program's host): boots the application of the manifest (NiMoApplication)
 * under Robolectric, on the server stand-in that -Dniko.server names (or one of its own), opens the
 * launcher activity or the screen a yomelive:// link leads to, does the steps in order as a finger
 * would, prints what the screen shows (dialogs, popup windows and toasts too) and saves a PNG.
 *
 * A step names a view by its id or by the text or hint it shows ("name#2" the second of them), in
 * the top window first: a tap (a row of a list or grid takes it as the list's item click; a
 * disabled view takes none), "long:name" a long press, "name=text" types the text ("#sms": the code
 * last sent by SMS to the number typed in this run), "back" the Back key, "notification" a tap on
 * the last notification, "wait:S" the phone staying on for S seconds (while other phones act).
 * Dialogs and popup windows are drawn over the screen. A screen that closes hands its result to
 * the one under it.
 *
 * The phone's system answers as a phone's: permission requests by the user's choice
 * -Dpermissions=grant (default) or deny; another app started for a result (the phone's gallery or
 * camera) with the files of -Dpick=a.png,b.png, else RESULT_CANCELED, as a user backing out;
 * -Dlocation=lat,lon is the location fix; -Dpush=key=value&... a push message (its data) that the
 * app's messaging service gets.
 *
 * -Duid=N starts as a phone on which user N signed in before: the server registers and logs in the
 * user, the phone keeps the app's login record and the login SDK's credential, and the app's own
 * auto login runs at its start.
 *
 * mvn -B test -Dtest=StartApp [-Dniko.server=http://127.0.0.1:PORT] [-Dlink=yomelive://...]
 *     [-Dtaps=step,step] [-Dshot=target/shot.png] [-Duid=N] [-Dpick=..] [-Dlocation=..] [-Dpush=..]
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"}, shadows = {StartApp.PhoneCamera.class, StartApp.PhoneJpeg.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    static StubServer sServer;
    /** The server the phone uses (niko.server). */
    private static String sUrl;
    /** The numbers typed in this run, last first (the SMS inbox shows their codes). */
    private static final List<String> sTyped = new ArrayList<>();
    private static int sToasts;
    /** The screens opened, oldest first. */
    private static final List<ActivityController<? extends Activity>> sScreens = new ArrayList<>();

    /** Runs before the application is made, so the app's settings point at the server. */
    @BeforeClass
    public static void startServer() throws Exception {
        sUrl = System.getProperty("niko.server", "");
        if (sUrl.isEmpty()) {
            sServer = StubServer.start();
            sUrl = sServer.url();
            System.setProperty("niko.server", sUrl);
        }
        System.setProperty("niko.official", "true");
    }

    @AfterClass
    public static void stopServer() {
        if (sServer != null) {
            sServer.stop();
        }
    }

    @Test
    public void start() throws Exception {
        // a common phone's screen
        RuntimeEnvironment.setQualifiers("w360dp-h780dp");
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName() + " started, server " + sUrl);
        ShadowLog.stream = "true".equals(System.getProperty("logcat")) ? System.out : null;
        Activity activity = boot(app);
        if (activity == null) {
            System.out.println("no screen to open yet: the application started");
            return;
        }
        String push = System.getProperty("push", "");
        if (!push.isEmpty()) {
            activity = settle(app, push(app, activity, push));
        }
        activity = steps(app, activity, System.getProperty("taps", ""));
        View root = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getName());
        for (String text : texts(root)) {
            System.out.println("  " + text);
        }
        for (View window : windows(activity)) {
            if (window != root) {
                System.out.println((dialogOf(window) != null ? "dialog: " + dialogOf(window).getClass().getName()
                        : "popup window: " + window.getClass().getSimpleName()));
                for (String text : texts(window)) {
                    System.out.println("  " + text);
                }
            }
        }
        printNotifications(app);
        File shot = new File(System.getProperty("shot", "target/shot.png"));
        save(activity, shot);
        System.out.println("screenshot: " + shot.getAbsolutePath());
    }

    /**
     * The phone that -Duid, -Dpermissions, -Dlocation, -Dpick and -Dcountry make, with the screen
     * that opens first (the launcher's or -Dlink's); that screen, or null if none opens.
     */
    static Activity boot(Application app) throws Exception {
        // a clock that keeps to real time (frames come as it goes on, not each as it is asked for)
        ShadowChoreographer.setPaused(true);
        sReal = System.currentTimeMillis();
        sClock = android.os.SystemClock.uptimeMillis();
        String uid = System.getProperty("uid", "");
        if (!uid.isEmpty()) {
            signedInBefore(app, Long.parseLong(uid));
        }
        if (!uid.isEmpty() && !"deny".equals(System.getProperty("permissions", "grant"))) {
            // the user granted them when the app ran on this phone before
            shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        }
        String location = System.getProperty("location", "");
        if (!location.isEmpty()) {
            sFix = new Location(LocationManager.GPS_PROVIDER);
            sFix.setLatitude(Double.parseDouble(location.split(",")[0].trim()));
            sFix.setLongitude(Double.parseDouble(location.split(",")[1].trim()));
            sFix.setAccuracy(10);
            if (!uid.isEmpty() && !"deny".equals(System.getProperty("permissions", "grant"))) {
                // the app ran at that place before: its login located the phone there and saved the place
                GoogleLocationMgr.instance().locate(app);
                locate(app);
            }
        }
        installOtherApps(app);
        // the phone's SIM card, of the country -Dcountry names
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimCountryIso(System.getProperty("country", "in"));
        // a signed-in phone takes a link once the app has started and the user's login is back
        String link = System.getProperty("link", "");
        Activity activity = open(app, uid.isEmpty() ? link : "");
        if (activity != null && !uid.isEmpty()) {
            for (int i = 0; i < 5 && !UserMgr.getInstance().isLogged(); i++) {
                activity = settle(app, activity);
            }
            System.out.println(UserMgr.getInstance().isLogged() ? "signed in as user " + UserMgr.getInstance().getUserUdbId()
                    : "user " + uid + "'s login has not finished");
            activity = link.isEmpty() ? activity : open(app, link);
        }
        return activity;
    }

    /** The steps (comma-separated), each followed by the app's work; the screen on top after them. */
    static Activity steps(Application app, Activity activity, String steps) throws Exception {
        for (String step : steps.split(",")) {
            if (!step.trim().isEmpty()) {
                activity = settle(app, step(app, activity, step.trim()));
            }
        }
        return activity;
    }

    /**
     * The launcher activity, or, for a link, what the system does with it: the link goes as a view
     * intent to the activity of the manifest that takes yomelive:// links, which hands it to
     * DeepLinkDispatcher, and the screen it leads to opens.
     */
    static Activity open(Application app, String link) throws Exception {
        Intent intent;
        if (!link.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) {
                return null;
            }
        }
        Activity first = build(intent);
        return first == null ? null : settle(app, first);
    }

    /**
     * Lets the app work for a while (-Dsettle ms, 3000 by default; the clock of the main thread goes
     * on as the time passes): answers its permission requests and opens the screens that it starts.
     * The screen on top at the end.
     */
    static Activity settle(Application app, Activity current) throws Exception {
        long end = System.currentTimeMillis() + Long.getLong("settle", 3000);
        do {
            // the clock catches up with the real time that passed
            long behind = sClock + System.currentTimeMillis() - sReal - android.os.SystemClock.uptimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, behind)));
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                    answerPermissions(app, intent);
                } else {
                    Activity next = build(intent);
                    current = next != null ? next : current;
                }
            }
            current = back(current);
            inFront(app, current);
            printToasts(app);
            locate(app);
            PhoneCamera.frame();
            for (View window : current == null ? new ArrayList<View>() : windows(current)) {
                frame(window);
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return current;
    }

    /** The real time (System.currentTimeMillis) at which the phone's clock (uptime) read sClock. */
    private static long sReal;
    private static long sClock;

    private static final java.util.Set<View> sSurfaces = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    /**
     * A frame of the phone's display: the views on screen that scroll as they draw (a pager going to
     * the page a tab picks, a scroll view's fling) take their next step, and a surface view that
     * shows gets its surface (its holder's callbacks hear of it).
     */
    static void frame(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        view.computeScroll();
        if (view instanceof SurfaceView && view.getWidth() > 0 && sSurfaces.add(view)) {
            ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
            holder.emitSurfaceChanged(android.graphics.PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            frame(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The system's running tasks tell the app which screen is in front (ActivityManager.getRunningTasks). */
    static void inFront(Application app, Activity current) {
        ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
        front.topActivity = current == null ? null : current.getComponentName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(current == null ? new ArrayList<>() : java.util.Collections.singletonList(front));
    }

    /** A screen that finished: back to the top one still open, which gets its result. */
    static Activity back(Activity current) {
        if (current == null || !current.isFinishing()) {
            return current;
        }
        for (int i = sScreens.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> screen = sScreens.get(i);
            Activity under = screen.get();
            if (!under.isFinishing()) {
                ActivityController<? extends Activity> top = sScreens.get(sScreens.size() - 1);
                if (top != screen && !top.get().isDestroyed()) {
                    top.pause();
                }
                try {
                    shadowOf(under).receiveResult(current.getIntent(), shadowOf(current).getResultCode(),
                            shadowOf(current).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // it was not started for a result
                }
                screen.restart().resume();
                shadowOf(Looper.getMainLooper()).idle();
                // the finished screens over it close
                while (sScreens.size() > i + 1) {
                    ActivityController<? extends Activity> done = sScreens.remove(sScreens.size() - 1);
                    if (!done.get().isDestroyed()) {
                        (done == top ? done.stop() : done).destroy();
                    }
                }
                System.out.println("back to " + under.getClass().getName());
                return under;
            }
        }
        return current;
    }

    /** The phone's location fix (-Dlocation), or null. */
    private static Location sFix;
    private static long sFixed;

    /**
     * A phone on which the user signed in before, as the app leaves it: the server knows the user
     * and its login (its stand-in path /stub/signin), the app keeps its login record (UserMgr's
     * LocalLoginInfo) and the login SDK its credential, so the app's own auto login runs at its start.
     */
    static void signedInBefore(Application app, long uid) throws Exception {
        JSONObject login = new JSONObject(get("/stub/signin?uid=" + uid));
        AppLoginData record = new AppLoginData(uid, login.optString("mobileMask"), "", login.optString("passport"),
                login.getString("token"));
        record.nickname = "user" + uid;
        UserMgr.getInstance().saveLoginInfo(record);
        app.getSharedPreferences(LoginProxy.RECORDS, 0).edit().putString(String.valueOf(uid), login.getString("token")).commit();
    }

    /** The body of a GET of the server's path, or null when it answers none. */
    static String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(sUrl + path).openConnection();
        if (c.getResponseCode() != 200) {
            return null;
        }
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").hasNext() ? in.next() : "";
        }
    }

    /** One step of -Dtaps, as a finger or the phone's keys do it. The screen on top after it. */
    static Activity step(Application app, Activity activity, String step) throws Exception {
        if ("back".equals(step)) {
            // the Back key goes to the top window: a dialog takes it as its back press (it is
            // cancelled), a popup window closes, a screen goes back
            View top = windows(activity).get(0);
            System.out.println("back");
            if (dialogOf(top) != null) {
                dialogOf(top).onBackPressed();
            } else {
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
            return activity;
        }
        if (step.startsWith("wait:")) {
            // the phone stays on (while other phones do their part)
            System.out.println("wait " + step.substring(5) + " s");
            long end = System.currentTimeMillis() + 1000 * Long.parseLong(step.substring(5).trim());
            while (System.currentTimeMillis() < end) {
                activity = settle(app, activity);
            }
            return activity;
        }
        if ("notification".equals(step)) {
            List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                    .getAllNotifications();
            if (all.isEmpty() || all.get(all.size() - 1).contentIntent == null) {
                System.out.println("tap notification: none to tap");
            } else {
                System.out.println("tap notification");
                all.get(all.size() - 1).contentIntent.send();
            }
            return activity;
        }
        if (step.startsWith("scroll:")) {
            // scroll:name[:up|down|left|right], the way the finger moves
            String[] parts = step.substring(7).split(":");
            View view = find(app, activity, parts[0].trim());
            if (view == null) {
                System.out.println("step " + parts[0].trim() + ": no such view on " + activity.getClass().getSimpleName());
            } else {
                swipe(view, parts[0].trim(), parts.length > 1 ? parts[1].trim() : null);
            }
            return activity;
        }
        boolean longPress = step.startsWith("long:");
        String name = longPress ? step.substring(5).trim() : step;
        String text = null;
        if (!longPress && name.contains("=")) {
            text = name.substring(name.indexOf('=') + 1);
            name = name.substring(0, name.indexOf('=')).trim();
        }
        View view = find(app, activity, name);
        if (view == null) {
            System.out.println("step " + name + ": no such view on " + activity.getClass().getSimpleName());
        } else if (text != null && view instanceof TextView) {
            text = typed(text);
            System.out.println("type " + name + ": " + text);
            sTyped.add(0, text);
            ((TextView) view).setText(text);
        } else if (longPress) {
            View target = view;
            while (!target.isLongClickable() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            System.out.println("long press " + name);
            target.performLongClick();
        } else {
            tap(view, name);
        }
        return activity;
    }

    /**
     * A tap: a view that takes no clicks hands it to the nearest parent that does, a row of a list
     * or grid to its list (an item click); a disabled view takes none.
     */
    static void tap(View view, String name) {
        View target = view;
        while (!target.hasOnClickListeners() && !target.isClickable() && target.getParent() instanceof View
                && !(target.getParent() instanceof AdapterView)) {
            target = (View) target.getParent();
        }
        boolean row = !target.hasOnClickListeners() && !target.isClickable() && target.getParent() instanceof AdapterView;
        View clicked = target.hasOnClickListeners() || target.isClickable() || row ? target : view;
        if (!clicked.isEnabled()) {
            System.out.println("tap " + name + ": it is disabled and takes no tap");
            return;
        }
        System.out.println("tap " + name);
        if (row) {
            AdapterView<?> list = (AdapterView<?>) clicked.getParent();
            int position = list.getPositionForView(clicked);
            list.performItemClick(clicked, position, list.getItemIdAtPosition(position));
        } else {
            clicked.performClick();
        }
    }

    /**
     * A finger's swipe across the middle of the view (of the scrolling view it sits in, if it does
     * not scroll itself), from one side of it towards the other: up (to
     * what follows in a list or a wheel), or left on a view that scrolls only sideways (a pager's
     * next page), unless the step names the way. The window takes it as touches, as from a screen.
     * The finger lands where the view takes the touch: its middle, else a part where no view drawn
     * over it (a room's chat over its video) takes the touch for itself.
     */
    static void swipe(View view, String name, String way) {
        // a view that does not scroll itself: the finger swipes across the scrolling view it sits in
        View scroller = view;
        while (!scrolls(scroller) && scroller.getParent() instanceof View) {
            scroller = (View) scroller.getParent();
        }
        view = scrolls(scroller) ? scroller : view;
        if (way == null) {
            boolean sideways = (view.canScrollHorizontally(1) || view.canScrollHorizontally(-1))
                    && !view.canScrollVertically(1) && !view.canScrollVertically(-1);
            way = sideways ? "left" : "up";
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        float dx = "left".equals(way) ? -0.35f * view.getWidth() : "right".equals(way) ? 0.35f * view.getWidth() : 0;
        float dy = "up".equals(way) ? -0.35f * view.getHeight() : "down".equals(way) ? 0.35f * view.getHeight() : 0;
        System.out.println("scroll " + name + " " + way);
        View window = view.getRootView();
        long down = android.os.SystemClock.uptimeMillis();
        float[] part = {0.5f, 0.25f, 0.75f, 0.1f, 0.9f};
        for (int i = 0; i <= 26; i++) {
            // the first and the last try are the middle's swipe; between them, the view's parts
            float startX = i == 0 || i == 26 ? x - dx : at[0] + part[(i - 1) % 5] * view.getWidth();
            float startY = i == 0 || i == 26 ? y - dy : at[1] + part[(i - 1) / 5] * view.getHeight();
            MotionEvent touch = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, startX, startY, 0);
            touch.setSource(android.view.InputDevice.SOURCE_TOUCHSCREEN);
            window.dispatchTouchEvent(touch);
            boolean taken = takes(window, view) || i == 26;
            if (!taken) {
                touch.setAction(MotionEvent.ACTION_CANCEL);
                window.dispatchTouchEvent(touch);
            }
            touch.recycle();
            if (taken) {
                x = startX + dx;
                y = startY + dy;
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        for (int i = 1; i <= 10; i++) {
            int action = i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // the finger rests where it stopped before it lifts: the view moves as far as the finger, no fling
            float f = Math.min(i - 5, 4) / 5f;
            MotionEvent touch = MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action, x + dx * f, y + dy * f, 0);
            touch.setSource(android.view.InputDevice.SOURCE_TOUCHSCREEN);
            window.dispatchTouchEvent(touch);
            touch.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i < 9 ? 16 : i == 9 ? 250 : 0));
        }
    }

    /** Whether the view scrolls, one way or another. */
    static boolean scrolls(View view) {
        return view.canScrollVertically(1) || view.canScrollVertically(-1) || view.canScrollHorizontally(1) || view.canScrollHorizontally(-1);
    }

    /** Whether the touch just put down went to the view: to it, a view in it, or a parent under it. */
    static boolean takes(View window, View view) {
        View last = window;
        Object target;
        while (last instanceof ViewGroup && (target = ReflectionHelpers.getField(last, "mFirstTouchTarget")) != null) {
            last = ReflectionHelpers.getField(target, "child");
        }
        return within(view, last) || within(last, view);
    }

    /** Whether the view is the parent's own or lies in it. */
    static boolean within(View view, View parent) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == parent) {
                return true;
            }
        }
        return false;
    }

    /**
     * The view a step names: by id, else by the text or hint it shows; the top window's first.
     * "name#N" is the N-th of that name in its window (in layout order, those on screen first).
     */
    static View find(Application app, Activity activity, String name) {
        int nth = 1;
        java.util.regex.Matcher numbered = java.util.regex.Pattern.compile("(.+)#(\\d+)").matcher(name);
        if (numbered.matches()) {
            name = numbered.group(1);
            nth = Integer.parseInt(numbered.group(2));
        }
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        List<View> windows = windows(activity);
        for (int i = 0; id != 0 && i < windows.size(); i++) {
            List<View> all = new ArrayList<>();
            collectById(windows.get(i), id, all);
            View view = onScreen(all, nth);
            if (view != null) {
                return view;
            }
        }
        for (View window : windows) {
            List<View> all = new ArrayList<>();
            collectByText(window, name, all);
            View view = onScreen(all, nth);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    private static void collectByText(View view, String name, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.toString().trim().equalsIgnoreCase(name)
                    || text != null && text.length() == 0 && hint != null && hint.toString().trim().equalsIgnoreCase(name)) {
                out.add(view);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectByText(((ViewGroup) view).getChildAt(i), name, out);
            }
        }
    }

    /**
     * The windows on screen, the top one first: popup windows, dialogs and this screen (the
     * windows of the screens under it aside).
     */
    static List<View> windows(Activity activity) {
        View mine = activity.getWindow().getDecorView();
        List<View> others = new ArrayList<>();
        for (ActivityController<? extends Activity> screen : sScreens) {
            if (screen.get() != activity) {
                others.add(screen.get().getWindow().getDecorView());
            }
        }
        // as the window manager stacks them: screens and dialogs in the order they came, each
        // sub-window (a popup window) just over the window it is attached to
        List<View> stack = new ArrayList<>();
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window != mine && (others.contains(window) || window.getVisibility() != View.VISIBLE)) {
                continue;
            }
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
            int at = stack.size();
            if (lp.type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && lp.type <= WindowManager.LayoutParams.LAST_SUB_WINDOW) {
                for (int i = 0; i < stack.size(); i++) {
                    if (stack.get(i).getWindowToken() == lp.token) {
                        // over its parent and the sub-windows already over it
                        at = i + 1;
                        while (at < stack.size() && ((WindowManager.LayoutParams) stack.get(at).getLayoutParams()).token == lp.token) {
                            at++;
                        }
                    }
                }
            }
            stack.add(at, window);
        }
        if (!stack.contains(mine)) {
            stack.add(0, mine);
        }
        java.util.Collections.reverse(stack);
        return stack;
    }

    /** The dialog whose window this is, or null. */
    static Dialog dialogOf(View window) {
        for (Dialog dialog : shownDialogs()) {
            if (dialog.getWindow().getDecorView() == window) {
                return dialog;
            }
        }
        return null;
    }

    /** The phone's location fix (-Dlocation), to whoever listens now. */
    static void locate(Application app) {
        if (sFix == null || System.currentTimeMillis() - sFixed < 1000) {
            return;
        }
        sFixed = System.currentTimeMillis();
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            locations.setProviderEnabled(provider, true);
            Location fix = new Location(sFix);
            fix.setProvider(provider);
            fix.setTime(System.currentTimeMillis());
            locations.simulateLocation(fix);
        }
    }

    /** The toasts shown since the last call, printed. */
    static void printToasts(Application app) {
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; sToasts < toasts.size(); sToasts++) {
            Toast toast = toasts.get(sToasts);
            Object text = toast.getView() != null ? String.join(" ", texts(toast.getView()))
                    : ReflectionHelpers.getField(Shadow.extract(toast), "text");
            System.out.println("toast: " + text);
        }
    }

    /** The notifications the app shows, printed. */
    static void printNotifications(Application app) {
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }

    /**
     * A push message as the push service hands it to the app: its messaging service is started
     * with the message (-Dpush: its data, key=value pairs joined by '&', values URL-encoded).
     */
    static Activity push(Application app, Activity current, String message) throws Exception {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName())
                .putExtra("google.message_id", "push-" + System.currentTimeMillis());
        for (String pair : message.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        ResolveInfo service = app.getPackageManager().resolveService(intent, 0);
        if (service == null) {
            System.out.println("push: the app has no messaging service");
            return current;
        }
        System.out.println("push: " + message);
        @SuppressWarnings("unchecked")
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(service.serviceInfo.name);
        Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        return current;
    }

    /**
     * The phone's media reader on a picked video (MP4 / 3GP / MOV): its duration and size as the
     * file's boxes give them (mvhd, tkhd), and a plain first frame of that size (no decoder here).
     */
    static void readMedia(File file) throws Exception {
        if (!file.getName().matches("(?i).*\\.(mp4|m4v|3gp|mov)")) {
            return;
        }
        byte[] b = java.nio.file.Files.readAllBytes(file.toPath());
        long[] found = new long[4]; // timescale, duration, width, height
        boxes(b, 0, b.length, found);
        if (found[0] == 0 || found[2] == 0) {
            return;
        }
        String path = file.getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(found[1] * 1000 / found[0]));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(found[2]));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(found[3]));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap((int) found[2], (int) found[3], Bitmap.Config.ARGB_8888));
    }

    private static void boxes(byte[] b, int from, int to, long[] found) {
        for (int at = from; at + 8 <= to; ) {
            long size = u32(b, at);
            String type = new String(b, at + 4, 4, java.nio.charset.StandardCharsets.ISO_8859_1);
            int body = at + 8;
            if (size == 1) {
                size = u32(b, at + 8) << 32 | u32(b, at + 12);
                body = at + 16;
            } else if (size == 0) {
                size = to - at;
            }
            if (size < 8 || at + size > to) {
                return;
            }
            boolean v1 = b[body] == 1;
            if ("moov".equals(type) || "trak".equals(type)) {
                boxes(b, body, (int) (at + size), found);
            } else if ("mvhd".equals(type)) {
                found[0] = u32(b, body + (v1 ? 20 : 12));
                found[1] = v1 ? u32(b, body + 24) << 32 | u32(b, body + 28) : u32(b, body + 16);
            } else if ("tkhd".equals(type) && found[2] == 0) {
                found[2] = u32(b, body + (v1 ? 88 : 76)) >> 16;
                found[3] = u32(b, body + (v1 ? 92 : 80)) >> 16;
            }
            at += (int) size;
        }
    }

    private static long u32(byte[] b, int at) {
        return (b[at] & 0xffL) << 24 | (b[at + 1] & 0xffL) << 16 | (b[at + 2] & 0xffL) << 8 | (b[at + 3] & 0xffL);
    }

    /**
     * The phone's own apps: a gallery (pickers and crops of pictures), a camera and a browser
     * (links of the web); its cameras, a back and a front one; its media store, which holds the
     * files of -Dpick.
     */
    static void installOtherApps(Application app) throws Exception {
        IntentFilter gallery = filter(Intent.ACTION_PICK, Intent.ACTION_GET_CONTENT, Intent.ACTION_OPEN_DOCUMENT, CROP);
        gallery.addDataType("image/*");
        gallery.addDataType("video/*");
        IntentFilter browser = filter(Intent.ACTION_VIEW);
        browser.addCategory(Intent.CATEGORY_BROWSABLE);
        browser.addDataScheme("http");
        browser.addDataScheme("https");
        install(app, "com.android.gallery", gallery);
        install(app, "com.android.camera", filter(MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE));
        install(app, "com.android.browser", browser);
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo camera = new Camera.CameraInfo();
            camera.facing = facing;
            ShadowCamera.addCameraInfo(facing, camera);
        }
        for (Uri file : picked()) {
            MediaStoreProvider.sFiles.add(new File(file.getPath()));
        }
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    static final String CROP = "com.android.camera.action.CROP";

    static IntentFilter filter(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_OPENABLE);
        return filter;
    }

    static void install(Application app, String name, IntentFilter filter) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(name, name + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** The files of -Dpick. */
    static List<Uri> picked() {
        List<Uri> files = new ArrayList<>();
        for (String name : System.getProperty("pick", "").split(",")) {
            if (!name.trim().isEmpty()) {
                files.add(Uri.fromFile(new File(name.trim()).getAbsoluteFile()));
            }
        }
        return files;
    }

    /**
     * An intent of another app: one started for a result gets what that app would give back: a
     * gallery or camera picker the files of -Dpick, any other (or a picker with nothing to pick)
     * RESULT_CANCELED, as a user backing out.
     */
    static void otherApp(Application app, Intent intent) throws Exception {
        Activity starter = sScreens.isEmpty() ? null : sScreens.get(sScreens.size() - 1).get();
        // a chooser: the user picks the app it offers
        Intent chosen = Intent.ACTION_CHOOSER.equals(intent.getAction()) && intent.getParcelableExtra(Intent.EXTRA_INTENT) != null
                ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
        String action = String.valueOf(chosen.getAction());
        boolean capture = MediaStore.ACTION_IMAGE_CAPTURE.equals(action) || MediaStore.ACTION_VIDEO_CAPTURE.equals(action);
        boolean picker = capture || Intent.ACTION_GET_CONTENT.equals(action) || Intent.ACTION_PICK.equals(action)
                || Intent.ACTION_OPEN_DOCUMENT.equals(action);
        List<Uri> files = picked();
        for (Uri file : files) {
            readMedia(new File(file.getPath()));
        }
        Intent data = null;
        if (CROP.equals(action)) {
            data = crop(app, chosen);
        } else if (picker && !files.isEmpty()) {
            data = new Intent().setData(files.get(0));
            Uri output = chosen.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (capture && output != null) {
                // the camera writes its picture where it is told
                try (java.io.OutputStream out = app.getContentResolver().openOutputStream(output)) {
                    out.write(java.nio.file.Files.readAllBytes(new File(files.get(0).getPath()).toPath()));
                    data.setData(output);
                } catch (java.io.IOException | RuntimeException e) {
                    System.out.println("the camera cannot write to " + output + ": " + e);
                    data = null;
                }
            } else if (chosen.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)) {
                ClipData clip = ClipData.newRawUri("picked", files.get(0));
                for (int i = 1; i < files.size(); i++) {
                    clip.addItem(new ClipData.Item(files.get(i)));
                }
                data.setClipData(clip);
            }
        }
        if (starter == null || requestCode(intent) < 0) {
            // started with no result asked for (startActivity): a browser on a link, a share
            System.out.println("another app opens " + (chosen.getData() != null ? action + " " + chosen.getData() : intent));
            return;
        }
        int result = data != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        shadowOf(starter).receiveResult(intent, result, data);
        System.out.println("another app (" + action + ") answers " + (data == null ? "RESULT_CANCELED"
                : CROP.equals(action) ? "with " + data.getData() : "with " + files));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The request code the app started the intent with (the system's record): -1 when it asked for no result. */
    static int requestCode(Intent intent) {
        Object system = Shadow.extract(((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
        java.util.Map<Intent.FilterComparison, Object> asked = ReflectionHelpers.getField(system, "intentRequestCodeMap");
        Object code = asked.get(new Intent.FilterComparison(intent));
        return code == null ? -1 : ReflectionHelpers.<Integer>getField(code, "requestCode");
    }

    /**
     * The gallery's crop: the middle square of the picture (or the part of aspectX:aspectY), scaled
     * to outputX x outputY, written where EXTRA_OUTPUT says (or handed back as "data"); null if the
     * picture can't be read.
     */
    static Intent crop(Application app, Intent request) {
        Bitmap picture;
        try (java.io.InputStream in = app.getContentResolver().openInputStream(request.getData())) {
            picture = android.graphics.BitmapFactory.decodeStream(in);
        } catch (java.io.IOException | RuntimeException e) {
            picture = null;
        }
        if (picture == null) {
            return null;
        }
        int ax = request.getIntExtra("aspectX", 0);
        int ay = request.getIntExtra("aspectY", 0);
        int w = picture.getWidth();
        int h = picture.getHeight();
        if (ax > 0 && ay > 0) {
            w = Math.min(w, h * ax / ay);
            h = w * ay / ax;
        }
        Bitmap cut = Bitmap.createBitmap(picture, (picture.getWidth() - w) / 2, (picture.getHeight() - h) / 2, w, h);
        int ox = request.getIntExtra("outputX", 0);
        int oy = request.getIntExtra("outputY", 0);
        cut = ox > 0 && oy > 0 ? Bitmap.createScaledBitmap(cut, ox, oy, true) : cut;
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output == null) {
            return new Intent().putExtra("data", cut);
        }
        try (java.io.OutputStream out = app.getContentResolver().openOutputStream(output)) {
            boolean png = Bitmap.CompressFormat.PNG.toString().equals(request.getStringExtra("outputFormat"));
            cut.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (java.io.IOException | RuntimeException e) {
            System.out.println("the crop cannot write to " + output + ": " + e);
            return null;
        }
        return new Intent().setData(output);
    }

    /**
     * The phone's media store (content://media): the files of -Dpick and the pictures saved into
     * it; a query of its images or videos lists them, first picked first.
     */
    public static class MediaStoreProvider extends android.content.ContentProvider {
        static final List<File> sFiles = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String[] columns = projection != null ? projection
                    : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE};
            android.database.MatrixCursor rows = new android.database.MatrixCursor(columns);
            List<String> path = uri.getPathSegments();
            String kind = path.size() > 1 ? path.get(1) : "";
            String id = path.size() > 3 ? path.get(3) : null;
            for (int i = 0; i < sFiles.size(); i++) {
                File file = sFiles.get(i);
                String type = getType(Uri.fromFile(file));
                boolean wanted = "images".equals(kind) ? type.startsWith("image/") : !"video".equals(kind) || type.startsWith("video/");
                // a selection of a folder: "_data like ?" with the folder's path and %
                for (int a = 0; args != null && a < args.length; a++) {
                    wanted &= !args[a].endsWith("%") || file.getAbsolutePath().startsWith(args[a].substring(0, args[a].length() - 1));
                }
                if (wanted && (id == null || id.equals(String.valueOf(i + 1)))) {
                    Object[] row = new Object[columns.length];
                    for (int c = 0; c < columns.length; c++) {
                        row[c] = value(columns[c], i + 1, file, type);
                    }
                    rows.addRow(row);
                }
            }
            return rows;
        }

        static Object value(String column, long id, File file, String type) {
            switch (column) {
                case MediaStore.MediaColumns._ID: return id;
                case MediaStore.MediaColumns.DATA: return file.getAbsolutePath();
                case MediaStore.MediaColumns.DISPLAY_NAME: return file.getName();
                case MediaStore.MediaColumns.SIZE: return file.length();
                case MediaStore.MediaColumns.MIME_TYPE: return type;
                case MediaStore.MediaColumns.DATE_ADDED:
                case MediaStore.MediaColumns.DATE_MODIFIED: return file.lastModified() / 1000;
                case MediaStore.MediaColumns.BUCKET_DISPLAY_NAME: return file.getParentFile().getName();
                default: return null;
            }
        }

        @Override
        public String getType(Uri uri) {
            String type = java.net.URLConnection.guessContentTypeFromName(uri.getLastPathSegment());
            return type != null ? type : "application/octet-stream";
        }

        /** A picture saved into the store: at the path it names, or a new file the app then writes. */
        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            String path = values == null ? null : values.getAsString(MediaStore.MediaColumns.DATA);
            sFiles.add(path != null ? new File(path) : new File(getContext().getCacheDir(), "media" + System.currentTimeMillis() + ".jpg"));
            return android.content.ContentUris.withAppendedId(uri, sFiles.size());
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            int id = Integer.parseInt(uri.getLastPathSegment());
            if (id < 1 || id > sFiles.size()) {
                throw new java.io.FileNotFoundException(uri.toString());
            }
            return android.os.ParcelFileDescriptor.open(sFiles.get(id - 1), android.os.ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The phone's cameras: the one that shows its preview hands its preview callback a plain frame
     * (NV21, mid grey) now and then, as a device's camera does.
     */
    @Implements(Camera.class)
    public static class PhoneCamera extends ShadowCamera {
        static PhoneCamera sPreviewing;
        private byte[] mFrame;

        @Implementation
        @Override
        protected void startPreview() {
            super.startPreview();
            sPreviewing = this;
        }

        static void frame() {
            PhoneCamera camera = sPreviewing;
            if (camera == null || !camera.isPreviewing() || camera.isReleased()) {
                return;
            }
            Camera.Size size = camera.getParameters().getPreviewSize();
            int length = size.width * size.height * 3 / 2;
            if (camera.mFrame == null || camera.mFrame.length != length) {
                camera.mFrame = new byte[length];
                java.util.Arrays.fill(camera.mFrame, (byte) 0x80);
            }
            camera.invokePreviewCallback(camera.mFrame);
        }
    }

    /** The phone's JPEG encoder of camera frames (YuvImage, NV21). */
    @Implements(YuvImage.class)
    public static class PhoneJpeg {
        @RealObject
        private YuvImage mImage;

        @Implementation
        protected boolean compressToJpeg(Rect part, int quality, java.io.OutputStream out) {
            byte[] yuv = mImage.getYuvData();
            int w = mImage.getWidth();
            int[] argb = new int[part.width() * part.height()];
            for (int y = part.top; y < part.bottom; y++) {
                for (int x = part.left; x < part.right; x++) {
                    int at = w * mImage.getHeight() + (y / 2) * w + (x & ~1);
                    float luma = yuv[y * w + x] & 0xff;
                    float v = (yuv[at] & 0xff) - 128;
                    float u = (yuv[at + 1] & 0xff) - 128;
                    argb[(y - part.top) * part.width() + x - part.left] = android.graphics.Color.rgb(clamp(luma + 1.402f * v),
                            clamp(luma - 0.344f * u - 0.714f * v), clamp(luma + 1.772f * u));
                }
            }
            return Bitmap.createBitmap(argb, part.width(), part.height(), Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, quality, out);
        }

        private static int clamp(float value) {
            return Math.max(0, Math.min(255, Math.round(value)));
        }
    }

    /**
     * The text to type: "#sms" is the code the server last sent by SMS to a number typed in this run
     * (the phone's inbox), the latest typed first.
     */
    static String typed(String text) throws Exception {
        if (!"#sms".equals(text)) {
            return text;
        }
        for (String number : sTyped) {
            if (number.matches("\\+?\\d{4,}")) {
                String code = get("/stub/sms?phone=" + java.net.URLEncoder.encode(number, "UTF-8"));
                if (code != null) {
                    return code;
                }
            }
        }
        return "";
    }

    /** The dialogs on screen (the app's dialogs and dialog fragments), in the order they showed. */
    static List<Dialog> shownDialogs() {
        List<Dialog> out = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                out.add(dialog);
            }
        }
        return out;
    }

    /** The N-th of the views that show on screen (not hidden, nor on a page or a part scrolled away); null if none. */
    static View onScreen(List<View> all, int nth) {
        List<View> shown = new ArrayList<>();
        for (View view : all) {
            if (shows(view)) {
                shown.add(view);
            }
        }
        return shown.size() >= nth ? shown.get(nth - 1) : null;
    }

    /**
     * Whether some of the view shows on screen: it and its parents are visible, and no parent clips
     * it all away (a toast's view is in no window).
     */
    static boolean shows(View view) {
        return !view.isAttachedToWindow() || view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    private static void collectById(View view, int id, List<View> out) {
        if (view.getId() == id) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectById(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    /** The system's permission dialog: the user grants (or, with -Dpermissions=deny, refuses) them all. */
    static void answerPermissions(Application app, Intent request) {
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        boolean grant = !"deny".equals(System.getProperty("permissions", "grant"));
        System.out.println((grant ? "permissions granted: " : "permissions refused: ") + String.join(", ", names));
        Activity asker = null;
        for (ActivityController<? extends Activity> screen : sScreens) {
            ShadowActivity.PermissionsRequest asked = shadowOf(screen.get()).getLastRequestedPermission();
            if (asked != null && java.util.Arrays.equals(asked.requestedPermissions, names)) {
                asker = screen.get();
            }
        }
        if (asker == null) {
            return;
        }
        int[] results = new int[names.length];
        if (grant) {
            shadowOf(app).grantPermissions(names);
            if (java.util.Arrays.asList(names).contains(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                // the system's location dialog grants the approximate location with the precise one
                shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
            }
        } else {
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        Intent answer = new Intent(PackageManager.ACTION_REQUEST_PERMISSIONS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(asker).receiveResult(request, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Makes and shows the activity of the intent; the screen under it is paused and stopped. Null if none. */
    @SuppressWarnings("unchecked")
    static Activity build(Intent intent) throws Exception {
        ComponentName c = intent.getComponent();
        if (c == null) {
            c = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        }
        if (c == null || !c.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            otherApp(RuntimeEnvironment.getApplication(), intent);
            return null;
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(c.getClassName());
        } catch (ClassNotFoundException e) {
            System.out.println("screen " + c.getClassName() + " is not in the build yet");
            return null;
        }
        List<ActivityController<? extends Activity>> cleared = new ArrayList<>();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            cleared = clearTop(cls);
        }
        ActivityController<? extends Activity> under = sScreens.isEmpty() || !cleared.isEmpty()
                ? null : sScreens.get(sScreens.size() - 1);
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intent).setup();
        sScreens.add(screen);
        shadowOf(Looper.getMainLooper()).idle();
        if (under != null && !under.get().isFinishing()) {
            under.pause().stop();
        } else if (under != null) {
            // it finished as it started this one
            sScreens.remove(under);
            under.pause().stop().destroy();
        }
        if (!cleared.isEmpty()) {
            // The system closes them once the new screen is up; a launch takes a while meanwhile.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            for (int i = cleared.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> old = cleared.get(i);
                if (!old.get().isDestroyed()) {
                    (i == cleared.size() - 1 ? old.pause().stop() : old).destroy();
                }
            }
        }
        System.out.println("opened " + cls.getName());
        return screen.get();
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP (NikoHomeActivity.backToHome): the open screen of that class and those
     * over it finish; returned oldest first.
     */
    static List<ActivityController<? extends Activity>> clearTop(Class<? extends Activity> cls) {
        List<ActivityController<? extends Activity>> cleared = new ArrayList<>();
        for (int i = 0; i < sScreens.size(); i++) {
            if (sScreens.get(i).get().getClass() == cls) {
                while (sScreens.size() > i) {
                    ActivityController<? extends Activity> screen = sScreens.remove(i);
                    screen.get().finish();
                    cleared.add(screen);
                }
                break;
            }
        }
        return cleared;
    }

    /** The texts of the text views that show on screen, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && shows(view)) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 1080;
        int h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        List<View> windows = windows(activity);
        for (int i = windows.size() - 1; i >= 0; i--) {
            View d = windows.get(i);
            if (d == root) {
                continue;
            }
            Rect at = new Rect();
            if (dialogOf(d) != null) {
                // a dialog is drawn over the dimmed screen, in its middle
                canvas.drawColor(0x99000000);
                at.set(Math.max(0, (w - d.getWidth()) / 2), Math.max(0, (h - d.getHeight()) / 2), 0, 0);
            } else {
                // a popup window where its layout puts it
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) d.getLayoutParams();
                Gravity.apply(lp.gravity, d.getWidth(), d.getHeight(), new Rect(0, 0, w, h), lp.x, lp.y, at);
            }
            canvas.save();
            canvas.translate(at.left, at.top);
            d.draw(canvas);
            canvas.restore();
        }
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
