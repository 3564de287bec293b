/*
 * Backs the free-style PK panel, where the anchor starts or cancels a PK and audience members take
 * a mic seat and join the red or blue team. The presenter keeps observable values for the live
 * team counts, the free mic seats and the user's join state; the join state lives in AudioPkMgr,
 * where 0 means no team, 1 red and 2 blue. PK team and room-info events and seat events update
 * these values, and the monitors set up in initUi() redraw the view from them. An audience join
 * runs in two steps: upMicAndJoin() asks for a seat and waits on mSubjectUpMic for the result,
 * which the audience listener emits, and only a 0 result triggers joinTeamRequest(). subscribe()
 * registers the listeners and unsubscribe() removes them.
 */
package com.dallevex.niko.audio_pk.presenter;

import android.widget.Toast;

import com.duowan.Show.GetAudioPkRoomInfoRsp;
import com.duowan.Show.NoticeAudioPkApply;
import com.duowan.Show.NoticeAudioPkStart;
import com.duowan.Show.NoticeAudioPkStop;
import com.duowan.Show.NoticeAudioPkTeamEvent;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.audio_pk.manager.AudioPkMgr;
import com.dallevex.niko.audio_pk.manager.listener.BaseAudioPkEventImpl;
import com.dallevex.niko.audio_pk.view.INikoAudioPkFreeStyleView;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.manager.audio_room.AnchorAudioRoomMgr;
import com.dallevex.niko.livingroom.manager.audio_room.AudienceAudioRoomMgr;
import com.dallevex.niko.livingroom.manager.audio_room.base.BaseAudioRoomMgr;
import com.dallevex.niko.livingroom.manager.audio_room.bean.SeatInfo;
import com.dallevex.niko.livingroom.manager.audio_room.listener.SimpleAudioRoomEventListener;

import huya.com.libcommon.bind.DependencyProperty;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;

public class NikoAudioPkFreeStylePresenter extends AbsBasePresenter<INikoAudioPkFreeStyleView> {
    /**
     * Registered only for non-anchors. Up-mic outcomes are pushed to mSubjectUpMic to finish
     * upMicAndJoin(); going down mic or being kicked resets the shared join state to 0.
     */
    private AudienceAudioRoomMgr.OnAudienceEventListener onAudienceEventListener = new AudienceAudioRoomMgr.OnAudienceEventListener() {

        @Override
        public void onUpMicSuccess() {
            KLog.info("onUpMicSuccess");
            // 0 is the success code that the upMicAndJoin() subscriber waits for before sending
            // the join request.
            mSubjectUpMic.onNext(0);
        }

        @Override
        public void onDownMicSuccess() {
            KLog.info("onDownMicSuccess");
            // Writes only when the user is still marked as in a team, so a state that is already 0
            // is left untouched.
            if (getJoinStateSubject().getPropertiesValue() != 0) {
                getJoinStateSubject().setPropertiesValue(0);
            }
        }

        @Override
        public void onUpMicError(int opt, int errorCode, String mgs) {
            KLog.info("onUpMicError errorCode is " + errorCode);
            // Forwards the raw errorCode; a nonzero value means the pending join request is never
            // sent.
            mSubjectUpMic.onNext(errorCode);
        }

        @Override
        public void onKickOut() {
            KLog.info("onKickOut");
            if (getJoinStateSubject().getPropertiesValue() != 0) {
                getJoinStateSubject().setPropertiesValue(0);
            }
        }

        @Override
        public void onReuqestStopWaitMicSuccess() {
        }

        @Override
        public void onAcceptedInvite() {
        }
    };

    private Disposable mDisposableUpMic;

    /**
     * Registered for both roles. Team events replace the live counts, while room info also reloads
     * the team capacities.
     */
    private BaseAudioPkEventImpl anchorAudioPkEvent = new BaseAudioPkEventImpl() {
        @Override
        public void onAudioPkTeamEvent(NoticeAudioPkTeamEvent rsp) {
            KLog.info("onAudioPkTeamEvent red is " + rsp.iRedTeamNum + ",blue is " + rsp.iBlueTeamNum);
            mRedNumSubject.setPropertiesValue(rsp.iRedTeamNum);
            mBlueNumSubject.setPropertiesValue(rsp.iBlueTeamNum);
        }

        @Override
        public void onAudioPkApplyEvent(NoticeAudioPkApply rsp) {

        }

        @Override
        public void onAudioPkStartEvent(NoticeAudioPkStart rsp) {
        }

        @Override
        public void onAudioPkStopEvent(NoticeAudioPkStop rsp) {

        }

        @Override
        public void onAudioPkRoomInfo(GetAudioPkRoomInfoRsp rsp) {
            // Capacities come from the manager's stored room info, and the current counts come
            // from rsp.
            mRedNumTotal = mAudioPkMgr.getPkRoomInfo().mRedTeamNum;
            mBlueNumTotal = mAudioPkMgr.getPkRoomInfo().mBlueTeamNum;
            mRedNumSubject.setPropertiesValue(rsp.iRedTeamCount);
            mBlueNumSubject.setPropertiesValue(rsp.iBlueTeamCount);
            KLog.info("onAudioPkRoomInfo red is " + rsp.iRedTeamCount + ",blue is " + rsp.iBlueTeamCount);
            KLog.info("onAudioPkRoomInfo mRedNumTotal is " + mRedNumTotal + ",mBlueNumTotal is " + mBlueNumTotal);
        }
    };

    /**
     * Any seat change (up, down or lock) recounts the free seats, which feeds the mic-full banner
     * in monitorMiceUser().
     */
    private SimpleAudioRoomEventListener simpleAudioRoomEventListener = new SimpleAudioRoomEventListener() {
        @Override
        public void onUserUpMic(SeatInfo seatInfo) {
            mMiceAvailableNumSubject.setPropertiesValue(getAvailableMiceSize());
        }

        @Override
        public void onUserDownMic(SeatInfo seatInfo) {
            mMiceAvailableNumSubject.setPropertiesValue(getAvailableMiceSize());
        }

        @Override
        public void onMicLockChanged(SeatInfo seatInfo) {
            mMiceAvailableNumSubject.setPropertiesValue(getAvailableMiceSize());
        }
    };
    /**
     * Fixed at construction; it decides which room manager, UI and listeners are used.
     */
    private boolean mIsMeAnchor;
    private AudioPkMgr mAudioPkMgr;
    private DependencyProperty<Integer> mMiceAvailableNumSubject;
    private DependencyProperty<Integer> mRedNumSubject;
    private DependencyProperty<Integer> mBlueNumSubject;
    //上麦结果通知，0 为成功
    private Subject<Integer> mSubjectUpMic;

    /**
     * Team capacities, used as the denominator in the count display and as the full-team test in
     * showTeamFullError().
     */
    private int mRedNumTotal;
    private int mBlueNumTotal;

    public NikoAudioPkFreeStylePresenter() {
        mIsMeAnchor = LivingRoomManager.getInstance().isMeAnchor();
        mAudioPkMgr = AudioPkMgr.getInstance();
        mMiceAvailableNumSubject = DependencyProperty.create();
        // Every value is seeded with 0, so a read before any event returns a number rather than
        // null.
        mMiceAvailableNumSubject.setPropertiesValue(0);

        mRedNumSubject = DependencyProperty.create();
        mRedNumSubject.setPropertiesValue(0);
        mBlueNumSubject = DependencyProperty.create();
        mBlueNumSubject.setPropertiesValue(0);
        mSubjectUpMic = PublishSubject.create();
        // When a PK room is already known, totals and counts start from it instead of waiting for
        // the first room-info event.
        if (mAudioPkMgr.getPkRoomInfo() != null) {
            mRedNumTotal = mAudioPkMgr.getPkRoomInfo().mRedTeamNum;
            mBlueNumTotal = mAudioPkMgr.getPkRoomInfo().mBlueTeamNum;
            mRedNumSubject.setPropertiesValue(mAudioPkMgr.getPkRoomInfo().mRedTeamCount);
            mBlueNumSubject.setPropertiesValue(mAudioPkMgr.getPkRoomInfo().mBlueTeamCount);
        }
    }

    public DependencyProperty<Integer> getJoinStateSubject() {
        // Reads from the singleton, so the join state outlives this presenter and is shared with
        // other code that uses the manager.
        return AudioPkMgr.getInstance().getJoinStateSubject();
    }

    //===============
    //action

    public void cancelPk() {
        KLog.info("cancelPk");
        mAudioPkMgr.audioPkStop(audioPkStopRsp -> {
                    KLog.info("cancelPk iRet is " + audioPkStopRsp.iRet);
                },
                error -> {
                    // On failure, a toast shows the network error text followed by the server
                    // error code in brackets.
                    ToastUtil.show(ResourceUtils.getString(R.string.network_error_txt) + "[" + error.code + "]", Toast.LENGTH_SHORT);
                    KLog.error("cancelPk failed is " + error.toString());
                });
    }

    public void startPk() {
        KLog.info("startPk");
        // The checks run in this order so that two empty teams get one combined tip. For example,
        // red 0 and blue 3 shows the red tip, while red 2 and blue 0 shows the blue tip.
        if (mRedNumSubject.getPropertiesValue() == 0 && mBlueNumSubject.getPropertiesValue() == 0) {
            ToastUtil.show(R.string.niko_audio_pk_free_style_start_tips1, Toast.LENGTH_SHORT);
            KLog.info("red && blue team num is 0 ");
            return;
        }
        if (mRedNumSubject.getPropertiesValue() == 0) {
            ToastUtil.show(R.string.niko_audio_pk_free_style_start_tips2_red, Toast.LENGTH_SHORT);
            KLog.info("red || blue team num is 0 ");
            return;
        }
        if (mBlueNumSubject.getPropertiesValue() == 0) {
            ToastUtil.show(R.string.niko_audio_pk_free_style_start_tips2_blue, Toast.LENGTH_SHORT);
            KLog.info("red || blue team num is 0 ");
            return;
        }
        mAudioPkMgr.audioPkStart(audioPkStartRsp -> {
                    KLog.info("startPk iRet is " + audioPkStartRsp.iRet);
                },
                error -> {
                    ToastUtil.show(ResourceUtils.getString(R.string.network_error_txt) + "[" + error.code + "]", Toast.LENGTH_SHORT);
                    KLog.error("startPk failed is " + error.toString());
                });
    }

    public void upMicAndJoin(int team) {
        // Picks the first seat that is both empty and unlocked and uses its own index field, not
        // its list position. If no seat qualifies, index stays 0 and that value is requested
        // anyway.
        List<SeatInfo> mSeatList = getAudioManager().getSeatList();
        int index = 0;
        for (int i = 0; i < mSeatList.size(); i++) {
            SeatInfo seatInfo = mSeatList.get(i);
            if (seatInfo.isEmptySeat && !seatInfo.isLocked) {
                index = seatInfo.index;
                break;
            }
        }
        // Drops any earlier waiter, so repeated taps don't stack subscribers that would each send
        // a join request.
        if (mDisposableUpMic != null && !mDisposableUpMic.isDisposed()) {
            mDisposableUpMic.dispose();
        }
        // mSubjectUpMic is a PublishSubject, so only results emitted after this point are
        // delivered. Subscribing before requestUpMic() keeps a fast result from being missed.
        mDisposableUpMic = mSubjectUpMic.observeOn(AndroidSchedulers.mainThread()).subscribe(ret -> {
            KLog.info("upMicAndJoin team is " + team + ",ret is " + ret);
            if (ret == 0) {
                joinTeamRequest(team, true);
            }
        }, throwable -> KLog.error(throwable.getMessage()));
        addDisposable(mDisposableUpMic);
        KLog.info("upMicAndJoin team is " + team + ",index is " + index);
        AudienceAudioRoomMgr.getInstance().requestUpMic(index);
    }

    public void joinTeamRequest(int team, boolean isAdd) {
        // Ends the up-mic wait; when called from inside that wait, this also stops later up-mic
        // results from triggering another join.
        if (mDisposableUpMic != null && !mDisposableUpMic.isDisposed()) {
            mDisposableUpMic.dispose();
        }
        // isAdd is sent as 1 to join or 0 to leave. On success the join state becomes the team
        // number or 0 to match.
        mAudioPkMgr.audioPkTeam(isAdd ? 1 : 0,
                team,
                audioPkTeamRsp -> {
                    KLog.info("joinTeam iRet is " + audioPkTeamRsp.iRet + ",team is " + team);
                    getJoinStateSubject().setPropertiesValue(isAdd ? team : 0);
                },
                error -> {
                    // Error codes 0 and 5 are handled like success and update the join state; code
                    // 4 goes to the team-full check; any other code shows the network error toast
                    // with the code.
                    if (error.code == 0 || error.code == 5) {
                        getJoinStateSubject().setPropertiesValue(isAdd ? team : 0);
                    } else if(error.code == 4) {
                        showTeamFullError(team);
                    } else {
                        ToastUtil.show(ResourceUtils.getString(R.string.network_error_txt) + "[" + error.code + "]", Toast.LENGTH_SHORT);
                    }
                    KLog.error("joinTeam failed,team is " + team + ", " + error.toString());
                });
    }

    /**
     * Shows a tip only when the locally known count has reached capacity. For example, red count 4
     * with a total of 4 shows the red tip, and a count of 3 shows nothing. Team values other than
     * 1 or 2 never show a tip.
     */
    private void showTeamFullError(int team) {
        boolean show = false;
        int tips = 0;
        switch (team) {
            case 1:
                show = mRedNumSubject.getPropertiesValue() == mRedNumTotal;
                tips = R.string.niko_audio_pk_free_style_join_tips_red;
                break;
            case 2:
                show = mBlueNumSubject.getPropertiesValue() == mBlueNumTotal;
                tips = R.string.niko_audio_pk_free_style_join_tips_blue;
                break;
        }
        if (show) {
            ToastUtil.show(tips, Toast.LENGTH_SHORT);
        }
    }
    //==================

    private void initUi() {
        // The role picks the layout first, and the monitors then bind the data to it.
        if (mIsMeAnchor) {
            getView().showAnchorUi();
        } else {
            getView().showAudienceUi();
        }
        monitorMiceUser();
        monitorTeamNum();
    }

    private void monitorTeamNum() {
        addDisposable(mRedNumSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(redNum -> {
            // Count updates for the team the user has joined are skipped, so the view's joined
            // state for that team is not overwritten.
            if (getJoinStateSubject().getPropertiesValue() == 1) {
                return;
            }
            KLog.info("red num is " + redNum);
            getView().updateRedTeamNum(redNum, mRedNumTotal);
        }, throwable -> KLog.error(throwable.getMessage())));
        addDisposable(mBlueNumSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(blueNum -> {
            if (getJoinStateSubject().getPropertiesValue() == 2) {
                return;
            }
            KLog.info("blue num is " + blueNum);
            getView().updateBlueTeamNum(blueNum, mBlueNumTotal);
        }, throwable -> KLog.error(throwable.getMessage())));

        // Every join-state change redraws the other team's count from its current value; returning
        // to 0 redraws both and restores any updates skipped while the user was joined.
        addDisposable(getJoinStateSubject().observeOn(AndroidSchedulers.mainThread()).subscribe(joinState -> {
            KLog.info("state is " + joinState);
            switch (joinState) {
                case 0:
                    getView().updateRedTeamNum(mRedNumSubject.getPropertiesValue(), mRedNumTotal);
                    getView().updateBlueTeamNum(mBlueNumSubject.getPropertiesValue(), mBlueNumTotal);
                    break;
                case 1:
                    getView().showJoinRedAlready();
                    getView().updateBlueTeamNum(mBlueNumSubject.getPropertiesValue(), mBlueNumTotal);
                    break;
                case 2:
                    getView().updateRedTeamNum(mRedNumSubject.getPropertiesValue(), mRedNumTotal);
                    getView().showJoinBlueAlready();
                    break;
            }
        }, throwable -> KLog.error(throwable.getMessage())));
    }

    private void monitorMiceUser() {
        // Before login, the method waits on the login stream and calls itself once isLogin is
        // true, which then takes the else branch.
        if (!UserMgr.getInstance().isLogged()) {
            addDisposable(UserMgr.getInstance().getLoginStateSubject()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(isLogin -> {
                        KLog.info("isLogin " + isLogin);
                        if (isLogin) {
                            monitorMiceUser();
                        }
                    }, throwable -> KLog.error(throwable.getMessage())));
        } else {
            addDisposable(mMiceAvailableNumSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(miceAvailableNum -> {
                KLog.info("mice user num is " + miceAvailableNum);
                // The mic-full banner appears only for an audience member who is not on mic and
                // not in a team when no seats are free. For example, with 0 free seats but the
                // user already on mic, the banner is dismissed.
                if (miceAvailableNum == 0
                        && !mIsMeAnchor
                        && !getAudioManager().isOnMic(UserMgr.getInstance().getUserUdbId())
                        && getJoinStateSubject().getPropertiesValue() == 0) {
                    getView().showMiceUserFull();
                } else {
                    getView().dismissMiceUserFull();
                }
            }, throwable -> KLog.error(throwable.getMessage())));
        }
    }

    @Override
    public void subscribe() {
        // The seat listener is registered and the seat count refreshed before initUi(), so the
        // monitors work from the current seat list rather than the constructor's 0.
        super.subscribe();
        getAudioManager().addOnAudioRoomEventListener(simpleAudioRoomEventListener);
        mMiceAvailableNumSubject.setPropertiesValue(getAvailableMiceSize());
        mAudioPkMgr.addAudioPkEventListener(anchorAudioPkEvent);
        initUi();
        // Audience events are wired only for non-anchors, matching the manager chosen in
        // getAudioManager().
        if (!mIsMeAnchor) {
            AudienceAudioRoomMgr.getInstance().addAudinceEventListener(onAudienceEventListener);
        }
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        getAudioManager().removeOnAudioRoomEventListener(simpleAudioRoomEventListener);
        mAudioPkMgr.removeAudioPkEventListener(anchorAudioPkEvent);
        if (!mIsMeAnchor) {
            AudienceAudioRoomMgr.getInstance().removeAudinceEventListener(onAudienceEventListener);
        }
    }

    //===================

    private BaseAudioRoomMgr getAudioManager() {
        // The role fixed at construction decides whose seat list and seat events are used.
        if (!mIsMeAnchor) {
            return AudienceAudioRoomMgr.getInstance();
        } else {
            return AnchorAudioRoomMgr.getInstance();
        }
    }

    /*
     * 可用麦位
     */
    private int getAvailableMiceSize() {
        // Uses the same empty-and-unlocked test as upMicAndJoin(). For example, 8 seats with 5
        // taken and 1 locked but empty gives 2.
        List<SeatInfo> availableMiceSize = new ArrayList<>();
        List<SeatInfo> mSeatList = getAudioManager().getSeatList();
        for (int i = 0; i < mSeatList.size(); i++) {
            SeatInfo seatInfo = mSeatList.get(i);
            if (seatInfo.isEmptySeat && !seatInfo.isLocked) {
                availableMiceSize.add(seatInfo);
            }
        }
        return availableMiceSize.size();
    }
}
