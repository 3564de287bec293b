/*
 * Shows a cross-room PK treasure chest over a live room: an icon and tips while the PK runs, then,
 * after the result, either a shrinking icon when nobody won, a clickable animated chest for the
 * winning user, or a reward image for other participants. Callers drive it through
 * showTreasureChest or updateTreasureChestLevel during the PK, showTreasureChestOfWinner when it
 * ends, and showTreasureChestRewardDialog once the open request is answered; hideTreasureChest
 * resets the display. The result ids stored by showTreasureChestOfWinner are handed to the
 * Listener when the animated chest is tapped. Each delayed step runs on an RxJava timer scheduled
 * on the io scheduler and observed on the main thread, and each timer is disposed before it is
 * replaced and when the view leaves the window.
 */
package com.dallevex.niko.crossroom.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.RecvPkRewardRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.NiMoAnimationView;
import com.dallevex.niko.crossroom.NikoAnchorPKController;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;

import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.LanguageUtil;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.ui.NikoBaseFrameLayoutView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class NikoTreasureChestWidget extends NikoBaseFrameLayoutView {
    private static String TAG = "NikoTreasureChestWidget-->";
    private Listener mListener;

    /**
     * Receives the open request when the animated chest is tapped; the four values are the ones
     * recorded by the latest showTreasureChestOfWinner call.
     */
    public interface Listener {
        void openTreasureChest(long crossRoomId, long srId, long winUserUdbId, long winUserRoomId);
    }

    /**
     * Built on the first reward and reused afterwards; dismissed in onDetachedFromWindow if it is
     * still showing.
     */
    private Dialog mResultDialog;
    /**
     * These four ids stay zero until showTreasureChestOfWinner sets them; a winner id of zero or
     * below makes openTreasureChest refuse to call the listener.
     */
    private long mCrossRoomId;
    private long mPkId;
    private long mWinUserUdbId;
    private long mWinUserRoomId;

    private NiMoAnimationView mLottie;
    private ImageView mImgReward;
    private ImageView mImgTreasureChest;
    private Group mGroupTips;
    private Guideline mGuideline;

    /**
     * One pending timer per delayed step; each starter disposes the previous one first, so at most
     * one of each kind is scheduled.
     */
    private Disposable mDisposableDismissTips;
    private Disposable mDisposableShowPkResult;
    private Disposable mDisposableDismissTreasureChest;
    private Disposable mDisposableDismissPkResult;
    /**
     * -1 marks that no level has been applied, so the first updateTreasureChestLevel call with a
     * real level always passes the change check; hideTreasureChest puts it back to -1.
     */
    private int mTreasureChestLevel = -1;

    public NikoTreasureChestWidget(@NonNull Context context) {
        this(context, null);
    }

    public NikoTreasureChestWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public NikoTreasureChestWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void loadData() {

    }



    @Override
    protected int getContentLayoutResId() {
        return R.layout.niko_view_treasure_chest_widget;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }



    /**
     * All four views start hidden, so nothing shows until a PK calls in; the Guideline keeps its
     * layout position until showTreasureChestOfWinner moves it.
     */
    @Override
    protected void initView() {
        mLottie = findViewById(R.id.lottie_animation_view);
        mImgTreasureChest = findViewById(R.id.img_treasure_chest);
        mImgReward = findViewById(R.id.img_treasure_chest_big);
        mGroupTips = findViewById(R.id.group_tips);
        mGuideline = findViewById(R.id.guide_line);

        mLottie.setVisibility(GONE);
        mImgReward.setVisibility(GONE);
        mImgTreasureChest.setVisibility(GONE);
        mGroupTips.setVisibility(GONE);

    }



    /**
     * Cancels every pending timer so no callback touches views after detach, and dismisses the
     * reward dialog so it does not outlive the window it was shown on.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mDisposableDismissTips!= null && !mDisposableDismissTips.isDisposed()) {
            mDisposableDismissTips.dispose();
        }
        if (mDisposableShowPkResult!= null && !mDisposableShowPkResult.isDisposed()) {
            mDisposableShowPkResult.dispose();
        }
        if (mDisposableDismissTreasureChest!= null && !mDisposableDismissTreasureChest.isDisposed()) {
            mDisposableDismissTreasureChest.dispose();
        }
        if (mDisposableDismissPkResult != null && !mDisposableDismissPkResult.isDisposed()) {
            mDisposableDismissPkResult.dispose();
        }
        if (mResultDialog != null && mResultDialog.isShowing()) {
            mResultDialog.dismiss();
        }
    }

    /**
     * Both clicks go to this view's onClick; updateTreasureChestIcon sets the icon listener again
     * because the shrink animation clears it.
     */
    @Override
    protected void initListener() {
        mImgTreasureChest.setOnClickListener(this);
        mLottie.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The static chest icon opens the language-specific detail page through the PK controller.
        if (mImgTreasureChest == v) {
            //打开宝箱详情
            String url = getTreasureChestDetailUrl();
            NikoAnchorPKController.getInstance().handleUrlOpenAction(0, url);
        }else if (mLottie == v) {
            // Taps on the animated chest are ignored unless the stored winner id equals the room
            // anchor id reported by LivingRoomManager.
            if (mWinUserUdbId != LivingRoomManager.getInstance().getAnchorId()) {
                //不是我，不能点击小宝箱
                return;
            }
            openTreasureChest();
        }
    }

    /**
     * Needs a positive winner id and a registered listener; otherwise the failure goes to both
     * loggers and the animated chest and reward image are hidden, so a tap on bad data removes the
     * chest instead of leaving it waiting.
     */
    private void openTreasureChest() {
        if (mWinUserUdbId > 0 && mListener != null) {
            mListener.openTreasureChest(mCrossRoomId, mPkId, mWinUserUdbId, mWinUserRoomId);
        }else {
            LogUtils.e("mWinUserUdbId:" + mWinUserUdbId);
            KLog.error(TAG, "openTreasureChest error: mWinUserUdbId=" + mWinUserUdbId);
            mLottie.setVisibility(GONE);
            mImgReward.setVisibility(GONE);
        }
    }

    /**
     * Starts from the default page and replaces it only when the app-language LCID string matches
     * one of the listed codes, so any other code keeps the default; lcid is dereferenced directly,
     * so the call expects a non-null value.
     */
    private String getTreasureChestDetailUrl() {
        String lcid = LanguageUtil.getAppSettingLanguageLCID();
        String url = "https://m.activity-host.example/activity/1131"; //英语版本
        if(lcid.equals("1033")) {
            url = "https://m.activity-host.example/activity/1131"; //英语版本
        }else if(lcid.equals("1028")) {
            url = "https://m.activity-host.example/activity/1145"; //繁体版本
        }else if(lcid.equals("1081")) {
            url = "https://m.activity-host.example/activity/1133"; //印地语版本
        }else if(lcid.equals("1034")) {
            url = "https://m.activity-host.example/activity/1134"; //西班牙版本
        }else if(lcid.equals("1025")) {
            url = "https://m.activity-host.example/activity/1144"; //阿拉伯版本
        }else if(lcid.equals("1056")) {
            url = "https://m.activity-host.example/activity/1135"; //乌尔都版本
        }else if(lcid.equals("1046")) {
            url = "https://m.activity-host.example/activity/1137"; //葡萄牙语版本
        }else if(lcid.equals("1057")) {
            url = "https://m.activity-host.example/activity/1132"; //印尼版本
        }else if(lcid.equals("1066")) {
            url = "https://m.activity-host.example/activity/1130"; //越南版本
        }else if(lcid.equals("1054")) {
            url = "https://m.activity-host.example/activity/1138"; //泰国版本
        }else if(lcid.equals("1124")) {
            url = "https://m.activity-host.example/activity/1141"; //菲律宾语版本
        }else if(lcid.equals("1086")) {
            url = "https://m.activity-host.example/activity/1140"; //马来西亚版本
        }else if(lcid.equals("2117")) {
            url = "https://m.activity-host.example/activity/1139"; //孟加拉版本
        }else if(lcid.equals("1055")) {
            url = "https://m.activity-host.example/activity/1136"; //土耳其版本
        }else if(lcid.equals("1049")) {
            url = "https://m.activity-host.example/activity/1143"; //俄语版本
        }else if(lcid.equals("1042")) {
            url = "https://m.activity-host.example/activity/1142"; //韩语版本
        }
        return url;
    }

    /**
     * 自动隐藏宝箱Tips
     */
    private void  autoDismissTips() {
        // Hides the tips group ten seconds after it was last shown; calling again restarts the
        // full ten seconds because the old timer is dropped first.
        if (mDisposableDismissTips != null && !mDisposableDismissTips.isDisposed()) {
            mDisposableDismissTips.dispose();
        }
        mDisposableDismissTips = Observable.timer(10, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (mGroupTips != null) {
                            mGroupTips.setVisibility(GONE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The error path hides the tips as the tick does, so the group does not
                        // stay visible when the timer fails.
                        LogUtils.e(throwable);
                        if (mGroupTips != null) {
                            mGroupTips.setVisibility(GONE);
                        }
                    }
                });
    }

    /**
     * 更新宝箱icon
     */
    private void updateTreasureChestIcon(int level) {
        // The null guard covers calls that arrive before initView has bound the view.
        if (mImgTreasureChest == null) {
            return;
        }
        // Levels 0 and 1 share the first icon and 2 to 4 each have their own. Each visible branch
        // restores the click listener that startDismissTreasureChestAnimationImpl removes, so a
        // chest that shrank becomes tappable again when a level is applied.
        if (level == 0 || level == 1) {
            mImgTreasureChest.setImageResource(R.drawable.niko_treasure_chest_icon_1);
            mImgTreasureChest.setVisibility(VISIBLE);
            mImgTreasureChest.setOnClickListener(this);
        }else if (level == 2) {
            mImgTreasureChest.setImageResource(R.drawable.niko_treasure_chest_icon_2);
            mImgTreasureChest.setVisibility(VISIBLE);
            mImgTreasureChest.setOnClickListener(this);
        }else if (level == 3) {
            mImgTreasureChest.setImageResource(R.drawable.niko_treasure_chest_icon_3);
            mImgTreasureChest.setVisibility(VISIBLE);
            mImgTreasureChest.setOnClickListener(this);
        }else if (level == 4) {
            mImgTreasureChest.setImageResource(R.drawable.niko_treasure_chest_icon_4);
            mImgTreasureChest.setVisibility(VISIBLE);
            mImgTreasureChest.setOnClickListener(this);
        }else {
            // Any level outside 0 to 4, including the -1 sentinel, hides the icon instead of
            // leaving a stale image.
            LogUtils.e("level:" + level);
            mImgTreasureChest.setVisibility(GONE);
        }

    }

    /**
     * 更新宝箱动画
     * @param level 宝箱等级
     */
    private void updateLottieAnimation(int level) {
        // Returns while the animated chest is visible, so a level change after the winner result
        // has appeared cannot swap the animation or reward image in front of the user.
        if (mLottie == null || mLottie.getVisibility() == VISIBLE || mImgReward == null) {
            return;
        }

        // Each branch pairs a Lottie asset folder with a reward image of the same tier, level 0
        // sharing tier 1; a level outside 0 to 4 leaves the previously loaded animation and image
        // untouched. The animation starts playing while the view is still hidden, and showPkResult
        // later only changes visibility.
        if (level == 0 || level == 1) {
            mLottie.setImageAssetsFolder("anim/pkTreasureChest1/images");
            mLottie.setAnimation("anim/pkTreasureChest1/data.json");
            mLottie.playAnimation();

            mImgReward.setImageResource(R.drawable.niko_treasure_chest_reward_1);
        }else if (level == 2) {
            mLottie.setImageAssetsFolder("anim/pkTreasureChest2/images");
            mLottie.setAnimation("anim/pkTreasureChest2/data.json");
            mLottie.playAnimation();


            mImgReward.setImageResource(R.drawable.niko_treasure_chest_reward_2);
        }else if (level == 3) {
            mLottie.setImageAssetsFolder("anim/pkTreasureChest3/images");
            mLottie.setAnimation("anim/pkTreasureChest3/data.json");
            mLottie.playAnimation();


            mImgReward.setImageResource(R.drawable.niko_treasure_chest_reward_3);
        }else if (level == 4) {
            mLottie.setImageAssetsFolder("anim/pkTreasureChest4/images");
            mLottie.setAnimation("anim/pkTreasureChest4/data.json");
            mLottie.playAnimation();

            mImgReward.setImageResource(R.drawable.niko_treasure_chest_reward_4);
        }
    }


    /**
     * 跨房PK开始，显示宝箱
     */
    public void showTreasureChest(int newTreasureLevel) {
        // updateTreasureChestLevel already shows the tips when the level changed, so in that case
        // the tips are shown twice, which only restarts the ten-second hide timer.
        updateTreasureChestLevel(newTreasureLevel);
        showTreasureChestTips();
    }


    /**
     * 直播pk结束，如果没有宝箱，宝箱图标渐渐消失
     */
    private void postDismissTreasureChestAnimation() {
        // Waits five seconds before shrinking the icon so it stays on screen briefly after a
        // no-reward result; a repeated call restarts the wait.
        if (mDisposableDismissTreasureChest != null && !mDisposableDismissTreasureChest.isDisposed()) {
            mDisposableDismissTreasureChest.dispose();
        }
        mDisposableDismissTreasureChest = Observable.timer(5, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        startDismissTreasureChestAnimationImpl();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.e(throwable);
                        // An error also runs the shrink, so the icon does not stay on screen when
                        // the timer fails.
                        startDismissTreasureChestAnimationImpl();
                    }
                });
    }

    private void startDismissTreasureChestAnimationImpl() {
        // Scales from full size to zero around the view's centre over two seconds; fillAfter is
        // false, so the view would snap back to full size at the end, which is why onAnimationEnd
        // sets it GONE.
        Animation animationAlphaOut = new ScaleAnimation(1.0f, 0.f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF,0.5f,
                Animation.RELATIVE_TO_SELF,0.5f);
        animationAlphaOut.setDuration(2000);
        animationAlphaOut.setFillAfter(false);
        animationAlphaOut.setRepeatCount(0);
        animationAlphaOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mImgTreasureChest != null) {
                    mImgTreasureChest.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The click listener is removed before the animation starts so the shrinking icon cannot
        // open the detail page.
        mImgTreasureChest.setOnClickListener(null);
        mImgTreasureChest.startAnimation(animationAlphaOut);
    }

    /**
     * 隐藏宝箱及相关提示
     */
    public void hideTreasureChest(boolean isShowEcplise) {
        // True shows the no-reward toast and lets the icon shrink after the five-second delay;
        // false hides the icon at once. Either way the tips, animated chest and reward image
        // disappear immediately.
        if (isShowEcplise) {
            ToastUtil.showLong(R.string.niko_pk_treasure_chest_no_reward);
            postDismissTreasureChestAnimation();
        }else {
            if (mImgTreasureChest != null) {
                mImgTreasureChest.setVisibility(GONE);
            }
        }

        // Only the tips and result timers are cancelled; the shrink timer started above must keep
        // running, and a pending reward auto-hide only sets GONE on a view that is hidden here
        // anyway.
        if (mDisposableDismissTips != null && !mDisposableDismissTips.isDisposed()) {
            mDisposableDismissTips.dispose();
        }
        if (mDisposableShowPkResult != null && !mDisposableShowPkResult.isDisposed()) {
            mDisposableShowPkResult.dispose();
        }
        if (mGroupTips != null) {
            mGroupTips.setVisibility(GONE);
        }
        if (mLottie != null) {
            mLottie.setVisibility(GONE);
        }
        if (mImgReward != null) {
            mImgReward.setVisibility(GONE);
        }

        // Resetting the sentinel makes the next updateTreasureChestLevel apply its level even when
        // it equals the previous PK's level.
        mTreasureChestLevel = -1;
    }

    /**
     * Every call restarts the ten-second hide timer; if the tips group is not bound, nothing is
     * shown or scheduled.
     */
    public void showTreasureChestTips() {
        if (mGroupTips != null) {
            mGroupTips.setVisibility(VISIBLE);
            autoDismissTips();
        }
    }

    /**
     * PK结束，显示获奖结果
     * @param winUserUdbId 获奖者id
     */
    public void showTreasureChestOfWinner(long crossRoomId, long srId, long winUserUdbId, long winUserRoomId, long otherUdbId) {
        // Any unbound view aborts before the ids are stored, so the listener would still receive
        // the previous result's ids.
        if (getContext() == null || mImgTreasureChest == null || mGroupTips == null || mLottie == null || mImgReward == null) {
            LogUtils.e("has null; return");
            return;
        }
        // Stored before the no-winner check, so after a zero winner id a tap on the animated chest
        // sees that zero and openTreasureChest refuses.
        mWinUserUdbId = winUserUdbId;
        mWinUserRoomId = winUserRoomId;
        mPkId = srId;
        mCrossRoomId = crossRoomId;

        if (mDisposableDismissTips != null && !mDisposableDismissTips.isDisposed()) {
            mDisposableDismissTips.dispose();
        }

        mGroupTips.setVisibility(GONE);

        // A winner id of zero or below means no chest was won: the result views hide and the icon
        // shrinks after the five-second delay.
        if (winUserUdbId <= 0) {
            //无宝箱，隐藏所有
            mLottie.setVisibility(GONE);
            mImgReward.setVisibility(GONE);
            postDismissTreasureChestAnimation();
            return;
        }

        // With a winner, the static icon goes away at once, because the result view replaces it.
        mImgTreasureChest.setVisibility(GONE);

        // The guideline puts the result over a quarter of the screen width when the winner is the
        // signed-in user or this room's anchor, and over three quarters when the other party is.
        // With a 1080-pixel screen, 1080 / 4 = 270 and 1080 / 4 * 3 = 810; the division happens
        // before the multiplication, so 1081 also gives 270 and 810. Only the signed-in winner
        // gets the tappable animated chest; every other matching case shows the reward image.
        if (winUserUdbId == UserMgr.getInstance().getUserUdbId()) {
            int guideLinePosition = CommonUtil.getScreenWidth(getContext()) / 4;
            mGuideline.setGuidelineBegin(guideLinePosition);
            showPkResult(true);
        }else if (otherUdbId == UserMgr.getInstance().getUserUdbId()) {
            int guideLinePosition = CommonUtil.getScreenWidth(getContext()) / 4 * 3;
            mGuideline.setGuidelineBegin(guideLinePosition);
            showPkResult(false);
        }else if (winUserUdbId == LivingRoomManager.getInstance().getAnchorId()){
            int guideLinePosition = CommonUtil.getScreenWidth(getContext()) / 4;
            mGuideline.setGuidelineBegin(guideLinePosition);
            showPkResult(false);
        }else if (otherUdbId == LivingRoomManager.getInstance().getAnchorId()){
            int guideLinePosition = CommonUtil.getScreenWidth(getContext()) / 4 * 3;
            mGuideline.setGuidelineBegin(guideLinePosition);
            showPkResult(false);
        }else {
            //没我什么事，观察者模式
            mLottie.setVisibility(GONE);
            mImgReward.setVisibility(GONE);
        }
    }

    /**
     * 5s后显示结果动画
     * @param isWinner 是否是获奖者
     */
    private void showPkResult(final boolean isWinner) {
        // Waits five seconds before revealing the result, and a new call cancels a pending reveal.
        // The winner sees the animated chest, which stays until it is tapped or hidden; others see
        // the reward image, which hides itself two seconds later.
        if (mLottie == null || mImgReward == null) {
            return;
        }
        if (mDisposableShowPkResult != null && !mDisposableShowPkResult.isDisposed()) {
            mDisposableShowPkResult.dispose();
        }
        mDisposableShowPkResult = Observable.timer(5, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (isWinner) {
                            if (mLottie != null) {
                                mLottie.setVisibility(VISIBLE);
                            }
                        }else {
                            if (mImgReward != null) {
                                mImgReward.setVisibility(VISIBLE);
                                autoDismissPkResult();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.e(throwable);
                        // The error path reveals the same view as the tick, so the result still
                        // appears when the timer fails.
                        if (isWinner) {
                            if (mLottie != null) {
                                mLottie.setVisibility(VISIBLE);
                            }
                        }else {
                            if (mImgReward != null) {
                                mImgReward.setVisibility(VISIBLE);
                                autoDismissPkResult();
                            }
                        }
                    }
                });
    }

    /**
     * 自动隐藏失败者得到的结果
     */
    private void autoDismissPkResult() {
        // Hides the reward image two seconds after it appears; showPkResult calls it only on the
        // non-winner path.
        if (mImgReward == null) {
            return;
        }
        if (mDisposableDismissPkResult != null && !mDisposableDismissPkResult.isDisposed()) {
            mDisposableDismissPkResult.dispose();
        }
        mDisposableDismissPkResult = Observable.timer(2, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (mImgReward != null) {
                            mImgReward.setVisibility(GONE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.e(throwable);
                        if (mImgReward != null) {
                            mImgReward.setVisibility(GONE);
                        }
                    }
                });
    }

    /**
     * The comparison against the stored level skips redundant asset reloads; a repeated level
     * neither reloads the animation nor shows the tips again here.
     */
    public void updateTreasureChestLevel(int newTreasureLevel) {
        if (mTreasureChestLevel != newTreasureLevel) {
            mTreasureChestLevel = newTreasureLevel;
            updateLottieAnimation(newTreasureLevel);
            updateTreasureChestIcon(newTreasureLevel);
            showTreasureChestTips();
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * 打开宝箱奖励
     */
    public void showTreasureChestRewardDialog(RecvPkRewardRsp rsp) {
        // Nothing is shown if the response or a view is missing, or if the rate or coin count is
        // zero; a non-zero iRet is logged and also ignored.
        if (getContext() == null || rsp == null || rsp.iRewardRate == 0 || rsp.lRewardCoins == 0 || mLottie == null || mImgReward == null) {
            return;
        }
        if (rsp.iRet != 0) {
            LogUtils.e("宝箱没有领取成功;  iRet:" + rsp.iRet);
            return;
        }

        // The animated chest and reward image are hidden before the dialog opens, so the opened
        // chest leaves the screen.
        mLottie.setVisibility(GONE);
        mImgReward.setVisibility(GONE);

        // The dialog is built once with no title and a fade-in window animation, then reused; its
        // views are filled after show, which works because setContentView has already inflated
        // them.
        if (mResultDialog == null) {
            mResultDialog = new Dialog(getContext(), R.style.DialogStyle);
            Window window = mResultDialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.DialogAwayAnimationAlphaIn);
            }
            mResultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mResultDialog.setContentView(R.layout.niko_dialog_pk_treasure_chest_reward);
        }

        if (!mResultDialog.isShowing()) {
            mResultDialog.show();
        }

        // A rate of 15 gives "15%".
        String rateStr = rsp.iRewardRate + "%";
        TextView tvDesc = mResultDialog.findViewById(R.id.tv_content);
        TextView tvReward = mResultDialog.findViewById(R.id.tv_content_reward);
        // Type 1 appends the diamond unit, type 2 the gem store text, and any other type shows the
        // bare coin count.
        if (rsp.iRewardType == 1) {
            tvReward.setText(rsp.lRewardCoins + ResourceUtils.getString(R.string.account_unit_diamond));
        }else if (rsp.iRewardType == 2) {
            tvReward.setText(rsp.lRewardCoins + ResourceUtils.getString(R.string.gemstore_text));
        }else {
            tvReward.setText(rsp.lRewardCoins + "");
        }


        // The rate is formatted into the reward sentence and its first occurrence is coloured: if
        // "15%" starts at index 10, the span covers 10 to 13. The span depends on rateStr
        // appearing in the formatted text, so the string resource must format the rate into its
        // content.
        String content = String.format(ResourceUtils.getString(R.string.niko_pk_treasure_chest_reward),rateStr);
        int correctIndex = content.indexOf(rateStr);
        SpannableString spannable = new SpannableString(content);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5364")), correctIndex, correctIndex + rateStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvDesc.setText(spannable);

    }
}
