package com.dallevex.niko.broadcast.activity;

import com.duowan.Show.ReportUserEventReq;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.broadcast.api.LiveInterService;

import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.udb.UserMgr;

import io.reactivex.schedulers.Schedulers;

/**
 * Tells the live server how the anchor's stream goes (ReportUserEvent): channel joined and stream
 * started (10), CDN forward started (11) or ended (12, with the reason), stream ended and channel
 * closed (13, with the reason). The forward url goes in sExtra.
 */
public class AnchorLiveStateReporter {
    static final int EVENT_STREAM_START = 10;
    static final int EVENT_FORWARD_START = 11;
    static final int EVENT_FORWARD_END = 12;
    static final int EVENT_STREAM_END = 13;

    public static void reportChannelCreateAndStreamStart(long roomId) {
        report(roomId, EVENT_STREAM_START, "");
    }

    public static void reportForwardStart(long roomId, String url) {
        report(roomId, EVENT_FORWARD_START, url == null ? "" : url);
    }

    public static void reportForwardEnd(long roomId, String url, int reason) {
        report(roomId, EVENT_FORWARD_END, (url == null ? "" : url) + "|" + reason);
    }

    public static void reportStreamEndAndChannelClose(long roomId, int reason) {
        report(roomId, EVENT_STREAM_END, String.valueOf(reason));
    }

    private static void report(long roomId, int event, String extra) {
        if (roomId <= 0) {
            return;
        }
        RetrofitManager.getInstance().get(LiveInterService.class)
                .ReportUserEvent(new ReportUserEventReq(roomId, UserMgr.getInstance().getUserUdbId(), event, extra))
                .subscribeOn(Schedulers.io())
                .subscribe(rsp -> { }, throwable -> KLog.error("AnchorLiveStateReporter", "event " + event + " " + throwable.getMessage()));
    }
}
