/*
 * Wraps the AudienceAudioRoomMgr singleton for one screen. init hands over the room id and, once,
 * registers two manager listeners and this object on the event bus. Manager callbacks and bus
 * notices each set one LiveData, which the screen reads through the getters. onDestroyView undoes
 * the registration, and onCleared calls it again, so init must come before any events arrive.
 */
package com.dallevex.niko.livingroom.activity.fragment.viewmodels;

import androidx.lifecycle.MutableLiveData;

import com.duowan.Show.NoticeAudioPkStop;
import com.dallevex.niko.homepage.data.bean.RoomBean;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.manager.audio_room.AudienceAudioRoomMgr;
import com.dallevex.niko.livingroom.manager.audio_room.bean.SeatInfo;
import com.dallevex.niko.livingroom.manager.audio_room.listener.SimpleAudioRoomEventListener;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.mvvmbase.BaseViewModel;
import huya.com.libcommon.udb.UserMgr;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A viewer's audio room page: the user's own seat (asking for one, leaving it, being invited or
 * removed) and whether the user may speak, from AudienceAudioRoomMgr.
 */
public class NikoLivingRoomFragmentForAudioViewModel extends BaseViewModel {

    /**
     * Why a seat could not be had (see AudienceAudioRoomMgr), with the server's text if any.
     */
    public static class UpMicError {
        /**
         * Error code taken from the manager's onUpMicError; the operation code it also passes is
         * dropped.
         */
        public int mErrorCode;
        public String mErrorMsg;

        public UpMicError(int errorCode, String errorMsg) {
            mErrorCode = errorCode;
            mErrorMsg = errorMsg;
        }
    }

    /**
     * Every Void LiveData here is set to null, so observers treat each setValue as a signal, not
     * as data.
     */
    private final MutableLiveData<Void> mAcceptedInvite = new MutableLiveData<>();
    private final MutableLiveData<Void> mKickOut = new MutableLiveData<>();
    private final MutableLiveData<UpMicError> mUpMicError = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mSpeakChanged = new MutableLiveData<>();
    private final MutableLiveData<Void> mUpMicSuccess = new MutableLiveData<>();
    private final MutableLiveData<Void> mDownMicSuccess = new MutableLiveData<>();
    private final MutableLiveData<Void> mStopWaitMicSuccess = new MutableLiveData<>();
    private final MutableLiveData<Void> mWaitingUpMic = new MutableLiveData<>();
    private final MutableLiveData<NoticeAudioPkStop> mAudioPkStop = new MutableLiveData<>();
    /**
     * True between init and onDestroyView; it keeps listeners and the bus registration from being
     * added twice.
     */
    private boolean mInited;

    /**
     * LiveData.setValue throws off the main thread, so these forwards only work when the manager
     * calls them there.
     */
    private final AudienceAudioRoomMgr.OnAudienceEventListener mAudienceListener = new AudienceAudioRoomMgr.OnAudienceEventListener() {
        @Override
        public void onUpMicSuccess() {
            mUpMicSuccess.setValue(null);
        }

        @Override
        public void onDownMicSuccess() {
            mDownMicSuccess.setValue(null);
        }

        @Override
        public void onReuqestStopWaitMicSuccess() {
            mStopWaitMicSuccess.setValue(null);
        }

        // An accepted invite is reported on the same LiveData as a normal seat grant, so observers
        // see both as one kind of success.
        @Override
        public void onAcceptedInvite() {
            mUpMicSuccess.setValue(null);
        }

        @Override
        public void onUpMicError(int opt, int errCode, String errMsg) {
            mUpMicError.setValue(new UpMicError(errCode, errMsg));
        }

        @Override
        public void onKickOut() {
            mKickOut.setValue(null);
        }

        @Override
        public void onWaitingUpMic() {
            mWaitingUpMic.setValue(null);
        }
    };

    private final SimpleAudioRoomEventListener mRoomListener = new SimpleAudioRoomEventListener() {
        @Override
        public void onMicForbidChanged(SeatInfo seatInfo) {
            // Only the current user's own seat matters; a seat with no mcUser (empty) or held by
            // someone else is skipped.
            if (seatInfo.mcUser != null && seatInfo.mcUser.lUid == UserMgr.getInstance().getUserUdbId()) {
                mSpeakChanged.setValue(seatInfo.isForbidSpeak);
            }
        }
    };

    public void init(long roomId) {
        // The manager's init runs on every call, even a repeat one; only the registration below is
        // limited to the first call.
        AudienceAudioRoomMgr.getInstance().init(roomId);
        if (!mInited) {
            mInited = true;
            AudienceAudioRoomMgr.getInstance().addAudinceEventListener(mAudienceListener);
            AudienceAudioRoomMgr.getInstance().addOnAudioRoomEventListener(mRoomListener);
            EventBusManager.register(this);
        }
    }

    /**
     * The room's anchor (lUid) invited the user to a seat (seen as a pending invite).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeMcRequest(com.duowan.Show.NoticeMcRequest request) {
        // Both the sender and the room must match the current anchor and room; an invite from any
        // other source is dropped.
        if (request != null && request.lUid == LivingRoomManager.getInstance().getAnchorId()
                && request.lRoomId == LivingRoomManager.getInstance().getRoomId()) {
            mAcceptedInvite.setValue(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeAudioPkStop(NoticeAudioPkStop notice) {
        mAudioPkStop.setValue(notice);
    }

    /**
     * The user opened the room by accepting an invitation: take the seat at once.
     */
    public void doAcceptUpMicInvite(boolean accept) {
        // False sends nothing at all, so no reject reaches the anchor from here.
        if (accept) {
            responseAnchorInvite(true);
        }
    }

    public void responseAnchorInvite(boolean accept) {
        // Both extra arguments are passed as null.
        AudienceAudioRoomMgr.getInstance().responseAnchorInvite(accept, null, null);
    }

    public void requestUpMic(int index) {
        AudienceAudioRoomMgr.getInstance().requestUpMic(index);
    }

    public void requestDownMic() {
        AudienceAudioRoomMgr.getInstance().requestDownMic();
    }

    public boolean isOnMic(long uid) {
        return AudienceAudioRoomMgr.getInstance().isOnMic(uid);
    }

    public boolean isFullSeat() {
        // The room counts as full unless some seat is empty and unlocked; for example [taken,
        // locked empty] gives true and [taken, unlocked empty] gives false. An empty seat list
        // also gives true.
        for (SeatInfo seat : AudienceAudioRoomMgr.getInstance().getSeatList()) {
            if (seat.isEmptySeat && !seat.isLocked) {
                return false;
            }
        }
        return true;
    }

    public String getAnchorName() {
        RoomBean room = LivingRoomManager.getInstance().getRoomInfo().getPropertiesValue();
        // Empty text while the room info holds no value yet.
        return room != null ? room.getAnchorName() : "";
    }

    public MutableLiveData<Void> getAcceptedInviteLiveData() {
        return mAcceptedInvite;
    }

    public MutableLiveData<Void> getKickOutLiveData() {
        return mKickOut;
    }

    public MutableLiveData<UpMicError> getUpMicErrorLiveData() {
        return mUpMicError;
    }

    public MutableLiveData<Boolean> getSpeakChanged() {
        return mSpeakChanged;
    }

    public MutableLiveData<Void> getUpMicSuccess() {
        return mUpMicSuccess;
    }

    public MutableLiveData<Void> getDownMicSuccess() {
        return mDownMicSuccess;
    }

    public MutableLiveData<Void> getStopWaitMicSuccess() {
        return mStopWaitMicSuccess;
    }

    public MutableLiveData<Void> getWaitingUpMic() {
        return mWaitingUpMic;
    }

    public MutableLiveData<NoticeAudioPkStop> getAudioPkStop() {
        return mAudioPkStop;
    }

    public void onDestroyView() {
        // The flag makes a second call do nothing and lets a later init register again.
        if (mInited) {
            mInited = false;
            AudienceAudioRoomMgr.getInstance().removeAudinceEventListener(mAudienceListener);
            AudienceAudioRoomMgr.getInstance().removeOnAudioRoomEventListener(mRoomListener);
            EventBusManager.unregister(this);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Reuses onDestroyView so registration is undone even if the screen never called it.
        onDestroyView();
    }
}
