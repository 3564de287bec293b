/*
 * Checks several of the phone's answers in one test against the shared stub server. It writes two
 * 300 x 400 PNGs and lists their paths in the pick property, sets uid and location, boots the app,
 * and reads back the place the server stored for uid 13. It then opens three deep links through
 * StartApp.open: a browser link while System.out is captured, a profile walked to its photo album,
 * and the certification screens stepped until a result fragment is visible. grid searches the
 * album's view tree for the RecyclerView whose items are counted.
 */
package com.dallevex.niko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.im.imagepicker.ImagePickerActivity;
import com.dallevex.niko.realcert.result.NikoRealCertificationResultFragment;
import com.duowan.Show.LocationPos;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Map;

/**
 * The start command's phone answers as a phone's system does: a -Duid phone keeps its permissions
 * and the place where the app ran before (the app reports it at the auto login), a browser takes a web link, the app's album
 * lists the picked pictures from the media store, and the camera's frames let the certification's
 * face check reach its result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"}, shadows = {StartApp.PhoneCamera.class, StartApp.PhoneJpeg.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppPhoneTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StartApp.stopServer();
    }

    @Test
    public void thePhonesSystemAnswersTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StringBuilder picks = new StringBuilder();
        for (int i = 0; i < 2; i++) {
            File picture = new File(app.getCacheDir(), "picked" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The first pass appends an empty separator, so the value reads path0,path1 with no
            // leading comma.
            picks.append(i == 0 ? "" : ",").append(picture.getPath());
        }
        System.setProperty("pick", picks.toString());
        // Both uid and location are set before boot, so the auto login during boot can report
        // them. The server keys what it stores in home.locations by that uid, 13.
        System.setProperty("uid", "13");
        System.setProperty("location", "28.61,77.20");
        Activity home = StartApp.boot(app);
        // the app reports the place where it ran before at the auto login
        Map<Long, LocationPos> located = StartApp.sServer.store().get("home.locations");
        // The 0.001 delta absorbs double rounding of the 28.61 given in the location property.
        assertEquals(28.61, located.get(13L).dLat, 0.001);

        // System.out is swapped for a buffer only around the open call and restored in finally, so
        // an exception inside open cannot leave the output captured.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            StartApp.open(app, "yomelive://app/web_browser?url=https%3A%2F%2Fexample.com%2Fpage");
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString(), printed.toString().contains("another app opens android.intent.action.VIEW https://example.com/page"));

        // The profile screen returned by open is the starting screen for the step script.
        Activity album = StartApp.steps(app, StartApp.open(app, "yomelive://app/person_detail?uid=9"), "# Messages,btn_photo_album");
        assertTrue(album instanceof ImagePickerActivity);
        // Two items, one for each path listed in pick.
        assertEquals(2, grid(album.getWindow().getDecorView()).getAdapter().getItemCount());

        Activity cert = StartApp.steps(app, StartApp.open(app, "yomelive://app/real_certification?status=1"),
                "v_bg_2,iv_add,tv_upload,tv_verify");
        boolean result = false;
        // Only top-level fragments are checked, not those in child managers. The or-ed flag lets
        // any one visible result fragment pass.
        for (androidx.fragment.app.Fragment page : ((androidx.fragment.app.FragmentActivity) cert).getSupportFragmentManager().getFragments()) {
            result |= page instanceof NikoRealCertificationResultFragment && page.isVisible();
        }
        assertTrue(result);
    }

    // Depth first, children in index order. It returns the root itself if it is a RecyclerView,
    // otherwise the first one found below it, or null. A view that is not a ViewGroup ends the
    // loop at once.
    private static RecyclerView grid(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = grid(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
