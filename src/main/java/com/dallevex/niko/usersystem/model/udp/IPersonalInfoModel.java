/*
 * Declares the profile edits for avatar, nickname, sex and birthday. The three avatar-related
 * methods return an Observable instead of subscribing, so nothing is sent until the caller
 * subscribes, and the caller can chain them in one stream. The other three methods subscribe a
 * DefaultObservableSubscriber themselves.
 */
package com.dallevex.niko.usersystem.model.udp;

import com.duowan.Show.UserSysAvatarUrlReq;
import com.duowan.Show.UserSysBirthdayReq;
import com.duowan.Show.UserSysDataRsp;
import com.duowan.Show.UserSysNickNameReq;
import com.duowan.Show.UserSysSexReq;
import com.dallevex.niko.usersystem.bean.S3PresignedBean;
import com.dallevex.niko.usersystem.serviceapi.request.S3PreSignedRequest;

import huya.com.libcommon.subscriber.DefaultObservableSubscriber;
import huya.com.libcommon.view.manager.rxmanager.RxActivityLifeManager;

import io.reactivex.Observable;

public interface IPersonalInfoModel {

    Observable<S3PresignedBean> getS3PreSignedUrl(RxActivityLifeManager rxActivityLifeManager, S3PreSignedRequest s3PreSignedRequest);

    /**
     * file is a local file path whose contents become the request body, and the emitted String is
     * derived from url, not from the response.
     */
    Observable<String> uploadAvatar(RxActivityLifeManager rxActivityLifeManager, String url, String file);

    Observable<UserSysDataRsp> updateAvatar(RxActivityLifeManager rxActivityLifeManager, UserSysAvatarUrlReq userSysAvatarUrlReq);

    void updateNickname(RxActivityLifeManager rxActivityLifeManager, UserSysNickNameReq userSysNickNameReq,
                        DefaultObservableSubscriber<UserSysDataRsp> defaultObservableSubscriber);

    void updateSex(RxActivityLifeManager rxActivityLifeManager, UserSysSexReq userSysSexReq,
                   DefaultObservableSubscriber<UserSysDataRsp> defaultObservableSubscriber);

    void updateBirthday(RxActivityLifeManager rxActivityLifeManager, UserSysBirthdayReq userSysBirthdayReq,
                        DefaultObservableSubscriber<UserSysDataRsp> defaultObservableSubscriber);
}
