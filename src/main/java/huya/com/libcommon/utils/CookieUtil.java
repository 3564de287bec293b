package huya.com.libcommon.utils;

import android.content.Context;
import android.net.Uri;
import android.webkit.CookieManager;

import java.util.List;

import huya.com.libcommon.udb.UserMgr;

/**
 * Gives the app's web pages the login: the user's id and token as cookies on the page's host,
 * only when the page is on the bridge's whitelist. Off it, the cookies are cleared.
 */
public class CookieUtil {

    public void syncCookie(Context context, String url, List<String> whiteListHosts, boolean inWhiteList) {
        if (url == null) {
            return;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return;
        }
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        UserMgr userMgr = UserMgr.getInstance();
        boolean send = inWhiteList && userMgr.isLogged();
        set(cm, host, "udbUserId", send ? String.valueOf(userMgr.getUserUdbId()) : "");
        set(cm, host, "bizToken", send ? CommonUtil.ensureNoNull(userMgr.getBizToken()) : "");
        set(cm, host, "lang", LanguageUtil.getAppLanguageId());
        if (whiteListHosts != null && send) {
            for (String other : whiteListHosts) {
                if (other != null && !other.equals(host)) {
                    set(cm, other, "udbUserId", String.valueOf(userMgr.getUserUdbId()));
                    set(cm, other, "bizToken", CommonUtil.ensureNoNull(userMgr.getBizToken()));
                }
            }
        }
        cm.flush();
    }

    private static void set(CookieManager cm, String host, String name, String value) {
        cm.setCookie(host, name + "=" + value + "; path=/");
    }
}
