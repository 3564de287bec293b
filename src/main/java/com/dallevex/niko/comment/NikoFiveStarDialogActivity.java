/*
 * Dialog-styled activity that asks for a star rating, showing the hint text passed to launch and a
 * bouncing finger over a five-star bar. The first release or cancel of a touch on the bar locks
 * the choice, hides the finger and, 300 ms later, routes through mCommentDialogListener: five
 * stars record a five-star answer, close the activity and open the app's store page; fewer stars
 * record a lower answer and swap the layout for a feedback dialog; the cancel icon records a lower
 * answer and closes. Each path calls CommentMgr2.commentFinish, which stops further prompts.
 */
package com.dallevex.niko.comment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.UpdateUtil;
import com.dallevex.niko.common.widget.CommonDialog;
import com.dallevex.niko.usersystem.activity.NewCustomerSystemActivity;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.utils.ResourceUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class NikoFiveStarDialogActivity extends Activity implements View.OnClickListener {

    private static final String KEY_CONTENT = "key_content";
    private static final int STAR_NUM = 5;
    private static final String TAG = "NikoFiveStarDialogActivity";
    @BindView(R.id.niko_dialog_finger_im_view)
    ImageView mIvFinger;
    @BindView(R.id.layout_root)
    ViewGroup mLayoutRoot;
    @BindView(R.id.niko_dialog_comment_star)
    StarRatingBar mRbStar;
    @BindView(R.id.niko_dialog_comment_iv_cancel)
    ImageView mTvCancel;
    @BindView(R.id.niko_dialog_comment_hint)
    TextView mTvHints;
    boolean isSelected = false;

    /**
     * Non-activity contexts need NEW_TASK to start an activity.
     */
    public static void launch(Context context, String content) {
        Intent intent = new Intent(context, NikoFiveStarDialogActivity.class);
        intent.putExtra(KEY_CONTENT, content);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super.onCreate to set a fade-in enter transition with no exit animation.
        overridePendingTransition(R.anim.common_fade_in, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.niko_dialog_comment);
        ButterKnife.bind(this);
        initView();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        // Outside touches don't close it, so the user must rate or press cancel.
        setFinishOnTouchOutside(false);
        // Moves the finger by up to 10% of its own height; the one-cycle sine interpolator swings
        // it down and up around its rest spot every 800 ms, and repeat count -1 loops it forever.
        TranslateAnimation mAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.1f);
        mAnim.setDuration(800);
        mAnim.setRepeatCount(-1);
        mAnim.setInterpolator(new CycleInterpolator(1.0f));
        mIvFinger.startAnimation(mAnim);
        String content = null;
        if (getIntent() != null) {
            content = getIntent().getStringExtra(KEY_CONTENT);
        }
        // Missing or empty content keeps the layout's default hint.
        if (!TextUtils.isEmpty(content)) {
            mTvHints.setText(content);
        }
        mRbStar.setOnTouchListener(mOnTouchListener);
        mTvCancel.setOnClickListener(this);
    }

    /**
     * Always returns false so the rating bar still handles the touch; isSelected lets only the
     * first release or cancel count.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (isSelected) {
                return false;
            }
            if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
                isSelected = true;
                // The cast truncates: a rating of 4.5 becomes 4 and goes to onStarClick, while 5
                // or more counts as five stars.
                final int star = (int) mRbStar.getRating();
                mIvFinger.clearAnimation();
                mIvFinger.setVisibility(View.GONE);
                v.postDelayed(() -> {
                    if (mCommentDialogListener != null) {
                        if (star >= STAR_NUM) {
                            mCommentDialogListener.onFiveStarClick();
                        } else {
                            mCommentDialogListener.onStarClick(star);
                        }
                    }
                }, 300);
            }
            return false;
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.niko_dialog_comment_iv_cancel:
                if (mCommentDialogListener != null) {
                    mCommentDialogListener.onCancel();
                }
                break;
        }
    }


    /**
     * The three outcomes of the prompt, implemented by the field below.
     */
    interface CommentDialogListener {
        void onFiveStarClick();

        void onStarClick(int star);

        void onCancel();
    }


    CommentDialogListener mCommentDialogListener = new CommentDialogListener() {
        @Override
        public void onFiveStarClick() {
            // The outcome is logged under PRAISE_WINDOW_SHOW with a "result" parameter, the same
            // event buildContent uses with "from".
            NikoTrackerManager.getInstance().onEvent(EventEnum.PRAISE_WINDOW_SHOW, "result", "star5");
            CommentMgr2.getInstance().commentFinish(true);
            NikoFiveStarDialogActivity.this.finish();
            // Opens the store page 200 ms after finish, back on the main thread; errors reach an
            // empty consumer and are dropped.
            Observable.timer(200, TimeUnit.MILLISECONDS, Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            UpdateUtil.openGooglePlay(NikoFiveStarDialogActivity.this, getPackageName());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
        }

        @Override
        public void onStarClick(int star) {
            // Hides the rating layout so only the feedback dialog remains; dismissing that dialog
            // finishes the activity.
            CommentMgr2.getInstance().commentFinish(false);
            CommonDialog commonDialog = new CommonDialog(NikoFiveStarDialogActivity.this)
                    .setShowType(1)
                    .setAnimationType(3)
                    .setMessage(ResourceUtils.getString(R.string.niko_dialog_feedback_tips))
                    .setPositiveButtonText(ResourceUtils.getString(R.string.niko_dialog_feedback))
                    .setOutsideCancelable(false)
                    .setDialogListener(new CommonDialog.NormalDialogListener() {
                        @Override
                        public void onDismiss(int requestCode) {
                            NikoFiveStarDialogActivity.this.finish();
                        }

                        @Override
                        public void onPositiveButtonClick(View view) {
                            NewCustomerSystemActivity.launchFeedback(view.getContext());
                            NikoTrackerManager.getInstance().onEvent(EventEnum.PRAISE_CHOOSE_WINDOW_CLICK, "result", "feedback");
                        }

                        @Override
                        public void onNegativeButtonClick(View view) {
                            NikoTrackerManager.getInstance().onEvent(EventEnum.PRAISE_CHOOSE_WINDOW_CLICK, "result", "cancel");
                        }
                    });
            // The label carries the star count, 0 to 4 here, for example "star3".
            NikoTrackerManager.getInstance().onEvent(EventEnum.PRAISE_WINDOW_SHOW, "result", "star" + star);
            commonDialog.show();
            mLayoutRoot.setVisibility(View.GONE);
        }

        @Override
        public void onCancel() {
            CommentMgr2.getInstance().commentFinish(false);
            NikoTrackerManager.getInstance().onEvent(EventEnum.PRAISE_WINDOW_SHOW, "result", "cancel");
            NikoFiveStarDialogActivity.this.finish();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mIvFinger != null) {
            mIvFinger.clearAnimation();
        }
    }
}
