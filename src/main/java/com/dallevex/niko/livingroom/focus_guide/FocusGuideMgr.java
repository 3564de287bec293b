/*
 * Decides whether to show a follow-guide prompt when the user leaves a live room, and saves a
 * pending follow for users who are not logged in. enterRoom queues an (anchorId, entry time) pair
 * and clears the gift flag. switchRoom and exitRoom each consume a queued entry to measure how
 * long the user stayed. A logged-out stay longer than the binding threshold saves a pending follow
 * through FollowMgr. exitRoom returns true when a gift was sent or the stay passed the dialog
 * threshold.
 */
package com.dallevex.niko.livingroom.focus_guide;

import android.util.Pair;

import com.dallevex.niko.usersystem.manager.FollowMgr;

import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.log.LogManager;
import huya.com.libcommon.udb.UserMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间关注引导管理类
 */
public class FocusGuideMgr {

    private static final String TAG = "FocusGuideMgr";
    private static volatile FocusGuideMgr mInstance;
    private boolean isSendGift;//用户在直播间送出了礼物后，退出时弹出引导弹窗
    /**
     * Holds (anchorId, entry time in ms) pairs in entry order; lookups remove pairs from the
     * front.
     */
    private List<Pair<Long, Long>> mListStartTime = new ArrayList<>(2);

    private static final long TIME_NO_LOGIN_BINDING = 5 * 60 * 1_000;//未登录，进直播间5分钟后开始写本地绑定
    private static final long TIME_SHOW_DIALOG = 2 * 60 * 1_000;//直播间停留超过该时长（毫秒）后弹出引导弹窗

    /**
     * Shorter thresholds used outside the official environment: 20 s and 10 s instead of 5 and 2
     * minutes.
     */
    private static final long TIME_NO_LOGIN_BINDING___QA = 20 * 1_000;
    private static final long TIME_SHOW_DIALOG___QA = 10 * 1_000;

    private FocusGuideMgr() {

    }

    public static FocusGuideMgr getInstance() {
        if (mInstance == null) {
            synchronized (FocusGuideMgr.class) {
                if (mInstance == null) {
                    mInstance = new FocusGuideMgr();
                }
            }
        }
        return mInstance;
    }

    public void enterRoom(long anchorId) {
        LogManager.i(TAG, "enterRoom anchorId is " + anchorId);
        isSendGift = false;
        mListStartTime.add(new Pair<>(anchorId, System.currentTimeMillis()));
    }

    /**
     * 在直播间送出了礼物
     */
    public void sendGift() {
        isSendGift = true;
    }

    /**
     * 跳转到其他直播间
     */
    public void switchRoom(long newAnchorId, long newRoomId) {
        updateLocalFollowList(newAnchorId, findStartTimeByAnchorId(newAnchorId), newRoomId);
    }

    /**
     * 退出直播间
     */
    public boolean exitRoom(long anchorId, long roomId) {
        // A start time of 0 means no entry was queued, so nothing is saved and no prompt is shown.
        // Example with official thresholds: entering at 0 ms and exiting at 150000 ms gives 150000
        // > 120000, so the result is true. A logged-out user is still not saved, because 150000 is
        // not above 300000.
        long startTime = findStartTimeByAnchorId(anchorId);
        if (startTime == 0) {
            return false;
        }
        updateLocalFollowList(anchorId, startTime, roomId);
        return isSendGift || System.currentTimeMillis() - startTime > getTimeShowDialog();
    }

    private void updateLocalFollowList(long anchorId, long startTime, long roomId) {
        if (UserMgr.getInstance().isLogged()) {
            return;
        }
        if (startTime <= 0) {
            return;
        }
        if (anchorId <= 0) {
            return;
        }
        LogManager.i(TAG, "updateLocalFollowList time is " + (System.currentTimeMillis() - startTime));
        if (System.currentTimeMillis() - startTime > getTimeNoLoginBinding()) {
            FollowMgr.savePenddingFollow(anchorId, roomId);
            LogManager.i(TAG, "save anchorId is " + anchorId + ",roomId is " + roomId);
        }
    }

    private long findStartTimeByAnchorId(long anchorId) {
        Pair<Long, Long> pair = null;
        // Pops pairs until one matches anchorId. If none matches, the queue ends up empty and the
        // last popped pair's time is returned. The result is 0 when the queue was already empty.
        while (mListStartTime.size() > 0) {
            pair = mListStartTime.remove(0);
            LogManager.i(TAG, "anchorId is " + pair.first + ",startTime is " + pair.second);
            if (pair.first == anchorId) {
                break;
            }
        }
        long startTime = 0;
        if (pair != null) {
            startTime = pair.second;
            LogManager.i(TAG, "startTime is " + startTime);
        } else {
            LogManager.i(TAG, "pair is null");
        }
        return startTime;
    }

    private long getTimeShowDialog() {
        if (!NikoEnv.isOfficial()) {
            return TIME_SHOW_DIALOG___QA;
        }
        return TIME_SHOW_DIALOG;
    }

    private long getTimeNoLoginBinding() {
        if (!NikoEnv.isOfficial()) {
            return TIME_NO_LOGIN_BINDING___QA;
        }
        return TIME_NO_LOGIN_BINDING;
    }
}
