/*
 * Reports the login type and account to the server once two events have both happened: the login
 * result, passed to reportLoginInfo with a login info object, and the user state, passed to
 * setUserState. Whichever event arrives first is held in the instance fields, and the second one
 * triggers the report. The private reportLoginInfo then clears all pending fields. A type 5 login
 * is reported as type 4 when the user state says a password exists.
 */
package com.dallevex.niko.usersystem.login.util;

import android.text.TextUtils;
import android.util.Log;

import com.apkfuns.logutils.LogUtils;
import com.dallevex.niko.usersystem.login.bean.NikoLoginInfo;
import com.dallevex.niko.usersystem.login.presenter.impl.LoginPresenterImpl;
import com.dallevex.niko.usersystem.serviceapi.api.UserDeviceApi;

import huya.com.libcommon.http.base.response.TafNoReturnRsp;
import huya.com.libcommon.utils.Singleton;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class NikoReportLoginInfoManager {

    private static Singleton<NikoReportLoginInfoManager, Void> singleton = new Singleton<NikoReportLoginInfoManager, Void>() {
        @Override
        protected NikoReportLoginInfoManager newInstance(Void aVoid) {
            return new NikoReportLoginInfoManager();
        }
    };

    public static NikoReportLoginInfoManager getInstance() {
        return singleton.getInstance(null);
    }

    /**
     * Pending login held by reportLoginInfo; an empty account means no login is pending.
     */
    private int reportLoginType = 0;
    private String reportLoginAccount = "";
    /**
     * Set when setUserState arrives first; hasPsw keeps its password flag for the later login.
     */
    private boolean isSetUserState;
    private boolean hasPsw;

    private NikoReportLoginInfoManager() {
    }

    public void reportLoginInfo(NikoLoginInfo loginInfo) {
        // map the login channel to the reported login type
        int loginType;
        // Channels 99 and 100 report nothing and leave any pending state untouched; channel 1 and
        // every unlisted channel count as type 4.
        switch (loginInfo.mLoginChannel) {
            case 9:
                loginType = 1;
                break;
            case 8:
                loginType = 2;
                break;
            case 7:
                loginType = 3;
                break;
            case 10:
                loginType = 5;
                break;
            case 99:
            case 100:
                return;
            case 1:
            default:
                loginType = 4;
                break;
        }
        if(!isSetUserState) {
            reportLoginType = loginType;
            reportLoginAccount = loginInfo.mLoginAccount;
        }else{
            if(loginType == 5 && hasPsw){
                loginType = 4;
            }
            reportLoginInfo(loginType, loginInfo.mLoginAccount);
        }
    }

    /**
     * Reports type 4 for the given phone at once, skipping the two-event wait and discarding
     * anything pending.
     */
    public void reportLoginInfoOfModifyPsw(String phone){
        reportLoginInfo(4,phone);
    }

    public void setUserState(long userId, String phone, boolean hasPsw) {
        // A login stored with an empty account does not count here, so the call is treated as the
        // first of the two events.
        if (!TextUtils.isEmpty(reportLoginAccount)) {
            if(reportLoginType == 5 && hasPsw){
                reportLoginType = 4;
            }
            reportLoginInfo(reportLoginType, reportLoginAccount);
        } else {
            isSetUserState = true;
            this.hasPsw = hasPsw;
        }
    }

    /**
     * Saves the type locally before the request is sent. The fields are reset right after
     * subscribing, without waiting for the result, so a failed report is only logged and not
     * retried.
     */
    private void reportLoginInfo(int loginType, String loginAccount) {

        LogUtils.e("保存  上报  loginType: " + loginType + "  value:" + loginAccount);
        LoginPresenterImpl.saveLoginType(loginType);
        UserDeviceApi.reportUserDevice(loginType, loginAccount)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<TafNoReturnRsp>() {
                    @Override
                    public void accept(TafNoReturnRsp tafNoReturnRsp) {
                        Log.i("UdbModelImpl", "reportUserDevice success");

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.i("UdbModelImpl", "reportUserDevice failed:" + throwable.getMessage());
                    }
                });

        reportLoginType = 0;
        reportLoginAccount = "";
        isSetUserState = false;
        hasPsw = false;
    }
}
