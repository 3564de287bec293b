/*
 * Asks the upload server for the remote file range recorded for one feedback ID, with fbId as the
 * only parameter. The class is abstract, so the caller handles the LogUploadRangeRsp in
 * onResponse.
 */
package huya.com.report.uploadLog.logautoanalyze.function;

import com.duowan.biz.json.KiwiJsonFunction;

import huya.com.report.uploadLog.logautoanalyze.Response.LogUploadRangeRsp;

import java.util.HashMap;

public abstract class GetUploadLogRange extends KiwiJsonFunction<LogUploadRangeRsp> {


    public GetUploadLogRange(String fbId) {
        super(new HashMap<String, String>());
        getParams().put("fbId", fbId);
    }

    @Override
    public String toString() {
        return GetUploadLogRange.class.toString();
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
        return "https://upload-api.example/getRemoteFileRange";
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
