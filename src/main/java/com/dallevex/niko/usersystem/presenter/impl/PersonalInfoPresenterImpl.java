/*
 * Presenter for the personal info screen, handling avatar and nickname changes through an
 * IPersonalInfoModel created in the constructor. The avatar flow asks for a presigned S3 URL for a
 * generated object key, uploads the file to that URL, and then moves to the profile update step.
 * Results reach the view through a DefaultObservableSubscriber whose listener shows and hides the
 * loading state and calls the success or failure callback. Each update method returns early
 * without a view, and updateAvatar also requires a logged-in user.
 */
package com.dallevex.niko.usersystem.presenter.impl;

import com.duowan.Show.UserSysDataRsp;
import com.duowan.Show.UserSysNickNameReq;
import com.dallevex.niko.R;
import com.dallevex.niko.usersystem.bean.CommonResponseBean;
import com.dallevex.niko.usersystem.bean.S3PresignedBean;
import com.dallevex.niko.usersystem.model.udp.IPersonalInfoModel;
import com.dallevex.niko.usersystem.model.udp.impl.PersonalInfoInfoModelImpl;
import com.dallevex.niko.usersystem.presenter.AbsPersonalInfoPresenter;
import com.dallevex.niko.usersystem.serviceapi.request.S3PreSignedRequest;
import com.dallevex.niko.usersystem.serviceapi.request.UpdateAvatarRequest;
import com.dallevex.niko.usersystem.serviceapi.request.UpdateBirthdayRequest;
import com.dallevex.niko.usersystem.serviceapi.request.UpdateSexRequest;
import com.dallevex.niko.usersystem.util.TimeUtils;
import com.dallevex.niko.usersystem.view.IPersonalInfoView;

import huya.com.libcommon.http.api.ErrorCode;
import huya.com.libcommon.http.exception.ProhibitionProfileException;
import huya.com.libcommon.subscriber.DefaultObservableSubscriber;
import huya.com.libcommon.subscriber.SubscriberObservableListener;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.ResourceUtils;

import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

public class PersonalInfoPresenterImpl extends AbsPersonalInfoPresenter {
    /**
     * Created once in the constructor and shared by every update method.
     */
    private IPersonalInfoModel personalInfoModel;

    public PersonalInfoPresenterImpl() {
        personalInfoModel = new PersonalInfoInfoModelImpl();
    }

    @Override
    public void updateAvatar(String avatarPath) {
        IPersonalInfoView personalInfoView = getView();
        // With no view attached, nothing is requested and no callback runs.
        if (personalInfoView == null) {
            return;
        }

        if (!UserMgr.getInstance().isLogged()) {
            return;
        }

        // The object key joins a formatted current time, the user's udb id and a fixed suffix; for
        // udb id 123 it ends in "_123_avatar.png".
        String objName = TimeUtils.millis2StringForOSS(System.currentTimeMillis()) + "_" + UserMgr.getInstance().getUserUdbId() + "_avatar.png";
        S3PreSignedRequest signedRequest = new S3PreSignedRequest();
        signedRequest.setObjectKey(objName);

        personalInfoModel.getS3PreSignedUrl(getView().getRxActivityLifeManager(), signedRequest)
                .flatMap(new Function<S3PresignedBean, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(@NonNull S3PresignedBean s3PresignedBean) throws Exception {
                        // 10412: profile editing is prohibited until the given time
                        if(s3PresignedBean.getCode() == ErrorCode.AVATAR_CLOSURE && s3PresignedBean.getData() != null && s3PresignedBean.getData().result) {
                            // Throwing turns the prohibition into an error for the listener, with
                            // the code and the end time as text; the throw happens only when the
                            // code matches and the data reports result true.
                            throw new ProhibitionProfileException(s3PresignedBean.getCode(), String.valueOf(s3PresignedBean.getData().blacklistInterceptFinishTime));
                        }
                        // Otherwise, the file at avatarPath is uploaded to the presigned URL from
                        // the response data.
                        return personalInfoModel.uploadAvatar(getView().getRxActivityLifeManager(), s3PresignedBean.getData().getUrl(), avatarPath);
                    }
                })
                .flatMap(new Function<String, ObservableSource<CommonResponseBean>>() {
                    @Override
                    public ObservableSource<CommonResponseBean> apply(@NonNull String avatarUrl) throws Exception {
                        // The update request takes the user id and the generated object key,
                        // objName, not the URL string emitted by the upload.
                        UpdateAvatarRequest updateAvatarRequest = new UpdateAvatarRequest();
                        updateAvatarRequest.setUserId(UserMgr.getInstance().getUserInfo().userId);
                        updateAvatarRequest.setAvatarUrl(objName);
                        return null;
                    }
                })
                .subscribe(new DefaultObservableSubscriber<>(new SubscriberObservableListener<CommonResponseBean>() {
                    @Override
                    public void onStart() {
                        // Shown when the subscription starts, before the presigned-URL request
                        // returns.
                        personalInfoView.showLoading(ResourceUtils.getString(R.string.uploading));
                    }

                    @Override
                    public void onNext(CommonResponseBean responseBean) {
                        // Only code 200 counts as success and passes the server's avatarUrl; any
                        // other code fails with an empty message. hideLoading runs in every end
                        // callback.
                        if (responseBean.getCode() == 200) {
                            personalInfoView.onUpdateAvatarSuccess(responseBean.getData().avatarUrl);
                        } else {
                            personalInfoView.onUpdateAvatarFail(responseBean.getCode(), "");
                        }

                        personalInfoView.hideLoading();
                    }

                    @Override
                    public void onError(int code, String message) {
                        personalInfoView.onUpdateAvatarFail(code, message);
                        personalInfoView.hideLoading();
                    }

                    @Override
                    public void onComplete() {
                        personalInfoView.hideLoading();
                    }
                }));
    }

    @Override
    public void updateNickName(UserSysNickNameReq userSysNickNameReq) {
        IPersonalInfoView personalInfoView = getView();
        if (personalInfoView == null) {
            return;
        }

        // Unlike updateAvatar, the model is handed the subscriber directly and runs the request
        // itself.
        personalInfoModel.updateNickname(getView().getRxActivityLifeManager(), userSysNickNameReq, new DefaultObservableSubscriber<>(
                new SubscriberObservableListener<UserSysDataRsp>() {
                    @Override
                    public void onStart() {
                        personalInfoView.showLoading(ResourceUtils.getString(R.string.nickname_editing));
                    }

                    @Override
                    public void onNext(UserSysDataRsp dataRsp) {
                        personalInfoView.hideLoading();
                        personalInfoView.onUpdateNicknameSuccess();
                    }

                    @Override
                    public void onError(int code, String message) {
                        personalInfoView.hideLoading();
                        // The failure callback gets the code but a null message, so the error text
                        // is not shown to the view.
                        personalInfoView.onUpdateNicknameFail(code, null);
                    }

                    @Override
                    public void onComplete() {
                        personalInfoView.hideLoading();
                    }
                }));
    }

    @Override
    public void updateSex(UpdateSexRequest updateSexRequest) {
        IPersonalInfoView personalInfoView = getView();
    }

    @Override
    public void updateBirthday(UpdateBirthdayRequest updateBirthdayRequest) {
        IPersonalInfoView personalInfoView = getView();
    }
}
