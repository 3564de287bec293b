/*
 * Sends the balance request on an IO thread and handles the answer on the main thread. On success
 * it broadcasts the four usable balances through the payment manager, and only then does the
 * caller's listener run.
 */
package com.dallevex.niko.payment.balance.data;

import androidx.annotation.NonNull;

import com.dallevex.niko.libpayment.listener.ResponseListener;
import com.dallevex.niko.libpayment.purchase.PayManager;
import com.dallevex.niko.libpayment.server.PaymentObserver;
import com.dallevex.niko.libpayment.server.bean.PayResult;
import com.dallevex.niko.libpayment.server.request.OrderBaseRequest;
import com.dallevex.niko.payment.charge.data.bean.ChargeBalanceDataBean;
import com.dallevex.niko.payment.charge.data.server.ChargePkgService;

import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.bean.UserInfoBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Fetches the user's balances from the payment server. A good answer (code 200) is also handed to
 * PayManager as pay event 5, so that every balance listener sees the server's values; a part the
 * server leaves out stays as it was.
 */
public class BalanceHelper {

    private final ChargePkgService mService = RetrofitManager.getInstance().get(ChargePkgService.class);

    /**
     * The returned Disposable lets the caller drop a pending answer. Inside the callback the
     * broadcast comes first, then the listener with the same code and data.
     */
    public Disposable getChargeBalance(UserInfoBean info, @NonNull ResponseListener<ChargeBalanceDataBean> listener) {
        BalanceRequest request = new BalanceRequest(info);
        return mService.getChargeBalance(request.getKeyType(), request.encode())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new PaymentObserver<>((code, data) -> {
                    if (code == 200 && data != null) {
                        // After the leading 0, the arguments go in the order diamond, gem, coin,
                        // diamond VIP, and a missing part is passed as -1. For example, a reply
                        // with no gem balance sends -1 in the gem slot.
                        PayManager.getInstance().disPatchPayEvent(5, code, new PayResult(0,
                                usable(data.getDiamondBalance()), usable(data.getGemBalance()),
                                usable(data.getCoinBalance()), usable(data.getDiamondVipBalance())));
                    }
                    listener.onResponse(code, data);
                }));
    }

    /**
     * Sets only the user info on OrderBaseRequest, whose key type and encoded body the service
     * call sends.
     */
    private static class BalanceRequest extends OrderBaseRequest {
        BalanceRequest(UserInfoBean info) {
            this.userInfo = info;
        }
    }

    /**
     * The cast drops any fraction, so 12.9 becomes 12, and null maps to -1.
     */
    private static long usable(ChargeBalanceDataBean.BalanceBean balance) {
        return balance == null ? -1 : (long) balance.getUsableBalance();
    }
}
