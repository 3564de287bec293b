/*
 * Seeds one moment with two pictures into the stub server's moments.list. It then starts the whole
 * app through new StartApp().start(), with properties that set the viewer uid 10, the landing link
 * to uid 9's profile, a tap on item_praise and a screenshot path. The check is made on the server
 * side after the run.
 */
package com.dallevex.niko;

import static org.junit.Assert.assertTrue;

import com.duowan.Show.ImageInfo;
import com.duowan.Show.MomUserInfo;
import com.duowan.Show.MomentInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/**
 * The start command's phone has a common phone's screen (360 x 780 dp): the like button of a moment
 * with pictures on a user's homepage shows above the page's Messages bar, and the finger's tap on
 * it counts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"}, shadows = {StartApp.PhoneCamera.class, StartApp.PhoneJpeg.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppScreenTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StartApp.stopServer();
    }

    @Test
    public void aPhoneTapsTheLikeOfAMomentOnAUsersHomepage() throws Exception {
        MomentInfo moment = new MomentInfo();
        moment.lMomId = 90;
        moment.lUid = 9;
        moment.sContent = "Two pictures";
        moment.iType = 1;
        moment.vImageUrl = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            ImageInfo picture = new ImageInfo();
            // Picture urls point at the stub server's own address, so the images are fetched from
            // it.
            picture.sImageUrl = StartApp.sServer.url() + "/picture" + i + ".png";
            picture.iWidth = 300;
            picture.iHeight = 400;
            moment.vImageUrl.add(picture);
        }
        moment.userInfo = new MomUserInfo();
        // Owner 9 matches the uid in the landing link, so the moment belongs to the profile that
        // opens.
        moment.userInfo.lUserId = 9;
        // The moment is added to the list the store hands back, which is the list the server
        // serves moments from.
        StartApp.sServer.store().<MomentInfo>list("moments.list").add(moment);
        System.setProperty("uid", "10");
        System.setProperty("link", "yomelive://app/person_detail?uid=9");
        System.setProperty("taps", "item_praise");
        System.setProperty("shot", "target/screen-test.png");
        new StartApp().start();
        // The key moments.favors.90 comes from lMomId 90 above. The tap counts only if the
        // viewer's uid 10 is recorded there.
        assertTrue(StartApp.sServer.store().<Long>list("moments.favors.90").contains(10L));
    }
}
