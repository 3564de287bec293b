/*
 * Builds the account requests sent after a login and returns them as RxJava Observables, which do
 * nothing until subscribed. The public login2Server overloads fill a UserSysDataReq with device,
 * region, channel and language data, plus either third-party profile fields or caller-given
 * profile fields. They then hand it to the private login2Server, which adds location and a request
 * user id, calls registerOrLogin and turns the reply into a TokenLoginResponse. login2ServerAuto
 * pairs that login with queryUserInfoStatus, while updateUserInfo and getUserInfo AES-encode a
 * request object's string form and send it with its key type. Each call logs errors and passes
 * them on to the subscriber.
 */
package com.dallevex.niko.usersystem.manager;

import android.os.Build;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.CommonReq;
import com.duowan.Show.UserInfoStatusRsp;
import com.duowan.Show.UserSysDataReq;
import com.duowan.Show.UserSysDataRsp;
import com.duowan.ark.util.KLog;
import com.duowan.wup.AppLoginData;
import com.dallevex.niko.common.location.GoogleLocationMgr;
import com.dallevex.niko.common.location.NikoLocation;
import com.dallevex.niko.homepage.data.server.NikoNearPersonService;
import com.dallevex.niko.homepage.util.RegionHelper;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.dallevex.niko.usersystem.model.udp.NikoLoginBean;
import com.dallevex.niko.usersystem.serviceapi.api.AccountService;
import com.dallevex.niko.usersystem.serviceapi.api.NikoUserSysApi;
import com.dallevex.niko.usersystem.serviceapi.request.GetUserInfoRequest;
import com.dallevex.niko.usersystem.serviceapi.request.UpdateUserInfoRequest;
import com.dallevex.niko.usersystem.serviceapi.response.TokenLoginResponse;
import com.dallevex.niko.usersystem.serviceapi.response.UpdateUserInfoResponse;
import com.dallevex.niko.usersystem.serviceapi.response.UserInfoResp;
import com.dallevex.niko.usersystem.thirdlogin.bean.ThirdLoginResult;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.bean.OpenType;
import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.manager.ChannelManager;
import huya.com.libcommon.utils.AESUtil;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.CommonViewUtil;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

/**
 * Function: 账户系统管理接口
 */
public class AccountMgr {
    private static String TAG = AccountMgr.class.getSimpleName();

    /**
     * Runs the login and the status query side by side. zip emits one NikoLoginBean only after
     * both have emitted, and an error from either one ends the whole stream with that error.
     */
    public static Observable<NikoLoginBean> login2ServerAuto(final AppLoginData loginData) {

        return Observable.zip(login2Server(loginData), queryUserInfoStatus(loginData), new BiFunction<TokenLoginResponse, UserInfoStatusRsp, NikoLoginBean>() {
            @Override
            public NikoLoginBean apply(TokenLoginResponse tokenLoginResponse, UserInfoStatusRsp userInfoStatusRsp) throws Exception {
                return new NikoLoginBean(loginData, userInfoStatusRsp, tokenLoginResponse);
            }
        });
    }


    /**
     * This is a plain login: with no open type and no third-party result, iAccountType stays 4 and
     * no avatar or nickname is sent.
     */
    public static Observable<TokenLoginResponse> login2Server(AppLoginData data) {
        return login2Server(data, null, null);
    }

    public static Observable<TokenLoginResponse> login2Server(AppLoginData data, OpenType openType, ThirdLoginResult result) {
        UserSysDataReq userSysDataReq = new UserSysDataReq();
        userSysDataReq.iAccountType = 4;
        userSysDataReq.sCountryCode = UserRegionLanguageMgr.getRegionCode();
        userSysDataReq.sDeviceInfo = android.os.Build.MODEL;
        userSysDataReq.iVersionCode = CommonViewUtil.getScreenMasterVersionCode();
        userSysDataReq.iDeviceType = 1;
        userSysDataReq.sIp = CommonUtil.getWIFILocalIpAdress();
        userSysDataReq.sMac = CommonUtil.getMacFromWifi();
        userSysDataReq.sChannel = ChannelManager.getAppChannel();
        userSysDataReq.lUdbUserId = data.uid;
        userSysDataReq.sImei = CommonViewUtil.getDeviceId(CommonApplication.getContext());
        userSysDataReq.iLcid = Integer.valueOf(UserRegionLanguageMgr.getFinalLan());
        // The open type overrides the default account type. Value 0 gives 3, 1 gives 2 and 2 gives
        // 1; any other value, like a null openType, keeps 4.
        if (openType != null) {
            switch (openType.value()) {
                case 0:
                    userSysDataReq.iAccountType = 3;
                    break;
                case 1:
                    userSysDataReq.iAccountType = 2;
                    break;
                case 2:
                    userSysDataReq.iAccountType = 1;
                    break;
            }
        }

        // The third-party result supplies the avatar and nickname; without it both stay unset in
        // the request.
        if(result != null) {
            userSysDataReq.sAvatarUrl = result.avatorUrl;
            userSysDataReq.sNickName = result.username;
        }
        return login2Server(data, userSysDataReq);
    }


    /**
     * Sets the same device fields as the third-party overload, but always uses account type 4. The
     * caller's profile values, including sex, sex secrecy and birthday, are copied in as given.
     */
    public static Observable<TokenLoginResponse> login2Server(AppLoginData data, String avatarUrl, String nickName, int sex, int sexSecrecy, long birthday) {

        UserSysDataReq userSysDataReq = new UserSysDataReq();
        userSysDataReq.iAccountType = 4;
        userSysDataReq.sCountryCode = UserRegionLanguageMgr.getRegionCode();
        userSysDataReq.sDeviceInfo = android.os.Build.MODEL;
        userSysDataReq.iVersionCode = CommonViewUtil.getScreenMasterVersionCode();
        userSysDataReq.iDeviceType = 1;
        userSysDataReq.sIp = CommonUtil.getWIFILocalIpAdress();
        userSysDataReq.sMac = CommonUtil.getMacFromWifi();
        userSysDataReq.sChannel = ChannelManager.getAppChannel();
        userSysDataReq.lUdbUserId = data.uid;
        userSysDataReq.sImei = CommonViewUtil.getDeviceId(CommonApplication.getContext());
        userSysDataReq.iLcid = Integer.valueOf(UserRegionLanguageMgr.getFinalLan());
        userSysDataReq.sAvatarUrl = avatarUrl;
        userSysDataReq.sNickName = nickName;
        userSysDataReq.iSex = sex;
        userSysDataReq.lBirthday = birthday;
        userSysDataReq.iSexSecrecy = sexSecrecy;

        return login2Server(data, userSysDataReq);
    }


    /**
     * This is the shared last step for every login overload. It changes the request it is given,
     * so each caller builds a fresh one.
     */
    private static Observable<TokenLoginResponse> login2Server(final AppLoginData data, UserSysDataReq userSysDataReq) {
        // The saved location is read with no null check, so getSaveLocation must return an object
        // here.
        NikoLocation location = GoogleLocationMgr.getSaveLocation();
        userSysDataReq.iLx = location.latitude;
        userSysDataReq.iLy = location.longitude;

        // tId is built from the login data first. The setters below then overwrite its IMEI and
        // MAC with values passed through ensureNoNull, and its country with the one from the SIM.
        userSysDataReq.tId = UdbUtil.createRequestUserId(data);
        userSysDataReq.tId.setSImei(CommonUtil.ensureNoNull(CommonViewUtil.getImei(CommonApplication.getContext())));
        userSysDataReq.tId.setSMacAddr(CommonUtil.ensureNoNull(CommonUtil.getMacFromWifi()));

        userSysDataReq.tId.setSCountry(RegionHelper.getCountryCodeFromSim());

        // Logs the full request and login data before sending.
        LogUtils.i(userSysDataReq);
        LogUtils.i(data);

        return RetrofitManager.getInstance().get(NikoUserSysApi.class)
                .registerOrLogin(userSysDataReq)
                .map(new Function<UserSysDataRsp, TokenLoginResponse>() {
                    @Override
                    public TokenLoginResponse apply(UserSysDataRsp userSysDataRsp) throws Exception {
                        // The code and message are fixed at 200 and "success", because this map
                        // only runs for a reply that arrived; failed calls skip it and reach
                        // doOnError instead.
                        TokenLoginResponse tokenLoginResponse = new TokenLoginResponse();

                        tokenLoginResponse.code = 200;
                        tokenLoginResponse.message = "success";

                        tokenLoginResponse.data = new UserInfoBean();
                        tokenLoginResponse.data.userId = userSysDataRsp.userId;
                        tokenLoginResponse.data.udbUserId = userSysDataRsp.udbUserId;
                        tokenLoginResponse.data.avatarUrl = userSysDataRsp.avatarUrl;
                        tokenLoginResponse.data.birthday = userSysDataRsp.birthday;
                        tokenLoginResponse.data.sex = userSysDataRsp.sex;
                        tokenLoginResponse.data.address = userSysDataRsp.address;
                        tokenLoginResponse.data.nickName = userSysDataRsp.nickName;
                        tokenLoginResponse.data.signature = userSysDataRsp.signature;
                        tokenLoginResponse.data.email = userSysDataRsp.email;
                        tokenLoginResponse.data.sexSecrecy = userSysDataRsp.sexSecrecy;
                        tokenLoginResponse.data.loginType = userSysDataRsp.loginType;
                        // isAnchor is turned into its string form before it is stored in the bean.
                        tokenLoginResponse.data.isAnchor = String.valueOf(userSysDataRsp.isAnchor);
                        tokenLoginResponse.data.lastLoginDeviceId = userSysDataRsp.lastLoginDeviceId;
                        tokenLoginResponse.data.status = userSysDataRsp.status;
                        tokenLoginResponse.data.lastUpdateFaceTime = userSysDataRsp.lastUpdateFaceTime;
                        tokenLoginResponse.data.lastUpdateNickNameTime = userSysDataRsp.lastUpdateNickNameTime;
                        tokenLoginResponse.data.createTime = userSysDataRsp.createTime;

                        // mobileMask comes from the login data, not from the server reply.
                        tokenLoginResponse.data.mobileMask = data.mobileMask;

                        tokenLoginResponse.data.privilegeList = userSysDataRsp.vUserActivityPrivilegeList;

                        return tokenLoginResponse;
                    }
                }).doOnError(e -> {
                    // Errors go to both loggers and still reach the subscriber, because doOnError
                    // does not swallow them.
                    LogUtils.e(e);
                    KLog.error(TAG, e);
                });
    }


    /***
     * 更新用户信息
     */
    public static Observable<UpdateUserInfoResponse> updateUserInfo(AppLoginData loginData, long userId, String nickName, int sex, String avatar) {
        // The request is serialized with toString and AES-encoded with the key for its key type,
        // and that key type is sent along with the ciphertext.
        UpdateUserInfoRequest request = new UpdateUserInfoRequest();
        request.userId = userId;
        request.nickName = nickName;
        request.sex = sex;
        request.avatar = avatar;
        String realParam = AESUtil.encode(CommonUtil.getKey(request.getKeyType()), request.toString());
        return RetrofitManager.getInstance()
                .get(AccountService.class)
                .updateUserInfo(realParam, request.getKeyType())
                .doOnError(e -> {
                    LogUtils.e(e);
                    KLog.error(TAG, e);
                });
    }

    /**
     * 查询个人用户信息
     */
    public static Observable<UserInfoResp> getUserInfo(long userId) {
        // userId is sent twice: once in plain form and once inside the encoded request.
        GetUserInfoRequest request = new GetUserInfoRequest();
        request.userId = userId;
        String realParam = AESUtil.encode(CommonUtil.getKey(request.getKeyType()), request.toString());
        return RetrofitManager.getInstance()
                .get(AccountService.class)
                .getUserInfo(userId, realParam, request.getKeyType())
                .doOnError(e -> {
                    LogUtils.e(e);
                    KLog.error(TAG, e);
                });
    }

    public static Observable<UserInfoStatusRsp> queryUserInfoStatus(AppLoginData data) {
        // The request carries only the user id built from the login data. As with the other calls,
        // nothing is sent until someone subscribes.
        CommonReq request = new CommonReq(UdbUtil.createRequestUserId(data));
        return RetrofitManager.getInstance().get(NikoNearPersonService.class).queryUserInfoStatus(request)
                .doOnError(e -> {

            LogUtils.e(e);
            KLog.error(TAG, e);
        });
    }
}
