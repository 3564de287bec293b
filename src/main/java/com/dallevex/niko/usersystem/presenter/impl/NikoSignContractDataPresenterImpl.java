/*
 * Backs the sign-contract data form: it holds the upload state of the front and back identity-card
 * images and of up to nine life photos, plus the country, phone area code and address, and submits
 * everything through the shared sign-contract model. subscribe pre-fills this state from the
 * model's existing sign data when there is some, marking every stored image as UPLOADED, and then
 * picks the protocol to show from the user's sign permission. Each upload method marks its record
 * UPLOADING and calls model.uploadImage on the utility's schedulers, bound to the activity's
 * DESTROY event. On success it stores the returned URL as UPLOADED; on failure it shows a toast
 * and resets the record through the matching delete method. submit sends the stored URLs, and
 * checkUploading and checkLifePhotoUploaded report whether any upload is still running and whether
 * every life photo has finished.
 */
package com.dallevex.niko.usersystem.presenter.impl;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.duowan.Show.CommitSignReq;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.UrlUtil;
import com.dallevex.niko.usersystem.activity.NikoSignContractSocialAccountActivity;
import com.dallevex.niko.usersystem.login.util.AreaCodeUtil;
import com.dallevex.niko.usersystem.model.NikoISignContractModel;
import com.dallevex.niko.usersystem.model.impl.NikoSignContractModel;
import com.dallevex.niko.usersystem.presenter.NikoAbsSignContractDataPresenter;
import com.trello.rxlifecycle2.android.ActivityEvent;

import huya.com.libcommon.http.base.response.TafNoReturnRsp;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.ToastUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NikoSignContractDataPresenterImpl extends NikoAbsSignContractDataPresenter {
    private static final String TAG = NikoSignContractDataPresenterImpl.class.getName();
    /**
     * Limit used for the flag passed with the life-photo list: setupLifePhoto gets size < 9, and
     * notifyLifePhoto gets size != 9 after the new entry is counted.
     */
    private static final int MAX_LIFE_PHOTO_COUNT = 9;
    private NikoISignContractModel mModel;
    /**
     * Keyed by photo path, which is the local picture path for new uploads and the remote URL for
     * pre-filled photos. Being a HashMap, it keeps no order, so submit sends photos in map
     * iteration order.
     */
    private HashMap<String, UploadData> mLifePhotoUploadUrlMap;
    /**
     * The two card records are never null after construction; they are reset to a fresh IDLE
     * record instead, so the getters, submit and checkUploading can always read uploadType and
     * url.
     */
    private UploadData mIdentityCardPicFrontData;
    private UploadData mIdentityCardPicBackData;
    /**
     * Default phone area code. Pre-filling in subscribe or a call to setPhoneAreaCode replaces it,
     * and submit sends it.
     */
    private String mPhoneAreaCode = "62";
    private String mCountryCode;
    private String mCountryName;
    private String mAddress;
    /**
     * Kept so that setCountry can dispose a lookup that is still pending before it starts a new
     * one. Otherwise a late answer for an earlier country could overwrite the area code shown for
     * the current one.
     */
    private Disposable mGetAreaCodeDisposable;
    public NikoSignContractDataPresenterImpl() {
        mModel = NikoSignContractModel.getInstance();
        mLifePhotoUploadUrlMap = new HashMap<>();
        mIdentityCardPicFrontData = new UploadData(UploadType.IDLE, null, null);
        mIdentityCardPicBackData = new UploadData(UploadType.IDLE, null, null);
    }

    @Override
    public void subscribe() {
        // A non-null value means existing sign data is being edited, so the form is pre-filled.
        // Without it, only the protocol switch below runs.
        CommitSignReq updateSignData = mModel.getUpdateSignData();
        if(updateSignData != null) {
            mCountryCode = updateSignData.sCountryCode;
            mPhoneAreaCode = updateSignData.sPhoneNationCode;
            // The country name is resolved asynchronously. On failure, both the code and the name
            // are cleared, so the form is not left holding a country code with no name.
            mModel.getUpdateSignCountryName()
                    .compose(RxThreadComposeUtil.<String>applySchedulers())
                    .compose(getView().getRxActivityLifeManager().<String>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String countryName) throws Exception {
                            KLog.info(countryName);
                            mCountryName = countryName;
                            getView().setupCountryName(countryName);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            KLog.error(TAG, throwable);
                            mCountryCode = null;
                            mCountryName = null;
                            getView().setupCountryName("");
                        }
                    });
            mAddress = updateSignData.sAddress;
            if(!TextUtils.isEmpty(updateSignData.sIdCardPhotos)) {
                // The stored string holds the front then the back URL, separated by ';'. For
                // example, "f;b" fills both sides, "f" fills only the front and leaves the back
                // IDLE, and any entries after the second are ignored.
                String[] sIdCardPhotos = updateSignData.sIdCardPhotos.split(";");
                if(sIdCardPhotos.length >= 1) {
                    // filePath and url are both set to the remote URL and marked UPLOADED, so
                    // submit resends the URL unchanged and checkUploading ignores the record.
                    mIdentityCardPicFrontData = new UploadData();
                    mIdentityCardPicFrontData.filePath = sIdCardPhotos[0];
                    mIdentityCardPicFrontData.url = sIdCardPhotos[0];
                    mIdentityCardPicFrontData.uploadType = UploadType.UPLOADED;
                }
                if(sIdCardPhotos.length >= 2) {
                    mIdentityCardPicBackData = new UploadData();
                    mIdentityCardPicBackData.filePath = sIdCardPhotos[1];
                    mIdentityCardPicBackData.url = sIdCardPhotos[1];
                    mIdentityCardPicBackData.uploadType = UploadType.UPLOADED;
                }
            }
            ArrayList<String> lifePhotoList = new ArrayList<>();
            if(!TextUtils.isEmpty(updateSignData.sPhotos)) {
                String[] sPhotos = updateSignData.sPhotos.split(";");
                // The map is cleared only when stored photos exist; otherwise it keeps whatever it
                // already holds.
                mLifePhotoUploadUrlMap.clear();
                for (String photo : sPhotos) {
                    lifePhotoList.add(photo);
                    UploadData uploadData = new UploadData();
                    uploadData.filePath = photo;
                    uploadData.url = photo;
                    uploadData.uploadType = UploadType.UPLOADED;
                    // Repeated entries share one map key, so "a;a" gives a list of two but a map
                    // with one record, and submit would send one URL.
                    mLifePhotoUploadUrlMap.put(photo, uploadData);
                }
            }
            // An iGender value of 1 is shown as male; any other value is shown as not male.
            getView().setupData(updateSignData.sRealName,
                    updateSignData.iGender == 1,
                    updateSignData.sIdCardNum,
                    updateSignData.sEmail,
                    updateSignData.sAddress,
                    updateSignData.sPhoneNationCode,
                    updateSignData.sPhoneNum,
                    0,
                    updateSignData.sPayoneer,
                    updateSignData.sAgency);
            // setupIdentityCardPic always gets both URLs, possibly null. setupUploadedIdentifyCard
            // is called only for a side that has a non-empty URL.
            getView().setupIdentityCardPic(mIdentityCardPicFrontData.url, mIdentityCardPicBackData.url);
            if(!TextUtils.isEmpty(mIdentityCardPicFrontData.url)) {
                getView().setupUploadedIdentifyCard(true, mIdentityCardPicFrontData.url, true);
            }
            if(!TextUtils.isEmpty(mIdentityCardPicBackData.url)) {
                getView().setupUploadedIdentifyCard(false, mIdentityCardPicBackData.url, true);
            }
            // The flag is true only below the limit; for example, 9 stored photos pass false.
            getView().setupLifePhoto(lifePhotoList, lifePhotoList.size() < MAX_LIFE_PHOTO_COUNT);
        }
        // PERSONAL shows no protocol. The agency-financial-trusteeship type shows the agency
        // protocol URL, and the agency-no-financial-trusteeship type shows the personal protocol
        // URL. Any other value changes nothing.
        switch (mModel.getUserSignPermission()) {
            case PERSONAL:
                getView().setupProtocol(false, null);
                break;
            case AGENCY_FINANCIAL_TRUSTEESHIP:
                getView().setupProtocol(true, UrlUtil.getSignContractAgencyProtocol());
                break;
            case AGENCY_NO_FINANCIAL_TRUSTEESHIP:
                getView().setupProtocol(true, UrlUtil.getSignContractPersonalProtocol());
                break;
        }
    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public HashMap<String, UploadData> getLifePictureData() {
        // Returns the live map and not a copy, so a caller's changes act directly on the
        // presenter's state.
        return mLifePhotoUploadUrlMap;
    }

    @Override
    public UploadType getIdentityCardPicUploadType(boolean isFront) {
        return isFront ? mIdentityCardPicFrontData.uploadType : mIdentityCardPicBackData.uploadType;
    }

    @Override
    public UploadData getIdentityCardPicUploadData(boolean isFront) {
        return isFront ? mIdentityCardPicFrontData : mIdentityCardPicBackData;
    }

    @Override
    public void setIdentityCardPicUploadData(UploadData mIdentityCardPicFrontData, UploadData mIdentityCardPicBackData) {
        // The parameters share the fields' names, so "this." is needed to reach the fields.
        this.mIdentityCardPicFrontData = mIdentityCardPicFrontData;
        this.mIdentityCardPicBackData = mIdentityCardPicBackData;
        if(this.mIdentityCardPicFrontData.uploadType != UploadType.UPLOADED){
            this.mIdentityCardPicFrontData = new UploadData(UploadType.IDLE, null, null);
        }
        if(this.mIdentityCardPicBackData.uploadType != UploadType.UPLOADED){
            this.mIdentityCardPicBackData = new UploadData(UploadType.IDLE, null, null);
        }
        getView().setupIdentityCardPic(this.mIdentityCardPicFrontData.url, this.mIdentityCardPicBackData.url);
        if(!TextUtils.isEmpty(this.mIdentityCardPicFrontData.url)) {
            getView().setupUploadedIdentifyCard(true, this.mIdentityCardPicFrontData.url, true);
        }
        if(!TextUtils.isEmpty(this.mIdentityCardPicBackData.url)) {
            getView().setupUploadedIdentifyCard(false, this.mIdentityCardPicBackData.url, true);
        }
    }

    @Override
    public void deleteIdentityCardPic(boolean isFront) {
        if(isFront){
            mIdentityCardPicFrontData = new UploadData(UploadType.IDLE, null, null);
        } else {
            mIdentityCardPicBackData = new UploadData(UploadType.IDLE, null, null);
        }
        // The view is told to clear that side by passing a null path and false.
        getView().setupUploadedIdentifyCard(isFront, null, false);
    }

    @SuppressLint("CheckResult")
    @Override
    public void uploadIdentityCardPic(final boolean isFront, final String path) {
        // The existing record is marked UPLOADING before the request starts, so checkUploading
        // reports it straight away.
        if(isFront) {
            mIdentityCardPicFrontData.uploadType = UploadType.UPLOADING;
        } else {
            mIdentityCardPicBackData.uploadType = UploadType.UPLOADING;
        }
        // The callbacks write to whichever record the field holds when the result arrives. The
        // view is shown the local path, while the returned URL is what submit sends.
        mModel.uploadImage(path)
                .compose(RxThreadComposeUtil.<String>applySchedulers())
                .compose(getView().getRxActivityLifeManager().<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String url) throws Exception {
                        KLog.info(TAG, "url = %s", url);
                        if(isFront) {
                            mIdentityCardPicFrontData.url = url;
                            mIdentityCardPicFrontData.uploadType = UploadType.UPLOADED;
                            getView().setupUploadedIdentifyCard(true, path, true);
                        } else {
                            mIdentityCardPicBackData.url = url;
                            mIdentityCardPicBackData.uploadType = UploadType.UPLOADED;
                            getView().setupUploadedIdentifyCard(false, path, true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(TAG, throwable);
                        ToastUtil.showShort(R.string.sign_contract_data_upload_idcard_failed);
                        // A failure resets that side to a fresh IDLE record and clears it in the
                        // view by reusing deleteIdentityCardPic.
                        deleteIdentityCardPic(isFront);
                    }
                });
    }

    @Override
    public void deleteLifePhoto(final String picPath) {
        // Expects picPath to be a key in the map. The record is changed to IDLE with no URL before
        // it is removed, and the view then gets its IDLE type and its file path.
        UploadData uploadData = mLifePhotoUploadUrlMap.get(picPath);
        uploadData.uploadType = UploadType.IDLE;
        uploadData.url = null;
        mLifePhotoUploadUrlMap.remove(picPath);
        getView().notifyLifePhoto(uploadData.uploadType, uploadData.filePath, true);
    }

    @SuppressLint("CheckResult")
    @Override
    public void uploadLifePhoto(final String picPath) {
        // This local record is used only for the first notify. The map holds a separate instance,
        // and the callbacks update that one.
        UploadData uploadData = new UploadData(UploadType.UPLOADING, null, picPath);
        mLifePhotoUploadUrlMap.put(picPath, new UploadData(UploadType.UPLOADING, null, picPath));
        // The flag is computed after the new entry is inserted. For example, 8 existing photos
        // plus this one make 9, so false is passed.
        getView().notifyLifePhoto(uploadData.uploadType, uploadData.filePath, mLifePhotoUploadUrlMap.size() != MAX_LIFE_PHOTO_COUNT);
        mModel.uploadImage(picPath)
                .compose(RxThreadComposeUtil.<String>applySchedulers())
                .compose(getView().getRxActivityLifeManager().<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String url) throws Exception {
                        KLog.info(TAG, "url = %s", url);
                        // Looked up by path at callback time. If the photo was deleted while it
                        // was uploading, the entry is missing and the returned URL is dropped.
                        UploadData uploadData = mLifePhotoUploadUrlMap.get(picPath);
                        if(uploadData == null) {
                            return;
                        }
                        uploadData.uploadType = UploadType.UPLOADED;
                        uploadData.url = url;
                        getView().notifyLifePhoto(uploadData.uploadType, uploadData.filePath, mLifePhotoUploadUrlMap.size() != MAX_LIFE_PHOTO_COUNT);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(TAG, throwable);
                        ToastUtil.showShort(R.string.sign_contract_data_upload_life_photo_failed);
                        // The guard is needed because deleteLifePhoto requires the path to still
                        // be in the map; the user may already have removed it.
                        if(mLifePhotoUploadUrlMap.containsKey(picPath)) {
                            deleteLifePhoto(picPath);
                        }
                    }
                });
    }

    @Override
    public void setLifePhotoData(HashMap<String, UploadData> datas) {
        // Takes ownership of datas: entries that are not UPLOADED are removed from it in place,
        // and the map itself becomes the presenter's live map. For example, {a: UPLOADED, b:
        // UPLOADING} leaves only a, and the view gets [a] with the flag true.
        List<String> uploadedPhotos = new ArrayList<>();
        if(datas.size() > 0) {
            // keep only the photos that finished uploading
            Iterator<Map.Entry<String, UploadData>> iterator = datas.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, UploadData> entry = iterator.next();
                if(entry.getValue().uploadType == UploadType.UPLOADED) {
                    uploadedPhotos.add(entry.getKey());
                } else {
                    iterator.remove();
                }
            }
            // The view is updated only when at least one uploaded photo remains, but the map is
            // adopted either way.
            if(uploadedPhotos.size() > 0) {
                getView().setupLifePhoto(uploadedPhotos, uploadedPhotos.size() < MAX_LIFE_PHOTO_COUNT);
            }
        }
        mLifePhotoUploadUrlMap = datas;
    }

    @SuppressLint("CheckResult")
    @Override
    public void submit(String name, boolean isMale, String identifyCard, String email, String phoneNumber, String payoneer, String agency) {
        getView().showLoading("");
        // A SIGN_ILLEGAL status means earlier data was rejected, so this commit is flagged as a
        // resubmission.
        boolean isResubmit = (mModel.getCurrentSignStatus() == NikoISignContractModel.SignStatus.SIGN_ILLEGAL);
        List<String> idCardPhotos = new ArrayList<>();
        // Always two entries, front then back, even when a URL is null.
        idCardPhotos.add(mIdentityCardPicFrontData.url);
        idCardPhotos.add(mIdentityCardPicBackData.url);
        List<String> photos = new ArrayList<>();
        for (UploadData uploadData : mLifePhotoUploadUrlMap.values()) {
            photos.add(uploadData.url);
        }
        // The country code, phone area code and address come from presenter state and not from the
        // method's parameters.
        mModel.commitSignData(isResubmit,
                name,
                isMale,
                identifyCard,
                email,
                mCountryCode,
                mPhoneAreaCode,
                phoneNumber,
                null,
                null,
                null,
                null,
                payoneer,
                agency,
                mAddress,
                idCardPhotos,
                photos)
                .compose(RxThreadComposeUtil.<TafNoReturnRsp>applySchedulers())
                .compose(getView().getRxActivityLifeManager().<TafNoReturnRsp>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<TafNoReturnRsp>() {
                    @Override
                    public void accept(TafNoReturnRsp tafNoReturnRsp) throws Exception {
                        getView().hideLoading();
                        // A response code of 0 counts as success and opens the verify page; any
                        // other code is logged and shown as a failed submit.
                        if(tafNoReturnRsp.code == 0) {
                            getView().goToVerifyPage();
                        } else {
                            KLog.error("error code:" + tafNoReturnRsp.code);
                            ToastUtil.showShort(R.string.sign_contract_data_submit_failed);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getView().hideLoading();
                        KLog.error(TAG, throwable);
                        ToastUtil.showShort(R.string.sign_contract_data_submit_failed);
                    }
                });
    }

    @Override
    public boolean checkUploading() {
        // Returns true as soon as either card or any life photo is still UPLOADING; IDLE and
        // UPLOADED records do not count.
        if(mIdentityCardPicFrontData.uploadType == UploadType.UPLOADING) {
            return true;
        }
        if(mIdentityCardPicBackData.uploadType == UploadType.UPLOADING) {
            return true;
        }
        if(mLifePhotoUploadUrlMap.size() > 0) {
            for (UploadData uploadData : mLifePhotoUploadUrlMap.values()) {
                if(uploadData.uploadType == UploadType.UPLOADING) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean checkLifePhotoUploaded() {
        // An empty map counts as not uploaded, so at least one life photo is required, and every
        // one of them must be UPLOADED.
        if(mLifePhotoUploadUrlMap.size() == 0) {
            return false;
        }
        for (UploadData uploadData : mLifePhotoUploadUrlMap.values()) {
            if(uploadData.uploadType != UploadType.UPLOADED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void setAddress(String address) {
        mAddress = address;
    }

    @Override
    public String getAddress() {
        return mAddress;
    }

    @Override
    public void setCountry(String code, String name) {
        mCountryCode = code;
        mCountryName = name;
        // The previous lookup is disposed so that only the latest country's area code can reach
        // the view.
        if (mGetAreaCodeDisposable != null && !mGetAreaCodeDisposable.isDisposed()) {
            mGetAreaCodeDisposable.dispose();
        }
        // The looked-up area code is only passed to the view; mPhoneAreaCode changes only when
        // setPhoneAreaCode is called.
        mGetAreaCodeDisposable = AreaCodeUtil.getPhoneAreaCodeByCountryCode(code)
                .compose(RxThreadComposeUtil.<String>applySchedulers())
                .compose(getView().getRxActivityLifeManager().<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String phoneAreaCode) throws Exception {
                        getView().setupAreaCode(phoneAreaCode);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(TAG, throwable);
                    }
                });
    }

    @Override
    public String getCountryCode() {
        return mCountryCode;
    }

    @Override
    public void setPhoneAreaCode(String phoneAreaCode) {
        mPhoneAreaCode = phoneAreaCode;
    }

    @Override
    public String getPhoneAreaCode() {
        return mPhoneAreaCode;
    }

    @Override
    public NikoSignContractSocialAccountActivity.SocialAccount getSocialAccount() {
        return null;
    }

    @Override
    public void setSocialAccount(NikoSignContractSocialAccountActivity.SocialAccount socialAccount) {

    }
}
