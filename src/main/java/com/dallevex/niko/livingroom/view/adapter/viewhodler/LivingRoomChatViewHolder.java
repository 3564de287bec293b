/*
 * Renders a public chat message as one spannable line: badges first, then the sender's nickname as
 * a clickable span, then the message text. bindData shows the line without medal images straight
 * away. It then loads the privilege medal and, when a matching fans medal exists, the fans medal
 * image, zips both results and rebuilds the line with the bitmaps on the main thread.
 * createSpanBuilder builds the line from the event and two optional bitmaps, and it serves the
 * first draw, the final draw and the error fallback. The pending load is held in mDisposable and
 * disposed at the next bind. Nickname and fans-medal taps go to the listener set through
 * setOnSenderClickListener.
 */
package com.dallevex.niko.livingroom.view.adapter.viewhodler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.FixedLinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.duowan.Show.MessageNotice;
import com.duowan.Show.RoomListUserInfo;
import com.duowan.Show.SenderInfo;
import com.duowan.Show.UserActivityPrivilege;
import com.duowan.Show.UserActivityPrivilegeUtil;
import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.Constant;
import com.dallevex.niko.common.utils.ImageUtil;
import com.dallevex.niko.common.websocket.bean.LivingRoomMessageEvent;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.utils.LivingRoomAttendeeCache;
import com.dallevex.niko.livingroom.widget.LivingRoomPublicMessageView;
import com.dallevex.niko.usersystem.model.impl.NikoUserLevelModel;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.http.udb.bean.PrivilegeResBean;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.DensityUtil;
import huya.com.libcommon.widget.BackgroundSpan;
import huya.com.libcommon.widget.CenterImageSpan;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class LivingRoomChatViewHolder extends BaseLivingRoomViewHolder {
    private final String TAG = "LivingRoomChatViewHolder";
    private TextView mTextView;
    /**
     * Receives nickname and fans-medal taps; while it is null, those taps do nothing.
     */
    private OnSenderClickListener mOnSenderClickListener;
    /**
     * Subscription for the medal image load started by the latest bind.
     */
    private Disposable mDisposable;
    private View mItemView;

    public LivingRoomChatViewHolder(Context context, View itemView) {
        super(context, itemView);
        mTextView = itemView.findViewById(R.id.content);
        mItemView = itemView;
    }

    @Override
    @SuppressLint({"RxLeakedSubscription", "CheckResult"})
    public void bindData(LivingRoomMessageEvent messageEvent) {
        // Only chat messages are handled; any other type leaves the row untouched.
        if (messageEvent.messageType == LivingRoomPublicMessageView.TYPE_CHAT) {
            // Disposing before starting a new load stops a slower load for a previous message from
            // rewriting this row's text.
            if(mDisposable != null && !mDisposable.isDisposed()){
                mDisposable.dispose();
            }

            Context context = mTextView.getContext();
            // The image-less text is shown first, so the row has content while the bitmaps load.
            mTextView.setText(createSpanBuilder(context, messageEvent, null, null));
            // ANYRTL_LTR reports RTL when any strong right-to-left character appears, so one
            // Arabic word in an otherwise English message flips the whole row.
            boolean isRtl = TextDirectionHeuristics.ANYRTL_LTR.isRtl(mTextView.getText(), 0, mTextView.getText().length());
            itemView.setLayoutDirection(isRtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
            // A link movement method is needed before the ClickableSpans on the nickname and fans
            // medal can receive taps.
            mTextView.setMovementMethod(FixedLinkMovementMethod.getInstance());

            String more = null;
            String fansMedalUrl = null;
            String medalName = null;
            int medalGrade = 0;
            int fansMedalLevel = 0;
            List<UserActivityPrivilege> privileges = messageEvent.senderPrivilege;
            // Every privilege is scanned, so when several match the same kind, the last one wins.
            if (!FP.empty(privileges)) {
                for (UserActivityPrivilege privilege : privileges) {
                    // A medal privilege contributes the first URL from its resource list as the
                    // privilege medal image.
                    if (privilege.iTypeId == Constant.PrivilegeType.MEDAL.getType()) {
                        List<PrivilegeResBean> privilegeResBeans = UserActivityPrivilegeUtil.getPrivilegeResList(privilege.sPicUrl);
                        if(!FP.empty(privilegeResBeans)){
                            more = privilegeResBeans.get(0).getUrl();
                        }
                    } else if (privilege.iTypeId == Constant.PrivilegeType.FANS_MEDAL.getType()
                            && privilege.lAnchorUdbId == LivingRoomManager.getInstance().getAnchorId()
                            && privilege.iMedalGrade > 0) {
                        List<PrivilegeResBean> privilegeResBeans = UserActivityPrivilegeUtil.getPrivilegeResList(privilege.sPicUrl);
                        medalGrade = privilege.iMedalGrade;
                        fansMedalLevel = 1;
                        medalName = privilege.sMedalName;
                        if(!FP.empty(privilegeResBeans)){
                            fansMedalUrl = privilegeResBeans.get(0).getUrl();
                        }
                    }
                }
            }
            // When there is no medal name and room info is loaded, the anchor's name is used. A
            // null name becomes empty, and a longer one is cut to its first six characters, so a
            // 9-character name keeps characters 0 to 5.
            if(TextUtils.isEmpty(medalName) && LivingRoomManager.getInstance().getRoomInfo().getValue() != null){
                medalName = LivingRoomManager.getInstance().getRoomInfo().getValue().getAnchorName();
                medalName = medalName == null ? "" : medalName;
                if(medalName.length() > 6){
                    medalName = medalName.substring(0,6);
                }
            }
            Single<Holder> fansMedalBitmapSingles;
            // Without a qualifying fans medal, a ready Holder(null) stands in so that zip still
            // completes.
            if (fansMedalLevel != 0) {
                // A load error becomes Holder(null), so a failed fans medal image drops only that
                // badge instead of failing the zip.
                fansMedalBitmapSingles = ImageUtil.loadFansMedal(fansMedalUrl, medalName, false, medalGrade, 16)
                        .map(bitmap -> new Holder(bitmap))
                        .onErrorReturn(throwable -> new Holder(null));
            } else {
                fansMedalBitmapSingles = Single.just(new Holder(null));
            }

            // zip waits for both loads and pairs the privilege medal holder with the fans medal
            // holder. Holder wraps each bitmap because RxJava streams cannot carry null values.
            mDisposable = Single.zip(ImageUtil.loadPrivilegeMedal(itemView.getContext(), more)
                            .map(bitmap -> new Holder(bitmap))
                            .onErrorReturn(throwable -> new Holder(null))
                            .subscribeOn(AndroidSchedulers.mainThread()),
                    fansMedalBitmapSingles,
                    (holder, holder2) -> Pair.create(holder, holder2))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(pair -> {
                // Rebuilds the line with whatever bitmaps arrived; a null in either slot just
                // leaves that badge out.
                try {
                    mTextView.setText(createSpanBuilder(context, messageEvent, pair.first.mBitmap, pair.second.mBitmap));
                    mTextView.requestLayout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                }, throwable -> {
                    // Reached only by errors not already turned into Holder(null); the line is
                    // redrawn without images.
                    KLog.error(TAG, throwable);
                    try {
                        mTextView.setText(createSpanBuilder(context, messageEvent, null, null));
                        mTextView.requestLayout();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
        }
    }

    /**
     * The click spans read this field when tapped, so a new listener also applies to rows that are
     * already bound.
     */
    public void setOnSenderClickListener(OnSenderClickListener onSenderClickListener) {
        mOnSenderClickListener = onSenderClickListener;
    }

    /**
     * For the anchor, the order is privilege medal, then a streamer label. For everyone else it is
     * top-rank icon, privilege medal, fans medal, then level icon. Both then end with "nick: " and
     * the message content. Null bitmaps are skipped, and the message notice and its sender info
     * must be non-null.
     */
    private SpannableStringBuilder createSpanBuilder(Context mContext,
                                                     LivingRoomMessageEvent messageEvent,
                                                     Bitmap medalBitmap,
                                                     Bitmap fansMedalBitmap) {
        Resources resources = mContext.getResources();
        MessageNotice messageNotice = messageEvent.messageNotice;
        SenderInfo senderInfo = messageNotice.tUserInfo;
        // The sender is the anchor when their uid equals the room's anchor id; the anchor branch
        // never adds a rank, fans medal or level icon.
        boolean isAnchor = senderInfo.lUid == LivingRoomManager.getInstance().getAnchorId();

        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (isAnchor) {
            if (medalBitmap != null) {
                // Scales the medal to a 15 dp height and keeps its aspect ratio: a 60x20 bitmap
                // shown at 45 px height becomes 135 px wide. Integer division truncates any
                // remainder.
                int defHeight = resources.getDimensionPixelSize(R.dimen.dp15);
                int widh = medalBitmap.getWidth() * defHeight / medalBitmap.getHeight();
                // Placeholder text that the image span draws over; these characters stay in the
                // text.
                String ico = "medal";
                SpannableString medalSpannable = new SpannableString(ico);
                BitmapDrawable medalD = new BitmapDrawable(resources, medalBitmap);
                medalD.setBounds(0, 0, widh, defHeight);
                medalSpannable.setSpan(new CenterImageSpan(medalD), 0, ico.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(medalSpannable).append(" ");
            }
            String identify = resources.getString(R.string.living_room_public_message_streamer);
            SpannableString identifyString = new SpannableString(identify);
            // BackgroundSpan draws the streamer label over its background drawable; the remaining
            // arguments are sizes converted from sp and dp.
            identifyString.setSpan(new BackgroundSpan(resources.getDrawable(R.drawable.niko_public_message_streamer_bg),
                    -1,
                    DensityUtil.sp2px(mContext, 10),
                    DensityUtil.dip2px(mContext, 7),
                    0,
                    DensityUtil.dip2px(mContext, 6),
                    identify), 0, identify.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(identifyString);
        } else {
            // A rank of zero or less is looked up in the attendee cache and written back into
            // senderInfo, so later rebuilds of this event reuse the cached rank.
            if (senderInfo.iRank <= 0){
                RoomListUserInfo roomListUserInfo = LivingRoomAttendeeCache.getInstance().getUserInfo(senderInfo.lUid);
                senderInfo.iRank = roomListUserInfo == null ? 0 : roomListUserInfo.iRank;
            }
            int imgId = 0;
            int titleId = 0;
            // Only ranks 1 to 3 get an icon; any other rank leaves imgId at 0 and adds nothing.
            switch (senderInfo.iRank){
                case 1:
                    imgId = R.drawable.ic_liveroom_rank_top1;
                    titleId = R.string.top1;
                    break;
                case 2:
                    imgId = R.drawable.ic_liveroom_rank_top2;
                    titleId = R.string.top2;
                    break;
                case 3:
                    imgId = R.drawable.ic_liveroom_rank_top3;
                    titleId = R.string.top3;
                    break;
            }
            if(imgId != 0){
                String ico = resources.getString(titleId);
                SpannableString rankSpannable = new SpannableString(ico);
                Drawable drawable = resources.getDrawable(imgId);
                // Rank icons are drawn at their intrinsic size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                rankSpannable.setSpan(new CenterImageSpan(drawable), 0, ico.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(rankSpannable).append(" ");
            }
            if (medalBitmap != null) {
                int defHeight = resources.getDimensionPixelSize(R.dimen.dp15);
                int widh = medalBitmap.getWidth() * defHeight / medalBitmap.getHeight();
                String ico = "medal";
                SpannableString medalSpannable = new SpannableString(ico);
                BitmapDrawable medalD = new BitmapDrawable(resources, medalBitmap);
                medalD.setBounds(0, 0, widh, defHeight);
                medalSpannable.setSpan(new CenterImageSpan(medalD), 0, ico.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(medalSpannable).append(" ");
            }
            if (fansMedalBitmap != null) {
                // The fans medal is scaled to a 16 dp height. A ClickableSpan over the same range
                // makes a tap on the image report onFansMedalClick.
                int defHeight = resources.getDimensionPixelSize(R.dimen.dp16);
                int widh = fansMedalBitmap.getWidth() * defHeight / fansMedalBitmap.getHeight();
                String ico = "fansmedal";
                SpannableString medalSpannable = new SpannableString(ico);
                BitmapDrawable medalD = new BitmapDrawable(resources, fansMedalBitmap);
                medalD.setBounds(0, 0, widh, defHeight);
                medalSpannable.setSpan(new CenterImageSpan(medalD), 0, ico.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                medalSpannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (mOnSenderClickListener != null) {
                            mOnSenderClickListener.onFansMedalClick();
                        }
                    }
                }, 0, ico.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(medalSpannable).append(" ");
            }
            int level = senderInfo.iLevel;
            // Requests a level icon bitmap sized by the 30 dp dimension for the sender's level;
            // when none is returned, no icon is added.
            Bitmap bitmap = NikoUserLevelModel.getInstance().getRankIconBitmapByLevel(CommonApplication.getContext().getResources().getDimensionPixelSize(R.dimen.dp30), level);

            if (bitmap != null) {
                String ico = "level";
                SpannableString medalSpannable = new SpannableString(ico);
                Drawable levelDrawable = new BitmapDrawable(resources, bitmap);
                levelDrawable.setBounds(0, 0, levelDrawable.getIntrinsicWidth(), levelDrawable.getIntrinsicHeight());
                medalSpannable.setSpan(new CenterImageSpan(levelDrawable), 0, ico.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(medalSpannable).append(" ");
            }


        }
        // Nickname, colon and space, for example "Ana: "; a null nickname gives "null: ". This
        // whole span is clickable.
        StringBuilder sb = new StringBuilder(String.format("%s:", senderInfo.sNickName));
        sb.append(" ");

        SpannableString nickNameSS = new SpannableString(sb.toString());
        nickNameSS.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (mOnSenderClickListener != null) {
                    // Reports the sender's nickname, uid and the message content.
                    mOnSenderClickListener.onClick(senderInfo.sNickName, senderInfo.lUid, messageNotice.sContent);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint tp) {
                int blackColor = resources.getColor(R.color.color_646464);
                long curUdbId = UserMgr.getInstance().getUserUdbId();
                tp.setColor((senderInfo.lUid == curUdbId) ? resources.getColor(R.color.color_d157d2) : blackColor);
            }
        }, 0, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(nickNameSS);
        // The message content is appended as plain text after the nickname span.
        builder.append(messageNotice.sContent);
        return builder;
    }

    /**
     * Wraps a nullable bitmap so it can pass through Single, which rejects null items.
     */
    private class Holder {
        Bitmap mBitmap;

        public Holder(@Nullable Bitmap bitmap) {
            this.mBitmap = bitmap;
        }
    }

    /**
     * Tap callbacks: onClick receives the sender's nickname, uid and message, and onFansMedalClick
     * fires from the fans medal image.
     */
    public interface OnSenderClickListener {
        void onClick(String name, long lUid, String msg);

        void onFansMedalClick();
    }
}
