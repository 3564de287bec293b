/*
 * Shows a comment reply as "sender: text", or "sender<reply word>target: text" when it answers
 * another comment, with each name colored and clickable to open that user's homepage.
 * setCommentReply only stores the reply; the text is built once, on the first measure pass, so the
 * reply must be set before the view is first measured.
 */
package com.dallevex.niko.dynamic.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.duowan.Show.CommentReply;
import com.dallevex.niko.R;
import com.dallevex.niko.dynamic.widget.span.SpanOptions;
import com.dallevex.niko.dynamic.widget.span.TextClickSpan;
import com.dallevex.niko.dynamic.widget.span.TextMovementMethod;
import com.dallevex.niko.usersystem.activity.NikoPersonalHomepageActivity;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;

public class ReplyTextView extends AppCompatTextView {
    private static final String TAG = "ReplyTextView";

    /**
     * Records the value passed to setMaxLines, starting at 3.
     */
    private int mMaxLines = 3;

    /**
     * Set to false after the first measure pass, so generateContent runs only once for the life of
     * the view.
     */
    private boolean mShouldInitLayout = true;

    private CommentReply mCommentReply;

    private String mContent;

    @Override
    public void setMaxLines(int maxlines) {
        mMaxLines = maxlines;
        super.setMaxLines(maxlines);
    }

    public ReplyTextView(Context context) {
        this(context, null);
    }

    public ReplyTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReplyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout direction is forced to left-to-right, so the "name: text" order stays the
        // same in right-to-left locales.
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Content is generated after the superclass measure, and only on the first pass.
        if (mShouldInitLayout) {
            mShouldInitLayout = false;
            generateContent();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }


    private void generateContent() {
        if (null == mCommentReply) {
            return;
        }
        // A lReplyToComId of 0 marks a direct reply with no target name; any other value adds the
        // localized reply word and the target's nickname.
        if (mCommentReply.lReplyToComId == 0) {
            mContent = String.format("%1$s: %2$s", mCommentReply.userInfo.sNickName, mCommentReply.sContent);
        } else {
            String left = mCommentReply.userInfo.sNickName;
            String right = mCommentReply.sReplyToNickName;
            mContent = String.format("%1$s: %2$s", left + getResources().getString(R.string.niko_reply) + right, mCommentReply.sContent);
        }
        doSpan(mContent);
    }

    private void doSpan(String content) {
        SpannableString spannableString = new SpannableString(content);
        SpanOptions spanOptions = new SpanOptions()
                .setColor(Color.parseColor("#00AEFF"))
                .setUnderLine(false);
        if (mCommentReply.lReplyToComId == 0) {
            String from = mCommentReply.userInfo.sNickName;
            // The sender name always starts at index 0, so its span covers 0 up to the name's
            // length.
            int start = from.length();
            //first
            spannableString.setSpan(new StyleSpan(Typeface.NORMAL), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new TextClickSpan(spanOptions, v -> {
                NikoPersonalHomepageActivity.launch(getContext(), mCommentReply.userInfo.lUserId, "");
                NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_DYNAMIC_DETAIL_HOMEPAGE_CLICK, "from", "comment");
            }), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            String from = mCommentReply.userInfo.sNickName;
            String to = mCommentReply.sReplyToNickName;
            int start = from.length();
            //first
            spannableString.setSpan(new StyleSpan(Typeface.NORMAL), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new TextClickSpan(spanOptions, v -> {
                NikoPersonalHomepageActivity.launch(getContext(), mCommentReply.userInfo.lUserId, "");
                NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_DYNAMIC_DETAIL_HOMEPAGE_CLICK, "from", "comment");
            }), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //second
            spannableString.setSpan(new StyleSpan(Typeface.NORMAL), content.indexOf(to, start), content.indexOf(to, start) + to.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new TextClickSpan(spanOptions, v -> {
                // The target's homepage is opened with lReplyToUid, while the sender link uses the
                // sender's user id.
                NikoPersonalHomepageActivity.launch(getContext(), mCommentReply.lReplyToUid, "");
                NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_DYNAMIC_DETAIL_HOMEPAGE_CLICK, "from", "comment");
            }), content.indexOf(to, start), content.indexOf(to, start) + to.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(spannableString);
        // The view is made non-focusable and given TextMovementMethod, which lets the click spans
        // receive taps.
        setFocusable(false);
        setMovementMethod(new TextMovementMethod());
    }

    public void setCommentReply(CommentReply commentReply) {
        mCommentReply = commentReply;
    }
}
