/*
 * Collects per-session achievements for the logged-in user and decides when to ask for an app
 * rating. Callers feed counts through putAnchor while broadcasting and putUser while watching, and
 * showPraiseDialog turns the highest-priority recorded achievement into a message and launches the
 * rating activity. init must run after login to load the persisted CommentUserBean; until then
 * mUserData stays null and checkState turns every recorder and the dialog into a no-op. Once the
 * user answers, commentFinish marks and saves the bean, which silences the prompt again, unless a
 * later init sees a five-star answer and a newer version.
 */
package com.dallevex.niko.comment;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseLongArray;

import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.R;
import com.dallevex.niko.comment.bean.CommentUserBean;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.log.LogManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.GsonUtil;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.VersionUtil;

public class CommentMgr2 {

    /**
     * Keys 1–3 index mAnchorMap and 4–6 index mUserMap; buildDialogContent checks them in its own
     * priority order, not in numeric order.
     */
    public final static int KEY_ANCHOR_FANS = 1;
    public final static int KEY_ANCHOR_COINS = 2;
    public final static int KEY_ANCHOR_PK_COINS = 3;
    public final static int KEY_USER_LINK_MIC = 4;
    public final static int KEY_USER_LEVEL = 5;
    public final static int KEY_USER_LUCKY_GIFT_COINS = 6;
    private static final String TAG = "CommentMgr2";
    /**
     * Volatile so the double-checked lazy creation in getInstance hands other threads a fully
     * built object.
     */
    private static volatile CommentMgr2 mInstance;

    /**
     * Absent entries are read back as -1, which putAnchor, putUser and buildContent all treat as
     * "not recorded".
     */
    private final SparseLongArray mAnchorMap;
    private final SparseLongArray mUserMap;
    /**
     * Preference key under which mUserData is saved; set only when init sees a positive user id.
     */
    private String mUserId;
    /**
     * Persisted rating state; null means not initialised or reset, which disables all recording
     * and the dialog.
     */
    private CommentUserBean mUserData;

    private CommentMgr2() {
        mAnchorMap = new SparseLongArray();
        mUserMap = new SparseLongArray();
    }

    public static CommentMgr2 getInstance() {
        if (mInstance == null) {
            synchronized (CommentMgr2.class) {
                if (mInstance == null) {
                    mInstance = new CommentMgr2();
                }
            }
        }
        return mInstance;
    }


    /**
     * After this, checkState returns true until init runs again.
     */
    public void reset() {
        LogManager.i(TAG, "reset()");
        mUserId = null;
        mUserData = null;
        mUserMap.clear();
        mAnchorMap.clear();
    }

    public void init(Context context) {
        long userId = UserMgr.getInstance().getUserId();
        // A non-positive id returns without touching the fields, so they keep whatever an earlier
        // init or reset left.
        if (userId <= 0) {
            return;
        }
        mUserId = String.valueOf(Long.toString(userId));
        mUserData = CommentSPUtils.getCommentUserBean(mUserId);
        if (mUserData == null) {
            return;
        }
        // A five-star answer on an earlier release re-enables the prompt once the version rises;
        // lower ratings or a cancel keep isComment set and are not reopened here.
        if (mUserData.isComment() &&
                mUserData.isFiveStar() &&
                isNewVersion(context, mUserData.getLastCommentVersion())) {
            mUserData.setComment(false);
            saveUserData();
        }

        String userString = GsonUtil.toJson(mUserData);
        if (!TextUtils.isEmpty(userString)) {
            LogManager.i(TAG, "userString is " + userString);
        }
        LogManager.i(TAG, "userId is " + mUserId);
    }

    /**
     * Example: if the installed and stored names parse to {2,3,0} and {2,1,5}, majors are equal,
     * both arrays have more than two parts and 3 > 1 gives true; any exception from parsing is
     * swallowed and yields false.
     */
    private boolean isNewVersion(Context context, String versionName) {
        try {
            int[] versionValues = VersionUtil.parseVersionName(VersionUtil.getLocalName(context));
            int[] lastVersionValues = VersionUtil.parseVersionName(versionName);
            if (versionValues.length > 1 && lastVersionValues.length > 1) {
                // 大版本
                if (versionValues[0] > lastVersionValues[0]) {
                    return true;
                }
                // 小版本
                if (versionValues.length > 2 && lastVersionValues.length > 2) {
                    return versionValues[1] > lastVersionValues[1];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Fans below 5 and coins below 10 are dropped before accumulating, so each single event must
     * pass the threshold: two coin events of 6 are both ignored, while one of 12 is stored.
     */
    public void putAnchor(int key, long value, boolean statistics) {
        if (checkState()) {
            return;
        }
        if (key == KEY_ANCHOR_FANS && value < 5) {
            return;
        }
        if (key == KEY_ANCHOR_COINS && value < 10) {
            return;
        }
        if (statistics) {
            // -1 marks the first event for this key, so the value is stored unchanged; with
            // statistics false it always overwrites.
            long oldValue = mAnchorMap.get(key, -1);
            if (oldValue != -1) {
                value += oldValue;
            }
        }
        mAnchorMap.put(key, value);
        LogManager.i(TAG, "putAnchor key is " + key + ",value is " + value);
    }


    /**
     * Only viewer counters are cleared on a room change; anchor counters carry over.
     */
    public void switchRoom() {
        if (checkState()) {
            return;
        }
        mUserMap.clear();
    }

    /**
     * With statistics false the map keeps the maximum: level 12, then 11, stays 12, then 15
     * becomes 15; levels of 10 or below are never stored.
     */
    public void putUser(int key, long value, boolean statistics) {
        if (checkState()) {
            return;
        }
        if (key == KEY_USER_LEVEL && value <= 10) {
            return;
        }
        long oldValue = mUserMap.get(key, -1);
        if (oldValue != -1) {
            if (statistics) {
                value += oldValue;
            } else {
                if (oldValue >= value) {
                    return;
                }
            }
        }
        mUserMap.put(key, value);
        LogManager.i(TAG, "putUser key is " + key + ",value is " + value);
    }

    /**
     * True means "do nothing": either not initialised or already answered; each public entry point
     * checks it first.
     */
    public boolean checkState() {
        return mUserData == null || mUserData.isComment();
    }

    /**
     * Stores the current version name so init can compare it on a later start; isFiveStar decides
     * whether an upgrade reopens the prompt.
     */
    public void commentFinish(boolean isFiveStar) {
        if (checkState()) {
            return;
        }
        LogManager.i(TAG, "commentFinish");
        mUserData.setLastCommentVersion(VersionUtil.getLocalName(NiMoApplication.getContext()));
        mUserData.setComment(true);
        mUserData.setFiveStar(isFiveStar);
        saveUserData();
    }

    private void saveUserData() {
        String userString = GsonUtil.toJson(mUserData);
        if (!TextUtils.isEmpty(userString)) {
            LogManager.i(TAG, "saveUserData is " + userString);
        }
        CommentSPUtils.setCommentUserBean(mUserId, mUserData);
    }

    /**
     * Anchors read mAnchorMap with PK coins first, then coins, then fans; viewers read mUserMap
     * with lucky-gift coins, then level, then link-mic.
     */
    private String buildDialogContent(boolean isAnchorLive) {
        return isAnchorLive ? buildContent(new int[]{KEY_ANCHOR_PK_COINS, KEY_ANCHOR_COINS, KEY_ANCHOR_FANS}, mAnchorMap) :
                buildContent(new int[]{KEY_USER_LUCKY_GIFT_COINS, KEY_USER_LEVEL, KEY_USER_LINK_MIC}, mUserMap);
    }

    /**
     * Takes the first key in the given order that holds a value and clears the whole map
     * regardless, so each achievement is shown at most once and lower-priority ones are dropped;
     * an anchor with PK coins 300 and fans 20 gets the PK message with 300. Returns null when
     * nothing was recorded.
     */
    private String buildContent(int[] keys, SparseLongArray sparseLongArray) {
        int calKey = -1;
        long value = -1;
        for (int key : keys) {
            long temp = sparseLongArray.get(key, -1);
            if (temp != -1) {
                calKey = key;
                value = temp;
                break;
            }
        }
        sparseLongArray.clear();
        if (calKey == -1) {
            return null;
        }
        String result = null;
        String eventResult = null;
        // Each key picks a string resource and a tracking label sent with PRAISE_WINDOW_SHOW; the
        // link-mic message takes no number.
        switch (calKey) {
            case KEY_ANCHOR_FANS:
                result = ResourceUtils.getString(R.string.niko_five_star_tips_two, String.valueOf(value));
                eventResult = "logic2";
                break;
            case KEY_ANCHOR_COINS:
                result = ResourceUtils.getString(R.string.niko_five_star_tips_one, String.valueOf(value));
                eventResult = "logic1";
                break;
            case KEY_ANCHOR_PK_COINS:
                result = ResourceUtils.getString(R.string.niko_five_star_tips_three, String.valueOf(value));
                eventResult = "logic4";
                break;
            case KEY_USER_LINK_MIC:
                result = ResourceUtils.getString(R.string.niko_five_star_tips_six);
                eventResult = "logic9";
                break;
            case KEY_USER_LEVEL:
                result = ResourceUtils.getString(R.string.niko_five_star_tips_five, String.valueOf(value));
                eventResult = "logic8";
                break;
            case KEY_USER_LUCKY_GIFT_COINS:
                result = ResourceUtils.getString(R.string.niko_five_star_tips_four, String.valueOf(value));
                eventResult = "logic5";
                break;
        }
        if (!TextUtils.isEmpty(eventResult)) {
            NikoTrackerManager.getInstance().onEvent(EventEnum.PRAISE_WINDOW_SHOW, "from", eventResult);
        }
        LogManager.i(TAG, "key is " + calKey + ",value is " + value + ",result is " + result);
        return result;
    }


    /**
     * Empty content skips the launch, but the chosen map has already been cleared by buildContent.
     */
    public static void showPraiseDialog(Context context, boolean isAnchorLive) {
        if (getInstance().checkState()) {
            return;
        }
        String content = getInstance().buildDialogContent(isAnchorLive);
        if (TextUtils.isEmpty(content)) {
            LogManager.i(TAG, "content is null");
            return;
        }
        NikoFiveStarDialogActivity.launch(context, content);
    }
}
