package huya.com.libcommon.env;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The app's environment: official or test servers, and the addresses of its web pages and
 * services. Settings, read once by init:
 * <ul>
 * <li>system property {@code niko.server} (or the "server" value in the "niko_env" preferences):
 * when set, e.g. {@code http://127.0.0.1:43210}, every base address below is that address, so a
 * run points the app at a server on this machine;</li>
 * <li>system property {@code niko.official} (or the "official" value in "niko_env"): false selects
 * the test environment; official by default.</li>
 * </ul>
 */
public class NikoEnv {

    public static final String PREFS = "niko_env";
    public static final String KEY_SERVER = "server";
    public static final String KEY_OFFICIAL = "official";
    public static final String PROPERTY_SERVER = "niko.server";
    public static final String PROPERTY_OFFICIAL = "niko.official";

    private static final String OFFICIAL_WEB = "https://m.app.example";
    private static final String TEST_WEB = "https://test-m.app.example";
    private static final String OFFICIAL_SHARE = "https://plus.example";
    private static final String OFFICIAL_RESOURCE = "https://resource.app.example";
    private static final String WS_HOST = "ws.app.example";

    private static volatile boolean sOfficial = true;
    private static volatile String sServer;

    private NikoEnv() {
    }

    public static void init(Context context) {
        SharedPreferences sp = context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String server = System.getProperty(PROPERTY_SERVER);
        if (TextUtils.isEmpty(server) && sp != null) {
            server = sp.getString(KEY_SERVER, null);
        }
        sServer = TextUtils.isEmpty(server) ? null : trimSlash(server);
        String official = System.getProperty(PROPERTY_OFFICIAL);
        if (official != null) {
            sOfficial = !"false".equalsIgnoreCase(official);
        } else if (sp != null) {
            sOfficial = sp.getBoolean(KEY_OFFICIAL, true);
        }
    }

    private static String trimSlash(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public static boolean isOfficial() {
        return sOfficial;
    }

    /**
     * The server that replaces every base address, or null when none is set.
     */
    public static String server() {
        if (sServer == null) {
            String server = System.getProperty(PROPERTY_SERVER);
            if (!TextUtils.isEmpty(server)) {
                sServer = trimSlash(server);
            }
        }
        return sServer;
    }

    private static String base(String official, String test) {
        String server = server();
        if (server != null) {
            return server;
        }
        return sOfficial ? official : test;
    }

    public static String web() {
        return base(OFFICIAL_WEB, TEST_WEB);
    }

    public static String ws_host() {
        String server = server();
        if (server != null) {
            return server.replaceFirst("^[a-zA-Z]+://", "");
        }
        return sOfficial ? WS_HOST : "test-" + WS_HOST;
    }

    public static String crashGetAppId() {
        return sOfficial ? "niko_official" : "niko_test";
    }

    public static String resourceUrl() {
        return base(OFFICIAL_RESOURCE, OFFICIAL_RESOURCE) + "/resource/config.json";
    }

    public static String dynamicConfigShareUrl() {
        return base(OFFICIAL_RESOURCE, OFFICIAL_RESOURCE) + "/config/share.json";
    }

    /**
     * Its host "plus.example" is swapped for the share host that the dynamic config gives.
     */
    public static String dynamicDetailShareUrl() {
        return OFFICIAL_SHARE + "/moment/detail";
    }

    public static String walletUrl() {
        return web() + "/wallet";
    }

    public static String vipWalletUrl() {
        return web() + "/wallet?from=vip";
    }

    public static String vipUrl() {
        return web() + "/vip";
    }

    public static String vipCheckIn(int from) {
        return web() + "/vip/checkin?from=" + from;
    }

    public static String luckGiftUrl() {
        return web() + "/gift/lucky";
    }

    public static String fansGiftUrl(String anchorId) {
        return web() + "/fans/gift?anchorId=" + anchorId;
    }

    /**
     * Formatted with: rank kind, "anchor" or "user", "daily" or "weekly", region code.
     */
    public static String topRankUrl() {
        return web() + "/rank/%s?type=%s&period=%s&region=%s";
    }

    /**
     * Formatted with: anchor avatar url, anchor id.
     */
    public static String dailyTaskDescInfoUrl() {
        return web() + "/task/desc?avatar=%s&anchorId=%s";
    }

    public static String zilchRuleUrl(int from) {
        return web() + "/zilch/rule?from=" + from;
    }

    public static String consumeVerifyUrl(int code) {
        return web() + "/verify/consume?code=" + code;
    }

    public static String feedbackUrl() {
        return web() + "/feedback";
    }

    public static String onLineServiceUrl() {
        return web() + "/service/online";
    }

    public static String becomeStreamerUrl() {
        return web() + "/streamer/become";
    }

    public static String anchorDataUrl() {
        return web() + "/anchor/data";
    }

    public static String bindPayeeUrl() {
        return web() + "/commission/payee/bind";
    }

    public static String conversionUrl() {
        return web() + "/commission/conversion";
    }

    public static String goldCoinsDetailUrl() {
        return web() + "/commission/gold/detail";
    }

    public static String withdrawUrl() {
        return web() + "/commission/withdraw";
    }

    public static String withdrawNewUrl() {
        return web() + "/commission/withdraw/new";
    }
}
