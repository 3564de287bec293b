/*
 * Keeps a local mirror of one audio room's seats: an anchor seat plus SEAT_COUNT guest seats
 * numbered from 1, and the waiting list. init sets the room, registers once on the event bus and
 * calls getMicConfigInfo, whose two server replies replace the seats and the waiting list; after
 * that each NoticeRoomMcEvent for the same room edits one seat or the list. Each change goes to
 * the registered OnAudioRoomEventListeners and, for seats taken, left or muted, to protected hooks
 * a subclass overrides. Replies and pushes are handled on the main thread, and destroy drops
 * pending replies, unregisters and empties everything.
 */
package com.dallevex.niko.livingroom.manager.audio_room.base;

import com.duowan.Show.GetRoomMcInfoReq;
import com.duowan.Show.GetRoomMcInfoRsp;
import com.duowan.Show.GetRoomMcListReq;
import com.duowan.Show.McUser;
import com.duowan.Show.NoticeRoomMcEvent;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.broadcast.agora.MediaSDKWrapper;
import com.dallevex.niko.livingroom.manager.audio_room.AudioRoomApiHelper;
import com.dallevex.niko.livingroom.manager.audio_room.bean.SeatInfo;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.http.udb.util.UdbUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The seats of an audio room (the anchor's and eight guest seats) and its waiting list, loaded
 * from the server and kept up to date by the room's mic pushes.
 */
public abstract class BaseAudioRoomMgr {
    protected static final String TAG = "AudioRoomMgr";
    /**
     * Number of guest seats; resetSeats builds exactly this many SeatInfo objects, and
     * getSeatInfoBySeat accepts only 1 up to this value.
     */
    public static final int SEAT_COUNT = 8;

    /**
     * Kinds of NoticeRoomMcEvent in an audio room.
     */
    public static final int EVENT_UP_MIC = 1;
    public static final int EVENT_DOWN_MIC = 2;
    public static final int EVENT_JOIN_WAITING = 3;
    public static final int EVENT_LEAVE_WAITING = 4;
    public static final int EVENT_FORBID = 5;
    public static final int EVENT_UNFORBID = 6;
    public static final int EVENT_LOCK = 7;
    public static final int EVENT_UNLOCK = 8;
    public static final int EVENT_KICK = 9;
    public static final int EVENT_CHARM = 10;

    /**
     * Changes of the room's seats and waiting list.
     */
    public interface OnAudioRoomEventListener {
        /**
         * Called from the main-thread reply and push handlers, in registration order, over a
         * snapshot of the listener list; onUserDownMic gets a copy taken before the seat was
         * emptied, so its mcUser is the user who left, while the other seat callbacks get the live
         * seat object.
         */
        void onUserUpMic(SeatInfo seatInfo);

        void onUserDownMic(SeatInfo seatInfo);

        void onMicLockChanged(SeatInfo seatInfo);

        void onMicForbidChanged(SeatInfo seatInfo);

        void onMicUserCharmChanged(SeatInfo seatInfo);

        /**
         * These get the McUser just added to or removed from mWaitingList; a leave is reported
         * only when the user was found in the list.
         */
        void onUserJoinWaitingList(McUser user);

        void onUserLeaveWaitingList(McUser user);
    }

    /**
     * Room being followed, 0 after destroy; every reply and push is checked against it before it
     * is applied.
     */
    protected long mRoomId;
    /**
     * Anchor seat, index 0, kept apart from mSeatList and never replaced; resetSeats marks it not
     * empty even though it may have no user.
     */
    protected final SeatInfo mAnchorSeat = new SeatInfo(0);
    /**
     * Guest seats in order, so seat n sits at position n - 1; resetSeats builds new objects, so a
     * SeatInfo held across a room change no longer belongs to this list.
     */
    protected final List<SeatInfo> mSeatList = new ArrayList<>();
    /**
     * Users queued for a seat in the order they joined; a user who joins again is moved to the
     * end.
     */
    protected final List<McUser> mWaitingList = new ArrayList<>();
    protected final List<OnAudioRoomEventListener> mListeners = new ArrayList<>();
    /**
     * Holds both requests of getMicConfigInfo so destroy can drop replies still on the way.
     */
    protected final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Stops init from registering this object on the event bus a second time when it is called
     * again.
     */
    private boolean mRegistered;

    protected BaseAudioRoomMgr() {
        resetSeats();
    }

    /**
     * Used by the constructor, by init on a room change and by destroy; the anchor seat's lock,
     * forbid and charm values are not touched here.
     */
    private void resetSeats() {
        mSeatList.clear();
        for (int i = 1; i <= SEAT_COUNT; i++) {
            mSeatList.add(new SeatInfo(i));
        }
        mAnchorSeat.mcUser = null;
        mAnchorSeat.isEmptySeat = false;
        mWaitingList.clear();
    }

    /**
     * Starts following the room: loads its seats and waiting list and listens to its pushes.
     */
    public synchronized void init(long roomId) {
        // Calling init again for the same room keeps the current seats and only reloads them; a
        // different room starts from empty seats.
        if (mRoomId != roomId) {
            resetSeats();
        }
        mRoomId = roomId;
        if (!mRegistered) {
            mRegistered = true;
            EventBusManager.register(this);
        }
        getMicConfigInfo();
    }

    /**
     * Reloads the seats and the waiting list from the server.
     */
    public void getMicConfigInfo() {
        // Captured now so both replies can be compared with the room followed when they arrive.
        long roomId = mRoomId;
        mDisposables.add(AudioRoomApiHelper.api().GetRoomMcInfo(new GetRoomMcInfoReq(UdbUtil.createRequestUserId(), roomId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rsp -> {
                    // A late reply for a room left since is dropped.
                    if (roomId == mRoomId) {
                        applyMcInfo(rsp);
                    }
                }, throwable -> KLog.error(TAG, throwable)));
        // Runs independently of the seat request; either may fail alone, which is only logged, and
        // the other is still applied.
        mDisposables.add(AudioRoomApiHelper.api().GetRoomMcList(new GetRoomMcListReq(UdbUtil.createRequestUserId(), roomId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rsp -> {
                    if (roomId != mRoomId) {
                        return;
                    }
                    // The list is replaced as a whole with no join or leave callbacks; a null user
                    // list leaves it empty.
                    mWaitingList.clear();
                    if (rsp.vUserList != null) {
                        mWaitingList.addAll(rsp.vUserList);
                    }
                }, throwable -> KLog.error(TAG, throwable)));
    }

    /**
     * Seat 0 of the reply is the anchor; users on seats 1 to 8 fill the guest seats.
     */
    protected void applyMcInfo(GetRoomMcInfoRsp rsp) {
        // Every guest seat is emptied first, with a down-mic notice for each that had a user, and
        // then refilled from the reply, so a user who stays on the same seat gets a down notice
        // and then an up notice. Lock, forbid and charm values are kept.
        for (SeatInfo seat : mSeatList) {
            // The copy keeps the leaving user for the listeners after the seat is cleared.
            SeatInfo old = copy(seat);
            seat.mcUser = null;
            seat.isEmptySeat = true;
            if (old.mcUser != null) {
                notifyDownMic(old);
            }
        }
        // With no reply or no user list every guest seat stays empty, and the anchor seat keeps
        // its previous user.
        if (rsp == null || rsp.vUserList == null) {
            return;
        }
        for (McUser user : rsp.vUserList) {
            // Example: users with iIndex 0, 3 and 9 set the anchor, fill seat 3 (list position 2),
            // and 9 is skipped because getSeatInfoBySeat(9) is null with eight seats. The anchor
            // seat is only overwritten here, with no listener call, and the onUserUpMic hook is
            // not run on this path.
            if (user.iIndex == 0) {
                mAnchorSeat.mcUser = user;
            } else {
                SeatInfo seat = getSeatInfoBySeat(user.iIndex);
                if (seat != null) {
                    seat.mcUser = user;
                    seat.isEmptySeat = false;
                    notifyUpMic(seat);
                }
            }
        }
    }

    /**
     * Field-by-field snapshot of a seat; the McUser object itself is shared.
     */
    private static SeatInfo copy(SeatInfo seat) {
        SeatInfo info = new SeatInfo(seat.index);
        info.mcUser = seat.mcUser;
        info.isEmptySeat = seat.isEmptySeat;
        info.isLocked = seat.isLocked;
        info.isForbidSpeak = seat.isForbidSpeak;
        info.score = seat.score;
        return info;
    }

    /**
     * The room's mic pushes: seats taken, left, locked, forbidden, the waiting list and charm.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeRoomMcEvent(NoticeRoomMcEvent event) {
        if (event == null || event.lRoomId != mRoomId) {
            return;
        }
        // Index 0 means the anchor; an out-of-range index gives null, which the up-mic, lock and
        // forbid cases check, while the other cases look users up by uid.
        SeatInfo seat = event.iIndex == 0 ? mAnchorSeat : getSeatInfoBySeat(event.iIndex);
        switch (event.type) {
            case EVENT_UP_MIC:
                // A push never fills the anchor seat. The user is taken out of the waiting list,
                // with a leave notice if found, before the up-mic notice, then the subclass hook
                // runs; a previous user on the seat is replaced without a down-mic notice.
                if (seat != null && seat != mAnchorSeat) {
                    seat.mcUser = toMcUser(event);
                    seat.isEmptySeat = false;
                    notifyLeaveWaiting(removeWaiting(event.lUid));
                    notifyUpMic(seat);
                    onUserUpMic(seat);
                }
                break;
            case EVENT_DOWN_MIC:
            case EVENT_KICK:
                // Found by uid, not by the pushed index; a user who is not on a guest seat is
                // ignored. Charm is reset to 0, lock and forbid stay with the seat, and the hook
                // is told whether this was a kick.
                SeatInfo userSeat = getSeatInfoByUid(event.lUid);
                if (userSeat != null && userSeat != mAnchorSeat) {
                    SeatInfo old = copy(userSeat);
                    userSeat.mcUser = null;
                    userSeat.isEmptySeat = true;
                    userSeat.score = 0;
                    notifyDownMic(old);
                    onUserDownMic(old, event.type == EVENT_KICK);
                }
                break;
            case EVENT_LOCK:
            case EVENT_UNLOCK:
                if (seat != null) {
                    // The anchor seat can be locked too; listeners get the live seat.
                    seat.isLocked = event.type == EVENT_LOCK;
                    for (OnAudioRoomEventListener listener : listeners()) {
                        listener.onMicLockChanged(seat);
                    }
                }
                break;
            case EVENT_FORBID:
            case EVENT_UNFORBID:
                if (seat != null) {
                    // Also applies to the anchor seat; the onSpeakChanged hook runs after the
                    // listeners.
                    seat.isForbidSpeak = event.type == EVENT_FORBID;
                    for (OnAudioRoomEventListener listener : listeners()) {
                        listener.onMicForbidChanged(seat);
                    }
                    onSpeakChanged(seat);
                }
                break;
            case EVENT_JOIN_WAITING:
                McUser user = toMcUser(event);
                // Removing any earlier entry first keeps one entry per uid; a repeated join moves
                // the user to the end and still fires a join notice.
                removeWaiting(event.lUid);
                mWaitingList.add(user);
                for (OnAudioRoomEventListener listener : listeners()) {
                    listener.onUserJoinWaitingList(user);
                }
                break;
            case EVENT_LEAVE_WAITING:
                notifyLeaveWaiting(removeWaiting(event.lUid));
                break;
            case EVENT_CHARM:
                SeatInfo charmSeat = getSeatInfoByUid(event.lUid);
                if (charmSeat != null) {
                    // For this type iReason carries the new charm value, which replaces the score;
                    // lookup by uid means the anchor seat can receive it too.
                    charmSeat.score = event.iReason;
                    for (OnAudioRoomEventListener listener : listeners()) {
                        listener.onMicUserCharmChanged(charmSeat);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hooks for the anchor's or audience's own reaction to a seat change.
     */
    protected void onUserUpMic(SeatInfo seat) {
    }

    /**
     * kicked is true for EVENT_KICK and false for EVENT_DOWN_MIC; seat is the copy holding the
     * user who left.
     */
    protected void onUserDownMic(SeatInfo seat, boolean kicked) {
    }

    protected void onSpeakChanged(SeatInfo seat) {
    }

    /**
     * Builds the seat's user from the push fields; McUser fields not set here keep their defaults.
     */
    private static McUser toMcUser(NoticeRoomMcEvent event) {
        McUser user = new McUser();
        user.lUid = event.lUid;
        user.sName = event.sName;
        user.sImageUrl = event.sImageUrl;
        user.iIndex = event.iIndex;
        user.sStreamKey = event.sStreamKey;
        user.iSex = event.iSex;
        user.sCountry = event.sCountry;
        user.iLevel = event.iLevel;
        user.sJson = event.sJson;
        user.vPrivilegeList = event.vPrivilegeList;
        user.lRoomId = event.lRoomId;
        return user;
    }

    /**
     * Removes the first entry with this uid and returns it, or returns null when none matches.
     */
    private McUser removeWaiting(long uid) {
        for (int i = 0; i < mWaitingList.size(); i++) {
            if (mWaitingList.get(i).lUid == uid) {
                return mWaitingList.remove(i);
            }
        }
        return null;
    }

    private void notifyLeaveWaiting(McUser left) {
        if (left != null) {
            for (OnAudioRoomEventListener listener : listeners()) {
                listener.onUserLeaveWaitingList(left);
            }
        }
    }

    private void notifyUpMic(SeatInfo seat) {
        for (OnAudioRoomEventListener listener : listeners()) {
            listener.onUserUpMic(seat);
        }
    }

    private void notifyDownMic(SeatInfo seat) {
        for (OnAudioRoomEventListener listener : listeners()) {
            listener.onUserDownMic(seat);
        }
    }

    /**
     * A copy made under the lock lets the loops run without it, so a listener may add or remove
     * listeners during a callback without breaking the iteration.
     */
    private synchronized List<OnAudioRoomEventListener> listeners() {
        return new ArrayList<>(mListeners);
    }

    public synchronized void addOnAudioRoomEventListener(OnAudioRoomEventListener listener) {
        // Null and already registered listeners (by equals) are skipped, so each listener hears a
        // change once.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void removeOnAudioRoomEventListener(OnAudioRoomEventListener listener) {
        mListeners.remove(listener);
    }

    public SeatInfo getAnchorSeatInfo() {
        return mAnchorSeat;
    }

    /**
     * Returns the live list, not a copy; a caller's changes go straight into the manager's state.
     */
    public List<SeatInfo> getSeatList() {
        return mSeatList;
    }

    /**
     * Guest seats only, in seat order; a seat counts when it is marked taken and has a user.
     */
    public List<SeatInfo> getNotEmptySeatList() {
        List<SeatInfo> list = new ArrayList<>();
        for (SeatInfo seat : mSeatList) {
            if (!seat.isEmptySeat && seat.mcUser != null) {
                list.add(seat);
            }
        }
        return list;
    }

    public List<Long> getNotEmptySeatListIds() {
        List<Long> ids = new ArrayList<>();
        for (SeatInfo seat : getNotEmptySeatList()) {
            ids.add(seat.mcUser.lUid);
        }
        return ids;
    }

    /**
     * Live list, like getSeatList.
     */
    public List<McUser> getWaitingList() {
        return mWaitingList;
    }

    /**
     * The guest seat with 1-based number index, or null.
     */
    public SeatInfo getSeatInfoBySeat(int index) {
        // Example: index 3 gives mSeatList.get(2); 0, 9 or a negative index gives null.
        return index >= 1 && index <= mSeatList.size() ? mSeatList.get(index - 1) : null;
    }

    /**
     * The seat (the anchor's included) the user sits on, or null.
     */
    public SeatInfo getSeatInfoByUid(long uid) {
        if (mAnchorSeat.mcUser != null && mAnchorSeat.mcUser.lUid == uid) {
            return mAnchorSeat;
        }
        for (SeatInfo seat : mSeatList) {
            if (seat.mcUser != null && seat.mcUser.lUid == uid) {
                return seat;
            }
        }
        return null;
    }

    /**
     * True only for a guest seat; the anchor is not counted as on mic.
     */
    public boolean isOnMic(long uid) {
        SeatInfo seat = getSeatInfoByUid(uid);
        return seat != null && seat != mAnchorSeat;
    }

    public boolean isForbidSpeak(int index) {
        // Index 0 asks about the anchor seat; an index with no seat gives false.
        SeatInfo seat = index == 0 ? mAnchorSeat : getSeatInfoBySeat(index);
        return seat != null && seat.isForbidSpeak;
    }

    /**
     * Turns the user's own microphone on (true) or off.
     */
    public void switchAudio(boolean able) {
        MediaSDKWrapper.getInstance().switchAudio(able);
    }

    /**
     * Stops following the room.
     */
    public synchronized void destroy() {
        // clear() disposes pending requests but, unlike dispose(), leaves the container usable, so
        // a later init can add new requests.
        mDisposables.clear();
        if (mRegistered) {
            mRegistered = false;
            EventBusManager.unregister(this);
        }
        resetSeats();
        // Reset so pushes for the old room no longer match.
        mRoomId = 0;
    }
}
