/*
 * Presenter for a user's homepage: it loads the profile, adds or removes the user from the
 * blacklist, follows or unfollows an anchor, and handles follow events from the EventBus.
 * subscribe registers with EventBusManager and unsubscribe unregisters, so onFollowEvent runs only
 * between those two calls. loadData stores the page's udb id in mUdbId, which onFollowEvent checks
 * against each event. Within this class, onFollowSuccess and onUnFollowSuccess are called only
 * from onFollowEvent; followAnchor and unFollowAnchor report only failures to the view directly.
 */
package com.dallevex.niko.usersystem.presenter.impl;

import com.duowan.Show.SetUserBlackRsp;
import com.duowan.Show.UserDataRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.usersystem.bean.FollowOptionResponse;
import com.dallevex.niko.usersystem.event.NikoFollowEvent;
import com.dallevex.niko.usersystem.manager.FollowMgr;
import com.dallevex.niko.usersystem.serviceapi.api.NikoUserHomepageApi;
import com.dallevex.niko.usersystem.view.NikoIUserHomepageView;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.presenter.AbsBasePresenter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NikoUserHomepagePresenter extends AbsBasePresenter<NikoIUserHomepageView> {
    /**
     * Set by loadData; it stays 0 until then, and onFollowEvent treats 0 as no page loaded.
     */
    private long mUdbId ;
    public void loadData(long udbId, boolean isLoading){
        mUdbId = udbId ;
        // Passing false allows a silent refresh with no loading indicator, though hideLoading is
        // still called on success.
        if (isLoading){
            getView().showLoading(null);
        }
        Disposable disposable = NikoUserHomepageApi.getInstance()
                .personHomePage(udbId)
                .subscribe(new Consumer<UserDataRsp>() {
                    @Override
                    public void accept(UserDataRsp userDataRsp) throws Exception {
                        getView().hideLoading();
                        getView().onData(userDataRsp);
                    }
                }, e -> {
                    KLog.error(e.getMessage());
                    getView().showNetError();
                });
        addDisposable(disposable);
    }

    /**
     * isBlackList true adds the user and false removes them; the view is told which action
     * succeeded or failed, and tracking is sent only for adding.
     */
    public void setBackList(long udbId , boolean isBlackList){
        Disposable disposable = NikoUserHomepageApi.getInstance().setUserBlack(udbId, isBlackList)
                .subscribe(new Consumer<SetUserBlackRsp>() {
                    @Override
                    public void accept(SetUserBlackRsp setUserBlackRsp) throws Exception {
                        getView().onBlackListSucceed(isBlackList);
                        if (isBlackList) {
                            NikoTrackerManager.getInstance().onEvent(EventEnum.HOMEPAGE_BLACKLIST, "result", "success");
                        }
                    }
                }, e -> {
                    KLog.error(e.getMessage());
                    getView().onBlackListFailed(isBlackList);
                    if (isBlackList) {
                        NikoTrackerManager.getInstance().onEvent(EventEnum.HOMEPAGE_BLACKLIST, "result", "fail");
                    }
                });
        addDisposable(disposable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(NikoFollowEvent followEvent){
        KLog.info("NikoUserHomepagePresenter", "test_crash");
        // Events are ignored before loadData has run and for other users; for example, an event
        // for user 42 is dropped while mUdbId is 0 or 7.
        if (mUdbId > 0 && mUdbId == followEvent.mUdbId){
            if (followEvent.isFollow){
                getView().onFollowSuccess();
            }
            else {
                getView().onUnFollowSuccess();
            }
        }
    }

    @Override
    public void subscribe() {
        EventBusManager.register(this);
    }

    @Override
    public void unsubscribe() {
        EventBusManager.unregister(this);
    }


    public void followAnchor(long udbId, long anchorId) {
        getView().showLoadingDialog();
        Disposable disposable = FollowMgr.followAnchor(udbId, anchorId)
                .subscribe(followAnchorRsp -> {
                    // Only iStatus 200 counts as success; any other status is reported to the view
                    // as a failure and logged with that status as text, for example 403 becomes
                    // "403".
                    if (followAnchorRsp.iStatus == 200){
                         FollowMgr.reportFollow(udbId, true , true , String.valueOf(followAnchorRsp.iStatus) , "homepage");
                    }
                    else {
                        getView().onFollowFailed();
                        FollowMgr.reportFollow(udbId, false , true , String.valueOf(followAnchorRsp.iStatus) , "homepage");
                    }
                    // The dialog is hidden after the result is handled, on both branches.
                    getView().hideLoadingDialog();
                } , e-> {
                    getView().onFollowFailed();
                    getView().hideLoadingDialog();
                    KLog.error(e.getMessage());
                    // On a request error, the exception message takes the place of the status in
                    // the report.
                    FollowMgr.reportFollow(udbId , false , true , e.getMessage() , "homepage");
                });
        addDisposable(disposable);
    }

    public void unFollowAnchor(long udbId , long anchorId){
        getView().showLoadingDialog();
        Disposable disposable = FollowMgr.unFollowAnchor(udbId , anchorId)
                .subscribe(new Consumer<FollowOptionResponse>() {
                    @Override
                    public void accept(FollowOptionResponse bean) throws Exception {
                        // A code of 200 only hides the dialog; any other code is reported as a
                        // failed unfollow.
                        if (bean.code != 200) {
                            getView().onUnFollowFailed();
                        }
                        getView().hideLoadingDialog();
                    }
                }, e -> {
                    getView().onUnFollowFailed();
                    getView().hideLoadingDialog();
                    KLog.error(e.getMessage());
                });
        addDisposable(disposable);
    }
}
