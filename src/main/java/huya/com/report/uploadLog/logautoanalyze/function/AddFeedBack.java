/*
 * Builds the form-encoded request that creates a feedback entry. It carries the feedback type,
 * details and file type, plus user, device and app-version identifiers. Like the other request
 * classes here it is abstract, so the caller supplies onResponse and then calls execute().
 */
package huya.com.report.uploadLog.logautoanalyze.function;

import android.os.Build;

import com.duowan.ark.ArkValue;
import com.duowan.biz.json.KiwiJsonFunction;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonViewUtil;
import huya.com.report.uploadLog.Util;
import huya.com.report.uploadLog.logautoanalyze.Response.AddFeedBackRsp;

import java.util.HashMap;

public abstract class AddFeedBack extends KiwiJsonFunction<AddFeedBackRsp> {

    private static final String TAG = "AddFeedBack";

    public AddFeedBack(String fbType, String fbDetails, String fileType, HashMap<String, String> params) {
        // A caller-supplied map becomes the parameter map itself. Its extra entries are sent too,
        // the map is changed by the puts below, and any entry whose key is set below is
        // overwritten.
        super(params != null ? params : new HashMap<String, String>());
        getParams().put("fbType", fbType);
        getParams().put("fileType", fileType);
        getParams().put("fbDetails", fbDetails);
        String uid = !UserMgr.getInstance().isLogged() ? String.valueOf(UserMgr.getInstance().getAnonymityUid()) :
                String.valueOf(UserMgr.getInstance().getUserUdbId());
        getParams().put("uid", uid);
        getParams().put("gid", Util.getAndroidId(CommonApplication.getContext()));
        getParams().put("device", Build.BRAND +" "+ Build.MODEL);
        getParams().put("deviceType", "2");
        getParams().put("appid", "YOUR_APP_ID");
        getParams().put("appVersion", CommonViewUtil.getScreenMasterVersionName());
        // The version code comes from the hotfix version rather than from the package manager,
        // while appVersion comes from CommonViewUtil.
        getParams().put("appVersionCode", String.valueOf(ArkValue.hotfixVersion()));
    }

    @Override
    public boolean shouldDeliverInBackground() {
        return true;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded;";
    }

    @Override
    protected String getServerUrl() {
        return "https://feedback-api.example/addFeedBack";
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    protected String getFuncPath() {
        return "";
    }

    @Override
    public String getCacheKey() {
        return null;
    }


}
