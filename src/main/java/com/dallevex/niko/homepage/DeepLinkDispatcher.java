/*
 * Routes deep links to screens. launchUri accepts only URIs with one custom scheme and picks a
 * handler by the URI's last path segment. Each handler reads its query parameters from the shared
 * mUri field and then starts an activity, opens the home screen with a tab flag, or shows a web
 * page. Many handlers first watch UserMgr's logging-state stream; when the user is not logged in,
 * they open LoginActivity tagged with a SUBJECT_ id and wait on LoginActivity's stream for that
 * same id before opening the page. The living-room and campaign handlers fetch a room through
 * NikoMaterialRecommendApi and launch it only while the home or QA debug screen is in front. Most
 * handlers return true before their asynchronous work ends, so the result means the link was
 * accepted, not that a screen opened.
 */
package com.dallevex.niko.homepage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.IMMsgPullNotify;
import com.duowan.Show.LiveRoomRsp;
import com.duowan.Show.PvpUser;
import com.duowan.Show.UserId;
import com.duowan.ark.framework.service.ServiceCenter;
import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.anchor_center.NikoAnchorCenterActivity;
import com.dallevex.niko.broadcast.activity.NikoBroadcastGroupActivity;
import com.dallevex.niko.common.event.NikoImShowMessageListOfSessionEvent;
import com.dallevex.niko.common.utils.ActivityUtil;
import com.dallevex.niko.common.webview.WebBrowserActivity;
import com.dallevex.niko.dynamic.activity.NikoDynamicDetailActivity;
import com.dallevex.niko.explore.activity.NikoAreaRoomListActivity;
import com.dallevex.niko.explore.activity.NikoWatchRecordDetailActivity;
import com.dallevex.niko.homepage.data.bean.NikoCampaignBean;
import com.dallevex.niko.homepage.data.bean.NikoLiveRoomTarsBean;
import com.dallevex.niko.homepage.ui.activity.NikoHomeActivity;
import com.dallevex.niko.homepage.util.NumberConvertUtil;
import com.dallevex.niko.im.activity.IMCommentMeListActivity;
import com.dallevex.niko.im.activity.IMFollowMeListActivity;
import com.dallevex.niko.im.activity.IMPraiseMeListActivity;
import com.dallevex.niko.im.activity.IMSeenMeListActivity;
import com.dallevex.niko.im.base.RouterHelper;
import com.dallevex.niko.im_base.api.IImComponent;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.livingroom.activity.NikoLivingRoomActivity;
import com.dallevex.niko.livingroom.floating.utils.OpenLivingRoomUtil;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.manager.NikoLivingRoomListModelManager;
import com.dallevex.niko.material_page.activity.NikoMaterialRecommendActivity;
import com.dallevex.niko.material_page.api.NikoMaterialRecommendApi;
import com.dallevex.niko.multimedia_chat.manager.bean.NikoPushCallInfo;
import com.dallevex.niko.payment.charge.ui.activity.UserAccountActivity;
import com.dallevex.niko.realcert.NikoRealCertificationActivity;
import com.dallevex.niko.search.niko.ui.NikoSearchActivity;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.dallevex.niko.usersystem.activity.NikoPersonalHomepageActivity;
import com.dallevex.niko.usersystem.activity.NikoQaDebugActivity;
import com.dallevex.niko.usersystem.activity.NikoRankActivity;
import com.dallevex.niko.usersystem.activity.NikoUserLevelActivity;
import com.dallevex.niko.usersystem.login.activity.LoginActivity;
import com.dallevex.niko.usersystem.model.impl.NikoSignContractModel;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.udb.UserMgr;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import niko.dynamicconfig.api.IDynamicConfigModule;

/**
 * One shared instance holds the current URI, the campaign flag and up to four live RxJava
 * subscriptions. Every field is therefore shared by all callers, and a later launchUri call
 * replaces the state an earlier one left behind.
 */
public class DeepLinkDispatcher {

    private static final String TAG = "DeepLinkDispatcher";
    /**
     * Query key read by processMaterialRecommend. Its numeric value is passed to
     * NikoMaterialRecommendActivity as a long.
     */
    private static final String KEY_TABTYPE = "tabType";

    /**
     * Values compared with the URI's trimmed last path segment in launchUri; a match selects the
     * handler. The comparison is case-sensitive, so "Wallet" matches nothing and launchUri returns
     * false.
     */
    private static final String LIVING_ROOM_TYPE = "living_room";
    private static final String START_LIVE = "start_live";
    private static final String WEB_BROWSER_TYPE = "web_browser";
    private static final String INNER_BROWSER_TYPE = "inner_browser";
    private static final String MESSAGE_CENTER = "message_center";
    private static final String IM_MESSAGE = "immsgcenter";
    private static final String MATERIAL_RECOMMEND = "material_recommend";
    private static final String WALLET = "wallet";
    private static final String USER_LEVEL = "userlevel";
    private static final String SIGN_CONTRACT = "sign_contract";
    private static final String SEARCH_TYPE = "search";
    private static final String MAIN_NEARBY = "main_nearby";

    /**
     * Like the constants above, these are path segments, but their handlers also use each string
     * as a boolean extra key for NikoHomeActivity.backToHome. For example, the segment
     * "nearby_follow" becomes the extra nearby_follow=true.
     */
    private static final String MAIN = "main";
    private static final String MAIN_EXPLORE = "main_explore";
    private static final String MAIN_AUDIO = "main_audio";
    private static final String NEARBY = "nearby";
    private static final String NEARBY_DISCOVERY = "nearby_discovery";
    private static final String NEARBY_FOLLOW = "nearby_follow";
    private static final String NEARBY_HOME = "nearby_home";
    private static final String MESSAGE = "message";
    private static final String MINE = "mine";
    private static final String MESSAGE_DETAIL = "message_detail";
    private static final String PERSON_DETAIL = "person_detail";
    private static final String COUNTRY = "country";
    private static final String HISTORY = "history";
    private static final String REAL_CERTIFICATION = "real_certification";
    private static final String NATION_RANK = "nation_rank";
    private static final String ANCHOR_CENTER = "anchor_center";
    private static final String USER_DETAIL = "user_detail";
    private static final String DYNAMIC_DETAIL = "dynamic_detail";
    private static final String VIDEO_CALL = "video_call";
    private static final String CAMPAIGN = "campaign";

    /**
     * Query-parameter names read from mUri by the handlers. A missing parameter makes
     * getQueryParameter return null, and each handler checks for that (or catches the parse error)
     * in its own way.
     */
    private static final String IM_MESSAGE_SUID = "suid";
    private static final String SEARCH_KEY_KEY = "search_key";
    private static final String PARAM_EXPLORE_COUNTRY_ID = "id";
    private static final String URL_ID_KEY = "url";
    private static final String PARAM_MOMENT_ID = "moment_id";
    private static final String STATUS_KEY = "status";
    private static final String UID_KEY = "uid";
    private static final String UDB_USER_ID_KEY = "udbuserid";
    private static final String ROOM_ID_KEY = "room_id";
    private static final String SESSION_ID = "sessionId";
    private static final String TYPE_KEY = "type";
    private static final String ANCHOR_ID_KEY = "anchor_id";
    private static final String PVPTYPE = "pvptype";
    private static final String COUNTRY_CODE = "country_code";
    private static final String CAMPAIGN_ID = "campaign_id";
    private static final String CHANNEL_ID = "channel_id";
    private static final String NICKNAME = "nickname";
    private static final String YOME_ID = "yomeid";
    private static final String START_LIVE_TIME = "start_live_time";

    /**
     * Ids passed to LoginActivity as "target_subject_id". Each do...Subject listener acts only
     * when LoginActivity's stream emits its own id. They must stay distinct, otherwise one pending
     * listener would react to another link's login.
     */
    private static final int SUBJECT_START_LIVE                  = 1;
    private static final int SUBJECT_MESSAGE_CENTER              = 2;
    private static final int SUBJECT_IM_MESSAGE                  = 3;
    private static final int SUBJECT_WALLET                      = 4;
    private static final int SUBJECT_USER_LEVEL                  = 5;
    private static final int SUBJECT_SIGN_CONTRACT               = 6;
    private static final int SUBJECT_MESSAGE                     = 7;
    private static final int SUBJECT_MESSAGE_DETAIL              = 8;
    private static final int SUBJECT_PERSON_DETAIL               = 9;
    private static final int SUBJECT_REAL_CERTIFICATION          = 10;
    private static final int SUBJECT_EXPLORE_RANK                = 11;
    private static final int SUBJECT_ANCHOR_CENTER               = 12;
    private static final int SUBJECT_DYNAMIC_DETAIL              = 13;
    private static final int SUBJECT_USER_DETAIL                 = 14;

    /**
     * Subscriptions held so that doDispose can cancel them when the next link arrives. The
     * auto-login one watches UserMgr's logging state, and the user-login one waits for
     * LoginActivity's subject id. The other two cover the living-room transit request and the
     * campaign room fetch.
     */
    private Disposable mAutoLoginDisposable;
    private Disposable mUserLoginDisposable;
    private Disposable mLivingRoomTransferLinkDisposable;
    private Disposable mCampaignDisposable;

    /**
     * URI of the link being handled, replaced by each launchUri call. Deferred login callbacks
     * read their parameters from here when they fire, not when the link arrived.
     */
    private Uri mUri;
    /**
     * Set by processCampaign from the "first" query parameter and kept until the next campaign
     * link overwrites it. Other link types leave it unchanged.
     */
    private boolean isTestFirstIn;
    private static DeepLinkDispatcher sInstance;

    /**
     * Creates the instance on the first call and returns that same object on every later call. The
     * constructor is private, so this is the only way to obtain one.
     */
    public static DeepLinkDispatcher getInstance() {
        if (sInstance == null) {
            sInstance = new DeepLinkDispatcher();
        }
        return sInstance;
    }

    private DeepLinkDispatcher() {}

    /**
     * Reports the value stored by the most recent campaign link, or false if no campaign link has
     * been handled yet.
     */
    public boolean isTestFirstIn() {
        return isTestFirstIn;
    }

    /**
     * Same as the four-argument form with no extra bundle and flag 0. addFlags(0) adds nothing, so
     * the started intents carry no extra flags.
     */
    public boolean launchUri(@NonNull Uri uri, Context context) {
        return launchUri(uri, context, null, 0);
    }

    /**
     * Same as the four-argument form with flag 0, so only the caller's extras are forwarded.
     */
    public boolean launchUri(@NonNull Uri uri, Context context, Bundle bundle) {
        return launchUri(uri, context, bundle, 0);
    }

    /**
     * Returns false when the scheme differs, when the URI has no path segment, or when the segment
     * matches no constant. Otherwise it returns whatever the chosen handler returns. The bundle's
     * extras are merged into the launched intent or home bundle, and flag is ORed into the intent
     * flags, for most handlers. A few handlers (inner_browser, material_recommend, country,
     * history and the IM-detail pages) ignore both.
     */
    public boolean launchUri(@NonNull Uri uri, Context context, Bundle bundle, int flag) {
        // Runs before mUri is replaced. Login listeners left by an earlier link read mUri when
        // they fire, so without this they could act on the new link's parameters.
        doDispose();
        mUri = uri;
        String scheme = uri.getScheme();
        // The comparison is case-sensitive and null-safe: a scheme-less URI returns null here,
        // skips every branch and falls through to return false.
        if ("yomelive".equals(scheme)) {
            // Logged for every link with this scheme, including those whose path matches no
            // handler.
            NikoTrackerManager.getInstance().onEvent(EventEnum.DEEPLINK_START_UP, "uri", mUri.toString());
            KLog.info(TAG, "DefferDeepLinkManager DEEPLINK_START_UP:" + mUri.toString());

            // getLastPathSegment returns the decoded segment. A path ending in "%20wallet"
            // therefore yields " wallet", which the trim below turns into "wallet".
            String pathLast = uri.getLastPathSegment();
            if (pathLast != null) {
                pathLast = pathLast.trim();
            }
            // The first match wins. Each constant is a distinct string, so the order of the
            // branches does not change which handler runs.
            if (LIVING_ROOM_TYPE.equals(pathLast)){
                return processLivingRoomType(context, bundle, flag);
            }else if(START_LIVE.equals(pathLast)){
                return processStartLive(context, bundle, flag);
            } else if(WEB_BROWSER_TYPE.equals(pathLast)){
                return processWebBrowserType(context, bundle, flag);
            } else if(INNER_BROWSER_TYPE.equals(pathLast)){
                return processInnerBrowserType(context);
            } else if(MESSAGE_CENTER.equals(pathLast)){
                return processMessageCenterType(context, bundle, flag);
            } else if(IM_MESSAGE.equals(pathLast)){
                return processImMessageType(context, bundle, flag);
            } else if(MATERIAL_RECOMMEND.equals(pathLast)){
                return processMaterialRecommend(context);
            } else if(WALLET.equals(pathLast)){
                return processWalletType(context, bundle, flag);
            } else if(USER_LEVEL.equals(pathLast)){
                return processUserLevelType(context, bundle, flag);
            } else if(SIGN_CONTRACT.equals(pathLast)){
                return processSignContractType(context, bundle, flag);
            } else if(SEARCH_TYPE.equals(pathLast)){
                return processSearchType(context, bundle, flag);
            }  else if(MAIN_NEARBY.equals(pathLast)){
                return processMainNearByType(context, bundle, flag);
            } else if(MAIN.equals(pathLast)){
                return processMainType(context, bundle, flag);
            }  else if(MAIN_EXPLORE.equals(pathLast)){
                return processMainExploreType(context, bundle, flag);
            }  else if(MAIN_AUDIO.equals(pathLast)){
                return processMainAudioType(context, bundle, flag);
            }  else if(NEARBY.equals(pathLast)){
                return processNearByType(context, bundle, flag);
            }  else if(NEARBY_DISCOVERY.equals(pathLast)){
                return processNearByDiscoveryType(context, bundle, flag);
            }  else if(NEARBY_FOLLOW.equals(pathLast)){
                return processNearByFollowType(context, bundle, flag);
            }  else if(NEARBY_HOME.equals(pathLast)){
                return processNearByHomeType(context, bundle, flag);
            }  else if(MESSAGE.equals(pathLast)){
                return processMessageType(context, bundle, flag);
            }  else if(MINE.equals(pathLast)){
                return processMineType(context, bundle, flag);
            }  else if(MESSAGE_DETAIL.equals(pathLast)){
                return processMessageDetailType(context, bundle, flag);
            }  else if(PERSON_DETAIL.equals(pathLast)){
                return processPersonDetailType(context, bundle, flag);
            }  else if(COUNTRY.equals(pathLast)){
                return processCountryType(context);
            }  else if(HISTORY.equals(pathLast)){
                return processHistoryType(context);
            }  else if(REAL_CERTIFICATION.equals(pathLast)){
                return processRealCertificationType(context, bundle, flag);
            }  else if(NATION_RANK.equals(pathLast)){
                return processExploreRank(context, bundle, flag);
            }  else if(ANCHOR_CENTER.equals(pathLast)){
                return processAnchorCenterType(context, bundle, flag);
            }  else if(DYNAMIC_DETAIL.equals(pathLast)){
                return processDynamicDetailType(context, bundle, flag);
            }  else if(USER_DETAIL.equals(pathLast)){
                return processUserDetailType(context, bundle, flag);
            }  else if(VIDEO_CALL.equals(pathLast)){
                return processVideoCallType(context, bundle, flag);
            }  else if(CAMPAIGN.equals(pathLast)){
                return processCampaign(context, bundle, flag);
            }
        }
        // Reached for a foreign scheme or an unknown segment; nothing is launched and no
        // subscription is created.
        return false;
    }

    /**
     * Cancels every pending subscription that is still active. The two login fields are also
     * cleared, while the campaign and living-room fields keep their disposed objects; isDisposed()
     * then returns true, so the later checks skip them.
     */
    private void doDispose(){
        if (mAutoLoginDisposable != null && !mAutoLoginDisposable.isDisposed()){
            mAutoLoginDisposable.dispose();
            mAutoLoginDisposable = null;
        }
        if (mUserLoginDisposable != null && !mUserLoginDisposable.isDisposed()){
            mUserLoginDisposable.dispose();
            mUserLoginDisposable = null;
        }

        if (mCampaignDisposable != null && !mCampaignDisposable.isDisposed()){
            mCampaignDisposable.dispose();
        }

        if (mLivingRoomTransferLinkDisposable != null && !mLivingRoomTransferLinkDisposable.isDisposed()){
            mLivingRoomTransferLinkDisposable.dispose();
        }
    }

    /**
     * Threshold compared with a difference in seconds, so the value 300 means five minutes. The
     * same 300 is used when the service or its config is absent, and also as the default passed to
     * getLong.
     */
    private long getDynamicConfigLivingRoomTimeDiff(){
        IDynamicConfigModule dynamicConfigModule = ServiceCenter.getService(IDynamicConfigModule.class);
        if (dynamicConfigModule != null && dynamicConfigModule.getConfig() != null){
            long diffTime = dynamicConfigModule.getLong("push_autoswitch_duration", 300);
            return diffTime;
        }
        return 300;
    }

    /**
     * Opens a living room by room_id and anchor_id. A recent link, or one without country_code or
     * start_live_time, is launched directly. An older link first asks getPushTransferLinkLive for
     * a room and falls back to the link's own ids if that fails or returns zero ids.
     */
    private boolean processLivingRoomType(Context context, Bundle bundle, int flag) {
        // Cancels a transit request still running from an earlier living-room link, so two
        // responses cannot both open a room.
        if (mLivingRoomTransferLinkDisposable != null && !mLivingRoomTransferLinkDisposable.isDisposed()){
            mLivingRoomTransferLinkDisposable.dispose();
        }
        String roomIdStr = mUri.getQueryParameter(ROOM_ID_KEY);
        String anchorIdStr = mUri.getQueryParameter(ANCHOR_ID_KEY);
        String countryCode = mUri.getQueryParameter(COUNTRY_CODE);
        String diffTimeStr = mUri.getQueryParameter(START_LIVE_TIME);

        // Only a missing parameter is rejected here. An empty or non-numeric room_id or anchor_id
        // is rejected later, when Long.parseLong throws.
        if(null == roomIdStr || null == anchorIdStr){
            return false;
        }
        // The transit path needs both values; if either is absent or empty, the code skips
        // straight to the direct launch below.
        if (!TextUtils.isEmpty(countryCode) && !TextUtils.isEmpty(diffTimeStr)){
            long startTime = NumberConvertUtil.parseLong(diffTimeStr, 0);
            long currentTime = System.currentTimeMillis() / 1000;
            long configDiffTime = getDynamicConfigLivingRoomTimeDiff();
            // Worked example: start_live_time 1000 and a current time of 1400 seconds give diff
            // 400. That exceeds the default 300, so the transit request is made; a diff of 200
            // would launch the link's own room directly.
            long diff = currentTime - startTime;
            KLog.info(TAG, "config diff:" + configDiffTime + " , current diff:" + diff);
            // The threshold is read again here, separately from the value logged above.
            if (diff > getDynamicConfigLivingRoomTimeDiff()){
                KLog.info(TAG, "start transit");
                long roomId;
                // Only the room id is needed for the request; anchor_id is parsed only on the
                // fallback paths.
                try {
                    roomId = Long.parseLong(roomIdStr);
                } catch (NumberFormatException e) {
                    KLog.error(TAG, e);
                    return false;
                }
                // The request runs on the io scheduler and is cut off after 3 seconds. A timeout
                // reaches the error consumer like any other failure, and the result handlers run
                // on the main thread.
                mLivingRoomTransferLinkDisposable = NikoMaterialRecommendApi.getPushTransferLinkLive(roomId, countryCode)
                        .timeout(3, TimeUnit.SECONDS, Schedulers.io())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(rsp -> {
                            // A successful response is used only while the home or QA debug
                            // activity is in front. On any other screen it is logged and dropped,
                            // so nothing opens even though true was already returned.
                            if (ActivityUtil.isForeground(NikoHomeActivity.class) || ActivityUtil.isForeground(NikoQaDebugActivity.class)){
                                // A zero room or anchor id in the response makes the code open the
                                // room named by the link instead. In that case the caller's bundle
                                // is merged in, as on the direct path.
                                if(rsp.lId == 0 || rsp.lAnchorId == 0){
                                    KLog.error(TAG, "rsp is null!");
                                    try{
                                        Bundle bun = new Bundle();
                                        bun.putString("from", "h5");
                                        bun.putLong("roomId", Long.parseLong(roomIdStr));
                                        bun.putLong("anchorId", Long.parseLong(anchorIdStr));
                                        // putAll runs after the defaults, so a caller bundle
                                        // containing "from", "roomId" or "anchorId" overrides
                                        // them.
                                        if (bundle != null){
                                            bun.putAll(bundle);
                                        }
                                        launchLivingRoomActivity(context, bun, flag);
                                    }catch (Exception e){
                                        KLog.error(TAG, e);
                                    }
                                    return;
                                }
                                // The currently open room is closed before the room from the
                                // response is launched. This path carries the response's ids and
                                // stream fields but not the caller's bundle.
                                OpenLivingRoomUtil.closeLivingRoom();
                                KLog.info(TAG, rsp.toString());
                                Bundle bun = new Bundle();
                                bun.putString("from", "h5");
                                bun.putLong("roomId", rsp.lId);
                                bun.putLong("anchorId", rsp.lAnchorId);
                                // Stream extras are added only when non-empty, so the living room
                                // receives no "stream_url" or "stream" key rather than an empty
                                // one.
                                if (!TextUtils.isEmpty(rsp.sStreamUrl)){
                                    bun.putString("stream_url", rsp.sStreamUrl);
                                }
                                if (!TextUtils.isEmpty(rsp.sStream)){
                                    bun.putString("stream", rsp.sStream);
                                }
                                launchLivingRoomActivity(context, bun, flag);
                            }else{
                                KLog.error(TAG, "NikoHomeActivity isn't foreground!");
                            }
                        }, error -> {
                            // Errors, including the 3-second timeout, fall back to the link's own
                            // room without checking which screen is in front. The parse errors
                            // this fallback may hit are caught and only logged.
                            KLog.error(TAG, error);
                            try{
                                Bundle bun = new Bundle();
                                bun.putString("from", "h5");
                                bun.putLong("roomId", Long.parseLong(roomIdStr));
                                bun.putLong("anchorId", Long.parseLong(anchorIdStr));
                                if (bundle != null){
                                    bun.putAll(bundle);
                                }
                                launchLivingRoomActivity(context, bun, flag);
                            }catch (Exception e){
                                KLog.error(TAG, e);
                            }
                        });
                // Returns as soon as the request is subscribed; the room opens later, or not at
                // all, as described above.
                return true;
            }
        }

        //launch
        try{
            // The direct launch for recent links or links without transit data. It logs at error
            // level even though this is a normal path.
            KLog.error(TAG, "Failed transit");
            Bundle bun = new Bundle();
            bun.putString("from", "h5");
            // A non-numeric room_id or anchor_id throws here. The catch below then returns false
            // without launching anything.
            bun.putLong("roomId", Long.parseLong(roomIdStr));
            bun.putLong("anchorId", Long.parseLong(anchorIdStr));
            if (bundle != null){
                bun.putAll(bundle);
            }
            launchLivingRoomActivity(context, bun, flag);
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Opens the broadcast screen for a logged-in user, or the login screen first otherwise. The
     * subscription stays active until the next launchUri, so each later false emission repeats
     * this check.
     */
    private boolean processStartLive(Context context, Bundle bundle, int flag) {
        mAutoLoginDisposable = UserMgr.getInstance().getLoggingStateSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // Emissions of true are ignored; the decision is made only when the stream
                        // emits false.
                        if (aBoolean) {
                            return;
                        }
                        if (UserMgr.getInstance().isLogged()) {
                            // Writes into the caller's own Bundle object, so the caller sees the
                            // added key afterwards. With a null bundle the activity opens without
                            // a fragment index.
                            if (bundle != null) {
                                bundle.putInt("key_broadcast_fragment_index", 1);
                            }
                            launch(context, NikoBroadcastGroupActivity.class, bundle, flag);
                        } else {
                            // The login screen is started before the listener is registered. An id
                            // that LoginActivity's stream emits before doStartLiveSubject
                            // subscribes is not seen by the listener.
                            launchLoginActivity(context, SUBJECT_START_LIVE, bundle, flag);
                            doStartLiveSubject(context, bundle, flag);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(TAG, throwable);
                    }
                });
        return true;
    }

    /**
     * Unlike the logging-state subscription, this one has no observeOn. It runs on whatever thread
     * LoginActivity's stream emits on, and it then calls startActivity from that thread.
     */
    private void doStartLiveSubject(Context context, Bundle bundle, int flag) {
        mUserLoginDisposable = LoginActivity.getUserLoggingStateSubject()
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        // The Integer is unboxed, so this is a numeric comparison. An emission for
                        // any other subject, or a login that left the user logged out, is ignored.
                        if (integer == SUBJECT_START_LIVE && UserMgr.getInstance().isLogged()) {
                            if (bundle != null) {
                                bundle.putInt("key_broadcast_fragment_index", 1);
                            }
                            launch(context, NikoBroadcastGroupActivity.class, bundle, flag);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(TAG, throwable);
                    }
                });
    }

    /**
     * Hands the url parameter to any external app that handles ACTION_VIEW. It returns false when
     * the url is missing or empty or when no activity resolves it, so the caller can tell that
     * nothing opened.
     */
    private boolean processWebBrowserType(Context context, Bundle bundle, int flag) {
       String url = mUri.getQueryParameter(URL_ID_KEY);
       if(!TextUtils.isEmpty(url)){
               Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
           // resolveActivity is checked first because startActivity throws
           // ActivityNotFoundException when no app can handle the intent.
           if (intent.resolveActivity(context.getPackageManager()) != null) {
               if (bundle != null) {
                   intent.putExtras(bundle);
               }
               // The caller's flag is the only source of flags here. Starting from a non-Activity
               // context generally needs FLAG_ACTIVITY_NEW_TASK, so that flag must come through
               // this argument.
               intent.addFlags(flag);
               context.startActivity(intent);
               return true;
           }
       }
       return false;
     }

    /**
     * Opens the url in the app's own WebBrowserActivity. It returns true even when the url is
     * missing and nothing opens, and it ignores the caller's bundle and flag.
     */
    private boolean processInnerBrowserType(Context context) {
        String url = mUri.getQueryParameter(URL_ID_KEY);
        if(!TextUtils.isEmpty(url)){
            LogUtils.i(TAG + ' ' + "processInnerBrowserType url=" + url);
            // A url equal to NikoEnv.vipUrl(), ignoring case, is launched with the extra boolean
            // argument true; any other url uses the three-argument launch.
            if(NikoEnv.vipUrl().equalsIgnoreCase(url)){
                WebBrowserActivity.launch(context, url, "", true);
            }else{
                WebBrowserActivity.launch(context, url, "");
            }
        }
        return true;
    }

    /**
     * Login-gated like processStartLive: a logged-in user goes straight to doMessageCenter, and
     * anyone else goes through LoginActivity with SUBJECT_MESSAGE_CENTER first.
     */
    private boolean processMessageCenterType(Context context, Bundle bundle, int flag) {
        mAutoLoginDisposable = UserMgr.getInstance().getLoggingStateSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            return;
                        }
                        if (UserMgr.getInstance().isLogged()) {
                            doMessageCenter(context, bundle, flag);
                        } else {
                            launchLoginActivity(context, SUBJECT_MESSAGE_CENTER, bundle, flag);
                            doMessageCenterSubject(context, bundle, flag);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(TAG, throwable);
                    }
                });
        return true;
    }

    /**
     * Completes the message-center link after a login tagged SUBJECT_MESSAGE_CENTER; it is
     * cancelled by the next launchUri.
     */
    private void doMessageCenterSubject(Context context, Bundle bundle, int flag) {
        mUserLoginDisposable = LoginActivity.getUserLoggingStateSubject()
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        if (integer == SUBJECT_MESSAGE_CENTER && UserMgr.getInstance().isLogged()) {
                            doMessageCenter(context, bundle, flag);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(TAG, throwable);
                    }
                });
    }

    /**
     * Looks up the conversation named by the sessionId parameter and shows its messages. While a
     * living room, or a running broadcast, is in front, it does this by posting an event;
     * otherwise it starts the message list. If no conversation comes back, it opens the home
     * screen's message tab instead.
     */
    private void doMessageCenter(Context context, Bundle bundle, int flag) {
        final IImComponent imComponent = ServiceCenter.getService(IImComponent.class);
        IMMsgPullNotify notify =new IMMsgPullNotify();
        // Sends an empty IMMsgPullNotify with a fixed command code to the IM component before the
        // lookup.
        imComponent.onCastPush(1022000,notify);
        String sessionStr = mUri.getQueryParameter(SESSION_ID);
        try{
            // Absent or empty sessionId leaves -2. A non-numeric one throws in parseLong and is
            // caught below, so nothing is looked up.
            long sessionId = -2;
            if(!TextUtils.isEmpty(sessionStr)){
                sessionId = Long.parseLong(sessionStr);
            }
            // map the link's session ids -1 and 0 to the local ids 2 and 3
            if (sessionId == -1)
            {
                sessionId = 2;
            }
            if (sessionId == 0)
            {
                sessionId = 3;
            }
            // The anonymous callback below needs an effectively final copy of the remapped id for
            // its log message.
            final long finalSessionId = sessionId;
            imComponent.getImConversationById(sessionId,new IImModel.MsgCallBack<IImModel.MsgSession>() {
                @Override
                protected void callBack(int code, IImModel.MsgSession session) {
                    // Any result code other than 200 stops here and only logs the id; no screen is
                    // opened.
                    if (code != 200){
                        KLog.error("[startIMMessageList]", "error, sessionId=%d", finalSessionId);
                        return;
                    }
                    if(session != null){
                        KLog.info(TAG, " Relation:" + session.getUserRelation());
                        // The first two checks post the same event instead of starting an
                        // activity. The broadcast case applies only while LivingRoomManager
                        // reports an active broadcast, and any other screen gets the message list
                        // activity.
                        if (ActivityUtil.isForeground(NikoLivingRoomActivity.class)){
                            EventBusManager.post(new NikoImShowMessageListOfSessionEvent(session));
                        } else if(ActivityUtil.isForeground(NikoBroadcastGroupActivity.class)
                                && LivingRoomManager.getInstance().isBroadcast()) {
                            EventBusManager.post(new NikoImShowMessageListOfSessionEvent(session));
                        } else {
                            RouterHelper.startIMMessageList(context, session);
                        }
                    }else{
                        // A 200 result with no session falls back to the message tab of the home
                        // screen, with the caller's bundle and flag.
                        KLog.info(TAG, " responseData is null");
                        doMessage(context, bundle, flag);
                    }
                }
            });

        }catch (Exception e){
            // Catches the parse failure of sessionId as well as anything thrown while starting the
            // lookup; both are only logged.
            KLog.error(e.toString());
            LogUtils.e(e);
        }
    }

    /**
     * Login-gated entry for direct IM conversations. After login it goes to doImMessage; before
     * login it tags LoginActivity with SUBJECT_IM_MESSAGE and waits for that id.
     */
    private boolean processImMessageType(Context context, Bundle bundle, int flag) {
        mAutoLoginDisposable = UserMgr.getInstance().getLoggingStateSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            return;
                        }
                        if (UserMgr.getInstance().isLogged()) {
                            doImMessage(context);
                        } else {
                            launchLoginActivity(context, SUBJECT_IM_MESSAGE, bundle, flag);
                            doImMessageSubject(context);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(TAG, throwable);
                    }
                });
        return true;
    }

    /**
     * Runs doImMessage once LoginActivity's stream reports SUBJECT_IM_MESSAGE and the user is
     * logged in.
     */
    private void doImMessageSubject(Context context) {
        mUserLoginDisposable = LoginActivity.getUserLoggingStateSubject()
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        if (integer == SUBJECT_IM_MESSAGE && UserMgr.getInstance().isLogged()) {
                            doImMessage(context);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(TAG, throwable);
                    }
                });
    }

    /**
     * Opens the conversation named by the suid parameter. Session types 4 to 7 each open their own
     * list activity with the session; types 0 and 3 use the same event-or-activity routing as
     * doMessageCenter. Any other type opens nothing.
     */
    private void doImMessage(Context context) {
        String suidStr = mUri.getQueryParameter(IM_MESSAGE_SUID);
        // Only a missing suid returns early. An empty or non-numeric one throws in Long.valueOf
        // and is caught below.
        if(suidStr == null){
            return;
        }
        try{
            final long suidLong = Long.valueOf(suidStr);
            final IImComponent imComponent = ServiceCenter.getService(IImComponent.class);
            imComponent.getImConversationById(suidLong,new IImModel.MsgCallBack<IImModel.MsgSession>() {
                @Override
                protected void callBack(int code, IImModel.MsgSession session) {
                    // A failed lookup is logged with the requested id and nothing opens.
                    if (code != 200){
                        KLog.error("[startIMMessageList]", "error, sessionId=%d", suidLong);
                        return;
                    }
                    if(session != null){
                        if (session.getSessionType() == 4) {
                            IMSeenMeListActivity.launch(context, session);
                            return ;
                        } else if (session.getSessionType() == 5) {
                            IMFollowMeListActivity.launch(context, session);
                            return ;
                        } else if (session.getSessionType() == 6) {
                            IMPraiseMeListActivity.launch(context, session);
                            return ;
                        } else if (session.getSessionType() == 7) {
                            IMCommentMeListActivity.launch(context, session);
                            return ;
                        } else if(session.getSessionType() == 0 ||
                                session.getSessionType() == 3){
                            // Same foreground routing as in doMessageCenter: post the event over a
                            // living room or a running broadcast, otherwise start the message
                            // list.
                            KLog.info(TAG, " Relation:" + session.getUserRelation());
                            if (ActivityUtil.isForeground(NikoLivingRoomActivity.class)) {
                                EventBusManager.post(new NikoImShowMessageListOfSessionEvent(session));
                            } else if (ActivityUtil.isForeground(NikoBroadcastGroupActivity.class)
                                && LivingRoomManager.getInstance().isBroadcast()) {
                                EventBusManager.post(new NikoImShowMessageListOfSessionEvent(session));
                            } else {
                                RouterHelper.startIMMessageList(context, session);
                            }
                            return ;
                        }
                    }else{
                        KLog.info(TAG, "responseData is null");
                        // With no session object, the list is started from the raw id with -1 as
                        // the second argument instead of a session.
                        RouterHelper.startIMMessageList(context, suidLong, -1);
                    }
                }
            });
        }catch (Exception e){
            KLog.error(e.getMessage());
            LogUtils.e(e);
        }

    }

    /**
     * Both branches read tabType and open NikoMaterialRecommendActivity, so whether the user is
     * logged in changes nothing and no login screen is shown. The caller's bundle and flag are not
     * used.
     */
    private boolean processMaterialRecommend(Context context) {
        mAutoLoginDisposable = UserMgr.getInstance().getLoggingStateSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            return;
                        }
                        if (UserMgr.getInstance().isLogged()) {
                            String conversationId = mUri.getQueryParameter(KEY_TABTYPE);
                            if (!TextUtils.isEmpty(conversationId)) {
                                // An absent or empty tabType opens nothing. A non-numeric one
                                // makes parseLong throw inside accept; RxJava passes that to the
                                // error consumer, which logs it and ends the subscription.
                                NikoMaterialRecommendActivity.launch(context, Long.parseLong(conversationId), true);
                            }
                        } else {
                            String conversationId = mUri.getQueryParameter(KEY_TABTYPE);
                            if (!TextUtils.isEmpty(conversationId)) {
                                NikoMaterialRecommendActivity.launch(context, Long.parseLong(conversationId), true);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(TAG, throwable);
                    }
                });
        return true;
    }

    /**
     * Opens UserAccountActivity, through LoginActivity tagged SUBJECT_WALLET when the user is not
     * logged in.
     */
    private boolean processWalletType(Context context, Bundle bundle, int flag) {
        mAutoLoginDisposable = UserMgr.getInstance().getLoggingStateSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            return;
                        }
                        // Disposing its own subscription on the first false emission makes this
                        // handler act at most once, unlike the other login-gated handlers, which
                        // keep listening.
                        if (mAutoLoginDisposable != null) {
                            mAutoLoginDisposable.dispose();
                        }
                        if (UserMgr.getInstance().isLogged()) {
                            launch(context, UserAccountActivity.class, bundle, flag);
                        } else {
                            launchLoginActivity(context, SUBJECT_WALLET, bundle, flag);
                            doWalletSubject(context, bundle, flag);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(TAG, throwable);
                    }
                });
        return true;
    }

    /**
     * Opens UserAccountActivity after a login that reports SUBJECT_WALLET, carrying the original
     * bundle and flag.
     */
    private void doWalletSubject(Context context, Bundle bundle, int flag) {
        mUserLoginDisposable = LoginActivity.getUserLoggingStateSubject()
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        if (integer == SUBJECT_WALLET && UserMgr.getInstance().isLogged()) {
                            launch(context, UserAccountActivity.class, bundle, flag);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(TAG, throwable);
                    }
                });
    }

    /**
     * Login-gated opening of NikoUserLevelActivity with the caller's bundle and flag.
     */
    private boolean processUserLevelType(Context context, Bundle bundle, int flag) {
        mAutoLoginDisposable = UserMgr.getInstance().getLoggingStateSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            return;
                        }
                        if (UserMgr.getInstance().isLogged()) {
                            launch(context, NikoUserLevelActivity.class, bundle, flag);
                        } else {
                            launchLoginActivity(context, SUBJECT_USER_LEVEL, bundle, flag);
                            doUserLevelSubject(context, bundle, flag);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(TAG, throwable);
                    }
                });
        return true;
    }

    /**
     * Waits for SUBJECT_USER_LEVEL from LoginActivity and a logged-in user before opening
     * NikoUserLevelActivity.
     */
    private void doUserLevelSubject(Context context, Bundle bundle, int flag) {
        mUserLoginDisposable = LoginActivity.getUserLoggingStateSubject()
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        if (integer == SUBJECT_USER_LEVEL && UserMgr.getInstance().isLogged()) {
                            launch(context, NikoUserLevelActivity.class, bundle, flag);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(TAG, throwable);
                    }
                });
    }

    /**
     * Login-gated hand-off to NikoSignContractModel, which decides the screen itself. Only the
     * login screen receives the caller's bundle and flag.
     */
    private boolean processSignContractType(Context context, Bundle bundle, int flag) {
        mAutoLoginDisposable = UserMgr.getInstance().getLoggingStateSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            return;
                        }
                        if (UserMgr.getInstance().isLogged()) {
                            // Only the context is passed on, so the link's query parameters and
                            // the caller's extras are not forwarded.
                            NikoSignContractModel.startActivityByType(context);
                        } else {
                            launchLoginActivity(context, SUBJECT_SIGN_CONTRACT, bundle, flag);
                            doSignContractSubject(context);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(TAG, throwable);
                    }
                });
        return true;
    }

    /**
     * Completes the sign-contract link after a login tagged SUBJECT_SIGN_CONTRACT.
     */
    private void doSignContractSubject(Context context) {
        mUserLoginDisposable = LoginActivity.getUserLoggingStateSubject()
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        if (integer == SUBJECT_SIGN_CONTRACT && UserMgr.getInstance().isLogged()) {
                            NikoSignContractModel.startActivityByType(context);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(TAG, throwable);
                    }
                });
    }

    /**
     * Opens search without any login check and always returns true. A missing search_key stores a
     * null "searchKey" extra.
     */
    private boolean processSearchType(Context context, Bundle bundle, int flag) {
        String searchKey = mUri.getQueryParameter(SEARCH_KEY_KEY);
        Bundle bundleSearch = new Bundle();
        bundleSearch.putString("searchKey", searchKey);
        // Merged after "searchKey", so a caller bundle with its own "searchKey" wins over the
        // link's value.
        if (bundle != null) {
            bundleSearch.putAll(bundle);
        }
        launch(context, NikoSearchActivity.class, bundleSearch, flag);
        return true;
    }


    /**
     * Opens the home screen with the extra main_nearby=true. The caller's bundle is merged
     * afterwards and can override that flag; no login is needed.
     */
    private boolean processMainNearByType(Context context, Bundle bundle, int flag) {
        Bundle newBundle = new Bundle();
        newBundle.putBoolean(MAIN_NEARBY, true);
        if (bundle != null) {
            newBundle.putAll(bundle);
        }
        NikoHomeActivity.backToHome(context, newBundle, flag);
        return true;
    }

    /**
     * Same pattern as the other home-tab handlers, with main=true as the tab flag.
     */
    private boolean processMainType(Context context, Bundle bundle, int flag) {
        Bundle newBundle = new Bundle();
        newBundle.putBoolean(MAIN, true);
        if (bundle != null) {
            newBundle.putAll(bundle);
        }
        NikoHomeActivity.backToHome(context, newBundle, flag);
        return true;
    }

    /**
     * Home screen with main_explore=true; the caller's extras are added after the flag.
     */
    private boolean processMainExploreType(Context context, Bundle bundle, int flag) {
        Bundle newBundle = new Bundle();
        newBundle.putBoolean(MAIN_EXPLORE, true);
        if (bundle != null) {
            newBundle.putAll(bundle);
        }
        NikoHomeActivity.backToHome(context, newBundle, flag);
        return true;
    }

    /**
     * Home screen with main_audio=true; the caller's extras are added after the flag.
     */
    private boolean processMainAudioType(Context context, Bundle bundle, int flag) {
        Bundle newBundle = new Bundle();
        newBundle.putBoolean(MAIN_AUDIO, true);
        if (bundle != null) {
            newBundle.putAll(bundle);
        }
        NikoHomeActivity.backToHome(context, newBundle, flag);
        return true;
    }

    /**
     * Home screen with nearby=true; the caller's extras are added after the flag.
     */
    private boolean processNearByType(Context context, Bundle bundle, int flag) {
        Bundle newBundle = new Bundle();
        newBundle.putBoolean(NEARBY, true);
        if (bundle != null) {
            newBundle.putAll(bundle);
        }
        NikoHomeActivity.backToHome(context, newBundle, flag);
        return true;
    }

    /**
     * Home screen with nearby_discovery=true; the caller's extras are added after the flag.
     */
    private boolean processNearByDiscoveryType(Context context, Bundle bundle, int flag) {
        Bundle newBundle = new Bundle();
        newBundle.putBoolean(NEARBY_DISCOVERY, true);
        if (bundle != null) {
            newBundle.putAll(bundle);
        }
        NikoHomeActivity.backToHome(context, newBundle, flag);
        return true;
    }

    /**
     * Home screen with nearby_follow=true; the caller's extras are added after the flag.
     */
    private boolean processNearByFollowType(Context context, Bundle bundle, int flag) {
        Bundle newBundle = new Bundle();
        newBundle.putBoolean(NEARBY_FOLLOW, true);
        if (bundle != null) {
            newBundle.putAll(bundle);
        }
        NikoHomeActivity.backToHome(context, newBundle, flag);
        return true;
    }

    /**
     * Home screen with nearby_home=true; the caller's extras are added after the flag.
     */
    private boolean processNearByHomeType(Context context, Bundle bundle, int flag) {
        Bundle newBundle = new Bundle();
        newBundle.putBoolean(NEARBY_HOME, true);
        if (bundle != null) {
            newBundle.putAll(bundle);
        }
        NikoHomeActivity.backToHome(context, newBundle, flag);
        return true;
    }

    /**
     * Unlike the other home-tab handlers, the message tab is login-gated, going through
     * LoginActivity with SUBJECT_MESSAGE when needed.
     */
    private boolean processMessageType(Context context, Bundle bundle, int flag) {
        mAutoLoginDisposable = UserMgr.getInstance().getLoggingStateSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            return;
                        }
                        if (UserMgr.getInstance().isLogged()) {
                            doMessage(context, bundle, flag);
                        } else {
                            launchLoginActivity(context, SUBJECT_MESSAGE, bundle, flag);
                            doMessageSubject(context, bundle, flag);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(TAG, throwable);
                    }
                });
        return true;
    }

    /**
     * Opens the message tab after a login that reports SUBJECT_MESSAGE.
     */
    private void doMessageSubject(Context context, Bundle bundle, int flag) {
        mUserLoginDisposable = LoginActivity.getUserLoggingStateSubject()
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        if (integer == SUBJECT_MESSAGE && UserMgr.getInstance().isLogged()) {
                            doMessage(context, bundle, flag);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(TAG, throwable);
                    }
                });
    }

    /**
     * Shared by the message link and by doMessageCenter's no-session fallback. It adds
     * message=true, merges the caller's extras afterwards, and returns to home.
     */
    private void doMessage(Context context, Bundle bundle, int flag) {
        Bundle newBundle = new Bundle();
        newBundle.putBoolean(MESSAGE, true);
        if (bundle != null) {
            newBundle.putAll(bundle);
        }
        NikoHomeActivity.backToHome(context, newBundle, flag);
    }

    /**
     * The mine tab opens without any login check, unlike the message tab.
     */
    private boolean processMineType(Context context, Bundle bundle, int flag) {
        Bundle newBundle = new Bundle();
        newBundle.putBoolean(MINE, true);
        if (bundle != null) {
            newBundle.putAll(bundle);
        }
        NikoHomeActivity.backToHome(context, newBundle, flag);
        return true;
    }

    /**
     * Login-gated entry that ends in doMessageDetail. LoginActivity is tagged with
     * SUBJECT_MESSAGE_DETAIL when needed.
     */
    private boolean processMessageDetailType(Context context, Bundle bundle, int flag) {
        mAutoLoginDisposable = UserMgr.getInstance().getLoggingStateSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            return;
                        }
                        if (UserMgr.getInstance().isLogged()) {
                            doMessageDetail(context);
                        } else {
                            launchLoginActivity(context, SUBJECT_MESSAGE_DETAIL, bundle, flag);
                            doMessageDetailSubject(context);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(TAG, throwable);
                    }
                });
        return true;
    }

    /**
     * Runs doMessageDetail after a login that reports SUBJECT_MESSAGE_DETAIL.
     */
    private void doMessageDetailSubject(Context context) {
        mUserLoginDisposable = LoginActivity.getUserLoggingStateSubject()
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        if (integer == SUBJECT_MESSAGE_DETAIL && UserMgr.getInstance().isLogged()) {
                            doMessageDetail(context);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(TAG, throwable);
                    }
                });
    }

    /**
     * Picks one of four list activities from the numeric type parameter: 4 seen, 5 follow, 6
     * praise and 7 comment, by activity name. These launch without a session, unlike doImMessage.
     */
    private void doMessageDetail(Context context) {
        String type = mUri.getQueryParameter(TYPE_KEY);
        if(TextUtils.isEmpty(type)){
            return;
        }
        // Each branch parses the type again. A non-numeric type throws NumberFormatException here,
        // which reaches the Rx error consumer of the caller; numbers outside 4 to 7 open nothing.
        if (Integer.valueOf(type) == 4) {
            IMSeenMeListActivity.launch(context);
        } else if (Integer.valueOf(type) == 5) {
            IMFollowMeListActivity.launch(context);
        } else if (Integer.valueOf(type) == 6) {
            IMPraiseMeListActivity.launch(context);
        } else if (Integer.valueOf(type) == 7) {
            IMCommentMeListActivity.launch(context);
        }
    }

    /**
     * Login-gated entry that ends in doPersonDetail. LoginActivity is tagged with
     * SUBJECT_PERSON_DETAIL when needed.
     */
    private boolean processPersonDetailType(Context context, Bundle bundle, int flag) {
        mAutoLoginDisposable = UserMgr.getInstance().getLoggingStateSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            return;
                        }
                        if (UserMgr.getInstance().isLogged()) {
                            doPersonDetail(context);
                        } else {
                            launchLoginActivity(context, SUBJECT_PERSON_DETAIL, bundle, flag);
                            doPersonDetailSubject(context);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(TAG, throwable);
                    }
                });
        return true;
    }

    /**
     * Runs doPersonDetail after a login that reports SUBJECT_PERSON_DETAIL.
     */
    private void doPersonDetailSubject(Context context) {
        mUserLoginDisposable = LoginActivity.getUserLoggingStateSubject()
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        if (integer == SUBJECT_PERSON_DETAIL && UserMgr.getInstance().isLogged()) {
                            doPersonDetail(context);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(TAG, throwable);
                    }
                });
    }

    /**
     * Opens a profile from the uid parameter. user_detail links use udbuserid instead, through
     * doUserDetail.
     */
    private void doPersonDetail(Context context) {
        String uid = mUri.getQueryParameter(UID_KEY);
        if(TextUtils.isEmpty(uid)){
            return;
        }

        // Not wrapped in a try, so a non-numeric uid throws here, and the calling Rx consumer's
        // error handler logs it.
        NikoPersonalHomepageActivity.launch(context, Long.valueOf(uid), "");
    }

    /**
     * Opens the country room list with the raw id string, not parsed, and null as the second
     * argument. It returns false only when id is absent or empty, and it needs no login.
     */
    private boolean processCountryType(Context context) {
        String id = mUri.getQueryParameter(PARAM_EXPLORE_COUNTRY_ID);
        if(!TextUtils.isEmpty(id)){
            NikoAreaRoomListActivity.launch(context, id, null);
            return true;
        }
        return false;
    }

    /**
     * Always opens the watch-record screen and returns true; the link's parameters and the
     * caller's extras are not used.
     */
    private boolean processHistoryType(Context context) {
        NikoWatchRecordDetailActivity.launch(context);
        return true;
    }

    /**
     * Login-gated entry that ends in doRealCertification. LoginActivity is tagged with
     * SUBJECT_REAL_CERTIFICATION when needed.
     */
    private boolean processRealCertificationType(Context context, Bundle bundle, int flag) {
        mAutoLoginDisposable = UserMgr.getInstance().getLoggingStateSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            return;
                        }
                        if (UserMgr.getInstance().isLogged()) {
                            doRealCertification(context);
                        } else {
                            launchLoginActivity(context, SUBJECT_REAL_CERTIFICATION, bundle, flag);
                            doRealCertificationSubject(context);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(TAG, throwable);
                    }
                });
        return true;
    }

    /**
     * Runs doRealCertification after a login that reports SUBJECT_REAL_CERTIFICATION.
     */
    private void doRealCertificationSubject(Context context) {
        mUserLoginDisposable = LoginActivity.getUserLoggingStateSubject()
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        if (integer == SUBJECT_REAL_CERTIFICATION && UserMgr.getInstance().isLogged()) {
                            doRealCertification(context);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(TAG, throwable);
                    }
                });
    }

    /**
     * Opens the certification screen with the numeric status parameter. An absent status does
     * nothing, and a non-numeric one throws from Integer.valueOf into the caller's error consumer.
     */
    private void doRealCertification(Context context) {
        String status = mUri.getQueryParameter(STATUS_KEY);
        if (TextUtils.isEmpty(status)) {
            return;
        }
        int statusValue = Integer.valueOf(status);
        // Only 1 and 2 are passed on: status 2 launches with 2, while 0 or 3 open nothing.
        if (statusValue >= 1 &&
                statusValue <= 2) {
            NikoRealCertificationActivity.launch(context, statusValue);
        }
    }

    /**
     * Handles the nation_rank segment. NikoRankActivity opens directly for a logged-in user,
     * otherwise after a login tagged SUBJECT_EXPLORE_RANK.
     */
    private boolean processExploreRank(Context context, Bundle bundle, int flag) {
        mAutoLoginDisposable = UserMgr.getInstance().getLoggingStateSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            return;
                        }
                        if (UserMgr.getInstance().isLogged()) {
                            NikoRankActivity.launch(context);
                        } else {
                            launchLoginActivity(context, SUBJECT_EXPLORE_RANK, bundle, flag);
                            doExploreRankSubject(context);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(TAG, throwable);
                    }
                });
        return true;
    }

    /**
     * Opens NikoRankActivity after a login that reports SUBJECT_EXPLORE_RANK; only the context is
     * used.
     */
    private void doExploreRankSubject(Context context) {
        mUserLoginDisposable = LoginActivity.getUserLoggingStateSubject()
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        if (integer == SUBJECT_EXPLORE_RANK && UserMgr.getInstance().isLogged()) {
                            NikoRankActivity.launch(context);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(TAG, throwable);
                    }
                });
    }

    /**
     * Login-gated opening of NikoAnchorCenterActivity. LoginActivity is tagged with
     * SUBJECT_ANCHOR_CENTER when needed.
     */
    private boolean processAnchorCenterType(Context context, Bundle bundle, int flag) {
        mAutoLoginDisposable = UserMgr.getInstance().getLoggingStateSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            return;
                        }
                        if (UserMgr.getInstance().isLogged()) {
                            NikoAnchorCenterActivity.launch(context);
                        } else {
                            launchLoginActivity(context, SUBJECT_ANCHOR_CENTER, bundle, flag);
                            doAnchorCenterSubject(context);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(TAG, throwable);
                    }
                });
        return true;
    }

    /**
     * Opens NikoAnchorCenterActivity after a login that reports SUBJECT_ANCHOR_CENTER.
     */
    private void doAnchorCenterSubject(Context context) {
        mUserLoginDisposable = LoginActivity.getUserLoggingStateSubject()
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        if (integer == SUBJECT_ANCHOR_CENTER && UserMgr.getInstance().isLogged()) {
                            NikoAnchorCenterActivity.launch(context);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(TAG, throwable);
                    }
                });
    }

    /**
     * Login-gated entry that ends in doDynamicDetail. LoginActivity is tagged with
     * SUBJECT_DYNAMIC_DETAIL when needed.
     */
    private boolean processDynamicDetailType(Context context, Bundle bundle, int flag) {
        mAutoLoginDisposable = UserMgr.getInstance().getLoggingStateSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            return;
                        }
                        if (UserMgr.getInstance().isLogged()) {
                            doDynamicDetail(context);
                        } else {
                            launchLoginActivity(context, SUBJECT_DYNAMIC_DETAIL, bundle, flag);
                            doDynamicDetailSubject(context);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(TAG, throwable);
                    }
                });
        return true;
    }

    /**
     * Runs doDynamicDetail after a login that reports SUBJECT_DYNAMIC_DETAIL.
     */
    private void doDynamicDetailSubject(Context context) {
        mUserLoginDisposable = LoginActivity.getUserLoggingStateSubject()
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        if (integer == SUBJECT_DYNAMIC_DETAIL && UserMgr.getInstance().isLogged()) {
                            doDynamicDetail(context);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(TAG, throwable);
                    }
                });
    }

    /**
     * Opens the detail page for the moment_id parameter. A missing id opens nothing, and a
     * non-numeric one is caught and logged here rather than reaching the Rx error consumer.
     */
    private void doDynamicDetail(Context context) {
        try {
            String momentIdString = mUri.getQueryParameter(PARAM_MOMENT_ID);
            if (!TextUtils.isEmpty(momentIdString)){
                long momentId = Long.valueOf(momentIdString);
                NikoDynamicDetailActivity.launch(context, momentId);
            }
        } catch (NumberFormatException e) {
            KLog.error(e.getMessage());
        }
    }

    /**
     * Login-gated entry that ends in doUserDetail. LoginActivity is tagged with
     * SUBJECT_USER_DETAIL when needed.
     */
    private boolean processUserDetailType(Context context, Bundle bundle, int flag) {
        mAutoLoginDisposable = UserMgr.getInstance().getLoggingStateSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            return;
                        }
                        if (UserMgr.getInstance().isLogged()) {
                            doUserDetail(context);
                        } else {
                            launchLoginActivity(context, SUBJECT_USER_DETAIL, bundle, flag);
                            doUserDetailSubject(context);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(TAG, throwable);
                    }
                });
        return true;
    }

    /**
     * Builds call details from five required query parameters and opens the home screen with them;
     * there is no login check. Any missing or non-numeric numeric parameter throws during parsing,
     * is logged, and nothing opens, yet true is still returned.
     */
    private boolean processVideoCallType(Context context, Bundle bundle, int flag) {
        try {
            String udbuserid = mUri.getQueryParameter(UDB_USER_ID_KEY);
            String channelid = mUri.getQueryParameter(CHANNEL_ID);
            String nickname = mUri.getQueryParameter(NICKNAME);
            String yomeid = mUri.getQueryParameter(YOME_ID);
            String pvpType = mUri.getQueryParameter(PVPTYPE);

            NikoPushCallInfo info = new NikoPushCallInfo();
            PvpUser user = new PvpUser();
            user.sUser = new UserId();
            // Long.valueOf(null) throws NumberFormatException, so an absent udbuserid, yomeid or
            // channel_id ends the handler here or below.
            user.sUser.lUid = Long.valueOf(udbuserid);
            user.lRoomId = Long.valueOf(yomeid);
            user.sName = nickname;
            user.sImageUrl = "";
            info.inviter = user;
            info.channelId = Long.valueOf(channelid);
            // A pvptype of 2 sets isVideoChat to true; any other number sets it to false.
            info.isVideoChat = Integer.valueOf(pvpType) == 2;

            LogUtils.d("Call->processVideoCallType, udbUserId=" + udbuserid + " nickname=" + nickname + " channelId=" + channelid
                    + " userId=" + yomeid + " pvpType=" + pvpType);
            // The call info travels as the serializable "push_call_info" extra, alongside
            // main=true.
            launchHomeActivity(context, bundle, flag, info);
        } catch (Exception e) {
            // Only the exception message is logged; the call info built so far is discarded.
            KLog.error(e.getMessage());
        }
        return true;
    }

    /**
     * Handles a campaign link in three steps. It posts the campaign id as a sticky event, waits
     * for a country-code event, then fetches that campaign's room list and opens its first room
     * while the home or QA debug screen is in front. It always returns true, even when campaign_id
     * is missing or not a number.
     */
    private boolean processCampaign(Context context, Bundle bundle, int flag) {
        // Cancels the fetch from an earlier campaign link so that only the newest campaign can
        // open a room.
        if (mCampaignDisposable != null && !mCampaignDisposable.isDisposed()){
            mCampaignDisposable.dispose();
        }
        try{
            String campaignId = mUri.getQueryParameter(CAMPAIGN_ID);
            String firstStr = mUri.getQueryParameter("first");
            // Set before campaign_id is checked, so a link without a campaign id still updates the
            // flag. Only "true", in any letter case, gives true; absent or other values give
            // false.
            isTestFirstIn = !TextUtils.isEmpty(firstStr) && firstStr.equalsIgnoreCase("true");
            if (!TextUtils.isEmpty(campaignId)){
                final long id = Long.parseLong(campaignId);
                // Sticky posting keeps the event available to subscribers that register later.
                EventBusManager.postSticky(new NikoCampaignBean(id));

                // A fetch starts on each country-code emission, and flatMap does not cancel
                // earlier fetches. If the event stream emits more than once, every result is
                // handled by the consumer below.
                mCampaignDisposable = UserRegionLanguageMgr.instance().onGetCountryCodeEvent()
                                        .flatMap(userRegionBean ->
                                                NikoMaterialRecommendApi.getMaterialContentListV2(id).toObservable()
                                        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(rsp -> {
                                            LogUtils.i(rsp);
                                            if (!FP.empty(rsp.vRoomList)){
                                                // The room list is stored and a room opened only
                                                // while the home or QA debug activity is in front;
                                                // otherwise the result is dropped without a log.
                                                if (ActivityUtil.isForeground(NikoHomeActivity.class) || ActivityUtil.isForeground(NikoQaDebugActivity.class)){
                                                    OpenLivingRoomUtil.closeLivingRoom();
                                                    // The first room in the list is opened, while the
                                                    // whole list is handed to
                                                    // NikoLivingRoomListModelManager with the campaign
                                                    // id.
                                                    LiveRoomRsp liveRoomRsp = rsp.vRoomList.get(0);
                                                    NikoLivingRoomListModelManager.getInstance().setMaterialRoomList(rsp.vRoomList, id);
                                                    Bundle bun = new Bundle();
                                                    // The caller's bundle is not merged here; the
                                                    // activity gets only these ids, the source tag and
                                                    // any stream fields.
                                                    bun.putString("from", "home_recommend_lives");
                                                    bun.putLong("roomId", liveRoomRsp.lId);
                                                    bun.putLong("anchorId", liveRoomRsp.lAnchorId);
                                                    NikoLiveRoomTarsBean nikoLiveRoomTarsBean = new NikoLiveRoomTarsBean();
                                                    nikoLiveRoomTarsBean.mLiveRoomRsp = liveRoomRsp;
                                                    if (!TextUtils.isEmpty(nikoLiveRoomTarsBean.mLiveRoomRsp.sStreamUrl)){
                                                        bun.putString("stream_url", nikoLiveRoomTarsBean.mLiveRoomRsp.sStreamUrl);
                                                    }
                                                    if (!TextUtils.isEmpty(nikoLiveRoomTarsBean.mLiveRoomRsp.sStream)){
                                                        bun.putString("stream", nikoLiveRoomTarsBean.mLiveRoomRsp.sStream);
                                                    }
                                                    launchLivingRoomActivity(context, bun, flag);
                                                    // DefferDeepLinkManager is marked only after a room
                                                    // was actually launched, not when the list is empty
                                                    // or another screen is in front.
                                                    DefferDeepLinkManager.getInstance().setDeepLinkJumped();
                                                }
                                            }else{
                                                KLog.error(TAG, "getMaterialContentListV2 is null!");
                                            }
                                        }, error ->{
                                            KLog.error(TAG, error);
                                        });

            }else{
                KLog.error(TAG, "No campaign_id !");
            }
        }catch (Exception e){
            // Catches the parseLong failure of a non-numeric campaign_id; no sticky event or fetch
            // happens in that case.
            KLog.error(TAG, e);
        }
        return true;
    }

    /**
     * Runs doUserDetail after a login that reports SUBJECT_USER_DETAIL.
     */
    private void doUserDetailSubject(Context context) {
        mUserLoginDisposable = LoginActivity.getUserLoggingStateSubject()
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        if (integer == SUBJECT_USER_DETAIL && UserMgr.getInstance().isLogged()) {
                            doUserDetail(context);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(TAG, throwable);
                    }
                });
    }

    /**
     * Opens the profile for the udbuserid parameter. A missing id opens nothing, and a non-numeric
     * one is caught and logged.
     */
    private void doUserDetail(Context context) {
        try {
            String uid = mUri.getQueryParameter(UDB_USER_ID_KEY);
            if (!TextUtils.isEmpty(uid)){
                NikoPersonalHomepageActivity.launch(context, Long.valueOf(uid), "");
            }
        } catch (NumberFormatException e) {
            KLog.error(e.getMessage());
        }
    }

    /**
     * Shared starter for explicit activity intents. A null bundle adds no extras, and flag 0 adds
     * no flags, because addFlags ORs the value into the existing flags.
     */
    private void launch(Context context, Class<?> clazz, Bundle bundle, int flag) {
        Intent toLaunch = new Intent(context, clazz);
        if (bundle != null) {
            toLaunch.putExtras(bundle);
        }
        toLaunch.addFlags(flag);
        context.startActivity(toLaunch);
    }

    /**
     * Starts LoginActivity tagged with the subject id that the matching do...Subject listener
     * waits for.
     */
    private void launchLoginActivity(Context context, int subjectId, Bundle bundle, int flag) {
        Intent toLaunch = new Intent(context, LoginActivity.class);
        // Put before the caller's extras, so a caller bundle that also holds "target_subject_id"
        // replaces this id.
        toLaunch.putExtra("target_subject_id", subjectId);
        if (bundle != null) {
            toLaunch.putExtras(bundle);
        }
        toLaunch.addFlags(flag);
        context.startActivity(toLaunch);
    }

    /**
     * Builds the intent for NikoLivingRoomActivity but hands it to
     * OpenLivingRoomUtil.gotoLivingRoom instead of calling startActivity itself.
     */
    private void launchLivingRoomActivity(Context context, Bundle bundle, int flag) {
        Intent toLaunch = new Intent(context, NikoLivingRoomActivity.class);
        if (bundle != null) {
            toLaunch.putExtras(bundle);
        }
        toLaunch.addFlags(flag);

        OpenLivingRoomUtil.gotoLivingRoom(context, toLaunch);
    }

    /**
     * Used only by processVideoCallType, which ignores the result; it always returns true.
     */
    private boolean launchHomeActivity(Context context, Bundle bundle, int flag, NikoPushCallInfo call) {
        Bundle newBundle = new Bundle();
        newBundle.putBoolean(MAIN, true);
        // The call info must be Serializable for putSerializable. The caller's extras are merged
        // after this key and main=true, so the caller can override either.
        newBundle.putSerializable("push_call_info", call);
        if (bundle != null) {
            newBundle.putAll(bundle);
        }
        NikoHomeActivity.backToHome(context, newBundle, flag);
        return true;
    }
}
