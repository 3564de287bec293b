/*
 * Tests how DefferDeepLinkManager handles deferred links that arrive as JSON text, and how
 * PageDispatcher sorts links by type. Each test builds its own manager and passes opened::add as
 * the callback, so the size and contents of `opened` show which links opened a page. Call order
 * matters: the tests expect links to wait until addNormalDeepLinkTimer is called, and to stop once
 * setDeepLinkJumped has been called.
 */
package com.dallevex.niko.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Deferred deep links: which link opens a page, and when. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeferredDeepLinkTest {
    /**
     * JUnit creates a new test instance for each test, so this list starts empty every time.
     */
    private final List<Uri> opened = new ArrayList<>();

    @Test
    public void linkBeforeHomeScreenWaitsForItAndOnlyOneLinkJumps() {
        DefferDeepLinkManager manager = new DefferDeepLinkManager();
        // The link under "af_dp" comes before the timer is added, so the test expects it to be
        // held rather than opened.
        manager.onDefferAppsFlyer("{\"af_dp\":\"yomelive://x/main_explore\"}", opened::add);
        assertTrue("held until the home screen is up", opened.isEmpty());

        // Adding the timer releases the held link. The second link, under "deep_link_value", comes
        // after the first has opened and must not open a page of its own.
        manager.addNormalDeepLinkTimer(opened::add);
        manager.onDefferAppsFlyer("{\"deep_link_value\":\"yomelive://x/main_audio\"}", opened::add);

        assertEquals(1, opened.size());
        assertEquals("main_explore", opened.get(0).getLastPathSegment());
    }

    @Test
    public void lateOrForeignLinksAreDropped() {
        DefferDeepLinkManager manager = new DefferDeepLinkManager();
        manager.addNormalDeepLinkTimer(opened::add);
        // A web link outside the app's scheme and text that is not JSON must both be ignored.
        manager.onDefferAppsFlyer("{\"af_dp\":\"https://example.org/page\"}", opened::add);
        manager.onDefferAppsFlyer("not json", opened::add);
        // Moves the Robolectric clock one millisecond past DEFER_WAIT_MS, so that a link which
        // would otherwise open now arrives too late.
        ShadowSystemClock.advanceBy(Duration.ofMillis(DefferDeepLinkManager.DEFER_WAIT_MS + 1));
        manager.onDefferAppsFlyer("{\"af_dp\":\"yomelive://x/main\"}", opened::add);
        assertTrue(opened.isEmpty());
    }

    @Test
    public void aLinkThatAlreadyOpenedAPageStopsDeferredOnes() {
        DefferDeepLinkManager manager = new DefferDeepLinkManager();
        manager.addNormalDeepLinkTimer(opened::add);
        manager.setDeepLinkJumped();
        manager.onDefferAppsFlyer("{\"af_dp\":\"yomelive://x/main\"}", opened::add);
        assertTrue(opened.isEmpty());
    }

    @Test
    public void urlTypes() {
        // The custom scheme counts as a deep link, https as a web page, and mailto as unknown.
        assertEquals(PageDispatcher.URL_TYPE_DEEP_LINK, PageDispatcher.getUrlType(Uri.parse("yomelive://x/sign_contract")));
        assertEquals(PageDispatcher.URL_TYPE_WEB, PageDispatcher.getUrlType(Uri.parse("https://example.org/a")));
        assertEquals(PageDispatcher.URL_TYPE_UNKNOWN, PageDispatcher.getUrlType(Uri.parse("mailto:a@b.c")));
    }
}
