/*
 * Binds one moment (post) to a RecyclerView row: avatar, name, follow or operate button, sex and
 * age badge, level, city, topic plus text, counters and a time or posting-state label. A full bind
 * goes through bindData, and partial refreshes go through bindDataByPayload with one of the
 * PAYLOAD_ integers. Touch and click callbacks share the last touch Y so that one row click can be
 * sent either to the user header or to the content handler. Rows whose moment id is negative are
 * posts still being sent: while such a row is attached, the holder follows the post manager's
 * state stream and updates the time label, and it drops that subscription on detach.
 */
package com.dallevex.niko.dynamic.delegate;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.FixedLinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.duowan.Show.MomentInfoMore;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.TimeUtils;
import com.dallevex.niko.dynamic.manager.NikoPostDynamicManager;
import com.dallevex.niko.homepage.util.NumberConvertUtil;
import com.dallevex.niko.usersystem.model.impl.NikoUserLevelModel;

import huya.com.image.config.RequestConfig;
import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.BitmapPoolUtil;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.widget.CustomClickSpan;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Locale;

public class DynamicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener, View.OnAttachStateChangeListener {

    /**
     * Same value range as the negative moment ids that bindData and onViewAttachedToWindow treat
     * as a post still being sent.
     */
    public static final int DYNAMIC_MOMENT_SENDING_ID = -1;

    /**
     * bindDataByPayload matches these by equality against the first payload only;
     * PAYLOAD_FIX_IMAGE reaches the default branch there and changes nothing.
     */
    public static final int PAYLOAD_FOLLOW = 0x01;
    public static final int PAYLOAD_FOOTER = 0x02;
    public static final int PAYLOAD_IMAGE = 0x03;
    public static final int PAYLOAD_FIX_IMAGE = 0x04;

    protected MomentInfoMore data;
    protected BaseDynamicDelegate.OnItemClickListener mClickListener;
    /**
     * Read once from the default locale at construction, so a locale change takes effect only for
     * holders created afterwards.
     */
    protected boolean isRTL;

    float downX;
    /**
     * Written by onTouch and read by onClick to decide which part of the row was tapped.
     */
    float downY;
    boolean isPressed;

    private ImageView mAvatarView;

    private View mOnLiveView;

    private ImageView mActionView;

    /**
     * The follow icon from the layout, kept so each bind can restore it after an earlier bind of
     * this recycled view swapped in the operate icon.
     */
    private Drawable mFollowDrawable;

    private TextView mNameView;

    private TextView mSexView;

    private TextView mLevelView;

    private ImageView mRealView;

    private TextView mContentView;

    private TextView mPraiseView;

    private TextView mCommentView;

    private TextView mForwardView;

    private TextView mTimeView;

    private View vDynamicOpt, vLine;

    private TextView mItemCity;

    /**
     * Created lazily by addDisposable and reset to null by dispose, so null means no state
     * subscription is live.
     */
    private CompositeDisposable mDisposable;

    public DynamicViewHolder(@NonNull View itemView, BaseDynamicDelegate.OnItemClickListener clickListener) {
        super(itemView);

        this.mClickListener = clickListener;

        mAvatarView = itemView.findViewById(R.id.item_avatar);
        mOnLiveView = itemView.findViewById(R.id.item_onlive);
        mActionView = itemView.findViewById(R.id.item_action);
        // Captured before any bind changes the icon, so this is the layout's original drawable.
        mFollowDrawable = mActionView.getDrawable();
        mNameView = itemView.findViewById(R.id.item_anchor_name);
        mSexView = itemView.findViewById(R.id.item_sex);
        mLevelView = itemView.findViewById(R.id.item_level);
        mRealView = itemView.findViewById(R.id.item_real);
        mContentView = itemView.findViewById(R.id.item_content);
        mPraiseView = itemView.findViewById(R.id.item_praise);
        mCommentView = itemView.findViewById(R.id.item_comment);
        mForwardView = itemView.findViewById(R.id.item_forward);
        mItemCity = itemView.findViewById(R.id.item_city_name);
        mTimeView = itemView.findViewById(R.id.item_time);
        vDynamicOpt = itemView.findViewById(R.id.vDynamicOpt);
        vLine = itemView.findViewById(R.id.vLine);

        mActionView.setOnClickListener(this);
        mPraiseView.setOnClickListener(this);
        mCommentView.setOnClickListener(this);
        mForwardView.setOnClickListener(this);

        itemView.setOnClickListener(this);
        itemView.setClickable(true);
        itemView.setOnTouchListener(this);
        itemView.addOnAttachStateChangeListener(this);

        isRTL = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking strips the pointer index bits, so multi-touch events still compare equal to the
        // plain action constants.
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Storing Y on MOVE as well as DOWN means the last finger position decides the click
            // target.
            downY = event.getY();
        }
        // Returning false leaves the event unconsumed, so the row's click listener still fires.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (mClickListener != null) {
            // Every branch reads data, so a click is only handled correctly after a bind has run.
            if (v == mActionView) {
                // The action code is 2 for the viewer's own moment, otherwise 1 when the button is
                // selected and 0 when not.
                if (data.momentInfo.userInfo.lUserId == UserMgr.getInstance().getUserUdbId()) {
                    mClickListener.onActionClick(2, data);
                } else {
                    mClickListener.onActionClick(mActionView.isSelected() ? 1 : 0, data);
                }
            } else if (v == mPraiseView) {
                mClickListener.onPraiseClick(data);
            } else if (v == mCommentView) {
                mClickListener.onCommentClick(data);
            } else if (v == mForwardView) {
                mClickListener.onSharedClick(data);
            } else if (v == itemView) {
                // A tap below the avatar's bottom edge opens the content, but only for a posted
                // moment with a positive id. Any tap level with the avatar or above opens the user
                // header.
                if (downY > mAvatarView.getBottom()) {
                    if (data != null && data.momentInfo != null && data.momentInfo.lMomId > 0) {
                        mClickListener.onContentClick(data);
                    }
                } else {
                    mClickListener.onUserHeaderClick(data);

                    // 测试代码
                    CommonUtil.testCopyDataToClipbroad(v.getContext(), data);
                }
            }
        }
    }

    /**
     * Caller must pass a non-empty list, because only the first payload is read and get(0) throws
     * on an empty one. The data and tag are stored even when that payload is not an Integer.
     */
    public void bindDataByPayload(MomentInfoMore data, List<Object> payloads) {
        this.data = data;
        itemView.setTag(data);
        Object payload = payloads.get(0);
        if (!(payload instanceof Integer)) {
            return;
        }
        switch ((Integer) payload) {
            case PAYLOAD_FOLLOW: {
                // Resetting to the follow icon first keeps a recycled row from showing a stale
                // operate icon.
                mActionView.setImageDrawable(mFollowDrawable);
                //自己
                if (data.momentInfo.lUid == UserMgr.getInstance().getUserUdbId()) {
                    mActionView.setVisibility(View.INVISIBLE);
                    if (data.dynamicType == 1 && data.momentInfo.userInfo.lUserId == UserMgr.getInstance().getUserUdbId()){
                        mActionView.setImageResource(R.drawable.niko_homepage_icon_operate);
                        mActionView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // For other users: types 0 and other non-1 values show the follow button only
                    // when isAttent is not 1. Type 1 shows the operate icon for the viewer's own
                    // user info, otherwise GONE, which also frees the layout space.
                    if (data.dynamicType == 0) { // 普通动态
                        if (data.isAttent == 1) { // 已关注
                            mActionView.setVisibility(View.INVISIBLE);
                        } else {
                            mActionView.setVisibility(View.VISIBLE);
                        }
                    } else if (data.dynamicType == 1) { // 推荐动态
                        if (data.momentInfo.userInfo.lUserId == UserMgr.getInstance().getUserUdbId()) {
                            mActionView.setImageResource(R.drawable.niko_homepage_icon_operate);
                            mActionView.setVisibility(View.VISIBLE);
                        } else {
                            mActionView.setVisibility(View.GONE);
                        }
                    } else { // 漫游
                        mActionView.setVisibility(View.INVISIBLE);
                        if (data.isAttent == 1) { // 已关注
                            mActionView.setVisibility(View.INVISIBLE);
                        } else {
                            mActionView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            }
            case PAYLOAD_FOOTER: {
                mForwardView.setText(NumberConvertUtil.formatCommentCount(data.momentInfo.iShareCount));
                mCommentView.setText(NumberConvertUtil.formatCommentCount(data.momentInfo.iCommentCount));
                mPraiseView.setText(NumberConvertUtil.formatCommentCount(data.momentInfo.iFavorCount));

                mPraiseView.setSelected(data.momentInfo.iOpt == 1);
            }
            // the footer update also reloads the avatar
            case PAYLOAD_IMAGE: {
                ImageLoadManager.getInstance().with(mAvatarView.getContext())
                        .url(data.momentInfo.userInfo.sAvatarUrl, RequestConfig.UrlSize.SMALL)
                        .placeHolder(R.drawable.place_holder_avatar_circle)
                        .error(R.drawable.place_holder_avatar_circle)
                        .memoCacheStrategy(false)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .asCircle()
                        .into(mAvatarView);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Full bind of every view in the row; it must run before clicks or payload updates rely on
     * data.
     */
    public void bindData(MomentInfoMore data) {
        this.data = data;
        itemView.setTag(data);
        ImageLoadManager.getInstance().with(mAvatarView.getContext())
                .url(data.momentInfo.userInfo.sAvatarUrl, RequestConfig.UrlSize.SMALL)
                .placeHolder(R.drawable.place_holder_avatar_circle)
                .error(R.drawable.place_holder_avatar_circle)
                .memoCacheStrategy(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .asCircle()
                .into(mAvatarView);
        // Only iLiveStatus 1 counts as live, and INVISIBLE keeps the badge's space so the layout
        // does not shift.
        mOnLiveView.setVisibility(isLiving(data.momentInfo.userInfo.iLiveStatus) ? View.VISIBLE : View.INVISIBLE);
        mNameView.setText(data.momentInfo.userInfo.sNickName);

        // Same follow and operate rules as the PAYLOAD_FOLLOW branch of bindDataByPayload, so both
        // paths give the same button state.
        mActionView.setImageDrawable(mFollowDrawable);
        // 自己
        if (data.momentInfo.lUid == UserMgr.getInstance().getUserUdbId()) {
            mActionView.setVisibility(View.INVISIBLE);
            if (data.dynamicType == 1 && data.momentInfo.userInfo.lUserId == UserMgr.getInstance().getUserUdbId()){
                mActionView.setImageResource(R.drawable.niko_homepage_icon_operate);
                mActionView.setVisibility(View.VISIBLE);
            }
        } else {
            if (data.dynamicType == 0) {  //关注
                if (data.isAttent == 1) { // 已关注
                    mActionView.setVisibility(View.INVISIBLE);
                } else {
                    mActionView.setVisibility(View.VISIBLE);
                }
            } else if (data.dynamicType == 1) { // 推荐动态
                if (data.momentInfo.userInfo.lUserId == UserMgr.getInstance().getUserUdbId()) {
                    mActionView.setImageResource(R.drawable.niko_homepage_icon_operate);
                    mActionView.setVisibility(View.VISIBLE);
                } else {
                    mActionView.setVisibility(View.GONE);
                }
            } else { // 漫游
                mActionView.setVisibility(View.INVISIBLE);
                if (data.isAttent == 1) { // 已关注
                    mActionView.setVisibility(View.INVISIBLE);
                } else {
                    mActionView.setVisibility(View.VISIBLE);
                }
            }
        }

        setCity(data);
        setSexAndAge(data);
        setLevel(data.momentInfo.userInfo.iLevel);
        mRealView.setVisibility(data.momentInfo.userInfo.iImmortal == 1 ? View.VISIBLE : View.INVISIBLE);

        // The topic name is used only when the moment has keywords and a keyword object is
        // attached.
        String keywordName = "";
        if (data.momentInfo.getVKeyWords() != null && data.momentInfo.getVKeyWords().size() > 0
                && null != data.tMomentKeyword) {
            keywordName = data.tMomentKeyword.sName;
        }

        SpannableString contentString;
        String content = data.momentInfo.sContent;

        int keywordEndIndex = 0;

        if (!TextUtils.isEmpty(keywordName)) {
            // Under a right-to-left locale the U+200E left-to-right mark is put in front, so the
            // "# " prefix stays at the start of the topic name.
            if (isRTL) {
                keywordName = "\u200e# " + keywordName;
            } else {
                keywordName = "# " + keywordName;
            }
        }

        // With topic "cats" and content "hello" the text is "# cats hello". A missing part adds
        // nothing, so both missing gives an empty string.
        contentString = new SpannableString((CommonUtil.isEmpty(keywordName) ? "" : (keywordName + " ")) + (CommonUtil.isEmpty(content) ? "" : content));

        if (!CommonUtil.isEmpty(keywordName)) {
            CustomClickSpan clickableSpan = new CustomClickSpan(0xff00aeff, false) {
                @Override
                public void onClick(View widget) {
                    if (mClickListener != null) mClickListener.onTopicClick(data);
                }
            };

            // keywordEndIndex becomes the end of the topic span: 6 for "# cats", or 7 when the RTL
            // mark is in front.
            keywordEndIndex = keywordName.length();
            contentString.setSpan(clickableSpan, 0, keywordEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (!CommonUtil.isEmpty(content)) {
            CustomClickSpan clickableSpan = new CustomClickSpan(0xff4a4a4a, false) {
                @Override
                public void onClick(View widget) {
                    if (mClickListener != null) mClickListener.onContentClick(data);
                }
            };

            // The content span runs from the end of the topic to the end of the text and so
            // includes the separating space. In the example that is [6, 12), and keywordEndIndex
            // then becomes 12.
            contentString.setSpan(clickableSpan, keywordEndIndex, contentString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            keywordEndIndex = contentString.length();
        }

        // keywordEndIndex stays 0 only when both topic and content are empty, and then the text
        // view is hidden.
        if (keywordEndIndex > 0) {
            // A link movement method is set so that the click spans receive taps; without it they
            // would not respond.
            mContentView.setMovementMethod(new FixedLinkMovementMethod());
            mContentView.setText(contentString);
            mContentView.setVisibility(View.VISIBLE);
        } else {
            mContentView.setVisibility(View.GONE);
        }

        mForwardView.setText(NumberConvertUtil.formatCommentCount(data.momentInfo.iShareCount));
        mCommentView.setText(NumberConvertUtil.formatCommentCount(data.momentInfo.iCommentCount));
        mPraiseView.setText(NumberConvertUtil.formatCommentCount(data.momentInfo.iFavorCount));
        mPraiseView.setSelected(data.momentInfo.iOpt == 1);

        // A negative id marks a post still being sent: the option bar, divider and city are
        // hidden, and the label shows the stored state while it follows live updates.
        if (data.momentInfo.lMomId < 0) {
            vLine.setVisibility(View.GONE);
            vDynamicOpt.setVisibility(View.GONE);
            mItemCity.setVisibility(View.GONE);
            subscribeState();
            setTimeState(data.state);
        } else {
            // SUCCESS falls into the default branch of setTimeState, which shows the creation
            // time.
            setTimeState(NikoPostDynamicManager.State.SUCCESS);
            vDynamicOpt.setVisibility(View.VISIBLE);
            mItemCity.setVisibility(View.VISIBLE);
            vLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the same-city string when isSameCity is 1, otherwise the position's city, and adds two
     * trailing spaces whenever something is shown. With no position and not the same city, the
     * text is empty.
     */
    private void setCity(MomentInfoMore momentInfoMore) {
        String city = "";
        if (momentInfoMore.momentInfo.tPosition != null){
            city = momentInfoMore.momentInfo.tPosition.sCity;
        }
        SpannableStringBuilder spannableStringBuilder =
                new SpannableStringBuilder(momentInfoMore.isSameCity == 1 ? ResourceUtils.getString(R.string.niko_same_city) : city);
        if (!"".equals(city) || momentInfoMore.isSameCity == 1) {
            spannableStringBuilder.append( "  ");
        }
        mItemCity.setText(spannableStringBuilder);
    }

    private void setSexAndAge(MomentInfoMore momentInfoMore){
        mSexView.setVisibility(View.VISIBLE);
        // An age of 0 leaves only the sex icon on the badge, which stays visible.
        if (momentInfoMore.momentInfo.userInfo.iAge == 0) {
            mSexView.setText("");
        } else {
            mSexView.setText(String.valueOf(momentInfoMore.momentInfo.userInfo.iAge));
        }

        Drawable drawable;
        // 99 and 2 have their own icon and background, and any other value falls through to the
        // male pair.
        if (momentInfoMore.momentInfo.userInfo.iSex == 99) {
            drawable = ContextCompat.getDrawable(mSexView.getContext(), R.drawable.ic_near_person_sex_secrecy);
            mSexView.setBackgroundResource(R.drawable.niko_bg_near_person_sex_secrecy);
        } else if (momentInfoMore.momentInfo.userInfo.iSex == 2) {
            drawable = ContextCompat.getDrawable(mSexView.getContext(), R.drawable.ic_near_person_female);
            mSexView.setBackgroundResource(R.drawable.niko_bg_near_person_female);
        } else {
            drawable = ContextCompat.getDrawable(mSexView.getContext(), R.drawable.ic_near_person_male);
            mSexView.setBackgroundResource(R.drawable.niko_bg_near_person_male);
        }
        // This call is required or the drawables won't be drawn
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The relative variant places the icon at the start edge, which is the right side under
        // RTL.
        mSexView.setCompoundDrawablesRelative(drawable,null,null,null);
    }

    /**
     * Does nothing until data is bound. POSTING shows the posting text, FAILED shows the failure
     * text in a colored span, and every other state shows the creation time.
     */
    protected void setTimeState(NikoPostDynamicManager.State state) {
        if (data != null) {
            SpannableStringBuilder time = new SpannableStringBuilder();
            switch (state) {
                case POSTING: {
                    time.append(ResourceUtils.getString(R.string.niko_posting));
                    break;
                }
                case FAILED: {
                    int start = time.length();
                    time.append(ResourceUtils.getString(R.string.post_dynamic_text_failed));
                    ForegroundColorSpan span = new ForegroundColorSpan(0xffff5364);
                    time.setSpan(span, start, time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
                default: {
                    // iCTime is multiplied as a long because seconds times 1000 overflows int:
                    // anything above 2,147,483 seconds would wrap.
                    time.append(TimeUtils.getTimeText(data.momentInfo.iCTime * 1000L));
                    break;
                }
            }

            mTimeView.setText(time);
        }
    }

    /**
     * Builds the bitmap pool key; for example "a.jpg", 100, 200 gives "a.jpg@100x200".
     */
    private String key(String url, int width, int height) {
        return url + "@" + width + "x" + height;
    }

    protected void setLevel(int level) {
        NikoUserLevelModel.getInstance().setRankIcon(mLevelView, CommonUtil.dp2px(16.0F), 10.0F, level);
    }

    /**
     * putBitmap and getBitmap use the same pool and the same key format, so a bitmap is found only
     * with the same url, width and height.
     */
    protected void putBitmap(String url, int width, int height, Bitmap bitmap) {
        BitmapPoolUtil.getPool(0).enqueueBitmap(
                key(url, width, height), bitmap);
    }

    protected Bitmap getBitmap(String url, int width, int height) {
        return BitmapPoolUtil.getPool(0).getBitmap(key(url, width, height));
    }

    /**
     * Updates are delivered on the main thread because the handler writes to views.
     */
    private void subscribeState() {
        // Captured at subscribe time, so the handler keeps updating this moment even if the field
        // is later rebound.
        final MomentInfoMore item = data;
        addDisposable(NikoPostDynamicManager.getInstance().getStateProperty().observeOn(AndroidSchedulers.mainThread()).subscribe(state -> {
            //本地状态更新到对象
            KLog.info("" + state);
            // Applies only when this moment's id equals the manager's current dynamic index. The
            // state is stored on the item so that a later bind or reattach shows it through
            // data.state.
            if (item.momentInfo.lMomId == NikoPostDynamicManager.getInstance().getDynamicIndex()) {
                item.state = state;
                setTimeState(state);
            }
        }, e -> KLog.error(e.getMessage())));
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // Resubscribes only when no subscription is live and the bound moment is still being sent.
        // A row that comes back on screen then picks up both the stored state and further updates.
        if (mDisposable == null && data != null && data.momentInfo != null && data.momentInfo.lMomId < 0) {
            subscribeState();
            setTimeState(data.state);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Detaching ends the state subscription so a row that is off screen stops receiving
        // updates.
        dispose();
    }

    /**
     * Lazily creates the composite, so the first subscription after a dispose goes into a fresh
     * container.
     */
    protected void addDisposable(Disposable disposable) {
        if (mDisposable == null) {
            mDisposable = new CompositeDisposable();
        }

        mDisposable.add(disposable);
    }

    protected void dispose () {
        if (mDisposable != null) {
            mDisposable.dispose();
            // Nulling the field matters: a disposed composite would dispose anything added to it
            // later, and onViewAttachedToWindow uses null to decide whether to resubscribe.
            mDisposable = null;
        }
    }

    private boolean isLiving(int isLiving) {
        return isLiving == 1;
    }
}
