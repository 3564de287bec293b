/*
 * Declares settings work of two kinds: local cache size and cleanup, reported through RxJava
 * Observers, and reading and changing the anchor push switch, reported through
 * NikoResponseListener callbacks.
 */
package com.dallevex.niko.usersystem.model.udp;

import com.dallevex.niko.usersystem.serviceapi.request.ChangePushSwitchStatusRequest;
import com.dallevex.niko.usersystem.serviceapi.request.ObtainPushSwitchStatusRequest;
import com.dallevex.niko.usersystem.serviceapi.response.NikoChangePushSwitchStatusData;
import com.dallevex.niko.usersystem.serviceapi.response.NikoObtainPushSwitchData;

import huya.com.libcommon.http.rx.NikoResponseListener;
import huya.com.libcommon.view.manager.rxmanager.RxActivityLifeManager;

import io.reactivex.Observer;

public interface NikoISettingModel {

     /**
      * The size arrives as an already formatted String, not as a number of bytes.
      */
     void getCacheSize(RxActivityLifeManager rxActivityLifeManager, Observer<String> observer);

     void clearCache(RxActivityLifeManager rxActivityLifeManager, Observer<Boolean> observer);

     void obtainAnchorPushSwitchStatus(RxActivityLifeManager rxActivityLifeManager,
                                       ObtainPushSwitchStatusRequest obtainPushSwitchStatusRequest,
                                       NikoResponseListener<NikoObtainPushSwitchData> responseListener);

     /**
      * Unlike the read, the change takes no RxActivityLifeManager, so this interface gives no way
      * to tie it to the caller's lifecycle.
      */
     void setAnchorPushChangeSwitchStatus(ChangePushSwitchStatusRequest request,
                                          NikoResponseListener<NikoChangePushSwitchStatusData> responseListener);
}
