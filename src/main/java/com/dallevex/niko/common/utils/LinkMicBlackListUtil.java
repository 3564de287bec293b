/*
 * Decides whether this device may use link mic by matching Build.MODEL against a blacklist of
 * models. The constructor fills a built-in list, and init can replace it with a list from dynamic
 * config; isSupport reads whichever list is current.
 */
package com.dallevex.niko.common.utils;

import android.os.Build;
import android.text.TextUtils;

import com.duowan.ark.framework.service.ServiceCenter;
import com.duowan.ark.util.KLog;

import huya.com.libcommon.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import niko.dynamicconfig.api.IDynamicConfigModule;

public class LinkMicBlackListUtil {

    private static final LinkMicBlackListUtil INSTANCE = new LinkMicBlackListUtil();

    /**
     * Instance field initializers run before the constructor body, so mBlackList already exists
     * here even though it is declared further down.
     */
    private LinkMicBlackListUtil() {
        mBlackList.add("Redmi 6A");
        mBlackList.add("iris90");
        mBlackList.add("Z81");
        mBlackList.add("vivo 1908");
        mBlackList.add("vivo 1908_19");
        mBlackList.add("vivo 1812");
        mBlackList.add("vivo 1814");
        mBlackList.add("vivo 1820");
        mBlackList.add("vivo 1816");
        mBlackList.add("KSA-LX9");
        mBlackList.add("MRD-LX1F");
    }

    public void init() {
        IDynamicConfigModule iDynamicConfigModule = ServiceCenter.getService(IDynamicConfigModule.class);
        if (null != iDynamicConfigModule && null != iDynamicConfigModule.getConfig()) {
            // Expects JSON such as {"black_list":["Model A"]}; a missing key returns "" and leaves
            // the built-in list.
            String jsonStr = iDynamicConfigModule.getConfig().get("BLACK_LIST", "");
            if (!TextUtils.isEmpty(jsonStr)) {
                BlackList blackList = GsonUtil.getInstance().fromJson(jsonStr, BlackList.class);
                // An empty or absent list keeps the built-in entries instead of clearing them.
                if (null != blackList.black_list && blackList.black_list.size() > 0) {
                    mBlackList.clear();
                    mBlackList.addAll(blackList.black_list);
                }
            }
        }
    }

    public static LinkMicBlackListUtil getInstance() {
        return INSTANCE;
    }

    private List<String> mBlackList = new ArrayList<>();

    private class BlackList {
        public List<String> black_list;
    }

    public boolean isSupport() {
        String model = Build.MODEL;
        if (model == null) {
            model = "unKnow";
        }

        // The match is exact and case sensitive. A null model becomes "unKnow", which matches no
        // built-in entry.
        for (String m : mBlackList) {
            if (m.equals(model)) {
                KLog.info("LinkMicBlackListUtil", "The device is not support link mic,model is %s", model);
                return false;
            }
        }

        return true;
    }
}
