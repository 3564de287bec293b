/*
 * Keeps a locally stored login type filled in from the server. Each activity passed to observe
 * gets the one shared instance as a lifecycle observer. When such an activity is created while the
 * stored type is still 0, the type is fetched and saved in the background.
 */
package com.dallevex.niko.usersystem.login.util;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.apkfuns.logutils.LogUtils;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.usersystem.login.presenter.impl.LoginPresenterImpl;
import com.dallevex.niko.usersystem.serviceapi.api.UserDeviceApi;

import huya.com.libcommon.utils.Singleton;
import huya.com.libcommon.view.ui.RxBaseActivity;

import io.reactivex.schedulers.Schedulers;

public class NikoLoginActivityManager implements LifecycleObserver {

    private static final Singleton<NikoLoginActivityManager, Void> sHomePageActivitiesGuide = new Singleton<NikoLoginActivityManager, Void>() {
        @Override
        protected NikoLoginActivityManager newInstance(Void o) {
            return new NikoLoginActivityManager();
        }
    };

    public static NikoLoginActivityManager getInstance() {
        return sHomePageActivitiesGuide.getInstance();
    }

    private NikoLoginActivityManager() {
    }

    /**
     * Can be called for many activities. androidx Lifecycle dispatches ON_CREATE to an observer
     * added after creation, so the check runs for each registered activity.
     */
    public void observe(RxBaseActivity activity) {
        activity.getLifecycle().addObserver(this);
    }



    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onCreate(LifecycleOwner lifecycleOwner) {
        LogUtils.e("type: " + LoginPresenterImpl.queryLoginType());
        if (LoginPresenterImpl.queryLoginType()!=0){
            return;
        }
        // The request and the save both run on the io scheduler. A failure is only logged, which
        // leaves the type at 0 so that the next created activity tries again.
        UserDeviceApi.
                queryLoginType()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(loginTypeRsp -> {
                    KLog.info("get login type is "+loginTypeRsp.iType);
                    LoginPresenterImpl.saveLoginType(loginTypeRsp.iType);
                },e->{
                    KLog.error(e.getMessage());
                });
    }




}
