/*
 * Manual test screen for a Huawei in-app purchase, driven by four buttons that must be pressed in
 * order: init, query, buy, consume. Query asks the server for payment channels, picks the one
 * named huawei, loads its charge packages and asks the Huawei IAP service for the first package's
 * product details. Buy gets a token, places a server order for that package, then starts the
 * Huawei payment with the stored product details and the returned order id. Consume verifies the
 * stored purchase with the server and then consumes it. The steps pass results to each other only
 * through the activity's fields, so each step needs the previous one to have succeeded.
 * onActivityResult forwards results to the Huawei IAP service, which the payment step hands this
 * activity to.
 */
package com.dallevex.niko.payment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.apkfuns.logutils.LogUtils;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.libpayment.purchase.NikoIAPManager;
import com.dallevex.niko.libpayment.purchase.pojo.ConsumePurchasePOJO;
import com.dallevex.niko.libpayment.purchase.pojo.PurchasePOJO;
import com.dallevex.niko.libpayment.purchase.pojo.SkuDetailPOJO;
import com.dallevex.niko.libpayment.server.OrderService;
import com.dallevex.niko.libpayment.server.VerifyHelper;
import com.dallevex.niko.libpayment.server.bean.BaseBean;
import com.dallevex.niko.libpayment.server.bean.ChannelListResponseBean;
import com.dallevex.niko.libpayment.server.bean.OrderResponseBean;
import com.dallevex.niko.libpayment.server.bean.TokenResponseBean;
import com.dallevex.niko.libpayment.server.bean.VerifyResponseBean;
import com.dallevex.niko.libpayment.server.request.GetChannelListRequest;
import com.dallevex.niko.libpayment.server.request.GetTokenRequest;
import com.dallevex.niko.libpayment.server.request.OrderRequest;
import com.dallevex.niko.payment.charge.data.bean.ChargePkgBean;
import com.dallevex.niko.payment.charge.data.bean.ChargePkgItemBean;
import com.dallevex.niko.payment.charge.data.request.LoadChargePkgsRequest;
import com.dallevex.niko.payment.charge.data.server.ChargePkgService;

import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.RxThreadComposeUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class NikoTestHuaweiPayActivity extends AppCompatActivity {
    /**
     * The first purchase returned by the buy step; consume reads its JSON, signature, payload and
     * purchase token.
     */
    private PurchasePOJO mPurchasePOJO;
    /**
     * Product details for the chosen package, set by the query step and passed to startPay.
     */
    private SkuDetailPOJO mSkuDetailPOJO;
    private TextView mTv;
    /**
     * The first charge package from the query step; its product id, name, channel id and money
     * make up the order request.
     */
    private ChargePkgItemBean mChargePkgItemBean;

    private final String TAG = "NikoTestHuaweiPayActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_huawei_pay);
        mTv = findViewById(R.id.tv);

        // Hands this activity to the IAP manager; the query, buy and consume steps all fetch the
        // Huawei service from that manager.
        findViewById(R.id.btn_init).setOnClickListener(view -> {
            NikoIAPManager.getInstance().init(this);
        });

        findViewById(R.id.btn_query).setOnClickListener(view -> {
            GetChannelListRequest getChannelListRequest = new GetChannelListRequest(UserMgr.getInstance().getUserInfo(),
                    String.valueOf(360),
                    "1002", 0L, true);
            RetrofitManager.getInstance().get(OrderService.class)
                    .getChannelList(getChannelListRequest.getKeyType(), getChannelListRequest.encode())
                    .flatMap((Function<BaseBean<ChannelListResponseBean>, Observable<BaseBean<ChargePkgBean>>>) channelListResponseBeanBaseBean -> {
                        LogUtils.i(channelListResponseBeanBaseBean);
                        // The loop keeps the id of the last channel whose name matches huawei,
                        // ignoring case; if none matches, 0 is sent as the channel id.
                        int channelId = 0;
                        for (ChannelListResponseBean.ChannelBean channelBean : channelListResponseBeanBaseBean.getData().getChannel()) {
                            if(channelBean.getName().equalsIgnoreCase("huawei")){
                                channelId = channelBean.getId();
                            }
                        }
                        LoadChargePkgsRequest loadChargePkgsRequest = new LoadChargePkgsRequest(UserMgr.getInstance().getUserInfo(),
                                "1002",
                                String.valueOf(channelId));
                        return RetrofitManager.getInstance().get(ChargePkgService.class).loadChargePkg(loadChargePkgsRequest.getKeyType(), loadChargePkgsRequest.encode());
                    })
                    .flatMap((Function<BaseBean<ChargePkgBean>, ObservableSource<List<SkuDetailPOJO>>>) chargePkgBeanBaseBean -> {
                        LogUtils.i(chargePkgBeanBaseBean);
                        List<String> skuList = new ArrayList<>();
                        // Only the first package is used, so the product query asks about exactly
                        // one product id.
                        mChargePkgItemBean = chargePkgBeanBaseBean.getData().getChargePkgList().get(0);
                        skuList.add(mChargePkgItemBean.getProductId());
                        // The service returns a single result, which toObservable turns into a
                        // stream so it can be chained into this flatMap.
                        return NikoIAPManager.getInstance().getIAPService(NikoIAPManager.IAPType.HUAWEI).queryProductDetail("0", skuList).toObservable();
                    })
                    .compose(RxThreadComposeUtil.applySchedulers())
                    .subscribe(skuDetailPOJOS -> {
                        KLog.info(TAG,skuDetailPOJOS.toString());
                        // Keeps only the first product detail, matching the single product id
                        // queried.
                        mSkuDetailPOJO = skuDetailPOJOS.get(0);
                    }, throwable -> KLog.error(TAG,throwable));
        });

        findViewById(R.id.btn_buy).setOnClickListener(view -> {
            GetTokenRequest getTokenRequest = new GetTokenRequest(UserMgr.getInstance().getUserInfo());
            RetrofitManager.getInstance().get(OrderService.class)
                    .getToken(getTokenRequest.getKeyType(), getTokenRequest.encode())
                    .flatMap((Function<BaseBean<TokenResponseBean>, Observable<BaseBean<OrderResponseBean>>>) tokenResponseBeanBaseBean -> {
                        // The token itself is never logged, only whether a non-empty one arrived.
                        String token = tokenResponseBeanBaseBean.getData().getToken();
                        KLog.info(TAG,"token received:"+(token != null && !token.isEmpty()));
                        // Reuses the package saved by the query step, so pressing buy before a
                        // successful query leaves mChargePkgItemBean unset.
                        OrderRequest orderRequest = new OrderRequest(tokenResponseBeanBaseBean.getData().getToken(),
                                UserMgr.getInstance().getUserInfo(), mChargePkgItemBean.getProductId(),
                                mChargePkgItemBean.getProductName(), "1002", String.valueOf(mChargePkgItemBean.getChannelId()),
                                String.valueOf(mChargePkgItemBean.getMoney()), "", "360");
                        return RetrofitManager.getInstance().get(OrderService.class).order(orderRequest.getKeyType(), orderRequest.encode());
                    })
                    .flatMap((Function<BaseBean<OrderResponseBean>, Observable<List<PurchasePOJO>>>) orderResponseBeanBaseBean -> {
                        KLog.info(TAG,"businessOrderId:"+orderResponseBeanBaseBean.getData().getBusinessOrderId());
                        // Passes this activity, the product details from the query step and the
                        // server's business order id into the payment flow.
                        return NikoIAPManager.getInstance().getIAPService(NikoIAPManager.IAPType.HUAWEI).startPay(this, mSkuDetailPOJO, orderResponseBeanBaseBean.getData().getBusinessOrderId()).toObservable();
                    })
                    .compose(RxThreadComposeUtil.applySchedulers())
                    .subscribe(purchasePOJOS -> {
                        KLog.info(TAG,purchasePOJOS.toString());
                        // Keeps the first purchase for the consume step.
                        mPurchasePOJO = purchasePOJOS.get(0);
                    }, throwable -> KLog.error(TAG,throwable));
        });

        findViewById(R.id.btn_consume).setOnClickListener(view -> {
            VerifyHelper verifyHelper = new VerifyHelper();
            // Consume runs only after verification emits a result; if verification errors, the
            // flatMap is skipped and the error goes to the logging handler.
            verifyHelper.verifyHuawei("1002", mPurchasePOJO.getOriginJson(), mPurchasePOJO.getSignature(), mPurchasePOJO.getDeveloperPayload())
                    .flatMap((Function<BaseBean<VerifyResponseBean>, Observable<ConsumePurchasePOJO>>) verifyResponseBeanBaseBean -> {
                        KLog.info(TAG,"bean.getCode():"+verifyResponseBeanBaseBean.getCode());
                        KLog.info(TAG,"bean.getData():"+verifyResponseBeanBaseBean.getData().getGatewayCode());
                        // Consumes the purchase by its purchase token.
                        return NikoIAPManager.getInstance().getIAPService(NikoIAPManager.IAPType.HUAWEI).consume(mPurchasePOJO.getPurchaseToken()).toObservable();
                    })
                    .compose(RxThreadComposeUtil.applySchedulers())
                    .subscribe(consumePurchasePOJO -> {
                        KLog.info(TAG,consumePurchasePOJO.toString());
                    }, throwable -> KLog.error(TAG, throwable));
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NikoIAPManager.getInstance().getIAPService(NikoIAPManager.IAPType.HUAWEI).onActivityResult(requestCode, resultCode, data);
    }
}
