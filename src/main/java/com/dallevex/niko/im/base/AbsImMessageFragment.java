/*
 * Provides the shared behaviour of a one-to-one chat screen. Event-bus handlers keep the message
 * list in mAdapter, the presenter's relation flags and the follow and block controls in step with
 * login, network, relation, message and report events. Each handler first checks that the event
 * belongs to the presenter's session, and often to the logged-in uid, and ignores it otherwise.
 * Received, sent and tip messages change the adapter data and then scroll to the end; the last
 * kind of change is recorded in mLastActionState. Camera and storage permission results and picked
 * images go to mImagePickerHelper. Most handlers dereference the adapter, views, helper and
 * presenter directly, so these must be set before events are delivered.
 */
package com.dallevex.niko.im.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apkfuns.logutils.LogUtils;
import com.duowan.ark.ArkProperties;
import com.duowan.ark.ArkUtils;
import com.duowan.ark.framework.service.ServiceCenter;
import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.event.NikoImReportSuccessEvent;
import com.dallevex.niko.common.widget.NikoNormalDialog;
import com.dallevex.niko.im.adapter.MessageChatAdapter;
import com.dallevex.niko.im.biz.ui.ImagePickerHelper;
import com.dallevex.niko.im.biz.ui.NikoIMEmojiInputBar;
import com.dallevex.niko.im.manager.NewMsgTipHelper3;
import com.dallevex.niko.im.presenter.ImMessagePresenter;
import com.dallevex.niko.im.view.IImMessageView;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.im_base.api.IRelation;
import com.dallevex.niko.im_base.api.SubscribeCallback;
import com.dallevex.niko.im_base.db.table.DataConverter;
import com.dallevex.niko.im_base.events.ImageCheckEvent;
import com.dallevex.niko.im_base.events.MessageUpdateNotify;
import com.dallevex.niko.im_base.events.QueryRelationEvent;
import com.dallevex.niko.im_base.events.SendNewMsgNotify;
import com.dallevex.niko.im_base.events.TipMsgNotify;
import com.dallevex.niko.login.api.ILoginComponent;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import huya.com.anotation.FragmentPermission;
import huya.com.anotation.OnDenied;
import huya.com.anotation.OnGranted;
import huya.com.anotation.OnNeverAsk;
import huya.com.anotation.OnShowRationale;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.loading.INikoStateViewHelper;
import huya.com.libcommon.loading.NikoStateViewHelper;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.RxUtil;
import huya.com.libcommon.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 一对一聊天界面的基类
 */
@FragmentPermission
public abstract class AbsImMessageFragment extends ImBaseFragment2<IImMessageView, ImMessagePresenter> implements IImMessageView {
    private static final String TAG = AbsImMessageFragment.class.getName();

    protected MessageChatAdapter mAdapter;
    private ImagePickerHelper mImagePickerHelper;

    protected View mLayoutTitle;
    protected LinearLayout mLineTitle;
    protected ToggleButton mTbBlack;
    protected ImageView mBtnSetting; // 右侧的：设置按钮
    protected ImageView mBtnContacts; // 右侧的：消息图标
    protected ImageView mBtnFollow; // 右侧的：关注按钮
    protected ImageView mBackBtn;  //左侧的：返回按钮
    protected TextView mTvTitle;   //标题文字
    protected NikoIMEmojiInputBar mInputBar;
    protected RecyclerView mRcvView;
    protected View mLivingStateView;
    protected LinearLayoutManager mLayoutManager;
    /**
     * Written by onReceiveNewMessage and onSendNewMsg. This class never reads it and never sets
     * NOTHING.
     */
    protected LastActionState mLastActionState;


    //平滑滚动到最后一条消息
    private Runnable mScrollToLastItemRunnable = new Runnable() {
        @Override
        public void run() {
            mRcvView.smoothScrollToPosition(mAdapter.getItemCount() - 1);
        }
    };
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    @Override
    public void uncheckBlacked() {
        // Both toggle methods change the button only when its state differs, so calling them again
        // is a no-op.
        if (mTbBlack.isChecked()) {
            mTbBlack.setChecked(false);
        }
    }
    @Override
    public void checkBlacked() {
        if (!mTbBlack.isChecked()) {
            mTbBlack.setChecked(true);
        }
    }
    //查询到当前会话的用户关系后，更新presenter中的关系
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onQueryUserRelation(QueryRelationEvent event) {
        if (null == presenter) {
            KLog.debug(TAG, "onQueryUserRelation presenter is null");
            return;
        }
        // All three conditions must hold: the query succeeded, it was made for the current login,
        // and its target is this chat's peer. A late reply for another session is ignored.
        if (event.isSuccess() && event.getLoginUid() == presenter.getLoginUid() && event.getTargetUid() == presenter.getMsgSessionId()) {
            KLog.info(TAG, "onQueryUserRelation done,relation:" + event.getRelation());
            presenter.setUserRelation(event.getRelation());
        }
    }
    //网络状态变化时重新查询用户关系；网络可用且没有数据时重新拉一下
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onNetworkStatusChanged(ArkProperties.NetworkAvailableSet<Boolean> networkStatusSet) {
        // The relation is queried again on every network change, whether the network came up or
        // went down, with a callback that does nothing.
        ServiceCenter.getService(IRelation.class).getRelation(presenter.getMsgSessionId(), new IImModel.EmptyMsgCallback<>());

        // A refresh happens only when the network is available and the list is empty, so messages
        // already shown are not reloaded.
        if (ArkUtils.networkAvailable() && isEmpty()) {
            presenter.startRefresh();
        }
    }

    //滚动到IM界面最尾部
    protected void scrollToBottom() {
        int itemCount = mAdapter.getItemCount();
        // Without this guard an empty list would scroll to position -1.
        if (itemCount == 0) return;
        // Jumps without animation, unlike the smooth scroll in mScrollToLastItemRunnable.
        mRcvView.scrollToPosition(itemCount - 1);
    }

    protected List<IImModel.MsgItem> getAdapterData() {
        return mAdapter.getDatas();
    }

    //判断列表是否已滑动到底部
    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        // The list is at the bottom when the visible height plus the scrolled offset covers the
        // whole content height. For example, extent 800 plus offset 1200 against range 2000 gives
        // true, but offset 1100 gives false.
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }

    //关注成功：已关注则播放关注动画，否则显示关注按钮
    //这是在主线程接收订阅成功信息，然后响应
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onSubscribeSuccess(SubscribeCallback.SubscribeAnchorSuccess event) {
        KLog.error(TAG,"test_crash");
        // Follow events for any other user are logged and ignored.
        if (event.mUid != presenter.getMsgSessionId()) {
            KLog.error(TAG, "[onSubscribeSuccess] session uid = %s, responseId = %s", String.valueOf(presenter.getMsgSessionId()), event.mUid);
            return;
        }

        //已经关注了，播放动画，1.5秒后隐藏按钮
        if (IRelation.RelationType.isSubscribeTo(presenter.getUserRelation())) {
            startFollowSuccessBtnAnim();
        } else {
            if (null != mBtnFollow) {
                mBtnFollow.setVisibility(View.VISIBLE);
            }
        }

        if (null == presenter) {
            KLog.debug(TAG, "onSubscribeSuccess presenter is null");
            return;
        }

        // Applied only after the UI branch above, so that branch decides from the relation as it
        // stood when the event arrived.
        presenter.setUserRelation(IRelation.RelationType.changeToSubscribed(presenter.getUserRelation()));
    }

    // 取消关注成功后需要刷新的UI
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUnSubscribeSuccess(SubscribeCallback.UnSubscribeAnchorSuccess event) {
        KLog.info(TAG, "onUnSubscribeSuccess");
        if (event.mUid != presenter.getMsgSessionId()) {
            KLog.error(TAG, "[onUnSubscribeSuccess] session uid = %s, responseId = %s", String.valueOf(presenter.getMsgSessionId()), event.mUid);
            return;
        }

        if (null != mBtnFollow) {
            // Visibility follows the relation from before the unsubscribe is applied below. The
            // button is hidden if that relation still counts as subscribed and shown otherwise.
            boolean isSubsScribe = IRelation.RelationType.isSubscribeTo(presenter.getUserRelation());
            mBtnFollow.setVisibility(isSubsScribe ? View.GONE : View.VISIBLE);
        }

        presenter.setUserRelation(IRelation.RelationType.changeToUnSubscribe(presenter.getUserRelation()));
    }

    //播放关注成功的按钮动画
    private void startFollowSuccessBtnAnim() {
        mBtnFollow.setImageResource(R.drawable.niko_im_follow_btn_amin); //设置资源
        // The cast requires niko_im_follow_btn_amin to be an animation-list drawable; any other
        // drawable type throws ClassCastException.
        AnimationDrawable anim = (AnimationDrawable) mBtnFollow.getDrawable(); //获取动画
        anim.start(); //开启动画
        //定时结束关注按钮的动画效果
        Observable<Long> longObservable = Observable.timer(1500, TimeUnit.MILLISECONDS, Schedulers.io())
                .compose(RxUtil.observable_io2main());
        Disposable disposable = longObservable.subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                // Hides the button and restores the static follow image, so the next animation
                // starts from the usual state.
                if (null != mBtnFollow) {
                    mBtnFollow.setVisibility(View.GONE); //设置隐藏
                    mBtnFollow.setImageResource(R.drawable.niko_im_follow); //设置资源
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                LogUtils.e(throwable);
                KLog.error(TAG, throwable);
            }
        });
        addDisposable(disposable);
    }

    /**
     * 拉黑状态变化时更新用户关系
     */
    @Override
    protected void onBlackChanged(long uid, boolean isBlacked) {
        super.onBlackChanged(uid, isBlacked);
        if (null == presenter) return;
        long sessionId = presenter.getMsgSessionId();
        if (sessionId != uid) return;
        if (isBlacked) {
            // The relation is a bit set. OR adds the BLACK flag and AND with its complement clears
            // it; every other flag stays as it was.
            presenter.setUserRelation(presenter.getUserRelation() | IRelation.RelationType.BLACK);
        } else {
            presenter.setUserRelation(presenter.getUserRelation() & ~IRelation.RelationType.BLACK);
        }
    }


    @Override
    protected void onNotifyChanged(long uid, int type) {
        super.onNotifyChanged(uid, type);
        if (null == presenter) return;
        long sessionId = presenter.getMsgSessionId();
        if (sessionId != uid) return;
        // Only changes for this chat's peer reach the presenter; all others stop after the super
        // hook.
        presenter.setNotifySwitch(type);
    }

    /**
     * 收到新消息后在此添加到数据源, 并刷新列表, 如果列表位于底部还需要滚动到最后一条
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onReceiveNewMessage(MessageUpdateNotify event) {
        if (FP.empty(event.mMsgItems) || event.mSessionId != presenter.getMsgSessionId()) {    //消息列表为空，或者消息sessionId和当前页不一致，返回
            return;
        }
        mLastActionState = LastActionState.RECEIVE_MESSAGE;
        //是否滑动到最底部
        boolean last = isSlideToBottom(mRcvView);

        mAdapter.addDatas(event.mMsgItems);
        if (last) {
            // Posted rather than run, so the smooth scroll starts after the list has laid out the
            // added rows.
            mRcvView.post(mScrollToLastItemRunnable);
        }

        //消息设置为已读
        long lastMsgId = event.mMsgItems.get(event.mMsgItems.size() - 1).getMsgId();

        presenter.setLatestMsgId(lastMsgId);
        // The latest id is always recorded, but the read mark is sent only while the page is
        // visible to the user.
        if (isVisibleToUser()) {
            presenter.markMessageRead();
        }
    }


    /**
     * 发送新消息后刷新UI
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onSendNewMsg(SendNewMsgNotify event) {
        if (null == event.msgItem) return;
        if (event.sessionId != presenter.getMsgSessionId()) return;

        // A sent message is applied only while someone is logged in and only when its sender is
        // the current login uid.
        if (!ServiceCenter.getService(ILoginComponent.class).getLoginModule().isLogin()) {
            KLog.warn(TAG, "not login, sender uid=%d", event.loginUid);
            return;
        }
        long loginUid = presenter.getLoginUid();

        if (loginUid != event.loginUid) {
            KLog.warn(TAG, "uid not equal, sender uid=%d, current uid=%d", event.loginUid, loginUid);
            return;
        }

        //获取消息数据源的副本
        List<IImModel.MsgItem> newMsgItemList = mAdapter.getDataSourceCopy();
        mLastActionState = LastActionState.SEND_MESSAGE;
        //移除同一本地id的旧消息，类型为-9999和-9998的项保留
        Iterator iter = newMsgItemList.iterator();
        while (iter.hasNext()) {
            Object o = iter.next();
            if (o instanceof IImModel.MsgItem) {
                IImModel.MsgItem msgItem = (IImModel.MsgItem) o;
                // Matching on the local id makes a new event for a message already shown replace
                // its row instead of duplicating it. For example, an existing row with local id 7
                // is removed, and the incoming item with id 7 is appended at the end.
                if (msgItem.getLocalMsgId() == event.msgItem.getLocalMsgId() &&
                        msgItem.getMsgType() != DataConverter.MSG_TYPE_TIP &&
                        msgItem.getMsgType() != NewMsgTipHelper3.MSG_TYPE_NEW_MSG_LINE) {
                    iter.remove();
                }
            }
        }
        newMsgItemList.add(event.msgItem);
        mAdapter.refreshDatas(newMsgItemList);
        // Runs directly, not posted, so the scroll is requested in the same call as the refresh.
        mScrollToLastItemRunnable.run();
    }


    /**
     * 收到提示消息后，需要插入时添加到列表，然后滚动到最后一条
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onTipMsgNotify(TipMsgNotify event) {
        if (null == event.tipMsgItem) return;
        if (event.loginUid != presenter.getLoginUid()) return;
        if (event.sessionId != presenter.getMsgSessionId()) return;
        // The tip is inserted only when the event asks for it, but the list scrolls to the end
        // either way.
        if (event.isInsertOrUpdate) {
            mAdapter.addData(event.tipMsgItem);
        }
        mScrollToLastItemRunnable.run();
    }


    @Override
    public void onResume() {
        // Leaves the screen when no user is logged in. super.onResume still runs, because Android
        // requires fragments to call it.
        if (!ServiceCenter.getService(ILoginComponent.class).getLoginModule().isLogin()) {
            getActivity().finish();
        }

        super.onResume();
    }

    /**
     * 举报用户信息成功, 显示确认弹窗, 弹窗确认后再拉黑用户, ps:该用户已经在黑名单内, 不需要弹确认窗
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onReportSuccessEvent(NikoImReportSuccessEvent event) {
        // Uses the org.greenrobot.eventbus annotation instead of the de.greenrobot.event one used
        // by the other handlers, so it fires only for events posted on that bus. A peer who is
        // already blocked gets a toast; otherwise a dialog offers to block them.
        if (event.getUserId() != presenter.getMsgSessionId()) {
            return;
        }

        boolean isInBlack = IRelation.RelationType.isBlack(presenter.getUserRelation());
        if (isInBlack) {
            ToastUtil.showShort(ResourceUtils.getString(R.string.report_success_toast_text));
        } else {
            showReportImMessageSuccessDialog(getActivity());
        }
    }

    private void showReportImMessageSuccessDialog(Activity activity) {
        // A fragment without an activity shows nothing.
        if (activity == null) return;
        new NikoNormalDialog(activity)
                .setPositiveButtonText(ResourceUtils.getString(R.string.ok))
                .setNegativeButtonText(ResourceUtils.getString(R.string.cancel))
                .setOutsideCancelable(false)
                .showCloseButton(false)
                .setMessage(ResourceUtils.getString(R.string.niko_im_report_success_dialog_text))
                .setListener(new NikoNormalDialog.Listener() {
                    // Only confirming acts: it blocks the peer through presenter.addBlack. Cancel
                    // and dismiss do nothing here.
                    @Override
                    public void onPositiveButtonClick(View view) {
                        //拉黑用户
                        presenter.addBlack();
                    }

                    @Override
                    public void onNegativeButtonClick(View view) {

                    }

                    @Override
                    public void onDismiss() {

                    }
                })
                .show();
    }

    @Override
    protected View getLoadingTargetView() {
        // Loading and state views attach to the fragment's whole root view.
        return mRootView;
    }

    /**
     * 弹窗拉黑
     */
    protected void showAddBlackDialog() {
        if (getActivity() == null) return;
        new NikoNormalDialog(getActivity())
                .setPositiveButtonText(ResourceUtils.getString(R.string.ok))
                .setNegativeButtonText(ResourceUtils.getString(R.string.cancel))
                .setOutsideCancelable(false)
                .showCloseButton(false)
                .setMessage(ResourceUtils.getString(R.string.niko_im_add_black_dialog_text))
                .setListener(new NikoNormalDialog.Listener() {
                    @Override
                    public void onPositiveButtonClick(View view) {
                        //拉黑用户
                        presenter.addBlack();
                        // Tracked with result "block"; cancelling through onDismiss tracks
                        // "cancel".
                        NikoTrackerManager.getInstance().onEvent(EventEnum.IM_BLOCK, "from", "report", "result", "block");
                    }

                    @Override
                    public void onNegativeButtonClick(View view) {

                    }

                    @Override
                    public void onDismiss() {
                        // On dismiss the block toggle is forced back to checked.
                        checkBlacked();
                        NikoTrackerManager.getInstance().onEvent(EventEnum.IM_BLOCK, "from", "report", "result", "cancel");
                    }
                })
                .show();

    }

    @Override
    protected INikoStateViewHelper getNikoStateViewHelper() {
        // Each state gets its layout, the id of its text view and, where present, the retry
        // button. Tapping retry restarts loading through presenter.startRefresh.
        return new NikoStateViewHelper
                .Builder(getContext())
                .setContentObject(mTipView)
                .setEmptyView(R.layout.common_loading_no_data_layout, R.id.tv_common_no_data, R.id.try_btn)
                .setErrorView(R.layout.common_loading_exception, R.id.tv_common_exception, R.id.try_btn)
                .setNetWorkErrorView(R.layout.common_loading_no_network, R.id.tv_no_wifi, R.id.try_btn)
                .setLoadingView(R.layout.common_loading_layout, R.id.loading_text)
                .setIsShowRetryButton(isShowRetryButton())
                .setOnRefreshListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.startRefresh();
                    }
                })
                .build();
    }

    /**
     * permission
     */
    //同意了使用摄像头的请求
    @OnGranted({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void permissionAllow() {
        // The four annotated permission methods are called from
        // AbsImMessageFragment$OnGrantedListener when the result array matches the camera and
        // storage pair. Each one forwards to the image picker helper.
        mImagePickerHelper.permissionAllow();
    }
    //将页面返回结果交给图片选择器处理
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first; then the helper sees every result, whatever the request code.
        mImagePickerHelper.onActivityResult(requestCode, resultCode, data);
    }
    //不同意使用摄像头
    @OnDenied({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void permissionNotAllow() {
        mImagePickerHelper.permissionNotAllow();
    }
    //禁止使用摄像头
    @OnNeverAsk({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void permissionNeverAsk() {
        mImagePickerHelper.permissionNeverAsk();
    }

    /**
     * Package-private, unlike the other three, but still reachable from the listener class because
     * both are in the same package.
     */
    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})
    void permissionShowRationale() {
        mImagePickerHelper.permissionShowRationale();

    }
    //打开相册
    protected void startAlbumPage() {
        mImagePickerHelper.gotoAblbumPage();
    }
    //打开相机
    protected void startCameraPage() {
        mImagePickerHelper.gotoCameraPage();
    }

    /**
     * 从相册中选择图片事件
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onImageCheckEvent(ImageCheckEvent event) {
        KLog.info(TAG, "onImageCheckEvent");
        // Events without an image are ignored, so the helper is never handed null.
        if (null == event || null == event.imageBean) {
            return;
        }
        mImagePickerHelper.sendBitmapFromAlbum(event.imageBean);
    }
    /**
     * Kind of the most recent change the message handlers made to the list.
     */
    public enum LastActionState {
        NOTHING,
        SEND_MESSAGE,
        RECEIVE_MESSAGE
    }
}
