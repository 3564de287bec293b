/*
 * Renders one nearby-person card. onCreateViewHolder inflates the card layout and appends
 * mChildView into its container when one is set. onBindViewHolder first does a full bind of
 * avatar, name, age and sex badge, level, live indicator, state button, distance and last-online
 * time, then applies any payload update. isForViewType accepts items without an annex object, and
 * otherwise declines types 1 to 4. Taps are forwarded to one OnItemClickListener together with the
 * bound position and item. Bit 1 of the relation decides whether the state button acts as message
 * or follow.
 */
package com.dallevex.niko.homepage.ui.adapter.delegate;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.TimeUtils;
import com.dallevex.niko.common.utils.Util;
import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegate;
import com.dallevex.niko.common.widget.shape.NiMoShapeView;
import com.dallevex.niko.homepage.data.bean.NearPersonBean;
import com.dallevex.niko.usersystem.model.impl.NikoUserLevelModel;

import huya.com.image.config.RequestConfig;
import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.widget.BaseBindViewHolder;

import java.util.List;

public class BaseNearDelegate extends AdapterDelegate<NearPersonBean> {

    /**
     * Payload for a partial refresh after the follow relation changes; setPayloadsData compares
     * the first payload against it.
     */
    public static final int PAYLOAD_FOLLOW = 1;
    /**
     * When non-null, this view is added into fl_container of each newly created holder.
     */
    protected View mChildView;
    protected OnItemClickListener mListener;

    /**
     * Overwritten on every onCreateViewHolder call, so it refers only to the most recently
     * inflated card.
     */
    protected View mRootView;

    //点击监听
    public interface OnItemClickListener {
        /**
         * Called for taps on the card header; this class also calls onAvatarClick, onMsgClick and
         * onFollowClick from the avatar and the state button.
         */
        void onItemClick(int viewPosition, NearPersonBean item);

        void onAvatarClick(int viewPosition, NearPersonBean item);

        void onMsgClick(int viewPosition, NearPersonBean item);

        void onFollowClick(int viewPosition, NearPersonBean item);

        void onLivingItemClick(int viewPosition, NearPersonBean item);

        void onMomentTextClick(int viewPosition, NearPersonBean item);

        void onMomentSinglePictureClick(int viewPosition, NearPersonBean item);

        void onMomentMultiplePictureClick(int viewPosition, NearPersonBean item);

        void onMomentVideoClick(int viewPosition, NearPersonBean item);

        void onAccountClick(int viewPosition, NearPersonBean item);

        void onIntroduceClick(int viewPosition, NearPersonBean item);
    }

    public BaseNearDelegate(OnItemClickListener onItemClickListener) {
        mListener = onItemClickListener;
    }

    @Override
    protected boolean isForViewType(NearPersonBean item, int position) {
        // An item without an annex object is always accepted, whatever its type. Otherwise types
        // 1, 2, 3 and 4 are declined and any other type is accepted. Example: type 5 with an annex
        // returns true, type 2 with an annex returns false.
        if(item.getAnnexObject() == null) {
            return true;
        }

        if(item.getType() == 1
                || item.getType() == 2
                || item.getType() == 3
                || item.getType() == 4) {
            return false;
        }
        return true;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        mRootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.niko_item_near_person, parent, false);

        BaseNearViewHolder holder = new BaseNearViewHolder(mRootView);

        // mChildView is only added to holders created after it has been set.
        if(mChildView != null) {
            holder.mFLContainer.addView(mChildView);
        }
        return holder;
    }

    @Override
    protected void onBindViewHolder(NearPersonBean item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        // The full bind always runs before the payload step, so a payload refresh rebinds the
        // whole card and then sets the state icon again.
        setPersonUserData(item, holder, position);

        //局部刷新
        setPayloadsData(item, holder, payloads);
    }

    private void setPayloadsData(NearPersonBean item, RecyclerView.ViewHolder holder, List<Object> payloads) {
        // Only the first payload is checked; equals against the boxed int matches an Integer 1.
        // With relation 3, 3 & 1 is 1 and the message icon is shown; with relation 2 the follow
        // selector is shown.
        if(!payloads.isEmpty() && holder instanceof  BaseNearViewHolder){
            BaseNearViewHolder baseNearViewHolder = (BaseNearViewHolder) holder;
            if(payloads.get(0).equals(PAYLOAD_FOLLOW)){
                if((item.getRelation() & 1) == 1) {
                    baseNearViewHolder.mIvState.setImageResource(R.drawable.ic_near_person_msg);
                } else {
                    baseNearViewHolder.mIvState.setImageResource(R.drawable.icon_dynamic_action_selector);

                }
            }
        }
    }

    private void setPersonUserData(NearPersonBean item, RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof  BaseNearViewHolder) {
            BaseNearViewHolder baseNearViewHolder = (BaseNearViewHolder) holder;

            // Avatar loads at small size as a circle, skipping the memory cache and caching
            // everything on disk; the circular placeholder covers both loading and failure.
            ImageLoadManager.getInstance()
                    .with(baseNearViewHolder.itemView.getContext())
                    .url(item.getUserInfo().sAvatarUrl, RequestConfig.UrlSize.SMALL)
                    .placeHolder(R.drawable.place_holder_avatar_circle)
                    .error(R.drawable.place_holder_avatar_circle)
                    .memoCacheStrategy(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .asCircle()
                    .into(baseNearViewHolder.mIvAvatar);

            baseNearViewHolder.mTvName.setText(item.getUserInfo().sNickName);

            // Age is shown only when positive; zero or a negative value clears the text, so a
            // recycled card does not keep an earlier age.
            int age = item.getUserInfo().iAge;
            if(age > 0) {
                baseNearViewHolder.mTvSexAndAge.setText(String.valueOf(age));
            } else {
                baseNearViewHolder.mTvSexAndAge.setText("");
            }

            // Secrecy flag 1 or iSex 99 wins and gives the secrecy icon and background. Otherwise
            // iSex 2 gives female and any other value gives male. Bounds are set by hand because
            // setCompoundDrawablesRelative draws the drawable at the bounds it already has. It
            // goes on the start side, which follows layout direction.
            Drawable drawable = null;
            if (item.getUserInfo().iSexSecrecy == 1 || item.getUserInfo().iSex == 99) {
                drawable = ContextCompat.getDrawable(baseNearViewHolder.itemView.getContext(), R.drawable.ic_near_person_sex_secrecy);
                baseNearViewHolder.mTvSexAndAge.setBackgroundResource(R.drawable.niko_bg_near_person_sex_secrecy);
            } else {
                if (item.getUserInfo().iSex == 2) {
                    drawable = ContextCompat.getDrawable(baseNearViewHolder.itemView.getContext(), R.drawable.ic_near_person_female);
                    baseNearViewHolder.mTvSexAndAge.setBackgroundResource(R.drawable.niko_bg_near_person_female);
                } else {
                    drawable =ContextCompat.getDrawable(baseNearViewHolder.itemView.getContext(), R.drawable.ic_near_person_male);
                    baseNearViewHolder.mTvSexAndAge.setBackgroundResource(R.drawable.niko_bg_near_person_male);
                }
            }
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            baseNearViewHolder.mTvSexAndAge.setCompoundDrawablesRelative(drawable, null, null, null);



            // Passes the dp14 pixel size, the constant 10 and the user's iLevel to the level
            // model, which sets the rank icon on mTvLevel.
            NikoUserLevelModel.getInstance().setRankIcon(baseNearViewHolder.mTvLevel,  baseNearViewHolder.itemView.getResources().getDimensionPixelSize(R.dimen.dp14), 10, item.getUserInfo().iLevel);

            // The live indicator and the state button are never both visible: a live user shows
            // the living view, otherwise the button.
            if(item.isLive()) { //正在直播
                baseNearViewHolder.mLottieLiving.setVisibility(View.VISIBLE);
                baseNearViewHolder.mIvState.setVisibility(View.GONE);
            } else { //未在直播
                baseNearViewHolder.mLottieLiving.setVisibility(View.GONE);
                baseNearViewHolder.mIvState.setVisibility(View.VISIBLE);
            }
            // Uses the same relation-bit test as setPayloadsData and the click handler below, so
            // the icon and the tap action match.
            if((item.getRelation() & 1) == 1) {
                baseNearViewHolder.mIvState.setImageResource(R.drawable.ic_near_person_msg);
            } else {
                baseNearViewHolder.mIvState.setImageResource(R.drawable.icon_dynamic_action_selector);

            }
            // iImmortal 1 adds the real badge at the end of the name, at a fixed 31 by 14 dp with
            // 8 dp padding; otherwise the end drawable is cleared so a recycled row does not keep
            // the badge.
            if(item.getUserInfo().iImmortal == 1) {
                Drawable realDrawable = ContextCompat.getDrawable(baseNearViewHolder.itemView.getContext(), R.drawable.ic_real);
                realDrawable.setBounds(0, 0, baseNearViewHolder.itemView.getResources().getDimensionPixelSize(R.dimen.dp31), baseNearViewHolder.itemView.getResources().getDimensionPixelSize(R.dimen.dp14));
                baseNearViewHolder.mTvName.setCompoundDrawablesRelative(null, null, realDrawable, null);
                baseNearViewHolder.mTvName.setCompoundDrawablePadding(baseNearViewHolder.itemView.getResources().getDimensionPixelSize(R.dimen.dp8));
            } else {
                baseNearViewHolder.mTvName.setCompoundDrawablesRelative(null, null, null, null);
            }

            //出发整个用户列表的点击事件
            baseNearViewHolder.mCLHeader.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onItemClick(position, item);
                }
            });

            baseNearViewHolder.mIvAvatar.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onAvatarClick(position, item);
                }
            });

            // The relation is read when the tap happens, so a change made to the item after
            // binding already decides between message and follow.
            baseNearViewHolder.mIvState.setOnClickListener(v -> {
                if (mListener != null) {
                    if((item.getRelation() & 1) == 1) {
                        mListener.onMsgClick(position, item);
                    } else {
                        mListener.onFollowClick(position, item);
                    }
                }
            });

            baseNearViewHolder.mTvDistance.setText(Util.getDistanceFormat(item.getiDistance()));
            // The time is multiplied by 1000L in long arithmetic before formatting, so a value
            // such as 1700000000 becomes 1700000000000 without int overflow.
            baseNearViewHolder.mTvTime.setText(TimeUtils.getTimeText(item.getiLastOnlineTime() * 1000L));

            // Selected state lets a TextView scroll its text as a marquee when the layout enables
            // that ellipsize mode.
            baseNearViewHolder.mTvDistance.setSelected(true);
        }
    }

    public class BaseNearViewHolder extends BaseBindViewHolder {
        @BindView(R.id.cl_header)
        public ConstraintLayout mCLHeader;

        @BindView(R.id.iv_avatar)
        public ImageView mIvAvatar;

        @BindView(R.id.tv_name)
        public TextView mTvName;

        @BindView(R.id.tv_level)
        public TextView mTvLevel;

        @BindView(R.id.tv_sex_and_age)
        public TextView mTvSexAndAge;

        @BindView(R.id.tv_distance)
        public TextView mTvDistance;

        @BindView(R.id.lottie_living)
        public NiMoShapeView mLottieLiving;

        @BindView(R.id.tv_time)
        public TextView mTvTime;

        @BindView(R.id.iv_state)
        public ImageView mIvState;

        @BindView(R.id.fl_container)
        public FrameLayout mFLContainer;

        public BaseNearViewHolder(View itemView) {
            super(itemView);
        }
    }
}
