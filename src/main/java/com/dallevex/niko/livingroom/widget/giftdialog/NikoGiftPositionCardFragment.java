/*
 * Shows one seat's occupant in the gift dialog's position selector: avatar, nickname, charm score
 * and seat number, with follow and details buttons, plus mic-mute and kick-out controls when the
 * current user is the anchor. newInstance puts the seat index into the arguments. createPresenter
 * then reads that index, picks the anchor or audience room manager, looks up the SeatInfo and
 * registers a room event listener. initViewsAndEvents fills the views from that state, so it
 * relies on createPresenter having run first. Button taps go to NikoGiftPositionCardPresenter,
 * which answers through the INikoGiftPositionCardView callbacks near the end of the class.
 */
package com.dallevex.niko.livingroom.widget.giftdialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.NikoNormalDialog;
import com.dallevex.niko.homepage.util.NumberConvertUtil;
import com.dallevex.niko.livingroom.event.NikoGiftDialogDismissEvent;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.manager.audio_room.AnchorAudioRoomMgr;
import com.dallevex.niko.livingroom.manager.audio_room.AudienceAudioRoomMgr;
import com.dallevex.niko.livingroom.manager.audio_room.base.BaseAudioRoomMgr;
import com.dallevex.niko.livingroom.manager.audio_room.bean.SeatInfo;
import com.dallevex.niko.livingroom.manager.audio_room.listener.SimpleAudioRoomEventListener;
import com.dallevex.niko.livingroom.utils.LivingRoomUtil;

import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.ui.BaseFragment;

public class NikoGiftPositionCardFragment extends BaseFragment<INikoGiftPositionCardView, NikoGiftPositionCardPresenter>
        implements View.OnClickListener, INikoGiftPositionCardView {

    /**
     * Bundle key for the seat index. Index 0 selects the anchor seat; any other value is looked up
     * with getSeatInfoBySeat.
     */
    private static final String KEY_INDEX = "key_index";
    private static final int TYPE_AUDIENCE = 0;
    private static final int TYPE_ANCHOR = 1;
    /**
     * TYPE_ANCHOR when the current user is the room's anchor, otherwise TYPE_AUDIENCE. It decides
     * whether the mic and kick-out icons show, and it is passed as a flag to the user data card
     * dialog.
     */
    private int mType;
    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.tv_position)
    TextView mTvPosition;
    @BindView(R.id.tv_nick_name)
    TextView mTvNickName;
    @BindView(R.id.tv_charm)
    TextView mTvCharm;
    @BindView(R.id.iv_mic)
    ImageView mIvMic;
    @BindView(R.id.iv_offline)
    ImageView mIvOffline;
    @BindView(R.id.iv_follow)
    ImageView mIvFollow;

    /**
     * Seat index from the arguments, defaulting to 0 (the anchor seat) when the key is absent.
     */
    private int mIndex;


    /**
     * Uid of the seat's user, used for follow, kick-out and the details card. It keeps its default
     * 0 when the seat or its user could not be found.
     */
    private long mUdbId;
    /**
     * SeatInfo taken once in createPresenter. The listener below updates its score in place rather
     * than replacing it.
     */
    SeatInfo mSeatInfo;
    private BaseAudioRoomMgr mBaseAudioRoomMgr;

    /**
     * Reacts only to events about the user shown on this card, matched by uid. Events about other
     * seats, or events with a null seat or null user, are ignored.
     */
    private SimpleAudioRoomEventListener listener = new SimpleAudioRoomEventListener() {
        @Override
        public void onMicUserCharmChanged(SeatInfo seat) {
            if(mSeatInfo == null
                    || seat == null
                    || mSeatInfo.mcUser == null
                    || seat.mcUser == null){
                return;
            }
            if (mSeatInfo.mcUser.lUid == seat.mcUser.lUid) {
                // Copies only the score into the stored SeatInfo. The text update is posted
                // through View.post, so it runs on the main thread whichever thread delivered the
                // event.
                mSeatInfo.score = seat.score;
                mTvCharm.post(() -> mTvCharm.setText(NumberConvertUtil.formatNumberText(mSeatInfo.score)));
            }

        }

        @Override
        public void onUserDownMic(SeatInfo seatInfo) {
            if(mSeatInfo == null
                    || seatInfo == null
                    || mSeatInfo.mcUser == null
                    || seatInfo.mcUser == null){
                return;
            }
            if (mSeatInfo.mcUser.lUid == seatInfo.mcUser.lUid) {
                // The shown user has left the mic, so the whole gift dialog is asked to close
                // rather than keep a card for an empty seat.
                EventBusManager.post(new NikoGiftDialogDismissEvent());
            }
        }
    };

    public NikoGiftPositionCardFragment() {
    }

    public static NikoGiftPositionCardFragment newInstance(int index) {
        NikoGiftPositionCardFragment fragment = new NikoGiftPositionCardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_INDEX, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Besides creating the presenter, this resolves all of the card's seat state. Without
     * arguments none of that happens: mSeatInfo stays null, mType stays TYPE_AUDIENCE and no
     * listener is registered.
     */
    @Override
    public NikoGiftPositionCardPresenter createPresenter() {
        Bundle arguments = getArguments();
        boolean isMeAnchor = LivingRoomManager.getInstance().isMeAnchor();
        if (arguments != null) {
            mIndex = arguments.getInt(KEY_INDEX, 0);
            KLog.info("index is "+mIndex);
            // The role decides which manager answers the seat lookups and delivers the events.
            mBaseAudioRoomMgr = isMeAnchor ? AnchorAudioRoomMgr.getInstance() : AudienceAudioRoomMgr.getInstance();
            if (mIndex == 0) {
                mSeatInfo = mBaseAudioRoomMgr.getAnchorSeatInfo();
            } else {
                mSeatInfo = mBaseAudioRoomMgr.getSeatInfoBySeat(mIndex);
            }
            // The listener is registered even when the lookup below finds no seat, so
            // onDestroyView must always try to remove it.
            mBaseAudioRoomMgr.addOnAudioRoomEventListener(listener);
            if (mSeatInfo == null || mSeatInfo.mcUser == null) {
                KLog.error("mSeatInfo is null");
            } else {
                KLog.info("mSeatInfo is "+mSeatInfo.toString());
                mUdbId = mSeatInfo.mcUser.lUid;
            }
            mType = isMeAnchor ? TYPE_ANCHOR : TYPE_AUDIENCE;
        }
        return new NikoGiftPositionCardPresenter();
    }


    /**
     * Removes the listener added in createPresenter before the views go away; the null check
     * covers the no-arguments case.
     */
    @Override
    public void onDestroyView() {
        if (mBaseAudioRoomMgr != null) {
            mBaseAudioRoomMgr.removeOnAudioRoomEventListener(listener);
        }
        super.onDestroyView();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_fragment_gift_position_selector_card;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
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

    @Override
    protected void initViewsAndEvents() {


        // Only the anchor gets the kick-out and mic icons; updateMic picks the icon from the
        // current forbidden state.
        if (mType == TYPE_ANCHOR) {
            mIvOffline.setVisibility(View.VISIBLE);
            mIvMic.setVisibility(View.VISIBLE);
            updateMic();
        } else {
            mIvOffline.setVisibility(View.GONE);
            mIvMic.setVisibility(View.GONE);
        }
        // The text and avatar stay as the layout defines them when the seat or its user is
        // missing.
        if (mSeatInfo != null && mSeatInfo.mcUser != null) {
            mTvNickName.setText(mSeatInfo.mcUser.sName);
            ImageLoadManager.getInstance().with(mIvAvatar.getContext()).url(mSeatInfo.mcUser.sImageUrl).asCircle().into(mIvAvatar);
            mTvCharm.setText(NumberConvertUtil.formatNumberText(mSeatInfo.score));
            mTvPosition.setText(String.valueOf(mSeatInfo.index));
        }

        // The answer arrives later through onFollowState, which shows or hides the follow button.
        presenter.isFollow(mUdbId);
    }

    private void updateMic() {
        // Reads the mute state for mIndex from the anchor room manager, through the presenter.
        if (presenter.isForbidden(mIndex)) {
            mIvMic.setImageResource(R.drawable.niko_icon_gift_dialog_forbidden_mic);
        } else {
            mIvMic.setImageResource(R.drawable.niko_icon_gift_dialog_open_mic);
        }
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @OnClick({R.id.iv_mic, R.id.iv_offline, R.id.iv_follow, R.id.iv_details})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_mic:
                // Requests the opposite of the current mute state and disables the icon.
                // onForbiddenMic re-enables it after either success or a server error, so the user
                // cannot toggle again while a request is pending.
                presenter.forbiddenMic(!presenter.isForbidden(mIndex), mIndex);
                mIvMic.setEnabled(false);
                break;
            case R.id.iv_offline:
                showConfirmKickoutUser();
                break;
            case R.id.iv_follow:
                presenter.follow(mUdbId);
                // Statistics for the follow tap; the second argument tells it apart from the
                // details tap below.
                NikoGiftDialogStatisticsUtil.giftPanelOtherClick(true,5);
                break;
            case R.id.iv_details:
                showUserDataCardDialog(mUdbId);
                NikoGiftDialogStatisticsUtil.giftPanelOtherClick(true,6);
                break;
            default:
                break;
        }

    }

    /**
     * Does nothing when the fragment is no longer attached to an activity. The dialog cannot be
     * dismissed by tapping outside, and only the positive button sends the kick-out.
     */
    private void showConfirmKickoutUser() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        new NikoNormalDialog(activity)
                .setOutsideCancelable(false)
                .setMessage(getString(R.string.niko_livingroom_confirm_kickout_user_tip))
                .setListener(new NikoNormalDialog.Listener
                        () {
                    @Override
                    public void onPositiveButtonClick(View view) {
                        if(presenter != null){
                            presenter.kickoutUser(mUdbId);
                        }
                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onNegativeButtonClick(View view) {

                    }
                })
                .show();
    }

    /**
     * Index 0 is the anchor seat, which opens the report-anchor variant with the room type. Other
     * seats open the regular card, with a flag saying whether the viewer is the anchor.
     */
    private void showUserDataCardDialog(long uid) {
        FragmentManager fm = getChildFragmentManager();
        if(mIndex == 0){
            LivingRoomUtil.showUserDataCardDialogOfReportAnchor(fm
                    ,uid
                    ,"follow_out of live_userdata"
                    ,LivingRoomManager.getInstance().getLivingRoomType());
        } else {
            LivingRoomUtil.showUserDataCardDialog(fm
                    , uid
                    , "follow_out of live_userdata"
                    , mType == TYPE_ANCHOR
                    , 2
                    , true);
        }

    }


    /**
     * Returns null when the seat lookup failed or no arguments were given.
     */
    @Nullable
    public SeatInfo getSeatInfo() {
        return mSeatInfo;
    }

    @Override
    public void onFollowState(boolean isFollow) {
        // Hides the follow button when the viewer already follows this user.
        mIvFollow.setVisibility(isFollow ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onFollowSucceed() {
        mIvFollow.setVisibility(View.GONE);
    }

    @Override
    public void onFollowFailed() {
        ToastUtil.showShort(R.string.follow_failed);
    }

    @Override
    public void onKickoutUserSuccess() {
        // Hides the kick-out icon and closes the gift dialog, because the kicked user no longer
        // holds this seat.
        mIvOffline.setVisibility(View.GONE);
        EventBusManager.post(new NikoGiftDialogDismissEvent());
    }

    @Override
    public void onForbiddenMic() {
        // Called for both success and error of the mute request, so the icon is always re-enabled
        // and redrawn from the manager's current state.
        mIvMic.setEnabled(true);
        updateMic();
    }
}
