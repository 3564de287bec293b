/*
 * Formats message timestamps for conversation lists and message details, and reads dynamic-config
 * switches for the post-video button and official accounts. Both time entry points pass a
 * presenter to getFormattedTime, which compares the timestamp with local midnight and hands a
 * shared Calendar to that presenter's today or other-day formatter. The config checks fetch
 * IDynamicConfigModule from ServiceCenter on each call and answer false when the service or its
 * config is absent.
 */
package com.dallevex.niko.im_base.util;

import com.apkfuns.logutils.LogUtils;
import com.duowan.ark.framework.service.ServiceCenter;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.im_base.api.IImModel;

import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import niko.dynamicconfig.api.IDynamicConfigModule;

public final class IMUtils {
    /**
     * Reused by every format call; getFormattedTime sets its time before passing it on, so
     * presenters see the current call's timestamp.
     */
    private static final Calendar COMMON_CALENDAR = Calendar.getInstance();

    private static final long ONE_DAY_IN_MILLS = TimeUnit.DAYS.toMillis(1);


    public static String getConversationTime(long time) {
        return getFormattedTime(ConversationTimePresenter.instance(), time);
    }

    public static String getMsgDetailTime(long time) {
        return getFormattedTime(MessageDetailTimePresenter.instance(), time);
    }

    /**
     * Today's format applies only when time is strictly after midnight M and under a day later:
     * M+3,600,000 is today, while M itself, anything earlier and M+86,400,000 or later take the
     * other format.
     */
    private static String getFormattedTime(TimePresenter presenter, long time) {
        long start = getBeginTimeOfToday();
        COMMON_CALENDAR.setTimeInMillis(time);
        if (time - start >= ONE_DAY_IN_MILLS) {
            return presenter.getTimeForOther(COMMON_CALENDAR);
        } else {
            if (time > start) {
                return presenter.getTimeForToday(COMMON_CALENDAR);
            } else {
                return presenter.getTimeForOther(COMMON_CALENDAR);
            }
        }
    }

    /**
     * 获取当天0点时间戳
     */
    private static long getBeginTimeOfToday() {
        // Uses the device's default time zone; HOUR_OF_DAY rather than HOUR makes an afternoon
        // call land on midnight, not noon.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0); // 24 小时制
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static final String CONFIG_KEY_IS_SHOW_POST_VIDEO_BUTTON = "IS_SHOW_POST_VIDEO_BUTTON";

    /**
     * 是否展示发布视频按钮
     */
    public static boolean isShowPostVideoButton() {
        IDynamicConfigModule configModule = ServiceCenter.getService(IDynamicConfigModule.class);
        if (configModule != null && configModule.getConfig() != null) {
            // A missing key reads as 0, so only an explicit 1 shows the button.
            int value = configModule.getConfig().getIntValue(CONFIG_KEY_IS_SHOW_POST_VIDEO_BUTTON, 0);
            return value == 1;
        }
        return false;
    }

    public static boolean isOfficialAccount(long userId) {
        if (userId <= 0) {
            return false;
        }
        IDynamicConfigModule configModule = ServiceCenter.getService(IDynamicConfigModule.class);
        if (configModule != null && configModule.getConfig() != null) {
            String officialAccount = configModule.getConfig().get("YOME_IM_OFFICIAL_ACCOUNT");
            KLog.info(officialAccount);
            LogUtils.i("OfficialAccount:" + officialAccount);
            // Splits the configured list on runs of non-digits, so "100, 200;300" yields 100, 200
            // and 300, then matches the decimal userId exactly.
            if (officialAccount != null && Arrays.asList(officialAccount.split("\\D+")).contains(String.valueOf(userId))) {
                return true;
            }
        }
        // Reached whenever the config has no match, including when config is missing.
        String defaultOfficialAccountId = IImModel.MsgSession.SESSION_ID_OFFICIAL_ACCOUNT_DEFAULT;
        if (String.valueOf(userId).equals(defaultOfficialAccountId)) {
            return true;
        }
        return false;
    }

    public static boolean isOfficialAccountSession(int sessionType) {
        return sessionType == 3;
    }
}
