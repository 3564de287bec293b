/*
 * Holds the current user's session in one lazily created instance and broadcasts its changes.
 * saveUserInfo and updateUserInfo store a clone of the user, then post an event-bus event and push
 * to the Rx subjects; clearLoginInfo does the reverse. Incoming UserDataRsp details drive the vip
 * flag through a subscription set up in the constructor. Getters read the stored clone and fall
 * back to -1, 0 or an empty string while no user is held. The persisted AppLoginData sits apart
 * and changes only through saveLoginInfo and clearLoginInfo.
 */
package huya.com.libcommon.udb;

import com.duowan.Show.UserDataRsp;
import com.duowan.Show.UserInfoStatusRsp;
import com.duowan.Show.VipSignInStatusRsp;
import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.duowan.wup.AppLoginData;

import huya.com.libcommon.bind.DependencyProperty;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.eventbus.bean.AnonymityLoginEvent;
import huya.com.libcommon.eventbus.bean.LoginStateEvent;
import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.property.JsonPreference;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.Singleton;
import huya.com.libcommon.utils.ThreadUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.ReplaySubject;
import io.reactivex.subjects.Subject;

public class UserMgr {
    /**
     * Built once on the first getInstance call; the Void parameter is unused, so getInstance
     * passes null.
     */
    private static Singleton<UserMgr, Void> singleton = new Singleton<UserMgr, Void>() {
        @Override
        protected UserMgr newInstance(Void param) {
            return new UserMgr();
        }
    };

    private CompositeDisposable mCompositeDisposable;
    private AppLoginData mAnonymityUserInfo;
    private UserInfoBean mUserInfo;
    private UserInfoStatusRsp mUserInfoStatusRsp;
    /**
     * Starts as "IN" until setCountryCode replaces it.
     */
    private String mCountryCode = "IN";

    /**
     * The non-zero flags are distinct powers of two (1, 2, 4, 8), so several can be set at once in
     * UserInfoStatusRsp.iStatus.
     */
    public static final int USER_INFO_STATUS_DEFAULT = 0;
    public static final int USER_INFO_STATUS_AVATAR = 1;
    public static final int USER_INFO_STATUS_NICKNAME = 2;
    public static final int USER_INFO_STATUS_SEX = 4;
    public static final int USER_INFO_STATUS_BIRTHDAY = 8;


    // 本地保存的用户登录信息
    private JsonPreference<AppLoginData> mLocalLoginInfo = new JsonPreference<>(null, "LocalLoginInfo", AppLoginData.class);

    // 正在登录接口状态，在登录接口调用结束后的状态,默认为正在登录
    private BehaviorSubject<Boolean> mLoggingStateSubject = BehaviorSubject.createDefault(true);
    // 当前用户的登录状态，以接口变更为准,默认为未登录
    private Subject<Boolean> mLoginStateSubject = BehaviorSubject.createDefault(false);
    //用户主动登录状态的变更
    private Subject<Boolean> mLoginStateSubjectNoDefault = ReplaySubject.createWithSize(1);
    // 当前用户的基础数据变更
    private Subject<UserInfoBean> mUserInfoChangeSubject = PublishSubject.create();
    // 当前用户的完整信息，以接口变更为准
    private DependencyProperty<UserDataRsp> mUserInfoDetailsSubject = DependencyProperty.create();
    //用户是否vip，以接口变更为准
    private DependencyProperty<Boolean> mIsMeVipSubject = DependencyProperty.create();
    //vip是否签到，以接口变更为准
    private DependencyProperty<VipSignInStatusRsp> mVIPSignInStatusSubject;

    private UserMgr() {
        // Seeded with false so subscribers see "not vip" before any details arrive.
        mIsMeVipSubject.setPropertiesValue(false);
        mVIPSignInStatusSubject = DependencyProperty.create();
        mUserInfoDetailsSubject.subscribe(new Consumer<UserDataRsp>() {
            @Override
            public void accept(UserDataRsp rsp) throws Exception {

                // Only a vip status of exactly 2 counts as vip; a null response or a null vipRsp
                // maps to false.
                boolean vip = rsp != null && rsp.vipRsp != null && rsp.vipRsp.iStatus == 2;
                mIsMeVipSubject.setPropertiesValue(vip);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                KLog.error(throwable.getMessage());
            }
        });
    }

    private void addDisposable(Disposable disposable) {
        // Created lazily and rebuilt after clearUserInfo sets it to null. An RxJava
        // CompositeDisposable that has been disposed would dispose anything added to it straight
        // away.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    public DependencyProperty<Boolean> getIsMeVipSubject() {
        return mIsMeVipSubject;
    }

    public static UserMgr getInstance() {
        return singleton.getInstance(null);
    }

    public void setVIPSignInStatus(VipSignInStatusRsp rsp) {
        mVIPSignInStatusSubject.setPropertiesValue(rsp, true);
    }

    public DependencyProperty<VipSignInStatusRsp> getVIPSignInStatusSubject() {
        return mVIPSignInStatusSubject;
    }

    public void saveUserInfo(UserInfoBean userInfoBean) {
        if (userInfoBean != null) {
            setUserInfo(userInfoBean);
            // The anonymous identity is dropped on a real login, so getAnonymityUid returns 0
            // afterwards.
            mAnonymityUserInfo = null;// 登录时，去除可能有的匿名信息
            // Event-bus listeners hear first, then the Rx streams. Both login-state subjects
            // receive true.
            EventBusManager.post(new LoginStateEvent(EventCodeConst.EVENT_CODE_LOGIN_STATE, userInfoBean));
            mUserInfoChangeSubject.onNext(userInfoBean);
            mLoginStateSubject.onNext(true);
            mLoginStateSubjectNoDefault.onNext(true);
        }
    }

    public void saveUserInfoDetails(UserDataRsp userDataRsp) {
        // userDataRsp must not be null, since its list is read before any check. The user is
        // re-saved only when the new privilege list is non-empty and the stored list exists and
        // differs. That re-save emits the full set of login notifications again.
        if (!FP.empty(userDataRsp.vUserActivityPrivilegeList)) {
            UserInfoBean userInfoBean = getUserInfo();
            if (userInfoBean != null && userInfoBean.privilegeList != null
                    && !userInfoBean.privilegeList.equals(userDataRsp.vUserActivityPrivilegeList)) {
                // The bean is the stored clone itself, so it is changed in place; saveUserInfo
                // then stores a fresh clone of it.
                userInfoBean.privilegeList = userDataRsp.vUserActivityPrivilegeList;
                saveUserInfo(userInfoBean);
            }
        }
        // Always published, even when no privilege change happened; this is what triggers the vip
        // recalculation in the constructor.
        mUserInfoDetailsSubject.setPropertiesValue(userDataRsp);
    }

    public void saveAnonymityUserInfo(AppLoginData anonymityUserInfo) {
        mAnonymityUserInfo = anonymityUserInfo;
        AnonymityLoginEvent anonymityLoginEvent = new AnonymityLoginEvent();
        anonymityLoginEvent.setData(anonymityUserInfo);
        EventBusManager.post(anonymityLoginEvent);
    }

    public AppLoginData getAnonymityUserInfo() {
        return mAnonymityUserInfo;
    }

    public long getAnonymityUid() {
        return mAnonymityUserInfo == null ? 0 : mAnonymityUserInfo.uid;
    }

    /**
     * This disposes every subscription added through addDisposable; the vip mapping set up in the
     * constructor is kept. The login data saved by saveLoginInfo is kept.
     */
    public void clearUserInfo() {
        if (null != mCompositeDisposable) {
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }
        mUserInfo = null;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        // Captured before the stored user is replaced, so the avatar URL recorded at first login
        // survives later updates.
        String oldAvatarUrl = null != mUserInfo ? mUserInfo.oldAvatarUrl : null;
        try {
            mUserInfo = userInfo.clone();
            // A new bean without oldAvatarUrl keeps the previous one. Example: the first login
            // with avatar A records A; an update to avatar B with no oldAvatarUrl still keeps A.
            if (null == mUserInfo.oldAvatarUrl) {
                mUserInfo.oldAvatarUrl = oldAvatarUrl;
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        NikoTrackerManager.setLoginUdbId(mUserInfo.udbUserId);
        // When there was no earlier value either, the current avatar becomes the recorded old
        // avatar.
        if (null == mUserInfo.oldAvatarUrl) {
            mUserInfo.oldAvatarUrl = mUserInfo.avatarUrl;
        }
        KLog.info("setUserInfo,userId:" + mUserInfo.userId + "  udbUserId:" + mUserInfo.udbUserId);
    }

    public void updateUserInfo(UserInfoBean userInfo) {
        if (userInfo != null) {
            // Nickname and avatar are written onto the AppLoginData object returned by the
            // preference; saveLoginInfo is not called here.
            AppLoginData loginData = getLocalLoginData();
            if (loginData != null) {
                loginData.nickname = userInfo.nickName;
                loginData.avatarUrl = userInfo.avatarUrl;
            }
            setUserInfo(userInfo);
            // Posts USERINFO_CHANGED rather than LOGIN_STATE, but still pushes true to both
            // login-state subjects.
            EventBusManager.post(new UserInfoChangedEvent(EventCodeConst.EVENT_CODE_USERINFO_CHANGED));
            mUserInfoChangeSubject.onNext(userInfo);
            mLoginStateSubject.onNext(true);
            mLoginStateSubjectNoDefault.onNext(true);
        }
    }

    public void saveLoginInfo(AppLoginData loginInfo) {
        mLocalLoginInfo.set(loginInfo);
    }

    public void clearLoginInfo() {
        // Read before mUserInfo is cleared so the logout event can carry the departing udb id; it
        // is -1 when nobody was logged in.
        long udbId = mUserInfo != null ? mUserInfo.udbUserId : -1;
        mUserInfo = null;
        // Clears the persisted login data as well, unlike clearUserInfo, and resets the tracker id
        // to 0.
        saveLoginInfo(null);
        NikoTrackerManager.setLoginUdbId(0L);
        //退出登录
        EventBusManager.post(new LoginStateEvent(EventCodeConst.EVENT_CODE_LOGIN_STATE, null, udbId));
        mLoginStateSubject.onNext(false);
        mLoginStateSubjectNoDefault.onNext(false);
    }

    public void clearLoginInfoFromAutoLogin() {
        // Emits on the main thread only, hopping there when needed. Only the no-default stream
        // gets false: the stored user and the default login subject are left as they are.
        if (ThreadUtils.isMainThread()) {
            mLoginStateSubjectNoDefault.onNext(false);
        } else {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mLoginStateSubjectNoDefault.onNext(false);
                }
            });
        }
    }

    public UserInfoBean getUserInfo() {
        return mUserInfo;
    }

    public BehaviorSubject<Boolean> getLoggingStateSubject() {
        return mLoggingStateSubject;
    }

    /**
     * This is a BehaviorSubject, so a new subscriber gets the current state at once (false before
     * any login). The no-default stream keeps only the last change, so a late subscriber receives
     * that one (none before any login), not each past one again.
     */
    public Observable<Boolean> getLoginStateSubject() {
        // A subscriber sees later events from saveUserInfo, updateUserInfo and clearLoginInfo, but
        // not the auto-login reset.
        return mLoginStateSubject;
    }

    public Subject<Boolean> getLoginStateSubjectNoDefault() {
        return mLoginStateSubjectNoDefault;
    }

    public Observable<UserInfoBean> getUserInfoChangeSubject() {
        return mUserInfoChangeSubject;
    }

    public DependencyProperty<UserDataRsp> getUserInfoDetailsSubject() {
        return mUserInfoDetailsSubject;
    }

    public AppLoginData getLocalLoginData() {
        return mLocalLoginInfo.get();
    }

    public void setLoginFinished() {
        // Moves the logging state from true to false once; later calls find false and emit nothing
        // more.
        if (mLoggingStateSubject.getValue()) {
            mLoggingStateSubject.onNext(false);
        }
    }

    public boolean isLogged() {
        // Based on the stored user, not on the login subjects, so it can differ from them after
        // clearLoginInfoFromAutoLogin.
        return mUserInfo != null;
    }

    public long getUserId() {
        return mUserInfo != null ? mUserInfo.userId : -1;
    }

    public String getBizToken() {
        return mUserInfo != null ? mUserInfo.bizToken : "";
    }

    public String getUserAvatarUrl() {
        return mUserInfo != null ? mUserInfo.avatarUrl : "";
    }

    public long getUserUdbId() {
        return mUserInfo != null ? mUserInfo.udbUserId : 0;
    }

    public boolean isAnchor() {
        return mUserInfo != null && mUserInfo.isAnchor();
    }


    public void clearUserInfoStatusRsp() {
        mUserInfoStatusRsp = null;
    }

    public void setUserInfoStatusRsp(UserInfoStatusRsp userInfoStatusRsp) {
        mUserInfoStatusRsp = userInfoStatusRsp;
    }

    public UserInfoStatusRsp getUserInfoStatusRsp() {
        return mUserInfoStatusRsp;
    }

    public void updateUserInfoStatusOfNickname() {
        if (mUserInfoStatusRsp != null) {
            // Passes the nickname flag (2) with the current iStatus to CommonUtil.removeBitwise
            // and stores the result. Nothing is done while no status response is held; the three
            // methods below work the same way with their own flags.
            mUserInfoStatusRsp.iStatus = CommonUtil.removeBitwise(mUserInfoStatusRsp.iStatus, USER_INFO_STATUS_NICKNAME);
        }
    }

    public void updateUserInfoStatusOfAvatar() {
        if (mUserInfoStatusRsp != null) {
            mUserInfoStatusRsp.iStatus = CommonUtil.removeBitwise(mUserInfoStatusRsp.iStatus, USER_INFO_STATUS_AVATAR);
        }
    }

    public void updateUserInfoStatusOfGender() {
        if (mUserInfoStatusRsp != null) {
            mUserInfoStatusRsp.iStatus = CommonUtil.removeBitwise(mUserInfoStatusRsp.iStatus, USER_INFO_STATUS_SEX);
        }
    }

    public void updateUserInfoStatusOfBirthday() {
        if (mUserInfoStatusRsp != null) {
            mUserInfoStatusRsp.iStatus = CommonUtil.removeBitwise(mUserInfoStatusRsp.iStatus, USER_INFO_STATUS_BIRTHDAY);
        }
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public void setCountryCode(String countryCode) {
        this.mCountryCode = countryCode;
    }
}
