/*
 * Wraps the user-homepage and VIP remote calls behind a single instance. Each public method builds
 * a request stamped with a fresh request user id and sends it through the Retrofit Service
 * interface declared at the bottom. Most methods also apply shared thread scheduling before
 * returning the stream. Loading a homepage can trigger a VIP sign-in status refresh, which stores
 * its result in UserMgr. updateVIPStatus keeps at most one such refresh subscription alive at a
 * time.
 */
package com.dallevex.niko.usersystem.serviceapi.api;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.AutographReq;
import com.duowan.Show.GetSocialAccountReq;
import com.duowan.Show.SetUserBlackReq;
import com.duowan.Show.SetUserBlackRsp;
import com.duowan.Show.SocialAccountReq;
import com.duowan.Show.UserCardReq;
import com.duowan.Show.UserDataRsp;
import com.duowan.Show.VIPHomepageReq;
import com.duowan.Show.VIPHomepageRsp;
import com.duowan.Show.VIPReq;
import com.duowan.Show.VipSignInStatusReq;
import com.duowan.Show.VipSignInStatusRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.homepage.util.NumberConvertUtil;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;

import huya.com.libcommon.http.base.annotation.ModuleParam;
import huya.com.libcommon.http.base.annotation.UdbParam;
import huya.com.libcommon.http.base.response.TafNoReturnRsp;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.Singleton;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class NikoUserHomepageApi {
    /**
     * The factory ignores its Void argument, which is why getInstance passes null.
     */
    private static Singleton<NikoUserHomepageApi, Void> singleton = new Singleton<NikoUserHomepageApi, Void>() {
        @Override
        protected NikoUserHomepageApi newInstance(Void aVoid) {
            return new NikoUserHomepageApi();
        }
    };

    public static NikoUserHomepageApi getInstance() {
        return singleton.getInstance(null);
    }

    /**
     * Built once in the private constructor from RetrofitManager and shared by every request
     * method.
     */
    private Service sApiService;

    /**
     * Holds the latest subscription started by updateVIPStatus so that the next call can cancel
     * it.
     */
    private Disposable mVIPStatusDisposable;

    private NikoUserHomepageApi() {
        sApiService = RetrofitManager.getInstance().get(Service.class);
    }

    public Observable<UserDataRsp> personHomePage(long anchorId) {
        UserCardReq userCardReq = new UserCardReq();
        userCardReq.setTId(UdbUtil.createRequestUserId());
        userCardReq.setAnchorId(anchorId);
        // Missing coordinates default to the string "-1", and -1 is also the fallback passed to
        // the parser; the language id is parsed with 0 as its fallback.
        String longitude = SharedPreferenceManager.ReadStringPreferences("home_preference", "location_longitude", "-1");
        String latitude = SharedPreferenceManager.ReadStringPreferences("home_preference", "location_latitude", "-1");
        userCardReq.setLcid(NumberConvertUtil.parseInt(UserRegionLanguageMgr.getAppLanguageId(), 0));
        userCardReq.setILx(NumberConvertUtil.parseInt(longitude, -1));
        userCardReq.setILy(NumberConvertUtil.parseInt(latitude, -1));
        return sApiService.personHomePage(userCardReq).compose(RxThreadComposeUtil.applySchedulers()).doOnNext(new Consumer<UserDataRsp>() {
            @Override
            public void accept(UserDataRsp rsp) throws Exception {
                // Runs for each emitted response: when vipRsp is present and its iStatus is 2, a
                // VIP sign-in status refresh starts through the singleton, and the response is
                // passed on unchanged.
                if (rsp.vipRsp != null && rsp.vipRsp.iStatus == 2) {
                    NikoUserHomepageApi.getInstance().updateVIPStatus();
                }
            }
        });
    }

    public Observable<SocialAccountReq> getSocialAccount(long udbUserId) {
        GetSocialAccountReq accountReq = new GetSocialAccountReq();
        // The declared result type is SocialAccountReq, the same class that editSocialAccount
        // sends back.
        accountReq.tId = UdbUtil.createRequestUserId();
        accountReq.udbUserId = udbUserId;
        return sApiService.getSocialAccount(accountReq).compose(RxThreadComposeUtil.applySchedulers());
    }

    public Observable<TafNoReturnRsp> editSocialAccount(SocialAccountReq req) {
        // Overwrites tId on the caller's object, so the request passed in is changed as a side
        // effect.
        req.tId = UdbUtil.createRequestUserId();
        return sApiService.editSocialAccount(req).compose(RxThreadComposeUtil.applySchedulers());
    }

    public Observable<TafNoReturnRsp> editSignature(String signature) {
        AutographReq req = new AutographReq();
        req.sAutograph = signature;
        req.tId = UdbUtil.createRequestUserId();
        return sApiService.editAutograph(req).compose(RxThreadComposeUtil.applySchedulers());
    }

    public Observable<SetUserBlackRsp> setUserBlack(long lUid, boolean isBlack) {
        SetUserBlackReq req = new SetUserBlackReq();
        req.tId = UdbUtil.createRequestUserId();
        // Passing isBlack as true sends iOpt 1 and false sends 0, with lUid naming the target
        // user.
        req.iOpt = isBlack ? 1 : 0;
        req.lUid = lUid;
        return sApiService.setUserBlack(req).compose(RxThreadComposeUtil.applySchedulers());
    }

    public Observable<VIPHomepageRsp> homepageTipRenew() {
        VIPHomepageReq vipReq = new VIPHomepageReq();
        vipReq.tId = UdbUtil.createRequestUserId();
        LogUtils.i("NikoUserHomepageApi " + "req=" + vipReq);
        return sApiService.homepageTipRenew(vipReq).compose(RxThreadComposeUtil.applySchedulers());
    }

    public Single<VipSignInStatusRsp> getVipSignInStatus() {
        VIPReq vipReq = new VIPReq();
        vipReq.tId = UdbUtil.createRequestUserId();
        // Unlike the other methods, this one applies no scheduler, so threading is left to the
        // subscriber; doOnSuccess stores every successful response in UserMgr before it reaches
        // the subscriber.
        return sApiService.getVipSignInStatus(new VipSignInStatusReq(UdbUtil.createRequestUserId())).doOnSuccess(rsp -> {
            UserMgr.getInstance().setVIPSignInStatus(rsp);
        });
    }

    public void updateVIPStatus() {
        // A still-running earlier request is disposed first, so repeated triggers, such as several
        // homepage loads, leave only the newest status request subscribed.
        if (mVIPStatusDisposable != null && !mVIPStatusDisposable.isDisposed()) {
            mVIPStatusDisposable.dispose();
        }
        // Subscribes on the io scheduler and observes on the main thread. The UserMgr update
        // happens in doOnSuccess, upstream of that switch, and the subscriber itself only logs the
        // response or the error.
        mVIPStatusDisposable = getInstance().getVipSignInStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rsp -> KLog.info("NikoUserHomepageApi", rsp.toString()), e -> KLog.error("NikoUserHomepageApi", e));
    }

    /**
     * Every call posts to the same endpoint; the annotations supply the module name, the function
     * name and, for some calls, a server name, and these are what differ between the calls apart
     * from their types.
     */
    public interface Service {

        @ModuleParam(moduleName = "NIMO_TAF")
        @UdbParam(functionName = "personHomePage")
        @POST("https://wup.service.example")
        Observable<UserDataRsp> personHomePage(@Body UserCardReq req);

        @ModuleParam(moduleName = "NIMO_TAF")
        @UdbParam(functionName = "getSocialAccount")
        @POST("https://wup.service.example")
        Observable<SocialAccountReq> getSocialAccount(@Body GetSocialAccountReq req);

        @ModuleParam(moduleName = "NIMO_TAF")
        @UdbParam(functionName = "editSocialAccount")
        @POST("https://wup.service.example")
        Observable<TafNoReturnRsp> editSocialAccount(@Body SocialAccountReq req);

        @ModuleParam(moduleName = "NIMO_TAF")
        @UdbParam(functionName = "editAutograph")
        @POST("https://wup.service.example")
        Observable<TafNoReturnRsp> editAutograph(@Body AutographReq req);

        @ModuleParam(moduleName = "NIMO_TAF")
        @UdbParam(functionName = "setUserBlack", serverName = "momentui")
        @POST("https://wup.service.example")
        Observable<SetUserBlackRsp> setUserBlack(@Body SetUserBlackReq req);

        @ModuleParam(moduleName = "NIMO_TAF")
        @UdbParam(functionName = "homepageTipRenew", serverName = "activityui")
        @POST("https://wup.service.example")
        Observable<VIPHomepageRsp> homepageTipRenew(@Body VIPHomepageReq req);

        @ModuleParam(moduleName = "NIMO_TAF")
        @UdbParam(functionName = "getVipSignInStatus", serverName = "activityui")
        @POST("https://wup.service.example")
        Single<VipSignInStatusRsp> getVipSignInStatus(@Body VipSignInStatusReq req);
    }


}
