package com.dallevex.niko;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallevex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (the program's host): boots the application of the manifest (NiMoApplication)
 * under Robolectric with the server stand-in running, opens the launcher activity or the screen a
 * yomelive:// link leads to, taps the views named by id in order, prints the texts the screen
 * shows and saves a PNG screenshot.
 *
 * mvn -B test -Dtest=StartApp [-Dlink=yomelive://...] [-Dtaps=id_a,id_b] [-Dshot=target/shot.png]
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static StubServer sServer;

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

        Activity activity = open(app, System.getProperty("link", ""));
        if (activity == null) {
            System.out.println("no screen to open yet: the application started");
            return;
        }
        String taps = System.getProperty("taps", "");
        for (String name : taps.split(",")) {
            if (name.trim().isEmpty()) {
                continue;
            }
            int id = app.getResources().getIdentifier(name.trim(), "id", app.getPackageName());
            View view = id == 0 ? null : activity.findViewById(id);
            if (view == null) {
                System.out.println("tap " + name + ": no such view on " + activity.getClass().getSimpleName());
                continue;
            }
            System.out.println("tap " + name);
            view.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Activity next = startNext(app);
            if (next != null) {
                activity = next;
            }
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getName());
        for (String text : texts(root)) {
            System.out.println("  " + text);
        }
        File shot = new File(System.getProperty("shot", "target/shot.png"));
        save(root, shot);
        System.out.println("screenshot: " + shot.getAbsolutePath());
    }

    /** The launcher activity, or the screen the link leads to through DeepLinkDispatcher. */
    static Activity open(Application app, String link) throws Exception {
        if (!link.isEmpty()) {
            Class<?> dispatcher = Class.forName("com.dallevex.niko.homepage.DeepLinkDispatcher");
            Object instance = dispatcher.getMethod("getInstance").invoke(null);
            dispatcher.getMethod("launchUri", Uri.class, Context.class, android.os.Bundle.class, int.class)
                    .invoke(instance, Uri.parse(link), app, null, Intent.FLAG_ACTIVITY_NEW_TASK);
            shadowOf(Looper.getMainLooper()).idle();
            return startNext(app);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            return null;
        }
        return build(launch);
    }

    /** The activity that the app asked to start last, made and shown; null if none. */
    static Activity startNext(Application app) throws Exception {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : build(intent);
    }

    @SuppressWarnings("unchecked")
    static Activity build(Intent intent) throws Exception {
        ComponentName c = intent.getComponent();
        if (c == null) {
            c = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(c.getClassName());
        } catch (ClassNotFoundException e) {
            System.out.println("screen " + c.getClassName() + " is not in the build yet");
            return null;
        }
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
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
        root.draw(new Canvas(bitmap));
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
