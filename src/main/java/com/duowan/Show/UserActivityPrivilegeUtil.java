package com.duowan.Show;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import huya.com.libcommon.http.udb.bean.PrivilegeResBean;
import huya.com.libcommon.utils.GsonUtil;

/**
 * Reads the resources of a UserActivityPrivilege: its sPicUrl holds a JSON list such as
 * [{"type":1,"url":"..."},{"type":2,"url":"..."}].
 */
public final class UserActivityPrivilegeUtil {

    private UserActivityPrivilegeUtil() {
    }

    /** The resources listed in sPicUrl, or null when it is empty or not such a list. */
    public static List<PrivilegeResBean> getPrivilegeResList(String sPicUrl) {
        return GsonUtil.fromJson(sPicUrl, new TypeToken<List<PrivilegeResBean>>() {
        }.getType());
    }
}
