/*
 * Drives the charge screen. loadChargePkgs fetches packages through ChargeHelper and reports
 * success or failure to the ChargeView, and it hands the request's disposable to addDisposable.
 * The remaining methods decide whether the richer dialog should appear, record that it was shown,
 * open phone binding, and sort packages by diamond count.
 */
package com.dallevex.niko.payment.charge.ui.presenter;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.dallevex.niko.libpayment.listener.ResponseListener;
import com.dallevex.niko.libpayment.ui.BasePayPresenter;
import com.dallevex.niko.payment.charge.data.ChargeHelper;
import com.dallevex.niko.payment.charge.data.bean.ChargePkgBean;
import com.dallevex.niko.payment.charge.data.bean.ChargePkgItemBean;
import com.dallevex.niko.payment.charge.ui.view.ChargeView;
import com.dallevex.niko.usersystem.activity.BindPhoneActivity;

import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChargePresenter extends BasePayPresenter<ChargeView> {

    private ChargeHelper mChargeHelper;

    public ChargePresenter() {
        mChargeHelper = new ChargeHelper();
    }

    public void loadChargePkgs(@NonNull UserInfoBean info, String countryCode) {
        addDisposable(mChargeHelper.loadChargePkgs(info, countryCode, new ResponseListener<ChargePkgBean>() {
            @Override
            public void onResponse(int code, ChargePkgBean chargePkgBean) {
                // Success needs both code 200 and a non-null body. Any other code, or 200 with no
                // body, goes to showLoadChargePkgFailed with the code as received.
                if (code == 200 && chargePkgBean != null) {
                    getView().showChargePkg(chargePkgBean);
                } else {
                    getView().showLoadChargePkgFailed(code, "load charge package failed or no charge package list!");
                }
            }
        }));
    }

    /**
     * 是否显示土豪的弹框
     */
    public boolean shouldShowRicherDialog() {
        // True only when the user is not a logged-in user with a non-empty mobileMask and the
        // payment_pref flag is unset. For example, logged out with the flag unset gives true,
        // logged in with mobileMask set gives false whatever the flag, and logged in without
        // mobileMask but with the flag set gives false.
        return !(UserMgr.getInstance().isLogged() && !CommonUtil.isEmpty(UserMgr.getInstance().getUserInfo().mobileMask))
                && !SharedPreferenceManager.ReadBooleanPreferences("payment_pref", "isShowRicher", false);
    }

    public void setRicherDialogShown() {
        // Sets the flag that shouldShowRicherDialog reads, so once this runs, that check returns
        // false.
        SharedPreferenceManager.WriteBooleanPreferences("payment_pref", "isShowRicher", true);
    }

    /**
     * 去绑定手机号界面
     */
    public void switchToBindPhoneActivity(Context context) {
        // No FLAG_ACTIVITY_NEW_TASK is added, so the context passed in is expected to be an
        // Activity.
        Intent intent = new Intent(context, BindPhoneActivity.class);
        context.startActivity(intent);
    }

    /**
     * 按照钻石数从小到大排序
     */
    public List<ChargePkgItemBean> sortChargePkgList(@NonNull List<ChargePkgItemBean> list) {
        // Sorts in place and returns the same list object, so the caller's list is reordered. The
        // comparator subtracts diamond counts: 100 against 500 gives -400, which puts 100 first.
        Collections.sort(list, new Comparator<ChargePkgItemBean>() {
            @Override
            public int compare(ChargePkgItemBean o1, ChargePkgItemBean o2) {
                return (int) (o1.getDiamond() - o2.getDiamond());
            }
        });
        return list;
    }
}
