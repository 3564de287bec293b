package com.dallevex.niko.broadcast.activity;

import android.text.TextUtils;

import com.duowan.ark.framework.service.ServiceCenter;
import com.duowan.ark.util.KLog;

import huya.com.libcommon.utils.GsonUtil;

import java.util.List;

import niko.dynamicconfig.api.IDynamicConfigModule;

/**
 * The server's limits for going live on this device (dynamic config "ANCHOR_ONLINE_CONFIG", JSON):
 * users with beauty off, the memory (MB) needed to publish and for beauty, and the CPU usage (%)
 * above which beauty turns off. Null until read.
 */
public class AnchorOnlineConfig {
    private static final String KEY = "ANCHOR_ONLINE_CONFIG";

    public static class Model {
        public List<Long> blacklist;
        public int minPublishTotalMemory;
        public int minBeautyTotalMemory;
        public int maxCpuUsage = 100;

        @Override
        public String toString() {
            return "Model{blacklist=" + blacklist + ", minPublishTotalMemory=" + minPublishTotalMemory
                    + ", minBeautyTotalMemory=" + minBeautyTotalMemory + ", maxCpuUsage=" + maxCpuUsage + "}";
        }
    }

    public static volatile Model sModel;

    public static void init() {
        IDynamicConfigModule config = ServiceCenter.getService(IDynamicConfigModule.class);
        if (config == null || config.getConfig() == null) {
            return;
        }
        String json = config.getConfig().get(KEY, "");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            sModel = GsonUtil.getInstance().fromJson(json, Model.class);
        } catch (RuntimeException e) {
            KLog.error("AnchorOnlineConfig", "bad config " + e.getMessage());
        }
    }
}
