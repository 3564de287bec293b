package com.dallevex.niko.broadcast;

import com.dallevex.niko.common.utils.RxClickUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

/** What the broadcast screen tests share with BroadcastLiveTest: its server, a fresh tap clock, closing the screens. */
abstract class BroadcastLiveScreens {

    @BeforeClass
    public static void startServer() throws Exception {
        BroadcastLiveTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        BroadcastLiveTest.stopServer();
    }

    @Before
    public void forgetEarlierTaps() throws Exception {
        java.lang.reflect.Field last = RxClickUtils.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.set(null, 0L);
    }

    @After
    public void closeScreens() {
        BroadcastLiveTest.closeAll();
    }
}
