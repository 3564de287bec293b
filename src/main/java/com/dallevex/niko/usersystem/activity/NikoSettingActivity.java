/*
 * Settings screen that shows and changes the user's preferences: languages, live-stream push
 * alerts, official notices, IM settings, cache clearing and logout. initViewsAndEvents fills each
 * row from local preferences and hides the account-only rows when nobody is logged in. loadData
 * then asks the presenter for the server push state and the cache size, and the presenter reports
 * back through the NikoISettingView callbacks such as obtainPushSwitchStatusSuccess and
 * onGetCacheSizeSuccess. Switch changes and dialog confirmations write the local preference and
 * send a request through the presenter. Language rows open NikoLanguageChooseActivity, and their
 * labels are refreshed later by EventCenter codes or EventBus events.
 */
package com.dallevex.niko.usersystem.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.duowan.ark.framework.service.ServiceCenter;
import com.duowan.biz.wup.WupHelper;
import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.livesetting.LiveConfigProperties;
import com.dallevex.niko.common.push.manager.NikoMessagePushManager;
import com.dallevex.niko.common.push.utils.TopSubscriptionConfig;
import com.dallevex.niko.common.widget.NikoNormalDialog;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.dallevex.niko.usersystem.login.model.INikoLoginService;
import com.dallevex.niko.usersystem.presenter.impl.NikoSettingPresenterImpl;
import com.dallevex.niko.usersystem.serviceapi.request.ChangePushSwitchStatusRequest;
import com.dallevex.niko.usersystem.serviceapi.request.ObtainPushSwitchStatusRequest;
import com.dallevex.niko.usersystem.view.NikoISettingView;
import com.dallevex.niko.usersystem.widget.ItemCellView;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.log.LogManager;
import huya.com.libcommon.manager.file.NiMoLoaderManager;
import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.udb.EventCodeConst;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.CommonViewUtil;
import huya.com.libcommon.utils.LanguageUtil;
import huya.com.libcommon.utils.Lock;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.RomUtil;
import huya.com.libcommon.utils.StatusBarUtil;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户设置
 */
@SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError", "CheckResult"})
public class NikoSettingActivity extends BaseActivity<NikoISettingView, NikoSettingPresenterImpl>
        implements NikoISettingView, View.OnClickListener {

    // Log tag, taken from the simple class name.
    private static String TAG = NikoSettingActivity.class.getSimpleName();

    /**
     * 直播语言
     */
    public static final int BROADCAST_LANGUAGE = 3;

    /**
     * 去使用 界面语言
     */
    public static final int SET_LANGUAGE = 1;

    /**
     * 去使用 资源语言
     */
    public static final int SET_RESOURCE_LANGUAGE = 2;

    @BindView(R.id.setting_root)
    ScrollView mLnRoot;

    @BindView(R.id.item_follow_push_remind)
    ItemCellView mItemAnchorPushRemind;

    @BindView(R.id.item_apply_permission)
    ItemCellView mItemApplyPermission;

    @BindView(R.id.item_official_remind)
    ItemCellView mItemOfficialRemind;

    // 切换语言
    @BindView(R.id.item_language)
    ItemCellView mItemLanguage;

    @BindView(R.id.item_im_setting)
    ItemCellView mItemImSetting;

    @BindView(R.id.item_clear_cache)
    ItemCellView mItemClearCache;

    // 资源语言
    @BindView(R.id.item_resource_language)
    ItemCellView mItemResourceLanguage;

    /**
     * 直播语言
     */
    @BindView(R.id.item_broadcast_language)
    ItemCellView mItemBroadcastLanguage;

    @BindView(R.id.btn_logout)
    View mBtnLogout;

    //推送开关打开的引导
    @BindView(R.id.div)
    View mDivAnchorPushRemindLeft;

    //推送开关打开的引导
    @BindView(R.id.div1)
    View mDivAnchorPushRemindRight;

    // Set by the logout confirmation. The logout dialog's onDismiss checks it, so the screen
    // closes only after a real logout and not after a cancel.
    private boolean isNeedFinish = false;
    // Set to true when the user cancels the "miss streamers" dialog, and reset to false only when
    // they confirm it. While it is true, turning the push switch on sends no request and writes no
    // preference.
    private boolean cancelCloseAnchorPush = false;

    // The pending server update for the official-notice switch. It is kept so a later toggle can
    // remove it from NiMoLoaderManager before it runs.
    private Runnable task = null;

    // Starts this screen from any Context.
    public static void launch(Context context) {
        Intent intent = new Intent(context, NikoSettingActivity.class);
        // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application context. Activity contexts keep the current task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Immersive status bar is turned on for every ROM except Meizu and MIUI.
        if (!RomUtil.checkIsMeizuRom() && !RomUtil.checkIsMiUiRom()) {
            StatusBarUtil.setImmersionMode(this, true);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_activity_setting;
    }

    @Override
    protected int getCustomToolBar() {
        return R.layout.layout_niko_toolbar;
    }

    @Override
    protected View getLoadingTargetView() {
        return mLnRoot;
    }

    // Handles EventCenter codes. Only the resource-language change is acted on: it redraws that
    // row's label with the same rules initViewsAndEvents uses.
    @Override
    protected void onEventComing(EventCenter eventCenter) {
        int eventCode = eventCenter.getEventCode();
        switch (eventCode) {
            case EventCodeConst.EVENT_CODE_SETTING_RESOURCE_LANGUAGE_CHANGE:
                // The event can arrive after the activity is finishing or destroyed, so views are
                // touched only while it is still valid.
                if (!CommonViewUtil.isInvalidActivity(this)) {
                    // A final language of "1000" shows an empty label. Otherwise the saved
                    // resource language name is shown, or an empty string when none is saved.
                    if (UserRegionLanguageMgr.getFinalLan().equals("1000")) {
                        mItemResourceLanguage.setRightText("");
                    } else {
                        String resourceLanguageName = LanguageUtil.getSaveResourceLanguageName();
                        if (!CommonUtil.isEmpty(resourceLanguageName)) {
                            mItemResourceLanguage.setRightText(resourceLanguageName);
                        } else {
                            mItemResourceLanguage.setRightText("");
                        }
                    }

                }
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    // Wires the toolbar and every row. The rows read local state only; server values come later
    // through loadData.
    @Override
    protected void initViewsAndEvents() {
        TextView tvTitle = (TextView) mToolbar.findViewById(R.id.tv_toolbar_title);
        ImageView ivBack = (ImageView) mToolbar.findViewById(R.id.iv_toolbar_back);
        tvTitle.setText(ResourceUtils.getString(R.string.setting));
        ivBack.setOnClickListener(this);

        // 清除缓存
        mItemClearCache.setRightText("0.0KB");
        // The "0.0KB" text set above is a placeholder. It stays until onGetCacheSizeSuccess
        // replaces it with the size the presenter measures.
        mItemClearCache.setOnClickListener(this);

        // 切换语言
        mItemLanguage.setRightText(LanguageUtil.getLanguageNameByLCID(UserRegionLanguageMgr.getAppLanguageId()));
        mItemLanguage.setOnClickListener(this);

        mItemImSetting.setOnClickListener(this);

        mItemApplyPermission.setOnClickListener(this);
        // The permission switch can't be toggled directly. Taps go to the row's click listener,
        // and its state changes only from code, as in checkFloatingDialogStateInside.
        mItemApplyPermission.rightSwitch.setClickable(false);
        mItemApplyPermission.rightSwitch.setEnabled(false);

        // Logged out: the push row, its two dividers, logout and IM settings are hidden, and no
        // push listener is attached. Logged in: all of these are shown and wired.
        boolean isLogin = UserMgr.getInstance().isLogged();
        if (!isLogin) {
            mItemAnchorPushRemind.setVisibility(View.GONE);
            mDivAnchorPushRemindLeft.setVisibility(View.GONE);
            mDivAnchorPushRemindRight.setVisibility(View.GONE);
            mBtnLogout.setVisibility(View.GONE);
            mItemImSetting.setVisibility(View.GONE);
        } else {
            mBtnLogout.setVisibility(View.VISIBLE);
            mBtnLogout.setOnClickListener(this);
            //show the guide
            mDivAnchorPushRemindLeft.setVisibility(View.VISIBLE);
            mDivAnchorPushRemindRight.setVisibility(View.VISIBLE);

            // 主播推送
            boolean appNoticeRemind = SharedPreferenceManager.ReadBooleanPreferences(
                    "pushMessageSwitchStatus", "pushMessageSwitchStatus", true);
            mItemAnchorPushRemind.setVisibility(View.VISIBLE);
            // Starts from the cached push state, which defaults to true when nothing is stored.
            // obtainPushSwitchStatusSuccess later overwrites it with the server value.
            mItemAnchorPushRemind.setRightSwitchState(appNoticeRemind);
            mItemAnchorPushRemind.setRightSwitchOnCheckedListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    LogManager.d("settingActivity","itemFollowPushRemind" + isChecked);
                    // 主播推送开关
                    if (!isChecked) {
                        LogManager.e(TAG, "onCheckedChanged: 开关  关闭");
                        showMissStreamersDialog(false);
                    } else {
                        // Turning the switch off never sends a request directly; the dialog
                        // decides. Turning it on sends status 1 and stores true only while
                        // cancelCloseAnchorPush is false. After a cancelled dialog the flag stays
                        // true until some later dialog is confirmed.
                        if (!cancelCloseAnchorPush) {
                            LogManager.e(TAG, "onCheckedChanged: 开关  打开");
                            ChangePushSwitchStatusRequest request = new ChangePushSwitchStatusRequest();
                            request.setStatus(1);
                            request.setPlatform(1);
                            request.setSGuid(WupHelper.getGuid());
                            presenter.setAnchorPushChangeSwitchStatus(request);

                            // Keeps the local cache in step with the request just sent, so the
                            // next initViewsAndEvents shows the same state.
                            SharedPreferenceManager.WriteBooleanPreferences("pushMessageSwitchStatus", "pushMessageSwitchStatus", true);
                        }
                    }
                    // Tracking runs for every change, including ones that sent no request.
                    NikoTrackerManager.getInstance().onEvent(EventEnum.SETTING_LIVE_NOTICE_SWITCH_CLICK, "result",
                            isChecked ? "open" : "close");
                }
            });
        }
        // 官方通知
        boolean isOfficialRemind = TopSubscriptionConfig.getAndroidOfficialRemind();
        // The official-notice switch works for logged-in and logged-out users alike.
        mItemOfficialRemind.setRightSwitchState(isOfficialRemind);
        mItemOfficialRemind.setRightSwitchOnCheckedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // If Lock.tryLock(3000L) fails, the task still waiting is removed before a new one
                // is queued. Quick repeated toggles then leave only the latest state pending.
                if (!Lock.tryLock(3000L)) {
                    if (task != null) {
                        NiMoLoaderManager.getInstance().removeRunAsync(task);
                        task = null;
                    }
                }
                // The local setting is saved at once. The server call waits in the task below,
                // which captures this isChecked value.
                TopSubscriptionConfig.setAndroidOfficialRemind(isChecked);
                task = new Runnable() {

                    @Override
                    public void run() {
                        NikoMessagePushManager.getInstance().officialSwitchStateChange(isChecked, 0, null);
                    }
                };
                // Queues the server update with a 3000 ms argument and keeps it in task so a later
                // toggle can remove it.
                NiMoLoaderManager.getInstance().execute(task, 3000L);
                NikoTrackerManager.getInstance().onEvent(EventEnum.SETTING_OFFICIAL_NEWS_SWITCH_CLICK, "result",
                        isChecked ? "open" : "close");
            }
        });

        //资源语言
        mItemResourceLanguage.setOnClickListener(this);
        // getFinalLan is wrapped because it may throw. If it does, lan stays null,
        // "1000".equals(null) is false, and the saved resource-language name is used.
        String lan = null;
        try {
            lan = UserRegionLanguageMgr.getFinalLan();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if ("1000".equals(lan)) {
            mItemResourceLanguage.setRightText("");
        } else {
            String resourceLanguageName = LanguageUtil.getSaveResourceLanguageName();
            if (!CommonUtil.isEmpty(resourceLanguageName)) {
                mItemResourceLanguage.setRightText(resourceLanguageName);
            } else {
                mItemResourceLanguage.setRightText("");
            }
        }

        //app直播语言
        mItemBroadcastLanguage.setOnClickListener(this);
        // Shows the stored room language text. onEventMainThread updates it when a new
        // RoomLcidData event arrives.
        mItemBroadcastLanguage.setRightText(LiveConfigProperties.getRoomLcidData().lcidText);
    }

    // Confirms a push-switch change. Its only caller passes false, so confirming sends status 0
    // and stores false, while cancelling sets the switch back to true.
    private void showMissStreamersDialog(final boolean isChecked) {
        new NikoNormalDialog(this)
                .setMessage(ResourceUtils.getString(NiMoApplication.getContext(), R.string.miss_streamers))
                .setPositiveButtonText(ResourceUtils.getString(NiMoApplication.getContext(), R.string.confirm))
                .setNegativeButtonText(ResourceUtils.getString(NiMoApplication.getContext(), R.string.cancel))
                .setOutsideCancelable(false)
                .setCancelable(false)
                .setListener(new NikoNormalDialog.Listener() {

                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onPositiveButtonClick(View view) {
                        // Confirming clears the cancel flag, so later "on" toggles send requests
                        // again.
                        cancelCloseAnchorPush = false;
                        ChangePushSwitchStatusRequest request = new ChangePushSwitchStatusRequest();
                        request.setStatus(isChecked ? 1 : 0);
                        request.setPlatform(1);
                        request.setSGuid(WupHelper.getGuid());
                        presenter.setAnchorPushChangeSwitchStatus(request);

                        SharedPreferenceManager.WriteBooleanPreferences("pushMessageSwitchStatus", "pushMessageSwitchStatus", isChecked);
                    }

                    @Override
                    public void onNegativeButtonClick(View view) {
                        // The flag is set before the switch is restored. If restoring the switch
                        // re-enters the change listener with isChecked true, the flag keeps it
                        // from sending an "on" request.
                        cancelCloseAnchorPush = true;
                        mItemAnchorPushRemind.setRightSwitchState(!isChecked);
                    }
                })
                .show();
    }

    // Asks the server for the push-switch state only when logged in, because that row exists only
    // then. The cache-size query always runs.
    @Override
    protected void loadData() {
        boolean isLogin = UserMgr.getInstance().isLogged();
        if (isLogin) {
            ObtainPushSwitchStatusRequest request = new ObtainPushSwitchStatusRequest();
            request.setSGuid(WupHelper.getGuid());
            presenter.obtainAnchorPushSwitchStatus(request);
        }
        // The result arrives in onGetCacheSizeSuccess or onGetCacheSizeFail.
        presenter.getCacheSize();
    }

    @Override
    public NikoSettingPresenterImpl createPresenter() {
        return new NikoSettingPresenterImpl();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogManager.i(TAG, "onActivityResult requestCode=%s, resultCode=%s", requestCode, resultCode);
        // Only request code 10001 is handled. It leads to checkFloatingDialogStateInside, which
        // turns the permission switch off and shows the failure toast.
        if (requestCode == 10001) {

            checkFloatingDialogStateInside();
        }
    }

    // EventBus delivery on the main thread. It is registered because isBindEventBusHere returns
    // true.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveConfigProperties.RoomLcidData roomLcidData) {
        // A null event or blank text leaves the current label as it is.
        if (null != roomLcidData && !TextUtils.isEmpty(roomLcidData.lcidText)) {
            mItemBroadcastLanguage.setRightText(roomLcidData.lcidText);
        }
    }

    private void tryShowFloatingViewInsideApp() {
    }

    /**
     * 内置悬浮窗权限不可用：关闭开关并提示
     */
    private void checkFloatingDialogStateInside() {
        LogManager.d(TAG, "OnOpenPermission");
        Map<String, String> params = new HashMap<>();
        LogManager.i(TAG, "checkFloatingDialogStateInside Failed to floating permission");
        // The null check guards against a call arriving after unbind has cleared the bound views.
        if (mItemApplyPermission != null) {
            mItemApplyPermission.setRightSwitchState(false);
        }
        params.put("type", "false");
        ToastUtil.showShort(NiMoApplication.getContext().getResources().getString(R.string.common_living_float_fail_tips));
    }

    @Override
    public void onClick(View view) {
        // Dispatches clicks by view id. Each language row opens NikoLanguageChooseActivity with
        // its own mode constant, and most rows also send a tracking event.
        switch (view.getId()) {
            case R.id.iv_toolbar_back:
                finish();
                break;

            //进行切换语言页面
            case R.id.item_language:
                NikoLanguageChooseActivity.launch(this, SET_LANGUAGE);
                NikoTrackerManager.getInstance().onEvent(EventEnum.SETTING_LANGUAGE_CLICK);
                break;
            case R.id.item_resource_language://资源语言
                NikoLanguageChooseActivity.launch(this, SET_RESOURCE_LANGUAGE);
                break;

            //app直播语言
            case R.id.item_broadcast_language:
                NikoLanguageChooseActivity.launch(this, BROADCAST_LANGUAGE);
                break;

            //进行注销操作
            case R.id.btn_logout:
                logout();
                NikoTrackerManager.getInstance().onEvent(EventEnum.SETTING_LOGOUT_CLICK);
                break;
            //清除本地缓存
            case R.id.item_clear_cache:
                showClearCacheDialog();
                NikoTrackerManager.getInstance().onEvent(EventEnum.SETTING_CLEARCACHE_CLICK);
                break;
            case R.id.item_im_setting:
                NikoSettingImActivity.launch(this, "systemset");
                NikoTrackerManager.getInstance().onEvent(EventEnum.IM_SET_CLICK, "from", "systemset");
                break;
            case R.id.item_apply_permission:
                tryShowFloatingViewInsideApp();
                break;
            default:
                break;
        }
    }

    // Asks for confirmation before logging out. Closing the screen is left to onDismiss, which
    // runs whichever way the dialog closes.
    private void logout() {
        new NikoNormalDialog(this)
                .setCancelable(true)
                .setPositiveButtonText(ResourceUtils.getString(R.string.login_out_button_text))
                .setNegativeButtonText(ResourceUtils.getString(R.string.cancel))
                .setMessage(ResourceUtils.getString(R.string.exit_account_title))
                .setListener(new NikoNormalDialog.Listener() {
                    @Override
                    public void onDismiss() {
                        // Finishes only if the positive button actually logged the user out.
                        if (isNeedFinish) {
                            finish();
                        }
                    }

                    @Override
                    public void onPositiveButtonClick(View view) {
                        // The login state is checked again at click time, because the user may
                        // already have been logged out while the dialog was open.
                        boolean isLoginNow = UserMgr.getInstance().isLogged();
                        //判断如果还在登录,就继续退出
                        if (isLoginNow) {
                            ServiceCenter.getService(INikoLoginService.class).logout();
                            // Tells onDismiss to close the screen.
                            isNeedFinish = true;
                            NikoTrackerManager.getInstance().onEvent(EventEnum.SETTING_LOGOUT_ALERT, "result", "out");
                        }
                    }

                    @Override
                    public void onNegativeButtonClick(View view) {
                        // nothing
                    }
                })
                .show();

    }

    // Clearing starts only when the user confirms. The label is reset later by
    // onClearCacheSuccess.
    private void showClearCacheDialog() {
        new NikoNormalDialog(this).
                setCancelable(true)
                .setMessage(ResourceUtils.getString(R.string.clear_cache_title))
                .setPositiveButtonText(ResourceUtils.getString(R.string.confirm))
                .setListener(new NikoNormalDialog.Listener() {
                    @Override
                    public void onPositiveButtonClick(View view) {
                        // The result comes back in onClearCacheSuccess or onClearCacheFail.
                        presenter.clearCache();
                    }

                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onNegativeButtonClick(View view) {
                        // nothing
                    }
                })
                .show();
    }

    @Override
    public void onGetCacheSizeSuccess(String cacheSize) {
        // The two trailing spaces pad the label away from the row's right edge, the same as the
        // reset text in onClearCacheSuccess.
        mItemClearCache.setRightText(cacheSize + "  ");
    }

    @Override
    public void onGetCacheSizeFail() {

    }

    @Override
    public void onClearCacheSuccess() {
        // Resets the label to the zero size, with the same padding as onGetCacheSizeSuccess.
        mItemClearCache.setRightText("0.0KB  ");
    }

    @Override
    public void onClearCacheFail() {

    }

    // Stores the server push state as the local cache first. The switch is updated only if the
    // user is still logged in, since logging out hides the row.
    @Override
    public void obtainPushSwitchStatusSuccess(boolean result) {
        LogManager.d("settingActivity","obtainPushSwitchStatusSuccess:result=%b", result);
        // Written before the view update, so the preference stays in step with the server even
        // when the row is not updated.
        SharedPreferenceManager.WriteBooleanPreferences("pushMessageSwitchStatus", "pushMessageSwitchStatus", result);
        boolean isLogin = UserMgr.getInstance().isLogged();
        if (isLogin) {
            mItemAnchorPushRemind.setVisibility(View.VISIBLE);
            mItemAnchorPushRemind.setRightSwitchState(result);
        }
    }

    @Override
    public void obtainPushSwitchStatusFail(int code) {

    }

    @Override
    protected boolean isBindEventBusHere() {
        // Registers this activity on EventBus so onEventMainThread receives RoomLcidData.
        return true;
    }

    @Override
    protected void onNetworkConnected(int type) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {

    }

    @Override
    protected String getCurrentPage() {
        // Page name returned to BaseActivity.
        return "设置页";
    }

}
