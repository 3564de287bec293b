/*
 * Drives the PK score bar and countdown display for a cross-room match between a red room and a
 * blue room. Scores come from the one-off queryPkScore request or from pushed score-change
 * notices. They are matched to the two room ids stored by setRedRoomId and sent to the view along
 * with each side's top three fans. A PK-status stream from the controller starts the punishment
 * countdown, and startTimer can also run the match countdown. Only one CountDownTimer is kept at a
 * time, and both timer kinds share mIsStartTimeAnim so each run posts its animation event once.
 */
package com.dallevex.niko.crossroom.presenter;

import android.os.CountDownTimer;

import com.duowan.Show.GetPkScoreRsp;
import com.duowan.Show.NoticePkScoreChange;
import com.duowan.Show.PkFanScore;
import com.duowan.Show.PkRoomScore;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.crossroom.NikoAnchorPKController;
import com.dallevex.niko.crossroom.api.CrossRoomApi;
import com.dallevex.niko.crossroom.bean.NikoPkStartCountDownEvent;
import com.dallevex.niko.crossroom.bean.NikoPkStartPunishmentAnimEvent;
import com.dallevex.niko.crossroom.view.INikoCrossRoomPkPluginView;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.RxThreadComposeUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Locale;

public class NikoCrossRoomPkPluginPresenter extends AbsBasePresenter<INikoCrossRoomPkPluginView> {
    private static final String TAG = NikoCrossRoomPkPluginPresenter.class.getName();

    /**
     * Zero means not yet set; score notices are dropped until both room ids are non-zero.
     */
    private long mRedRoomId;
    private long mBlueRoomId;

    /**
     * The single active timer; startTimer cancels it before replacing it, and detachView cancels
     * it.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Guards the one-time animation event of whichever timer is currently running.
     */
    private boolean mIsStartTimeAnim ;

    // 总分
    private int mScoreRed;
    private int mScoreBlue;
    /**
     * Upper bound, in seconds, of the slow final phase of the match countdown, where the shown
     * value drops once every two real seconds.
     */
    private static final int SLOW_TIME = 10;

    /**
     * Stores both room ids; the parameter named mBlueRoomId shadows the field, so the this prefix
     * is what stores it.
     */
    public void setRedRoomId(long redRoomId,long mBlueRoomId) {
        this.mRedRoomId = redRoomId;
        this.mBlueRoomId = mBlueRoomId;
    }

    /**
     * Listens to the controller's PK status stream and acts only on PK_PUNISHMENT, switching the
     * view to punishment mode and starting the punishment countdown.
     */
    public NikoCrossRoomPkPluginPresenter() {
        addDisposable(
                NikoAnchorPKController.getInstance()
                    .getPKStatusSubject()
                    .compose(RxThreadComposeUtil.applySchedulers())
                    .subscribe(
                            new Consumer<NikoAnchorPKController.PKStatus>() {
                                @Override
                                public void accept(NikoAnchorPKController.PKStatus pkStatus) throws Exception {
                                    if(pkStatus == NikoAnchorPKController.PKStatus.PK_PUNISHMENT){
                                        getView().onStartPunishment();
                                        // Falls back to 3000 when the controller holds no room
                                        // info; the value goes in as pkLength, which the timers
                                        // read as seconds.
                                        long pkTime = NikoAnchorPKController.getInstance().getNikoCrossRoomInfo() == null ? 3000 : NikoAnchorPKController.getInstance().getNikoCrossRoomInfo().mPkTime;
                                        startTimer(pkTime,false);
                                    }
                                }
                            },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    KLog.error(throwable.getMessage());
                                }
                            }
                    )
        );
    }

    public void onEventNoticePkScoreChange(NoticePkScoreChange pkScoreRsp) {
        // Both room ids must be set and a view must be attached, otherwise the whole notice is
        // ignored.
        if (pkScoreRsp.vUserScores != null && getView() != null && mBlueRoomId!=0 && mRedRoomId!=0) {
            for (int i = 0 ; i < pkScoreRsp.vUserScores.size() ; i ++) {
                PkRoomScore pkRoomScore = pkScoreRsp.vUserScores.get(i);
                if(pkRoomScore != null){
                    KLog.info("PkScoreChange", "  mRedRoomId:"+mRedRoomId+"  mBlueRoomId:"+mBlueRoomId + " roomId:" + pkRoomScore.getLRoomId() +"  pkRoomScore:"+pkRoomScore.lScore);

                    // An entry can match red, blue or neither; an unmatched entry leaves both
                    // stored scores unchanged.
                    if(pkRoomScore.getLRoomId() == mRedRoomId){
                        mScoreRed = pkRoomScore.lScore;
                        changeRankTopInfoRed(pkRoomScore.getVTops());
                    }

                    if(pkRoomScore.getLRoomId() == mBlueRoomId){
                        mScoreBlue = pkRoomScore.lScore;
                        changeRankTopInfoBlue(pkRoomScore.getVTops());
                    }

                    // Called once per non-null entry and always with both totals, so a notice
                    // carrying only the red room still resends the last known blue score.
                    getView().onPkScoreChange(mScoreRed, mScoreBlue);
                }
            }
        }
    }

    /**
     * isStartAnim true runs the match countdown and false the punishment countdown; a pkLength of
     * zero or less does nothing and leaves any running timer alone.
     */
    public void startTimer(final long pkLength , boolean isStartAnim) {
        KLog.info(TAG, "pk_plugin-->time:"+pkLength+"  isStartAnim:"+isStartAnim);
        if(pkLength <= 0){
            return;
        }

        // CountDownTimer.cancel does not call onFinish, so the animation flag is reset here to let
        // the new timer post its event.
        if(mCountDownTimer!=null){
            mCountDownTimer.cancel();
            mCountDownTimer = null;
            mIsStartTimeAnim = false;
        }

        if(isStartAnim){
            mCountDownTimer = getTimerOfPKing(pkLength);
        }else {
            mCountDownTimer = getTimerOfPkPunishment(pkLength);
        }
        mCountDownTimer.start();
    }

    private CountDownTimer getTimerOfPkPunishment(final long pkLength){
        // The extra second lets the first tick, which arrives just under the full duration, divide
        // down to pkLength; for pkLength 65 the first display is 01:05.
        return new CountDownTimer((pkLength+1) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000;

                // The animation event is posted once per run. The flag is shared with the PK timer
                // and cleared in onFinish, or when startTimer cancels a running timer.
                if(!mIsStartTimeAnim){
                    mIsStartTimeAnim = true;
                    EventBusManager.post(new NikoPkStartPunishmentAnimEvent());
                }

                // Zero-padded minutes and seconds; 125 seconds becomes 02:05.
                String txtTime = String.format(Locale.ENGLISH,"%02d:%02d",  seconds / 60 , seconds % 60);
                getView().onCountDownChange(txtTime);
            }

            @Override
            public void onFinish() {
                mIsStartTimeAnim = false;
            }
        };
    }

    /**
     * 显示的剩余时间小于等于slowTime时,每2秒跳动一次,之前每秒跳动一次
     * @param pkLength 倒计时时长
     * @return CountDownTimer
     */
    private CountDownTimer getTimerOfPKing(final long pkLength){
        // The slow phase is only as long as the match when the match is shorter than SLOW_TIME;
        // pkLength 5 gives slowTime 5, pkLength 60 gives 10.
        final int slowTime = (pkLength < SLOW_TIME) ? (int) pkLength : SLOW_TIME;
        // The slow phase shows slowTime values over slowTime*2 real seconds, so the timer runs
        // slowTime extra seconds, plus one so the first tick reads pkLength+slowTime; pkLength 60
        // gives a 71-second timer.
        return new CountDownTimer((pkLength+slowTime+1) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Without room info the tick leaves the display untouched, since the permission
                // for the countdown animation comes from that info.
                if(NikoAnchorPKController.getInstance() == null
                        || NikoAnchorPKController.getInstance().getNikoCrossRoomInfo() == null){
                    return;
                }

                boolean isAllowCountDownAnim = NikoAnchorPKController.getInstance().getNikoCrossRoomInfo().mIsAllowCountDownAnim;

                long seconds = millisUntilFinished / 1000;
                // Trace for pkLength 60: raw seconds 70 down to 21 show 01:00 to 00:11 once a
                // second; from 20 on, odd seconds are skipped and even ones halved, so 20 shows
                // 00:10, 18 shows 00:09, and so on.
                if(seconds <= slowTime *2 ){
                    // 1 最后slowTime秒，每2秒跳动一次
                    if (seconds % 2 == 1) {
                        return;
                    }

                    seconds = seconds /2;

                    // Posted at the first even tick of the slow phase, naming the animation for
                    // the value then shown; pkLength 60 gives pk_countdown_10.json and pkLength 5
                    // gives pk_countdown_5.json.
                    if(!mIsStartTimeAnim && isAllowCountDownAnim){
                        mIsStartTimeAnim = true;
                        EventBusManager.post(new NikoPkStartCountDownEvent(getAnimFileName(seconds)));
                    }
                }else {
                    // 2 最后slowTime秒之前，每秒跳动一次
                    seconds = seconds - slowTime;
                }

                String txtTime = String.format(Locale.ENGLISH,"%02d:%02d",  seconds / 60 , seconds % 60);
                getView().onCountDownChange(txtTime);
            }

            @Override
            public void onFinish() {
                mIsStartTimeAnim = false;
            }
        };
    }

    /**
     * Loads the current totals and top fans for both rooms in one request; a missing side keeps
     * its previous score, and the view gets both totals either way.
     */
    public void queryPkScore(long redRoomId, long blueRoomId) {
        addDisposable(CrossRoomApi.getInstance().GetPkScore(redRoomId, blueRoomId).subscribe(new Consumer<GetPkScoreRsp>() {
            @Override
            public void accept(GetPkScoreRsp getPkScoreRsp) {

                if (getPkScoreRsp.tRedUser != null) {
                    mScoreRed = getPkScoreRsp.tRedUser.lScore;
                    changeRankTopInfoRed(getPkScoreRsp.tRedUser.vTops);
                }

                if (getPkScoreRsp.tBlueUser != null) {
                    mScoreBlue = getPkScoreRsp.tBlueUser.lScore;
                    changeRankTopInfoBlue(getPkScoreRsp.tBlueUser.vTops);
                }

                KLog.info(TAG, "pk_plugin-->mScoreRed:"+mScoreRed+ "  mScoreBlue:"+mScoreBlue);
                getView().onPkScoreChange(mScoreRed, mScoreBlue);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                KLog.error(TAG,throwable);
            }
        }));
    }

    /**
     * Sends the first three fans to the blue side's three rank slots; further entries are ignored,
     * and a null or empty list leaves the slots as they were.
     */
    private void changeRankTopInfoBlue(ArrayList<PkFanScore> vTops) {
        if (vTops == null || vTops.size() == 0) {
            return;
        }

        for (int i = 0; i < vTops.size(); i++) {
            if(i == 0){
                getView().onChangeInfoBlueRankTop1(vTops.get(i));
            }

            if(i == 1){
                getView().onChangeInfoBlueRankTop2(vTops.get(i));
            }

            if(i == 2){
                getView().onChangeInfoBlueRankTop3(vTops.get(i));
            }
        }
    }

    /**
     * Same mapping as the blue side, for the red room's three slots.
     */
    private void changeRankTopInfoRed(ArrayList<PkFanScore> vTops) {
        if (vTops == null || vTops.size() == 0) {
            return;
        }

        for (int i = 0; i < vTops.size(); i++) {
            if(i == 0){
                getView().onChangeInfoRedRankTop1(vTops.get(i));
            }

            if(i == 1){
                getView().onChangeInfoRedRankTop2(vTops.get(i));
            }

            if(i == 2){
                getView().onChangeInfoRedRankTop3(vTops.get(i));
            }
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        // Stops the countdown so no further ticks reach the view after it is detached.
        if(mCountDownTimer!=null){
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * Maps a halved countdown value from 1 to 10 to its animation asset; any other value leaves
     * the name empty.
     */
    private String getAnimFileName(long second) {
        String animFileName = "";
        if (second == 1) {
            animFileName = "anim/pkCountDown/pk_countdown_1.json";
        } else if (second == 2) {
            animFileName = "anim/pkCountDown/pk_countdown_2.json";
        } else if (second == 3) {
            animFileName = "anim/pkCountDown/pk_countdown_3.json";
        } else if (second == 4) {
            animFileName = "anim/pkCountDown/pk_countdown_4.json";
        } else if (second == 5) {
            animFileName = "anim/pkCountDown/pk_countdown_5.json";
        } else if (second == 6) {
            animFileName = "anim/pkCountDown/pk_countdown_6.json";
        } else if (second == 7) {
            animFileName = "anim/pkCountDown/pk_countdown_7.json";
        } else if (second == 8) {
            animFileName = "anim/pkCountDown/pk_countdown_8.json";
        } else if (second == 9) {
            animFileName = "anim/pkCountDown/pk_countdown_9.json";
        } else if (second == 10) {
            animFileName = "anim/pkCountDown/pk_countdown_10.json";
        }
        return animFileName;
    }
}
