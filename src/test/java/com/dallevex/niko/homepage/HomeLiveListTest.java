/*
 * Checks how the home page model pages its live rooms. A server started once for the class holds
 * 22 rooms and one banner. The first load must publish 20 rooms after a header row and the banner,
 * and loading page 2 must give the 2 rooms left. Both results come through the model's subjects,
 * so a TestObserver is subscribed to each subject before the load call that feeds it.
 */
package com.dallevex.niko.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.homepage.data.NikoHomePageDataModel;
import com.dallevex.niko.homepage.data.bean.NikoBannerTarsBean;
import com.dallevex.niko.homepage.data.bean.NikoLiveRoomTarsBean;
import com.dallevex.stubserver.StubServer;
import com.duowan.Show.BannerRsp;
import com.duowan.Show.LiveRoomRsp;

import io.reactivex.observers.BaseTestConsumer;
import io.reactivex.observers.TestObserver;
import io.reactivex.subjects.BehaviorSubject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The home page's live list: its first page from the server, then more pages without repeats. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class HomeLiveListTest {
    // Started once for the class in startServer; its url is set as the niko.server system property
    // before any test loads.
    private static StubServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StubServer.start();
        System.setProperty("niko.server", sServer.url());
        // Room i gets id i, anchor 100 + i and 10 * i viewers, so room 22 has the most viewers
        // (220) and room 1 the fewest (10).
        List<LiveRoomRsp> rooms = sServer.store().list("home.rooms");
        for (int i = 1; i <= 22; i++) {
            LiveRoomRsp room = new LiveRoomRsp();
            room.lId = i;
            room.lAnchorId = 100 + i;
            room.sRoomTheme = "room " + i;
            room.iViewerNum = i * 10;
            room.sCountryCode = "BR";
            rooms.add(room);
        }
        BannerRsp banner = new BannerRsp();
        banner.iId = 7;
        banner.iType = 1;
        banner.lRoomId = 3;
        // The banner that the first page must show second, with id 7; it points at room 3.
        sServer.store().<BannerRsp>list("home.banners").add(banner);
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Test
    public void firstPageThenMorePagesWithoutRepeats() {
        // A process-wide singleton, so its subjects may already hold what an earlier screen
        // loaded.
        NikoHomePageDataModel model = NikoHomePageDataModel.getInstance();
        // The model is shared by the whole process: the answer that an earlier screen asked for,
        // which it keeps for late subscribers, and answers without a full page are skipped.
        NikoHomePageDataModel.StatusData earlier = ((BehaviorSubject<NikoHomePageDataModel.StatusData>) model.getHomeDataSubject()).getValue();
        TestObserver<NikoHomePageDataModel.StatusData> page = model.getHomeDataSubject()
                .filter(status -> status != earlier && status.getData() != null && lives(status.getData()).size() == 20).take(1).test();
        model.loadHomePageNotFirst(0, true);
        // Polls every 10 ms for up to 10000 ms; if no full page arrived, get(0) fails the test.
        NikoHomePageDataModel.StatusData first = page.awaitCount(1, BaseTestConsumer.TestWaitStrategy.SLEEP_10MS, 10000).values().get(0);

        assertEquals(NikoHomePageDataModel.HomePageDataStatus.DEFAULT, first.getStatus());
        List<DataWrapper> rows = first.getData();
        // Row 0 is checked only by its type value, and row 1 must be the banner stored in
        // startServer.
        assertEquals(536870915, rows.get(0).type);
        assertTrue(rows.get(1).data instanceof NikoBannerTarsBean);
        assertEquals(7, ((NikoBannerTarsBean) rows.get(1).data).mBannerRsp.iId);
        List<NikoLiveRoomTarsBean> lives = lives(rows);
        assertEquals(20, lives.size());
        // Of 22 rooms, a page of 20 starting at room 22 holds rooms 22 down to 3, and the first of
        // them has stat position 1.
        assertEquals(22, lives.get(0).mLiveRoomRsp.lId);
        assertEquals(1, lives.get(0).getStatPosition());

        TestObserver<NikoHomePageDataModel.StatusData> next = model.getMoreHomeDataSubject().take(1).test();
        // Page 2 must hold just the 2 rooms left, starting at room 2, so no room of page 1 comes
        // again.
        model.loadMoreHomePageNotFirst(2);
        NikoHomePageDataModel.StatusData more = next.awaitCount(1, BaseTestConsumer.TestWaitStrategy.SLEEP_10MS, 10000).values().get(0);
        List<NikoLiveRoomTarsBean> moreLives = lives(more.getData());
        assertEquals(2, moreLives.size());
        assertEquals(2, moreLives.get(0).mLiveRoomRsp.lId);
        assertEquals("-3", moreLives.get(0).getColumnType());
    }

    // Keeps only the rows that carry a live room, in list order, dropping the banner and the
    // header rows.
    private static List<NikoLiveRoomTarsBean> lives(List<DataWrapper> rows) {
        List<NikoLiveRoomTarsBean> lives = new ArrayList<>();
        for (DataWrapper row : rows) {
            if (row.data instanceof NikoLiveRoomTarsBean) {
                lives.add((NikoLiveRoomTarsBean) row.data);
            }
        }
        return lives;
    }
}
