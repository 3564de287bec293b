/*
 * Shows a public-screen line announcing that a user sent a flying gift. The line is made of an
 * optional rank icon, privilege medal, fans medal and level icon, then the sender's nickname, a
 * localized sent-gift phrase and the gift's heart image. bindData scans the sender's privilege
 * list for medal image URLs. With none, it builds the text at once; otherwise it loads the medal
 * bitmaps on an IO thread, joins both results and sets the text on the main thread.
 * createSpanBuilder assembles every piece, and taps on the name and on the fans medal go to the
 * listener set through setOnSenderClickListener.
 */
package com.dallevex.niko.livingroom.view.adapter.viewhodler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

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
import com.dallevex.niko.usersystem.model.impl.NikoUserLevelModel;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.http.udb.bean.PrivilegeResBean;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.LanguageUtil;
import huya.com.libcommon.widget.CenterImageSpan;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class NikoLivingRoomSendFlyGiftViewHolder extends BaseLivingRoomViewHolder {

    private final String TAG = "NikoLivingRoomSendFlyGiftViewHolder";

    public TextView mTvUserName;

    public View mItemView;
    /**
     * Pending medal load for the current bind, kept so the next bind can cancel it.
     */
    private Disposable mDisposable;

    private LivingRoomChatViewHolder.OnSenderClickListener mOnSenderClickListener;

    public NikoLivingRoomSendFlyGiftViewHolder(Context context, @NonNull View itemView) {
        super(context, itemView);

        this.mTvUserName = itemView.findViewById(R.id.tv_name);
        mItemView = itemView;
    }

    @SuppressLint({"RxLeakedSubscription", "CheckResult"})
    @Override
    public void bindData(LivingRoomMessageEvent event) {
        // A recycled holder may still have a load running for its previous message. Disposing it
        // stops that late result from overwriting the text of the new message.
        if (mDisposable != null && !mDisposable.isDisposed()) mDisposable.dispose();

        final SenderInfo senderInfo = event.flyGiftBean.senderInfo;
        mItemView.setLayoutDirection(LanguageUtil.isRTL() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);

        mTvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A uid of zero is ignored, so the click does nothing.
                if (senderInfo.lUid != 0 && NikoLivingRoomSendFlyGiftViewHolder.this.mOnSenderClickListener != null) {
                    mOnSenderClickListener.onClick(senderInfo.sNickName, senderInfo.lUid, "");
                }
            }
        });

        String medalUrl = null;

        boolean hasFansMedal = false;
        String fansMedalUrl = null;
        int fansMedalGrade = 0;

        // For repeated privilege types, later entries overwrite earlier ones. A URL comes only
        // from an entry whose resource list is not empty.
        if (senderInfo.vUserActivityPrivilegeList != null){
            for (UserActivityPrivilege userActivityPrivilege : senderInfo.vUserActivityPrivilegeList) {
                if (userActivityPrivilege.iTypeId == Constant.PrivilegeType.MEDAL.getType()) {
                    List<PrivilegeResBean> privilegeResBeanList = UserActivityPrivilegeUtil.
                            getPrivilegeResList(userActivityPrivilege.sPicUrl);
                    if (!FP.empty(privilegeResBeanList)) {
                        medalUrl = privilegeResBeanList.get(0).getUrl();
                    }
                }else if (userActivityPrivilege.iTypeId == Constant.PrivilegeType.FANS_MEDAL.getType() && userActivityPrivilege.iMedalGrade > 0) {
                    List<PrivilegeResBean> privilegeResBeanList = UserActivityPrivilegeUtil.
                            getPrivilegeResList(userActivityPrivilege.sPicUrl);
                    fansMedalGrade = userActivityPrivilege.iMedalGrade;
                    hasFansMedal = true;
                    if(!FP.empty(privilegeResBeanList)){
                        fansMedalUrl = privilegeResBeanList.get(0).getUrl();
                    }
                }
            }
        }

        // Without a fans medal or a medal URL the text is set right away with no icons.
        if (!hasFansMedal && medalUrl == null){
            mTvUserName.setText(createSpanBuilder(itemView.getContext(), event, null, null));
            mTvUserName.requestLayout();
        }else{
            // Each branch yields a Single of Holder whose load errors become a Holder with no
            // bitmap. Without a fans medal, an empty Holder is supplied directly.
            Single<Holder> single1 = null;
            if (hasFansMedal) {
                // The fans medal image is requested with the current fans-name value from
                // LivingRoomManager and the medal grade.
                single1 = ImageUtil.loadFansMedal(fansMedalUrl, LivingRoomManager.getInstance().getFansNameProperty().getValue(), false, fansMedalGrade, 16f)
                        .map(new Function<Bitmap, Holder>() {
                            @Override
                            public Holder apply(Bitmap bitmap) throws Exception {
                                return new Holder(bitmap);
                            }
                        })
                        .onErrorReturn(new Function<Throwable, Holder>() {
                            @Override
                            public Holder apply(Throwable throwable) throws Exception {
                                return new Holder(null);
                            }
                        });
            } else {
                single1 = Single.just(new Holder(null));

            }
            // zip waits for both Singles and pairs them as (privilege medal, fans medal). Each
            // side turns its own load error into an empty Holder, so one failed image does not
            // drop the other. The privilege medal load runs even when medalUrl is null. Loading
            // happens on the IO scheduler, and the result is delivered on the main thread.
            mDisposable = Single.zip(
                        ImageUtil.loadPrivilegeMedal(itemView.getContext(), medalUrl)
                                .map(new Function<Bitmap, Holder>() {
                                    @Override
                                    public Holder apply(Bitmap bitmap) throws Exception {
                                        return new Holder(bitmap);
                                    }
                                })
                                .onErrorReturn(new Function<Throwable, Holder>() {
                                    @Override
                                    public Holder apply(Throwable throwable) throws Exception {
                                        return new Holder(null);
                                    }
                                }),
                        single1,
                        new BiFunction<Holder, Holder, Pair<Holder, Holder>>() {
                            @Override
                            public Pair<Holder, Holder> apply(Holder bitmapHolder, Holder bitmapHolder2) throws Exception {
                                return Pair.create(bitmapHolder, bitmapHolder2);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Pair<Holder, Holder>>() {
                            @Override
                            public void accept(Pair<Holder, Holder> pair) throws Exception {
                                // Runs on the main thread once both loads are done. An exception
                                // from building or setting the text is caught and printed here
                                // instead of being passed on.
                                try {
                                    mTvUserName.setText(createSpanBuilder(itemView.getContext(), event, pair.first.mBitmap, pair.second.mBitmap));
                                    mTvUserName.requestLayout();
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Fallback if the chain still errors: the text is shown without
                                // medals, as in the no-medal branch.
                                KLog.error(TAG, throwable);
                                try {
                                    mTvUserName.setText(createSpanBuilder(itemView.getContext(), event, null, null));
                                    mTvUserName.requestLayout();
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                        });
        }
    }

    /**
     * Wraps a possibly null Bitmap, because RxJava 2 Singles cannot emit null. A null mBitmap
     * means the image was absent or failed to load.
     */
    private class Holder{
        Bitmap mBitmap;

        public Holder(Bitmap bitmap){
            mBitmap = bitmap;
        }
    }

    /**
     * Builds the line in order: rank icon, privilege medal, fans medal, level icon, nickname,
     * sent-gift phrase and heart. Every icon except the heart is followed by a space, and a null
     * bitmap argument leaves that icon out. Each image is a CenterImageSpan laid over a short
     * placeholder word.
     */
    private SpannableStringBuilder createSpanBuilder(Context context, LivingRoomMessageEvent event, Bitmap medalBitmap, Bitmap fansMedalBitmap) {
        Resources resources = context.getResources();
        SpannableStringBuilder builder = null;
        final SenderInfo senderInfo = event.flyGiftBean.senderInfo;

        builder = new SpannableStringBuilder();

        // 如果送礼人没有排名信息，则尝试在RoomListUserInfo里取

        if (senderInfo.iRank <= 0) {
            RoomListUserInfo roomListUserInfo = LivingRoomAttendeeCache.getInstance().getUserInfo(senderInfo.lUid);
            int rank = roomListUserInfo == null ? 0 : roomListUserInfo.iRank;
            senderInfo.iRank = rank;
        }

        int rankRes = 0;
        int rankTxt = 0;
        // Only ranks 1 to 3 get an icon. Any other value leaves rankRes at 0, so no rank span is
        // added.
        switch (senderInfo.iRank) {
            case 1:
                rankRes = R.drawable.ic_liveroom_rank_top1;
                rankTxt = R.string.top1;
                break;
            case 2:
                rankRes = R.drawable.ic_liveroom_rank_top2;
                rankTxt = R.string.top2;
                break;
            case 3:
                rankRes = R.drawable.ic_liveroom_rank_top3;
                rankTxt = R.string.top3;
                break;
        }
        if (rankRes != 0) {
            // The localized rank string is the text under the icon, and the drawable is drawn at
            // its intrinsic size.
            String rankPlaceholder = mContext.getResources().getString(rankTxt);
            final SpannableString rankSpanString = new SpannableString(rankPlaceholder);
            Drawable rankDrawable = mContext.getResources().getDrawable(rankRes);
            rankDrawable.setBounds(0, 0, rankDrawable.getIntrinsicWidth(), rankDrawable.getIntrinsicHeight());

            CenterImageSpan imageSpan = new CenterImageSpan(rankDrawable);
            rankSpanString.setSpan(imageSpan, 0, rankPlaceholder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(rankSpanString).append(" ");
        }

        if (medalBitmap != null) {
            int height = resources.getDimensionPixelSize(R.dimen.dp15);
            // Width keeps the bitmap's aspect ratio at a fixed height. If dp15 resolves to 45 px
            // and the bitmap is 120x60, width = 45 * 120 / 60 = 90. Multiplying before dividing
            // limits integer rounding loss.
            int width = height * medalBitmap.getWidth() / medalBitmap.getHeight();
            String placeholder = "medal";
            final SpannableString spannableString = new SpannableString(placeholder);
            Drawable medalDrawable = new BitmapDrawable(resources, medalBitmap);
            medalDrawable.setBounds(0, 0, width, height);

            CenterImageSpan imageSpan = new CenterImageSpan(medalDrawable);
            spannableString.setSpan(imageSpan, 0, placeholder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(spannableString).append(" ");
        }
        if (fansMedalBitmap != null){
            // Same aspect-ratio scaling as the privilege medal, but with a dp16 height.
            int height = resources.getDimensionPixelSize(R.dimen.dp16);
            int width = height * fansMedalBitmap.getWidth() / fansMedalBitmap.getHeight();
            String placeholder = "fansmedal";
            final SpannableString spannableString = new SpannableString(placeholder);
            Drawable medalDrawable = new BitmapDrawable(resources, fansMedalBitmap);
            medalDrawable.setBounds(0, 0, width, height);

            CenterImageSpan imageSpan = new CenterImageSpan(medalDrawable);
            spannableString.setSpan(imageSpan, 0, placeholder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Tapping the fans medal calls onFansMedalClick. The listener is read at tap time.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if(mOnSenderClickListener != null){
                        mOnSenderClickListener.onFansMedalClick();
                    }
                }
            },0, placeholder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(spannableString).append(" ");
        }

        final int userLevelId = senderInfo.iLevel;
        // The level bitmap is requested at a dp30 size, then drawn at its own intrinsic size. If
        // no bitmap exists for this level, the icon is skipped.
        final Bitmap userLevelBitmap = NikoUserLevelModel.getInstance().getRankIconBitmapByLevel(CommonApplication.getContext().getResources().getDimensionPixelSize(R.dimen.dp30), userLevelId);
        if (userLevelBitmap != null) {
            String placeholder = "level";
            final SpannableString spannableString = new SpannableString(placeholder);
            Drawable levelDrawable = new BitmapDrawable(resources, userLevelBitmap);
            levelDrawable.setBounds(0, 0, levelDrawable.getIntrinsicWidth(), levelDrawable.getIntrinsicHeight());

            CenterImageSpan imageSpan = new CenterImageSpan(levelDrawable);
            spannableString.setSpan(imageSpan, 0, placeholder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(spannableString).append(" ");
        }


        // The nickname carries no span, so it takes the TextView's own style.
        builder.append(senderInfo.sNickName);

        // The spaces on both sides separate the phrase from the nickname and the heart, and the
        // gray color covers those spaces too.
        final String sendGiftStr = " "+resources.getString(R.string.send_gift) + " ";
        final SpannableString sendgiftSpanString = new SpannableString(sendGiftStr);
        final ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#4a4a4a"));
        sendgiftSpanString.setSpan(span, 0, sendgiftSpanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(sendgiftSpanString);

        String placeholder = "heart";
        final SpannableString spannableString = new SpannableString(placeholder);
        // 从ConstantState创建新的Drawable实例
        Drawable flyGiftDrawable = event.flyGiftBean.flyGiftDrawable.getConstantState().newDrawable();
        flyGiftDrawable.setBounds(0, 0, CommonUtil.dp2px(18), CommonUtil.dp2px(15.5f));
        final CenterImageSpan imageSpan = new CenterImageSpan(flyGiftDrawable);
        spannableString.setSpan(imageSpan, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // The heart comes last and, unlike the other icons, has no trailing space.
        return builder.append(spannableString);
    }

    public void setOnSenderClickListener(LivingRoomChatViewHolder.OnSenderClickListener onSenderClickListener) {
        this.mOnSenderClickListener = onSenderClickListener;
    }
}
