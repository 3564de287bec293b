package com.dallevex.niko.common.webview.plugin.JsBridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.apkfuns.logutils.LogUtils;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.comment.CommentMgr2;
import com.dallevex.niko.comment.event.FiveStarCommentEvent;
import com.dallevex.niko.common.bean.H5UserInfo;
import com.dallevex.niko.common.utils.Activity2019ShareBitmapBuilder;
import com.dallevex.niko.common.utils.ImageUtil;
import com.dallevex.niko.common.webview.WebBrowserActivity;
import com.dallevex.niko.common.webview.event.CloseDialogEvent;
import com.dallevex.niko.common.webview.event.NikoLivingRoomFansWebEvent;
import com.dallevex.niko.common.webview.plugin.JsBridge.annotation.JsApi;
import com.dallevex.niko.common.webview.plugin.JsBridge.annotation.JsApiParam;
import com.dallevex.niko.common.webview.plugin.JsBridge.annotation.JsApiVersion;
import com.dallevex.niko.common.webview.plugin.WebPage;
import com.dallevex.niko.common.widget.NikoDataCardDialog;
import com.dallevex.niko.homepage.data.bean.RoomBean;
import com.dallevex.niko.libpayment.listener.ProductDetailsResponseListener;
import com.dallevex.niko.libpayment.purchase.PayManager;
import com.dallevex.niko.libpayment.purchase.PayService;
import com.dallevex.niko.livingroom.event.LivingFollowStatusEvent;
import com.dallevex.niko.livingroom.event.LivingShareJsBridgeEvent;
import com.dallevex.niko.livingroom.game.event.ShowZilchSettingEvent;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.utils.ConsumeVerifyUtil;
import com.dallevex.niko.livingroom.utils.ShareUtil;
import com.dallevex.niko.livingroom.utils.WatchLivingTimeStatisticHelper;
import com.dallevex.niko.payment.balance.BalanceUpdater;
import com.dallevex.niko.payment.charge.ui.activity.UserAccountActivity;
import com.dallevex.niko.ui.dialog.LoadingDialog;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.dallevex.niko.usersystem.activity.BindPhoneActivity;
import com.dallevex.niko.usersystem.bean.S3PresignedBean;
import com.dallevex.niko.usersystem.login.activity.LoginActivity;
import com.dallevex.niko.usersystem.serviceapi.api.PersonalInfoService;
import com.dallevex.niko.usersystem.serviceapi.request.S3PreSignedRequest;
import com.hy.HyDeviceProxy;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.datastats.AppsFlyerSdk;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.FacebookEventSdk;
import huya.com.libcommon.datastats.FirebaseAnalyticsSdk;
import huya.com.libcommon.datastats.NikoPayEvent;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.datastats.NikoWebEvent;
import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.eventbus.bean.BindPhoneResultEvent;
import huya.com.libcommon.eventbus.bean.LoginStateEvent;
import huya.com.libcommon.http.exception.ServerException;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.rx.HttpResultFunc;
import huya.com.libcommon.log.LogManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.AESUtil;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.CommonViewUtil;
import huya.com.libcommon.utils.GsonUtil;
import huya.com.libcommon.utils.LanguageUtil;
import huya.com.libcommon.utils.PayonnerBindStateUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.report.uploadLog.logautoanalyze.AutoAnalyzeLogReport;
import huya.com.report.uploadLog.logautoanalyze.function.UploadLogTask;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * 容器提供给 h5 的API实现
 */
public class JsApiImpl extends NikoAbsJsApi
{

    private final String TAG = "JsApiImpl";
    /**
     * Subscription of the latest product-detail query. Each new callGooglePayProductDetail call
     * disposes it before replacing it, and onDestroy disposes it too.
     */
    private Disposable mGooglePayQueryProductDetailDisposable;
    /**
     * Subscription of the latest purchase flow. It is assigned only inside the product-details
     * listener after response code 0, and it is disposed at the start of the next purchase call
     * and in onDestroy.
     */
    private Disposable mGooglePayToPurchaseDisposable;
    /**
     * Subscription of the latest consume request. It is disposed when callGooglePayPurchaseResult
     * runs again before the previous request has finished.
     */
    private Disposable mGooglePayConsumeDisposable;
    /**
     * JavaScript function name saved by appLogin. callbackJsForLogin invokes it once a
     * LoginStateEvent shows a logged-in user. It is kept until the next appLogin overwrites it.
     */
    private String loginCallback;
    /**
     * JavaScript function name saved by appBindPhone. callbackJsForBindPhone invokes it when a
     * BindPhoneResultEvent arrives while the user is logged in.
     */
    private String bindPhoneCallback;
    private final int JS_API_VERSION = 1;

    /**
     * Hands the host activity and page to NikoAbsJsApi. The inherited webBrowserActivity, webPage,
     * mCompositeDisposable and check helpers used throughout this class come from there.
     */
    public JsApiImpl(Activity pActivity, WebPage pWebPage)
    {
        super(pActivity, pWebPage);
    }
       /*----------评论提交星级----------*/
    @JsApi("yomelive://huya.yome.com/five_star")
    @JsApiVersion(JS_API_VERSION)
    public void fiveStar(@JsApiParam("content") String content,
            @JsApiParam("from") String from) {
        // When CommentMgr2's state check returns true, the rating from the page is dropped and no
        // FiveStarCommentEvent is posted.
        if(CommentMgr2.getInstance().checkState()){
           return;
        }
        EventBusManager.post(new FiveStarCommentEvent(content, from));
    }

    /**
     * Forwards a share request from the page as a LivingShareJsBridgeEvent. roomid and userid must
     * be decimal strings, because Long.parseLong throws NumberFormatException on null or
     * non-numeric text, and then nothing is posted.
     */
    @JsApi("yomelive://huya.yome.com/share")
    @JsApiVersion(JS_API_VERSION)
    public void share(@JsApiParam("platform") String platfrom,
                      @JsApiParam("roomid") String roomId,
                      @JsApiParam("userid") String userId){
        LivingShareJsBridgeEvent event = new LivingShareJsBridgeEvent();
        event.platfrom = platfrom;
        event.roomId = Long.parseLong(roomId);
        event.udbUserId = Long.parseLong(userId);

        EventBusManager.post(event);
    }


    /**
     * Overload of share bound to a different action; it reports the page's follow state for an
     * anchor. Boolean.valueOf gives true only for "true" in any letter case, so any other text, or
     * null, posts false. anchorid must parse as a long.
     */
    @JsApi("yomelive://huya.yome.com/share_excitation")
    @JsApiVersion(JS_API_VERSION)
    public void share(@JsApiParam("anchorid") String anchorid,
                      @JsApiParam("isfollow") String isFollow){
        EventBusManager.post(new LivingFollowStatusEvent(Boolean.valueOf(isFollow),Long.parseLong(anchorid)));
    }


    /**
     * 打开分享UI
     * @param title 显示的文字标题
     * @param description 显示的描述
     * @param link 链接本身
     * @param imageUrl 显示的图片
     */
    @JsApi("yomelive://huya.yome.com/set_share_box")
    @JsApiVersion(JS_API_VERSION)
    public void appShowShareBox(@JsApiParam("title") String title, @JsApiParam("content") String description, @JsApiParam("link") String link, @JsApiParam("image") String imageUrl)
    {
        // Returns without effect when the page is no longer available. Each null argument is
        // replaced with an empty string, so onShareMessage never receives null.
        WebPage page = webPage.get();
        if (page == null) return;
        page.onShareMessage(
                title == null ? "" : title,
                description == null ? "" : description,
                link == null ? "" : link,
                imageUrl == null ? "" : imageUrl);
    }

    /**
     * 打开钱包页面
     */
    @JsApi("yomelive://huya.yome.com/wallet")
    @JsApiVersion(JS_API_VERSION)
    public void appWallet()
    {
        // The wallet opens only for a logged-in user. Otherwise the call is ignored and the page
        // gets no answer.
        if (!UserMgr.getInstance().isLogged()) {
            return;
        }

        // checkWebBrowserActivity guards the webBrowserActivity.get() calls below against a
        // missing host activity.
        if (checkWebBrowserActivity()) {
            // 直接跳转到钱包页面
            Intent callIntent = new Intent(webBrowserActivity.get(), UserAccountActivity.class);
            webBrowserActivity.get().startActivity(callIntent);
        }
    }

    /**
     * 拉起登录页面
     */
    @JsApi("yomelive://huya.yome.com/login")
    @JsApiVersion(JS_API_VERSION)
    public void appLogin(@JsApiParam("callback") String callback)
    {
        // When the user is already logged in, nothing is stored and no callback fires, so the page
        // gets no answer in that case.
        if(UserMgr.getInstance().isLogged()){
            return;
        }
        // Stored before LoginActivity starts, so that onLoginEvent can answer the page once login
        // completes. A later appLogin call replaces it.
        loginCallback = callback;
        if (checkWebBrowserActivity()) {
            // 直接跳转到登录页面
            Intent callIntent = new Intent(webBrowserActivity.get(), LoginActivity.class);
            webBrowserActivity.get().startActivity(callIntent);
        }
    }

    /**
     * 拉起绑定手机页面
     */
    @JsApi("yomelive://huya.yome.com/bindPhone")
    @JsApiVersion(JS_API_VERSION)
    public void appBindPhone(@JsApiParam("callback") String callback)
    {
        // Binding a phone needs a session. When the user is logged out the call is only logged,
        // and bindPhoneCallback keeps its earlier value.
        if (!UserMgr.getInstance().isLogged()) {
            LogUtils.e("not login");
            KLog.error(TAG, "not login");
            return;
        }

        // Stored for callbackJsForBindPhone, which runs when a BindPhoneResultEvent arrives.
        bindPhoneCallback = callback;
        if (checkWebBrowserActivity()) {
            // 直接跳转到绑定手机页面
            Intent callIntent = new Intent(webBrowserActivity.get(), BindPhoneActivity.class);
            webBrowserActivity.get().startActivity(callIntent);
        }
    }
    /**
     * 获取房间信息
     */
    @JsApi("yomelive://huya.yome.com/get_liveroom_info")
    @JsApiVersion(JS_API_VERSION)
    public void appGetLivingInfo(@JsApiParam("callback") String callback)
    {
        // Answers at once by calling the page's function with the raw JSON object from
        // getLivingRoomInfo, so the page gets an object, e.g. cb({"anchorId":1,"roomId":2,...}).
        // An empty callback name sends nothing.
        if (!TextUtils.isEmpty(callback) && checkWebPage()) {
            webPage.get().callJavaScript(callback + "(" + getLivingRoomInfo() + ")");
        }
    }

    /**
     * 获取用户信息
     */
    @JsApi("yomelive://huya.yome.com/get_user_info")
    @JsApiVersion(JS_API_VERSION)
    public void appGetUserInfo(@JsApiParam("callback") String callback)
    {
        // getH5UserInfo returns a quoted JSON string, so the page receives one string argument it
        // must parse itself, e.g. cb("{\"uid\":5,...}"), not an object.
        if (!TextUtils.isEmpty(callback) && checkWebPage()) {
            webPage.get().callJavaScript(callback + "(" + getH5UserInfo() + ")");
        }
    }

    /**
     * 关闭Web
     */
    @JsApi("yomelive://huya.yome.com/close_window")
    @JsApiVersion(JS_API_VERSION)
    public void closeWindow()
    {
        // Finishing the host activity closes the whole browser screen, not just the page.
        if (checkWebBrowserActivity()) {
            webBrowserActivity.get().finish();
        }
    }


    /**
     * back键点击
     */
    @JsApi("yomelive://huya.yome.com/window_back")
    @JsApiVersion(JS_API_VERSION)
    public void windowBackPress()
    {
        // Hands control to the activity's own back handling, so the outcome depends on what the
        // host does on back, such as web history or finishing.
        if (checkWebBrowserActivity()) {
            webBrowserActivity.get().onBackPressed();
        }
    }

    /**
     * 关闭dialog
     */
    @JsApi("yomelive://huya.yome.com/close_dialog")
    @JsApiVersion(JS_API_VERSION)
    public void closeDialog()
    {
        // The activity check only gates the post. Whichever component subscribes to
        // CloseDialogEvent does the closing.
        if (checkWebBrowserActivity()) {
            EventBusManager.post(new CloseDialogEvent());
        }
    }

    /**
     * paynoner 绑定结束
     */
    @JsApi("yomelive://huya.yome.com/payonner_bind_complete")
    @JsApiVersion(JS_API_VERSION)
    public void yonnerBindComplete()
    {
        // Records bind state 1 for the current user's UDB id. For a logged-out user nothing is
        // stored.
        if (UserMgr.getInstance().isLogged()) {
            PayonnerBindStateUtil.setPayonnerBindState(UserMgr.getInstance().getUserUdbId(), 1);
        } else {
            KLog.error("user is not login");
        }
    }

    /**
     * 点击激活邀请码的分享按钮
     * @param nickName
     * @param amount
     * @param code
     * @param start
     * @param end
     * @param platform
     */
    @JsApi("yomelive://huya.yome.com/share_user_activity")
    @JsApiVersion(JS_API_VERSION)
    public void callActivityInviteCodeShare(@JsApiParam("nickname") String nickName,
                                     @JsApiParam("amount") String amount,
                                     @JsApiParam("code") String code,
                                     @JsApiParam("start") String start,
                                     @JsApiParam("end") String end,
                                     @JsApiParam("platform") String platform)
    {
        KLog.info(TAG, "nickname:%s,amount:%s,code:%s,start:%s,end:%s,platform:%s",nickName,amount,code,start,end,platform);
        // A live host activity is needed for the loading dialog and the bitmap builder, and also
        // for the share helpers, which cast the context to Activity.
        if (!checkWebBrowserActivity()) return;
        final Context context = webBrowserActivity.get();
        // Each path below must reach LoadingDialog.hide. The outer error consumer and the end of
        // the success consumer hide it, and the fb branch hides it again in its own upload
        // callbacks.
        LoadingDialog.show(context);
        // Pipeline: build the invite bitmap, save it to get image Uris, run through
        // applySchedulers, then share to the chosen platform. The Disposable is held in the
        // inherited mCompositeDisposable.
        mCompositeDisposable.add(new Activity2019ShareBitmapBuilder(context)
                .setUserName(nickName)
                .setMoney(amount)
                .setInviteCode(code)
                .setDate(start,end)
                .build()
                .flatMap(new Function<Bitmap, ObservableSource<Uri[]>>() {
                    // ImageUtil.getImageUri turns the saved bitmap into a Uri array. Indexes 0 and
                    // 1 are both read by the consumer below.
                    @Override
                    public ObservableSource<Uri[]> apply(Bitmap bitmap) throws Exception {
                        //保存图片获得uri
                        return ImageUtil.getImageUri(bitmap);
                    }
                }).compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(new Consumer<Uri[]>() {
                    @SuppressLint({"RxLeakedSubscription", "CheckResult"})
                    @Override
                    public void accept(Uri[] uri) throws Exception {
                        KLog.info(TAG,LogManager.objectToString(uri));
                        // Index 0 is used on API level 24 and later, and index 1 on level 23 and
                        // lower. The fb and tw branches ignore this choice and always take index
                        // 1.
                        Uri uri1 = Build.VERSION.SDK_INT > 23 ? uri[0] : uri[1];
                        // The share text is the localized template filled with the nickname,
                        // followed by the invite code between dollar signs and a fixed invite
                        // link.
                        String content = String.format(context.getString(com.dallevex.niko.R.string.activity_2019_share_content),nickName) + " $" + code + "$  https://share.example/invite" ;
                        // If the page omits platform, equals throws a NullPointerException inside
                        // this consumer. RxJava routes it to the outer error consumer, which hides
                        // the dialog.
                        if (platform.equals("fb")){
                            //facebook 分享,只支持分享图片链接

                            final Uri file = uri[1];
                            // The object key has the form share/<udbId>/<millis>.png, e.g.
                            // share/42/123456.png. The millisecond stamp keeps repeated shares by
                            // the same user apart.
                            String objectKey = "share/" + UserMgr.getInstance().getUserUdbId() + "/" + System.currentTimeMillis() + ".png";

                            S3PreSignedRequest request = new S3PreSignedRequest();
                            request.setObjectKey(objectKey);
                            // The request is AES-encoded with the key picked by its key type. That
                            // key type is sent alongside to obtain a presigned upload URL.
                            String params = AESUtil.encode(CommonUtil.getKey(request.getKeyType()),request.toString());
                            RetrofitManager.getInstance()
                           .get(PersonalInfoService.class)
                                    .getS3PreSignedUrlForAvatar(params,request.getKeyType())
                                    .flatMap(new Function<S3PresignedBean, Observable<String>>() {
                                        @Override
                                        public Observable<String> apply(S3PresignedBean s3PresignedBean) throws Exception {
                                            // The presigned URL is captured here because the inner
                                            // map needs it after the upload to derive the image
                                            // address.
                                            final String url = s3PresignedBean.getData().getUrl();

                                        // Uploads the saved file at uri[1] as raw octet-stream
                                        // bytes, reading the Uri's path as a file system path.
                                        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), new File(file.getPath()));
                                        return RetrofitManager.getInstance()
                                       .get(PersonalInfoService.class).uploadImage(url, body).map(new HttpResultFunc<>())
                                                    .map(new Function<Response<ResponseBody>, String>() {
                                                        @Override
                                                        public String apply(@NonNull Response<ResponseBody> responseBodyResponse) throws Exception {
                                                            // Any status other than 200 becomes a
                                                            // ServerException. The error consumer below then
                                                            // only logs it and hides the dialog, so nothing is
                                                            // shared.
                                                            if (responseBodyResponse == null || responseBodyResponse.code() != 200) {
                                                                throw new ServerException(100);
                                                            }
                                                            // Dropping the query string leaves the object
                                                            // address, e.g. "a/b.png?sig=1" gives "a/b.png". A
                                                            // URL with no '?', or with '?' at index 0, yields an
                                                            // empty string.
                                                            int pos = url.indexOf('?');
                                                            if (pos > 0) {
                                                                return url.substring(0, pos);
                                                            } else {
                                                                return "";
                                                            }
                                                        }
                                                    });
                                        }
                                    }).compose(RxThreadComposeUtil.applySchedulers())
                                    .subscribe(new Consumer<String>() {
                                        @Override
                                        public void accept(String pUrl) throws Exception {
                                            // Facebook receives the uploaded image address
                                            // together with the share text.
                                            ShareUtil.shareToFacebook((Activity) context,pUrl,content);
                                            LoadingDialog.hide();
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            LogUtils.e(throwable);
                                            LoadingDialog.hide();
                                        }
                                    });
                        }else if(platform.equals("tw")){
                            // Twitter gets the share text and the file Uri at index 1 directly; no
                            // upload is needed.
                            final Uri file = uri[1];
                            ShareUtil.shareToTwitter((Activity) context,content,file,"",false, null);
                        }else if(platform.equals("wa")){//whatsapp
                            ShareUtil.shareToWhatsApp((Activity) context,content,uri1,"");
                        }else if(platform.equals("ins")){//ins
                            ShareUtil.shareToIns((Activity) context,content,uri1,"");
                        }
                        // Runs right after a branch has started its share. For fb the upload is
                        // still in progress at this point, and its callbacks hide the dialog again
                        // when it finishes.
                        LoadingDialog.hide();
                    }
                },new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.i(throwable);
                        LoadingDialog.hide();
                    }
                })
        );

    }

    /**
     * 获取商品列表信息
     */
    @JsApi("yomelive://huya.yome.com/get_googleplay_data")
    @JsApiVersion(JS_API_VERSION)
    public void callGooglePayProductDetail(
            @JsApiParam("callback") String callback,
            @JsApiParam("skusList") String pSkusList,
            @JsApiParam("type") String pSkuType
    )
    {
        KLog.info(TAG, "callback:%s,skusList:%s,type:%s,uid:%s", callback, pSkusList, pSkuType, String.valueOf(UserMgr.getInstance().getUserUdbId()));

        // Cancels a query that is still running, so only the latest request can answer the page.
        if(mGooglePayQueryProductDetailDisposable!=null && !mGooglePayQueryProductDetailDisposable.isDisposed()){
            mGooglePayQueryProductDetailDisposable.dispose();
        }
        // A new entity is built per call, so results of a cancelled query never mix into this one.
        final NikoPayEntity<SkuDetailsPOJO> entity = new NikoPayEntity<>();//需要把结果返回给浏览器的结果

        // skusList is comma-separated, e.g. "a,b" becomes [a, b]. A null pSkusList throws
        // NullPointerException before any query starts.
        final List<String> skusList = Arrays.asList(pSkusList.split(","));

        // The thread on which the consumers below run is set by
        // RxThreadComposeUtil.applySchedulers.
        mGooglePayQueryProductDetailDisposable = PayManager.getInstance().queryProductDetails(pSkuType, skusList)
                .compose(RxThreadComposeUtil.<List<SkuDetails>>applySchedulers())
                .subscribe(new Consumer<List<SkuDetails>>() {
                    @Override
                    public void accept(List<SkuDetails> skuDetailsList) throws Exception {
                        // Code 0 marks success. Each SkuDetails is copied into a SkuDetailsPOJO so
                        // that only its plain fields are serialized in the answer.
                        entity.setCode(0);
                        for (SkuDetails skuDetails : skuDetailsList) {
                            entity.addEntity(new SkuDetailsPOJO(skuDetails));
                        }
                        if (checkWebPage())
                            webPage.get().callJavaScript(callback + "(" + entity.toJson() + ")");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(TAG, throwable);
                        // Billing failures pass their own response code through to the page. Any
                        // other throwable is reported as 6.
                        if (throwable instanceof PayService.GooglePayResponseException) {
                            PayService.GooglePayResponseException error = (PayService.GooglePayResponseException) throwable;
                            entity.setCode(error.getResponseCode());
                        } else {
                            entity.setCode(6);//如果非指定异常，则返回ERROR（6）
                        }
                        if (checkWebPage())
                            webPage.get().callJavaScript(callback + "(" + entity.toJson() + ")");
                    }
                });
    }

    /**
     * 拉谷歌支付
     */
    @JsApi("yomelive://huya.yome.com/link_googleplay")
    @JsApiVersion(JS_API_VERSION)
    public void callGooglePayToPurchase(
            @JsApiParam("callback") String callback,
            @JsApiParam("productId") String pSkuId,
            @JsApiParam("orderId") String pOrderId,
            @JsApiParam("type") String pSkuType
    )
    {
        KLog.info(TAG, "callback:%s,productId:%s,orderid:%s,type:%s,uid:%s",callback,pSkuId,pOrderId,pSkuType,String.valueOf(UserMgr.getInstance().getUserUdbId()));

        // Disposes the previous purchase subscription now. The new one is assigned only later,
        // inside the product-details listener.
        if(mGooglePayToPurchaseDisposable!=null && !mGooglePayToPurchaseDisposable.isDisposed()){
            mGooglePayToPurchaseDisposable.dispose();
        }
        final NikoPayEntity<PurchasePOJO> entity = new NikoPayEntity<>();

        // The pay flow needs a SkuDetails object rather than an id, so details for the single
        // productId are looked up first. This lookup uses a listener, not an Rx stream.
        PayManager.getInstance().queryProductDetails(pSkuId, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(int responseCode, @Nullable List<SkuDetails> skuDetailsList) {
                try {
                    throw new RuntimeException("TestStacktrace!");
                } catch (Exception e) {
                    KLog.info(TAG, "queryProductDetails stacktrace!");
                    KLog.error(TAG, e);
                }

                KLog.info(TAG, "callGooglePayToPurchase onProductDetailsResponse: " + responseCode);
               // Only response code 0 starts the purchase, using the first entry of
               // skuDetailsList. For any other code the listener ends here without calling the
               // page.
               if (responseCode == 0) {
                    // The pay flow gets the first returned product's details and the page's order
                    // id.
                    mGooglePayToPurchaseDisposable = PayManager.getInstance().startPayFlowObservable(skuDetailsList.get(0), pOrderId)
                       .subscribe(new Consumer<List<Purchase>>() {
                                   @Override
                                   public void accept(List<Purchase> purchases) throws Exception {
                                       // On success entity.data.entity is replaced with a new
                                       // list, and then one PurchasePOJO is added for each
                                       // purchase.
                                       entity.setCode(0);
                                       entity.data.entity = new ArrayList<>();
                                       for (Purchase purchase : purchases) {
                                           entity.addEntity(new PurchasePOJO(purchase));
                                       }
                                       if (checkWebPage()) {
                                           webPage.get().callJavaScript(callback + "(" + entity.toJson() + ")");
                                       }
                                   }
                               }, new Consumer<Throwable>() {
                                   @Override
                                   public void accept(Throwable throwable) throws Exception {
                                       KLog.error(TAG, throwable);
                                       // Failure codes follow the same rule as the product query:
                                       // the billing response code when available, otherwise 6.
                                       if (throwable instanceof PayService.GooglePayResponseException) {
                                           PayService.GooglePayResponseException error = (PayService.GooglePayResponseException) throwable;
                                           entity.setCode(error.getResponseCode());
                                       } else {
                                           entity.setCode(6);
                                       }
                                       if (checkWebPage()) {
                                           webPage.get().callJavaScript(callback + "(" + entity.toJson() + ")");
                                       }
                                   }
                               }
                       );
                }
            }
        });

    }

    /**
     * 拉谷歌支付回调
     */
    @JsApi("yomelive://huya.yome.com/link_get_googleplay_result")
    @JsApiVersion(JS_API_VERSION)
    public void callGooglePayPurchaseResult(@JsApiParam("callback") String callback,@JsApiParam("purchaseToken") String purchaseToken) {
        KLog.info(TAG,"callback:%s,purchaseToken:%s,uid:%s",callback,purchaseToken,String.valueOf(UserMgr.getInstance().getUserUdbId()));
        // Cancels an unfinished consume request, so only the latest purchaseToken can answer the
        // page.
        if(mGooglePayConsumeDisposable!=null && !mGooglePayConsumeDisposable.isDisposed()){
            mGooglePayConsumeDisposable.dispose();
        }
        final NikoPayEntity<PurchaseTokenPOJO> entity = new NikoPayEntity<>();

        // Consumes the purchase named by the token. On success the emitted string reaches the page
        // wrapped as a PurchaseTokenPOJO with code 0.
        mGooglePayConsumeDisposable = PayManager.getInstance().consumeasync(purchaseToken)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        entity.setCode(0);
                        entity.addEntity(new PurchaseTokenPOJO(s));
                        if (checkWebPage())
                            webPage.get().callJavaScript(callback + "(" + entity.toJson() + ")");

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(TAG, throwable);
                        if (throwable instanceof PayService.GooglePayResponseException) {
                            PayService.GooglePayResponseException error = (PayService.GooglePayResponseException) throwable;
                            entity.setCode(error.getResponseCode());
                        } else {
                            entity.setCode(6);
                        }
                        if (checkWebPage())
                            webPage.get().callJavaScript(callback + "(" + entity.toJson() + ")");
                    }
                });

    }

    /**
     * 充值成功通知刷新余额
     */
    @JsApi("yomelive://huya.yome.com/recharge_success")
    @JsApiVersion(JS_API_VERSION)
    public void callUpdateBalance(@JsApiParam("balance") String balance) {
        // balance is parsed as a double and truncated to a long, e.g. "12.9" notifies 12. Null or
        // unparsable text is only logged.
        try {
            Double balanceDouble = Double.parseDouble(balance);

            KLog.info(TAG, "balance:" + balanceDouble);

            // This notify is skipped when parsing fails, but the balance refresh below runs either
            // way.
            PayManager.getInstance().notifyDiamondChange(balanceDouble.longValue());
        } catch (Exception e) {
            KLog.error(TAG,e);
        }

        //立即拉取余额
        BalanceUpdater.getInstance().updateBalanceNow();
    }

    /**
     * 获取最近7天
     */
    @JsApi("yomelive://huya.yome.com/get_watch_time")
    @JsApiVersion(JS_API_VERSION)
    public void callLastSevenDayWatchTime(@JsApiParam("callback") String callback) {

        // A new helper is created per call. Its getLastSevenDayTime result is placed inside the
        // callback call exactly as returned.
        WatchLivingTimeStatisticHelper helper = new WatchLivingTimeStatisticHelper();

        if (checkWebPage())
            webPage.get().callJavaScript(callback + "(" + helper.getLastSevenDayTime() + ")");
    }

    /**
     * h5侧 log 上报
     * data {
     * event : String ,
     * parm : {key1: value1,key2: value2}
     * }
     */
    @JsApi("yomelive://huya.yome.com/reported_data")
    @JsApiVersion(JS_API_VERSION)
    public void callWebStatistic(@JsApiParam("data") String data) {
        // The wallet check below needs the host activity. Without one, nothing is tracked at all.
        if (!checkWebBrowserActivity()) return;

        // data must be JSON with event and parm, as the doc comment describes. Every event is
        // forwarded to the tracker before any other check.
        NikoWebEvent nikoWebEvent = GsonUtil.fromJson(data, NikoWebEvent.class);
        KLog.info(TAG, nikoWebEvent.toString());

        NikoTrackerManager.getInstance().onEvent(nikoWebEvent.getEvent(), nikoWebEvent.getParm());

        // Extra charge-click tracking happens only for this event, only when the page is the
        // wallet URL opened from giftpanel or giftsend, and only when parm holds a non-empty
        // result.
        if (nikoWebEvent.getEvent().equalsIgnoreCase("wallet_topup_amount_paynow")) {

            Activity activity = webBrowserActivity.get();

            if (activity instanceof WebBrowserActivity) {

                WebBrowserActivity webBrowserActivity = (WebBrowserActivity)activity;
                String url = webBrowserActivity.getUrl();
                String from = webBrowserActivity.getFrom();

                // The URL and from are both compared without regard to letter case.
                if (url.equalsIgnoreCase(NikoEnv.walletUrl()) && !TextUtils.isEmpty(from) && (
                        from.equalsIgnoreCase("giftpanel") || from.equalsIgnoreCase("giftsend"))) {

                    // The new map carries only from and result, not the page's other parm entries.
                    Map<String, String> event = new HashMap<>();
                    event.put("from", from);

                    if (nikoWebEvent.getParm() != null) {

                        String result = nikoWebEvent.getParm().get("result");

                        if (!TextUtils.isEmpty(result)) {
                            event.put("result", result);
                            // The same map goes to both the tracker and Firebase Analytics under
                            // the same event id.
                            NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_LIVINGROOM_ROOM_CHARGE_CLICK, event);
                            FirebaseAnalyticsSdk.onEvent(EventEnum.EVENT_LIVINGROOM_ROOM_CHARGE_CLICK, event);
                        }
                    }
                }
            }
        }
    }

    /**
     * H5侧 log 输出
     *
     * @param tag
     * @param detail
     */
    @JsApi("yomelive://huya.yome.com/app_log")
    @JsApiVersion(JS_API_VERSION)
    public void callAppLog(@JsApiParam("tag") String tag, @JsApiParam("detail") String detail) {
        // The page chooses the log tag, so its entries appear under that tag rather than TAG.
        KLog.info(tag, detail);
    }

    /**
     * 拉起 line/facebook/whatsapp 邀请入群
     */
    @JsApi("yomelive://huya.yome.com/join_group")
    @JsApiVersion(JS_API_VERSION)
    public void callJoinGroup(@JsApiParam("appName") String appName, @JsApiParam("groupId") String groupId, @JsApiParam("callback") String callback) {
        if (!checkWebBrowserActivity()) return;

        boolean result = false;
        // An empty groupId, or the JavaScript text "undefined", leaves result false without trying
        // to open anything.
        if (!CommonUtil.isEmpty(groupId) && !"undefined".equals(groupId)) {
            Intent groupChatIntent = buildIntent(appName, groupId);
            if (groupChatIntent != null) {
                // The intent starts only when an installed activity resolves it. result therefore
                // tells the page whether the target app could be opened.
                if (webBrowserActivity.get() != null &&
                        webBrowserActivity.get().getPackageManager().queryIntentActivities(groupChatIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                    result = true;
                    webBrowserActivity.get().startActivity(groupChatIntent);
                }
            }
        }

        // The callback receives a bare boolean literal, e.g. cb(true) or cb(false).
        if (!TextUtils.isEmpty(callback) && checkWebPage())
            webPage.get().callJavaScript(callback + "(" + result + ")");
    }

    /**
     * 弹出用户信息卡
     */
    @JsApi("yomelive://huya.yome.com/info_card")
    @JsApiVersion(JS_API_VERSION)
    public void callUserDataCard(@JsApiParam("uid") String uid) {
        if (TextUtils.isEmpty(uid)) return;
        if (!checkWebBrowserActivity()) return;

        // A non-numeric uid becomes 0. The positive check below then drops it, just like any uid
        // that is zero or negative.
        long realUidLong;
        try {
            realUidLong = Long.parseLong(uid);
        } catch (Exception e) {
            e.printStackTrace();
            realUidLong = 0;
        }

        if (realUidLong > 0) {
            if (webBrowserActivity.get() == null) return;

            Activity activity = webBrowserActivity.get();
            // The card is a dialog fragment, so it can be shown only from a FragmentActivity host.
            // Any other host gets nothing.
            if (activity instanceof FragmentActivity) {
                FragmentActivity fragmentActivity = ((FragmentActivity) activity);
                NikoDataCardDialog.newInstance(realUidLong, "web", false)
                        .show(fragmentActivity.getSupportFragmentManager(), null);
            }
        }
    }

    /**
     * 反馈问题
     *
     * @param replyUrl 反馈标题
     * @param content  问题内容
     */
    @JsApi("yomelive://huya.yome.com/post_log")
    @JsApiVersion(JS_API_VERSION)
    public void callUploadLog(@JsApiParam("title") String replyUrl, @JsApiParam("desc") String content) {
        KLog.info("callUploadLog");
        // Sends the title and description as "log" feedback. Progress is logged only once
        // finishedSize reaches totalSize, and failure is only logged, so the page never gets an
        // answer.
        AutoAnalyzeLogReport.sendFeedback(replyUrl, content, "log", null, new UploadLogTask.IProgressListener() {
            @Override
            public void progress(long finishedSize, long totalSize) {
                if (finishedSize >= totalSize) {
                    KLog.info(TAG, "finishedSize: " + finishedSize + "  totalSize: " + totalSize);
                }
            }
            @Override
            public void fail() {
                KLog.info(TAG, "fail");
            }
        });
    }

    /**
     * 粉丝礼物
     */
    @JsApi("yomelive://huya.yome.com/gift_call")
    @JsApiVersion(JS_API_VERSION)
    public void callFansGift() {
        // Posts a NikoLivingRoomFansWebEvent with no data from the page.
        EventBusManager.post(new NikoLivingRoomFansWebEvent());
    }


    /**
     * google 购买信息
     */
    @JsApi("yomelive://huya.yome.com/pay_information")
    @JsApiVersion(1)
    public static void payInformation(@JsApiParam("data") String data) {

        KLog.info("pay_information",data);

        // Static, so it uses no page or activity state. The page's JSON is mapped to NikoPayEvent,
        // and its af_ fields are copied under the same keys into an af_purchase event for
        // AppsFlyer.
        NikoPayEvent nikoPayEvent = GsonUtil.fromJson(data, NikoPayEvent.class);

        Map<String, Object> afPayEvent  = new HashMap<>();

        afPayEvent.put("af_content_type", nikoPayEvent.af_content_type);
        afPayEvent.put("af_content_id", nikoPayEvent.af_content_id);
        afPayEvent.put("af_content", nikoPayEvent.af_content);
        afPayEvent.put("af_price", nikoPayEvent.af_price);
        afPayEvent.put("af_quantity", nikoPayEvent.af_quantity);
        afPayEvent.put("af_currency", nikoPayEvent.af_currency);
        afPayEvent.put("af_revenue", nikoPayEvent.af_revenue);
        afPayEvent.put("af_order_id", nikoPayEvent.af_order_id);
        AppsFlyerSdk.getInstance().onEvent("af_purchase", afPayEvent);

        // Facebook receives the price, the currency, a quantity fixed at 1, the content id and the
        // content.
        FacebookEventSdk.onPurchaseEvent(nikoPayEvent.af_price, nikoPayEvent.af_currency, 1, nikoPayEvent.af_content_id, nikoPayEvent.af_content);
    }

    /**
     * Zilch游戏设置
     */
    @JsApi("yomelive://huya.yome.com/zilch/dice_setting")
    @JsApiVersion(1)
    public static void showZilchSetting() {
        // Static, like payInformation. It posts ShowZilchSettingEvent for whichever subscriber
        // handles it.
        EventBusManager.post(new ShowZilchSettingEvent());
    }

    /**
     * 输入实名验证UI
     * @param pType 验证类型
     */
    @JsApi("yomelive://huya.yome.com/call_authentication")
    @JsApiVersion(JS_API_VERSION)
    public void consumeVerify(@JsApiParam("type") String pType) {
        // pType must be a decimal integer. Integer.valueOf throws on null or other text, and then
        // the call is only logged and no dialog is shown.
        try {
            int type = Integer.valueOf(pType);
            ConsumeVerifyUtil.showConsumeVerifyDialog(type);
        } catch (Exception e) {
            KLog.error(TAG, "consumeVerify type = " + pType, e);
        }
    }


    /**
     * Maps appName and a group id or URL to a VIEW intent. An id accepted by CommonUtil.isHttp is
     * used directly as the URI; otherwise line, facebook and whatapp each build a join URI from
     * the id. A known name pins the intent to its package. An unknown name gives an unpinned
     * intent only when the id was a URL, and null otherwise.
     */
    Intent buildIntent(String appName, String roomId) {
        Intent callIntent = null;
        // A null appName becomes empty, because switching on a null String throws
        // NullPointerException.
        appName = appName == null ? "" : appName;

        String packageName = null;
        Uri uri = null;

        if (CommonUtil.isHttp(roomId)) {
            uri = Uri.parse(roomId);
        }

        // Names are matched exactly and with case, so "Line" or "whatsapp" reach the default
        // branch.
        switch (appName) {
            case "line": {
                packageName = "jp.naver.line.android";
                // For example, appName "line" with id abc builds a URI ending in /ti/g/abc and
                // pins it to the LINE package.
                if (uri == null && !CommonUtil.isEmpty(roomId)) {
                    uri = Uri.parse("http://line.me/ti/g/" + roomId);
                }
            }
            break;

            case "facebook": {
                packageName = "com.facebook.orca";
                if (uri == null && !CommonUtil.isEmpty(roomId)) {
                    uri = Uri.parse("https://www.messenger.com/mme_redirect/join/?group_hash=" + roomId);
                }
            }
            break;

            case "whatapp": {
                packageName = "com.whatsapp";
                if (uri == null && !CommonUtil.isEmpty(roomId)) {
                    uri = Uri.parse("https://chat.whatsapp.com/invite/" + roomId);
                }
            }
            break;

            default: {
                break;
            }
        }

        // A known package with uri still null (an empty id) yields an intent with no data. An
        // unknown app with no URL returns null.
        if (!CommonUtil.isEmpty(packageName)) {
            callIntent = new Intent(Intent.ACTION_VIEW, uri);
            callIntent.setPackage(packageName);
        } else if (uri != null) {
            callIntent = new Intent(Intent.ACTION_VIEW, uri);
        }

        return callIntent;
    }

    /**
     * Runs on the main thread for each LoginStateEvent. Only a logged-in state triggers the stored
     * login callback, so a logout event does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginStateEvent event) {
        if (UserMgr.getInstance().isLogged()) {
            callbackJsForLogin();
        }
    }

    /**
     * Runs on the main thread. The bind-phone answer goes out only while the user is logged in;
     * otherwise the event is just logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindPhoneEvent(BindPhoneResultEvent event) {
        LogUtils.e("收到事件 jsapi");
        if (UserMgr.getInstance().isLogged()) {
            callbackJsForBindPhone();
        }else {
            LogUtils.e("---没有登录");
        }
    }

    /**
     * Sends the quoted user info to the function saved by appLogin. With no saved name, nothing is
     * sent.
     */
    private void callbackJsForLogin() {
        if (!TextUtils.isEmpty(loginCallback) && checkWebPage()) {
            webPage.get().callJavaScript(loginCallback + "(" + getH5UserInfo() + ")");
        }
    }

    /**
     * Besides the saved callback, this also calls the page's global JS_BRIDGE_CALL_AUTHENTICATION
     * with the same user info whenever the page is available, even if appBindPhone was never
     * called on this page.
     */
    private void callbackJsForBindPhone() {
        if (checkWebPage()) {
            if (!TextUtils.isEmpty(bindPhoneCallback)) {
                webPage.get().callJavaScript(bindPhoneCallback + "(" + getH5UserInfo() + ")");
            }
            webPage.get().callJavaScript("JS_BRIDGE_CALL_AUTHENTICATION(" + getH5UserInfo() + ")");
        } else {
            KLog.info(TAG, "checkWebPage = false");
        }
    }

    /**
     * Builds JSON from LivingRoomManager. anchorId, roomId and countryCode are always included,
     * and anchorName and avatarUrl are added when the room properties bean is present. A
     * JSONException keeps whatever fields were already added.
     */
    public String getLivingRoomInfo(){
        JSONObject livingRoomInfoJson = new JSONObject();
        try {
            livingRoomInfoJson.put("anchorId", LivingRoomManager.getInstance().getAnchorId());
            livingRoomInfoJson.put("roomId", LivingRoomManager.getInstance().getRoomId());
            livingRoomInfoJson.put("countryCode", LivingRoomManager.getInstance().getAnchorCountryCode());

            // getRoomInfo() is used directly. Only the bean it holds is checked for null.
            RoomBean roomBean= LivingRoomManager.getInstance().getRoomInfo().getPropertiesValue();
            if (roomBean!=null){
                livingRoomInfoJson.put("anchorName",roomBean.getAnchorName());
                livingRoomInfoJson.put("avatarUrl",roomBean.getAnchorAvatarUrl());
            }
        }catch (JSONException e){
            KLog.error("jsApi-> getLivingRoomInfo: " + e);
        }
        return livingRoomInfoJson.toString();
    }

    /**
     * Builds an H5UserInfo and returns its Gson JSON as a quoted JavaScript string literal, or an
     * empty string if serialization fails.
     */
    public String getH5UserInfo() {

        boolean isLogged = UserMgr.getInstance().isLogged();

        H5UserInfo info = new H5UserInfo();
        //compatible h5
        info.setAppVersion(CommonViewUtil.getScreenMasterVersionName());
        info.setJsApiVersion(JS_API_VERSION);
        info.setAppId("YOME");
        info.setVersion("1.0");
        // The app's own language setting wins. When that is empty, the region manager's language
        // id is used instead.
        if (TextUtils.isEmpty(LanguageUtil.getAppSettingLanguageLCID())) {
            info.setLang(UserRegionLanguageMgr.getAppLanguageId());
        } else {
            info.setLang(LanguageUtil.getAppSettingLanguageLCID());
        }
        info.setClang(UserRegionLanguageMgr.getFinalLan());
        info.setCountry(UserRegionLanguageMgr.getRegionCode());
        info.setDevicesId(CommonUtil.getAndroidId(CommonApplication.getContext()));
        info.setsUDBDeviceId(HyDeviceProxy.instance().getDeviceid());
        info.setsDID(HyDeviceProxy.instance().getSafeDeviceid());



        // Logged-out users get placeholders: -1 ids, empty strings, and zero for birthday and sex.
        // The page therefore always sees the same keys.
        if (isLogged) {
            //登录
            info.setBizToken(UserMgr.getInstance().getUserInfo().bizToken);
            info.setUid(UserMgr.getInstance().getUserInfo().userId);
            info.setUdbUserId(UserMgr.getInstance().getUserUdbId());
            info.setNickName(UserMgr.getInstance().getUserInfo().nickName);
            info.setAvatarUrl(UserMgr.getInstance().getUserInfo().avatarUrl);
            info.setBirthday(UserMgr.getInstance().getUserInfo().birthday);
            info.setSex(UserMgr.getInstance().getUserInfo().sex);
            info.setMobileMask(UserMgr.getInstance().getUserInfo().mobileMask);
        } else {
            //未登录
            info.setBizToken("");
            info.setUid(-1L);
            info.setUdbUserId(-1L);
            info.setNickName("");
            info.setAvatarUrl("");
            info.setBirthday(0L);
            info.setSex(0);
            info.setMobileMask("");
        }

        try {
            // quote escapes the JSON, e.g. {"a":1} becomes "{\"a\":1}", so it can sit inside
            // callback(...) as a single string argument.
            String quoteStr = JSONObject.quote(GsonUtil.getInstance().toJson(info));
            // the serialized info carries the biz token, so it is not logged
            KLog.info(TAG, "getH5UserInfo, logged: " + isLogged);
            return quoteStr;
        } catch (Exception e) {
            e.printStackTrace();
            // An empty return makes callers emit callback() with no argument.
            return "";
        }
    }

    /**
     * Disposes the product-query and purchase subscriptions if they are still running, so their
     * consumers do not later try to call back into this page.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mGooglePayQueryProductDetailDisposable!=null && !mGooglePayQueryProductDetailDisposable.isDisposed()){
            mGooglePayQueryProductDetailDisposable.dispose();
        }

        if(mGooglePayToPurchaseDisposable!=null && !mGooglePayToPurchaseDisposable.isDisposed()){
            mGooglePayToPurchaseDisposable.dispose();
        }


    }

    // <editor-fold defaultstate="collapsed" desc=" 内部类 ">
    private static class PurchasePOJO implements Serializable {
        /**
         * Plain copy of a billing Purchase, serialized into the purchase answer sent to the page.
         */
        public String orderId;
        public String originalJson;
        public String packageName;
        public long purchaseTime;
        public String purchaseToken;
        public String signature;
        public String sku;
        public boolean isAutoRenewing;
        public String developerPayload;

        public PurchasePOJO(Purchase purchase) {
            this.orderId = purchase.getOrderId();
            this.originalJson = purchase.getOriginalJson();
            this.packageName = purchase.getPackageName();
            this.purchaseTime = purchase.getPurchaseTime();
            this.purchaseToken = purchase.getPurchaseToken();
            this.signature = purchase.getSignature();
            this.sku = purchase.getSku();
            this.isAutoRenewing = purchase.isAutoRenewing();
            // developerPayload is read from the original JSON, not from a getter. It stays null if
            // that JSON cannot be parsed, and optString gives an empty string when the key is
            // absent.
            try {
                JSONObject originalJson = new JSONObject(purchase.getOriginalJson());
                this.developerPayload = originalJson.optString("developerPayload");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Field-by-field constructor. developerPayload is left null here.
         */
        public PurchasePOJO(String orderId, String originalJson, String packageName, long purchaseTime, String purchaseToken, String signature, String sku, boolean isAutoRenewing) {
            this.orderId = orderId;
            this.originalJson = originalJson;
            this.packageName = packageName;
            this.purchaseTime = purchaseTime;
            this.purchaseToken = purchaseToken;
            this.signature = signature;
            this.sku = sku;
            this.isAutoRenewing = isAutoRenewing;
        }
    }
    /**
     * Plain copy of SkuDetails, one per queried product, sent to the page by
     * callGooglePayProductDetail.
     */
    private static class SkuDetailsPOJO implements Serializable {
        public String description;
        public String freeTrialPeriod;
        public String introductoryPrice;
        /**
         * Declared as a String although priceAmountMicros is a long, so the two micro amounts are
         * serialized with different types.
         */
        public String introductoryPriceAmountMicros;
        public String introductoryPriceCycles;
        public String introductoryPricePeriod;
        public String price;
        /**
         * Price in micro-units of priceCurrencyCode, e.g. 990000 for 0.99.
         */
        public long priceAmountMicros;
        public String priceCurrencyCode;
        public String sku;
        public String subscriptionPeriod;
        public String title;
        public String type;

        public SkuDetailsPOJO(SkuDetails skuDetails) {
            this.description = skuDetails.getDescription();
            this.freeTrialPeriod = skuDetails.getFreeTrialPeriod();
            this.introductoryPrice = skuDetails.getIntroductoryPrice();
            this.introductoryPriceAmountMicros = String.valueOf(skuDetails.getIntroductoryPriceAmountMicros());
            this.introductoryPriceCycles = skuDetails.getIntroductoryPriceCycles();
            this.introductoryPricePeriod = skuDetails.getIntroductoryPricePeriod();
            this.price = skuDetails.getPrice();
            this.priceAmountMicros = skuDetails.getPriceAmountMicros();
            this.priceCurrencyCode = skuDetails.getPriceCurrencyCode();
            this.sku = skuDetails.getSku();
            this.subscriptionPeriod = skuDetails.getSubscriptionPeriod();
            this.title = skuDetails.getTitle();
            this.type = skuDetails.getType();
        }

        /**
         * Lists every field in one line of text for logging.
         */
        @Override
        public String toString() {
            return "SkuDetailsPOJO{" +
                    "description='" + description + '\'' +
                    ", freeTrialPeriod='" + freeTrialPeriod + '\'' +
                    ", introductoryPrice='" + introductoryPrice + '\'' +
                    ", introductoryPriceAmountMicros='" + introductoryPriceAmountMicros + '\'' +
                    ", introductoryPriceCycles='" + introductoryPriceCycles + '\'' +
                    ", introductoryPricePeriod='" + introductoryPricePeriod + '\'' +
                    ", price='" + price + '\'' +
                    ", priceAmountMicros=" + priceAmountMicros +
                    ", priceCurrencyCode='" + priceCurrencyCode + '\'' +
                    ", sku='" + sku + '\'' +
                    ", subscriptionPeriod='" + subscriptionPeriod + '\'' +
                    ", title='" + title + '\'' +
                    ", type='" + type + '\'' +
                    '}';
        }
    }
    /**
     * Wraps the string emitted by consumeasync as the token field of the consume answer.
     */
    private static class PurchaseTokenPOJO implements Serializable {
        public String token;

        public PurchaseTokenPOJO(String token) {
            this.token = token;
        }
    }
   // </editor-fold>
}
