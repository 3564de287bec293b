/*
 * Shows the anchor's seat in an audio room as a custom ConstraintLayout that inflates its own
 * layout, binds the child views with ButterKnife and prepares a small charm icon. refreshAnchor is
 * the entry point: given seat data with a user, it sets the mute badge, loads a circular avatar,
 * shows the charm score and applies PK team colours and result badges. Ripple calls are passed
 * straight through to the avatar's RippleView, and getCenterPoint caches the avatar's centre in
 * window coordinates.
 */
package com.dallevex.niko.livingroom.widget.roomseat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dallevex.niko.R;
import com.dallevex.niko.audio_pk.manager.bean.PkTeamInfo;
import com.dallevex.niko.homepage.util.NumberConvertUtil;
import com.dallevex.niko.livingroom.manager.audio_room.bean.SeatInfo;

import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.utils.CommonViewUtil;

public class AnchorSeatView extends ConstraintLayout  {

    @BindView(R.id.rv_avatar)
    RippleView mRvAvatar;
    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.iv_decorate)
    ImageView mIvDecorate;
    @BindView(R.id.iv_state)
    ImageView mIvState;
    @BindView(R.id.tv_charm)
    TextView mTvCharm;
    @BindView(R.id.layout_tv_charm)
    View mLayoutCharm;
    Resources mResources;
    Point mCenterPoint;
    /**
     * Charm icon placed inside the score text; its bounds are fixed once in init.
     */
    Drawable mIconDrawable;
    /**
     * Last state given to updateState, where 0 means no badge.
     */
    int mSeatState = 0;

    /**
     * Background and icon that updateState applies for any non-zero state.
     */
    RoomSeatHelper.SeatStateRes mMuteStateRes = new RoomSeatHelper.SeatStateRes(4, R.drawable.livingroom_bg_guest_seat_mute, R.drawable.livingroom_icon_mute);
    RoomSeatHelper.SeatStateRes mNoneStateRes = new RoomSeatHelper.SeatStateRes(0, 0, 0);


    public AnchorSeatView(Context context) {
        this(context, null);
    }

    public AnchorSeatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnchorSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mResources = context.getResources();
        // Inflating with attachToRoot true makes the layout's views children of this view, which
        // lets ButterKnife.bind(this) in init find them.
        View root = LayoutInflater.from(context).inflate(R.layout.livingroom_layout_anchor_seat, this, true);
        init(root);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    private void init(View root) {
        ButterKnife.bind(this);
        mIconDrawable = mResources.getDrawable(R.drawable.livingroom_icon_charm_small);
        int width = mResources.getDimensionPixelSize(R.dimen.dp8);
        int height = mResources.getDimensionPixelSize(R.dimen.dp10);
        // ImageSpan draws the drawable using its bounds, so without this call the icon would have
        // no size; here it is dp8 wide and dp10 high.
        mIconDrawable.setBounds(0, 0, width, height);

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

    public void refreshAnchor(SeatInfo seatInfo, PkTeamInfo pkTeamInfo) {
        // When the seat or its user is null nothing is updated, and the previous avatar, badge and
        // score stay on screen.
        if (seatInfo != null && seatInfo.mcUser != null) {
            // 4: speech forbidden, 0: no state
            updateState(seatInfo.isForbidSpeak ? 4 : 0);
            ImageLoadManager.getInstance().with(getContext())
                    .asCircle()
                    .url(seatInfo.mcUser.sImageUrl)
                    .error(R.drawable.place_holder_avatar_circle)
                    .placeHolder(R.drawable.place_holder_avatar_circle)
                    .into(mIvAvatar);

            refreshCharm(seatInfo.score);
            refreshPkInfo(pkTeamInfo);
        }
    }

    private void refreshCharm(int score) {
        if (score > 0) {
            // The leading "A" only reserves index 0, which the image span then covers, so the text
            // shows the charm icon followed by the formatted score.
            String scoreStr = "A" + NumberConvertUtil.formatNumberText(score);
            SpannableString spannableString = new SpannableString(scoreStr);
            ImageSpan imageSpan = new ImageSpan(mIconDrawable, DynamicDrawableSpan.ALIGN_BASELINE);
            spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvCharm.setText(spannableString);
            mLayoutCharm.setBackgroundResource(R.drawable.livingroom_bg_charm);
        } else {
            mTvCharm.setText("");
            mLayoutCharm.setBackground(null);
        }
    }

    private void refreshPkInfo(PkTeamInfo pkTeamInfo) {
        if (pkTeamInfo != null) {
            // team 1 is the red side, team 2 the blue side
            if (pkTeamInfo.mTeam == 1) {
                mRvAvatar.setRippleColor(RoomSeatHelper.RIPPLE_RED_COLOR);
            } else {
                mRvAvatar.setRippleColor(RoomSeatHelper.RIPPLE_BLUE_COLOR);
            }
            // Result 1 means team 1 won and 2 means team 2 won, so for example team 2 with result
            // 1 shows the lose badge; 0 clears the badge, -1 shows the team colour, and any other
            // value leaves the previous badge in place.
            switch (pkTeamInfo.mPkResult) {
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
            }
        } else {
            // Without PK info the badge is removed and the ripple returns to the normal colour.
            mIvDecorate.setImageDrawable(null);
            mRvAvatar.setRippleColor(RoomSeatHelper.RIPPLE_NORMAL_COLOR);
        }
    }

    public Point getCenterPoint() {
        // A cached point of (0, 0) counts as not yet computed, so it is looked up again on the
        // next call rather than returned.
        if (mCenterPoint != null && (mCenterPoint.x != 0 || mCenterPoint.y != 0)) {
            return mCenterPoint;
        }

        mCenterPoint = CommonViewUtil.getCenterOfViewLocationInWindow(mIvAvatar);
        return mCenterPoint;
    }

    private void updateState(int seatState) {
        mSeatState = seatState;
        // 0 hides the badge; any other value shows it with the mute resources.
        if (mSeatState == 0) {
            mIvState.setVisibility(View.GONE);
        } else {
            mIvState.setVisibility(View.VISIBLE);
            mIvState.setBackgroundResource(mMuteStateRes.mBgId);
            mIvState.setImageResource(mMuteStateRes.mSrcId);
        }
    }

}
