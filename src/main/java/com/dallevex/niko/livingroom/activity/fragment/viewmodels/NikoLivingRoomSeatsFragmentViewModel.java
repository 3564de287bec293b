/*
 * Exposes an audio room's seats to the seat layout. init picks the anchor or audience manager
 * singleton by role, subscribes to its seat events and the event bus, and publishes the first
 * snapshot. Each seat event republishes a copy of the seat list together with the anchor seat, or
 * only the anchor seat when seat 0 changed. mRoomMgr being non-null marks the initialized state,
 * and onDestroyView or onCleared resets it.
 */
package com.dallevex.niko.livingroom.activity.fragment.viewmodels;

import androidx.lifecycle.MutableLiveData;

import com.duowan.Show.DiceResult;
import com.duowan.Show.McUser;
import com.duowan.Show.NoticeAudioPkStop;
import com.dallevex.niko.audio_pk.manager.bean.PkTeamInfo;
import com.dallevex.niko.livingroom.manager.audio_room.AnchorAudioRoomMgr;
import com.dallevex.niko.livingroom.manager.audio_room.AudienceAudioRoomMgr;
import com.dallevex.niko.livingroom.manager.audio_room.base.BaseAudioRoomMgr;
import com.dallevex.niko.livingroom.manager.audio_room.bean.SeatInfo;
import com.dallevex.niko.livingroom.manager.audio_room.listener.SimpleAudioRoomEventListener;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.mvvmbase.BaseViewModel;
import huya.com.libcommon.udb.UserMgr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The seats of an audio room as the seat layout shows them: the anchor's and the guests' seats,
 * who is speaking, PK teams, and dice rolls to show at a seat.
 */
public class NikoLivingRoomSeatsFragmentViewModel extends BaseViewModel {
    /**
     * Index of the anchor's seat; guest seats are 1 to 8.
     */
    public static final int ANCHOR_INDEX = 0;

    /**
     * Always holds a copy, never the manager's own list.
     */
    private final MutableLiveData<List<SeatInfo>> mSeatList = new MutableLiveData<>();
    private final MutableLiveData<SeatInfo> mAnchorSeat = new MutableLiveData<>();
    private final MutableLiveData<List<PkTeamInfo>> mPkTeamInfoList = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mAnchorSpeaking = new MutableLiveData<>();
    private final MutableLiveData<List<Integer>> mSeatVoiceList = new MutableLiveData<>();
    private final MutableLiveData<DiceResult> mDiceResult = new MutableLiveData<>();
    private final MutableLiveData<Integer> mCleanGameView = new MutableLiveData<>();
    /**
     * Null before init and after onDestroyView; the queries below then return -1 or null.
     */
    private BaseAudioRoomMgr mRoomMgr;
    private boolean mIsAnchor;

    private final SimpleAudioRoomEventListener mListener = new SimpleAudioRoomEventListener() {
        @Override
        public void onUserUpMic(SeatInfo seatInfo) {
            publishSeats();
        }

        @Override
        public void onUserDownMic(SeatInfo seatInfo) {
            publishSeats();
            // After the republish, the freed seat's index is posted so the layout can clear that
            // seat's game view.
            mCleanGameView.setValue(seatInfo.index);
        }

        @Override
        public void onMicLockChanged(SeatInfo seatInfo) {
            publishSeats();
        }

        @Override
        public void onMicForbidChanged(SeatInfo seatInfo) {
            // A change at seat 0 only updates the anchor seat; a guest change republishes the list
            // and the anchor seat.
            if (seatInfo.index == ANCHOR_INDEX) {
                mAnchorSeat.setValue(seatInfo);
            } else {
                publishSeats();
            }
        }

        @Override
        public void onMicUserCharmChanged(SeatInfo seatInfo) {
            if (seatInfo.index == ANCHOR_INDEX) {
                mAnchorSeat.setValue(seatInfo);
            } else {
                publishSeats();
            }
        }
    };

    public void init(boolean isAnchor) {
        // A second init is ignored even with a different role; only onDestroyView clears mRoomMgr
        // so init can run again.
        if (mRoomMgr != null) {
            return;
        }
        mIsAnchor = isAnchor;
        mRoomMgr = isAnchor ? AnchorAudioRoomMgr.getInstance() : AudienceAudioRoomMgr.getInstance();
        mRoomMgr.addOnAudioRoomEventListener(mListener);
        // Starts the team list empty so getPkTeamInfo reads an empty list rather than null.
        mPkTeamInfoList.setValue(new ArrayList<>());
        publishSeats();
        EventBusManager.register(this);
    }

    private void publishSeats() {
        // Copying gives observers a new list object on each publish and shields them from later
        // changes inside the manager.
        mSeatList.setValue(new ArrayList<>(mRoomMgr.getSeatList()));
        mAnchorSeat.setValue(mRoomMgr.getAnchorSeatInfo());
    }

    /**
     * A dice roll in the room, shown at the roller's seat.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiceResult(DiceResult result) {
        mDiceResult.setValue(result);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioPkStop(NoticeAudioPkStop notice) {
        // A PK stop empties the team list, so getPkTeamInfo returns null for any uid afterwards.
        mPkTeamInfoList.setValue(new ArrayList<>());
    }

    /**
     * The seat index (0 the anchor) of the user, or -1 when not seated.
     */
    public int getUserIndex(McUser user) {
        if (user == null || mRoomMgr == null) {
            return -1;
        }
        SeatInfo seat = mRoomMgr.getSeatInfoByUid(user.lUid);
        // -1 when the uid holds no seat.
        return seat != null ? seat.index : -1;
    }

    /**
     * The guest seat at 0-based position.
     */
    public SeatInfo getSeatInfo(int position) {
        // Guest seats start at 1 after the anchor's 0, so position 0 maps to seat 1 and position 7
        // to seat 8.
        return mRoomMgr != null ? mRoomMgr.getSeatInfoBySeat(position + 1) : null;
    }

    /**
     * Whether the user may take seats: the anchor, or a viewer who is not on one yet.
     */
    public boolean isUpMicState() {
        // The anchor always gets true; a viewer gets false before init or while already seated.
        return mIsAnchor || (mRoomMgr != null && !mRoomMgr.isOnMic(UserMgr.getInstance().getUserUdbId()));
    }

    public PkTeamInfo getPkTeamInfo(long uid) {
        List<PkTeamInfo> list = mPkTeamInfoList.getValue();
        // Linear search by uid that returns the first match, or null if none matches.
        if (list != null) {
            for (PkTeamInfo info : list) {
                if (info.mUid == uid) {
                    return info;
                }
            }
        }
        return null;
    }

    public MutableLiveData<List<SeatInfo>> getSeatListLiveData() {
        // Before any publish, observers receive an empty list instead of null; that list cannot be
        // modified.
        if (mSeatList.getValue() == null) {
            mSeatList.setValue(Collections.emptyList());
        }
        return mSeatList;
    }

    public MutableLiveData<SeatInfo> getAnchorSeatInfo() {
        return mAnchorSeat;
    }

    public MutableLiveData<List<PkTeamInfo>> getPkTeamInfoList() {
        return mPkTeamInfoList;
    }

    public MutableLiveData<Boolean> getAnchorSpeaking() {
        return mAnchorSpeaking;
    }

    public MutableLiveData<List<Integer>> getSeatVoiceList() {
        return mSeatVoiceList;
    }

    public MutableLiveData<DiceResult> getDiceResult() {
        return mDiceResult;
    }

    public MutableLiveData<Integer> getCleanGameView() {
        return mCleanGameView;
    }

    public void onDestroyView() {
        // Only the first call after init unregisters; later calls do nothing.
        if (mRoomMgr != null) {
            mRoomMgr.removeOnAudioRoomEventListener(mListener);
            mRoomMgr = null;
            EventBusManager.unregister(this);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Reuses onDestroyView so the listener and bus registration are dropped even if the view
        // never called it.
        onDestroyView();
    }
}
