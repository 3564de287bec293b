/*
 * Singleton holding the signed-in anchor's contract state and making the contract server requests.
 * The constructor follows login state: each login queries the status, and a logout resets it to
 * NONE. querySignStatus and commitSignData update the cached contract data and pass the new status
 * to setStatus. setStatus emits it on a BehaviorSubject and writes per-user preference flags,
 * which the invite and pass dialogs read and clear. The signing url, the signing events and the
 * image upload through a presigned url are separate requests that mostly leave the status alone.
 */
package com.dallevex.niko.usersystem.model.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.duowan.Show.AddSignPermissionReq;
import com.duowan.Show.CommitSignReq;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.usersystem.activity.NikoSignContractDataActivity;
import com.dallevex.niko.usersystem.activity.NikoSignContractVerifyActivity;
import com.dallevex.niko.usersystem.bean.AreaCode;
import com.dallevex.niko.usersystem.bean.NikoSignContractErrorBean;
import com.dallevex.niko.usersystem.bean.S3PresignedBean;
import com.dallevex.niko.usersystem.login.util.AreaCodeUtil;
import com.dallevex.niko.usersystem.model.NikoISignContractModel;
import com.dallevex.niko.usersystem.serviceapi.api.PersonalInfoService;
import com.dallevex.niko.usersystem.serviceapi.request.S3PreSignedRequest;

import huya.com.libcommon.http.base.annotation.ModuleParam;
import huya.com.libcommon.http.base.annotation.UdbParam;
import huya.com.libcommon.http.base.request.BaseRequest;
import huya.com.libcommon.http.base.response.TafNoReturnRsp;
import huya.com.libcommon.http.exception.ServerException;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The signed-in anchor's contract: its state (queried at each login), the data sent for it, the
 * electronic signing page and the dialogs that tell about an invitation or a passed check.
 */
public class NikoSignContractModel implements NikoISignContractModel {
    private static final String TAG = "NikoSignContractModel";
    /**
     * One preference file; each key below gets the current udb id appended, so the flags are kept
     * per account.
     */
    private static final String FILE_SIGN = "sign_contract";
    private static final String KEY_INVITE_DIALOG = "invite_dialog_";
    private static final String KEY_PASS_DIALOG = "pass_dialog_";
    private static final String KEY_INVITE_RAISED = "invite_raised_";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile NikoSignContractModel sInstance;

    /**
     * New subscribers get the latest status at once, NONE before any answer.
     */
    private final BehaviorSubject<SignStatus> mSignStatusSubject = BehaviorSubject.createDefault(SignStatus.NONE);
    /**
     * Read synchronously by getCurrentSignStatus and startActivityByType; setStatus also compares
     * against it to detect transitions.
     */
    private SignStatus mCurrentStatus = SignStatus.NONE;
    private CommitSignReq mUpdateSignData;
    private String mContractUrl;
    private NikoSignContractErrorBean mErrorBean;
    /**
     * Stays PERSONAL until a status answer brings the two permission fields.
     */
    private UserSignPermission mUserSignPermission = UserSignPermission.PERSONAL;

    /** The contract state as the contract server answers it. */
    static class SignStatusRsp {
        int code;
        String message;
        Data data;

        static class Data {
            /**
             * Stays -1 when the answer leaves the status out, and SignStatus.convert receives it
             * as is.
             */
            int status = -1;
            String contractUrl;
            int errorCode;
            String errorMessage;
            long lBussId;
            int iFinancialCustody;
            CommitSignReq signData;
        }
    }

    static class SignUrlRsp {
        int code;
        String message;
        String data;
    }

    static class SignRequest extends BaseRequest {
        /**
         * Fields added to a request; toMap always adds udbUserId, which replaces any entry of the
         * same name.
         */
        final Map<String, Object> params = new HashMap<>();

        @Override
        public Map<String, Object> toMap() {
            // Works on a copy, so params is left as it was.
            Map<String, Object> map = new HashMap<>(params);
            map.put("udbUserId", UserMgr.getInstance().getUserUdbId());
            return map;
        }

        @Override
        public int getKeyType() {
            return 1;
        }
    }

    /**
     * The three form posts carry the encoded request and its key type; commitSign is a TAF call
     * described by its module and function annotations.
     */
    interface Service {
        @FormUrlEncoded
        @POST("https://api.service.example/oversea/nimo/api/v1/sign/status")
        Observable<SignStatusRsp> querySignStatus(@Field("body") String body, @Field("keyType") int keyType);

        @FormUrlEncoded
        @POST("https://api.service.example/oversea/nimo/api/v1/sign/url")
        Observable<SignUrlRsp> querySignUrl(@Field("body") String body, @Field("keyType") int keyType);

        @FormUrlEncoded
        @POST("https://api.service.example/oversea/nimo/api/v1/sign/event")
        Observable<SignUrlRsp> postSignEvent(@Field("body") String body, @Field("keyType") int keyType);

        @ModuleParam(moduleName = "NIMO_TAF")
        @UdbParam(functionName = "commitSign", serverName = "sign")
        @POST("https://wup.service.example")
        Observable<TafNoReturnRsp> commitSign(@Body CommitSignReq req);
    }

    public static NikoSignContractModel getInstance() {
        if (sInstance == null) {
            synchronized (NikoSignContractModel.class) {
                if (sInstance == null) {
                    sInstance = new NikoSignContractModel();
                }
            }
        }
        return sInstance;
    }

    /**
     * Opens the page for the current state: the data form while nothing was sent (or the
     * invitation is being read), the verify page once data was sent.
     */
    public static void startActivityByType(Context context) {
        if (context == null) {
            return;
        }
        SignStatus status = getInstance().getCurrentSignStatus();
        // NONE and INVITING open the data form; any other status, such as VERIFYING, opens the
        // verify page.
        Class<?> page = status == SignStatus.NONE || status == SignStatus.INVITING
                ? NikoSignContractDataActivity.class : NikoSignContractVerifyActivity.class;
        Intent intent = new Intent(context, page);
        // A context that is not an Activity can start an activity only with
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private NikoSignContractModel() {
        // Each login runs a status query whose result is only logged, since the query updates the
        // state itself; a logout sets NONE without a request.
        UserMgr.getInstance().getLoginStateSubject().subscribe(isLogin -> {
            if (isLogin) {
                querySignStatus().subscribe(status -> KLog.info(TAG, "sign status " + status), e -> KLog.error(TAG, e));
            } else {
                setStatus(SignStatus.NONE);
            }
        }, e -> KLog.error(TAG, e));
    }

    private Service service() {
        return RetrofitManager.getInstance().get(Service.class);
    }

    private void setStatus(SignStatus status) {
        // The old status is kept so the dialog flags change only on real transitions.
        SignStatus old = mCurrentStatus;
        mCurrentStatus = status;
        long uid = UserMgr.getInstance().getUserUdbId();
        // The invite dialog is raised once per invitation: NONE to INVITING sets both flags, and a
        // later INVITING answer does nothing. NONE does not clear the raised flag, so after a
        // logout and a new login that goes from NONE to INVITING it is not raised again.
        if (status == SignStatus.INVITING && old != SignStatus.INVITING
                && !SharedPreferenceManager.ReadBooleanPreferences(FILE_SIGN, KEY_INVITE_RAISED + uid, false)) {
            SharedPreferenceManager.WriteBooleanPreferences(FILE_SIGN, KEY_INVITE_DIALOG + uid, true);
            SharedPreferenceManager.WriteBooleanPreferences(FILE_SIGN, KEY_INVITE_RAISED + uid, true);
        } else if (status == SignStatus.ELEC_SIGNING && old == SignStatus.VERIFYING) {
            SharedPreferenceManager.WriteBooleanPreferences(FILE_SIGN, KEY_PASS_DIALOG + uid, true);
        }
        // Any status past the invitation clears the raised flag, so a later invitation can raise
        // the dialog again.
        if (status != SignStatus.NONE && status != SignStatus.INVITING) {
            SharedPreferenceManager.WriteBooleanPreferences(FILE_SIGN, KEY_INVITE_RAISED + uid, false);
        }
        // Emitted after the flags are written, so a subscriber that checks isShowInviteDialog
        // already sees the new value.
        mSignStatusSubject.onNext(status);
    }

    @Override
    public Observable<SignStatus> querySignStatus() {
        SignRequest request = new SignRequest();
        return service().querySignStatus(CommonUtil.encodeRequest(request), request.getKeyType())
                .map(rsp -> {
                    // A code other than 200 or missing data ends the observable with a
                    // ServerException and leaves the cached state unchanged.
                    if (rsp.code != 200 || rsp.data == null) {
                        throw new ServerException(rsp.code);
                    }
                    mContractUrl = rsp.data.contractUrl;
                    mUpdateSignData = rsp.data.signData;
                    // An errorCode of 0 means no error, so the error bean becomes null.
                    mErrorBean = rsp.data.errorCode == 0 ? null : new NikoSignContractErrorBean(rsp.data.errorCode, rsp.data.errorMessage);
                    // A permission request object is filled only so that
                    // UserSignPermission.convert can map the two fields.
                    AddSignPermissionReq permission = new AddSignPermissionReq();
                    permission.lBussId = rsp.data.lBussId;
                    permission.iFinancialCustody = rsp.data.iFinancialCustody;
                    mUserSignPermission = UserSignPermission.convert(permission);
                    SignStatus status = SignStatus.convert(rsp.data.status);
                    // The cache and the subject are updated before the caller gets the status.
                    setStatus(status);
                    return status;
                })
                .compose(RxThreadComposeUtil.<SignStatus>applySchedulers());
    }

    @Override
    public Observable<String> querySignUrl() {
        SignRequest request = new SignRequest();
        return service().querySignUrl(CommonUtil.encodeRequest(request), request.getKeyType())
                .map(rsp -> {
                    // An empty url counts as failure, like a code other than 200.
                    if (rsp.code != 200 || TextUtils.isEmpty(rsp.data)) {
                        throw new ServerException(rsp.code);
                    }
                    mContractUrl = rsp.data;
                    // No schedulers are composed here, unlike querySignStatus, so the caller picks
                    // the threads.
                    return rsp.data;
                });
    }

    @Override
    public void postElectronicSignEvent(String event) {
        SignRequest request = new SignRequest();
        request.params.put("event", event);
        // The request is sent and left alone; the answer is only logged and changes no state.
        service().postSignEvent(CommonUtil.encodeRequest(request), request.getKeyType())
                .compose(RxThreadComposeUtil.<SignUrlRsp>applySchedulers())
                .subscribe(rsp -> KLog.info(TAG, "sign event " + event), e -> KLog.error(TAG, e));
    }

    @Override
    public void signSuccess() {
        // Sets the state locally, with no request to the server.
        setStatus(SignStatus.SUCCESS);
    }

    @Override
    public SignStatus getCurrentSignStatus() {
        return mCurrentStatus;
    }

    @Override
    public Observable<SignStatus> getSignStatusSubject() {
        return mSignStatusSubject;
    }

    /**
     * The name of the country of the data sent before, from the area code list.
     */
    @Override
    public Observable<String> getUpdateSignCountryName() {
        // Without data sent before, the code is null, so no entry matches and the observable fails
        // with IllegalArgumentException.
        final String countryCode = mUpdateSignData == null ? null : mUpdateSignData.sCountryCode;
        return AreaCodeUtil.loadAreaCode().toObservable().map(areaCode -> {
            for (AreaCode.Data data : areaCode.data) {
                // The first area whose country code matches gives the name.
                if (data.countryCode != null && data.countryCode.equals(countryCode)) {
                    return data.name;
                }
            }
            throw new IllegalArgumentException("unknown country " + countryCode);
        });
    }

    @Override
    public CommitSignReq getUpdateSignData() {
        return mUpdateSignData;
    }

    @Nullable
    @Override
    public String getContractUrl() {
        return mContractUrl;
    }

    @Override
    public UserSignPermission getUserSignPermission() {
        return mUserSignPermission;
    }

    @Override
    public boolean isShowInviteDialog() {
        // Reads the flag that setStatus raises for the current account; clearInviteDialogFlag
        // lowers it.
        return SharedPreferenceManager.ReadBooleanPreferences(FILE_SIGN, KEY_INVITE_DIALOG + UserMgr.getInstance().getUserUdbId(), false);
    }

    @Override
    public boolean isShowPassDialog() {
        return SharedPreferenceManager.ReadBooleanPreferences(FILE_SIGN, KEY_PASS_DIALOG + UserMgr.getInstance().getUserUdbId(), false);
    }

    @Override
    public void clearInviteDialogFlag() {
        SharedPreferenceManager.WriteBooleanPreferences(FILE_SIGN, KEY_INVITE_DIALOG + UserMgr.getInstance().getUserUdbId(), false);
    }

    @Override
    public void clearPassDialogFlag() {
        SharedPreferenceManager.WriteBooleanPreferences(FILE_SIGN, KEY_PASS_DIALOG + UserMgr.getInstance().getUserUdbId(), false);
    }

    /**
     * The data form's fields, in the order the form sends them; the photos are joined with ';'.
     * Once the server took them the contract is being verified.
     */
    @Override
    public Observable<TafNoReturnRsp> commitSignData(boolean isResubmit, String realName, boolean isMale,
                                                     String idCardNum, String email, String countryCode, String phoneNationCode,
                                                     String phoneNum, String unused1, String unused2, String unused3, String unused4,
                                                     String payoneer, String agency, String address,
                                                     List<String> idCardPhotos, List<String> photos) {
        CommitSignReq req = new CommitSignReq();
        req.sRealName = realName;
        // True gives 1 and false gives 2.
        req.iGender = isMale ? 1 : 2;
        req.sIdCardNum = idCardNum;
        req.sEmail = email;
        req.sCountryCode = countryCode;
        req.sPhoneNationCode = phoneNationCode;
        req.sPhoneNum = phoneNum;
        req.sPayoneer = payoneer;
        req.sAgency = agency;
        req.sAddress = address;
        // Joins the list with ';', so ["a", "b"] gives "a;b".
        req.sIdCardPhotos = TextUtils.join(";", idCardPhotos);
        req.sPhotos = TextUtils.join(";", photos);
        KLog.info(TAG, "commitSignData resubmit=" + isResubmit);
        // Only code 0 stores the request as the sent data and moves the status to VERIFYING; any
        // other code reaches the caller with the state unchanged.
        return service().commitSign(req).doOnNext(rsp -> {
            if (rsp.code == 0) {
                mUpdateSignData = req;
                setStatus(SignStatus.VERIFYING);
            }
        });
    }

    /**
     * Uploads a picture for the contract and gives its url.
     */
    @Override
    public Observable<String> uploadImage(String filePath) {
        S3PreSignedRequest request = new S3PreSignedRequest();
        // The object key is "sign/" + udb id + "/" + the current millis + "_" + the file name, so
        // uploading the same file twice gives different keys.
        request.setObjectKey("sign/" + UserMgr.getInstance().getUserUdbId() + "/" + System.currentTimeMillis() + "_" + new File(filePath).getName());
        PersonalInfoService service = RetrofitManager.getInstance().get(PersonalInfoService.class);
        return service.getS3PreSignedUrlForAvatar(CommonUtil.encodeRequest(request), request.getKeyType())
                .flatMap((S3PresignedBean bean) -> {
                    // A presign answer with a code other than 200, or without data, ends the chain
                    // before anything is uploaded.
                    if (bean.getCode() != 200 || bean.getData() == null) {
                        throw new ServerException(bean.getCode());
                    }
                    final String url = bean.getData().getUrl();
                    // The file is sent as raw octet-stream bytes to the presigned url.
                    RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), new File(filePath));
                    return service.uploadImage(url, body).map(response -> {
                        // An upload whose response code is not 200 fails the observable with a
                        // ServerException.
                        if (response.code() != 200) {
                            throw new ServerException(100);
                        }
                        // The query is cut off, so a url ending in a.jpg?sig=x gives one ending in
                        // a.jpg; a '?' at index 0 leaves the url unchanged.
                        int query = url.indexOf('?');
                        return query > 0 ? url.substring(0, query) : url;
                    });
                });
    }

    @Nullable
    @Override
    public NikoSignContractErrorBean getErrorBean() {
        return mErrorBean;
    }
}
