/*
 * Keeps one process-wide record of the current room's audio PK. Server notices arrive through
 * EventBus on the main thread; each one is passed to the registered listeners, and most also
 * trigger a room info query. The query's answer rebuilds mPkRoomInfo and sets the PK status, which
 * observers read through the two DependencyProperty subjects. Start, stop and team requests take
 * the PK id from that last room info. destroy cancels pending requests and resets the state when
 * the room is left.
 */
package com.dallevex.niko.audio_pk.manager;

import com.duowan.Show.AudioPkStopRsp;
import com.duowan.Show.GetAudioPkRoomInfoRsp;
import com.duowan.Show.NoticeAudioPkApply;
import com.duowan.Show.NoticeAudioPkResult;
import com.duowan.Show.NoticeAudioPkStart;
import com.duowan.Show.NoticeAudioPkStop;
import com.duowan.Show.NoticeAudioPkTeamEvent;
import com.dallevex.niko.audio_pk.AudioPkLog;
import com.dallevex.niko.audio_pk.manager.api.AudioPkApi;
import com.dallevex.niko.audio_pk.manager.api.AudioPkApiHelper;
import com.dallevex.niko.audio_pk.manager.bean.AudioPkRoomInfo;
import com.dallevex.niko.audio_pk.manager.listener.BaseAudioPkEventImpl;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;

import huya.com.libcommon.bind.DependencyProperty;
import huya.com.libcommon.eventbus.EventBusManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The audio room's PK: its stage (from the server's notices and room info), the PK's numbers, which
 * team this user joined (0 none, 1 red, 2 blue), and the anchor's and users' PK requests.
 */
public class AudioPkMgr {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile AudioPkMgr sInstance;

    /**
     * Starts as PK_NONE, and destroy resets it to PK_NONE. A stop notice sets PK_END instead.
     */
    private final DependencyProperty<PKStatus> mPKStatus = DependencyProperty.createDefault(PKStatus.PK_NONE);
    /**
     * Holds 0 when the user is on no team, as isMeInTeam shows. It is reset to 0 on stop and on
     * destroy.
     */
    private final DependencyProperty<Integer> mJoinState = DependencyProperty.createDefault(0);
    /**
     * Copy-on-write, so a listener can add or remove listeners while a notice is being dispatched
     * without breaking the loop.
     */
    private final List<BaseAudioPkEventImpl> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Not final because destroy swaps in a new container once the old one is disposed, so later
     * requests can still be added.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();
    private AudioPkRoomInfo mPkRoomInfo;
    private boolean mRegistered;

    public static AudioPkMgr getInstance() {
        if (sInstance == null) {
            synchronized (AudioPkMgr.class) {
                if (sInstance == null) {
                    sInstance = new AudioPkMgr();
                }
            }
        }
        return sInstance;
    }

    private AudioPkMgr() {
        register();
    }

    /**
     * Synchronized and guarded by mRegistered, so repeated calls from the constructor and
     * addAudioPkEventListener register with EventBus only once.
     */
    private synchronized void register() {
        if (!mRegistered) {
            EventBusManager.register(this);
            mRegistered = true;
        }
    }

    public DependencyProperty<PKStatus> getPKStatusSubject() {
        return mPKStatus;
    }

    public DependencyProperty<Integer> getJoinStateSubject() {
        return mJoinState;
    }

    public AudioPkRoomInfo getPkRoomInfo() {
        return mPkRoomInfo;
    }

    public boolean isInviting() {
        return mPKStatus.getPropertiesValue() == PKStatus.PK_INVITING;
    }

    public boolean isPK() {
        return mPKStatus.getPropertiesValue() == PKStatus.PK_ING;
    }

    public boolean isPunishment() {
        return mPKStatus.getPropertiesValue() == PKStatus.PK_PUNISHMENT;
    }

    public boolean isMeInTeam() {
        Integer state = mJoinState.getPropertiesValue();
        // A null value counts as not in a team, just like 0.
        return state != null && state != 0;
    }

    public void addAudioPkEventListener(BaseAudioPkEventImpl listener) {
        // Makes sure EventBus delivery is set up before a listener relies on notices.
        register();
        // Null listeners and duplicates are ignored, so each listener gets each notice only once.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeAudioPkEventListener(BaseAudioPkEventImpl listener) {
        mListeners.remove(listener);
    }

    /** The room's PK now, for a room entered while a PK runs. */
    public void queryRoomInfo() {
        // Failures are only logged, so the previous room info and status stay in place.
        mDisposables.add(AudioPkApi.GetAudioPkRoomInfo(roomId()).subscribe(this::onRoomInfo,
                throwable -> AudioPkLog.info("GetAudioPkRoomInfo failed " + throwable.getMessage())));
    }

    /**
     * iStatus: 0 none, 1 teams forming, 2 fighting, 3 punishment. The times are seconds left, by
     * the server's clock.
     */
    void onRoomInfo(GetAudioPkRoomInfoRsp rsp) {
        AudioPkRoomInfo info = new AudioPkRoomInfo();
        info.mPkId = rsp.lPkId;
        info.mRedTeamNum = rsp.iRedTeamNum;
        info.mBlueTeamNum = rsp.iBlueTeamNum;
        info.mRedTeamCount = rsp.iRedTeamCount;
        info.mBlueTeamCount = rsp.iBlueTeamCount;
        info.mRedScore = rsp.iRedScore;
        info.mBlueScore = rsp.iBlueScore;
        info.mPkTime = rsp.iPkTime;
        info.mPunDurTime = rsp.iPunDurTime;
        // Worked example: iStatus 3 sets mIsPunishing to true here, and the switch below then sets
        // PK_PUNISHMENT.
        info.mIsPunishing = rsp.iStatus == 3;
        // A null punishment text is stored as "" so readers of mPunishmentComment need no null
        // check.
        info.mPunishmentComment = rsp.sComment == null ? "" : rsp.sComment;
        mPkRoomInfo = info;
        // Listeners get the raw answer after mPkRoomInfo is replaced but before the status
        // changes.
        for (BaseAudioPkEventImpl listener : mListeners) {
            listener.onAudioPkRoomInfo(rsp);
        }
        switch (rsp.iStatus) {
            case 1:
                mPKStatus.setPropertiesValue(PKStatus.PK_INVITING);
                break;
            case 2:
                mPKStatus.setPropertiesValue(PKStatus.PK_ING);
                break;
            case 3:
                mPKStatus.setPropertiesValue(PKStatus.PK_PUNISHMENT);
                break;
            default:
                // Status 0 and any unknown value both count as no PK.
                mPKStatus.setPropertiesValue(PKStatus.PK_NONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoticeAudioPkApply notice) {
        for (BaseAudioPkEventImpl listener : mListeners) {
            listener.onAudioPkApplyEvent(notice);
        }
        // The apply notice carries no full state, so the room info is queried again to get the new
        // PK id and numbers.
        queryRoomInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoticeAudioPkTeamEvent notice) {
        // The notice's team numbers are written to the count fields, not to mRedTeamNum and
        // mBlueTeamNum. The update is skipped until room info has loaded.
        if (mPkRoomInfo != null) {
            mPkRoomInfo.mRedTeamCount = notice.iRedTeamNum;
            mPkRoomInfo.mBlueTeamCount = notice.iBlueTeamNum;
        }
        for (BaseAudioPkEventImpl listener : mListeners) {
            listener.onAudioPkTeamEvent(notice);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoticeAudioPkStart notice) {
        if (mPkRoomInfo != null) {
            mPkRoomInfo.mPunishmentComment = notice.sComment;
        }
        for (BaseAudioPkEventImpl listener : mListeners) {
            listener.onAudioPkStartEvent(notice);
        }
        // The start notice is followed by a fresh query so the status moves on from the server's
        // answer.
        queryRoomInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoticeAudioPkResult notice) {
        if (mPkRoomInfo != null) {
            // The result notice marks punishment at once, before the query below returns the new
            // status.
            mPkRoomInfo.mIsPunishing = true;
        }
        for (BaseAudioPkEventImpl listener : mListeners) {
            listener.onAudioPkResultEvent(notice);
        }
        queryRoomInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoticeAudioPkStop notice) {
        // Stopping drops the PK id, so later requests send pkId 0 until a new room info arrives.
        mPkRoomInfo = null;
        mJoinState.setPropertiesValue(0);
        // Stop sets PK_END, whereas destroy sets PK_NONE, so observers can tell an ended PK from
        // leaving the room.
        mPKStatus.setPropertiesValue(PKStatus.PK_END);
        for (BaseAudioPkEventImpl listener : mListeners) {
            listener.onAudioPkStopEvent(notice);
        }
    }

    public void audioPkStart(Consumer<AudioPkApi.AudioPkRsp> onSuccess, Consumer<AudioPkApiHelper.ServerError> onError) {
        // Uses the PK id from the last room info, or 0 if none has loaded yet. Errors reach
        // onError as a ServerError built from the throwable.
        mDisposables.add(AudioPkApi.AudioPkStart(roomId(), pkId()).subscribe(onSuccess,
                throwable -> onError.accept(AudioPkApiHelper.toServerError(throwable))));
    }

    public void audioPkStop(Consumer<AudioPkStopRsp> onSuccess, Consumer<AudioPkApiHelper.ServerError> onError) {
        mDisposables.add(AudioPkApi.AudioPkStop(roomId(), pkId()).subscribe(onSuccess,
                throwable -> onError.accept(AudioPkApiHelper.toServerError(throwable))));
    }

    /** op 1 joins team (1 red, 2 blue), 0 leaves it. */
    public void audioPkTeam(int op, int team, Consumer<AudioPkApi.AudioPkRsp> onSuccess, Consumer<AudioPkApiHelper.ServerError> onError) {
        // op 1 with team 2 joins blue. mJoinState is not changed here, so callers must update it
        // if they need to.
        mDisposables.add(AudioPkApi.AudioPkTeam(roomId(), pkId(), op, team).subscribe(onSuccess,
                throwable -> onError.accept(AudioPkApiHelper.toServerError(throwable))));
    }

    /** Leaving the room: forget its PK. */
    public void destroy() {
        // Cancels every request still running so that no callback reaches a room the user has
        // left.
        mDisposables.dispose();
        // A disposed container would not keep later requests, so a fresh one replaces it.
        mDisposables = new CompositeDisposable();
        mPkRoomInfo = null;
        mJoinState.setPropertiesValue(0);
        mPKStatus.setPropertiesValue(PKStatus.PK_NONE);
    }

    private long pkId() {
        // Falls back to 0 when no room info is known.
        return mPkRoomInfo == null ? 0 : mPkRoomInfo.mPkId;
    }

    private static long roomId() {
        return LivingRoomManager.getInstance().getRoomId();
    }
}
