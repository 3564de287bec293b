/*
 * Text view that shows a live-room chat line made of the anchor name and a follow prompt, followed
 * by a follow button drawn with BackgroundSpan. While the view is attached, it subscribes to
 * LivingRoomManager's follow state and rebuilds the text on each value; setAnchorName also
 * rebuilds it. When the anchor is not followed, the button part is clickable and posts a
 * NikoOnFocusAnchorClickEvent. When followed, it shows the followed label and colours with no
 * click.
 */
package com.dallevex.niko.livingroom.focus_guide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.event.NikoOnFocusAnchorClickEvent;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.utils.DensityUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.widget.BackgroundSpan;

import io.reactivex.disposables.Disposable;

/**
 *  直播间引导关注消息文本组件
 */
public class NikoFocusGuideTextView extends AppCompatTextView {

    private String mAnchorName;
    /**
     * Stays false until the first emission, so the unfollowed button shows until the subscription
     * delivers a value.
     */
    private boolean isFollow;
    private Disposable disposable;
    /**
     * Shared span that only posts an event tagged "livroom_screen". updateDrawState sets the paint
     * to white without calling super, so ClickableSpan's link colour and underline are not
     * applied.
     */
    private ClickableSpan mClickableSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            EventBusManager.post(new NikoOnFocusAnchorClickEvent("livroom_screen"));
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(Color.WHITE);
        }
    };

    public NikoFocusGuideTextView(Context context) {
        this(context, null);
    }

    public NikoFocusGuideTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NikoFocusGuideTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnchorName(String anchorName) {
        mAnchorName =anchorName;
        updateText();
    }

    /**
     * Rebuilds the whole text from mAnchorName and isFollow, so the two may change in either
     * order. A null name becomes the text "null" through string concatenation.
     */
    private void updateText() {
        String nick = mAnchorName;
        final Context context = getContext();
        final Resources resources = context.getResources();

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(nick + ":" + resources.getString(R.string.living_room_public_msg_focus_anchor));

        String buttonText = resources.getString(isFollow ? R.string.has_follow : R.string.follow);
        SpannableString text = new SpannableString(buttonText);
        // Followed uses the selected background, a grey colour and 26dp for the fourth dimension.
        // Unfollowed uses the normal background, a red colour and 30dp. The 12sp size and the 8dp,
        // 2dp and 2dp values are the same in both cases.
        BackgroundSpan span = new BackgroundSpan(
                resources.getDrawable(isFollow ? R.drawable.niko_bg_focus_anchor_selected : R.drawable.niko_bg_focus_anchor_normal)
                ,resources.getColor(isFollow ? R.color.color_969696 : R.color.color_FF5364)
                ,DensityUtil.sp2px(context,12)
                ,DensityUtil.dip2px(context,isFollow? 26 : 30)
                ,DensityUtil.dip2px(context,8)
                ,DensityUtil.dip2px(context,2)
                ,DensityUtil.dip2px(context,2)
                ,buttonText);
        text.setSpan(span, 0, buttonText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if (!isFollow) {
            // 设置textview点击
            text.setSpan(mClickableSpan, 0, buttonText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        stringBuilder.append(text);
        setText(stringBuilder);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribing here and disposing in onDetachedFromWindow ties the updates to attachment.
        // Each re-attach opens a fresh subscription that replaces the stored one.
        disposable = LivingRoomManager.getInstance().getIsFollow().compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(b -> {
                    isFollow = b;
                    updateText();
                });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
