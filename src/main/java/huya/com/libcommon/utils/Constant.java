package huya.com.libcommon.utils;

import huya.com.libcommon.env.NikoEnv;

/**
 * Fixed addresses and ids the common code uses. The addresses follow NikoEnv (its server when one
 * is set); the push ids are placeholders, there being no push service here.
 */
public class Constant {

    public static final String WEB_SOCKET_URL = (NikoEnv.server() != null && NikoEnv.server().startsWith("http://") ? "ws://" : "wss://")
            + NikoEnv.ws_host() + "/websocket";
    public static final String ACTIVITY_URL = NikoEnv.web() + "/activity/campaign";
    public static final String GIFT_CONFIG_URL = NikoEnv.web() + "/config/gift_effect_md5.json";
    public static final String MI_PUSH_APP_ID = "YOUR_MI_PUSH_APP_ID";
    public static final String MI_PUSH_APP_KEY = "YOUR_MI_PUSH_APP_KEY";

    private Constant() {
    }
}
