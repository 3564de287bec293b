/*
 * Implements the profile requests. The presigned URL, upload and avatar methods only build and
 * return their Observable, so the caller subscribes and may chain them. The nickname, sex and
 * birthday methods subscribe the caller's DefaultObservableSubscriber and start at once. The
 * presigned URL request is encoded from its toString() with AESUtil under the key CommonUtil picks
 * for its key type and goes through PersonalInfoService, while the profile updates go unencoded
 * through NikoUserSysApi. Each chain is bound to the activity's DESTROY event and given the shared
 * schedulers.
 */
package com.dallevex.niko.usersystem.model.udp.impl;

import com.duowan.Show.UserSysAvatarUrlReq;
import com.duowan.Show.UserSysBirthdayReq;
import com.duowan.Show.UserSysDataRsp;
import com.duowan.Show.UserSysNickNameReq;
import com.duowan.Show.UserSysSexReq;
import com.dallevex.niko.usersystem.bean.S3PresignedBean;
import com.dallevex.niko.usersystem.model.udp.IPersonalInfoModel;
import com.dallevex.niko.usersystem.serviceapi.api.NikoUserSysApi;
import com.dallevex.niko.usersystem.serviceapi.api.PersonalInfoService;
import com.dallevex.niko.usersystem.serviceapi.request.S3PreSignedRequest;
import com.trello.rxlifecycle2.android.ActivityEvent;

import huya.com.libcommon.http.exception.ServerException;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.rx.HttpResultFunc;
import huya.com.libcommon.subscriber.DefaultObservableSubscriber;
import huya.com.libcommon.utils.AESUtil;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.view.manager.rxmanager.RxActivityLifeManager;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

public class PersonalInfoInfoModelImpl implements IPersonalInfoModel {

    @Override
    public Observable<S3PresignedBean> getS3PreSignedUrl(RxActivityLifeManager rxActivityLifeManager, S3PreSignedRequest s3PreSignedRequest) {
        // The encoded request text and its key type are sent together, as in the competition
        // requests. Here the HttpResultFunc map comes before the lifecycle binding.
        String url = AESUtil.encode(CommonUtil.getKey(s3PreSignedRequest.getKeyType()), s3PreSignedRequest.toString());
        return RetrofitManager.getInstance().get(PersonalInfoService.class)
                .getS3PreSignedUrlForAvatar(url, s3PreSignedRequest.getKeyType())
                .map(new HttpResultFunc<S3PresignedBean>())
                .compose(rxActivityLifeManager.<S3PresignedBean>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxThreadComposeUtil.<S3PresignedBean>applySchedulers());
    }

    @Override
    public Observable<String> uploadAvatar(RxActivityLifeManager rxActivityLifeManager, final String url, String file) {
        // The file at the given path becomes the raw body with type application/octet-stream.
        // OkHttp reads it only when the request is written, not here.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), new File(file));
        return RetrofitManager.getInstance().get(PersonalInfoService.class)
                .uploadImage(url, requestBody)
                .compose(rxActivityLifeManager.bindUntilEvent(ActivityEvent.DESTROY))
                .map(new HttpResultFunc<Response<ResponseBody>>())
                .map(new Function<Response<ResponseBody>, String>() {
                    @Override
                    public String apply(@NonNull Response<ResponseBody> responseBodyResponse) throws Exception {
                        // A missing response, or any status other than 200 (even another 2xx
                        // code), becomes a ServerException carrying 100, which reaches the
                        // subscriber as onError.
                        if (responseBodyResponse == null || responseBodyResponse.code() != 200) {
                            throw new ServerException(100);
                        }
                        // the uploaded file's address is the pre-signed url without its query
                        int lastIndexOf = url.indexOf('?');
                        // indexOf finds the first '?'. For url "a/b.jpg?sig=1" it returns 7 and
                        // the result is "a/b.jpg". If url has no '?' (index -1) or begins with one
                        // (index 0), the empty string is emitted instead of the url.
                        if (lastIndexOf > 0) {
                            return url.substring(0, lastIndexOf);
                        } else {
                            return "";
                        }
                    }
                })
                .compose(RxThreadComposeUtil.<String>applySchedulers());
    }

    @Override
    public Observable<UserSysDataRsp> updateAvatar(RxActivityLifeManager rxActivityLifeManager, UserSysAvatarUrlReq userSysAvatarUrlReq) {
        // The schedulers are applied before the lifecycle binding here, the reverse of
        // updateBirthday, and the request object is sent as is, without AES encoding or an
        // HttpResultFunc step.
        return RetrofitManager.getInstance()
                .get(NikoUserSysApi.class).updateFaceUrl(userSysAvatarUrlReq)
                .compose(RxThreadComposeUtil.<UserSysDataRsp>applySchedulers())
                .compose(rxActivityLifeManager.<UserSysDataRsp>bindUntilEvent(ActivityEvent.DESTROY));
    }

    @Override
    public void updateNickname(RxActivityLifeManager rxActivityLifeManager, UserSysNickNameReq userSysNickNameReq, DefaultObservableSubscriber<UserSysDataRsp> defaultObservableSubscriber) {
        // Starts at once through the caller's subscriber. As in updateAvatar there is no
        // HttpResultFunc step, so the subscriber receives the raw UserSysDataRsp.
        RetrofitManager.getInstance()
                .get(NikoUserSysApi.class).updateNickName(userSysNickNameReq)
                .compose(RxThreadComposeUtil.<UserSysDataRsp>applySchedulers())
                .compose(rxActivityLifeManager.<UserSysDataRsp>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(defaultObservableSubscriber);
    }

    @Override
    public void updateSex(RxActivityLifeManager rxActivityLifeManager, UserSysSexReq userSysSexReq, DefaultObservableSubscriber<UserSysDataRsp> defaultObservableSubscriber) {
        // Same chain as updateNickname, with the sex request sent through updateSex.
        RetrofitManager.getInstance()
                .get(NikoUserSysApi.class).updateSex(userSysSexReq)
                .compose(RxThreadComposeUtil.<UserSysDataRsp>applySchedulers())
                .compose(rxActivityLifeManager.<UserSysDataRsp>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(defaultObservableSubscriber);
    }

    @Override
    public void updateBirthday(RxActivityLifeManager rxActivityLifeManager, UserSysBirthdayReq userSysBirthdayReq, DefaultObservableSubscriber<UserSysDataRsp> defaultObservableSubscriber) {
        // Binds to DESTROY before the schedulers, unlike nickname and sex. The raw UserSysDataRsp
        // still reaches the subscriber without an HttpResultFunc step.
        RetrofitManager.getInstance()
                .get(NikoUserSysApi.class).updateBirthday(userSysBirthdayReq)
                .compose(rxActivityLifeManager.<UserSysDataRsp>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxThreadComposeUtil.<UserSysDataRsp>applySchedulers())
                .subscribe(defaultObservableSubscriber);
    }
}
