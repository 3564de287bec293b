/*
 * Keeps cached diamond, VIP-diamond, gem and coin balances and fans payment, purchase and balance
 * events out to registered listeners, while store calls go to a GooglePayService. init must run
 * first, since every store call throws IllegalArgumentException while the service is null.
 * Balances change either through disPatchPayEvent case 5, which overwrites them with server
 * values, or through the update methods, which add a delta and clamp at zero; both paths then
 * notify balance listeners with the stored value.
 */
package com.dallevex.niko.libpayment.purchase;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.android.billingclient.api.SkuDetails;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.libpayment.listener.BalanceUpdateListener;
import com.dallevex.niko.libpayment.listener.PayResultListener;
import com.dallevex.niko.libpayment.listener.ProductDetailsResponseListener;
import com.dallevex.niko.libpayment.listener.PurchaseResultListener;
import com.dallevex.niko.libpayment.server.bean.PayResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 注意：
 * 这里做了一些事情：
 * 1.   1） 给前端业务提供支付能力的内涵还包括：管理用户的支付状态（钻石数量）
 *      2） 给前端业务提供各种和支付有关联状态的监听通知
 * 2.   目前，是把支付相关的交互，统一转交给了GooglePayService来做
 */
public class PayManager implements PayService {
    private static final String TAG = "PayManager";
    /**
     * Created on the first init only; later init calls reuse it and just re-run its init with the
     * new activity.
     */
    private PayService service;
    /**
     * volatile so the double-checked lock in getInstance cannot publish a partly constructed
     * instance to another thread.
     */
    private static volatile PayManager mInstance = null;

    /**
     * Cached balances start at 0 until a case-5 event or an update call sets them.
     */
    private final AtomicLong mDiamond = new AtomicLong();
    private final AtomicLong mGemStore = new AtomicLong();
    private final AtomicLong mCoin = new AtomicLong();
    private final AtomicLong mDiamondVip = new AtomicLong();

    private List<PayResultListener> mPayResultListeners = new ArrayList<>();
    private List<PurchaseResultListener> mPurchaseListeners = new ArrayList<>();
    private List<BalanceUpdateListener> mBalanceListeners = new ArrayList<>();

    private PayManager() {
    }

    public static PayManager getInstance() {
        if (mInstance == null) {
            synchronized (PayManager.class) {
                if (mInstance == null) {
                    mInstance = new PayManager();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void init(Activity context) {
        if (service == null) {
            service = new GooglePayService(context);
        }
        service.init(context);
    }

    @Override
    public void startPayFlow(SkuDetails skuDetails, String orderId) {
        // Each store call below repeats this guard, so a call before init throws instead of
        // reaching a null service.
        if (service == null) {
            throw new IllegalArgumentException("no initialize, pls initialize first!");
        }
        service.startPayFlow(skuDetails, orderId);
    }

    @Override
    public io.reactivex.Observable<List<com.android.billingclient.api.Purchase>> startPayFlowObservable(SkuDetails skuDetails, String orderId) {
        if (service == null) {
            throw new IllegalArgumentException("no initialize, pls initialize first!");
        }
        return service.startPayFlowObservable(skuDetails, orderId);
    }

    @Override
    public void queryProductDetails(String ItemType, ProductDetailsResponseListener productDetailsResponseListener) {
        if (service == null) {
            throw new IllegalArgumentException("no initialize, pls initialize first!");
        }
        service.queryProductDetails(ItemType, productDetailsResponseListener);
    }

    @Override
    public io.reactivex.Observable<List<SkuDetails>> queryProductDetails(String ItemType, List<String> list) {
        if (service == null) {
            throw new IllegalArgumentException("no initialize, pls initialize first!");
        }
        return service.queryProductDetails(ItemType, list);
    }


    @Override
    public io.reactivex.Observable<String> consumeasync(String purchaseToken) {
        if (service == null) {
            throw new IllegalArgumentException("no initialize, pls initialize first!");
        }

        return service.consumeasync(purchaseToken);
    }

    @Override
    public void dispose() {

        // Clears pay and purchase listeners but keeps balance listeners and cached balances, so
        // balance observers still get updates after dispose.
        if (service != null) {
            service.dispose();
        }
        if (mPayResultListeners != null) {
            mPayResultListeners.clear();
        }
        if (mPurchaseListeners != null) {
            mPurchaseListeners.clear();
        }
    }


    public void addOnPurchaseListener(PurchaseResultListener listener) {
        // Null and already-registered listeners are ignored, so a listener is notified at most
        // once per event; removal likewise ignores null and unknown listeners.
        if (listener != null && !this.mPurchaseListeners.contains(listener)) {
            this.mPurchaseListeners.add(listener);
        }
    }

    public void removeOnPurchaseListener(PurchaseResultListener listener) {
        if (listener != null && this.mPurchaseListeners.contains(listener)) {
            this.mPurchaseListeners.remove(listener);
        }
    }

    public void addOnPayResultListener(PayResultListener listener) {
        if (listener != null && !this.mPayResultListeners.contains(listener)) {
            this.mPayResultListeners.add(listener);
        }

    }

    public void removeOnPayResultListener(PayResultListener listener) {
        if (listener != null && this.mPayResultListeners.contains(listener)) {
            this.mPayResultListeners.remove(listener);
        }

    }

    public void addOnBalanceUpdateListener(BalanceUpdateListener listener) {
        if (listener != null && !this.mBalanceListeners.contains(listener)) {
            this.mBalanceListeners.add(listener);
        }
    }

    public void removeOnBalanceUpdateListener(BalanceUpdateListener listener) {
        if (listener != null && this.mBalanceListeners.contains(listener)) {
            this.mBalanceListeners.remove(listener);
        }
    }

    @UiThread
    public void disPatchPayEvent(int eventCode, int responseCode, @NonNull PayResult payResult) {
        KLog.info("[PaymentTag]", "disPatchPayEvent eventCode=" + eventCode + " responseCode=" + responseCode + " resultCode=" + payResult.resultCode
                + " businessOrderId=" + payResult.businessOrderId);
        switch (eventCode) {
            case 0:
                for (PayResultListener listener : this.mPayResultListeners) {
                    listener.onPayStart();
                }
                break;
            case 1:
                for (PayResultListener listener : this.mPayResultListeners) {
                    listener.onPayCompleted(responseCode, payResult);
                }
                break;
            case 2:
                for (PurchaseResultListener listener : this.mPurchaseListeners) {
                    listener.onPurchaseReady();
                }
                break;
            case 3:
                for (PurchaseResultListener listener : this.mPurchaseListeners) {
                    listener.onPurchaseStart();
                }
                break;
            case 4:
                for (PurchaseResultListener listener : this.mPurchaseListeners) {
                    listener.onPurchaseCompleted(responseCode, payResult);
                }
                break;
            case 5:
                // 刷新余额
                if (payResult.diamondCount >= 0) {
                    KLog.info(TAG, "update diamond:" + payResult.diamondCount);
                    this.mDiamond.set(payResult.diamondCount);
                    this.notifyDiamondChange();
                }

                if (payResult.gemStore >= 0) {
                    KLog.info(TAG, "update gemStore:" + payResult.gemStore);
                    this.mGemStore.set(payResult.gemStore);
                    this.notifyGemStoreChange();
                }

                if (payResult.coinCount >= 0) {
                    this.mCoin.set(payResult.coinCount);
                    this.notifyCoinChange();
                }

                if (payResult.diamondVipCount >= 0) {
                    KLog.info(TAG, "update vip diamond:" + payResult.diamondVipCount);
                    this.mDiamondVip.set(payResult.diamondVipCount);
                    this.notifyDiamondVipChange();
                }

                break;
        }

    }

    /**
     * Replaces the diamond balance with an absolute value, unlike updateDiamondBalance which adds
     * a delta, then notifies.
     */
    public void notifyDiamondChange(long diamondCount) {
        this.mDiamond.getAndSet(diamondCount);
        this.notifyDiamondChange();
    }

    private void notifyDiamondChange() {
        // Each notifier passes the stored balance, never the delta that triggered it.
        for (BalanceUpdateListener listener : this.mBalanceListeners) {
            listener.onDiamondUpdated(this.mDiamond.get());
        }

    }

    private void notifyCoinChange() {
        for (BalanceUpdateListener listener : this.mBalanceListeners) {
            listener.onCoinUpdated(this.mCoin.get());
        }

    }

    private void notifyGemStoreChange() {
        for (BalanceUpdateListener listener : this.mBalanceListeners) {
            listener.onGemStoreUpdated(this.mGemStore.get());
        }

    }

    private void notifyDiamondVipChange() {
        for (BalanceUpdateListener listener : this.mBalanceListeners) {
            listener.onDiamondVipUpdated(this.mDiamondVip.get());
        }

    }

    public void updateDiamondVipBalance(long diamond) {
        // Adds a signed delta and clamps a negative result to zero: a balance of 30 with delta -50
        // becomes -20, is reset to 0, and listeners receive 0.
        this.mDiamondVip.getAndAdd(diamond);
        if (this.mDiamondVip.get() < 0) {
            this.mDiamondVip.getAndSet(0L);
        }
        KLog.info(TAG, "pre update  vip:" + this.mDiamondVip.get());
        this.notifyDiamondVipChange();
    }

    public void updateDiamondBalance(long diamond) {
        // Same add-then-clamp rule as the VIP balance; a delta of +15 on 100 gives 115.
        this.mDiamond.getAndAdd(diamond);
        if (this.mDiamond.get() < 0) {
            this.mDiamond.getAndSet(0L);
        }
        KLog.info(TAG, "pre update diamond:" + this.mDiamond.get());
        this.notifyDiamondChange();
    }

    public long getDiamond() {
        return this.mDiamond.get();
    }

    public long getDiamondVip() {
        return this.mDiamondVip.get();
    }

    public void updateGemBalance(long gem) {
        // Same add-then-clamp rule; negative totals become 0 before listeners hear of them.
        this.mGemStore.getAndAdd(gem);
        if (this.mGemStore.get() < 0) {
            this.mGemStore.getAndSet(0L);
        }

        KLog.info(TAG, "pre update gem:" + this.mGemStore.get());
        this.notifyGemStoreChange();
    }

    public long getGemStore() {
        return this.mGemStore.get();
    }


    public void updateCoinBalance(long coin) {
        // Same add-then-clamp rule for coins, notifying coin listeners with the clamped total.
        this.mCoin.getAndAdd(coin);
        if (this.mCoin.get() < 0) {
            this.mCoin.getAndSet(0L);
        }

        KLog.info(TAG, "pre update coin:" + this.mCoin.get());
        this.notifyCoinChange();
    }

    public long getCoin() {
        return this.mCoin.get();
    }
}
