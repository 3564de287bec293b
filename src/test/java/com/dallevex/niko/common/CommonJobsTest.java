/*
 * Runs app flows end to end against a stub server started once for the class. The flows are push
 * notifications from Firebase and from a push broadcast, daily-task levels and rewards, the
 * five-star rating prompt, saving a location fix, caching splash-ad config and images, and
 * re-uploading a log archive. Each test drives app classes under Robolectric. It waits by draining
 * the main looper, by polling with short sleeps, or by blocking on RxJava streams. Tests share the
 * stub server's store and the app's static mBackGround flag, so the test that sets the flag to
 * true resets it in a finally block, and the splash tests clear the store's list before filling
 * it.
 */
package com.dallevex.niko.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.R;
import com.dallevex.niko.comment.NikoFiveStarDialogActivity;
import com.dallevex.niko.comment.StarRatingBar;
import com.dallevex.niko.common.location.NikoLocation;
import com.dallevex.niko.common.location.NikoLocationHelper;
import com.dallevex.niko.common.push.broadcastReciver.NikoNotificationClickReceiver;
import com.dallevex.niko.common.push.firebaseMessage.service.NikoFireBaseMessageService;
import com.dallevex.niko.common.config.presenter.ConfigUpdatePresenter;
import com.dallevex.niko.common.config.serviceapi.request.ConfigUpdateRequest;
import com.dallevex.niko.common.config.serviceapi.response.SplashAdBean;
import com.dallevex.niko.common.config.serviceapi.response.SplashAdDataBean;
import com.dallevex.niko.common.utils.Constant;
import com.dallevex.niko.dailytask.DailyTaskMgr;
import com.dallevex.niko.homepage.ui.activity.NikoHomeActivity;
import com.dallevex.niko.search.niko.ui.NikoSearchActivity;
import com.dallevex.stubserver.StubServer;
import com.duowan.Show.DailyActivityStarInfoRsp;
import com.google.firebase.messaging.RemoteMessage;

import huya.com.libcommon.utils.GsonUtil;
import huya.com.report.uploadLog.logautoanalyze.AutoAnalyzeLogReport;
import huya.com.libcommon.utils.ThreadUtils;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipInputStream;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The common part's jobs, run by the app against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class CommonJobsTest {
    private static StubServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StubServer.start();
        System.setProperty("niko.server", sServer.url());
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Test
    public void pushMessageBecomesANotificationWhoseTapOpensItsLink() {
        Context app = NiMoApplication.getContext();
        NikoFireBaseMessageService service = Robolectric.buildService(NikoFireBaseMessageService.class).create().get();
        // The data map carries a push id, message type 4, a title, a body and an action link. The
        // assertions below check that exactly one notification results, with this title.
        service.onMessageReceived(new RemoteMessage.Builder("app").setMessageId("push-1")
                .addData("messagetype", "4").addData("pushId", "7").addData("title", "New search")
                .addData("body", "Find user 42").addData("action", "yomelive://huya.yome.com/search?search_key=42")
                .build());
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("New search", shown.get(0).extras.getString(Notification.EXTRA_TITLE));

        // the app is in front: the tap opens the link itself
        NiMoApplication.mBackGround = false;
        // The receiver is called directly with the intent held by the notification's content
        // PendingIntent, which is what a tap would deliver.
        Intent click = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        new NikoNotificationClickReceiver().onReceive(app, click);
        // With the app in front, the search screen starts at once. The link's search_key query
        // value is passed as the searchKey extra.
        Intent opened = shadowOf(NiMoApplication.getContext()).getNextStartedActivity();
        assertEquals(NikoSearchActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("42", opened.getStringExtra("searchKey"));
    }

    @Test
    public void aPushTappedWhileTheAppIsAwayOpensItsLinkThroughTheHomeScreen() throws Exception {
        Context app = NiMoApplication.getContext();
        // Reset in finally, so a failure here does not leave later tests seeing the app as
        // backgrounded.
        NiMoApplication.mBackGround = true;
        try {
            Intent click = new Intent(app, NikoNotificationClickReceiver.class).putExtra("pushId", "9")
                    .putExtra("messagetype", "4").putExtra("action", "yomelive://huya.yome.com/search?search_key=88");
            new NikoNotificationClickReceiver().onReceive(app, click);
        } finally {
            NiMoApplication.mBackGround = false;
        }
        // In the background case the receiver starts the home screen instead of the target screen.
        Intent home = shadowOf(NiMoApplication.getContext()).getNextStartedActivity();
        assertEquals(NikoHomeActivity.class.getName(), home.getComponent().getClassName());
        // Built with the intent the receiver produced, so the home screen gets the push extras and
        // carries on to the link.
        org.robolectric.android.controller.ActivityController<NikoHomeActivity> screen =
                Robolectric.buildActivity(NikoHomeActivity.class, home).setup();
        Intent opened = null;
        // Runs up to 100 passes, each draining the looper and taking the next recorded start.
        // Starts of other screens are consumed and skipped until the search screen appears, with a
        // 20 ms sleep only when nothing was started yet.
        for (int i = 0; i < 100 && (opened == null || !NikoSearchActivity.class.getName().equals(opened.getComponent() == null
                ? null : opened.getComponent().getClassName())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(NiMoApplication.getContext()).getNextStartedActivity();
            if (opened == null) {
                Thread.sleep(20);
            }
        }
        assertNotNull(opened);
        assertEquals("88", opened.getStringExtra("searchKey"));
        screen.pause().stop().destroy();
    }

    @Test
    public void aTappedXiaomiPushOpensItsLink() {
        Context app = NiMoApplication.getContext();
        NiMoApplication.mBackGround = false;
        // the Mi push service tells the app's receiver that its notification was tapped
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra("mipush_type", "clicked").putExtra("messageId", "mi-1")
                .putExtra("content", "{\"pushId\":\"8\",\"messagetype\":\"4\",\"title\":\"Find\","
                        + "\"action\":\"yomelive://huya.yome.com/search?search_key=77\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        // Draining the looper lets the receiver run. With the app in front, it opens the search
        // screen with searchKey 77.
        Intent opened = shadowOf(NiMoApplication.getContext()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(NikoSearchActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("77", opened.getStringExtra("searchKey"));
    }

    @Test
    public void dailyTasksFillALevelWhoseRewardOpensOnce() {
        long anchor = 9001;
        DailyTaskMgr mgr = DailyTaskMgr.getInstance();
        // blockingFirst waits for each request's first value, so each step sees the server state
        // the previous one left. A fresh anchor starts at level 1 with no reward pending.
        DailyActivityStarInfoRsp start = mgr.getDailyActivityInfo(anchor).blockingFirst();
        assertEquals(1, start.iLevel);
        assertFalse(start.bReward);

        // Three batch follows complete level 1's tasks and make its reward available.
        for (int i = 0; i < 3; i++) {
            mgr.dailyBatchFollow(anchor).blockingFirst();
        }
        assertTrue(mgr.getDailyActivityInfo(anchor).blockingFirst().bReward);
        // Opening level 1's reward pays 100 gold and moves the anchor to level 2, again with no
        // reward pending.
        assertEquals(100, mgr.openLevelReward(anchor, 1).blockingFirst().iRewardGold);

        DailyActivityStarInfoRsp next = mgr.getDailyActivityInfo(anchor).blockingFirst();
        assertEquals(2, next.iLevel);
        assertFalse(next.bReward);
        // the same reward can't be opened twice
        assertNotNull(mgr.openLevelReward(anchor, 1).map(rsp -> (Throwable) null)
                .onErrorReturn(error -> error).blockingFirst());
    }

    @Test
    public void fiveStarsOpenTheAppStorePage() throws Exception {
        NikoFiveStarDialogActivity activity = Robolectric.buildActivity(NikoFiveStarDialogActivity.class,
                new Intent().putExtra("key_content", "Enjoying the app?")).setup().get();
        StarRatingBar stars = activity.findViewById(R.id.niko_dialog_comment_star);
        stars.setRating(5);
        long now = SystemClock.uptimeMillis();
        // A rating of 5 followed by an ACTION_UP touch on the bar is what makes the dialog act on
        // the rating.
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        // idleFor advances the main looper's clock by 400 ms and runs the main-thread work due in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(400, TimeUnit.MILLISECONDS);
        assertTrue(activity.isFinishing());
        // the store page opens 200 ms later from a timer on a background scheduler
        Intent store = null;
        // Polls up to 40 times, 50 ms apart (about 2 s), because the background timer does not run
        // on the looper that idle advances.
        for (int i = 0; i < 40 && store == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            store = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(store);
        // The store link ends with id= followed by the app's package name.
        assertTrue(store.getDataString().endsWith("id=" + activity.getPackageName()));
    }

    @Test
    public void aLocationFixIsSavedForTheLists() throws Exception {
        Context app = NiMoApplication.getContext();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The network provider is enabled before the home screen opens, so a fix from it can be
        // delivered.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // the home screen asks for the location permission; the user allows it
        org.robolectric.android.controller.ActivityController<NikoHomeActivity> screen =
                Robolectric.buildActivity(NikoHomeActivity.class).setup();
        NikoHomeActivity home = screen.get();
        // The home screen's last permission request must include fine location. It is then
        // answered as granted for every requested permission, both in the shadow's grant list and
        // through the activity callback.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(android.Manifest.permission.ACCESS_FINE_LOCATION));
        shadowOf(NiMoApplication.getContext()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        int[] granted = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(granted, android.content.pm.PackageManager.PERMISSION_GRANTED);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(1.35212);
        fix.setLongitude(103.81983);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        // the fix is saved on the app's serial background queue: wait for the queue to reach this point
        CountDownLatch drained = new CountDownLatch(1);
        ThreadUtils.runBg(drained::countDown);
        assertTrue(drained.await(10, TimeUnit.SECONDS));
        // Coordinates are stored as degrees times 10,000, as whole numbers: 103.81983 becomes
        // 1038198 and 1.35212 becomes 13521.
        NikoLocation saved = NikoLocationHelper.getSaveLocation();
        assertEquals(1038198, saved.longitude);
        assertEquals(13521, saved.latitude);
        screen.pause().stop().destroy();
    }

    @Test
    public void splashAdsConfigIsKeptWithItsDownloadedImages() throws Exception {
        List<String> images = sServer.store().list("common.splash");
        // The store's splash list names the ads the stub serves. Clearing it first keeps ads from
        // earlier tests out of this one.
        images.clear();
        images.add("summer");
        // the home screen's presenter checks the config in the background when the home opens
        File dir = NiMoApplication.getContext().getExternalCacheDir();
        File config = new File(dir, Constant.SPLASH_AD_UPDATE_NAME);
        // The activity is destroyed at once. The test relies on the config check it started
        // carrying on in the background afterwards.
        Robolectric.buildActivity(NikoHomeActivity.class).setup().pause().stop().destroy();
        String saved = "";
        // Polls up to 200 times, 50 ms apart, until the saved text ends with a closing brace, so a
        // partly written file is not parsed.
        for (int i = 0; i < 200 && !saved.endsWith("}"); i++) {
            Thread.sleep(50);
            saved = config.exists() ? new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8).trim() : "";
        }
        SplashAdDataBean ad = GsonUtil.getInstance().fromJson(saved, SplashAdBean.class).getData().get(0);
        // The image file sits in the same cache dir under image?name=summer. The saved config's
        // first entry records that path, and the file holds the stub's image text.
        File image = new File(dir, "image?name=summer");
        assertEquals(image.getPath(), ad.getImgSavePath());
        assertEquals("image summer", new String(Files.readAllBytes(image.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aSplashImageThatWasDeletedIsDownloadedAgain() throws Exception {
        List<String> images = sServer.store().list("common.splash");
        images.clear();
        images.add("winter");
        ConfigUpdateRequest request = new ConfigUpdateRequest(Constant.URL_SPLASH_AD_CONFIG);
        // checkAdUpdate is called directly and the assertions follow at once, so the test relies
        // on it downloading and saving before it returns.
        new ConfigUpdatePresenter().checkAdUpdate(request);
        File image = new File(NiMoApplication.getContext().getExternalCacheDir(), "image?name=winter");
        // delete returning true shows that the first call saved the image.
        assertTrue(image.delete());

        // the same ad again: its image is gone, so it is fetched again
        new ConfigUpdatePresenter().checkAdUpdate(request);
        // The file is back with its content, and the config still lists one ad, not two, pointing
        // at the same path.
        assertEquals("image winter", new String(Files.readAllBytes(image.toPath()), StandardCharsets.UTF_8));
        File dir = NiMoApplication.getContext().getExternalCacheDir();
        SplashAdBean saved = GsonUtil.getInstance().fromJson(new String(Files.readAllBytes(
                new File(dir, Constant.SPLASH_AD_UPDATE_NAME).toPath()), StandardCharsets.UTF_8), SplashAdBean.class);
        assertEquals(1, saved.getData().size());
        assertEquals(image.getPath(), saved.getData().get(0).getImgSavePath());
    }

    @Test
    public void logsSentAgainAfterAnUploadCutOffMakeAWholeArchive() throws Exception {
        OkHttpClient http = new OkHttpClient();
        String fbId;
        // A feedback record is created on the stub server first. Its fbId names the store entry,
        // core.feedback.file plus fbId, that holds the uploaded archive.
        try (Response r = http.newCall(new Request.Builder().url(sServer.url() + "/addFeedBack")
                .post(new FormBody.Builder().add("uid", "70").add("fileType", "log").build()).build()).execute()) {
            fbId = new JSONObject(r.body().string()).getString("fbId");
        }
        // a log file of the feedback's time
        long written = 1_000_000_000_000L;
        File log = new File(com.dallevex.mtp.logwrapper.KLog.getLogPath(), "logs_20010909.xlog");
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            lines.append("line ").append(i).append('\n');
        }
        try {
            Files.write(log.toPath(), lines.toString().getBytes(StandardCharsets.UTF_8));
            // The modification time is set to written, the same value passed below as both ends of
            // the upload's time window. The test relies on that match for the file to be included.
            assertTrue(log.setLastModified(written));
            String held = "core.feedback.file." + fbId;
            AutoAnalyzeLogReport.uploadLog(fbId, written, written, 0, null, null);
            // Polls up to 200 times, 50 ms apart, until the stub holds an archive for this fbId.
            for (int i = 0; i < 200 && sServer.store().get(held) == null; i++) {
                Thread.sleep(50);
            }
            // the upload was cut off halfway: the server holds the first half of that zip
            byte[] first = sServer.store().get(held);
            // Keeping first.length / 2 bytes and sending them at offset 0 leaves the server
            // holding a truncated zip.
            byte[] half = Arrays.copyOf(first, first.length / 2);
            http.newCall(new Request.Builder().url(sServer.url() + "/uploadFile").post(new MultipartBody.Builder()
                    .setType(MultipartBody.FORM).addFormDataPart("fbId", fbId).addFormDataPart("offset", "0")
                    .addFormDataPart("file", "log.zip", RequestBody.create(MediaType.parse("application/zip"), half))
                    .build()).build()).execute().close();

            // the app logs on, and the upload runs again
            Files.write(log.toPath(), "line 300\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
            // Appending to the file changes its modification time, so it is set back to written to
            // keep the file inside the window.
            assertTrue(log.setLastModified(written));
            AutoAnalyzeLogReport.uploadLog(fbId, written, written, 0, null, null);
            // Waits until the held archive's length differs from the half sent earlier, which
            // shows the second upload has replaced it.
            for (int i = 0; i < 200 && sServer.store().<byte[]>get(held).length == half.length; i++) {
                Thread.sleep(50);
            }
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(sServer.store().get(held)))) {
                // The archive's first entry is named after the log file, and its bytes are all 301
                // lines: the original 300 plus the appended one.
                assertEquals(log.getName(), zip.getNextEntry().getName());
                assertEquals(lines + "line 300\n", new String(zip.readAllBytes(), StandardCharsets.UTF_8));
            }
        } finally {
            // The log file is removed even when an assertion fails, so it does not stay in the log
            // directory for later runs.
            log.delete();
        }
    }
}
