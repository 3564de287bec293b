/*
 * A seat widget for one guest position that inflates its own layout, binds its child views and
 * draws a SeatInfo and optional PK team data as avatar, nick, charm text, state icon, ripple
 * colour and result badge. refreshSeatInfo is the main entry. It first works out a state code from
 * 0 to 4 and uses it as an index into the resource table built in init. It then fills the avatar
 * and text, and last applies the PK decoration. shrinkSeat and expandSeat switch nick and charm
 * visibility through mLayoutState, so a repeated call in the same mode does nothing.
 */
package com.dallevex.niko.livingroom.widget.roomseat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dallevex.niko.R;
import com.dallevex.niko.audio_pk.manager.bean.PkTeamInfo;
import com.dallevex.niko.homepage.util.NumberConvertUtil;
import com.dallevex.niko.livingroom.manager.audio_room.bean.SeatInfo;

import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.utils.CommonViewUtil;

import java.util.ArrayList;

/**
 * Describe:
 * 1、显示用户的 Avatar，Nick，Charm(魅力值)
 * 2、管理所在用户的头像的涟漪效果
 * 3、聊天室在玩游戏的时候，游戏动画开始，隐藏 Nick，魅力值；结束时显示 Nick，魅力值。
 */
public class GuestSeatView extends ConstraintLayout {

    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.rv_avatar)
    RippleView mRvAvatar;
    @BindView(R.id.iv_decorate)
    ImageView mIvDecorate;
    @BindView(R.id.tv_nick)
    TextView mTvNick;
    @BindView(R.id.tv_charm)
    TextView mTvCharm;
    @BindView(R.id.iv_state)
    ImageView mIvState;

    Point mCenterPoint;
    /**
     * Used as the index into mSeatStateResList; it starts at 1 (empty seat) until the first
     * updateState call.
     */
    int mSeatState = 1;         //当前座位的状态.
    /**
     * Guards shrinkSeat and expandSeat so each acts only when the other mode is current.
     */
    int mLayoutState = 0;         // 0:正常; 1:游戏动画中.
    /**
     * Looked up by list position in updateState, so entries must be added in code order 0 to 4 so
     * each position matches its state code.
     */
    ArrayList<RoomSeatHelper.SeatStateRes> mSeatStateResList = new ArrayList<>();
    /**
     * Its bounds are set once in init, because ImageSpan draws the drawable at its bounds.
     */
    Drawable mIconDrawable; // 魅力值图标

    Resources mResources;

    public GuestSeatView(Context context) {
        this(context, null);
    }

    public GuestSeatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuestSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mResources = context.getResources();

        // Attaching to this view makes the inflated children direct children, which
        // ButterKnife.bind(this) in init then resolves.
        View view = LayoutInflater.from(context).inflate(R.layout.livingroom_layout_guest_seat, this, true);
        init(view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    private void init(View view) {
        ButterKnife.bind(this);
        // 状态: 0:有人; 1:空麦位; 2:可上麦; 3:锁麦; 4:禁言
        mSeatStateResList.add(new RoomSeatHelper.SeatStateRes(0, 0, 0));
        mSeatStateResList.add(new RoomSeatHelper.SeatStateRes(1,
                R.drawable.livingroom_bg_guest_seat_empty, R.drawable.livingroom_icon_sofa));
        mSeatStateResList.add(new RoomSeatHelper.SeatStateRes(2,
                R.drawable.livingroom_bg_guest_seat_empty, R.drawable.livingroom_icon_add));
        mSeatStateResList.add(new RoomSeatHelper.SeatStateRes(3,
                R.drawable.livingroom_bg_guest_seat_lock, R.drawable.livingroom_icon_lock));
        mSeatStateResList.add(new RoomSeatHelper.SeatStateRes(4,
                R.drawable.livingroom_bg_guest_seat_mute, R.drawable.livingroom_icon_mute));

        // Sized to the dp12 dimension on both sides so the icon sits like a text glyph in the
        // charm line.
        mIconDrawable = mResources.getDrawable(R.drawable.livingroom_icon_charm);
        int px12 = mResources.getDimensionPixelSize(R.dimen.dp12);
        mIconDrawable.setBounds(0, 0, px12, px12);
    }

    public void startRipple() {
        mRvAvatar.startRipple();
    }

    public void stopRippleImmediately() {
        mRvAvatar.stopRippleImmediately();
    }

    public void stopRipple() {
        mRvAvatar.stopRipple();
    }

    /**
     * 变为最小模式
     */
    public void shrinkSeat() {
        if (mLayoutState == 0) {
            mTvNick.setVisibility(GONE);
            mTvCharm.setVisibility(GONE);
            mLayoutState = 1;
        }
    }

    /**
     * 展开
     */
    public void expandSeat() {
        if (mLayoutState == 1) {
            mTvNick.setVisibility(VISIBLE);
            mTvCharm.setVisibility(VISIBLE);
            mLayoutState = 0;
        }
    }


    public void refreshSeatInfo(SeatInfo seatInfo, PkTeamInfo pkTeamInfo, int seatIndex, boolean isUpMics) {
        // Checks run in priority order: muted beats locked, and locked beats empty. For example, a
        // seat that is both locked and muted gets state 4. An empty seat is 2 while isUpMics is
        // true, otherwise 1.
        int seatState;
        if (seatInfo.isForbidSpeak) {   // 禁言
            seatState = 4;
        } else {
            if (seatInfo.isLocked) {    // 锁麦
                seatState = 3;
            } else {
                if (seatInfo.isEmptySeat) {    // 空麦位
                    if (isUpMics) {
                        seatState = 2;
                    } else {
                        seatState = 1;
                    }
                } else {    // 有人
                    seatState = 0;
                }
            }
        }
        updateState(seatState);

        // A seat with no mcUser is treated as empty even when isEmptySeat is false. INVISIBLE
        // keeps the avatar's space so the layout does not shift. The nick shows the seat number,
        // the ripple stops at once and the charm text is cleared.
        if (seatInfo.isEmptySeat || seatInfo.mcUser == null) {
            mIvAvatar.setVisibility(View.INVISIBLE);

            mTvNick.setText(seatIndex + "");
            stopRippleImmediately();
            refreshCharm(0);
        } else {
            mIvAvatar.setVisibility(View.VISIBLE);
            // Circular crop, with the same circle placeholder shown while loading and on error.
            ImageLoadManager.getInstance().with(getContext()).asCircle().url(seatInfo.mcUser.sImageUrl)
                    .error(R.drawable.place_holder_avatar_circle)
                    .placeHolder(R.drawable.place_holder_avatar_circle)
                    .into(mIvAvatar);
            mTvNick.setText(seatInfo.mcUser.sName);
            refreshCharm(seatInfo.score);
        }
        // Runs for both occupied and empty seats, so the badge and ripple colour always follow the
        // latest PK data.
        refreshPkInfo(pkTeamInfo);
    }

    private void refreshPkInfo(PkTeamInfo pkTeamInfo) {
        // Without PK data the badge is cleared and the ripple goes back to the normal colour.
        if (pkTeamInfo == null) {
            mIvDecorate.setImageDrawable(null);
            mRvAvatar.setRippleColor(RoomSeatHelper.RIPPLE_NORMAL_COLOR);
        } else {
            // Team 1 is red; any other team value is blue.
            if (pkTeamInfo.mTeam == 1) {
                mRvAvatar.setRippleColor(RoomSeatHelper.RIPPLE_RED_COLOR);
            } else {
                mRvAvatar.setRippleColor(RoomSeatHelper.RIPPLE_BLUE_COLOR);
            }
            // Result 0 clears the badge. -1 shows the team-colour badge. 1 means team 1 won and 2
            // means team 2 won, giving a win or lose badge by this seat's team. Any other value
            // leaves the previous badge in place.
            switch (pkTeamInfo.mPkResult) {
                case 0:
                    mIvDecorate.setImageDrawable(null);
                    break;
                case -1:
                    if (pkTeamInfo.mTeam == 1) {
                        mIvDecorate.setImageResource(R.drawable.living_room_audio_pk_red);
                    } else {
                        mIvDecorate.setImageResource(R.drawable.living_room_audio_pk_blue);
                    }
                    break;
                case 1:
                    if (pkTeamInfo.mTeam == 1) {
                        mIvDecorate.setImageResource(R.drawable.living_room_audio_pk_win);
                    } else {
                        mIvDecorate.setImageResource(R.drawable.living_room_audio_pk_lose);
                    }
                    break;
                case 2:
                    if (pkTeamInfo.mTeam == 2) {
                        mIvDecorate.setImageResource(R.drawable.living_room_audio_pk_win);
                    } else {
                        mIvDecorate.setImageResource(R.drawable.living_room_audio_pk_lose);
                    }
                    break;
            }
        }
    }

    private void refreshCharm(int charm) {
        if (charm > 0) {
            // The leading "A" is only a slot for the image span over index 0 to 1, so the icon
            // shows in front of the formatted number. A charm of zero or below clears the text.
            String str = "A" + NumberConvertUtil.formatNumberText(charm);
            SpannableString spannableString = new SpannableString(str);
            ImageSpan imageSpan = new ImageSpan(mIconDrawable, ImageSpan.ALIGN_BOTTOM);
            spannableString.setSpan(imageSpan, 0, "A".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvCharm.setText(spannableString);
        } else {
            mTvCharm.setText("");
        }
    }

    @NonNull
    public Point getCenterPoint() {
        // The first result is cached. A (0,0) result is treated as not yet known and is worked out
        // again on the next call.
        if (mCenterPoint == null || (mCenterPoint.x == 0 && mCenterPoint.y == 0)) {
            mCenterPoint = CommonViewUtil.getCenterOfViewLocationInWindow(mIvAvatar);
        }
        return mCenterPoint;
    }

    /**
     * 更新座位状态
     *
     * @param seatState 座位状态;
     */
    private void updateState(int seatState) {
        this.mSeatState = seatState;
        // Codes outside 0 to 4 would throw here; refreshSeatInfo only produces 0 to 4.
        RoomSeatHelper.SeatStateRes seatStateRes = mSeatStateResList.get(this.mSeatState);
        // Both ids must be non-zero, and only state 0 has zeros, so an occupied seat hides the
        // icon while every other state shows its icon on its background.
        if (seatStateRes.mBgId != 0 && seatStateRes.mSrcId != 0) {
            mIvState.setVisibility(View.VISIBLE);
            mIvState.setImageResource(seatStateRes.mSrcId);
            mIvState.setBackgroundResource(seatStateRes.mBgId);
        } else {
            mIvState.setVisibility(View.GONE);
        }
    }
}
