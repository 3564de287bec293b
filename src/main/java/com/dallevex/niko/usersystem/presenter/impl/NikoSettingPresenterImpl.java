/*
 * Passes each settings action to NikoSettingModelImpl and turns the callback it gets back into one
 * view call. Cache size and cache clearing use DefaultObservableSubscriber, and reading or
 * changing the push switch uses NikoResponseListener. Getting the cache size, clearing the cache
 * and reading the switch all call getView() at the start, so they need an attached view, and their
 * callbacks check for a view again. Changing the switch reports nothing to the view and only logs
 * the outcome.
 */
package com.dallevex.niko.usersystem.presenter.impl;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.usersystem.model.udp.NikoISettingModel;
import com.dallevex.niko.usersystem.model.udp.impl.NikoSettingModelImpl;
import com.dallevex.niko.usersystem.serviceapi.request.ChangePushSwitchStatusRequest;
import com.dallevex.niko.usersystem.serviceapi.request.ObtainPushSwitchStatusRequest;
import com.dallevex.niko.usersystem.serviceapi.response.NikoChangePushSwitchStatusData;
import com.dallevex.niko.usersystem.serviceapi.response.NikoObtainPushSwitchData;
import com.dallevex.niko.usersystem.view.NikoISettingView;

import huya.com.libcommon.http.rx.NikoResponseListener;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.subscriber.DefaultObservableSubscriber;
import huya.com.libcommon.subscriber.SubscriberObservableListener;

/**
 * The settings screen's presenter: cache size and clearing, and the anchor push switch.
 */
public class NikoSettingPresenterImpl extends AbsBasePresenter<NikoISettingView> {
    private static final String TAG = "NikoSettingPresenterImpl";

    private final NikoISettingModel mModel = new NikoSettingModelImpl();

    public void getCacheSize() {
        mModel.getCacheSize(getView().getRxActivityLifeManager(), new DefaultObservableSubscriber<>(new SubscriberObservableListener<String>() {
            @Override
            public void onNext(String size) {
                if (getView() != null) {
                    getView().onGetCacheSizeSuccess(size);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (getView() != null) {
                    getView().onGetCacheSizeFail();
                }
            }
        }));
    }

    public void clearCache() {
        mModel.clearCache(getView().getRxActivityLifeManager(), new DefaultObservableSubscriber<>(new SubscriberObservableListener<Boolean>() {
            @Override
            public void onNext(Boolean cleared) {
                if (getView() == null) {
                    return;
                }
                // A null or false result counts as a failed clear, just like an error.
                if (Boolean.TRUE.equals(cleared)) {
                    getView().onClearCacheSuccess();
                } else {
                    getView().onClearCacheFail();
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (getView() != null) {
                    getView().onClearCacheFail();
                }
            }
        }));
    }

    public void obtainAnchorPushSwitchStatus(ObtainPushSwitchStatusRequest request) {
        mModel.obtainAnchorPushSwitchStatus(getView().getRxActivityLifeManager(), request, new NikoResponseListener<NikoObtainPushSwitchData>() {
            @Override
            public void onSuccess(int code, NikoObtainPushSwitchData response) {
                if (getView() != null) {
                    // The switch shows as on only when data is present and status is 1; any other
                    // status, such as 0 or 2, shows as off.
                    getView().obtainPushSwitchStatusSuccess(response.data != null && response.data.status == 1);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (getView() != null) {
                    // The error code is passed on so the view can react to it.
                    getView().obtainPushSwitchStatusFail(code);
                }
            }
        });
    }

    public void setAnchorPushChangeSwitchStatus(ChangePushSwitchStatusRequest request) {
        // No life manager is passed here, and the callbacks never touch the view, so this works
        // without one.
        mModel.setAnchorPushChangeSwitchStatus(request, new NikoResponseListener<NikoChangePushSwitchStatusData>() {
            @Override
            public void onSuccess(int code, NikoChangePushSwitchStatusData response) {
                KLog.info(TAG, "anchor push switch changed");
            }

            @Override
            public void onError(int code, String msg) {
                KLog.error(TAG, "anchor push switch change failed: " + code + " " + msg);
            }
        });
    }
}
