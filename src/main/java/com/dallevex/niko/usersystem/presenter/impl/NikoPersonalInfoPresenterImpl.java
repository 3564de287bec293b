/*
 * Keeps the signed-in user's profile screen in step with UserMgr: subscribe shows the current
 * profile and then every later change. Changing the avatar takes three steps: get a presigned
 * upload URL for a new object name, upload the file to it, then send that object name to the user
 * system. Gender and birthday are single requests. Each successful update goes through save, which
 * copies the saved avatar, gender, gender secrecy and birthday into UserMgr's profile and passes
 * it to updateUserInfo.
 */
package com.dallevex.niko.usersystem.presenter.impl;

import com.duowan.Show.UserSysAvatarUrlReq;
import com.duowan.Show.UserSysBirthdayReq;
import com.duowan.Show.UserSysDataRsp;
import com.duowan.Show.UserSysSexReq;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.usersystem.bean.S3PresignedBean;
import com.dallevex.niko.usersystem.model.udp.IPersonalInfoModel;
import com.dallevex.niko.usersystem.model.udp.impl.PersonalInfoInfoModelImpl;
import com.dallevex.niko.usersystem.presenter.NikoAbsPersonalInfoPresenter;
import com.dallevex.niko.usersystem.serviceapi.request.S3PreSignedRequest;
import com.dallevex.niko.usersystem.util.TimeUtils;

import huya.com.libcommon.http.api.ErrorCode;
import huya.com.libcommon.http.exception.ProhibitionProfileException;
import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.subscriber.DefaultObservableSubscriber;
import huya.com.libcommon.subscriber.SubscriberObservableListener;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.ToastUtil;

/**
 * Edits the signed-in user's avatar, gender and birthday on the user system, keeps the saved
 * profile in UserMgr and shows it whenever it changes.
 */
public class NikoPersonalInfoPresenterImpl extends NikoAbsPersonalInfoPresenter {
    private static final String TAG = "NikoPersonalInfoPresenter";

    private final IPersonalInfoModel mModel = new PersonalInfoInfoModelImpl();

    @Override
    public void subscribe() {
        addDisposable(UserMgr.getInstance().getUserInfoChangeSubject()
                .compose(RxThreadComposeUtil.<UserInfoBean>applySchedulers())
                .subscribe(info -> {
                    if (getView() != null) {
                        getView().setupUserInfo(info);
                    }
                }, e -> KLog.error(TAG, e)));
        // The current profile is shown right away, so the screen has data even before the change
        // subject emits.
        if (getView() != null) {
            getView().setupUserInfo(UserMgr.getInstance().getUserInfo());
        }
    }

    /**
     * Copies what the user system saved into the kept profile.
     */
    private void save(UserSysDataRsp rsp) {
        UserInfoBean info = UserMgr.getInstance().getUserInfo();
        // Nothing is saved when no profile is kept or no response arrived.
        if (info == null || rsp == null) {
            return;
        }
        info.avatarUrl = rsp.avatarUrl;
        info.sex = rsp.sex;
        info.sexSecrecy = rsp.sexSecrecy;
        info.birthday = rsp.birthday;
        UserMgr.getInstance().updateUserInfo(info);
    }

    /**
     * Used by the gender and birthday updates; on failure it only shows a toast, which says the
     * login expired for ACCOUNT_EXPIRED and that the edit failed for any other code.
     */
    private DefaultObservableSubscriber<UserSysDataRsp> saveSubscriber() {
        return new DefaultObservableSubscriber<>(new SubscriberObservableListener<UserSysDataRsp>() {
            @Override
            public void onNext(UserSysDataRsp rsp) {
                save(rsp);
            }

            @Override
            public void onError(int code, String message) {
                ToastUtil.showShort(code == ErrorCode.ACCOUNT_EXPIRED ? R.string.nm_error_login_expired : R.string.edit_fail);
            }
        });
    }

    @Override
    public void updateAvatar(String avatarPath) {
        // Returns without a request or a message when the user is logged out or no view is
        // attached.
        if (!UserMgr.getInstance().isLogged() || getView() == null) {
            return;
        }
        // The same name serves as the upload key and as sAvatarUrl in the final request, so the
        // two steps refer to one object; for udb id 42 it ends in "_42_avatar.jpg".
        String objName = TimeUtils.millis2StringForOSS(System.currentTimeMillis()) + "_" + UserMgr.getInstance().getUserUdbId() + "_avatar.jpg";
        S3PreSignedRequest request = new S3PreSignedRequest();
        request.setObjectKey(objName);
        getView().showLoading(ResourceUtils.getString(R.string.uploading));
        addDisposable(mModel.getS3PreSignedUrl(getView().getRxActivityLifeManager(), request)
                .flatMap((S3PresignedBean bean) -> {
                    // For a blocked avatar the exception message carries the block end time, which
                    // reaches the view through e.getMessage().
                    if (bean.getCode() == ErrorCode.AVATAR_CLOSURE && bean.getData() != null && bean.getData().result) {
                        throw new ProhibitionProfileException(bean.getCode(), String.valueOf(bean.getData().blacklistInterceptFinishTime));
                    }
                    // Any other non-200 code, or a missing data block, fails with the server's
                    // message.
                    if (bean.getCode() != 200 || bean.getData() == null) {
                        throw new ProhibitionProfileException(bean.getCode(), bean.getMessage());
                    }
                    return mModel.uploadAvatar(getView().getRxActivityLifeManager(), bean.getData().getUrl(), avatarPath);
                })
                .flatMap(url -> {
                    UserSysAvatarUrlReq req = new UserSysAvatarUrlReq();
                    req.tId = UdbUtil.createRequestUserId();
                    req.lUdbUserId = UserMgr.getInstance().getUserUdbId();
                    req.sAvatarUrl = objName;
                    return mModel.updateAvatar(getView().getRxActivityLifeManager(), req);
                })
                .subscribe(rsp -> {
                    if (getView() != null) {
                        getView().hideLoading();
                    }
                    save(rsp);
                }, e -> {
                    KLog.error(TAG, e);
                    if (getView() != null) {
                        getView().hideLoading();
                        // The view gets an error code mapped from the exception together with its
                        // message.
                        getView().showUploadAvatarFailed(ErrorCode.fromThrowable(e), e.getMessage());
                    }
                }));
    }

    @Override
    public void updateGender(int sex, boolean isHide) {
        UserSysSexReq req = new UserSysSexReq();
        req.tId = UdbUtil.createRequestUserId();
        req.lUdbUserId = UserMgr.getInstance().getUserUdbId();
        req.iSex = sex;
        // 1 keeps the gender hidden and 0 shows it; no loading state is shown for this request.
        req.iSexSecrecy = isHide ? 1 : 0;
        mModel.updateSex(getView().getRxActivityLifeManager(), req, saveSubscriber());
    }

    @Override
    public long getBirthday() {
        UserInfoBean info = UserMgr.getInstance().getUserInfo();
        // Returns 0 when no profile is kept.
        return info == null ? 0 : info.birthday;
    }

    @Override
    public void updateBirthday(long birthday) {
        UserSysBirthdayReq req = new UserSysBirthdayReq();
        req.tId = UdbUtil.createRequestUserId();
        req.lUdbUserId = UserMgr.getInstance().getUserUdbId();
        req.lBirthday = birthday;
        mModel.updateBirthday(getView().getRxActivityLifeManager(), req, saveSubscriber());
    }
}
