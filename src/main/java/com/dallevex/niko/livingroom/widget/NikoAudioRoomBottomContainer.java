/*
 * Builds the audio room's bottom bar and routes its button clicks to one
 * OnBottomContainerClickListener. setIsAnchor decides which buttons show for the anchor and which
 * for the audience. While attached, and only for a non-anchor user, the container listens to
 * AudienceAudioRoomMgr mic events. Those events, together with the game-started flag set through
 * adaptiveGame, decide whether the game button is shown. A login-state subscription shifts the
 * share button's start margin whenever the login state changes.
 */
package com.dallevex.niko.livingroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.manager.audio_room.AudienceAudioRoomMgr;
import com.dallevex.niko.livingroom.widget.content.LivingRoomImButtonView;
import com.dallevex.niko.livingroom.widget.content.LivingRoomSendGiftButtonView;
import com.dallevex.niko.livingroom.widget.sharedraw.NikoAudioRoomShareButton;

import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.view.ui.NikoBaseConstraintLayoutView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 描述: 直播间底部布局
 */

public class NikoAudioRoomBottomContainer extends NikoBaseConstraintLayoutView {

    private static final String TAG = "NikoAudioRoomBottomContainer";

    private long mRoomId;
    private long mAnchorId;

    /**
     * Read by updateBtnGame, so setIsAnchor should run before mic or game updates for the game
     * button to reflect the role.
     */
    private boolean mIsAnchor = false;

    @BindView(R.id.btn_message)
    ImageView mBtnMessage;

    @BindView(R.id.btn_mute)
    ImageView mBtnMute;

    @BindView(R.id.layout_im)
    LivingRoomImButtonView mLayoutIm;

    @BindView(R.id.vShareDrawButton)
    NikoAudioRoomShareButton mVShareDrawButton;

    @BindView(R.id.send_gift_button)
    LivingRoomSendGiftButtonView mSendGiftButton;


    @BindView(R.id.tv_audio_room_state)
    NikoAudioRoomQueuePanel mNikoAudioRoomQueuePanel;


    @BindView(R.id.game_button)
    ImageView mBtnGame;

    /**
     * Set only through adaptiveGame; while true, updateBtnGame hides the game button whatever the
     * mic state.
     */
    private boolean mIsGameStart;
    /**
     * Changed only by the audience mic callbacks. It stays false for an anchor, because no
     * listener is registered for one.
     */
    private boolean mIsOnMic;
    private OnBottomContainerClickListener mBottomContainerClickListener;
    /**
     * Kept so unregisterListener can remove the same instance it added; it is not cleared after
     * removal.
     */
    private AudienceAudioRoomMgr.OnAudienceEventListener mOnAudienceEventListener;


    public NikoAudioRoomBottomContainer(@NonNull Context context) {
        this(context, null);
    }

    public NikoAudioRoomBottomContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NikoAudioRoomBottomContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The anchor gets mute and game buttons but no gift button; the audience gets the reverse. The
     * role is also passed on to the queue panel.
     */
    public void setIsAnchor(boolean isAnchor) {
        mIsAnchor = isAnchor;
        mBtnMute.setVisibility(mIsAnchor ? VISIBLE : GONE);
        mSendGiftButton.setVisibility(mIsAnchor ? GONE : VISIBLE);
        mNikoAudioRoomQueuePanel.setIsAnchor(isAnchor);
        mBtnGame.setVisibility(isAnchor ? VISIBLE : GONE);
    }


    @Override
    protected void onAttachedToWindow() {
        // In the layout editor this returns before super, so no manager listener is registered for
        // previews.
        if (isInEditMode()) {
            return;
        }
        super.onAttachedToWindow();
        registerListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (isInEditMode()) {
            return;
        }
        super.onDetachedFromWindow();
        unregisterListener();
    }


    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.niko_audio_room_bottom_panel;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void initListener() {

        // Each button routes to this view's onClick, which tells them apart by reference.
        mBtnMessage.setOnClickListener(this);
        mLayoutIm.setOnClickListener(this);
        mBtnMute.setOnClickListener(this);
        mSendGiftButton.setOnClickListener(this);
        mBtnGame.setOnClickListener(this);

        // The queue panel's state value is passed through unchanged; a click is dropped while no
        // container listener is set.
        mNikoAudioRoomQueuePanel.setQueuePanelClickListener(state -> {
            if (mBottomContainerClickListener != null) {
                mBottomContainerClickListener.onQueuePanelClick(state);
            }
        });

        // Each emitted login state resets the share button's start margin: dp48 when logged in,
        // dp6 when not. The subscription is added through addDisposable.
        addDisposable(UserMgr.getInstance().getLoginStateSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isLogin) throws Exception {
                        ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) mVShareDrawButton.getLayoutParams();
                        layoutParams.setMarginStart(isLogin ? getContext().getResources().getDimensionPixelOffset(R.dimen.dp48) : getContext().getResources().getDimensionPixelOffset(R.dimen.dp6));
                        mVShareDrawButton.setLayoutParams(layoutParams);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        KLog.error(t.getMessage());
                    }
                })
        );
    }


    private void unregisterListener() {
        // Does nothing if registerListener never created a listener, as for an anchor or when the
        // manager instance was null.
        if (mOnAudienceEventListener != null) {
            AudienceAudioRoomMgr audienceAudioRoomMgr = AudienceAudioRoomMgr.getInstance();
            if (audienceAudioRoomMgr == null) {
                return;
            }
            audienceAudioRoomMgr.removeAudinceEventListener(mOnAudienceEventListener);
        }
    }


    private void registerListener() {
        // Anchors get no audience mic callbacks, so for them the game button depends only on
        // setIsAnchor and adaptiveGame.
        if (LivingRoomManager.getInstance().isMeAnchor()) {
            return;
        }
        AudienceAudioRoomMgr audienceAudioRoomMgr = AudienceAudioRoomMgr.getInstance();
        if (audienceAudioRoomMgr == null) {
            return;
        }
        mOnAudienceEventListener = new AudienceAudioRoomMgr.OnAudienceEventListener() {

            @Override
            public void onUpMicSuccess() {
                // Moving on mic re-evaluates the game button. For example, an audience member with
                // no game started now sees it.
                mIsOnMic = true;
                updateBtnGame();
            }

            @Override
            public void onDownMicSuccess() {
                mIsOnMic = false;
                updateBtnGame();
            }

            @Override
            public void onReuqestStopWaitMicSuccess() {
            }

            @Override
            public void onAcceptedInvite() {
            }

            // A failed up-mic request is treated as being off mic, which hides the game button for
            // the audience.
            @Override
            public void onUpMicError(int worldCode, int errCode, String errMsg) {
                mIsOnMic = false;
                updateBtnGame();
            }

            // Being kicked out also clears the on-mic flag and re-evaluates the button.
            @Override
            public void onKickOut() {
                mIsOnMic = false;
                updateBtnGame();

            }

        };
        audienceAudioRoomMgr.addAudinceEventListener(mOnAudienceEventListener);
    }


    /**
     * With a game started, the button is gone in both mic branches. Otherwise it is visible for an
     * anchor or an on-mic listener, for example anchor=false, onMic=true gives VISIBLE, and gone
     * for an off-mic listener.
     */
    private void updateBtnGame() {
        if (mIsGameStart) {
            if (mIsOnMic) {
                mBtnGame.setVisibility(GONE);
            } else {
                mBtnGame.setVisibility(GONE);
            }
        } else {
            if (mIsOnMic || mIsAnchor) {
                mBtnGame.setVisibility(VISIBLE);
            } else {
                mBtnGame.setVisibility(GONE);
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v == mBtnMessage) {
            if (mBottomContainerClickListener != null) {
                mBottomContainerClickListener.onClickPublicMsg();
            }
        } else if (v == mLayoutIm) {
            if (mBottomContainerClickListener != null) {
                mBottomContainerClickListener.onClickIm(mLayoutIm);
            }
        } else if (v == mSendGiftButton) {
            if (mBottomContainerClickListener != null) {
                mBottomContainerClickListener.onClickGift();
            }
        } else if (v == mBtnMute) {
            // Clicks that RxClickUtils reports as too fast for the 1000 interval are dropped
            // before the selected state changes.
            if (RxClickUtils.isFastClick(1000)) {
                return;
            }
            // The selected state is flipped first, and its inverse goes out as audioOn. On a first
            // click, selected goes from false to true, so onClickMute(false) is sent.
            mBtnMute.setSelected(!mBtnMute.isSelected());
            if (mBottomContainerClickListener != null) {
                mBottomContainerClickListener.onClickMute(!mBtnMute.isSelected());
            }
        } else if (v == mBtnGame) {
            // The game button uses the helper's default fast-click check instead of the explicit
            // 1000 used for mute.
            if (RxClickUtils.isFastClick()) {
                return;
            }
            if (mBottomContainerClickListener != null) {
                mBottomContainerClickListener.onClickGame();
            }
        }

    }

    public void setRoomInfo(long roomId, long anchorId) {
        this.mRoomId = roomId;
        this.mAnchorId = anchorId;
    }

    public void setBottomContainerClickListener(OnBottomContainerClickListener bottomContainerClickListener) {
        this.mBottomContainerClickListener = bottomContainerClickListener;
    }

    public NikoAudioRoomShareButton getShareButton() {
        return mVShareDrawButton;
    }

    public ImageView getBtnMute() {
        return mBtnMute;
    }

    public NikoAudioRoomQueuePanel getNikoAudioRoomQueuePanel() {
        return mNikoAudioRoomQueuePanel;
    }

    /**
     * Stores whether a game is running and re-applies the visibility rules in updateBtnGame.
     */
    public void adaptiveGame(boolean isGameStart) {
        mIsGameStart = isGameStart;
        updateBtnGame();
    }


    /**
     * Callbacks for every clickable part of the bar; each is skipped while no listener is set.
     */
    public interface OnBottomContainerClickListener {

        void onClickPublicMsg();

        void onClickIm(LivingRoomImButtonView livingRoomImButtonView);

        void onClickGift();

        void onClickMute(boolean audioOn);

        void onClickGame();

        void onQueuePanelClick(int state);
    }


}
