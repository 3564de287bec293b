/*
 * Shows a fixed prompt followed by a follow badge whose label, background, colour and clickability
 * all depend on isFollow, and keeps that badge in step with the server. Each render goes through
 * update, which stores fanUdbId and rebuilds the whole text. On attach the view asks FollowMgr
 * whether fanUdbId and the living room's anchor id are in a follow relation, and a tap on the
 * unfollowed badge sends a follow request; both results set isFollow and call update again. The
 * attach query uses whatever id the last update stored, so update should run before attach. Both
 * requests are disposed on detach.
 */
package com.dallevex.niko.dailytask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.FollowAnchorRsp;
import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.usersystem.bean.FollowOptionResponse;
import com.dallevex.niko.usersystem.manager.FollowMgr;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.utils.DensityUtil;
import huya.com.libcommon.widget.BackgroundSpan;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DailyTaskFollowGuideTextView extends AppCompatTextView {

    /**
     * Read by update to choose every style choice; starts false, so the first render shows the
     * clickable follow badge until a network result says otherwise.
     */
    private boolean isFollow;
    /**
     * Stored by update so the click handler and the attach query reuse the same id; it stays 0
     * until update is first called.
     */
    private long fanUdbId;
    /**
     * Subscription for the follow-status query started in onAttachedToWindow.
     */
    private Disposable disposable;
    /**
     * Subscription for the follow request started by a badge tap.
     */
    private Disposable followDisposable;

    public DailyTaskFollowGuideTextView(Context context) {
        this(context, null);
    }

    public DailyTaskFollowGuideTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DailyTaskFollowGuideTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Appends the prompt string, then the badge as its own SpannableString, so spans cover only
     * the badge.
     */
    public void update(long fanUdbId) {
        this.fanUdbId = fanUdbId;
        Context context = getContext();
        Resources resources = context.getResources();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(resources.getString(R.string.niko_daily_task_info22));
        // The same string is both the visible text and the BackgroundSpan's label, so the span
        // range below matches it exactly.
        String textForRTL = resources.getString(isFollow ? R.string.has_follow : R.string.follow);
        SpannableString spannableString = new SpannableString(textForRTL);

        // Text size is 12sp, and one dip value is 26 when followed and 30 otherwise; the other
        // dimensions are fixed.
        BackgroundSpan span = new BackgroundSpan(resources.getDrawable(isFollow ? R.drawable.niko_bg_focus_anchor_selected
                        : R.drawable.niko_bg_focus_anchor_normal),
                resources.getColor(isFollow ? R.color.color_969696 : R.color.color_FF5364),
                DensityUtil.sp2px(context, 12),
                DensityUtil.dip2px(context, isFollow ? 26 : 30),
                DensityUtil.dip2px(context, 8),
                DensityUtil.dip2px(context, 2),
                DensityUtil.dip2px(context, 2),
                textForRTL);

        // Spans the whole badge, from 0 to its length.
        spannableString.setSpan(span, 0, textForRTL.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Only the unfollowed badge gets the click span, so a followed badge ignores taps.
        if (!isFollow) {
            spannableString.setSpan(mClickableSpan, 0, textForRTL.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        builder.append(spannableString);
        // setText replaces the whole content, so repeated calls do not stack prompts.
        setText(builder);
    }

    /**
     * One shared span instance, reattached on every unfollowed render.
     */
    private ClickableSpan mClickableSpan = new ClickableSpan() {
        @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
        @Override
        public void onClick(@NonNull View widget) {
            // Reported before the request, so the click is counted whether or not the follow
            // succeeds.
            DailyTaskMgr.getInstance().reportEvent(EventEnum.DAILY_TASK_FOLLOW_REMIND_CLICK);
            // A response with iStatus 200 marks the badge followed; a null response or any other
            // status, such as 500, keeps it unfollowed, and either way the badge is redrawn.
            followDisposable = FollowMgr.followAnchor(fanUdbId, LivingRoomManager.getInstance().getAnchorId(), 0).subscribe(new Consumer<FollowAnchorRsp>() {
                @Override
                public void accept(FollowAnchorRsp followAnchorRsp) throws Exception {
                    if (followAnchorRsp != null && followAnchorRsp.iStatus == 200) {
                        isFollow = true;
                    } else {
                        isFollow = false;
                    }
                    update(fanUdbId);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // On error the badge returns to its unfollowed, clickable form so the user can
                    // tap again.
                    isFollow = false;
                    update(fanUdbId);
                }
            });
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Not calling super skips ClickableSpan's default link colour and underline, leaving
            // the badge text white.
            ds.setColor(Color.WHITE);
        }
    };

    /**
     * Receives DailyTaskEvent on the main thread while registered with EventBus; the body does
     * nothing with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DailyTaskEvent event) {
    }

    @SuppressLint("RxSubscribeOnError")
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //我关注的他 ，他被我关注了
        LogUtils.d("DailyTaskFollowGuideTextView 被关注的人fanUdbId=" + fanUdbId + " 主动去关注的人 = " + LivingRoomManager.getInstance().getAnchorId());
        // Only a non-null response with code 200 and non-null data changes the badge; any other
        // result or an error leaves the current state.
        disposable = FollowMgr.isFollow(fanUdbId, LivingRoomManager.getInstance().getAnchorId()).subscribe(new Consumer<FollowOptionResponse>() {
            @Override
            public void accept(FollowOptionResponse followOptionResponse) throws Exception {
                if (followOptionResponse != null && followOptionResponse.code == 200
                        && followOptionResponse.data != null) {
                    isFollow = followOptionResponse.data.isFollow;
                    update(fanUdbId);
                    LogUtils.d("DailyTaskFollowGuideTextView -> isFollow=" + isFollow);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing both subscriptions stops their callbacks from calling update on a detached
        // view.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (followDisposable != null && !followDisposable.isDisposed()) {
            followDisposable.dispose();
        }
    }
}
