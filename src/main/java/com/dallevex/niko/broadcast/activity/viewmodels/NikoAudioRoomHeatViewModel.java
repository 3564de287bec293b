package com.dallevex.niko.broadcast.activity.viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dallevex.niko.livingroom.manager.audio_room.AnchorAudioRoomMgr;
import com.dallevex.niko.livingroom.manager.audio_room.AudienceAudioRoomMgr;
import com.dallevex.niko.livingroom.manager.audio_room.base.BaseAudioRoomMgr;
import com.dallevex.niko.livingroom.manager.audio_room.bean.SeatInfo;
import com.dallevex.niko.livingroom.manager.audio_room.listener.SimpleAudioRoomEventListener;

import java.util.List;

/**
 * The audio room's heat: the sum of the charm of the anchor seat and every taken seat, taken from
 * the anchor's or the audience's audio room manager and recomputed on every seat change.
 */
public class NikoAudioRoomHeatViewModel extends ViewModel {

    private final MutableLiveData<Long> mRoomCharm = new MutableLiveData<>();
    private BaseAudioRoomMgr mMgr;

    private final BaseAudioRoomMgr.OnAudioRoomEventListener mListener = new SimpleAudioRoomEventListener() {
        @Override
        public void onUserUpMic(SeatInfo seatInfo) {
            refresh();
        }

        @Override
        public void onUserDownMic(SeatInfo seatInfo) {
            refresh();
        }

        @Override
        public void onMicUserCharmChanged(SeatInfo seatInfo) {
            refresh();
        }
    };

    public MutableLiveData<Long> getRoomCharm() {
        return mRoomCharm;
    }

    /**
     * @param isAnchor true when the viewer is the anchor of the room (the anchor's manager is read)
     */
    public void init(boolean isAnchor) {
        BaseAudioRoomMgr mgr = isAnchor ? AnchorAudioRoomMgr.getInstance() : AudienceAudioRoomMgr.getInstance();
        if (mMgr != mgr) {
            if (mMgr != null) {
                mMgr.removeOnAudioRoomEventListener(mListener);
            }
            mMgr = mgr;
            mMgr.addOnAudioRoomEventListener(mListener);
        }
        refresh();
    }

    /** Sums the charm of the anchor seat and every taken seat. */
    public void refresh() {
        long total = 0;
        if (mMgr != null) {
            SeatInfo anchor = mMgr.getAnchorSeatInfo();
            if (anchor != null) {
                total += anchor.score;
            }
            List<SeatInfo> seats = mMgr.getNotEmptySeatList();
            if (seats != null) {
                for (SeatInfo seat : seats) {
                    total += seat.score;
                }
            }
        }
        Long old = mRoomCharm.getValue();
        if (old == null || old != total) {
            if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
                mRoomCharm.setValue(total);
            } else {
                mRoomCharm.postValue(total);
            }
        }
    }

    public void destroy() {
        if (mMgr != null) {
            mMgr.removeOnAudioRoomEventListener(mListener);
            mMgr = null;
        }
    }

    @Override
    protected void onCleared() {
        destroy();
        super.onCleared();
    }
}
