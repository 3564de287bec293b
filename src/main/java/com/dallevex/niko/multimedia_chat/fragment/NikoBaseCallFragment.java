/*
 * Shared base for a one-to-one audio or video call screen. Subclasses draw the screen through
 * initView and notifyStateChange, and decide which permission check to run in checkPermission;
 * this class ties the lifecycle, permissions, the call timer and the call buttons to the
 * NikoMediaCallMgr singleton. State updates from the manager's subject arrive on the main thread
 * and go to notifyStateChange. One Handler, created in onCreate, runs the timer ticks, the delayed
 * permission checks and the delayed finish, so onCreate must run before any of them. mCallTime
 * counts call seconds and, if non-zero at destroy, is sent as an IM message.
 */
package com.dallevex.niko.multimedia_chat.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.PvpUser;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.agora.MediaSDKWrapper;
import com.dallevex.niko.common.push.ClickPushNotificationEvent;
import com.dallevex.niko.multimedia_chat.manager.NikoCallHelper;
import com.dallevex.niko.multimedia_chat.manager.NikoMediaCallMgr;
import com.dallevex.niko.multimedia_chat.manager.bean.CallState;
import com.dallevex.niko.multimedia_chat.manager.bean.NikoCallInfoBean;
import com.dallevex.niko.multimedia_chat.manager.bean.NikoCallStateInfo;
import com.dallevex.niko.multimedia_chat.util.NikoMediaCallPermissionHelper;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.permission.PermissionTool;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.ui.BaseFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class NikoBaseCallFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Channel of the current call; zero means none is set, which makes stopCall and the answer
     * button fall back to the manager's own state.
     */
    protected long mChannelId;
    protected long mUserId;
    protected long mUdbUerId;
    protected PvpUser mPvpUser;
    protected boolean isInviter;
    /**
     * Elapsed call seconds, raised by one per timer tick; zero means no timer has run or it was
     * cancelled, and onDestroy then sends no duration message.
     */
    private long mCallTime = 0;
    //呼叫/接听的状态
    protected CallState mCurrentState = CallState.IDLE;
    protected NikoCallHelper mNikoCallHelper;
    /**
     * Carries the one-second timer ticks, the 50 ms permission checks and the 100 ms delayed
     * finish; onDestroyView clears every pending message on it.
     */
    private Handler mHandler;
    private Runnable mUpdateTimeRunnable;

    protected NikoMediaCallPermissionHelper mPermissionHelper;

    //是否拥有必要的权限
    protected volatile boolean hasPermission;

    //检测权限次数
    protected volatile int checkCount;

    /**
     * Ends the media call when the broadcast reports the phone as off hook. It is registered once
     * in initViewsAndEvents and unregistered in onDestroy.
     */
    class GsmBtReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            LogUtils.d("Call->received a GSM call, intent is :" + intent.getAction());
            if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                String phoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                LogUtils.d("Call->GSM phone state: " + phoneState);
                // Only OFFHOOK stops the call; other phone states are logged and ignored.
                if (phoneState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    stopCall();
                    finish();
                }
            }
        }
    }

    protected GsmBtReceiver mGsmReceiver;

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void initViewsAndEvents() {
        // The null check below keeps the receiver from being registered a second time if views are
        // set up again.
        observeCallStateUpdate();
        if (mGsmReceiver == null) {
            mGsmReceiver = new GsmBtReceiver();
            IntentFilter intentGsm = new IntentFilter();
            intentGsm.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            getActivity().registerReceiver(mGsmReceiver, intentGsm);
        }
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected int getContentViewLayoutID() {
        return 0;
    }

    @Override
    public AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i("udbId=" + UserMgr.getInstance().getUserUdbId() + " userId=" + UserMgr.getInstance().getUserId());
        mHandler = new Handler();
        mNikoCallHelper = new NikoCallHelper();
        mPermissionHelper = new NikoMediaCallPermissionHelper(getActivity(), getChildFragmentManager());
    }

    @Override
    public void onResume() {
        super.onResume();
        mNikoCallHelper.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mNikoCallHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Audio on the media SDK is switched back on however the call ended.
        MediaSDKWrapper.getInstance().switchAudio(true);
        // A non-zero count means the call was timed, so its length is sent with type 2. cancelTime
        // zeroes the count further down, so this send must come first.
        if (mCallTime != 0) {
            NikoMediaCallMgr.getInstance().sendIMMessage(mPvpUser, mCallTime, 2, isVideoChat());
        }
        mNikoCallHelper.destroy();
        NikoMediaCallMgr.getInstance().destroy();
        cancelTime();
        // A failure while unregistering is only printed, so the field resets below still run.
        try {
            if (mGsmReceiver != null) {
                getActivity().unregisterReceiver(mGsmReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //恢复原值
        mCallTime = 0;
        checkCount = 0;
        mChannelId = 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onNetworkConnected(int networkType) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    /**
     * Starts the on-screen call timer. Any earlier runnable is removed first so two tickers never
     * raise mCallTime together. mCallTime is not reset here, so a restarted timer goes on from the
     * current count, and the first tick runs at once.
     */
    public void setupTime(TextView timeTv) {
        if (timeTv == null) {
            KLog.error("timeTv is null, can not setUp time");
            return;
        }
        if (mUpdateTimeRunnable != null) {
            mHandler.removeCallbacks(mUpdateTimeRunnable);
        }
        timeTv.setVisibility(View.VISIBLE);
        mUpdateTimeRunnable = new UpdateTimeRunnable(timeTv);
        mHandler.post(mUpdateTimeRunnable);
    }

    /**
     * Stops the ticker and zeroes the count; after this, onDestroy sends no duration message.
     */
    public void cancelTime() {
        if (mHandler != null && mUpdateTimeRunnable != null) {
            mHandler.removeCallbacks(mUpdateTimeRunnable);
        }
        mCallTime = 0;
    }

    private class UpdateTimeRunnable implements Runnable {

        private TextView timeView;

        public UpdateTimeRunnable(TextView timeView) {
            this.timeView = timeView;
        }

        @Override
        public void run() {
            // The count is raised before it is shown. For example, 3725 seconds takes the first
            // branch and shows 1:02:05, while 125 seconds shows 02:05. Each tick posts itself
            // again after 1000 ms until it is removed.
            mCallTime++;
            if (mCallTime >= 60 * 60) {
                timeView.setText(String.format(Locale.ENGLISH, "%d:%02d:%02d", mCallTime / 3600, (mCallTime % 3600) / 60, mCallTime % 60));
            } else {
                timeView.setText(String.format(Locale.ENGLISH, "%02d:%02d", (mCallTime % 3600) / 60, mCallTime % 60));
            }
            mHandler.postDelayed(this, 1000);
        }
    }

    protected void observeCallStateUpdate() {
        // Updates are moved to the main thread before notifyStateChange. An error is only logged,
        // and in RxJava it also ends this subscription.
        addDisposable(NikoMediaCallMgr.getInstance().getChatStateSubject().observeOn(AndroidSchedulers.mainThread())
                .subscribe(newStateInfo -> notifyStateChange(newStateInfo), throwable -> KLog.error("Call->" + throwable.getMessage())));
    }

    public abstract void initView(CallState state);

    /**
     * With a known channel the call is refused through that channel; otherwise the manager's stop
     * is used.
     */
    public void stopCall() {
        if (mChannelId != 0) {
            NikoMediaCallMgr.getInstance().refuse(mChannelId);
        } else {
            NikoMediaCallMgr.getInstance().stop();
        }
    }

    public abstract void notifyStateChange(NikoCallStateInfo newStateInfo);

    public abstract boolean isVideoChat();

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.tv_go_authorize) {
            PermissionTool.gotoPermissionSetting(getActivity());

        } else if (i == R.id.iv_bottom_hang_up) {
            // Hanging up while still waiting for the other side also sends an IM of type 1 with
            // zero duration, before the call is stopped.
            if (NikoMediaCallMgr.getInstance().getState().state == CallState.WAITING_FOR_RESPONSE) {
                NikoMediaCallMgr.getInstance().sendIMMessage(mPvpUser, 0, 1, isVideoChat());
            }
            stopCall();
            finish();

        } else if (i == R.id.iv_bottom_answer) {
            // The channel on this fragment wins. Otherwise the channel in the manager's current
            // call info is used, and nothing happens if that info is null.
            if (mChannelId != 0) {
                NikoMediaCallMgr.getInstance().accept(mChannelId);
            } else {
                NikoCallInfoBean nikoCallInfoBean = NikoMediaCallMgr.getInstance().getState().nikoCallInfoBean;
                if (nikoCallInfoBean != null) {
                    NikoMediaCallMgr.getInstance().accept(nikoCallInfoBean.channelId);
                }
            }
        }
    }

    /**
     * If permission is already granted, the screen is drawn at once, with an IDLE manager state
     * shown as INVITE. Otherwise the check runs 50 ms later on the handler, checkCount grows by
     * one, and the result comes back through mPermissionListener.
     */
    protected void checkCameraAndAudioPermission() {
        if (hasPermission) {
            initView(NikoMediaCallMgr.getInstance().getState().state == CallState.IDLE ? CallState.INVITE : NikoMediaCallMgr.getInstance().getState().state);
            return;
        }
        mHandler.postDelayed(() -> {
            if (mPermissionHelper == null) {
                mPermissionHelper = new NikoMediaCallPermissionHelper(getActivity(), getChildFragmentManager());
            }
            checkCount++;
            mPermissionHelper.checkCameraAndAudioPermission(mPermissionListener);
        }, 50);
    }
    /**
     * Same flow as checkCameraAndAudioPermission, but only the audio permission is checked.
     */
    protected void checkAudioPermission(){
        if(hasPermission){
            initView(NikoMediaCallMgr.getInstance().getState().state == CallState.IDLE ? CallState.INVITE : NikoMediaCallMgr.getInstance().getState().state);
            return;
        }
        mHandler.postDelayed(() -> {
            if (mPermissionHelper == null) {
                mPermissionHelper = new NikoMediaCallPermissionHelper(getActivity(), getChildFragmentManager());
            }
            checkCount++;
            mPermissionHelper.checkAudioPermission(mPermissionListener);
        }, 50);
    }

    /**
     * Stores the result in the volatile field, so later checks can skip the request. A denial
     * draws NO_PERMISSION. A grant starts the chat room only if the manager is in JOIN_CHANNEL,
     * then draws the current state with IDLE shown as INVITE.
     */
    private NikoMediaCallPermissionHelper.OnPermissionListener mPermissionListener = hasPermission ->{
        LogUtils.i("Call--->hasPermission=" + hasPermission);
        this.hasPermission = hasPermission;
        if (!hasPermission) {
            initView(CallState.NO_PERMISSION);
        } else {
            if(NikoMediaCallMgr.getInstance().getState().state == CallState.JOIN_CHANNEL){
                LogUtils.i("Call->checkPermission, startChatRoom");
                mNikoCallHelper.startChatRoom(isVideoChat());
            }
            initView(NikoMediaCallMgr.getInstance().getState().state == CallState.IDLE ? CallState.INVITE : NikoMediaCallMgr.getInstance().getState().state);
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // The subclass check runs on every start of the fragment, not only the first.
        checkPermission();
    }

    public void showShortToast(@StringRes int strId) {
        ToastUtil.show(getResources().getString(strId), Toast.LENGTH_SHORT);
    }


    public void showShortToast(String msg) {
        ToastUtil.show(msg, Toast.LENGTH_SHORT);
    }

    /**
     * Maps an invite error code to a toast text. Codes 5 and 6 also send an IM of type 3, and any
     * unknown code sends one of type 5, both with zero duration. Each code is tracked as a
     * failure, e.g. code 4 records fail[4], with action 1 for video and 2 for audio.
     */
    public void showInviteToast(int errorMsg) {
        String inviteHint;
        switch (errorMsg) {
            case 1:
                inviteHint = getResources().getString(R.string.niko_invite_error_low_version);
                break;
            case 3:
                inviteHint = getResources().getString(R.string.niko_invite_error_unfollow);
                break;
            case 4:
                inviteHint = getResources().getString(R.string.niko_invite_error_shield);
                break;
            case 5:
            case 6:
                inviteHint = getResources().getString(R.string.niko_invite_error_living);
                NikoMediaCallMgr.getInstance().sendIMMessage(mPvpUser, 0, 3, isVideoChat());
                break;
            case 2:
                inviteHint = getResources().getString(R.string.niko_im_call_text_busy);
                break;
            default:
                inviteHint = getResources().getString(R.string.unknown_error_tips_text);
                NikoMediaCallMgr.getInstance().sendIMMessage(mPvpUser, 0, 5, isVideoChat());
                break;
        }
        showShortToast(inviteHint);
        NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_1V1_SELECT_CLICK, "action", isVideoChat() ? "1" : "2", "result", "fail[" + errorMsg + "]");
    }

    protected void finishWithToast(CallState state) {
        // Only TIME_OUT (1000) and ACCEPT_FAILED (1001) change the code, so only they are tracked.
        // REFUSED, OVER and INVITE_CANCELED only show a toast, and other states show nothing. The
        // screen is closed in every case.
        int code = -1;
        switch (state) {
            case TIME_OUT:
                showShortToast(R.string.niko_call_state_timeout);
                code = 1000;
                break;
            case REFUSED:
                showShortToast(R.string.niko_invite_refuse);
                break;
            case OVER:
                showShortToast(R.string.niko_call_state_end);
                break;
            case INVITE_CANCELED:
                showShortToast(R.string.niko_invite_cancel);
                break;
            case ACCEPT_FAILED:
                showShortToast(R.string.niko_invite_accept_failed);
                code = 1001;
                break;
            default:
        }
        if (code != -1) {
            NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_1V1_SELECT_CLICK, "action", isVideoChat() ? "1" : "2", "result", "fail[" + code + "]");
        }
        finish();
    }

    protected void finish() {
        // The close runs 100 ms later on the handler; if the view is destroyed first,
        // onDestroyView removes the pending close. The null check covers a fragment that is no
        // longer attached.
        mHandler.postDelayed(() -> {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }, 100);
    }

    /**
     * 检查权限
     */
    public abstract void checkPermission();

    /**
     * Tapping a push notification stops the call and closes the activity at once, with no delay,
     * unless the activity is already finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClickPushNotificationEvent event) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            LogUtils.i("Call->点击了push消息，需要关闭当前通话");
            stopCall();
            getActivity().finish();
        }
    }

}
