/*
 * Runs the payment flows end to end in Robolectric under CommonApplication: charge packages,
 * tokens and orders through OrderHelper, the Google Play and Huawei paths, balance updates through
 * PayManager, real-name certification, and deep links into the certification and wallet screens. A
 * StubServer started once for the class is published under niko.server, and Retrofit's calls are
 * routed through YomeHttpClient; each test signs in user 4001 afresh. Asynchronous results are
 * awaited with waitFor, which polls while advancing the main looper, and the server's key-value
 * store, keyed as payments.<kind>.<user id>, is read to confirm whether diamonds were credited.
 */
package com.dallevex.niko.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.dallevex.niko.R;
import com.dallevex.niko.common.webview.plugin.BaseWebViewPlugin;
import com.dallevex.niko.common.webview.plugin.JsBridge.NikoHuaweiPayJsApi;
import com.dallevex.niko.common.webview.plugin.WebPage;
import com.dallevex.niko.homepage.DeepLinkDispatcher;
import com.dallevex.niko.libpayment.listener.BalanceUpdateListener;
import com.dallevex.niko.libpayment.listener.PurchaseResultListener;
import com.dallevex.niko.libpayment.purchase.NikoIAPManager;
import com.dallevex.niko.libpayment.purchase.PayManager;
import com.dallevex.niko.libpayment.purchase.PayService;
import com.dallevex.niko.libpayment.server.OrderHelper;
import com.dallevex.niko.libpayment.server.VerifyHelper;
import com.dallevex.niko.libpayment.server.bean.BaseBean;
import com.dallevex.niko.libpayment.server.bean.OrderStatusBean;
import com.dallevex.niko.libpayment.server.bean.PayResult;
import com.dallevex.niko.libpayment.server.bean.VerifyResponseBean;
import com.dallevex.niko.libpayment.utils.PaymentUtils;
import com.dallevex.niko.payment.balance.data.BalanceHelper;
import com.dallevex.niko.payment.charge.data.ChargeHelper;
import com.dallevex.niko.payment.charge.data.bean.ChargePkgBean;
import com.dallevex.niko.payment.charge.ui.activity.UserAccountActivity;
import com.dallevex.niko.realcert.NikoRealCertificationActivity;
import com.dallevex.niko.realcert.NikoRealCertificationModel;
import com.dallevex.stubserver.StubServer;
import com.hysignal.YomeHttpClient;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.http.manager.CallFactoryDelegate;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.udb.UserMgr;

import io.reactivex.observers.TestObserver;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** The payments part's jobs through the app's own code, against the server and store stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class PaymentsJobsTest {
    private static final long ME = 4001;
    /**
     * Static and shared by every test in the class; its store keeps balances and certification
     * state per user id.
     */
    private static StubServer sServer;
    private UserInfoBean mMe;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StubServer.start();
        System.setProperty("niko.server", sServer.url());
        // What the app's start does (NiMoApplication.setupYomeHttpClient): calls go through the
        // signal transport, which takes them to the server.
        RetrofitManager.setCallFactoryDelegateGenerator(client -> {
            CallFactoryDelegate d = new YomeHttpClient();
            d.delegate(client);
            return d;
        });
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Before
    public void signIn() {
        // Login state is cleared before saving so nothing from an earlier test carries over; the
        // biz token is biz4001.
        UserMgr.getInstance().clearLoginInfo();
        mMe = new UserInfoBean();
        mMe.udbUserId = ME;
        mMe.userId = ME;
        mMe.bizToken = "biz" + ME;
        UserMgr.getInstance().saveUserInfo(mMe);
    }

    /** Waits for what the app does on its threads; the main looper's clock moves on with the wait. */
    static void waitFor(BooleanSupplier done) {
        // Ten seconds of real time at most; each pass advances the main looper's clock by 10 ms,
        // runs what is due, then sleeps 10 ms so the app's background threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static <T> TestObserver<T> await(TestObserver<T> observer) {
        // Done at the first value, error or termination, so a single-value stream can be read
        // without waiting for completion.
        waitFor(() -> observer.valueCount() > 0 || observer.errorCount() > 0 || observer.isTerminated());
        return observer;
    }

    @Test
    public void rechargeOrdersButNoStorePaysAndTheServerConfirmsNothing() {
        AtomicReference<ChargePkgBean> pkgs = new AtomicReference<>();
        new ChargeHelper().loadChargePkgs(mMe, "360", (code, data) -> pkgs.set(data));
        waitFor(() -> pkgs.get() != null);
        // Takes the first charge package's product id, which the order, SKU and Huawei calls below
        // all reuse.
        String product = pkgs.get().getChargePkgList().get(0).getProductId();

        OrderHelper orders = new OrderHelper();
        AtomicReference<String> token = new AtomicReference<>();
        orders.getToken(mMe, (code, data) -> token.set(data.getToken()));
        waitFor(() -> token.get() != null);
        List<String> orderIds = new ArrayList<>();
        // Two orders with the same token; each callback records the business order id on code 200,
        // otherwise refused plus the code, and the second is expected as refused 12001.
        for (int i = 0; i < 2; i++) {
            orders.orderInServer(token.get(), mMe, product, "60 diamonds", "1002", "2", "0.99", "USD", "360",
                    (code, data) -> orderIds.add(code == 200 ? data.getBusinessOrderId() : "refused " + code));
            // Copied into an effectively final local so the lambda can compare against this
            // round's count; waiting per round keeps orderIds in call order.
            int n = i + 1;
            waitFor(() -> orderIds.size() == n);
        }
        assertEquals("a token orders once", "refused 12001", orderIds.get(1));
        String orderId = orderIds.get(0);

        // Google Play: the flow ends as "billing unavailable", with no purchase, and is reported so.
        List<Integer> completed = new ArrayList<>();
        PurchaseResultListener listener = new PurchaseResultListener() {
            public void onPurchaseReady() { }

            public void onPurchaseStart() { }

            public void onPurchaseCompleted(int responseCode, PayResult payResult) {
                completed.add(responseCode);
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener is added before the flow starts so its completion is recorded, and removed
        // afterwards because PayManager is a singleton shared across tests.
        PayManager.getInstance().addOnPurchaseListener(listener);
        PayManager.getInstance().init(activity);
        // The flow's first error is expected to be a GooglePayResponseException with code 3, and
        // the listener is expected to have received exactly that one code.
        Throwable google = await(PayManager.getInstance().startPayFlowObservable(skuDetails(product), orderId).test()).errors().get(0);
        assertEquals(3, ((PayService.GooglePayResponseException) google).getResponseCode());
        assertEquals(Collections.singletonList(3), completed);
        PayManager.getInstance().removeOnPurchaseListener(listener);

        // A purchase the store did not confirm is refused, and the order stays unpaid.
        BaseBean<VerifyResponseBean> verify = await(new VerifyHelper()
                .verifyHuawei("1002", "{\"productId\":\"" + product + "\"}", "forged", orderId).test()).values().get(0);
        assertNotEquals(PaymentUtils.RESULT_SUCCESS, PaymentUtils.parsedResponseCode(verify.getCode()));
        AtomicReference<OrderStatusBean> status = new AtomicReference<>();
        orders.checkOrderStatus(mMe, orderId, "1002", (code, data) -> status.set(data));
        waitFor(() -> status.get() != null);
        // The order's status stays 0, and the store has no diamonds for user 4001, the default 0
        // being returned when the key is absent.
        assertEquals(0, status.get().getOrderStatus());
        assertEquals(0L, (long) sServer.store().get("payments.diamonds." + ME, 0L));
    }

    private static SkuDetails skuDetails(String product) {
        try {
            // SkuDetails parses the JSON and declares a checked exception, which is turned into a
            // test failure.
            return new SkuDetails("{\"productId\":\"" + product + "\",\"type\":\"inapp\"}");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void balanceFromTheServerReachesEveryBalanceListener() {
        // Seeds 120 diamonds and 7 gems; after a 200 answer, PayManager's cached values must match
        // and the listener must have seen 120 among its updates.
        sServer.store().put("payments.diamonds." + ME, 120L);
        sServer.store().put("payments.gems." + ME, 7L);
        List<Long> seen = new ArrayList<>();
        BalanceUpdateListener listener = new BalanceUpdateListener() {
            public void onDiamondUpdated(long diamond) {
                seen.add(diamond);
            }

            public void onCoinUpdated(long coin) { }

            public void onDiamondVipUpdated(long balance) { }
        };
        PayManager.getInstance().addOnBalanceUpdateListener(listener);
        AtomicReference<Integer> code = new AtomicReference<>();
        new BalanceHelper().getChargeBalance(mMe, (c, data) -> code.set(c));
        waitFor(() -> code.get() != null);
        PayManager.getInstance().removeOnBalanceUpdateListener(listener);
        assertEquals(200, (int) code.get());
        assertEquals(120L, PayManager.getInstance().getDiamond());
        assertEquals(7L, PayManager.getInstance().getGemStore());
        assertTrue(seen.contains(120L));
    }

    @Test
    public void localBalanceChangesClampAtZeroAndUnknownPartsStay() {
        PayManager pay = PayManager.getInstance();
        // Starts from a result carrying 30 and 4; a change of -50 is then expected to leave the
        // diamond balance at 0, not negative.
        pay.disPatchPayEvent(5, 0, new PayResult(0, 30, 4, -1, -1));
        pay.updateDiamondBalance(-50);
        assertEquals(0L, pay.getDiamond());
        // A result with -1 in every field leaves the diamonds at 0 and the gems at 4, so -1 is
        // expected to keep the current value.
        pay.disPatchPayEvent(5, 0, new PayResult(0, -1, -1, -1, -1));
        assertEquals(0L, pay.getDiamond());
        assertEquals(4L, pay.getGemStore());
    }

    @Test
    public void realNameCertificationNeedsStepOneThenCertifies() throws Exception {
        NikoRealCertificationModel model = NikoRealCertificationModel.getInstance();
        // Step two before step one must fail with a RealCertThrowable whose return code is 100.
        Throwable early = await(model.uploadStepTwoPicture(jpeg()).test()).errors().get(0);
        assertEquals(100, ((NikoRealCertificationModel.RealCertThrowable) early).returnCode);

        // Step one takes a Uri, so the JPEG bytes are written to a cache file first; step two
        // takes the bytes directly.
        File photo = new File(CommonApplication.getContext().getCacheDir(), "id.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(jpeg());
        }
        TestObserver<Void> one = await(model.uploadStepOnePicture(Uri.fromFile(photo)).test());
        one.assertNoErrors();
        TestObserver<Void> two = await(model.uploadStepTwoPicture(jpeg()).test());
        two.assertNoErrors();
        // After both steps the model reports certified, and the status query returns 1.
        assertTrue(model.isRealCert());
        assertEquals(1, await(model.queryRealCertStatusObservable().test()).values().get(0).iStatus);
    }

    private static byte[] jpeg() {
        // Any valid JPEG serves: a 40 by 30 bitmap of one colour compressed at quality 80.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF336699);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    /** The screen a yomelive:// link opens through DeepLinkDispatcher (the user is signed in), made and shown. */
    static Activity openLink(String link) throws Exception {
        UserMgr.getInstance().setLoginFinished();
        DeepLinkDispatcher.getInstance().launchUri(Uri.parse("yomelive://x/" + link), CommonApplication.getContext(),
                null, Intent.FLAG_ACTIVITY_NEW_TASK);
        // A one-slot array lets the lambda keep the intent it polled; getNextStartedActivity takes
        // it off the list, so it is kept rather than read again.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(CommonApplication.getContext()).getNextStartedActivity()) != null);
        // The activity class is named by the intent's component, and it is built with that intent
        // so the link's data reaches it.
        Class<? extends Activity> screen = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    @Test
    public void certificationLinkShowsTheRecordAndStartsStepOne() throws Exception {
        // Certification state 0 is stored for user 4001; the screen is expected to show the
        // incomplete title once it has loaded it.
        sServer.store().put("payments.realcert." + ME, 0);
        Activity activity = openLink("real_certification?status=1");
        assertTrue(activity instanceof NikoRealCertificationActivity);
        String incomplete = activity.getString(R.string.niko_real_cert_center_incomplete);
        waitFor(() -> activity.findViewById(R.id.tv_status_title) != null
                && incomplete.contentEquals(((TextView) activity.findViewById(R.id.tv_status_title)).getText()));

        // Clicking v_bg_2 is expected to move to step one: the add image appears and the toolbar
        // shows the real-name title.
        activity.findViewById(R.id.v_bg_2).performClick();
        waitFor(() -> activity.findViewById(R.id.iv_add) != null);
        assertEquals(activity.getString(R.string.niko_user_homepage_info_real_name_state_true),
                ((TextView) activity.findViewById(R.id.tv_toolbar_title)).getText().toString());
    }

    /** The wallet link opens the wallet page of the signed-in user, under the wallet title. */
    @Test
    public void walletLinkOpensTheWalletPage() throws Exception {
        Activity wallet = openLink("wallet");
        assertTrue(wallet instanceof UserAccountActivity);
        WebView[] page = new WebView[1];
        // Waits for the first WebView in the window that has loaded a URL, then checks that URL
        // starts with the wallet address and that the wallet title is on screen.
        waitFor(() -> (page[0] = find(wallet.getWindow().getDecorView(), WebView.class)) != null
                && shadowOf(page[0]).getLastLoadedUrl() != null);
        assertTrue(shadowOf(page[0]).getLastLoadedUrl().startsWith(NikoEnv.walletUrl()));
        assertTrue(texts(wallet.getWindow().getDecorView()).contains(wallet.getString(R.string.mine_center_wallet)));
    }

    /** A recharge the wallet page asks for through Huawei is not paid: the page is told why, the order stays unpaid. */
    @Test
    public void walletRechargeThroughHuaweiDoesNotGoThrough() throws Exception {
        AtomicReference<ChargePkgBean> pkgs = new AtomicReference<>();
        new ChargeHelper().loadChargePkgs(mMe, "360", (code, data) -> pkgs.set(data));
        waitFor(() -> pkgs.get() != null);
        String product = pkgs.get().getChargePkgList().get(0).getProductId();
        OrderHelper orders = new OrderHelper();
        AtomicReference<String> token = new AtomicReference<>();
        orders.getToken(mMe, (code, data) -> token.set(data.getToken()));
        waitFor(() -> token.get() != null);
        AtomicReference<String> orderId = new AtomicReference<>();
        orders.orderInServer(token.get(), mMe, product, "60 diamonds", "1002", "2", "0.99", "USD", "360",
                (code, data) -> orderId.set(data.getBusinessOrderId()));
        waitFor(() -> orderId.get() != null);

        Activity wallet = openLink("wallet");
        NikoIAPManager.getInstance().init(wallet);
        List<String> scripts = new ArrayList<>();
        // Wraps the wallet activity as a WebPage, recording every script before passing it on, so
        // the page's callback can be checked.
        WebPage page = new WebPage() {
            public String getCurrentUrl() {
                return ((WebPage) wallet).getCurrentUrl();
            }

            public void callJavaScript(String javaScript) {
                scripts.add(javaScript);
                ((WebPage) wallet).callJavaScript(javaScript);
            }

            public void onShareMessage(String title, String description, String link, String imageUrl) { }

            public void addPlugin(BaseWebViewPlugin plugin) { }
        };
        // The callback name onPaid is expected back as the first script, called with the numeric
        // result 60050.
        new NikoHuaweiPayJsApi(wallet, page).callHuaweiPay("onPaid", product, orderId.get(), "0");
        waitFor(() -> !scripts.isEmpty());
        assertEquals("onPaid(60050)", scripts.get(0));

        AtomicReference<OrderStatusBean> status = new AtomicReference<>();
        orders.checkOrderStatus(mMe, orderId.get(), "1002", (code, data) -> status.set(data));
        waitFor(() -> status.get() != null);
        // As in the Google Play case, the order stays at status 0 and no diamonds are credited.
        assertEquals(0, status.get().getOrderStatus());
        assertEquals(0L, (long) sServer.store().get("payments.diamonds." + ME, 0L));
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Checks the view itself before its children, depth first, so the first match in tree
        // order is returned; null when none matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Only shown TextViews are collected, but child groups are always walked, so nested text
        // comes out in tree order.
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
