/*
 * Drives a fresh sign-up through the shared StartApp harness. The class hooks start the stub
 * server once before the test and stop it after. The test writes a 400 x 300 PNG to the cache
 * directory and names it in the pick property, then feeds one comma-separated step script to
 * StartApp.steps, starting from the booted screen. It reads the finished info screen's texts and
 * the avatar's decoded size, then runs a second script from that screen to reach home and the
 * signed-in user.
 */
package com.dallevex.niko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import com.dallevex.niko.homepage.ui.activity.NikoHomeActivity;

import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.http.udb.bean.UserInfoBean;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * A new account completes its info on the start command's phone: the gallery's crop hands the
 * picked picture back as the avatar, a swipe of the birthday wheel picks another year, and Next
 * completes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"}, shadows = {StartApp.PhoneCamera.class, StartApp.PhoneJpeg.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppNewAccountTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StartApp.stopServer();
    }

    @Test
    public void aNewAccountPicksAnAvatarAndABirthdayAndCompletesItsInfo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File picture = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // System properties are process-wide and stay set after the test, so later tests in the
        // same JVM see this pick and link unless they set their own.
        System.setProperty("pick", picture.getPath());
        System.setProperty("link", "yomelive://app/mine");
        // The script is one string of comma-separated steps that StartApp.steps interprets: bare
        // names, name=value entries and scroll:recycler_year:down. The activity it returns is read
        // as the info screen.
        Activity info = StartApp.steps(app, StartApp.boot(app), "tv_mine_login,et_mobile=81230003,niko_login_send_verify_code,"
                + "niko_login_verify_code=#sms,btn_login,iv_avatar,tv_agree,Choose from album,tv_subtitle_nickname,et_nickname=Nina,"
                + "tv_finish,tv_subtitle_sex,Female,tv_subtitle_birthday,scroll:recycler_year:down,tv_finish");
        List<String> shown = StartApp.texts(info.getWindow().getDecorView());
        // Passing the list as the message makes a failure print every text on screen.
        assertTrue(shown.toString(), shown.contains("Nina") && shown.contains("Female"));
        // Relies on the birthday being the last text collected from the decor view.
        String birthday = shown.get(shown.size() - 1);
        assertTrue(birthday, birthday.matches("\\d{4}-\\d\\d-\\d\\d"));
        assertFalse(birthday.equals("2000-01-01"));
        // the crop's avatar: the middle square of the picture, 720 x 720
        File[] avatars = app.getExternalCacheDir().listFiles((dir, name) -> name.startsWith("avatar"));
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight without
        // decoding pixels. The first file starting with avatar is the one measured.
        android.graphics.BitmapFactory.Options size = new android.graphics.BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(avatars[0].getPath(), size);
        assertEquals(720, size.outWidth);
        assertEquals(720, size.outHeight);

        // The second script continues from the info screen rather than booting again, so the state
        // built so far carries over.
        Activity home = StartApp.steps(app, info, "tv_next");
        assertTrue(home instanceof NikoHomeActivity);
        UserInfoBean user = UserMgr.getInstance().getUserInfo();
        assertEquals("Nina", user.nickName);
        // Choosing Female in the flow is expected to be stored as sex 2.
        assertEquals(2, user.sex);
    }
}
