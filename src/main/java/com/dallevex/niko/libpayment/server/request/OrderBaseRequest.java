/*
 * Supplies the shared fields and encoding for order requests: toMap() starts from the protocol
 * version and the user's ID, biz token and version, and subclasses add their own fields to the map
 * it returns. A missing user is not fatal; toMap() logs it, uploads a feedback report and still
 * returns the reduced map.
 */
package com.dallevex.niko.libpayment.server.request;

import com.duowan.ark.util.KLog;

import huya.com.libcommon.http.base.request.BaseRequest;
import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.AESUtil;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.report.uploadLog.logautoanalyze.AutoAnalyzeLogReport;
import huya.com.report.uploadLog.logautoanalyze.function.UploadLogTask;

import java.util.HashMap;
import java.util.Map;

public class OrderBaseRequest extends BaseRequest {
    private static final String proVersion = "1"; // 接口协议版本，明文
    /**
     * Set by subclass constructors; this class has no constructor that fills it.
     */
    protected UserInfoBean userInfo;

    @Override
    public Map<String, Object> toMap() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("proVersion", proVersion);
        if (userInfo != null) {
            params.put("udbUserId", String.valueOf(userInfo.udbUserId));
            params.put("bizToken", userInfo.bizToken);
            params.put("version", userInfo.version);
        } else {
            // Throwing and catching at once yields an exception whose stack trace in the logs
            // shows which caller built a request without user info.
            try {
                throw new RuntimeException("Catch userInfo Null!");
            } catch (Exception e) {
                e.printStackTrace();
                KLog.error("OrderBaseRequest", e);
                KLog.error("OrderBaseRequest toString", toString());
                // Each toMap() call with a null userInfo starts another upload.
                uploadFailedLog();
            }
        }
        return params;
    }

    public String encode() {
        return AESUtil.encode(CommonUtil.getKey(getKeyType()), toString());
    }

    private void uploadFailedLog() {
        String title = "OrderBaseRequest中UserInfo为空上报";
        String content = "版本号：" + CommonUtil.getVersionCode() + "，udbId：" + UserMgr.getInstance().getUserUdbId();
        String feedbackType = "log";
        AutoAnalyzeLogReport.sendFeedback(title, content, feedbackType, null, new UploadLogTask.IProgressListener() {
            @Override
            public void progress(long finishedSize, long totalSize) {
                // Logs only once finishedSize reaches totalSize, e.g. 2048 of 2048, not on each
                // partial step.
                if (finishedSize >= totalSize) {
                    KLog.info("OrderBaseRequest", "finishedSize: " + finishedSize + "  totalSize: " + totalSize);
                }
            }

            @Override
            public void fail() {
                KLog.info("OrderBaseRequest", "fail");
            }
        });
    }

    @Override
    public int getKeyType() {
        return 1;
    }
}
