/*
 * Runs the settings work. Cache size and cache cleanup are done locally by turning a single
 * Observable.just(true) into the answer inside map. The two push switch methods forward straight
 * to PushMessageApi with the caller's listener. Putting the file work inside map defers it until
 * the caller's Observer subscribes. Each local stream is bound to the activity's DESTROY event
 * before that work runs and is then passed through the shared schedulers.
 */
package com.dallevex.niko.usersystem.model.udp.impl;

import android.os.Environment;

import com.dallevex.niko.usersystem.model.udp.NikoISettingModel;
import com.dallevex.niko.usersystem.serviceapi.api.PushMessageApi;
import com.dallevex.niko.usersystem.serviceapi.request.ChangePushSwitchStatusRequest;
import com.dallevex.niko.usersystem.serviceapi.request.ObtainPushSwitchStatusRequest;
import com.dallevex.niko.usersystem.serviceapi.response.NikoChangePushSwitchStatusData;
import com.dallevex.niko.usersystem.serviceapi.response.NikoObtainPushSwitchData;
import com.trello.rxlifecycle2.android.ActivityEvent;

import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.http.rx.NikoResponseListener;
import huya.com.libcommon.utils.CommonViewUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.view.manager.rxmanager.RxActivityLifeManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.io.File;

public class NikoSettingModelImpl implements NikoISettingModel {
    public static String TAG = "NikoSettingActivity";

    @Override
    public void getCacheSize(RxActivityLifeManager rxActivityLifeManager, Observer<String> observer) {
        // The emitted true is only a trigger; the map below ignores its value.
        Observable.just(true)
                .compose(rxActivityLifeManager.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                .map(new Function<Boolean, String>() {
                    @Override
                    public String apply(@NonNull Boolean aBoolean) throws Exception {
                        // Returned unchanged when getCacheSize throws, so the Observer sees a zero
                        // size instead of an error.
                        String count = "0.0KB";
                        try {
                            // Only the internal directory from getCacheDir() is measured, not the
                            // download directory that clearCache also cleans.
                            File filesDir = CommonApplication.getContext().getCacheDir();
                            count = CommonViewUtil.getCacheSize(filesDir);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return count;
                    }
                })
                .compose(RxThreadComposeUtil.<String>applySchedulers())
                .subscribe(observer);
    }

    @Override
    public void clearCache(RxActivityLifeManager rxActivityLifeManager, Observer<Boolean> observer) {
        Observable.just(true)
                .compose(rxActivityLifeManager.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(@NonNull Boolean aBoolean) throws Exception {
                        // Stays false if any step throws, and the exception is swallowed, so the
                        // Observer gets false rather than onError.
                        boolean result = false;
                        try {
                            // The steps run in order and stop at the first exception. A failure
                            // here leaves the download directory and internal cache untouched,
                            // while a later failure keeps whatever was already deleted.
                            ImageLoadManager.getInstance().clearDiskCache();
                            String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                            CommonViewUtil.deleteApkFile(dir);
                            CommonViewUtil.deleteFolderFile(CommonApplication.getContext().getCacheDir().getAbsolutePath(), false);

                            result = true;
                        } catch (Exception e) {
                        }

                        return result;
                    }
                })
                .compose(RxThreadComposeUtil.<Boolean>applySchedulers())
                .subscribe(observer);
    }

    @Override
    public void setAnchorPushChangeSwitchStatus
            (ChangePushSwitchStatusRequest request,
             NikoResponseListener<NikoChangePushSwitchStatusData> responseListener) {
        // No lifecycle manager is passed, so this request is not bound to the activity here.
        PushMessageApi.anchorPushChangeSwitchStatus(request, responseListener);
    }

    @Override
    public void obtainAnchorPushSwitchStatus(RxActivityLifeManager rxActivityLifeManager,
                                             ObtainPushSwitchStatusRequest obtainPushSwitchStatusRequest,
                                             NikoResponseListener<NikoObtainPushSwitchData> responseListener) {
        // The lifecycle manager is handed on to PushMessageApi, which decides how it is used.
        PushMessageApi.obtainPushSwitchStatus(rxActivityLifeManager, obtainPushSwitchStatusRequest, responseListener);
    }
}
