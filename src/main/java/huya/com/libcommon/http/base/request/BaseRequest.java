/*
 * Base for request objects that serialize to JSON. A subclass supplies its own fields through
 * toMap and its key type through getKeyType. toString merges those with device, network, version
 * and channel fields captured once per process, and the resulting string is the request payload.
 * The requireEncode flag, true by default, travels inside it as "true" or "false".
 */
package huya.com.libcommon.http.base.request;

import android.os.Build;

import com.google.gson.Gson;

import huya.com.libcommon.manager.ChannelManager;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.CommonViewUtil;
import huya.com.libcommon.utils.GsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * All requests are to inherit this class.
 */
public abstract class BaseRequest {
    public static final int KEY_TYPE = 2;
    private static final Integer deviceType = 1;
    protected static final String deviceInfo = Build.MODEL;
    /**
     * These static values are computed once when the class is first loaded, so later changes of
     * IP, Wi-Fi address or version are not reflected in requests.
     */
    protected static final String mac = CommonUtil.getMacFromWifi(); //设备mac地址
    protected static final String ip = CommonUtil.getWIFILocalIpAdress();  //设备ip地址
    protected static final String appVersion = CommonViewUtil.getScreenMasterVersionName(); //app1版本号
    protected static final int appVersionCode = CommonViewUtil.getScreenMasterVersionCode(); //app1版本号
    protected static final String channelName = ChannelManager.getAppChannel();

    private Map<String, Object> requestParams;
    private int keyType = KEY_TYPE;

    /*
    加密标志,默认需要
     */
    private boolean requireEncode;


    private Gson gson;

    public abstract int getKeyType();

    /**
     * getKeyType is called here, before the subclass constructor body and field initializers run,
     * so an implementation that reads subclass instance fields sees their default values.
     */
    public BaseRequest() {
        gson = GsonUtil.getInstance();

        setRequireEncode(true);
        keyType = getKeyType();
    }

    public int getType() {
        return keyType;
    }

    public abstract Map<String, Object> toMap();

    @Override
    public String toString() {
        try {
            // Common fields are written after toMap, overwriting any subclass entry with the same
            // key. The exception is deviceType, which a subclass may set itself; otherwise it
            // defaults to "1".
            requestParams = toMap();

            requestParams.put("deviceInfo", deviceInfo);
            requestParams.put("versionCode", appVersionCode);
            if (!requestParams.containsKey("deviceType")) {
                requestParams.put("deviceType", deviceType.toString());
            }
            requestParams.put("ip", ip);
            requestParams.put("mac", mac);
            requestParams.put("appVersion", appVersion);
            requestParams.put("keyType", "" + getKeyType());
            requestParams.put("baseRequest", "1");
            requestParams.put("channel", channelName);
            requestParams.put("requestSource", "Android");
            requestParams.put("requireEncode", "" + requireEncode);

            return gson.toJson(requestParams);
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("deviceInfo", deviceInfo);
            map.put("versionCode", appVersionCode);
            map.put("deviceType", deviceType.toString());
            map.put("ip", ip);
            map.put("mac", mac);
            map.put("channel", channelName);
            map.put("appVersion", appVersion);
            map.put("keyType", "" + getKeyType());
            map.put("baseRequest", "1");
            map.put("requestSource", "Android");
            map.put("requireEncode", "" + requireEncode);
            return gson.toJson(map);
        }
    }

    public void setRequireEncode(boolean requireEncode) {
        this.requireEncode = requireEncode;
    }
}
