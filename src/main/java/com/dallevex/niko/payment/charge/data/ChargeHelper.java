package com.dallevex.niko.payment.charge.data;

import androidx.annotation.NonNull;

import com.dallevex.niko.libpayment.listener.ResponseListener;
import com.dallevex.niko.libpayment.server.PaymentObserver;
import com.dallevex.niko.payment.charge.data.bean.ChargePkgBean;
import com.dallevex.niko.payment.charge.data.request.LoadChargePkgsRequest;
import com.dallevex.niko.payment.charge.data.server.ChargePkgService;

import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.bean.UserInfoBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the charge packages of the in-app recharge business.
 */
public class ChargeHelper {
    /** The business id of in-app diamond recharge. */
    public static final String BUSINESS_ID = "1002";

    private final ChargePkgService mService = RetrofitManager.getInstance().get(ChargePkgService.class);

    /** The listener is called on the main thread; dispose the result to drop it. */
    public Disposable loadChargePkgs(UserInfoBean info, String countryCode, @NonNull ResponseListener<ChargePkgBean> listener) {
        LoadChargePkgsRequest request = new LoadChargePkgsRequest(info, BUSINESS_ID, "");
        request.setCountryCode(countryCode);
        return mService.loadChargePkg(request.getKeyType(), request.encode())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new PaymentObserver<>(listener));
    }
}
