/*
 * Declares the presenter contract for the contract data form. It holds state accessors for ID card
 * pictures, life photos, address, country, phone area code and social account, plus per-picture
 * upload and delete actions and submit. Each picture is tracked as an UploadData whose UploadType
 * is one of IDLE, UPLOADING or UPLOADED.
 */
package com.dallevex.niko.usersystem.presenter;

import com.dallevex.niko.usersystem.activity.NikoSignContractSocialAccountActivity;
import com.dallevex.niko.usersystem.view.NikoISignContractDataView;

import huya.com.libcommon.presenter.AbsBasePresenter;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The contract data form: the anchor's details, the ID card pictures and life photos (uploaded as
 * they are picked), and sending them.
 */
public abstract class NikoAbsSignContractDataPresenter extends AbsBasePresenter<NikoISignContractDataView> {

    /**
     * The three states a picture can be in; checkUploading and checkLifePhotoUploaded report on
     * them.
     */
    public enum UploadType {
        IDLE, UPLOADING, UPLOADED
    }

    /**
     * One picture of the form: its upload state, its url once uploaded and its local path.
     */
    public static class UploadData implements Serializable {
        /**
         * A new UploadData starts as IDLE, with url and filePath null.
         */
        public UploadType uploadType = UploadType.IDLE;
        public String url;
        public String filePath;

        public UploadData() {
        }

        public UploadData(UploadType uploadType, String url, String filePath) {
            this.uploadType = uploadType;
            this.url = url;
            this.filePath = filePath;
        }
    }

    /**
     * Life photos are kept in a map keyed by a String, so each key holds at most one photo.
     */
    public abstract HashMap<String, UploadData> getLifePictureData();

    public abstract void setLifePhotoData(HashMap<String, UploadData> datas);

    /**
     * isFront picks the front side of the ID card when true and the back side when false.
     */
    public abstract UploadType getIdentityCardPicUploadType(boolean isFront);

    public abstract UploadData getIdentityCardPicUploadData(boolean isFront);

    /**
     * Sets both sides in one call.
     */
    public abstract void setIdentityCardPicUploadData(UploadData front, UploadData back);

    public abstract void deleteIdentityCardPic(boolean isFront);

    public abstract void uploadIdentityCardPic(boolean isFront, String path);

    public abstract void deleteLifePhoto(String picPath);

    public abstract void uploadLifePhoto(String picPath);

    /**
     * Takes the typed form fields; address, country, phone area code and social account go in
     * through their own setters instead.
     */
    public abstract void submit(String name, boolean isMale, String identifyCard, String email, String phoneNumber,
                                String payoneer, String agency);

    /** Whether a picture is still uploading. */
    public abstract boolean checkUploading();

    public abstract boolean checkLifePhotoUploaded();

    public abstract void setAddress(String address);

    public abstract String getAddress();

    /**
     * Takes both code and name, but only the code has a getter here.
     */
    public abstract void setCountry(String code, String name);

    public abstract String getCountryCode();

    public abstract void setPhoneAreaCode(String phoneAreaCode);

    public abstract String getPhoneAreaCode();

    public abstract NikoSignContractSocialAccountActivity.SocialAccount getSocialAccount();

    public abstract void setSocialAccount(NikoSignContractSocialAccountActivity.SocialAccount socialAccount);
}
