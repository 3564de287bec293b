package com.duowan.biz.wup;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.duowan.Show.UserId;
import com.duowan.ark.ArkValue;
import com.duowan.ark.util.KLog;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceStruct;

import java.util.UUID;

import huya.com.libcommon.udb.UserMgr;

/** What every TAF request carries about the device and user, and decoding of Jce payloads. */
public class WupHelper {
    private static final String TAG = "WupHelper";
    private static final String SP_NAME = "wup_helper";
    private static final String KEY_GUID = "guid";
    private static volatile String sGuid;

    /** The device's guid: the one the signal server gave, else one made on first use and kept. */
    public static String getGuid() {
        if (sGuid != null) {
            return sGuid;
        }
        synchronized (WupHelper.class) {
            if (sGuid == null) {
                SharedPreferences sp = prefs();
                String guid = sp == null ? null : sp.getString(KEY_GUID, null);
                if (TextUtils.isEmpty(guid)) {
                    guid = UUID.randomUUID().toString().replace("-", "");
                    if (sp != null) {
                        sp.edit().putString(KEY_GUID, guid).apply();
                    }
                }
                sGuid = guid;
            }
        }
        return sGuid;
    }

    /** Keeps the guid that the signal server handed out. */
    public static void setsNewGuid(String guid) {
        if (TextUtils.isEmpty(guid) || guid.equals(sGuid)) {
            return;
        }
        KLog.info(TAG, "new guid %s", guid);
        sGuid = guid;
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putString(KEY_GUID, guid).apply();
        }
    }

    private static SharedPreferences prefs() {
        Context c = ArkValue.gContext;
        return c == null ? null : c.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getAppSrc() {
        return "NIKO&" + ArkValue.gTag;
    }

    /** "adr&<version>&<channel>". */
    public static String getHuYaUA() {
        String version = "";
        Context c = ArkValue.gContext;
        if (c != null) {
            try {
                version = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
            } catch (Exception ignored) {
            }
        }
        return "adr&" + version + "&" + ArkValue.channelName();
    }

    /** The current user as TAF requests name them: uid and token when logged in, and the guid. */
    public static UserId getUserId() {
        UserId userId = new UserId();
        UserMgr userMgr = UserMgr.getInstance();
        userId.lUid = userMgr.isLogged() ? userMgr.getUserUdbId() : userMgr.getAnonymityUid();
        userId.sToken = userMgr.getBizToken();
        userId.sGuid = getGuid();
        userId.sUA = getHuYaUA();
        return userId;
    }

    /** The struct decoded from its Jce bytes, or null when they can't be read. */
    @SuppressWarnings("unchecked")
    public static <T extends JceStruct> T parseJce(byte[] data, T proto) {
        if (data == null) {
            return null;
        }
        try {
            JceInputStream in = new JceInputStream(data);
            in.setServerEncoding("UTF-8");
            proto.readFrom(in);
            return proto;
        } catch (Exception e) {
            KLog.error(TAG, "parseJce %s: %s", proto.getClass().getSimpleName(), e);
            return null;
        }
    }
}
