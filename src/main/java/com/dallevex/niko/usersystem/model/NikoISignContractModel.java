/*
 * Declares the electronic-contract signing model: status polling and a status stream, the signing
 * URL, commit and image-upload calls, dialog flags, and enums that turn server codes into status
 * and permission values.
 */
package com.dallevex.niko.usersystem.model;

import android.annotation.SuppressLint;

import androidx.annotation.Nullable;

import com.duowan.Show.AddSignPermissionReq;
import com.duowan.Show.CommitSignReq;
import com.dallevex.niko.usersystem.bean.NikoSignContractErrorBean;

import huya.com.libcommon.http.base.response.TafNoReturnRsp;

import io.reactivex.Observable;

import java.util.List;

/**
 * 电子合约签约数据的
 */
public interface NikoISignContractModel {
    /**
     * 查询数据/页面轮询数据
     */
    @SuppressLint("CheckResult")
    Observable<SignStatus> querySignStatus();

    /**
     * Emits the URL of the signing page as a string.
     */
    Observable<String> querySignUrl();

    /**
     * 打开签名页
     */
    void postElectronicSignEvent(String url);

    /**
     * 签名完成的
     */
    void signSuccess();

    /**
     * 获取当前签约状态
     */
    SignStatus getCurrentSignStatus();

    /**
     * 电子合约当前状态
     */
    Observable<SignStatus> getSignStatusSubject();

    /**
     * 更新电子合约国家/区域名称
     */
    Observable<String> getUpdateSignCountryName();

    /**
     * Returns the commit request data that the model holds for updating a contract.
     */
    CommitSignReq getUpdateSignData();

    /**
     * May return null when no contract URL is available.
     */
    @Nullable
    String getContractUrl();

    /**
     * 电子合约的权限
     */
    UserSignPermission getUserSignPermission();

    /**
     * 是否显示邀请的弹窗dialog
     */
    boolean isShowInviteDialog();

    /**
     * 是否显示审核通过的dialog
     */
    boolean isShowPassDialog();

    /**
     * 清除邀请的弹窗
     */
    void clearInviteDialogFlag();

    /**
     * 清除审核通过的dialog
     */
    void clearPassDialogFlag();

    /**
     * 提交合约请求
     */
    Observable<TafNoReturnRsp> commitSignData(boolean isPersonal, String countryName, boolean isBank,
                                              String idtype, String idValue, String name, String fullAddr, String bankName, String bankNo,
                                              String oraName, String oraNo, String conName, String conPhone, String conMail, String remark, List<String> pictureArray, List<String> fileArray);

    /**
     * Uploads one local file and emits a string result for it.
     */
    Observable<String> uploadImage(String filePath);

    /**
     * May return null when no error has been recorded.
     */
    @Nullable
    NikoSignContractErrorBean getErrorBean();

    /**
     * Each constant carries its server code, and getStatus returns that code.
     */
    enum SignStatus {
        SUCCESS(0),//成功
        INVITING(1),//阅读邀请中
        VERIFYING(2),//认证中
        ELEC_SIGNING(3),//电子签约中
        SIGN_ILLEGAL(4),//电子签非法
        NONE(-1);//无

        private int mStatus;

        SignStatus(int status) {
            mStatus = status;
        }

        public int getStatus(){
            return mStatus;
        }

        /**
         * Maps codes 0 to 4 onto their constants, and any other code, including -1, falls to NONE.
         * For example, convert(7) returns NONE, and convert(NONE.getStatus()) also returns NONE.
         */
        public static SignStatus convert(int status) {
            switch (status) {
                case 0:
                    return SUCCESS;
                case 1:
                    return INVITING;
                case 2:
                    return VERIFYING;
                case 3:
                    return ELEC_SIGNING;
                case 4:
                    return SIGN_ILLEGAL;
                default:
                    return NONE;
            }
        }
    }

    enum UserSignPermission{
        PERSONAL,AGENCY_NO_FINANCIAL_TRUSTEESHIP, AGENCY_FINANCIAL_TRUSTEESHIP;

        /**
         * Checks lBussId first: 0 gives PERSONAL whatever the custody value is. Otherwise an
         * iFinancialCustody of 0 gives the non-trusteeship agency value, and any other value gives
         * the trusteeship one, so lBussId 5 with iFinancialCustody 2 yields
         * AGENCY_FINANCIAL_TRUSTEESHIP. The req argument must not be null, because its fields are
         * read directly.
         */
        public static UserSignPermission convert(AddSignPermissionReq req){
            if(req.lBussId == 0){
                return PERSONAL;
            }else if(req.iFinancialCustody == 0){
                return AGENCY_NO_FINANCIAL_TRUSTEESHIP;
            }else {
                return AGENCY_FINANCIAL_TRUSTEESHIP;
            }
        }
    }
}
