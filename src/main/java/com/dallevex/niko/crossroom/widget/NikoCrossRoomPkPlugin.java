/*
 * Shows a cross-room PK bar with both sides' scores, a progress bar whose fill shows the left
 * side's share, each side's top-three supporter avatars, a countdown, and the punishment text.
 * Call setRoomInfo first, then setVisibility(int, boolean): it runs updateData, which reads the
 * shared cross-room info from the NikoAnchorPKController singleton, works out which side is red
 * and which of four states applies, styles the views, and asks the presenter to set room ids,
 * start the timer and query scores. The presenter's results arrive through the
 * INikoCrossRoomPkPluginView callbacks here. Two main-thread EventBus handlers forward score
 * changes and fade out the punishment label. Clicks go to the Listener and the tracker.
 */
package com.dallevex.niko.crossroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.duowan.Show.NoticePkScoreChange;
import com.duowan.Show.PkFanScore;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.NiMoAnimationView;
import com.dallevex.niko.crossroom.NikoAnchorPKController;
import com.dallevex.niko.crossroom.bean.NikoCrossRoomInfo;
import com.dallevex.niko.crossroom.bean.NikoPkStartPunishmentAnimEvent;
import com.dallevex.niko.crossroom.presenter.NikoCrossRoomPkPluginPresenter;
import com.dallevex.niko.crossroom.view.INikoCrossRoomPkPluginView;
import com.dallevex.niko.usersystem.widget.NikoAvatarView;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.view.ui.NikoBaseFrameLayoutView;
import huya.com.libcommon.widget.MarqueeTextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NikoCrossRoomPkPlugin extends NikoBaseFrameLayoutView<INikoCrossRoomPkPluginView, NikoCrossRoomPkPluginPresenter>
        implements INikoCrossRoomPkPluginView {
    /**
     * Prefix put in front of every log line this view writes.
     */
    private static String TAG = "pk_plugin-->";
    /**
     * Four display states, chosen from two facts: whether punishment is running, and whether the
     * punishment comment is non-empty. Both initPkUIState and onStartPunishment use the same
     * mapping.
     */
    private static final int STATE_PK = 1;
    private static final int STATE_PK_NO_RULE = 2;
    private static final int STATE_PUNISHMENT = 3;
    private static final int STATE_PUNISHMENT_NO_RULE = 4;
    /**
     * Starts as STATE_PK_NO_RULE and is reassigned on each successful load and when punishment
     * starts; setVisibility and updateView read it.
     */
    public int mState =  STATE_PK_NO_RULE;
    private long mAnchorId;
    private long mRoomId;
    /**
     * Each rank slot pairs a frame ImageView with an avatar view. Left and Right are screen sides;
     * mIsLeftRed decides which team fills each side.
     */
    private ImageView mImgLeftTop3;
    private NikoAvatarView mImgLeftTop3Avatar;
    private ImageView mImgLeftTop2;
    private NikoAvatarView mImgLeftTop2Avatar;
    private ImageView mImgLeftTop1;
    private NikoAvatarView mImgLeftTop1Avatar;
    private ImageView mImgRightTop3;
    private NikoAvatarView mImgRightTop3Avatar;
    private ImageView mImgRightTop2;
    private NikoAvatarView mImgRightTop2Avatar;
    private ImageView mImgRightTop1;
    private NikoAvatarView mImgRightTop1Avatar;
    private TextView mTvTime;
    private NikoCrossRoomPkProgressBar mProgressBarH;
    private MarqueeTextView mTvPkRule;
    private ImageView mLlBg;
    private ImageView mImgValueLeft;
    private TextView mTvValueLeft;
    private ImageView mImgValueRight;
    private TextView mTvValueRight;
    /**
     * True when this view's room is the red user's room. It decides the drawables on each side,
     * which text shows which score, and which slots the red and blue rank callbacks fill.
     */
    private boolean mIsLeftRed = true;
    private View mLlPkRule;
    private TextView mTvPkState;
    /**
     * Created on the first punishment-animation event and reused by later events.
     */
    private AlphaAnimation mPkStateHiddenAnimation;
    private NiMoAnimationView mLottieAnimationView;
    private Listener mListener;
    /**
     * The info object taken from the controller in initPkUIState. onStartPunishment writes its
     * mIsPunishing flag, so a later reload sees the punishing state.
     */
    private NikoCrossRoomInfo mNikoCrossRoomInfo;

    /**
     * Delegates to the two-argument constructor, which passes a default style attribute of 0.
     */
    public NikoCrossRoomPkPlugin(@NonNull Context context) {
        this(context,null);
    }

    public NikoCrossRoomPkPlugin(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public NikoCrossRoomPkPlugin(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run before the first load, because initPkUIState compares mRoomId with the red user's
     * room id to set mIsLeftRed.
     */
    public void setRoomInfo(long roomId,long anchorId){
        mRoomId = roomId;
        mAnchorId = anchorId;
    }

    /**
     * Set true only at the end of a successful updateData and false when loading fails, so a
     * failed load is retried on the next setVisibility call.
     */
    boolean isInited = false ;

    /**
     * Reloads on the first call and after a failed load. After that it reloads only when isReset
     * is true and the view goes from not visible to visible. Example: while GONE, (VISIBLE, true)
     * reloads, but (VISIBLE, false) shows the state from the last load.
     */
    public void setVisibility(int visibility, boolean isReset) {
        if(!isInited ){
            updateData();
        }else if(isReset && visibility == View.VISIBLE && getVisibility() != View.VISIBLE){
            updateData();
        }
        // Checked after the load, on the state it found: a request to show is turned into GONE
        // while the info is missing or in STATE_PUNISHMENT_NO_RULE, so callers cannot reveal the
        // plugin then.
        if(visibility == View.VISIBLE && (!isInited || (mState != STATE_PK && mState != STATE_PK_NO_RULE && mState != STATE_PUNISHMENT))){
            visibility = GONE;
        }
        super.setVisibility(visibility);
    }

    /**
     * Order matters: initPkUIState sets mIsLeftRed and mState, initViewState reads mIsLeftRed,
     * updateView reads mState, and only then is the presenter started.
     */
    private void updateData() {
        // Missing cross-room info, or a missing red or blue user, hides the plugin. isInited is
        // false, so the next setVisibility call tries again.
        if(!initPkUIState()){
            KLog.error(TAG+"gone");
            isInited = false ;
            // This is the single-argument View setVisibility, not the two-argument overload above,
            // so hiding here does not start another load.
            setVisibility(GONE);
            return ;
        }

        // Resets the avatars and swaps the red and blue drawables before updateView picks the
        // background.
        initViewState();
        updateView(mState);
        if(mNikoCrossRoomInfo != null) {
            // Hands the presenter both the red and the blue room id, taken from the same info
            // object that was just checked.
            mPresenter.setRedRoomId(mNikoCrossRoomInfo.getRedCrossPkUser().lRoomId, mNikoCrossRoomInfo.getBlueCrossPkUser().lRoomId);
            // The second argument is true during the PK phase and false once punishment has begun.
            mPresenter.startTimer(mNikoCrossRoomInfo.mPkTime, !mNikoCrossRoomInfo.mIsPunishing);
        }
        // Scores are queried by the controller's cross-room id together with the current user's
        // id.
        mPresenter.queryPkScore(NikoAnchorPKController.getInstance().getNikoCrossRoomInfo().mCrossRoomId, UserMgr.getInstance().getUserId());
        isInited = true ;
    }

    @Override
    protected void initView() {
        mImgLeftTop3 = findViewById(R.id.img_red_top_3);
        mImgLeftTop3Avatar = findViewById(R.id.img_red_top_3_avatar);
        mImgLeftTop2 = findViewById(R.id.img_red_top_2);
        mImgLeftTop2Avatar = findViewById(R.id.img_red_top_2_avatar);

        mImgLeftTop1 = findViewById(R.id.img_red_top_1);
        mImgLeftTop1Avatar = findViewById(R.id.img_red_top_1_avatar);

        mImgRightTop3 = findViewById(R.id.img_blue_top_3);
        mImgRightTop3Avatar = findViewById(R.id.img_blue_top_3_avatar);
        mImgRightTop2 = findViewById(R.id.img_blue_top_2);
        mImgRightTop2Avatar = findViewById(R.id.img_blue_top_2_avatar);

        mImgRightTop1 = findViewById(R.id.img_blue_top_1);
        mImgRightTop1Avatar = findViewById(R.id.img_blue_top_1_avatar);

        mTvTime = findViewById(R.id.tv_time);
        mProgressBarH = findViewById(R.id.progress_bar_h);
        mTvPkRule = findViewById(R.id.tv_pk_rule);
        mLlBg = findViewById(R.id.ll_bg);
        mImgValueLeft = findViewById(R.id.img_value_red);
        mTvValueLeft = findViewById(R.id.tv_value_red);
        mImgValueRight = findViewById(R.id.img_value_blue);
        mTvValueRight = findViewById(R.id.tv_value_blue);
        mLlPkRule = findViewById(R.id.ll_pk_rule);
        mTvPkState = findViewById(R.id.tv_pk_state);
        iniLottieAnimation();
    }

    /**
     * All six avatars start hidden until a rank callback brings a supporter; the frame images stay
     * visible.
     */
    private void initViewState() {
        mImgLeftTop1Avatar.setVisibility(GONE);
        mImgLeftTop2Avatar.setVisibility(GONE);
        mImgLeftTop3Avatar.setVisibility(GONE);
        mImgRightTop1Avatar.setVisibility(GONE);
        mImgRightTop2Avatar.setVisibility(GONE);
        mImgRightTop3Avatar.setVisibility(GONE);

        // Red frames, the red value icon and the default progress drawable go on the left. The
        // else branch mirrors this with the red-on-right progress drawable.
        if (mIsLeftRed) {
            mImgLeftTop1.setImageResource(R.drawable.img_red_top_1);
            mImgLeftTop2.setImageResource(R.drawable.img_red_top_2);
            mImgLeftTop3.setImageResource(R.drawable.img_red_top_3);

            mImgRightTop1.setImageResource(R.drawable.img_blue_top_1);
            mImgRightTop2.setImageResource(R.drawable.img_blue_top_2);
            mImgRightTop3.setImageResource(R.drawable.img_blue_top_3);

            mImgValueLeft.setImageResource(R.drawable.ic_pk_value_red);
            mImgValueRight.setImageResource(R.drawable.ic_pk_value_blue);

            Drawable drawable = getResources().getDrawable(R.drawable.niko_progress_pk_value);
            mProgressBarH.setProgressDrawable(drawable);
        } else {
            mImgRightTop1.setImageResource(R.drawable.img_red_top_1);
            mImgRightTop2.setImageResource(R.drawable.img_red_top_2);
            mImgRightTop3.setImageResource(R.drawable.img_red_top_3);

            mImgLeftTop1.setImageResource(R.drawable.img_blue_top_1);
            mImgLeftTop2.setImageResource(R.drawable.img_blue_top_2);
            mImgLeftTop3.setImageResource(R.drawable.img_blue_top_3);

            mImgValueLeft.setImageResource(R.drawable.ic_pk_value_blue);
            mImgValueRight.setImageResource(R.drawable.ic_pk_value_red);

            Drawable drawable = getResources().getDrawable(R.drawable.niko_progress_pk_value_right_red);
            mProgressBarH.setProgressDrawable(drawable);
        }
    }

    /**
     * Returns false when the info, the red user or the blue user is missing. mIsLeftRed is set
     * before the blue check, so it may change even when the method fails.
     */
    private boolean initPkUIState() {
        mNikoCrossRoomInfo = NikoAnchorPKController.getInstance().getNikoCrossRoomInfo();
        if(mNikoCrossRoomInfo != null){
            if(mNikoCrossRoomInfo.getRedCrossPkUser() != null){
                mIsLeftRed = mRoomId == mNikoCrossRoomInfo.getRedCrossPkUser().lRoomId;
            }else {
                KLog.error(TAG+"CrossRoomInfo.tRedUser is  null");
                return false ;
            }
            if(mNikoCrossRoomInfo.getBlueCrossPkUser() == null){
                KLog.error(TAG+"CrossRoomInfo.tBlueUser is  null");
                return false ;
            }

            KLog.info(TAG+"  redRoomId:"+mNikoCrossRoomInfo.getRedCrossPkUser().lRoomId+"   blueRoomId:"+mNikoCrossRoomInfo.getBlueCrossPkUser().lRoomId+"   content:"+ mNikoCrossRoomInfo.mPunishmentComment);
            // Example: an empty comment while punishing gives STATE_PUNISHMENT_NO_RULE, and a
            // non-empty comment before punishment gives STATE_PK.
            if(TextUtils.isEmpty(mNikoCrossRoomInfo.mPunishmentComment)){
                mState = mNikoCrossRoomInfo.mIsPunishing ? STATE_PUNISHMENT_NO_RULE :STATE_PK_NO_RULE ;
            }else{
                mState = mNikoCrossRoomInfo.mIsPunishing ? STATE_PUNISHMENT :STATE_PK ;
            }
            return true ;
        } else{
            KLog.error(TAG+"CrossRoomInfo is  null");
            return false ;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseLottieAnimation();
    }

    /**
     * Attaches a progress listener that moves the animation view along with the fill boundary,
     * then loads the animation assets and starts playback.
     */
    private void iniLottieAnimation() {
        mLottieAnimationView = findViewById(R.id.lottie_view);
        if (mLottieAnimationView != null && mProgressBarH != null) {
            mProgressBarH.setOnProgressListener(new NikoCrossRoomPkProgressBar.OnProgressListener() {
                @Override
                public void onProgressListener(int progress) {
                    if (mLottieAnimationView != null && mProgressBarH != null) {
                        // Progress 50 is the centre, so the offset is zero there. Example: a width
                        // of 400 px at progress 75 gives 4 × 25 = 100 px to the right, and
                        // progress 3 gives 188 px to the left.
                        float length = (mProgressBarH.getWidth() / 100.0f) * (progress - 50);
                        mLottieAnimationView.setTranslationX((int) length);
                    }

                }
            });
            mLottieAnimationView.setImageAssetsFolder("anim/pkLight/images");
            mLottieAnimationView.setAnimation("anim/pkLight/data.json");
            mLottieAnimationView.setRepeatCount(-1);
            mLottieAnimationView.playAnimation();
        }
    }

    /**
     * Cancels only if the animation is running. Clearing the field also makes the progress
     * listener's null check skip any later moves.
     */
    private void releaseLottieAnimation() {
        if (mLottieAnimationView != null && mLottieAnimationView.isAnimating()) {
            mLottieAnimationView.cancelAnimation();
        }
        mLottieAnimationView = null;
    }

    /**
     * Hides the whole plugin when no info has been loaded. Otherwise it styles the background, the
     * rule text and the state label for the given state.
     */
    private void updateView(int state) {
        if(mNikoCrossRoomInfo == null){
            setVisibility(GONE);
            return ;
        }
        if (mNikoCrossRoomInfo != null) {
            // The comment text is set in every state, so it is already current when a fade later
            // reveals it.
            mTvPkRule.setText(mNikoCrossRoomInfo.mPunishmentComment);
        }
        // PK with a comment: the rule text shows in 11dip white, and the punishment state label is
        // hidden.
        if (state == STATE_PK) {//PK中 +有文案
            mLlBg.setBackgroundResource(mIsLeftRed ? R.drawable.ic_pk_bg : R.drawable.ic_pk_bg_right_red);
            mTvPkRule.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            mTvPkRule.setTextColor(Color.WHITE);
            mTvPkRule.setVisibility(VISIBLE);
            mTvPkState.setVisibility(GONE);
            mLlPkRule.setVisibility(VISIBLE);
        } else if (state == STATE_PK_NO_RULE) {
            mLlBg.setBackgroundResource(mIsLeftRed ? R.drawable.ic_pk_bg_no_rule : R.drawable.ic_pk_bg_no_rule_right_red);
            mLlPkRule.setVisibility(GONE);
        } else if (state == STATE_PUNISHMENT) {//惩罚中 + 有文案
            mLlBg.setBackgroundResource(mIsLeftRed ? R.drawable.ic_pk_bg : R.drawable.ic_pk_bg_right_red);
            mTvPkRule.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            mTvPkRule.setTextColor(0xFFFFE255);
            mTvPkRule.setVisibility(GONE);
            mTvPkState.setVisibility(VISIBLE);
            mLlPkRule.setVisibility(VISIBLE);
        } else if (state == STATE_PUNISHMENT_NO_RULE) { //惩罚中+无文案
            // The state with no comment during punishment hides the whole plugin.
            // setVisibility(int, boolean) also refuses to show it in this state.
            setVisibility(GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NikoPkStartPunishmentAnimEvent event) {
        mTvPkState.clearAnimation();
        if (mPkStateHiddenAnimation == null) {
            mPkStateHiddenAnimation = initPkStateAnimation();
        }
        mTvPkState.startAnimation(mPkStateHiddenAnimation);
    }

    /**
     * Fades the state label from fully opaque to fully transparent over 2000 ms, once. Fill-after
     * keeps it transparent until the end listener runs.
     */
    private AlphaAnimation initPkStateAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(2000);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setRepeatCount(0);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // On finishing, the rule text replaces the state label. Clearing the animation
                // drops the kept transparency, so the label is opaque if it is shown again.
                mTvPkRule.setVisibility(VISIBLE);
                mTvPkState.setVisibility(GONE);
                mTvPkState.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return alphaAnimation;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventNoticePkScoreChange(NoticePkScoreChange event) {
        mPresenter.onEventNoticePkScoreChange(event);
    }

    @Override
    protected NikoCrossRoomPkPluginPresenter createPresenter() {
        return new NikoCrossRoomPkPluginPresenter();
    }

    @Override
    protected void initListener() {
        mImgValueLeft.setOnClickListener(this);
        mTvValueLeft.setOnClickListener(this);
        mImgValueRight.setOnClickListener(this);
        mTvValueRight.setOnClickListener(this);
        mImgLeftTop1.setOnClickListener(this);
        mImgLeftTop1Avatar.setOnClickListener(this);
        mImgLeftTop2.setOnClickListener(this);
        mImgLeftTop2Avatar.setOnClickListener(this);
        mImgLeftTop3.setOnClickListener(this);
        mImgLeftTop3Avatar.setOnClickListener(this);
        mImgRightTop1.setOnClickListener(this);
        mImgRightTop1Avatar.setOnClickListener(this);
        mImgRightTop2.setOnClickListener(this);
        mImgRightTop2Avatar.setOnClickListener(this);
        mImgRightTop3.setOnClickListener(this);
        mImgRightTop3Avatar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mImgValueLeft || v == mTvValueLeft) {
            mListener.onClickPkValue(mIsLeftRed,mIsLeftRed);
            NikoTrackerManager.getInstance().onEvent(EventEnum.PK_FANS_RANKING_CLICK, "type", mIsLeftRed ? "redScore" : "blueScore");
        } else if (v.equals(mImgValueRight) || v.equals(mTvValueRight)) {
            mListener.onClickPkValue(mIsLeftRed,!mIsLeftRed);
            NikoTrackerManager.getInstance().onEvent(EventEnum.PK_FANS_RANKING_CLICK, "type", mIsLeftRed ? "blueScore" : "redScore");
        } else if( v == mImgLeftTop1 || v == mImgLeftTop1Avatar){
            mListener.onClickPkValue(mIsLeftRed,mIsLeftRed);
            NikoTrackerManager.getInstance().onEvent(EventEnum.PK_FANS_RANKING_CLICK, "type", mIsLeftRed ? "redTop1" : "blueTop1");
        } else if (v == mImgLeftTop2 || v == mImgLeftTop2Avatar) {
            mListener.onClickPkValue(mIsLeftRed,mIsLeftRed);
            NikoTrackerManager.getInstance().onEvent(EventEnum.PK_FANS_RANKING_CLICK, "type", mIsLeftRed ? "redTop2" : "blueTop2");
        } else if (v == mImgLeftTop3 || v == mImgLeftTop3Avatar) {
            mListener.onClickPkValue(mIsLeftRed,mIsLeftRed);
            NikoTrackerManager.getInstance().onEvent(EventEnum.PK_FANS_RANKING_CLICK, "type", mIsLeftRed ? "redTop3" : "blueTop3");
        } else if (v == mImgRightTop1 || v == mImgRightTop1Avatar) {
            mListener.onClickPkValue(mIsLeftRed,!mIsLeftRed);
            NikoTrackerManager.getInstance().onEvent(EventEnum.PK_FANS_RANKING_CLICK, "type", mIsLeftRed ? "blueTop1" : "redTop1");
        } else if (v == mImgRightTop2 || v == mImgRightTop2Avatar) {
            mListener.onClickPkValue(mIsLeftRed,!mIsLeftRed);
            NikoTrackerManager.getInstance().onEvent(EventEnum.PK_FANS_RANKING_CLICK, "type", mIsLeftRed ? "blueTop2" : "redTop2");
        } else if (v == mImgRightTop3 || v == mImgRightTop3Avatar) {
            mListener.onClickPkValue(mIsLeftRed,!mIsLeftRed);
            NikoTrackerManager.getInstance().onEvent(EventEnum.PK_FANS_RANKING_CLICK, "type", mIsLeftRed ? "blueTop3" : "redTop3");
        }
    }

    @Override
    public void onChangeInfoRedRankTop1(PkFanScore pkLeaderboard) {
        if (mIsLeftRed) {
            if( pkLeaderboard != null){
                mImgLeftTop1.setTag(pkLeaderboard.lUid);
                updateAvatarImage(mImgLeftTop1Avatar, pkLeaderboard.sImageUrl);
            }else{
                mImgLeftTop1.setTag(null);
                mImgLeftTop1Avatar.setVisibility(GONE);
            }
        } else {
            if( pkLeaderboard != null){
                mImgRightTop1.setTag(pkLeaderboard.lUid);
                updateAvatarImage(mImgRightTop1Avatar, pkLeaderboard.sImageUrl);
            }else{
                mImgRightTop1.setTag(null);
                mImgRightTop1Avatar.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onChangeInfoRedRankTop2(PkFanScore pkLeaderboard) {
        if (mIsLeftRed) {
            if( pkLeaderboard != null){
                mImgLeftTop2.setTag(pkLeaderboard.lUid);
                updateAvatarImage(mImgLeftTop2Avatar, pkLeaderboard.sImageUrl);
            }else{
                mImgLeftTop2.setTag(null);
                mImgLeftTop2Avatar.setVisibility(GONE);
            }
        } else {
            if( pkLeaderboard != null){
                mImgRightTop2.setTag(pkLeaderboard.lUid);
                updateAvatarImage(mImgRightTop2Avatar, pkLeaderboard.sImageUrl);
            }else{
                mImgRightTop2.setTag(null);
                mImgRightTop2Avatar.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onChangeInfoRedRankTop3(PkFanScore pkLeaderboard) {
        if (mIsLeftRed) {
            if( pkLeaderboard != null){
                mImgLeftTop3.setTag(pkLeaderboard.lUid);
                updateAvatarImage(mImgLeftTop3Avatar, pkLeaderboard.sImageUrl);
            }else{
                mImgLeftTop3.setTag(null);
                mImgLeftTop3Avatar.setVisibility(GONE);
            }
        } else {
            if( pkLeaderboard != null){
                mImgRightTop3.setTag(pkLeaderboard.lUid);
                updateAvatarImage(mImgRightTop3Avatar, pkLeaderboard.sImageUrl);
            }else{
                mImgRightTop3.setTag(null);
                mImgRightTop3Avatar.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onChangeInfoBlueRankTop1(PkFanScore pkLeaderboard) {
        if (mIsLeftRed) {
            if( pkLeaderboard != null){
                mImgRightTop1.setTag(pkLeaderboard.lUid);
                updateAvatarImage(mImgRightTop1Avatar, pkLeaderboard.sImageUrl);
            }else{
                mImgRightTop1.setTag(null);
                mImgRightTop1Avatar.setVisibility(GONE);
            }
        } else {
            if( pkLeaderboard != null){
                mImgLeftTop1.setTag(pkLeaderboard.lUid);
                updateAvatarImage(mImgLeftTop1Avatar, pkLeaderboard.sImageUrl);
            }else{
                mImgLeftTop1.setTag(null);
                mImgLeftTop1Avatar.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onChangeInfoBlueRankTop2(PkFanScore pkLeaderboard) {
        if (mIsLeftRed) {
            if( pkLeaderboard != null){
                mImgRightTop2.setTag(pkLeaderboard.lUid);
                updateAvatarImage(mImgRightTop2Avatar, pkLeaderboard.sImageUrl);
            }else{
                mImgRightTop2.setTag(null);
                mImgRightTop2Avatar.setVisibility(GONE);
            }
        } else {
            if( pkLeaderboard != null){
                mImgLeftTop2.setTag(pkLeaderboard.lUid);
                updateAvatarImage(mImgLeftTop2Avatar, pkLeaderboard.sImageUrl);
            }else{
                mImgLeftTop2.setTag(null);
                mImgLeftTop2Avatar.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onChangeInfoBlueRankTop3(PkFanScore pkLeaderboard) {
        if (mIsLeftRed) {
            if( pkLeaderboard != null){
                mImgRightTop3.setTag(pkLeaderboard.lUid);
                updateAvatarImage(mImgRightTop3Avatar, pkLeaderboard.sImageUrl);
            }else {
                mImgRightTop3.setTag(null);
                mImgRightTop3Avatar.setVisibility(GONE);
            }
        } else {
            if( pkLeaderboard != null){
                mImgLeftTop3.setTag(pkLeaderboard.lUid);
                updateAvatarImage(mImgLeftTop3Avatar, pkLeaderboard.sImageUrl);
            }else {
                mImgLeftTop3.setTag(null);
                mImgLeftTop3Avatar.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onPkScoreChange(int redScore, int blueScore) {
        // With both scores zero, the bar is shown at 50 and the method returns before the
        // division, whose denominator would be zero.
        if(redScore == 0 && blueScore == 0){
            if (mIsLeftRed) {
                mTvValueLeft.setText("0");
                mTvValueRight.setText("0");
                mProgressBarH.setProgress(50);
            } else {
                mTvValueRight.setText("0");
                mTvValueLeft.setText("0");
                mProgressBarH.setProgress(50);
            }
            return ;
        }
        int percent;
        if (mIsLeftRed) {
            mTvValueLeft.setText(String.valueOf(redScore));
            mTvValueRight.setText(String.valueOf(blueScore));
            // Integer division truncates. Example: red 2 and blue 1 give 200 / 3 = 66.
            percent = redScore * 100/ (redScore + blueScore);
        } else {
            mTvValueRight.setText(String.valueOf(redScore));
            mTvValueLeft.setText(String.valueOf(blueScore));
            // Example: blue 30 on the left and red 10 give 3000 / 40 = 75.
            percent = blueScore * 100 / (redScore + blueScore);
        }
        // Clamped to the range 3 to 97, so each side keeps a sliver of bar. Example: red 1 against
        // blue 99 gives 1, which is raised to 3.
        if(percent < 3){
            percent = 3 ;
        }
        if(percent > 97){
            percent = 97 ;
        }

        mProgressBarH.setProgress(percent);
    }

    @Override
    public void onCountDownChange(String countDown) {
        mTvTime.setText(countDown);
    }

    @Override
    public void onStartPunishment() {
        if(mNikoCrossRoomInfo == null){
            return ;
        }
        mNikoCrossRoomInfo.mIsPunishing = true;
        if (TextUtils.isEmpty(mNikoCrossRoomInfo.mPunishmentComment)) {
            mState = NikoCrossRoomPkPlugin.STATE_PUNISHMENT_NO_RULE;
        } else {
            mState = NikoCrossRoomPkPlugin.STATE_PUNISHMENT;
        }
        updateView(mState);
    }

    /**
     * Makes the avatar visible before setting its URL.
     */
    private void updateAvatarImage(NikoAvatarView avatarView, String url) {
        avatarView.setVisibility(View.VISIBLE);
        avatarView.setAvatarUrl(url);
    }

    /**
     * Must be set before the first click, because onClick calls the listener directly.
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.niko_view_cross_room_plugin;
    }
    /**
     * Callbacks for taps on the PK plugin. In onClickPkValue, redValue carries mIsLeftRed and
     * isWon is true when the tapped side is red.
     */
    public interface Listener{
        void onClickPkTopAvatar(long uid);
        void onClickPkValue(boolean redValue,boolean isWon);
    }
}
