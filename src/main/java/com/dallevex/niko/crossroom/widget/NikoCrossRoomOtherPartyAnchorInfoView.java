/*
 * Shows the opposing anchor in a cross-room PK as a nickname plus a follow icon, with a presenter
 * that sends follow requests and follow-status queries. setRoomInfo copies the other side's room
 * id, uid and name from the NikoAnchorPKController singleton. Until that succeeds, those fields
 * stay 0 and the follow checks below treat the anchor as absent. Follow-status results, follow
 * events and login events all flow into updateFollowUI or a new status query. Taps go to the
 * presenter, or out through Listener to open login or a data card.
 */
package com.dallevex.niko.crossroom.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.crossroom.NikoAnchorPKController;
import com.dallevex.niko.crossroom.bean.NikoCrossRoomInfo;
import com.dallevex.niko.crossroom.presenter.NikoOtherPartAnchorViewPresenter;
import com.dallevex.niko.crossroom.view.INikoOtherPartAnchorView;
import com.dallevex.niko.livingroom.event.NikoLivingRoomFollowEvent;
import com.dallevex.niko.usersystem.bean.FollowOptionResponse;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.FirebaseAnalyticsSdk;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.bean.LoginStateEvent;
import huya.com.libcommon.log.LogManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.view.ui.NikoBaseFrameLayoutView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NikoCrossRoomOtherPartyAnchorInfoView extends NikoBaseFrameLayoutView<INikoOtherPartAnchorView, NikoOtherPartAnchorViewPresenter> implements INikoOtherPartAnchorView {

    private static final String TAG = NikoCrossRoomOtherPartyAnchorInfoView.class.getName();
    private Listener mListener;
    private ImageView mImFollow;
    private TextView mTvNickName;
    private long mOtherPartAnchorRoomId;
    private long mOtherPartAnchorAnchorId;
    private long mRoomId;
    private long mAnchorId;
    private String mOtherPartAnchorName;

    public NikoCrossRoomOtherPartyAnchorInfoView(Context context) {
        super(context);
    }

    /**
     * Shows the name only when the controller holds cross-room info; otherwise it logs and leaves
     * the other-party fields unchanged. It does not query follow status itself, and mTvNickName
     * must already be bound by initView.
     */
    public void setRoomInfo(long roomId, long anchorId) {
        mRoomId = roomId;
        mAnchorId = anchorId;
        //取直播间其他人主播信息
        KLog.info(LogManager.objectToString(NikoAnchorPKController.getInstance().getNikoCrossRoomInfo()));
        if (NikoAnchorPKController.getInstance().getNikoCrossRoomInfo() != null) {
            initOtherPartAnchorInfo();
            mTvNickName.setText(mOtherPartAnchorName);
        } else {
            KLog.info(TAG, "LivingRoom-->CrossRoomInfo is  null");
        }
    }

    private void initOtherPartAnchorInfo() {
        NikoCrossRoomInfo crossRoomInfo;
        // Reads the controller again and returns early when the info has become null since the
        // caller's check.
        if ((crossRoomInfo = NikoAnchorPKController.getInstance().getNikoCrossRoomInfo()) == null) {
            return;
        }
        this.mOtherPartAnchorRoomId = crossRoomInfo.getOtherRoomCrossPkUser().lRoomId;
        this.mOtherPartAnchorAnchorId = crossRoomInfo.getOtherRoomCrossPkUser().lUid;
        this.mOtherPartAnchorName = crossRoomInfo.getOtherRoomCrossPkUser().sName;

        KLog.info(TAG, "LivingRoom-->对方主播info" + "  AnchorName:" + mOtherPartAnchorName + "  AnchorId:" + mOtherPartAnchorAnchorId + "  RoomId:" + mOtherPartAnchorRoomId);
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    @Override
    protected void loadData() {
        getFollowStatus();
    }

    @Override
    protected void initListener() {
        mImFollow.setOnClickListener(this);
        mTvNickName.setOnClickListener(this);
    }

    @Override
    public void onGetFollowStatusSuccess(long anchorId, FollowOptionResponse rsp) {
        // A null response or null data is ignored. Otherwise checkFollowSuccess is true, so the
        // icon is hidden when the user follows the anchor and shown when not.
        if (rsp == null || rsp.data == null) {
            return;
        }
        updateFollowUI(anchorId, true, rsp.data.isFollow);
    }

    @Subscribe
    public void onEventMainThread(NikoLivingRoomFollowEvent info) {
        // Reacts only to events for the current non-zero opposing uid. It passes the event's
        // isFollow and isSuccess as updateFollowUI's second and third arguments; with both true
        // the icon is hidden.
        if (info.anchorId == mOtherPartAnchorAnchorId && mOtherPartAnchorAnchorId != 0) {
            updateFollowUI(info.anchorId, info.isFollow, info.isSuccess);
        }
    }

    @Override
    protected void initView() {
        mImFollow = findViewById(R.id.iv_follow_anchor);
        mTvNickName = findViewById(R.id.tv_anchor_name);
        // Logged-out users see the follow icon, so that tapping it can route them to login.
        if (!UserMgr.getInstance().isLogged()) {
            mImFollow.setVisibility(VISIBLE);
        }
    }

    @Override
    protected NikoOtherPartAnchorViewPresenter createPresenter() {
        return new NikoOtherPartAnchorViewPresenter();
    }

    /**
     * The icon is hidden for uid 0 or for the user's own uid. When checkFollowSuccess is true,
     * visibility follows isFollow: true hides it and false shows it. When checkFollowSuccess is
     * false, isFollow true shows the icon and false leaves it as it is.
     */
    public void updateFollowUI(long anchorId, boolean checkFollowSuccess, boolean isFollow) {
        if (UserMgr.getInstance().getUserUdbId() == anchorId || anchorId == 0) {
            mImFollow.setVisibility(GONE);
            return;
        }

        if (checkFollowSuccess) {
            if (isFollow) {
                mImFollow.setVisibility(GONE);
            } else {
                mImFollow.setVisibility(VISIBLE);
            }
        } else {
            if (isFollow) {
                mImFollow.setVisibility(VISIBLE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginStateEvent event) {
        // If the logged-in user is the opposing anchor, the icon is hidden. Otherwise status is
        // re-queried, which does nothing when logged out, so the icon keeps its current state.
        if (UserMgr.getInstance().getUserUdbId() == mOtherPartAnchorAnchorId && mOtherPartAnchorAnchorId != 0) {
            mImFollow.setVisibility(GONE);
        } else {
            getFollowStatus();
        }
    }

    private void getFollowStatus() {
        // Skips the request for logged-out users; the uid is 0 if setRoomInfo has not found
        // cross-room info.
        if (UserMgr.getInstance().isLogged()) {
            mPresenter.getFollowStatus(mOtherPartAnchorAnchorId);
        }
    }

    @Override
    public void onClick(View view) {
        // A logged-in tap on the icon sends a follow request for the opposing uid and room and
        // records the same "from" tag in both trackers. A logged-out tap is throttled by
        // isFastClick and then asks the listener for login with request code 0 and an empty
        // Bundle. A nickname tap opens the data card for the opposing uid.
        if (view == mImFollow) {
            if (UserMgr.getInstance().isLogged()) {
                mPresenter.followAnchor(mOtherPartAnchorAnchorId, UserMgr.getInstance().getUserUdbId(), mOtherPartAnchorRoomId);

                NikoTrackerManager.getInstance().onEvent(EventEnum.LIVING_ROOM_FOLLOW_STREAMER, "from", "other_part_anchor_avatar");
                FirebaseAnalyticsSdk.onEvent(EventEnum.LIVING_ROOM_FOLLOW_STREAMER.eventId, "from", "other_part_anchor_avatar");
            } else {
                if (RxClickUtils.isFastClick()) {
                    return;
                }
                if (mListener != null) {
                    mListener.goLoginActivity(0, new Bundle());
                }
            }
        } else if (view == mTvNickName) {
            if (mListener != null) {
                mListener.showDataCardClick(mOtherPartAnchorAnchorId);
            }
        }
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.niko_cross_room_other_party_view;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    /**
     * Implemented by the host: goLoginActivity is used when a logged-out user taps follow, and
     * showDataCardClick when the nickname is tapped.
     */
    public interface Listener {
        void goLoginActivity(int requestCode, Bundle bundle);

        void showDataCardClick(long anchorId);

    }
}
