package com.dallevex.niko.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.fragment.app.Fragment;

import com.dallevex.niko.broadcast.activity.NikoAnchorLiveSettingFragment;
import com.dallevex.niko.broadcast.activity.NikoBroadcastGroupActivity;
import com.dallevex.niko.broadcast.agora.MediaSDKWrapper;
import com.dallevex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The anchor's screen under the app's own start (NiMoApplication): it asks for the anchor's room
 * and languages, finds the room isn't live and opens the live settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class BroadcastScreenTest {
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

    static NikoAnchorLiveSettingFragment settings(NikoBroadcastGroupActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NikoAnchorLiveSettingFragment) {
                return (NikoAnchorLiveSettingFragment) f;
            }
        }
        return null;
    }

    @Test
    public void theBroadcastScreenOpensOnTheLiveSettings() {
        BroadcastJobsTest.signIn(9601);
        // The media engine the app's start brings up answers asynchronously; a phone that can't
        // encode textures closes the screen, so the screen opens once the engine is there.
        BroadcastJobsTest.waitFor(() -> MediaSDKWrapper.getInstance().isTextureEncodeSupport());
        NikoBroadcastGroupActivity activity = Robolectric.buildActivity(NikoBroadcastGroupActivity.class).setup().get();
        BroadcastJobsTest.waitFor(() -> settings(activity) != null);
        assertNotNull(settings(activity).getView());
        assertEquals("the video live comes first", 0, activity.getAnchorLiveBaseFragment().getLiveType());
    }
}
