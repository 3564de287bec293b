/*
 * Tracks shares to third-party platforms and reports successful ones to the server. saveShareInfo
 * stores the platform name, user and room as JSON in a preference file keyed by platform name.
 * shareStart records when the share screen opened. When the share returns, either directly or
 * through onActivityResultForThirdShare, the elapsed time decides whether the share counts. A
 * share that counts is reported through ShareDrawService, posts a LivingMyselfShareRoomEvent on
 * success, and removes the stored info. Platforms that have their own success callback skip the
 * timing and call shareSuccessWithCallback.
 */
package com.dallevex.niko.livingroom.utils;

import android.annotation.SuppressLint;
import android.content.Intent;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.ReportShareSuccessReq;
import com.duowan.Show.UserId;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.livingroom.event.LivingMyselfShareRoomEvent;
import com.dallevex.niko.usersystem.serviceapi.api.ShareDrawService;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.http.base.response.TafNoReturnRsp;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.utils.RxThreadComposeUtil;

import io.reactivex.functions.Consumer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdShareManager {
    /**
     * 单例
     */
    private static volatile ThirdShareManager instance = null;

    /**
     * Maps each platform to its preference key and reported channel name. YOMEIM has no entry, so
     * lookups for it yield null.
     */
    HashMap<Platfrom, String> platfromNames = new HashMap<Platfrom, String>() {{
        put(Platfrom.FACEBOOK, "FACEBOOK");
        put(Platfrom.TWITTER, "TWITTER");
        put(Platfrom.MESSAGE, "MESSAGE");
        put(Platfrom.WHATAPP, "WHATAPP");
        put(Platfrom.LINE, "LINE");
        put(Platfrom.INSTAGRAM, "INSTAGRAM");
    }};

    public static final int SHARE_REQUEST_CODE_MESSAGE = 0x96;
    public static final int SHARE_REQUEST_CODE_WHATAPP = 0x97;
    public static final int SHARE_REQUEST_CODE_LINE = 0x98;
    public static final int SHARE_REQUEST_CODE_INSTAGRAM = 0x99;

    /**
     * Start times keyed by platform. A new start for the same platform overwrites the old one.
     */
    private HashMap<Platfrom, Long> shareStartTimes;
    private static String TAG = "ThirdShareManager";

    private ThirdShareManager() {
    }

    public static ThirdShareManager getInstance() {
        if (instance == null) {
            synchronized (ThirdShareManager.class) {
                if (instance == null) {
                    // The map is assigned before the instance is published, so no caller ever sees
                    // a null shareStartTimes.
                    ThirdShareManager manager = new ThirdShareManager();
                    manager.shareStartTimes = new HashMap<>();
                    instance = manager;
                }
            }
        }
        return instance;
    }

    /**
     * 分享平台支持成功回调时的处理回调
     */
    public void shareSuccessWithCallback(Platfrom platfrom) {
        // Reports immediately, with no duration check.
        shared(platfrom);
    }

    /**
     * 分享平台不支持成功回调时的处理流程
     *
     * @param platfrom    分享平台
     * @param shareEndTiem 关闭分享页面时的时间
     * @param succnssMinDuration 分享成功的最短间隔时间
     */
    public void shareSuccessWithoutCallback(Platfrom platfrom, long shareEndTiem, long succnssMinDuration, Consumer<Platfrom> shareSuccessConsumer) {
        if (shareStartTimes.containsKey(platfrom)) {
            // Example with a minimum of 5000 ms: a start at 10,000 and an end at 16,000 give 6000,
            // so the share counts. An end at 13,000 gives 3000 and is only logged, and the saved
            // share info stays in preferences.
            if (shareEndTiem - shareStartTimes.get(platfrom) >= succnssMinDuration) {
                //调用过分享，关闭分享界面计的时间不小于最短间隔时间，则认为分享页面有操作
                // 如果没有传入 Consumer，默认上报分享成功，有 Consumer 就自己处理好了
                if (shareSuccessConsumer == null) {
                    shared(platfrom);
                } else {
                    try {
                        // With a consumer supplied, reporting is left to the caller, and
                        // exceptions it throws are only printed.
                        shareSuccessConsumer.accept(platfrom);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                KLog.debug(ThirdShareManager.class.getSimpleName(), "时间没有超过5秒");
            }
            // The start time is cleared in both outcomes, so each start can be judged only once.
            shareStartTimes.remove(platfrom);
        } else {
            // Without a recorded start there is nothing to judge, so the saved share info is
            // discarded.
            removeShareInfo(platfrom);
            KLog.debug(ThirdShareManager.class.getSimpleName(), "保存分享开始时间的 shareStartTimes 里，没有对应的平台");
        }
    }

    /**
     * 保存分享开始时间
     */
    public void shareStart(Platfrom platfrom, long shareStartTimeMillis) {
        shareStartTimes.put(platfrom, shareStartTimeMillis);
    }

    @SuppressLint("RxLeakedSubscription")
    private void shared(Platfrom platfrom) {
        // Nothing is reported unless saveShareInfo ran earlier for this platform.
        String jsonData = SharedPreferenceManager.ReadStringPreferences(FILE_SHARE_INFO, platfromNames.get(platfrom), null);
        if (jsonData != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                final String platformName = jsonObject.getString("platformName");
                final long udbUserId = jsonObject.getLong("udbUserId");
                final long roomId = jsonObject.getLong("roomId");

                UserId userId = UdbUtil.createRequestUserId();
                ReportShareSuccessReq req = new ReportShareSuccessReq();
                req.user = userId;
                req.sShareChannel = platformName;
                req.lRoomId = roomId;

                // The report runs asynchronously. The event is posted only after the server
                // accepts it, and failures are only logged.
                RetrofitManager.getInstance().get(ShareDrawService.class)
                        .reportShareSuccess(req)
                        .compose(RxThreadComposeUtil.applySchedulers())
                        .subscribe(new Consumer<TafNoReturnRsp>() {
                            @Override
                            public void accept(TafNoReturnRsp tafNoReturnRsp) throws Exception {
                                KLog.info(TAG, "reportShareSuccess");
                                EventBusManager.post(new LivingMyselfShareRoomEvent(platformName, roomId));
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                KLog.error(TAG, "fail");
                                LogUtils.e(throwable);
                            }
                        });

                // Removes the stored info right after subscribing, without waiting for the server
                // response, so a failed report is not retried.
                removeShareInfo(platfrom);

            } catch (Throwable throwable) {
                KLog.error(TAG, "fail");
                throwable.printStackTrace();
                LogUtils.e(throwable);
            }
        }
    }

    /**
     * 平台分享支持回调，直接把方法放在 onActivityResult() 中
     */
    public void onActivityResultForThirdShare(int requestCode, int resultCode, Intent data) {
        // Uses the default minimum of 5000 ms and reports through shared() by default.
        onActivityResultForThirdShare(requestCode, resultCode, data, 5 * 1000, null);
    }

    /**
     *  平台分享支持回调，直接把方法放在 onActivityResult() 中
     * @param minTime  分享有效的最短时间， 一般为 5000
     * @param shareSuccessConsumer 分享回调，如果没有，则默认上报分享成功
     */
    public void onActivityResultForThirdShare(int requestCode, int resultCode, Intent data, long minTime, Consumer<Platfrom> shareSuccessConsumer) {
        // Only the request code is checked, and resultCode and data are ignored. Unknown codes do
        // nothing, and the return time is taken as now.
        if (requestCode == SHARE_REQUEST_CODE_MESSAGE) {
            shareSuccessWithoutCallback(Platfrom.MESSAGE, System.currentTimeMillis(), minTime, shareSuccessConsumer);
        } else if (requestCode == SHARE_REQUEST_CODE_WHATAPP) {
            shareSuccessWithoutCallback(Platfrom.WHATAPP, System.currentTimeMillis(), minTime, shareSuccessConsumer);
        } else if (requestCode == SHARE_REQUEST_CODE_LINE) {
            shareSuccessWithoutCallback(Platfrom.LINE, System.currentTimeMillis(), minTime, shareSuccessConsumer);
        } else if (requestCode == SHARE_REQUEST_CODE_INSTAGRAM){
            shareSuccessWithoutCallback(Platfrom.INSTAGRAM, System.currentTimeMillis(), minTime, shareSuccessConsumer);
        }
    }
    public enum Platfrom {
        YOMEIM,
        FACEBOOK,
        TWITTER,
        MESSAGE,
        WHATAPP,
        LINE,
        INSTAGRAM
    }

    /**
     * 保存分享的数据
     * @param platfrom  平台名
     * @param udbUserId 用户 id
     * @param roomId 房间 id
     */
    public void saveShareInfo(Platfrom platfrom, long udbUserId, long roomId) {
        // Overwrites any earlier info for the same platform, because the platform name is the
        // preference key.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("platformName", platfromNames.get(platfrom));
            jsonObject.put("udbUserId", udbUserId);
            jsonObject.put("roomId", roomId);
            SharedPreferenceManager.WriteStringPreferences(FILE_SHARE_INFO, platfromNames.get(platfrom), jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private static final String FILE_SHARE_INFO = "FILE_SHARE_INFO.xml";


    /**
     * 清空保存的分享数据
     */
    public void removeShareInfo(Platfrom platfrom) {
        // Removes only this platform's entry in the share-info file.
        SharedPreferenceManager.removePreferences(FILE_SHARE_INFO, platfromNames.get(platfrom));
    }
}
