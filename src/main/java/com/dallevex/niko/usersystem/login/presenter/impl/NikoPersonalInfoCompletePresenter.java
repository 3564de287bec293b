/*
 * Runs a profile-completion screen where avatar, nickname, gender and birthday must each be filled
 * in. setUserInfoStatus reads a server status bitmask, marks which fields are still at their
 * defaults, and fills the view from the cached UserInfoBean. The update* methods record the user's
 * edits, flag the field as changed and re-run checkNext, which enables the next button only when
 * all four fields count as changed. update zips four observables, each sending a request only for
 * a field that was default and has been edited, and saves the merged result through UserMgr.
 * subscribe must run before update, because the avatar upload uses the model it creates.
 */
package com.dallevex.niko.usersystem.login.presenter.impl;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import com.duowan.Show.UserInfoStatusRsp;
import com.duowan.Show.UserSysAvatarUrlReq;
import com.duowan.Show.UserSysBirthdayReq;
import com.duowan.Show.UserSysDataRsp;
import com.duowan.Show.UserSysNickNameReq;
import com.duowan.Show.UserSysSexReq;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.ImageUtil;
import com.dallevex.niko.usersystem.bean.S3PresignedBean;
import com.dallevex.niko.usersystem.login.presenter.NikoAbsPersonalInfoCompletePresenter;
import com.dallevex.niko.usersystem.model.udp.impl.PersonalInfoInfoModelImpl;
import com.dallevex.niko.usersystem.serviceapi.api.NikoUserSysApi;
import com.dallevex.niko.usersystem.serviceapi.api.PersonalInfoService;
import com.dallevex.niko.usersystem.serviceapi.request.S3PreSignedRequest;
import com.dallevex.niko.usersystem.util.TimeUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import huya.com.libcommon.http.api.ErrorCode;
import huya.com.libcommon.http.exception.ProhibitionProfileException;
import huya.com.libcommon.http.exception.TafException;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.AESUtil;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function4;

public class NikoPersonalInfoCompletePresenter extends NikoAbsPersonalInfoCompletePresenter {

    /**
     * Log tag used by the error handler in update.
     */
    private static String TAG = "NikoPersonalInfoCompletePresenter";


    /**
     * Each field has two flags: the Default flag comes from the status bitmask and means the field
     * still needs filling; the Changed flag starts as its inverse and becomes true on edit. A
     * field is sent to the server only when both are true.
     */
    private boolean isAvatarChanged, isAvatarDefault;
    private boolean isNickNameChanged, isNickNameDefault;
    private boolean isGenderChanged, isGenderDefault;
    private boolean isBirthdayChanged, isBirthdayDefault;

    /**
     * Pending values typed or picked by the user; only the create*Observable methods send them.
     */
    private String mCurrentAvatarPath;
    private String mCurrentNickName;
    private long mCurrentBirthdayMs;
    /**
     * Holds the chosen sex, or 99 when the user picked secrecy.
     */
    private int mCurrentSexType;

    private UserInfoStatusRsp mUserInfoStatusRsp;

    /**
     * Created in subscribe and used by the avatar upload in createAvatarObservable, so subscribe
     * has to run before update.
     */
    private PersonalInfoInfoModelImpl mModel;

    @Override
    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError", "CheckResult"})
    public void subscribe() {
        mModel = new PersonalInfoInfoModelImpl();
    }

    @Override
    public void unsubscribe() {
    }

    @Override
    public void updateNickName(String newName) {
        mCurrentNickName = newName;
        isNickNameChanged = true;
        // The view shows the new name, then checkNext re-evaluates whether every field is done;
        // the other update methods follow the same order.
        getView().setupNickName(mCurrentNickName, true);
        checkNext();
    }

    @Override
    public String getNickName() {
        return mCurrentNickName;
    }

    @Override
    public void updateAvatar(String avatarPath) {
        mCurrentAvatarPath = avatarPath;
        isAvatarChanged = true;
        getView().setupAvatar(avatarPath, false, true);
        checkNext();
    }

    @Override
    public void skipCompleteInfo() {

    }

    @Override
    public long getBirthday() {
        // Without cached user info there is no birthday to fall back on, so 0 is returned.
        if (UserMgr.getInstance().getUserInfo() == null) {
            return 0;
        }

        // Returns the edited value for a default birthday that the user changed, and the cached
        // birthday otherwise.
        if (isBirthdayDefault && isBirthdayChanged) {
            return mCurrentBirthdayMs;
        } else {
            return UserMgr.getInstance().getUserInfo().birthday;
        }
    }

    @Override
    public void updateBirthday(long ts) {
        mCurrentBirthdayMs = ts;
        isBirthdayChanged = true;
        getView().setupBirthday(TimeUtils.millis2StringForLivRecord(ts), true);
        checkNext();
    }

    @Override
    public void updateGender(int sex, boolean isSexSecrecy) {
        if (isSexSecrecy) {
            // 99 marks a secret gender
            mCurrentSexType = 99;
        } else {
            mCurrentSexType = sex;
        }
        isGenderChanged = true;
        // The view receives the raw sex plus secrecy as 1 or 0 rather than 99, so the selected sex
        // stays visible even when it is secret.
        getView().setupGender(sex, isSexSecrecy ? 1 : 0, false, true);
        checkNext();
    }

    @Override
    public void setUserInfoStatus(UserInfoStatusRsp rsp) {
        // A null response leaves every flag as it was and skips filling the view.
        if (rsp == null) {
            return;
        }
        mUserInfoStatusRsp = rsp;
        // 设置头像
        isAvatarDefault = CommonUtil.isBitwiseEqual(rsp.iStatus, 1);
        // 设置昵称
        isNickNameDefault = CommonUtil.isBitwiseEqual(rsp.iStatus, 2);

        // 设置性别
        isGenderDefault = CommonUtil.isBitwiseEqual(rsp.iStatus, 4);

        // 设置生日
        isBirthdayDefault = CommonUtil.isBitwiseEqual(rsp.iStatus, 8);

        // Fields not at their default count as already done, so only default ones hold the next
        // button back; if just the nickname is default, the button stays disabled until
        // updateNickName runs.
        isAvatarChanged = !isAvatarDefault;
        isNickNameChanged = !isNickNameDefault;
        isGenderChanged = !isGenderDefault;
        isBirthdayChanged = !isBirthdayDefault;

        UserInfoBean userInfoBean = UserMgr.getInstance().getUserInfo();
        // With no cached user info the screen cannot be filled, so it shows a retry toast and
        // closes instead.
        if (userInfoBean == null) {
            ToastUtil.showShort(R.string.try_again);
            getView().finish();
        } else {
            getView().setupAvatar(userInfoBean.avatarUrl, isAvatarDefault, isAvatarDefault);
            // Default nickname and birthday are shown empty (null) rather than the cached
            // placeholder values.
            getView().setupNickName(isNickNameDefault ? null : userInfoBean.nickName, isNickNameDefault);
            getView().setupGender(userInfoBean.sex, userInfoBean.sexSecrecy, isGenderDefault, isGenderDefault);
            getView().setupBirthday(isBirthdayDefault ? null : TimeUtils.millis2StringForLivRecord(userInfoBean.birthday), isBirthdayDefault);
            checkNext();
        }
    }

    @Override
    public boolean checkNext() {
        // All four must hold; one unfilled default field keeps the button disabled.
        boolean enable = isAvatarChanged && isNickNameChanged && isGenderChanged && isBirthdayChanged;
        getView().setNextEnable(enable);
        return enable;
    }


    @SuppressLint({"RxLeakedSubscription", "CheckResult"})
    @Override
    public void update(boolean autoNext) {

        // The loading indicator is hidden on both the success and the error path below.
        getView().showLoading(ResourceUtils.getString(R.string.uploading));
        // zip emits once all four sources have emitted; if any source errors, the whole zip
        // errors, saveUserInfo is skipped and only the log entry is written here, while each
        // source's own doOnError shows its message.
        Observable.zip(createAvatarObservable(),
                createNickNameObservable(),
                createGenderObservable(),
                createBirthdayObservable(), new Function4<UserSysDataRsp, UserSysDataRsp, UserSysDataRsp, UserSysDataRsp, UserInfoBean>() {
                    @Override
                    public UserInfoBean apply(UserSysDataRsp userSysDataRsp, UserSysDataRsp rsp, UserSysDataRsp rsp2, UserSysDataRsp rsp3) throws Exception {
                        // Starts from the cached bean and overwrites the four fields from the
                        // responses; for fields that were not sent, the response just carries the
                        // cached value, so they stay the same.
                        UserInfoBean userInfoBean = UserMgr.getInstance().getUserInfo();
                        userInfoBean.avatarUrl = userSysDataRsp.avatarUrl;
                        userInfoBean.nickName = rsp.nickName;
                        userInfoBean.sex = rsp2.sex;
                        userInfoBean.sexSecrecy = rsp2.sexSecrecy;
                        userInfoBean.birthday = rsp3.birthday;
                        return userInfoBean;
                    }
                }).compose(RxThreadComposeUtil.applySchedulers())
                .compose(getView().getRxActivityLifeManager().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(bean -> {
                    getView().hideLoading();
                    // Clearing the status bitmask means no field counts as default any more in the
                    // cached status.
                    UserMgr.getInstance().getUserInfoStatusRsp().iStatus = 0;
                    UserMgr.getInstance().saveUserInfo(bean);
                    getView().nextFinish(false);
                }, throwable -> {
                    getView().hideLoading();
                    KLog.error(TAG, throwable);
                });
    }


    @Override
    public boolean isAvatarChanged() {
        return isAvatarChanged;
    }

    @Override
    public boolean isNickNameChanged() {
        return isNickNameChanged;
    }

    @Override
    public boolean isGenderChanged() {
        return isGenderChanged;
    }

    @Override
    public boolean isBirthdayChanged() {
        return isBirthdayChanged;
    }

    /**
     * oss图片要用三段式文件名_udb_avatar.jpg来命名偶
     */
    private Observable<UserSysDataRsp> createAvatarObservable() {
        // Without a new avatar, this response carries the cached URL, so zip still gets a value.
        UserSysDataRsp rsp = new UserSysDataRsp();
        rsp.avatarUrl = UserMgr.getInstance().getUserInfo().avatarUrl;
        Observable<UserSysDataRsp> avatarObservable = Observable.just(rsp);
        if (isAvatarDefault && isAvatarChanged) {

            // The object key joins the formatted current time, the udb id and avatar.jpg with
            // underscores, the three-part name the method comment asks for. The same key is later
            // sent as sAvatarUrl.
            String fileName = TimeUtils.millis2StringForOSS(System.currentTimeMillis()) + "_" + UserMgr.getInstance().getUserUdbId() + "_" + "avatar.jpg";
            S3PreSignedRequest s3PreSignedRequest = new S3PreSignedRequest();
            s3PreSignedRequest.setObjectKey(fileName);
            // The request is serialized, AES-encoded with the key for its key type, and that key
            // type is sent along with the encoded data.
            String secretRequestData = AESUtil.encode(CommonUtil.getKey(s3PreSignedRequest.getKeyType()), s3PreSignedRequest.toString());

            avatarObservable = RetrofitManager.getInstance()
                    .get(PersonalInfoService.class)
                    .getS3PreSignedUrlForAvatar(secretRequestData, s3PreSignedRequest.getKeyType())
                    .flatMap(new Function<S3PresignedBean, ObservableSource<String>>() {
                        @Override
                        public ObservableSource<String> apply(@NonNull S3PresignedBean s3PresignedBean) throws Exception {
                            // Three checks run in order: a closure code with result true throws
                            // with the ban end time as its message; any other code but 200 throws
                            // with the server message; missing data throws as well. Each lands in
                            // doOnError below.
                            if (s3PresignedBean.getCode() == ErrorCode.AVATAR_CLOSURE && s3PresignedBean.getData() != null && s3PresignedBean.getData().result) {
                                throw new ProhibitionProfileException(s3PresignedBean.getCode(), String.valueOf(s3PresignedBean.getData().blacklistInterceptFinishTime));
                            }
                            if (s3PresignedBean.getCode() != 200) {
                                throw new ProhibitionProfileException(s3PresignedBean.getCode(), s3PresignedBean.getMessage());
                            }
                            if (s3PresignedBean.getData() == null) {
                                throw new ProhibitionProfileException(s3PresignedBean.getCode(), "s3PresignedBean.getData() == null");
                            }

                            // The image at mCurrentAvatarPath is compressed to JPEG before upload,
                            // and that same path is then handed to uploadAvatar.
                            ImageUtil.compress(mCurrentAvatarPath, Bitmap.CompressFormat.JPEG, 150, 80, 720, 720);

                            // The model uploads the file to the presigned URL; its String result
                            // only triggers the next step.
                            return mModel.uploadAvatar(getView().getRxActivityLifeManager(), s3PresignedBean.getData().getUrl(), mCurrentAvatarPath);

                        }
                    }).flatMap(new Function<String, ObservableSource<UserSysDataRsp>>() {
                        @Override
                        public ObservableSource<UserSysDataRsp> apply(@NonNull String s) throws Exception {
                            // The emitted string s is not used: the profile update sends fileName,
                            // the object key, rather than the presigned URL.
                            UserSysAvatarUrlReq req = new UserSysAvatarUrlReq();
                            req.tId = UdbUtil.createRequestUserId();
                            req.lUdbUserId = UserMgr.getInstance().getUserUdbId();
                            req.sAvatarUrl = fileName;
                            return RetrofitManager.getInstance().get(NikoUserSysApi.class)
                                    .updateFaceUrl(req)
                                    .compose(RxThreadComposeUtil.applySchedulers());
                        }
                    }).doOnError(e -> {
                        // The code from ErrorCode.fromThrowable is replaced by the server result
                        // code when the error is a TafException. doOnError does not swallow the
                        // error, so zip in update still fails.
                        int errorCode = ErrorCode.fromThrowable(e);
                        if (e instanceof TafException) {
                            errorCode = ((TafException) e).getResultCode();
                        }
                        getView().showUploadAvatarFailed(errorCode, e.getMessage());
                    });
        }

        return avatarObservable;
    }

    private Observable<UserSysDataRsp> createNickNameObservable() {
        UserSysDataRsp rsp = new UserSysDataRsp();
        rsp.nickName = UserMgr.getInstance().getUserInfo().nickName;
        Observable<UserSysDataRsp> nickNameObservable = Observable.just(rsp);
        // Only a default nickname that the user has edited is sent; otherwise the cached name
        // passes through.
        if (isNickNameDefault && isNickNameChanged) {
            UserSysNickNameReq req = new UserSysNickNameReq();
            req.tId = UdbUtil.createRequestUserId();
            req.lUdbUserId = UserMgr.getInstance().getUserUdbId();
            req.sNickName = mCurrentNickName;
            nickNameObservable = RetrofitManager.getInstance().get(NikoUserSysApi.class)
                    .updateNickName(req)
                    .compose(RxThreadComposeUtil.applySchedulers())
                    .doOnError(e -> {
                        // Same error-code choice as the avatar path, reported through
                        // showEditNameFailed.
                        int errorCode = ErrorCode.fromThrowable(e);
                        if (e instanceof TafException) {
                            errorCode = ((TafException) e).getResultCode();
                        }

                        getView().showEditNameFailed(errorCode, e.getMessage());
                    });
        }

        return nickNameObservable;
    }

    private Observable<UserSysDataRsp> createGenderObservable() {
        UserSysDataRsp rsp = new UserSysDataRsp();
        rsp.sex = UserMgr.getInstance().getUserInfo().sex;
        rsp.sexSecrecy = UserMgr.getInstance().getUserInfo().sexSecrecy;
        Observable<UserSysDataRsp> genderObservable = Observable.just(rsp);
        if (isGenderDefault && isGenderChanged) {
            UserSysSexReq req = new UserSysSexReq();
            req.tId = UdbUtil.createRequestUserId();
            req.lUdbUserId = UserMgr.getInstance().getUserUdbId();
            // For a secret choice the cached sex is kept and secrecy set to 1; e.g. picking
            // secrecy stores 99, so iSex becomes the cached sex. Any other choice sends that sex
            // with secrecy 0.
            if (mCurrentSexType == 99) {
                req.iSex = UserMgr.getInstance().getUserInfo().sex;
                req.iSexSecrecy = 1;
            } else {
                req.iSex = mCurrentSexType;
                req.iSexSecrecy = 0;
            }
            genderObservable = RetrofitManager.getInstance().get(NikoUserSysApi.class)
                    .updateSex(req)
                    .compose(RxThreadComposeUtil.applySchedulers())
                    .doOnError(e -> {
                        int errorCode = ErrorCode.fromThrowable(e);
                        if (e instanceof TafException) {
                            errorCode = ((TafException) e).getResultCode();
                        }

                        // 10305: login expired
                        if (errorCode == ErrorCode.ACCOUNT_EXPIRED) {
                            ToastUtil.showShort(R.string.nm_error_login_expired);
                        } else {
                            // Every other failure, including network errors, gets the generic
                            // edit-failed toast.
                            ToastUtil.showShort(R.string.edit_fail);
                        }
                    });
        }
        return genderObservable;
    }

    private Observable<UserSysDataRsp> createBirthdayObservable() {
        UserSysDataRsp rsp = new UserSysDataRsp();
        rsp.birthday = UserMgr.getInstance().getUserInfo().birthday;
        Observable<UserSysDataRsp> birthdayObservable = Observable.just(rsp);
        if (isBirthdayDefault && isBirthdayChanged) {
            UserSysBirthdayReq req = new UserSysBirthdayReq();
            req.tId = UdbUtil.createRequestUserId();
            req.lUdbUserId = UserMgr.getInstance().getUserUdbId();
            // The millisecond timestamp from updateBirthday is sent unchanged.
            req.lBirthday = mCurrentBirthdayMs;

            birthdayObservable = RetrofitManager.getInstance().get(NikoUserSysApi.class)
                    .updateBirthday(req)
                    .compose(RxThreadComposeUtil.applySchedulers())
                    .doOnError(e -> {
                        int errorCode = ErrorCode.fromThrowable(e);
                        if (e instanceof TafException) {
                            errorCode = ((TafException) e).getResultCode();
                        }

                        // Same split as for gender: an expired login gets its own toast, anything
                        // else the generic one.
                        if (errorCode == ErrorCode.ACCOUNT_EXPIRED) {
                            ToastUtil.showShort(R.string.nm_error_login_expired);
                        } else {
                            ToastUtil.showShort(R.string.edit_fail);
                        }
                    });
        }

        // Either the cached birthday or the server response, which update copies into the bean.
        return birthdayObservable;
    }
}
