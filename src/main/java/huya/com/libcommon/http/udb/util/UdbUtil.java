package huya.com.libcommon.http.udb.util;

import android.os.Build;

import com.duowan.Show.UserId;
import com.duowan.jce.wup.UniPacket;
import com.duowan.wup.AppLoginData;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.manager.ChannelManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.CommonViewUtil;
import huya.com.libcommon.utils.LanguageUtil;

/**
 * What every request to the app's servers carries: who asks (UserId: user, token, device,
 * language, country) and the UniPacket envelope of Jce calls.
 */
public class UdbUtil {

    private static final AtomicInteger sRequestId = new AtomicInteger(1);
    private static volatile String sGuid = "";
    private static volatile UserInfoDelegate sUserInfoDelegate;

    /** Tells which country the app is set to. */
    public interface UserInfoDelegate {
        String getAppCountry();
    }

    private UdbUtil() {
    }

    public static void setSGuid(String guid) {
        sGuid = guid == null ? "" : guid;
    }

    public static String getSGuid() {
        return sGuid;
    }

    public static void setUserInfoDelegate(UserInfoDelegate delegate) {
        sUserInfoDelegate = delegate;
    }

    /** "adr&version&channel", how the servers know the client. */
    public static String getUA() {
        return "adr&" + CommonViewUtil.getScreenMasterVersionName() + "&" + ChannelManager.getAppChannel();
    }

    /** The caller: the logged-in user with their token, else the anonymous login's uid. */
    public static UserId createRequestUserId() {
        UserId userId = new UserId();
        UserMgr userMgr = UserMgr.getInstance();
        if (userMgr.isLogged()) {
            userId.lUid = userMgr.getUserUdbId();
            userId.sToken = CommonUtil.ensureNoNull(userMgr.getBizToken());
        } else {
            userId.lUid = userMgr.getAnonymityUid();
        }
        userId.sGuid = sGuid;
        userId.sUA = getUA();
        userId.sLang = LanguageUtil.getAppLanguageId();
        UserInfoDelegate delegate = sUserInfoDelegate;
        userId.sCountry = delegate == null ? "" : CommonUtil.ensureNoNull(delegate.getAppCountry());
        userId.sAndroidId = CommonUtil.getAndroidId(CommonApplication.getContext());
        userId.sImei = CommonUtil.ensureNoNull(CommonViewUtil.getImei(CommonApplication.getContext()));
        userId.sMacAddr = CommonUtil.ensureNoNull(CommonUtil.getMacFromWifi());
        return userId;
    }

    /** The caller as the given login data says (its uid and token), the rest as above. */
    public static UserId createRequestUserId(AppLoginData data) {
        UserId userId = createRequestUserId();
        if (data != null) {
            userId.lUid = data.uid;
            userId.sToken = CommonUtil.ensureNoNull(data.biztoken);
        }
        return userId;
    }

    /** A Jce call to servant.function, with its own request id. */
    public static UniPacket createUniPacket(String servantName, String functionName) {
        UniPacket packet = new UniPacket();
        packet.setServantName(servantName);
        packet.setFuncName(functionName);
        packet.setRequestId(sRequestId.getAndIncrement());
        return packet;
    }

    /** The user system's request header: the app and the caller. */
    public static Map<String, String> createRequestHeader() {
        Map<String, String> header = new HashMap<>();
        header.put("ua", getUA());
        header.put("guid", sGuid);
        header.put("lang", LanguageUtil.getAppLanguageId());
        return header;
    }

    /** The protocol the user system's requests follow. */
    public static Map<String, String> createProtoInfo() {
        Map<String, String> proto = new HashMap<>();
        proto.put("version", String.valueOf(UniPacket.VERSION));
        proto.put("format", "jce");
        return proto;
    }

    /** The device the request comes from. */
    public static Map<String, String> createDeviceInfo() {
        Map<String, String> device = new HashMap<>();
        device.put("deviceId", CommonViewUtil.getDeviceId(CommonApplication.getContext()));
        device.put("model", Build.MODEL);
        device.put("os", "android " + Build.VERSION.RELEASE);
        return device;
    }
}
