/*
 * Holds the profile that a first login fills in and uses it to finish that login.
 * setUserInfoStatus stores the server's status and marks which fields still block next. Each
 * update method stores its value, marks the field done, refreshes the view and re-checks next.
 * update and skipCompleteInfo hand the stored status to the login service under STR_USER, and
 * subscribe listens for results under the same key, so a request sent from here is answered here.
 * setUserInfoStatus must run first, because update and skip do nothing while no status is stored.
 */
package com.dallevex.niko.usersystem.login.presenter.impl;

import android.text.TextUtils;

import com.duowan.Show.UserInfoStatusRsp;
import com.duowan.ark.framework.service.ServiceCenter;
import com.dallevex.niko.R;
import com.dallevex.niko.usersystem.login.eventbean.NikoLoginResult;
import com.dallevex.niko.usersystem.login.model.INikoLoginService;
import com.dallevex.niko.usersystem.login.presenter.NikoAbsPersonalInfoCompletePresenter;
import com.dallevex.niko.usersystem.util.TimeUtils;

import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.ToastUtil;

/**
 * The profile page of a first login, before the account exists in the app: the fields are kept
 * here, and next registers the account with them, which ends the login.
 */
public class NikoPersonalInfoCompleteBeforePresenter extends NikoAbsPersonalInfoCompletePresenter {
    /**
     * The key that this page's login requests and results travel under; LoginPresenterImpl also
     * listens on it, so a success here reaches the login screen as well.
     */
    public static final String STR_USER = "NikoPersonalInfoCompleteBefore";
    /**
     * A picked sex equal to this counts as secret, and update sends it as 0.
     */
    private static final int SEX_SECRET = 99;

    private final long mUdbId;
    private final String mToken;
    private UserInfoStatusRsp mUserInfoStatusRsp;
    private String mAvatarPath;
    private String mNickName;
    /**
     * Stays -1 until a gender is picked; update sends it as 0 through Math.max.
     */
    private int mSex = -1;
    private boolean mSexSecrecy;
    private long mBirthday;
    /**
     * Each flag turns true once its field no longer blocks next, either from the server's status
     * or from an edit; checkNext needs all four.
     */
    private boolean isAvatarChanged, isNickNameChanged, isGenderChanged, isBirthdayChanged;

    public NikoPersonalInfoCompleteBeforePresenter(long udbId, String token) {
        mUdbId = udbId;
        mToken = token;
    }

    @Override
    public void subscribe() {
        addDisposable(ServiceCenter.getService(INikoLoginService.class).getLoginResultSubject(STR_USER)
                .compose(RxThreadComposeUtil.<NikoLoginResult>applySchedulers())
                .subscribe(result -> {
                    // A result can arrive after the view has been detached, and then there is
                    // nothing to update.
                    if (getView() == null) {
                        return;
                    }
                    getView().hideLoading();
                    // On success the page finishes as done rather than skipped; on failure the
                    // server's description is shown, or the generic edit-failed text when that
                    // description is empty.
                    if (result.mIsSuccess) {
                        getView().nextFinish(false);
                    } else {
                        ToastUtil.showShort(TextUtils.isEmpty(result.mDesc) ? ResourceUtils.getString(R.string.edit_fail) : result.mDesc);
                    }
                }, Throwable::printStackTrace));
    }

    @Override
    public void setUserInfoStatus(UserInfoStatusRsp rsp) {
        if (rsp == null) {
            return;
        }
        mUserInfoStatusRsp = rsp;
        // Each field's bit is tested with CommonUtil.isBitwiseEqual: a field whose test holds
        // starts unchanged and must be edited before next is enabled, while one whose test fails
        // counts as already done.
        isAvatarChanged = !CommonUtil.isBitwiseEqual(rsp.iStatus, 1);
        isNickNameChanged = !CommonUtil.isBitwiseEqual(rsp.iStatus, 2);
        isGenderChanged = !CommonUtil.isBitwiseEqual(rsp.iStatus, 4);
        isBirthdayChanged = !CommonUtil.isBitwiseEqual(rsp.iStatus, 8);
        // Every field starts empty and editable; avatar and gender show their add look only while
        // still unchanged.
        getView().setupAvatar(null, !isAvatarChanged, true);
        getView().setupNickName(null, true);
        getView().setupGender(0, 0, !isGenderChanged, true);
        getView().setupBirthday(null, true);
        checkNext();
    }

    @Override
    public void updateAvatar(String avatarPath) {
        mAvatarPath = avatarPath;
        isAvatarChanged = true;
        getView().setupAvatar(avatarPath, false, true);
        checkNext();
    }

    @Override
    public void updateNickName(String newName) {
        mNickName = newName;
        isNickNameChanged = true;
        getView().setupNickName(newName, true);
        checkNext();
    }

    @Override
    public String getNickName() {
        return mNickName;
    }

    @Override
    public void updateGender(int sex, boolean isSexSecrecy) {
        mSex = sex;
        mSexSecrecy = isSexSecrecy;
        isGenderChanged = true;
        getView().setupGender(sex, isSexSecrecy ? 1 : 0, false, true);
        checkNext();
    }

    @Override
    public long getBirthday() {
        return mBirthday;
    }

    @Override
    public void updateBirthday(long ts) {
        mBirthday = ts;
        isBirthdayChanged = true;
        getView().setupBirthday(TimeUtils.millis2StringForLivRecord(ts), true);
        checkNext();
    }

    /** Registers the account as it is, with no profile fields, which ends the login. */
    @Override
    public void skipCompleteInfo() {
        // Without a status from setUserInfoStatus there is nothing to register with.
        if (mUserInfoStatusRsp == null) {
            return;
        }
        getView().showLoading(ResourceUtils.getString(R.string.uploading));
        // A false return means the service did not start the request, so the spinner is hidden and
        // the page closes instead of waiting.
        if (!ServiceCenter.getService(INikoLoginService.class).loginYoMeOfInfoComplete(mUserInfoStatusRsp, STR_USER)) {
            getView().hideLoading();
            ToastUtil.showShort(R.string.try_again);
            getView().finish();
        }
    }

    @Override
    public boolean checkNext() {
        // Next needs all four fields; if any one is still unchanged the button stays disabled.
        boolean enable = isAvatarChanged && isNickNameChanged && isGenderChanged && isBirthdayChanged;
        getView().setNextEnable(enable);
        return enable;
    }

    /**
     * Registers the account with the fields filled in; the avatar is uploaded once the account
     * exists, so it is sent empty here.
     */
    @Override
    public void update(boolean autoNext) {
        if (mUserInfoStatusRsp == null) {
            return;
        }
        getView().showLoading(ResourceUtils.getString(R.string.uploading));
        // Secrecy or the value 99 gives 0, and an unpicked -1 is raised to 0; for example, mSex 1
        // with no secrecy gives 1.
        int sex = mSexSecrecy || mSex == SEX_SECRET ? 0 : Math.max(mSex, 0);
        // Passes an empty first string, then the name, the mapped sex, 1 or 0 for secrecy and the
        // birthday in millis, which is 0 if no birthday was picked.
        boolean started = ServiceCenter.getService(INikoLoginService.class).loginYoMeOfInfoComplete(mUserInfoStatusRsp,
                "", mNickName, sex, mSexSecrecy ? 1 : 0, mBirthday, STR_USER);
        // Handles a refused start the same way skipCompleteInfo does.
        if (!started) {
            getView().hideLoading();
            ToastUtil.showShort(R.string.try_again);
            getView().finish();
        }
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
}
