/*
 * Checks the splash-ad cache in the app's external cache dir: ConfigUpdatePresenter.checkAdUpdate
 * fetches the ad list from the stub server, downloads each image, and writes the kept ads as JSON
 * under SPLASH_AD_UPDATE_NAME. savedImages reads that JSON back and returns the file names of the
 * images. The tests check that an empty answer keeps the saved ads, that a cache over its limit
 * loses its oldest files together with the ads whose images went, and that a downloaded image
 * fully replaces an older, longer file of the same name. checkAdUpdate is treated as done when it
 * returns, since results are read straight after.
 */
package com.dallevex.niko.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.common.config.presenter.ConfigUpdatePresenter;
import com.dallevex.niko.common.config.serviceapi.request.ConfigUpdateRequest;
import com.dallevex.niko.common.config.serviceapi.response.SplashAdBean;
import com.dallevex.niko.common.config.serviceapi.response.SplashAdDataBean;
import com.dallevex.niko.common.utils.Constant;
import com.dallevex.stubserver.StubServer;

import huya.com.libcommon.utils.GsonUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The splash ads kept on the phone: an empty answer keeps them, and a full cache drops the oldest files. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class CommonSplashRulesTest {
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

    // Parses the saved JSON with Gson and returns only the last part of each ad's image path.
    private static List<String> savedImages(File dir) throws Exception {
        SplashAdBean saved = GsonUtil.getInstance().fromJson(new String(Files.readAllBytes(
                new File(dir, Constant.SPLASH_AD_UPDATE_NAME).toPath()), StandardCharsets.UTF_8), SplashAdBean.class);
        List<String> out = new ArrayList<>();
        for (SplashAdDataBean ad : saved.getData()) {
            out.add(new File(ad.getImgSavePath()).getName());
        }
        return out;
    }

    private static File bigFile(File dir, String name, long modified) throws Exception {
        File f = new File(dir, name);
        try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
            // setLength makes an 8 MiB file without writing its contents, and its modified time is
            // set so the file sorts by age.
            out.setLength(8L * 1024 * 1024);
        }
        assertTrue(f.setLastModified(modified));
        return f;
    }

    @Test
    public void anEmptyAnswerKeepsTheAdsAndAFullCacheDropsItsOldestFilesAndTheirAds() throws Exception {
        File dir = NiMoApplication.getContext().getExternalCacheDir();
        ConfigUpdateRequest request = new ConfigUpdateRequest(Constant.URL_SPLASH_AD_CONFIG);
        // The server's ad list is a live list in the store, so adding to it or clearing it changes
        // what the next request returns.
        List<String> ads = sServer.store().list("common.splash");
        ads.add("spring");
        ads.add("autumn");
        new ConfigUpdatePresenter().checkAdUpdate(request);
        // Each ad's image is saved under a file named after its image URL path, here
        // image?name=spring and image?name=autumn.
        assertEquals(List.of("image?name=spring", "image?name=autumn"), savedImages(dir));

        // the server has no ads today: the phone keeps its own
        ads.clear();
        new ConfigUpdatePresenter().checkAdUpdate(request);
        assertEquals(List.of("image?name=spring", "image?name=autumn"), savedImages(dir));

        // over 30 MB: the oldest files go until 10 MB are left; an ad whose image went is dropped
        long now = System.currentTimeMillis();
        File spring = new File(dir, "image?name=spring");
        assertTrue(spring.setLastModified(now - 50_000));
        File[] big = {bigFile(dir, "big1", now - 40_000), bigFile(dir, "big2", now - 30_000),
                bigFile(dir, "big3", now - 20_000), bigFile(dir, "big4", now - 10_000)};
        new ConfigUpdatePresenter().checkAdUpdate(request);
        assertFalse(spring.exists());
        assertFalse(big[0].exists());
        assertFalse(big[2].exists());
        assertTrue(big[3].exists());
        assertTrue(new File(dir, "image?name=autumn").exists());
        // The spring ad is dropped from the saved list because its image file was deleted.
        assertEquals(List.of("image?name=autumn"), savedImages(dir));
        // big4 is deleted by hand so the next test does not start with a full cache.
        big[3].delete();
    }

    @Test
    public void aDownloadedImageReplacesALongerFileOfItsNameWhole() throws Exception {
        File dir = NiMoApplication.getContext().getExternalCacheDir();
        // an earlier, larger image of the same name is still on the phone
        File winter = new File(dir, "image?name=winter");
        // The earlier file is longer than the new image, so if the download did not truncate it,
        // the old trailing bytes would stay after the new content.
        Files.write(winter.toPath(), "an earlier and longer image".getBytes(StandardCharsets.UTF_8));
        List<String> ads = sServer.store().list("common.splash");
        ads.add("winter");
        try {
            new ConfigUpdatePresenter().checkAdUpdate(new ConfigUpdateRequest(Constant.URL_SPLASH_AD_CONFIG));
        } finally {
            // The ad is removed in finally, so the shared server list is restored even if the
            // update throws.
            ads.remove("winter");
        }
        assertEquals("image winter", new String(Files.readAllBytes(winter.toPath()), StandardCharsets.UTF_8));
    }
}
