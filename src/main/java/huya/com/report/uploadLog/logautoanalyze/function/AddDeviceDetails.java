/*
 * Builds a form-encoded request that attaches device details to one existing feedback ID. The
 * constructor fills in every parameter, so callers only create the object, override onResponse
 * (the class is abstract) and call execute(), as QueryIsNeedUploadLog does before it uploads logs.
 */
package huya.com.report.uploadLog.logautoanalyze.function;

import android.os.Build;

import com.duowan.biz.json.KiwiJsonFunction;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.udb.UserMgr;
import huya.com.report.uploadLog.Util;
import huya.com.report.uploadLog.logautoanalyze.Response.AddDeviceDetailsRsp;

import java.util.HashMap;

public abstract class AddDeviceDetails extends KiwiJsonFunction<AddDeviceDetailsRsp> {

    public AddDeviceDetails(String fbId) {
        super(new HashMap<String, String>());
        // A logged-out user is identified by the anonymous uid and a logged-in one by the UDB id;
        // either way the id is sent as a decimal string.
        String uid = !UserMgr.getInstance().isLogged() ? String.valueOf(UserMgr.getInstance().getAnonymityUid()) :
                String.valueOf(UserMgr.getInstance().getUserUdbId());
        getParams().put("uid", uid);
        getParams().put("fbId", fbId);
        getParams().put("gid", Util.getAndroidId(CommonApplication.getContext()));
        // Brand and model are joined by one space, so brand X with model Y gives "X Y".
        getParams().put("device", Build.BRAND +" "+ Build.MODEL);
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
        return "https://feedback-api.example/addDeviceDetails";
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
