/*
 * Inflates and fills a user profile header showing avatar, medal, nickname, level, coin, diamond,
 * follow and fans counts, a copyable ID and a live entry. Callers fill a Builder and pass it to
 * setData. setData updates each view only when its field passes a check (non-empty, above zero, or
 * zero and up), so a field that fails its check leaves the view as it was. A click on the live
 * entry goes to the listener from setListener. Follow and fans clicks open the follow/fans screen
 * only when the Builder is marked as the viewer's own profile.
 */
package com.dallevex.niko.usersystem.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.ImageUtil;
import com.dallevex.niko.homepage.util.NumberConvertUtil;
import com.dallevex.niko.livingroom.utils.ShareUtil;
import com.dallevex.niko.usersystem.activity.NikoMineFollowFansActivity;
import com.dallevex.niko.usersystem.model.impl.NikoUserLevelModel;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.utils.ToastUtil;

public class NikoUserHomepageInfoLayout extends ConstraintLayout{

    private NikoAvatarView mIvAvatar;//头像
    private TextView mTvLevel;//等级
    private TextView mTvCoin;
    private TextView mTvDiamond;
    private TextView mTvNickName;
    private TextView mTvFollow;
    private TextView mTvFans;//粉丝数
    private TextView mTvRoomId;

    private LinearLayout mLlForward;
    private ImageView mIvMedal;
    /**
     * May be null; a live-entry click then does nothing.
     */
    private OnUserClickListener mListener;

    public NikoUserHomepageInfoLayout(Context context) {
        this(context,null);
    }

    public NikoUserHomepageInfoLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public NikoUserHomepageInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The other two constructors delegate here, so the layout is inflated exactly once per
        // instance.
        init();
    }

    public void setListener(OnUserClickListener listener) {
        mListener = listener;
    }

    private void init() {
        // Passing true attaches the inflated children to this layout, which is why the
        // findViewById calls below search this view.
        LayoutInflater.from(getContext()).inflate(R.layout.niko_user_homepage_info_layout,this,true);
        mIvAvatar = findViewById(R.id.iv_avatar);
        mTvLevel = findViewById(R.id.tv_level);
        mTvNickName = findViewById(R.id.tv_nick_name);
        mTvCoin = findViewById(R.id.tv_coin);
        mTvDiamond = findViewById(R.id.tv_diamond);
        mTvFollow = findViewById(R.id.tv_user_homepage_info_follow);
        mTvFans = findViewById(R.id.tv_user_homepage_info_fans);
        mTvRoomId = findViewById(R.id.tv_room_id);
        mLlForward = findViewById(R.id.ll_forward);
        mIvMedal = findViewById(R.id.iv_medal);
        // The font is loaded from assets each time a view is built and is applied only to the four
        // numeric fields.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/dinbold.ttf");
        mTvCoin.setTypeface(typeface);
        mTvDiamond.setTypeface(typeface);
        mTvFans.setTypeface(typeface);
        mTvFollow.setTypeface(typeface);

        mLlForward.setOnClickListener(v -> {
            if(mListener != null) mListener.onLiveClick();
        });

        // Reads the tag that setData stores. Before setData runs the tag is null, so the
        // instanceof check fails and a click does nothing.
        mTvRoomId.setOnClickListener(v -> {
            Object o = v.getTag();
            if(o instanceof String){
                String id = (String) o;
                if(TextUtils.isEmpty(id)) return;
                ShareUtil.setClipboardText(id);
                ToastUtil.showShort(R.string.niko_copy_id_tips);
                // Tracks the copy with a "where" parameter of "homepage".
                NikoTrackerManager.getInstance().onEvent(EventEnum.USR_CLICK_IDCOPY,"where","homepage");
            }
        });
    }

    public TextView getTvNickName() {
        return mTvNickName;
    }

    /**
     * May be called again with a new Builder; views whose fields fail their checks keep what an
     * earlier call set.
     */
    public void setData(Builder builder) {
        // A non-empty URL wins over the resource id. With neither, the avatar image is left
        // unchanged, but the widget URL below is always applied, even when null.
        if(!TextUtils.isEmpty(builder.avatar)){
            mIvAvatar.setAvatarUrl(builder.avatar);
        }else if(builder.avatarRes > 0){
            mIvAvatar.setAvatarResId(builder.avatarRes);
        }
        mIvAvatar.setWidgetUrl(builder.avatarWidget);

        if(TextUtils.isEmpty(builder.medal)){
            mIvMedal.setVisibility(GONE);
        }else{
            mIvMedal.setVisibility(VISIBLE);
            ImageUtil.loadPrivilegeMedal(builder.medal, mIvMedal);
        }
        if(!TextUtils.isEmpty(builder.nickName)) mTvNickName.setText(builder.nickName);
        // Coin and diamond default to 0 in the Builder, so an unset value shows 0. A negative
        // value skips the update.
        if(builder.coin >= 0){
            convert(mTvCoin,builder.coin);
        }
        if(builder.diamond >= 0){
            convert(mTvDiamond,builder.diamond);
        }
        String structureId = getResources().getString(R.string.mine_center_id);
        // The tag holds only the digits, without the formatted label, so the copy handler puts
        // just the ID on the clipboard. An unset roomId shows and copies "0".
        mTvRoomId.setText(String.format(structureId,String.valueOf(builder.roomId)));
        mTvRoomId.setTag(String.valueOf(builder.roomId));

        // A level of 0 or below leaves the level view untouched.
        if(builder.level > 0){
            NikoUserLevelModel.getInstance().setRankIcon(mTvLevel, mTvLevel.getResources().getDimensionPixelSize(R.dimen.dp14), 10,builder.level);
        }

        // Shown only for another user who is live; own profile or not live gives GONE.
        int visibility = !builder.isMe && builder.isLive ? VISIBLE : GONE;
        mLlForward.setVisibility(visibility);
        // fansCount defaults to -1, so the fans view stays hidden unless the caller sets a count
        // of 0 or more.
        if(builder.fansCount < 0){
            mTvFans.setVisibility(GONE);
        }else{
            mTvFans.setVisibility(VISIBLE);
            convert(mTvFans, builder.fansCount);
        }

        if(builder.followCount >= 0){
            convert(mTvFollow, builder.followCount);
        }

        // Listeners are only attached here, never removed, so a view once bound with isMe true
        // keeps them on later binds.
        if(builder.isMe){
            mTvFollow.setOnClickListener(v -> {
                // Follow passes 0 and fans passes 1 as the second launch argument.
                NikoMineFollowFansActivity.launch(getContext(),0);
                NikoTrackerManager.getInstance().onEvent(EventEnum.ME_FOLLOW_CLICK);
            });
            mTvFans.setOnClickListener(v -> {
                NikoMineFollowFansActivity.launch(getContext(),1);
                NikoTrackerManager.getInstance().onEvent(EventEnum.ME_FANS_CLICK);
            });
        }
    }

    /**
     * Counts under 1000 are set as plain formatted text. From 1000 up, every character but the
     * last gets a 20 dp size and the last gets 14 dp. For example, a four-character result puts
     * its first three characters at 20 and the fourth at 14.
     */
    private void convert(TextView textView, long count) {
        String numberText = NumberConvertUtil.formatNumberText(count);
        if(count < 1000){
            textView.setText(numberText);
        }else{
            SpannableStringBuilder builder = new SpannableStringBuilder(numberText);
            AbsoluteSizeSpan absoluteSizeSpan1 = new AbsoluteSizeSpan(20, true);
            builder.setSpan(absoluteSizeSpan1, 0, builder.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan absoluteSizeSpan2 = new AbsoluteSizeSpan(14, true);
            builder.setSpan(absoluteSizeSpan2, builder.length() - 1, builder.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);
        }
    }

    /**
     * Obtained only through build(), because the constructor is private. Setters return the same
     * Builder for chaining, except setAvatarRes.
     */
    public static class Builder{
        private boolean isMe;
        private String avatar;
        private String avatarWidget;
        private String nickName;
        private int sex;
        private int level;
        private int age;
        private boolean isLive;
        private int followState;
        private int diamond;
        private int coin;
        private long roomId;
        private int avatarRes;
        private long followCount;
        /**
         * Starts at -1 so that fans stay hidden by default, while followCount starts at 0 and is
         * shown.
         */
        private long fansCount = -1;
        private boolean sexSecrecy;
        private String medal;

        private Builder(){}

        public static Builder build(){
            return new Builder();
        }

        public Builder setSex(int sex){
            this.sex = sex;
            return this;
        }

        public Builder setMe(boolean isMe){
            this.isMe = isMe;
            return this;
        }

        public Builder setCoin(int coin) {
            this.coin = coin;
            return this;
        }

        public Builder setAvatar(String avatar){
            this.avatar = avatar;
            return this;
        }

        public Builder setAvatarWidget(String avatarWidget) {
            this.avatarWidget = avatarWidget;
            return this;
        }

        public  Builder setMedal(String medal) {
            this.medal = medal;
            return this;
        }

        public Builder setNickName(String nickName){
            this.nickName = nickName;
            return this;
        }

        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        public Builder setDiamond(int diamond) {
            this.diamond = diamond;
            return this;
        }

        public Builder setRoomId(long roomId) {
            this.roomId = roomId;
            return this;
        }

        public Builder setFollowState(int followState) {
            this.followState = followState;
            return this;
        }

        public Builder setLive(boolean live) {
            isLive = live;
            return this;
        }

        public Builder setAge(int age) {
            this.age = age;
            return this;
        }

        public Builder setSexSecrecy(boolean sexSecrecy) {
            this.sexSecrecy = sexSecrecy;
            return this;
        }

        public Builder setFollowCount(long followCount) {
            this.followCount = followCount;
            return this;
        }

        public Builder setFansCount(long fansCount) {
            this.fansCount = fansCount;
            return this;
        }

        /**
         * Returns void, so it must be called as its own statement instead of inside a setter
         * chain.
         */
        public void setAvatarRes(int avatarRes) {
            this.avatarRes = avatarRes;
        }
    }

    /**
     * Receives clicks on the live entry, which is visible only for another user who is live.
     */
    public interface OnUserClickListener{
        void onLiveClick();
    }
}
