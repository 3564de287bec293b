/*
 * Shows the live score split and countdown of an audio PK, plus an optional rule or punishment
 * text. Data is loaded lazily from AudioPkMgr when setVisibility(int, boolean) is called. The load
 * picks one of four display states, styles the views for it and starts the presenter's timer. The
 * presenter then drives the view through onCountDownChange, onPkScoreChange, onStartPunishment and
 * updatePunishment. Taps on the score views and the skip button go to an optional Listener. A
 * looping light animation follows the progress bar's split point until the view is detached.
 */
package com.dallevex.niko.audio_pk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.audio_pk.manager.AudioPkMgr;
import com.dallevex.niko.audio_pk.manager.bean.AudioPkRoomInfo;
import com.dallevex.niko.audio_pk.presenter.NikoAudioPkPluginPresenter;
import com.dallevex.niko.audio_pk.view.INikoAudioPkPluginView;
import com.dallevex.niko.common.widget.NiMoAnimationView;
import com.dallevex.niko.crossroom.widget.NikoCrossRoomPkProgressBar;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;

import huya.com.libcommon.view.ui.NikoBaseFrameLayoutView;
import huya.com.libcommon.widget.MarqueeTextView;

/**
 * describe: pk数值显示，倒计时
 */
public class NikoAudioPkPlugin extends NikoBaseFrameLayoutView<INikoAudioPkPluginView,NikoAudioPkPluginPresenter> implements INikoAudioPkPluginView {
    /**
     * Starts as STATE_PK_NO_RULE. The first updateData call replaces it before setVisibility
     * checks it.
     */
    public int mState = STATE_PK_NO_RULE;
    /**
     * Display states: PK phase or punishment phase, each with or without a non-empty
     * mPunishmentComment.
     */
    private static final int STATE_PK = 1;
    private static final int STATE_PK_NO_RULE = 2;
    private static final int STATE_PUNISHMENT = 3;
    private static final int STATE_PUNISHMENT_NO_RULE = 4;
    private TextView mTvTime;
    /**
     * Set only after a successful updateData, so a failed load (no room info) makes the next
     * setVisibility call try again.
     */
    boolean isInited ;
    private NikoCrossRoomPkProgressBar mProgressBarH;
    private MarqueeTextView mTvPkRule;
    private ImageView mLlBg;
    private ImageView mImgValueLeft;
    private TextView mTvValueLeft;
    private ImageView mImgValueRight;
    private TextView mTvValueRight;
    private View mLlPkRule;
    /**
     * Looping light effect moved along with the progress bar; set to null on detach.
     */
    private NiMoAnimationView mLottieAnimationView;
    private ImageView mIvPunishSkip;
    /**
     * May be null; onClick then ignores every tap.
     */
    private Listener mListener;
    private static String TAG = "pk_plugin : ";
    /**
     * Fetched again from AudioPkMgr on each load; onStartPunishment writes its mIsPunishing flag.
     */
    private AudioPkRoomInfo mAudioPkRoomInfo;

    /**
     * Tap callbacks sent from onClick: onClickPkValue gets true for the red (left) side and false
     * for the blue (right) side.
     */
    public interface Listener {
        void onClickPunishSkip();
        void onClickPkValue(boolean isLeft);
    }

    public NikoAudioPkPlugin(@NonNull Context context) {
        this(context, null);
    }

    public NikoAudioPkPlugin(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public NikoAudioPkPlugin(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Loads data on the very first call, whatever visibility is asked for. After that it loads
     * only when updateIfShown is set and the view goes from not visible to VISIBLE, so repeated
     * VISIBLE calls do not restart the timer.
     */
    public void setVisibility(int visibility,boolean updateIfShown){
        if(!isInited) {
            updateData();
        }else{
            if(updateIfShown && visibility == VISIBLE && getVisibility() != VISIBLE){
                updateData();
            }
        }
        if(visibility == VISIBLE){
            // Only STATE_PK, STATE_PK_NO_RULE and STATE_PUNISHMENT may be shown.
            // STATE_PUNISHMENT_NO_RULE always turns a VISIBLE request into GONE. This check reads
            // the state after any load above; missing room info also gives GONE.
            if(mAudioPkRoomInfo == null || (mState != STATE_PK && mState != STATE_PK_NO_RULE && mState != STATE_PUNISHMENT)){
                visibility = GONE;
            }
        }
        super.setVisibility(visibility);
    }

    /**
     * Refreshes the state from AudioPkMgr, reapplies the drawables, redraws for the state and
     * starts the presenter countdown. The one-argument setVisibility(GONE) here is not the
     * two-argument overload above, so it does not reload.
     */
    private void updateData(){
        if(!initPkUIState()){
            KLog.error(TAG + "gone");
            setVisibility(GONE);
            return;
        }
        initViewState();
        updateView(mState);
        if(mAudioPkRoomInfo!=null){
            // Punishing rooms count down mPunDurTime with false as the second argument. Otherwise
            // mPkTime is counted down with true, matching the false that onStartPunishment passes.
            mPresenter.startTimer(mAudioPkRoomInfo.mIsPunishing?mAudioPkRoomInfo.mPunDurTime:mAudioPkRoomInfo.mPkTime,!mAudioPkRoomInfo.mIsPunishing);
        }
        isInited = true;
    }

    @Override
    protected void initView() {
        mTvTime = findViewById(R.id.tv_time);
        mProgressBarH = findViewById(R.id.progress_bar_h);
        mTvPkRule = findViewById(R.id.tv_pk_rule);
        mLlBg = findViewById(R.id.ll_bg);
        mImgValueLeft = findViewById(R.id.img_value_red);
        mTvValueLeft = findViewById(R.id.tv_value_red);
        mImgValueRight = findViewById(R.id.img_value_blue);
        mTvValueRight = findViewById(R.id.tv_value_blue);
        mLlPkRule = findViewById(R.id.ll_pk_rule);
        mIvPunishSkip = findViewById(R.id.iv_punishment_skip);
        // Starts the looping light as soon as the views are bound, before any data loads; it needs
        // mProgressBarH to be found first.
        iniLottieAnimation();
    }

    private void initViewState(){
        mImgValueLeft. setImageResource(R.drawable.ic_pk_value_red);
        mImgValueRight. setImageResource(R.drawable.ic_pk_value_blue);
        Drawable drawable = getResources().getDrawable(R.drawable.niko_progress_pk_value);
        mProgressBarH.setProgressDrawable(drawable);
    }

    /**
     * Returns false only when AudioPkMgr has no room info. For example, punishing with an empty
     * comment gives STATE_PUNISHMENT_NO_RULE, and not punishing with a comment gives STATE_PK.
     */
    private boolean initPkUIState(){
        mAudioPkRoomInfo = AudioPkMgr.getInstance().getPkRoomInfo();
        if(mAudioPkRoomInfo!=null){
            if(TextUtils.isEmpty(mAudioPkRoomInfo.mPunishmentComment)){
                mState = mAudioPkRoomInfo.mIsPunishing?STATE_PUNISHMENT_NO_RULE:STATE_PK_NO_RULE;
            }else{
                mState = mAudioPkRoomInfo.mIsPunishing?STATE_PUNISHMENT:STATE_PK;
            }
        }else {
            KLog.error(TAG + "AudioPkRoomInfo is  null");
            return false;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseLottieAnimation();
    }

    private void iniLottieAnimation() {
        mLottieAnimationView = findViewById(R.id.lottie_view);
        // Without the animation view or the progress bar, the whole effect and its listener are
        // skipped.
        if (mLottieAnimationView == null || mProgressBarH == null) {
            return;
        }
        mProgressBarH.setOnProgressListener(new NikoCrossRoomPkProgressBar.OnProgressListener() {
            @Override
            public void onProgressListener(int progress) {
                if (mLottieAnimationView != null && mProgressBarH != null) {
                    // Offsets the light from the bar's centre by progress minus 50 percent. With a
                    // width of 300 px and progress 80 it moves 3 * 30 = 90 px right; progress 20
                    // moves it 90 px left.
                    float curProgress = mProgressBarH.getWidth() / 100f * (progress - 50);
                    mLottieAnimationView.setTranslationX((int) curProgress);
                }

            }
        });
        mLottieAnimationView.setImageAssetsFolder("anim/pkLight/images");
        mLottieAnimationView.setAnimation("anim/pkLight/data.json");
        // -1 repeats the animation without end, until it is cancelled on detach.
        mLottieAnimationView.setRepeatCount(-1);
        mLottieAnimationView.playAnimation();
    }

    private void releaseLottieAnimation() {
        if (mLottieAnimationView != null && mLottieAnimationView.isAnimating()) {
            mLottieAnimationView.cancelAnimation();
        }
        // Once this is null, the progress listener stops moving the view.
        mLottieAnimationView = null;
    }

    /**
     * Fills in the rule text and scores, then styles the views for the state. STATE_PK_NO_RULE
     * leaves mTvPkRule's size and colour as they were and only hides its container.
     */
    private void updateView(int state){
        if(mAudioPkRoomInfo == null){
            setVisibility(GONE);
            return;
        }
        if(mAudioPkRoomInfo!=null){
            mTvPkRule.setText(mAudioPkRoomInfo.mPunishmentComment);
            onPkScoreChange(mAudioPkRoomInfo.mRedScore,mAudioPkRoomInfo.mBlueScore);
        }
        if(state ==STATE_PK){
            mLlBg.setBackgroundResource(R.drawable.ic_audio_pk_bg);
            mTvPkRule.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
            mTvPkRule.setTextColor(Color.WHITE);
            mTvPkRule.setVisibility(VISIBLE);
            mLlPkRule.setVisibility(VISIBLE);
            mIvPunishSkip.setVisibility(GONE);
        }else if(state==STATE_PK_NO_RULE){
            mLlBg.setBackgroundResource(R.drawable.ic_audio_pk_bg_no_rule);
            mLlPkRule.setVisibility(GONE);
            mIvPunishSkip.setVisibility(GONE);
        }else if(state == STATE_PUNISHMENT){
            mLlBg.setBackgroundResource(R.drawable.ic_audio_pk_bg);
            mTvPkRule.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
            mTvPkRule.setTextColor(0xffffe255);
            mTvPkRule.setVisibility(VISIBLE);
            mLlPkRule.setVisibility(VISIBLE);
            // During punishment, only the anchor sees the skip button.
            mIvPunishSkip.setVisibility(LivingRoomManager.getInstance().isMeAnchor()? VISIBLE: GONE);
        }else if(state == STATE_PUNISHMENT_NO_RULE){
            // Hides the whole plugin through the inherited one-argument setVisibility.
            setVisibility(GONE);
        }
        KLog.info(TAG,"updateView="+mAudioPkRoomInfo.mPunishmentComment + " state="  + state);
    }

    /**
     *
     * @param punishmentType 1红方逃跑,2蓝方逃跑
     */
    @Override
    public void updatePunishment(int punishmentType) {
        // Types other than 1 and 2 leave the rule text as it was, but the time text still turns
        // yellow.
        if(punishmentType == 1){
            mTvPkRule.setText(getContext().getResources().getString(R.string.niko_audio_pk_red_runaway));
        }else if(punishmentType == 2){
            mTvPkRule.setText(getContext().getResources().getString(R.string.niko_audio_pk_blue_runaway));
        }
        mTvTime.setTextColor(0xffffe255);
    }

    @Override
    protected NikoAudioPkPluginPresenter createPresenter() {
        return new NikoAudioPkPluginPresenter();
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.niko_layout_audio_pk_plugin;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initListener() {
        mImgValueLeft.setOnClickListener(this);
        mTvValueLeft.setOnClickListener(this);
        mImgValueRight.setOnClickListener(this);
        mTvValueRight.setOnClickListener(this);
        mIvPunishSkip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(mListener == null){
            return;
        }
        if(v == mImgValueLeft || v == mTvValueLeft){
            mListener.onClickPkValue(true);
        }else if(v == mImgValueRight || v == mTvValueRight){
            mListener.onClickPkValue(false);
        }else if(v == mIvPunishSkip){
            mListener.onClickPunishSkip();
        }
    }

    @Override
    public void onPkScoreChange(long redPkScore, long bluePkScore) {
        KLog.info(TAG,"redPkScore="+redPkScore +" bluePkScore=" + bluePkScore);
        // Both scores at zero would divide by zero below, so the bar is set to an even 50.
        if(redPkScore == 0 && bluePkScore == 0){
            mTvValueLeft.setText("0");
            mTvValueRight.setText("0");
            mProgressBarH.setProgress(50);
        }else {
            mTvValueLeft.setText(String.valueOf(redPkScore));
            mTvValueRight.setText(String.valueOf(bluePkScore));
            // Red's share of the total as a truncated whole percent. Red 30 and blue 10 give 75;
            // red 1 and blue 99 give 1, which the clamp below raises to 3 so each side keeps a
            // visible sliver.
            long progress = 100 * redPkScore / (redPkScore + bluePkScore);
            progress = progress >= 3?progress:3;
            progress = progress <= 97?progress:97;
            mProgressBarH.setProgress((int) progress);
        }
    }

    @Override
    public void onCountDownChange(String strCountDown) {
        // Shows the presenter's countdown string unchanged.
        mTvTime.setText(strCountDown);
    }

    @Override
    public void onStartPunishment() {
        if(mAudioPkRoomInfo == null){
            return;
        }
        // The flag is set on the held room info so the state and timer choice agree with the
        // punishment phase, and the clock counts the punishment down.
        mAudioPkRoomInfo.mIsPunishing = true;
        if(TextUtils.isEmpty(mAudioPkRoomInfo.mPunishmentComment)){
            mState = STATE_PUNISHMENT_NO_RULE;
        }else{
            mState = STATE_PUNISHMENT;
        }
        // With an empty comment, updateView hides the whole plugin.
        updateView(mState);
        mPresenter.startTimer(mAudioPkRoomInfo.mPunDurTime, false);
    }

    /**
     * Replaces any earlier listener; passing null turns tap callbacks off.
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }
}
