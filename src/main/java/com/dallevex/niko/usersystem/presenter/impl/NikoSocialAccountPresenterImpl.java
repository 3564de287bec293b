/*
 * Presenter that reads and edits a user's linked social accounts through NikoUserHomepageApi and
 * reports each outcome to the view. After any edit the server accepts, the accepted request is
 * written into the cached UserDataRsp from UserMgr and saved, so the local profile matches the
 * server. A failed edit reports the TafException result code, or 1 for any other error. thirdLogin
 * first runs a third-party login, copies the returned username and id into a clone of the request,
 * and only then submits the edit. Subscriptions are registered with addDisposable, except the
 * delayed secrecy edit, which is tracked in its own field.
 */
package com.dallevex.niko.usersystem.presenter.impl;

import android.text.TextUtils;

import com.duowan.Show.SocialAccountReq;
import com.duowan.Show.UserDataRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.usersystem.presenter.AbsSocialAccountPresenter;
import com.dallevex.niko.usersystem.serviceapi.api.NikoUserHomepageApi;
import com.dallevex.niko.usersystem.thirdlogin.ThirdLoginThrowable;
import com.dallevex.niko.usersystem.thirdlogin.ThirdLoginUtil;
import com.dallevex.niko.usersystem.thirdlogin.bean.ThirdLoginResult;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.http.exception.TafException;
import huya.com.libcommon.udb.UserMgr;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class NikoSocialAccountPresenterImpl extends AbsSocialAccountPresenter {
    /**
     * Platform codes used by thirdLogin and login; GOOGLE has a login path but gets no tracking
     * channel and no field copy in thirdLogin.
     */
    public static final int GOOGLE    = 0 ;
    public static final int FACEBOOK  = 1 ;
    public static final int TWITTER  = 2 ;
    public static final int INSTAGRAM= 3 ;

    /**
     * Account whose social data querySocialAccount fetches; set only in the constructor.
     */
    private long mUdbId;

    public NikoSocialAccountPresenterImpl(long udbId){
        this.mUdbId = udbId ;
    }

    @Override
    public void subscribe() {
        super.subscribe();
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
    }

    /**
     * Holds only the latest pending secrecy edit so that the next call can cancel it; it is not
     * added through addDisposable.
     */
    private Disposable mDisposableSecrecy ;
    @Override
    public void querySocialAccount() {
        // The loading state is cleared only on success; on error the net-error view is shown
        // instead.
        getView().showLoading(null);
        Disposable disposable = NikoUserHomepageApi.getInstance().getSocialAccount(mUdbId).subscribe(rsp -> {
            getView().hideLoading();
            getView().onSocialAccountData(rsp);
        }, e -> {
            KLog.error(e.getMessage());
            getView().showNetError();
        });
        addDisposable(disposable);
    }

    @Override
    public void editSocialSecrecy(SocialAccountReq req) {
        // Cancelling the still-pending timer means a quick series of calls sends only the last
        // request: calls at 0 ms and 300 ms dispose the first timer before it fires, so one
        // request goes out at about 800 ms.
        if (mDisposableSecrecy != null && !mDisposableSecrecy.isDisposed()){
            mDisposableSecrecy.dispose();
        }
        // The 500 ms delay runs on the io scheduler, and flatMap starts the edit request only
        // after the delay ends.
        mDisposableSecrecy = Observable.timer(500, TimeUnit.MILLISECONDS, Schedulers.io())
                .flatMap(ticks -> NikoUserHomepageApi.getInstance().editSocialAccount(req))
                .subscribe(tafNoReturnRsp -> {
            // Write the accepted request into the cached profile and persist it, so later reads of
            // user details show the new settings without another fetch.
            UserDataRsp userDataRsp = UserMgr.getInstance().getUserInfoDetailsSubject().getValue();
            userDataRsp.socialAccount = req ;
            UserMgr.getInstance().saveUserInfoDetails(userDataRsp);
            KLog.info("tafNoReturnRsp code is " + tafNoReturnRsp.code);
            // The view is checked because a delayed result can arrive after the view is detached.
            if (getView() != null) {
                getView().onEditResult(0 , req);
            }
        }, e -> {
            KLog.error(e.getMessage());
            if (getView() == null) {
                return;
            }
            // 1 is the fallback code for errors that carry no server result; a TafException
            // supplies its own result code.
            int code = 1 ;
            if (e instanceof TafException){
                code = ((TafException)e).getResultCode();
            }
            getView().onEditResult(code , null);
        });
    }

    @Override
    public void editSocialAccount(int type, SocialAccountReq req) {
        // Only the WhatsApp binding type gets a channel; for every other type, finalChannel stays
        // null and no tracking event is sent.
        String channel = null;
        if (type == TYPE_BINDING_WHATSAPP) {
            channel = "whatsapp";
        }
        final String finalChannel = channel;

        getView().showLoadingDialog();
        Disposable disposable = NikoUserHomepageApi.getInstance().editSocialAccount(req).subscribe(
                tafNoReturnRsp -> {
                    getView().hideLoadingDialog();
                    UserDataRsp userDataRsp = UserMgr.getInstance().getUserInfoDetailsSubject().getValue();
                    userDataRsp.socialAccount = req;
                    UserMgr.getInstance().saveUserInfoDetails(userDataRsp);
                    KLog.info("tafNoReturnRsp code is " + tafNoReturnRsp.code);
                    getView().onEditResult(0, req);
                    if (!TextUtils.isEmpty(finalChannel)) {
                        // The tracking result is "success" here; on failure it is "fail【code】", so
                        // a TafException with result code 5 is logged as "fail【5】".
                        NikoTrackerManager.getInstance().onEvent(EventEnum.EDIT_SOCIALID_BINDING_CLICK,"type", finalChannel, "result", "success");
                    }
                }, e -> {
                    getView().hideLoadingDialog();;
                    KLog.error(e.getMessage());
                    int code = 1;
                    if (e instanceof TafException) {
                        code = ((TafException) e).getResultCode();
                    }
                    getView().onEditResult(code, null);
                    if (!TextUtils.isEmpty(finalChannel)) {
                        NikoTrackerManager.getInstance().onEvent(EventEnum.EDIT_SOCIALID_BINDING_CLICK,"type", finalChannel, "result", "fail【" + code + "】");
                    }
                });
        addDisposable(disposable);
    }

    @Override
    public void thirdLogin(int type ,SocialAccountReq req) {
        // Login results are written into a copy, so on failure the view receives the caller's
        // untouched req and on success it receives the filled clone.
        SocialAccountReq clone = (SocialAccountReq)req.clone();
        getView().showLoadingDialog();
        // Tracking channel names; GOOGLE leaves the channel null, so a Google bind sends no
        // tracking event.
        String channel = null;
        if (type == FACEBOOK) {
            channel = "FB";
        } else if (type == TWITTER) {
            channel = "Twitter";
        } else if (type == INSTAGRAM) {
            channel = "INS";
        }
        final String finalChannel = channel;
        // The server edit is chained inside flatMap, so it starts only after login emits a result,
        // and a login error skips it.
        Disposable disposable = login(type)
                .flatMap(thirdLoginResult -> {
                    KLog.info(thirdLoginResult.toString());
                    if (type == FACEBOOK){
                        clone.sFacebook  = thirdLoginResult.username ;
                        clone.sFaceBookId = thirdLoginResult.id ;
                    }
                    else if (type == TWITTER){
                        clone.sTwitter   = thirdLoginResult.username ;
                        clone.sTwitterId   = thirdLoginResult.id ;
                    }
                    else if (type == INSTAGRAM){
                        clone.sInstagram = thirdLoginResult.username ;
                        clone.sInstagramId = thirdLoginResult.id ;
                    }
                    return NikoUserHomepageApi.getInstance().editSocialAccount(clone);
                })
                .subscribe(tafNoReturnRsp -> {
                    getView().hideLoadingDialog();
                    UserDataRsp userDataRsp = UserMgr.getInstance().getUserInfoDetailsSubject().getValue();
                    userDataRsp.socialAccount = clone ;
                    UserMgr.getInstance().saveUserInfoDetails(userDataRsp);
                    KLog.info("tafNoReturnRsp code is " + tafNoReturnRsp.code);
                    getView().onSocialAccountBind(type , 0 , clone);
                    if (!TextUtils.isEmpty(finalChannel)) {
                        NikoTrackerManager.getInstance().onEvent(EventEnum.EDIT_SOCIALID_BINDING_CLICK,"type", finalChannel, "result", "success");
                    }
                }, e -> {
                    getView().hideLoadingDialog();
                    // A ThirdLoginThrowable ends the flow quietly after the dialog is hidden: no
                    // log, no view callback and no tracking event.
                    if (e instanceof ThirdLoginThrowable) return;
                    KLog.error(e.getMessage());
                    int code = 1 ;
                    if (e instanceof TafException){
                        code = ((TafException)e).getResultCode();
                    }
                    getView().onSocialAccountBind(type , code , req);
                    if (!TextUtils.isEmpty(finalChannel)) {
                        NikoTrackerManager.getInstance().onEvent(EventEnum.EDIT_SOCIALID_BINDING_CLICK,"type", finalChannel, "result", "fail【" + code + "】");
                    }
                });
        addDisposable(disposable);
    }

    /**
     * Picks the ThirdLoginUtil login for the type; any type outside the four constants falls back
     * to the Facebook login.
     */
    private Observable<ThirdLoginResult> login(int type) {
      if (type  == FACEBOOK ){
          return ThirdLoginUtil.getInstance().loginFacebook();
      }
      else if (type == GOOGLE) {
          return ThirdLoginUtil.getInstance().loginGoogle();
      }
      else if (type == TWITTER) {
          return ThirdLoginUtil.getInstance().loginTwitter();
      }
      else if (type == INSTAGRAM) {
          return ThirdLoginUtil.getInstance().loginIns();
      }
      else {
          return ThirdLoginUtil.getInstance().loginFacebook();
      }
    }
}
