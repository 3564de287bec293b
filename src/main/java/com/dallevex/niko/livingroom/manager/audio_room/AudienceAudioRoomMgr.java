/*
 * The viewer's singleton sends a viewer's seat requests and reports each outcome to every
 * registered OnAudienceEventListener. requestUpMic, requestDownMic, requestStopWait and
 * responseAnchorInvite call the server on an IO thread and handle the reply on the main thread.
 * onNoticeMcResponse handles the anchor's later answer from the event bus, and onUserDownMic
 * reacts when the user's own seat is taken away by a kick. When the user gets onto a seat or
 * leaves it, the seat data is refreshed with getMicConfigInfo before listeners are told. Listeners
 * live in a list guarded by this object's lock, and each notification loops over a copy of it.
 */
package com.dallevex.niko.livingroom.manager.audio_room;

import com.duowan.Show.McReqResult;
import com.duowan.Show.McReqResultRsp;
import com.duowan.Show.NoticeMcResponse;
import com.duowan.Show.RequestStopMCReq;
import com.duowan.Show.RequestStopWaitReq;
import com.duowan.Show.RequestUpMcReq;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.livingroom.manager.audio_room.base.BaseAudioRoomMgr;
import com.dallevex.niko.livingroom.manager.audio_room.bean.SeatInfo;

import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.udb.UserMgr;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A viewer's side of an audio room: asking for a seat, leaving it or the waiting list, answering
 * the anchor's invitation, and being told the outcome.
 */
public class AudienceAudioRoomMgr extends BaseAudioRoomMgr {
    /**
     * RequestUpMcRsp.iRet: 0 on a seat, 1 put in the waiting list.
     */
    public static final int UP_MIC_OK = 0;
    /**
     * Any iRet other than these two is reported as an error.
     */
    public static final int UP_MIC_WAITING = 1;

    /**
     * What happens to the user's own request for a seat.
     */
    public interface OnAudienceEventListener {
        /**
         * Called when the user got a seat, whether straight from requestUpMic or later through the
         * anchor's answer.
         */
        void onUpMicSuccess();

        /**
         * Called after leaving a seat succeeded; a failed leave is only logged and never reaches
         * listeners.
         */
        void onDownMicSuccess();

        /**
         * Called after leaving the waiting list, before the caller's own success callback.
         */
        void onReuqestStopWaitMicSuccess();

        /**
         * Called only when an accepted invitation got iRet 0.
         */
        void onAcceptedInvite();

        /**
         * opt: 1 asking for a seat, 2 answering an invitation.
         */
        void onUpMicError(int opt, int errCode, String errMsg);

        /**
         * Called only when the kicked seat was this user's own.
         */
        void onKickOut();

        /**
         * The request was put in the anchor's waiting list.
         */
        default void onWaitingUpMic() {
        }
    }

    private static final AudienceAudioRoomMgr sInstance = new AudienceAudioRoomMgr();
    /**
     * Touched only inside the synchronized methods below; listeners are called in the order they
     * registered.
     */
    private final List<OnAudienceEventListener> mAudienceListeners = new ArrayList<>();

    public static AudienceAudioRoomMgr getInstance() {
        return sInstance;
    }

    private AudienceAudioRoomMgr() {
    }

    public synchronized void addAudinceEventListener(OnAudienceEventListener listener) {
        // Null and duplicates are ignored, so a listener added twice is still called once per
        // event.
        if (listener != null && !mAudienceListeners.contains(listener)) {
            mAudienceListeners.add(listener);
        }
    }

    public synchronized void removeAudinceEventListener(OnAudienceEventListener listener) {
        mAudienceListeners.remove(listener);
    }

    /**
     * The copy is taken under the lock. A listener can therefore add or remove itself during a
     * notification without disturbing the loop.
     */
    private synchronized List<OnAudienceEventListener> audienceListeners() {
        return new ArrayList<>(mAudienceListeners);
    }

    /**
     * Asks for seat `index` (0: any free seat).
     */
    public void requestUpMic(int index) {
        // Without user info, the nick and avatar are sent as empty strings.
        UserInfoBean me = UserMgr.getInstance().getUserInfo();
        RequestUpMcReq req = new RequestUpMcReq();
        req.tId = UdbUtil.createRequestUserId();
        req.lRoomId = mRoomId;
        req.sNick = me != null ? me.nickName : "";
        req.sAvatarUrl = me != null ? me.avatarUrl : "";
        // 0 asks for any free seat.
        req.iIndex = index;
        mDisposables.add(AudioRoomApiHelper.api().RequestUpMc(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rsp -> {
                    // There are three outcomes. For 0 the seats are refreshed and onUpMicSuccess
                    // is called. For 1 onWaitingUpMic is called, which a listener may leave as the
                    // empty default. Anything else calls onUpMicError with opt 1 and an empty
                    // message; for example, iRet 5 gives onUpMicError(1, 5, "").
                    if (rsp.iRet == UP_MIC_OK) {
                        getMicConfigInfo();
                        for (OnAudienceEventListener listener : audienceListeners()) {
                            listener.onUpMicSuccess();
                        }
                    } else if (rsp.iRet == UP_MIC_WAITING) {
                        for (OnAudienceEventListener listener : audienceListeners()) {
                            listener.onWaitingUpMic();
                        }
                    } else {
                        for (OnAudienceEventListener listener : audienceListeners()) {
                            listener.onUpMicError(1, rsp.iRet, "");
                        }
                    }
                }, throwable -> {
                    // Transport failures are also reported with opt 1, using the converted error's
                    // code and message.
                    AudioRoomApiHelper.ServerError error = AudioRoomApiHelper.toServerError(throwable);
                    for (OnAudienceEventListener listener : audienceListeners()) {
                        listener.onUpMicError(1, error.code, error.getMessage());
                    }
                }));
    }

    /**
     * Leaves the user's seat.
     */
    public void requestDownMic() {
        mDisposables.add(AudioRoomApiHelper.api().RequestStopMC(new RequestStopMCReq(UdbUtil.createRequestUserId(), mRoomId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rsp -> {
                    // The reply's contents are not checked, so any reply counts as a successful
                    // leave.
                    getMicConfigInfo();
                    for (OnAudienceEventListener listener : audienceListeners()) {
                        listener.onDownMicSuccess();
                    }
                }, throwable -> KLog.error(TAG, throwable)));
    }

    /**
     * Leaves the waiting list.
     */
    public void requestStopWait(Consumer<Void> onSuccess, Consumer<Throwable> onError) {
        mDisposables.add(AudioRoomApiHelper.api().RequestStopWaitReq(new RequestStopWaitReq(UdbUtil.createRequestUserId(), mRoomId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rsp -> {
                    // Listeners are told first, then the caller's onSuccess is called with null
                    // because there is no reply value to pass.
                    for (OnAudienceEventListener listener : audienceListeners()) {
                        listener.onReuqestStopWaitMicSuccess();
                    }
                    if (onSuccess != null) {
                        onSuccess.accept(null);
                    }
                }, throwable -> {
                    // Failures reach only onError, as the raw throwable; listeners are not told.
                    if (onError != null) {
                        onError.accept(throwable);
                    }
                }));
    }

    /**
     * Answers the anchor's invitation to a seat.
     */
    public void responseAnchorInvite(boolean accept, Consumer<McReqResultRsp> onSuccess,
                                     Consumer<? super AudioRoomApiHelper.ServerError> onError) {
        UserInfoBean me = UserMgr.getInstance().getUserInfo();
        // The user's own id comes from UserMgr, and sex, country and seat are sent as 0, an empty
        // string and 0.
        McReqResult req = new McReqResult(UdbUtil.createRequestUserId(), mRoomId, accept, UserMgr.getInstance().getUserUdbId(),
                me != null ? me.nickName : "", me != null ? me.avatarUrl : "", 0, "", 0);
        mDisposables.add(AudioRoomApiHelper.api().SendMcReqResult(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rsp -> {
                    // Only an acceptance involves listeners. iRet 0 refreshes the seats and calls
                    // onAcceptedInvite; any other code gives onUpMicError with opt 2; a decline
                    // tells no listener. The caller's onSuccess gets every reply in all cases.
                    if (accept && rsp.iRet == 0) {
                        getMicConfigInfo();
                        for (OnAudienceEventListener listener : audienceListeners()) {
                            listener.onAcceptedInvite();
                        }
                    } else if (accept) {
                        for (OnAudienceEventListener listener : audienceListeners()) {
                            listener.onUpMicError(2, rsp.iRet, "");
                        }
                    }
                    if (onSuccess != null) {
                        onSuccess.accept(rsp);
                    }
                }, throwable -> {
                    // On failure listeners hear of it only when accepting, but onError always
                    // receives the converted ServerError.
                    AudioRoomApiHelper.ServerError error = AudioRoomApiHelper.toServerError(throwable);
                    if (accept) {
                        for (OnAudienceEventListener listener : audienceListeners()) {
                            listener.onUpMicError(2, error.code, error.getMessage());
                        }
                    }
                    if (onError != null) {
                        onError.accept(error);
                    }
                }));
    }

    /**
     * The anchor answered the user's request for a seat.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeMcResponse(NoticeMcResponse response) {
        // The notice arrives for any user's request; only the one addressed to this user's id is
        // handled.
        if (response == null || response.lUid != UserMgr.getInstance().getUserUdbId()) {
            return;
        }
        // 0 means the anchor let the user onto a seat. Other codes are reported as opt 1 errors,
        // the same as a refused requestUpMic.
        if (response.iRet == 0) {
            getMicConfigInfo();
            for (OnAudienceEventListener listener : audienceListeners()) {
                listener.onUpMicSuccess();
            }
        } else {
            for (OnAudienceEventListener listener : audienceListeners()) {
                listener.onUpMicError(1, response.iRet, "");
            }
        }
    }

    @Override
    protected void onUserDownMic(SeatInfo seat, boolean kicked) {
        // Acts only when a seat is lost through a kick and that seat was this user's own;
        // switchAudio(false) runs before listeners get onKickOut. A voluntary leave, or another
        // user's removal, does nothing here.
        if (kicked && seat.mcUser != null && seat.mcUser.lUid == UserMgr.getInstance().getUserUdbId()) {
            switchAudio(false);
            for (OnAudienceEventListener listener : audienceListeners()) {
                listener.onKickOut();
            }
        }
    }
}
