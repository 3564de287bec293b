/*
 * Renders one reply to a comment as a LinearLayout row. The constructors inflate a fixed layout
 * into this view and route taps on the avatar, name, content and more icon to this view. bindData
 * then fills in the time, author, optional reply target and content from a CommentReply. bindData
 * must run before taps are handled, because onClick reads the stored reply. Taps on the avatar or
 * name open the author's homepage here; taps on the content or more icon go to the listener given
 * to setClickListener, with the reply attached as the view's tag.
 */
package com.dallevex.niko.dynamic.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.duowan.Show.CommentReply;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.common.utils.TimeUtils;
import com.dallevex.niko.dynamic.widget.span.SpanOptions;
import com.dallevex.niko.dynamic.widget.span.TextClickSpan;
import com.dallevex.niko.dynamic.widget.span.TextMovementMethod;
import com.dallevex.niko.usersystem.activity.NikoPersonalHomepageActivity;

import huya.com.image.config.RequestConfig;
import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.LanguageUtil;

public class ReplyView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "ReplyView";
    @BindView(R.id.content)
    TextView contentTv;
    @BindView(R.id.user_name)TextView userNameTv;
    @BindView(R.id.user_age_sex)TextView userAgeSexTv;
    @BindView(R.id.user_avatar)ImageView userAvatar;
    @BindView(R.id.iv_more)ImageView moreIv;
    @BindView(R.id.reply_time)TextView replyTimeTv;
    @BindView(R.id.reply_info)TextView replyInfoTv;

    /**
     * Receives content and more-icon taps; while it is null, those taps do nothing.
     */
    protected OnClickListener mClickListener;
    protected CommentReply mCommentReply;
    protected Activity mActivity;

    public ReplyView(@NonNull Context context) {
        this(context, null);
    }

    public ReplyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so each construction path inflates the layout and binds the
     * child views.
     */
    public ReplyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // attachToRoot is true, so the layout's views become children of this LinearLayout;
        // ButterKnife then finds the annotated fields inside them, and every later step needs
        // those fields bound.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.niko_comment_reply_item, ReplyView.this, true);
        ButterKnife.bind(this, itemView);
        // Aligns the reply text to the reading direction: right for right-to-left languages, left
        // otherwise.
        contentTv.setGravity(LanguageUtil.isRTL() ? Gravity.RIGHT : Gravity.LEFT);
        userAvatar.setOnClickListener(this);
        userNameTv.setOnClickListener(this);
        contentTv.setOnClickListener(this);
        moreIv.setOnClickListener(this);
    }

    public void bindData(CommentReply commentReply, Activity activity, int position){
        mCommentReply = commentReply;
        this.mActivity = activity;
        // iCTime is in seconds; the 1000L makes the product a long, so 1,700,000,000 s becomes
        // 1,700,000,000,000 ms instead of overflowing int.
        replyTimeTv.setText(TimeUtils.getTimeText(commentReply.iCTime * 1000L));
        // The more icon appears only for a signed-in viewer looking at someone else's reply; it is
        // hidden when logged out or when the viewer wrote the reply.
        moreIv.setVisibility(UserMgr.getInstance().isLogged()
                && UserMgr.getInstance().getUserUdbId() != commentReply.lUid ? VISIBLE : GONE);
        fillContent(commentReply);
        fillUser(commentReply);
    }

    private void fillContent(CommentReply commentReply) {
        // A nonzero lReplyToUid marks a reply addressed to another user; 0 means a plain reply and
        // takes the else branch.
        if (commentReply.lReplyToUid != 0) {
            replyInfoTv.setVisibility(VISIBLE);
            String sReplyToNickName = commentReply.sReplyToNickName;
            // Builds the text from the niko_reply string, the target nickname and a trailing
            // colon; both spans cover just the nickname, found by indexOf, so with a 6-character
            // prefix and a 3-character nickname the range is 6 to 9.
            StringBuilder sb = new StringBuilder(String.format("%s:", getResources().getString(R.string.niko_reply) + sReplyToNickName));
            SpannableString spanStr = new SpannableString(sb);
            spanStr.setSpan(new StyleSpan(Typeface.NORMAL), sb.indexOf(sReplyToNickName), sb.indexOf(sReplyToNickName) + sReplyToNickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpanOptions spanOptions = new SpanOptions()
                    .setColor(Color.parseColor("#00AEFF"))
                    .setUnderLine(false);
            // Tapping the nickname opens the target user's homepage, passing an empty source
            // string.
            spanStr.setSpan(new TextClickSpan(spanOptions, v -> {
                NikoPersonalHomepageActivity.launch(getContext(), commentReply.lReplyToUid, "");
            }), sb.indexOf(sReplyToNickName), sb.indexOf(sReplyToNickName) + sReplyToNickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            replyInfoTv.setText(spanStr);
            replyInfoTv.setFocusable(false);
            replyInfoTv.setMovementMethod(new TextMovementMethod());
            contentTv.setText(commentReply.sContent);
        } else {
            // Hiding the line matters when the same view is bound again, so an earlier reply's
            // target does not stay on screen.
            replyInfoTv.setVisibility(GONE);
            contentTv.setText(commentReply.sContent);
        }
    }

    private void fillUser(CommentReply commentReply) {
        userNameTv.setText(commentReply.userInfo.sNickName);
        ImageLoadManager.getInstance().with(userAvatar.getContext())
                .url(commentReply.userInfo.sAvatarUrl, RequestConfig.UrlSize.SMALL)
                .placeHolder(R.drawable.place_holder_avatar_circle)
                .error(R.drawable.place_holder_avatar_circle)
                .asCircle()
                .into(userAvatar);
        // An age of 0 leaves the badge without text rather than showing 0.
        userAgeSexTv.setText(commentReply.userInfo.iAge == 0 ? "" : String.valueOf(commentReply.userInfo.iAge));
        Drawable drawable;
        // Sex code 99 picks the secret badge, 2 picks the female badge, and any other value,
        // including 0 or 1, picks the male badge.
        if(commentReply.userInfo.iSex == 99) {
            drawable = ContextCompat.getDrawable(userAgeSexTv.getContext(), R.drawable.ic_near_person_sex_secrecy);
            userAgeSexTv.setBackgroundResource(R.drawable.niko_bg_near_person_sex_secrecy);
        } else if (commentReply.userInfo.iSex == 2) {
            userAgeSexTv.setBackgroundResource(R.drawable.niko_bg_near_person_female);
            drawable = ContextCompat.getDrawable(userAgeSexTv.getContext(), R.drawable.ic_near_person_female);
        } else {
            userAgeSexTv.setBackgroundResource(R.drawable.niko_bg_near_person_male);
            drawable = ContextCompat.getDrawable(userAgeSexTv.getContext(), R.drawable.ic_near_person_male);
        }
        // setCompoundDrawablesRelative uses the drawable's existing bounds, so they are set to its
        // intrinsic size first; the relative call puts the icon on the start side, which is the
        // right side in right-to-left layouts.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        userAgeSexTv.setCompoundDrawablesRelative(drawable, null, null, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.user_avatar:
            case R.id.user_name:
                // A tap that isFastClick(1000) reports as too quick is dropped, so rapid repeated
                // taps do not open the homepage again.
                if (RxClickUtils.isFastClick(1000)) return;
                // Opens the reply author's homepage, with comment_detail as the source.
                NikoPersonalHomepageActivity.launch(getContext(), mCommentReply.lUid, "comment_detail");
                break;
            case R.id.content:
                if(mClickListener != null) {
                    // The reply is stored as the view's tag, so the shared listener can read which
                    // reply was tapped through v.getTag().
                    v.setTag(mCommentReply);
                    mClickListener.onClick(v);
                }
                break;
            case R.id.iv_more:
                // Forwards the tap the same way as for content; the listener tells the two apart
                // by the view id.
                if(mClickListener != null) {
                    v.setTag(mCommentReply);
                    mClickListener.onClick(v);
                }
                break;
        }
    }

    /**
     * Set this before taps matter; passing null turns content and more-icon taps into no-ops.
     */
    public void setClickListener(OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    public void recycle(){

    }
}
