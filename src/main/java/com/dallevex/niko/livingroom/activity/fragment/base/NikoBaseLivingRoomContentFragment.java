/*
 * Gives the video and audio rooms' content layers one shared setup: initArguments copies the room
 * and anchor ids from LivingRoomManager, and initViewsAndEvents, which uses those ids, wires a
 * keyboard listener, loads the room info into LivingRoomManager, subscribes to the room's pushes,
 * replays chat history onto the event bus and forwards the media player's states to the
 * onLiveStream hooks on the main thread. Subclasses fill in the abstract hooks, which the base
 * calls on keyboard changes, player states and show or hide. Follow requests from the event bus
 * pass a login check before doFollowRequest. onDestroyView undoes the push subscription and the
 * keyboard helper before the parent's teardown.
 */
package com.dallevex.niko.livingroom.activity.fragment.base;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.duowan.Show.PropsItem;
import com.duowan.Show.RoomOnlineUsersChgNotice;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.LivingRoomPlayerStateMgr;
import com.dallevex.niko.broadcast.agora.MediaSDKWrapper;
import com.dallevex.niko.common.websocket.PushNoticeUtil;
import com.dallevex.niko.common.websocket.bean.LivingRoomMessageEvent;
import com.dallevex.niko.livingroom.activity.fragment.NikoLivingRoomFragmentForAudio;
import com.dallevex.niko.livingroom.event.NikoOnFocusAnchorClickEvent;
import com.dallevex.niko.livingroom.event.NikoOnSayHiClickEvent;
import com.dallevex.niko.livingroom.manager.LivingInputBarManager;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.model.impl.LivingRoomModelImpl;
import com.dallevex.niko.livingroom.manager.gift.GiftDataEvent;
import com.dallevex.niko.livingroom.manager.gift.NikoGiftViewMgr;
import com.dallevex.niko.livingroom.utils.LivingRoomUtil;
import com.dallevex.niko.livingroom.view.INikoLivingRoomContentView;
import com.dallevex.niko.livingroom.view.adapter.viewhodler.LivingRoomChatViewHolder;
import com.dallevex.niko.livingroom.widget.giftdialog.NikoLivingRoomGiftDialog2;
import com.dallevex.niko.payment_barrage.NikoPaymentBarrageController;
import com.dallevex.niko.usersystem.login.activity.LoginActivity;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.subscriber.DefaultObservableSubscriber;
import huya.com.libcommon.subscriber.SubscriberObservableListener;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.NikoSoftKeyboardStateHelper;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.ui.BaseFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The layer of a viewer's room above the player (video) or seats (audio): chat, gifts, follow,
 * the keyboard, and the stream's state, shared by both kinds of room.
 */
public abstract class NikoBaseLivingRoomContentFragment<V extends INikoLivingRoomContentView, P extends AbsBasePresenter<V>>
        extends BaseFragment<V, P> {
    private static final String TAG = "NikoBaseLivingRoomContent";

    /**
     * Told when a gift was sent, with how many were sent.
     */
    public interface GiftGiveResultListener {
        void onGiveSuccess(PropsItem propsItem, int giftCount);
    }

    /**
     * Copied from LivingRoomManager in initArguments, not from the fragment's arguments, so the
     * manager must already hold the current room when this fragment starts.
     */
    protected long mRoomId;
    protected long mAnchorId;
    /**
     * Created only if the fragment has an activity when its views are set up; null otherwise and
     * after onDestroyView.
     */
    protected NikoSoftKeyboardStateHelper mNikoSoftKeyboardStateHelper;
    /**
     * Last keyboard state passed on; it starts false, so a first HIDE report is dropped as no
     * change.
     */
    private boolean mIsKeyboardShow;

    /**
     * A tap on a chat line's sender opens that user's data card.
     */
    protected LivingRoomChatViewHolder.OnSenderClickListener mOnSenderClickListener = new LivingRoomChatViewHolder.OnSenderClickListener() {
        @Override
        public void onClick(String name, long lUid, String msg) {
            // Opens the sender's data card in this fragment's child manager, passing the line's
            // text along with the uid and name.
            LivingRoomUtil.showUserDataCardDialog(getChildFragmentManager(), lUid, name, false, 3, msg, true, true);
        }

        @Override
        public void onFansMedalClick() {
            // A tap on a fans medal in chat opens the gift dialog, behind the same isAdded guard
            // as any other caller.
            showGiftDialog();
        }
    };

    @Override
    protected void initArguments() {
        super.initArguments();
        mRoomId = LivingRoomManager.getInstance().getRoomId();
        mAnchorId = LivingRoomManager.getInstance().getAnchorId();
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void initViewsAndEvents() {
        if (getActivity() != null) {
            mNikoSoftKeyboardStateHelper = new NikoSoftKeyboardStateHelper(getActivity());
            mNikoSoftKeyboardStateHelper.setOnKeyboardStateListener((state, keyboardHeight) -> {
                // Only changes of state go on: SHOW, SHOW, HIDE reaches the barrage controller and
                // doKeyboardShowOrHide as one show and one hide, and a height change while shown
                // is not reported.
                boolean show = state == NikoSoftKeyboardStateHelper.KeyboardState.SHOW;
                if (show == mIsKeyboardShow) {
                    return;
                }
                mIsKeyboardShow = show;
                if (show) {
                    NikoPaymentBarrageController.getInstance().onShowSoftKeyboard();
                } else {
                    NikoPaymentBarrageController.getInstance().onHideSoftKeyboard();
                }
                doKeyboardShowOrHide(show, keyboardHeight);
            });
        }
        // The room as the viewer sees it (anchor, fans, type): the top bar and the content layer
        // read it from LivingRoomManager.
        addDisposable(new LivingRoomModelImpl().getRoomInfo(mRoomId, mAnchorId, bean -> {
            // A null result leaves the manager's room info as it was; errors are only logged.
            if (bean != null) {
                LivingRoomManager.getInstance().getRoomInfo().setPropertiesValue(bean, true);
            }
        }, throwable -> KLog.error(TAG, throwable)));
        // the room's pushes (its games, lucky pool, notices)
        PushNoticeUtil.getInstance().subscribe(mRoomId);
        // the room's recent chat (LivingRoomModelImpl.GetRoomHistoryMsgInfo, which nothing called),
        // shown as the lines said from now on are
        DefaultObservableSubscriber<List<LivingRoomMessageEvent>> history = new DefaultObservableSubscriber<>(
                new SubscriberObservableListener<List<LivingRoomMessageEvent>>() {
                    @Override
                    public void onNext(List<LivingRoomMessageEvent> events) {
                        // Each history line is posted in list order, so chat subscribers handle it
                        // like a live LivingRoomMessageEvent; an empty list posts nothing.
                        for (LivingRoomMessageEvent event : events) {
                            EventBusManager.post(event);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        KLog.error(TAG, message);
                    }
                });
        new LivingRoomModelImpl().GetRoomHistoryMsgInfo(mAnchorId, history);
        addDisposable(history);
        // States are moved to the main thread because the hooks they reach update views; an error
        // is logged and, as in any RxJava stream, ends the subscription, so later states are not
        // seen.
        addDisposable(MediaSDKWrapper.getInstance().getLivingRoomPlayerState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPlayerState, throwable -> KLog.error(TAG, throwable)));
    }

    /**
     * Maps five player states to one hook each; any other state is ignored.
     */
    private void onPlayerState(LivingRoomPlayerStateMgr.State state) {
        switch (state) {
            case FIRST_RENDER_START:
                onLiveStreamFirstRender();
                break;
            case PLAYING:
                onLiveStreamPlaying();
                break;
            case LOADING:
                onLiveStreamLoading();
                break;
            case ERROR:
                onLiveStreamError();
                break;
            case STOP:
                onLiveStreamEnd();
                break;
            default:
                break;
        }
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
    }

    @Override
    protected void onFirstUserVisible() {
    }

    @Override
    protected void onNetworkConnected(int type) {
    }

    @Override
    protected void onNetworkDisConnected() {
    }

    /**
     * Returns null before the view exists or once mRootView is gone, so callers must check the
     * result, as initComboViewStateListener does.
     */
    protected View findViewById(int id) {
        return mRootView != null ? mRootView.findViewById(id) : null;
    }

    /**
     * Where gift combo buttons go.
     */
    protected FrameLayout getComboContainer() {
        // Null when the layout has no vComboContainer; a view of another class with that id would
        // throw ClassCastException.
        return (FrameLayout) findViewById(R.id.vComboContainer);
    }

    /**
     * Follow requests from anywhere in the room (top bar, chat, end of live...): a guest logs in
     * first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NikoOnFocusAnchorClickEvent event) {
        // A guest gets a toast and the login screen, started with REQUEST_CODE_FOLLOW and
        // from=follow; no follow is sent and the activity is not finished, even when the event
        // asks for it.
        if (!UserMgr.getInstance().isLogged()) {
            if (getActivity() != null) {
                ToastUtil.showShort(R.string.login_first);
                Bundle bundle = new Bundle();
                bundle.putString("from", "follow");
                LoginActivity.launch(getActivity(), LivingRoomUtil.REQUEST_CODE_FOLLOW, bundle);
            }
            return;
        }
        // The result of doFollowRequest is not checked: the activity is finished whenever the
        // event asks, whether or not a request went out.
        doFollowRequest(event.getFrom(), event.isNeedAnimation());
        if (event.isFinishActivity() && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NikoOnSayHiClickEvent event) {
        showSendMessageInputDialog();
    }

    @Subscribe
    public void onRoomOnlineUsersChgNotice(RoomOnlineUsersChgNotice notice) {
    }

    /**
     * The anchor is now followed (or not): remembered for the room.
     */
    protected void updateFollowStatus(boolean isFollow) {
        LivingRoomManager.getInstance().setIsFollow(isFollow);
    }

    protected void doFollowSuccess() {
        updateFollowStatus(true);
        ToastUtil.showShort(R.string.follow_success_full_live_toast);
    }

    protected void doUnFollowSuccess() {
        updateFollowStatus(false);
    }

    protected void showSendMessageInputDialog() {
        // getChildFragmentManager throws IllegalStateException when the fragment is not attached,
        // hence this guard here and in showGiftDialog.
        if (!isAdded()) {
            return;
        }
        LivingInputBarManager.getInstance().showInputBarDialog(getChildFragmentManager(), false, () -> 0);
    }

    public void showGiftDialog() {
        if (!isAdded()) {
            return;
        }
        FragmentManager fm = getChildFragmentManager();
        // The dialog is looked up by its class-name tag, so repeated taps reuse one instance
        // instead of stacking copies.
        NikoLivingRoomGiftDialog2 dialog = (NikoLivingRoomGiftDialog2) fm.findFragmentByTag(NikoLivingRoomGiftDialog2.class.getName());
        if (dialog == null) {
            dialog = NikoLivingRoomGiftDialog2.newInstance();
            dialog.setArguments(new Bundle());
        }
        // Showing a dialog that is already added would throw IllegalStateException, so an open
        // dialog is left as it is.
        if (!dialog.isAdded()) {
            dialog.show(fm, NikoLivingRoomGiftDialog2.class.getName());
        }
    }

    /**
     * Shows the paid-barrage prompt above the chat button, when there is one.
     */
    protected void showPaymentBarrageGuideTips() {
        NikoPaymentBarrageController.getInstance().requestFreeBarrageCount();
    }

    /**
     * Shows each sent gift's combo button in the combo container.
     */
    protected void initComboViewStateListener() {
        addDisposable(NikoGiftViewMgr.getInstance().getComboViewSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((GiftDataEvent event) -> {
                    // Only events of type 1 with a props item add a combo view, and only while the
                    // activity and the combo container exist; isFastGift goes along to
                    // addComboView.
                    if (event.type == 1 && event.mPropsItem != null && getActivity() != null && getComboContainer() != null) {
                        LivingRoomUtil.addComboView(getActivity(), getComboContainer(), event.mPropsItem, event.isFastGift);
                    }
                }, throwable -> KLog.error(TAG, throwable)));
    }

    protected void dismissFragmentDialog(Class<? extends DialogFragment> dialogCls) {
        // The dialog may have been shown from the parent's manager or from this fragment's child
        // manager, so both are searched; the child one only when added, since
        // getChildFragmentManager throws otherwise.
        dismissIn(getFragmentManager(), dialogCls);
        if (isAdded()) {
            dismissIn(getChildFragmentManager(), dialogCls);
        }
    }

    /**
     * Dialogs must be tagged with their class name, as showGiftDialog does, to be found here; a
     * null manager, or a missing or non-dialog fragment, does nothing.
     */
    private static void dismissIn(FragmentManager fm, Class<? extends DialogFragment> dialogCls) {
        if (fm == null) {
            return;
        }
        Fragment fragment = fm.findFragmentByTag(dialogCls.getName());
        // dismissAllowingStateLoss also works after the state has been saved, where a plain
        // dismiss would throw.
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    /**
     * Shows the layer again (e.g. after the live-end page was left).
     */
    public void show() {
        if (mRootView != null) {
            mRootView.setVisibility(View.VISIBLE);
        }
        onVisibilityChanged(true);
    }

    /**
     * GONE takes the layer out of layout; as in show, onVisibilityChanged runs even when there is
     * no root view.
     */
    public void hide() {
        if (mRootView != null) {
            mRootView.setVisibility(View.GONE);
        }
        onVisibilityChanged(false);
    }

    @Override
    public void onDestroyView() {
        // Undoes the subscribe in initViewsAndEvents for the same room id, and drops the keyboard
        // helper so a new view gets a fresh one, all before the parent's teardown.
        PushNoticeUtil.getInstance().unSubscribe(mRoomId);
        if (mNikoSoftKeyboardStateHelper != null) {
            mNikoSoftKeyboardStateHelper.destroy();
            mNikoSoftKeyboardStateHelper = null;
        }
        super.onDestroyView();
    }

    public abstract void doDoubleClick();

    /**
     * Follows the anchor; returns whether a request was sent.
     */
    public abstract boolean doFollowRequest(String from, boolean showFollowAnimation);

    public abstract void addFlyGift();

    public abstract void dismissDialogs();

    /**
     * Called from show and hide with the new visibility.
     */
    protected abstract void onVisibilityChanged(boolean isVisibleToUser);

    /**
     * Called only on a change of keyboard state, after the barrage controller has been told.
     */
    protected abstract void doKeyboardShowOrHide(boolean isShow, int keyboardHeight);

    public abstract boolean interceptCloseLivingRoomActivity(NikoLivingRoomFragmentForAudio.DialogListener dialogListener);

    /**
     * The five onLiveStream hooks run on the main thread, from onPlayerState.
     */
    protected abstract void onLiveStreamFirstRender();

    protected abstract void onLiveStreamError();

    protected abstract void onLiveStreamPlaying();

    protected abstract void onLiveStreamLoading();

    protected abstract void onLiveStreamEnd();
}
