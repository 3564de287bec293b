package com.dallevex.niko;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallevex.stubserver.StubServer;

import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.udb.UserMgr;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (the program's host): boots the application of the manifest (NiMoApplication)
 * under Robolectric with the server stand-in running, opens the launcher activity or the screen a
 * yomelive:// link leads to, taps the views named by id in order, prints the texts the screen
 * shows and saves a PNG screenshot.
 *
 * A permission request that the app makes is answered as the system's dialog would, by the user's
 * choice -Dpermissions=grant (default) or deny.
 *
 * A tap written id=text types the text into that view ("#sms": the code the server stand-in last
 * sent by SMS). Dialogs on screen are printed, tappable and drawn over the screen. A screen that
 * closes hands its result to the one under it.
 *
 * -Duid=N starts as a phone on which user N signed in before: the user is restored in UserMgr and
 * its login marked finished.
 *
 * mvn -B test -Dtest=StartApp [-Dlink=yomelive://...] [-Dtaps=id_a,id_b] [-Dshot=target/shot.png] [-Duid=N]
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static StubServer sServer;
    /** The screens opened, oldest first. */
    private static final List<ActivityController<? extends Activity>> sScreens = new ArrayList<>();

    /** Runs before the application is made, so the app's settings point at the server. */
    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StubServer.start();
        System.setProperty("niko.server", sServer.url());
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
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName() + " started, server " + sServer.url());
        ShadowLog.stream = "true".equals(System.getProperty("logcat")) ? System.out : null;
        String uid = System.getProperty("uid", "");
        if (!uid.isEmpty()) {
            UserInfoBean me = new UserInfoBean();
            me.udbUserId = Long.parseLong(uid);
            me.userId = me.udbUserId;
            me.nickName = "user" + uid;
            me.bizToken = "biz" + uid;
            UserMgr.getInstance().saveUserInfo(me);
            UserMgr.getInstance().setLoginFinished();
            System.out.println("signed in as user " + uid);
        }

        Activity activity = open(app, System.getProperty("link", ""));
        if (activity == null) {
            System.out.println("no screen to open yet: the application started");
            return;
        }
        String taps = System.getProperty("taps", "");
        for (String tap : taps.split(",")) {
            if (tap.trim().isEmpty()) {
                continue;
            }
            String name = tap.contains("=") ? tap.substring(0, tap.indexOf('=')).trim() : tap.trim();
            int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
            View view = null;
            for (int i = shownDialogs().size() - 1; view == null && id != 0 && i >= 0; i--) {
                view = find(shownDialogs().get(i).getWindow().getDecorView(), id);
            }
            if (view == null && id != 0) {
                view = find(activity.getWindow().getDecorView(), id);
            }
            if (view == null) {
                System.out.println("tap " + name + ": no such view on " + activity.getClass().getSimpleName());
                continue;
            }
            if (tap.contains("=") && view instanceof TextView) {
                String text = typed(tap.substring(tap.indexOf('=') + 1));
                System.out.println("type " + name + ": " + text);
                ((TextView) view).setText(text);
                activity = settle(app, activity);
                continue;
            }
            System.out.println("tap " + name);
            // as a touch: a view that takes no clicks hands the tap to the nearest parent that does
            View target = view;
            while (!target.hasOnClickListeners() && !target.isClickable() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            (target.hasOnClickListeners() ? target : view).performClick();
            activity = settle(app, activity);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getName());
        for (String text : texts(root)) {
            System.out.println("  " + text);
        }
        for (Dialog dialog : shownDialogs()) {
            System.out.println("dialog: " + dialog.getClass().getName());
            for (String text : texts(dialog.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
        }
        File shot = new File(System.getProperty("shot", "target/shot.png"));
        save(root, shot);
        System.out.println("screenshot: " + shot.getAbsolutePath());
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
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
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return current;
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

    /** The text to type: "#sms" is the code the server stand-in last sent by SMS (the phone's inbox). */
    static String typed(String text) {
        if (!"#sms".equals(text)) {
            return text;
        }
        List<String> outbox = sServer.store().list("accounts.sms.outbox");
        synchronized (outbox) {
            String last = outbox.isEmpty() ? "" : outbox.get(outbox.size() - 1);
            return last.substring(last.indexOf(':') + 1);
        }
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

    /** The view with the id that is on screen (not on a page scrolled away), else the first one. */
    static View find(View root, int id) {
        List<View> all = new ArrayList<>();
        collectById(root, id, all);
        for (View view : all) {
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            if (view.isShown() && at[0] < root.getWidth() && at[0] + view.getWidth() > 0
                    && at[1] < root.getHeight() && at[1] + view.getHeight() > 0) {
                return view;
            }
        }
        return all.isEmpty() ? null : all.get(0);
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
        if (c == null) {
            System.out.println("intent " + intent + " opens no screen of the app");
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

    /** The texts of the visible text views, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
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

    static void save(View root, File file) throws Exception {
        int w = root.getWidth() > 0 ? root.getWidth() : 1080;
        int h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (Dialog dialog : shownDialogs()) {
            // a dialog is drawn over the dimmed screen, in its middle
            View d = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate(Math.max(0, (w - d.getWidth()) / 2f), Math.max(0, (h - d.getHeight()) / 2f));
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
