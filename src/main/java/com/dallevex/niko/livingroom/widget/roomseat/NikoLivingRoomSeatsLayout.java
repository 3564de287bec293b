/*
 * A container holding the anchor seat and the guest seat group, tied to a view model scoped to the
 * host fragment and redrawn when that view model's live data changes. The constructor inflates and
 * binds the views, registers the observers, and adds the gift position animation fragment to the
 * host fragment's child manager. Refreshes read the current values from the view model instead of
 * using the observed payload. Dice results and clean-up requests are turned into screen points
 * through getSeatViews and posted on the event bus. Game state switches the guest seats between
 * shrunk and expanded and shows or hides the gift animation fragment.
 */
package com.dallevex.niko.livingroom.widget.roomseat;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.duowan.Show.DiceResult;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.audio_pk.manager.bean.PkTeamInfo;
import com.dallevex.niko.livingroom.activity.fragment.viewmodels.NikoLivingRoomSeatsFragmentViewModel;
import com.dallevex.niko.livingroom.game.event.GameClearItemViewEvent;
import com.dallevex.niko.livingroom.game.event.GameDiceResultEvent;
import com.dallevex.niko.livingroom.manager.audio_room.bean.SeatInfo;
import com.dallevex.niko.livingroom.widget.giftdialog.NikoGiftPositionAnimationFragment;

import huya.com.libcommon.eventbus.EventBusManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:
 * 管理麦位
 * 1、聊天室初始化页面，初始化麦位数据，并更新 UI
 * 2、聊天中，麦位上人的改动时，需要刷新 UI
 */
public class NikoLivingRoomSeatsLayout extends ConstraintLayout {

    /**
     * Position of the anchor in getSeatViews; guest seats follow it, and getPoint accepts 1 to 8
     * for them.
     */
    static final int ANCHOR_INDEX = 0;
    static final String TAG = "NikoLivingRoomSeatsLayout";
    @BindView(R.id.sv_anchor)
    AnchorSeatView mAnchorSeatView;
    @BindView(R.id.sg_guests)
    GuestSeatGroup mGuestSeatGroup;

    /**
     * Built on the first getSeatViews call and reused after that.
     */
    ArrayList<View> mViewList;
    boolean mIsAnchor;
    Fragment mFragment;
    IOnSeatClickListener mOnSeatClickListener;
    NikoLivingRoomSeatsFragmentViewModel mViewModel;
    /**
     * Changed only through setGameState; while true, dice and clean-up events are dropped.
     */
    boolean mIsZilchStart = false;//游戏是否开始

    public NikoLivingRoomSeatsLayout(boolean mIsAnchor, Fragment fragment) {
        super(fragment.getContext());
        this.mIsAnchor = mIsAnchor;
        this.mFragment = fragment;
        initView(fragment.getContext());
        initData(fragment);

        // commitAllowingStateLoss lets the add go through even when the host fragment's state has
        // already been saved.
        FragmentTransaction fragmentTransaction = mFragment.getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.frame_layout_guest_gift_animation,
                NikoGiftPositionAnimationFragment.newInstance(), NikoGiftPositionAnimationFragment.class.getSimpleName());
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.niko_liviving_room_audio_seats, this, true);
        ButterKnife.bind(this);

        // The listener is read at click time, so setOnSeatClickListener may be called after
        // construction.
        mAnchorSeatView.setOnClickListener(view -> {
            if (mOnSeatClickListener != null) {
                mOnSeatClickListener.onAnchorSeatClick(mViewModel.getAnchorSeatInfo().getValue());
            }
        });
        mGuestSeatGroup.setOnSeatClickListener(position -> {
            if (mOnSeatClickListener != null) {
                SeatInfo seatInfo = mViewModel.getSeatInfo(position);
                if (seatInfo != null) {
                    // Group positions start at 0 and the listener gets 1-based seat numbers, e.g.
                    // position 0 becomes seat 1.
                    mOnSeatClickListener.onSeatClick(seatInfo, position + 1);
                }
            }
        });
    }

    private void initData(Fragment fragment) {
        // Scoped to the host fragment, so the same view model instance is returned there for as
        // long as the fragment lives.
        mViewModel = ViewModelProviders.of(fragment).get(NikoLivingRoomSeatsFragmentViewModel.class);
        mViewModel.init(mIsAnchor);
        // Uses the fragment as lifecycle owner, so delivery follows its started and destroyed
        // states.
        mViewModel.getSeatListLiveData().observe(mFragment, seatInfos -> {
            refreshSeatInfos();
        });
        // PK data changes both guest and anchor decoration, so both are redrawn.
        mViewModel.getPkTeamInfoList().observe(mFragment, pkTeamInfos -> {
            refreshSeatInfos();
            refreshAnchorSeat();
        });
        mViewModel.getAnchorSeatInfo().observe(mFragment, seatInfo -> {
            refreshAnchorSeat();
        });
        mViewModel.getAnchorSpeaking().observe(mFragment, isSpeaking -> {
            // Only starts the ripple; a false or null value does nothing here.
            if (isSpeaking != null && isSpeaking) {
                mAnchorSeatView.startRipple();
            }
        });
        mViewModel.getSeatVoiceList().observe(mFragment, seatIds -> {
            if (seatIds != null) {
                for (int seatId : seatIds) {
                    // Seat ids start at 1 and group children at 0, e.g. seat 3 ripples child 2.
                    mGuestSeatGroup.startRipple(seatId - 1);
                }
            }
        });

        //游戏：骰子结果
        Observer<DiceResult> observer = diceResult -> {
            if (isGameStart()) {
                return;
            }
            int index = mViewModel.getUserIndex(diceResult.userinfo);
            Point point = getPoint(index);
            if (point != null) {
                // The last argument tells receivers whether the dice belongs to the anchor seat.
                EventBusManager.post(new GameDiceResultEvent(diceResult, point, index == ANCHOR_INDEX));
            }
        };
        mViewModel.getDiceResult().observeForever(observer);

        //游戏：清理 UI
        Observer<Integer> cleanObserver = index -> {
            if (isGameStart()) {
                return;
            }

            // The point is null for an index outside 0 to 8 and is posted anyway.
            Point point = getPoint(index);
            EventBusManager.post(new GameClearItemViewEvent(point));
        };
        mViewModel.getCleanGameView().observeForever(cleanObserver);
    }


    private void refreshSeatInfos() {
        // Reads the current list instead of the observed value, so the PK observer can reuse this
        // method; the group decides which child each SeatInfo updates.
        List<SeatInfo> seatInfos = mViewModel.getSeatListLiveData().getValue();
        boolean isUpMics = mViewModel.isUpMicState();

        //麦位人的状态
        for (SeatInfo seatInfo : seatInfos) {
            if (seatInfo != null) {
                // Uid 0 is passed for a seat with no user when looking up PK data.
                long uid = 0;
                if (seatInfo.mcUser != null) {
                    uid = seatInfo.mcUser.lUid;
                }
                PkTeamInfo pkTeamInfo = mViewModel.getPkTeamInfo(uid);
                mGuestSeatGroup.refreshSeatInfos(seatInfo, pkTeamInfo, isUpMics);
            }
        }
    }

    private void refreshAnchorSeat() {
        SeatInfo seatInfo = mViewModel.getAnchorSeatInfo().getValue();
        if (seatInfo != null) {
            long uid = seatInfo.mcUser != null ? seatInfo.mcUser.lUid : 0;
            PkTeamInfo pkTeamInfo = mViewModel.getPkTeamInfo(uid);
            mAnchorSeatView.refreshAnchor(seatInfo, pkTeamInfo);
        }
    }

    /**
     * Index 0 maps to the anchor, and 1 to 8 map to the same position in getSeatViews, e.g. 3
     * gives the third guest seat. Any other index is logged and gives null.
     */
    private Point getPoint(int index) {
        Point point = null;
        if (index == ANCHOR_INDEX) {
            point = mAnchorSeatView.getCenterPoint();
        } else if (index > ANCHOR_INDEX && index <= 8) {
            GuestSeatView seatView = (GuestSeatView) getSeatViews().get(index);
            point = seatView.getCenterPoint();
        } else {
            KLog.error(TAG, "getPoint error index = " + index);
        }
        return point;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching the layout also tells the view model that the view is destroyed.
        mViewModel.onDestroyView();
    }

    @NonNull
    public ArrayList<View> getSeatViews() {
        // The anchor goes first, then the group children in their order, so list positions match
        // the indexes getPoint accepts.
        if (mViewList == null) {
            mViewList = new ArrayList<>();
            mViewList.add(mAnchorSeatView);
            mViewList.addAll(mGuestSeatGroup.getChildViews());
        }
        return mViewList;
    }

    /**
     * 设置点击事件
     *
     * @param listener 点击回调
     */
    public void setOnSeatClickListener(@Nullable IOnSeatClickListener listener) {
        mOnSeatClickListener = listener;
    }

    /**
     * 更新游戏状态
     *
     * @param isZilchStart 游戏是否开始.
     */
    public void setGameState(boolean isZilchStart) {
        // Called before the equality check so the gift fragment's visibility is applied even when
        // the game state does not change.
        updateAnimationFragment(isZilchStart);

        if (mIsZilchStart == isZilchStart) {
            return;
        }

        mIsZilchStart = isZilchStart;
        if (mIsZilchStart) {
            mGuestSeatGroup.startShrinkAnimForGame();
        } else {
            mGuestSeatGroup.startExpandAnimForGame();
        }
    }


    /**
     * 展开、关闭礼物动画 Fragment
     */
    private void updateAnimationFragment(boolean isZilchStart) {
        // Does nothing without a host fragment to look up the child fragment in.
        if (mFragment == null) {
            return;
        }
        Fragment fragment = mFragment.getChildFragmentManager().findFragmentByTag(NikoGiftPositionAnimationFragment.class.getSimpleName());
        // The instanceof check also covers a null result when no fragment has that tag.
        if (fragment instanceof NikoGiftPositionAnimationFragment) {
            ((NikoGiftPositionAnimationFragment) fragment).setIsShow(!isZilchStart);
        }
    }

    /**
     * 返回游戏状态
     *
     * @return true：游戏中
     */
    public boolean isGameStart() {
        return mIsZilchStart;
    }

}
