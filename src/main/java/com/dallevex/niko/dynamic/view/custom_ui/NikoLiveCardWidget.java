/*
 * Shows one live-room card from an inflated layout: cover, room name, live-state icon, card tag
 * and user avatar, plus four extra text fields holding raw bean values that are visible only when
 * NikoEnv.isOfficial() is false. A room response can be bound directly, in which case it is first
 * wrapped in a NikoRoomCardBean along with a tag. Taps on the cover and on the avatar are passed
 * to the listener given through setListener. onViewRecycledImage clears the image loader's cache
 * for the cover view.
 */
package com.dallevex.niko.dynamic.view.custom_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.duowan.Show.LiveRoomRsp;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.ImageUtil;
import com.dallevex.niko.common.utils.UIUtil;
import com.dallevex.niko.dynamic.view.custom_ui.bean.NikoRoomCardBean;

import huya.com.image.config.RequestConfig;
import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.env.NikoEnv;

public class NikoLiveCardWidget extends ConstraintLayout {
    ImageView ivCover;
    TextView tvRoomName;
    TextView liveStateTv;
    TextView tvDetail;
    ImageView ivUserAvatar;
    TextView tvHeatCount;
    TextView tvExtInfo;
    TextView tvTestSex;
    TextView liveTypeTv;
    private OnItemClickListener mListener;

    public NikoLiveCardWidget(Context context) {
        this(context, null);
    }

    public NikoLiveCardWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NikoLiveCardWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext())
                .inflate(R.layout.niko_widget_live_card, this, true);

        // The cover ImageView is looked up by the tv_cover id as the layout defines it.
        ivCover = findViewById(R.id.tv_cover);
        tvRoomName = findViewById(R.id.tv_name);
        liveStateTv = findViewById(R.id.tv_live_state);
        tvDetail = findViewById(R.id.tv_detail);
        ivUserAvatar = findViewById(R.id.iv_avatar);
        tvHeatCount = findViewById(R.id.tv_heat_count);
        tvExtInfo = findViewById(R.id.tv_ext_info);
        tvTestSex = findViewById(R.id.tv_test_sex);
        liveTypeTv = findViewById(R.id.tv_live_type);


        // Visibility of these four views is decided once, at construction; bindView still fills
        // them while they are hidden.
        tvHeatCount.setVisibility(NikoEnv.isOfficial() ? GONE : VISIBLE);
        tvExtInfo.setVisibility(NikoEnv.isOfficial() ? GONE : VISIBLE);
        tvTestSex.setVisibility(NikoEnv.isOfficial() ? GONE : VISIBLE);
        liveTypeTv.setVisibility(NikoEnv.isOfficial() ? GONE : VISIBLE);
    }


    public void bindView(LiveRoomRsp liveRoomRsp, String tag) {
        // The tag goes into the bean, which is then bound like any other.
        NikoRoomCardBean bean = new NikoRoomCardBean(liveRoomRsp, tag);
        bindView(bean);
    }

    public void bindView(final NikoRoomCardBean bean) {
        // A null bean or missing context returns early, so the card keeps whatever it showed
        // before.
        if(bean == null || getContext() == null) {
            return;
        }

        ImageUtil.loadLiveRoomCoverCorner(bean,ivCover);
        tvRoomName.setText(bean.mRoomName);
        UIUtil.showLiveStateIcon(liveStateTv.getContext(), liveStateTv, bean.mPkState);
        tvDetail.setText(bean.mCardTag);
        // The avatar loads at the small URL size, with a round placeholder shown until the image
        // arrives.
        ImageLoadManager.getInstance().with(ivUserAvatar.getContext())
                .url(bean.mUserAvatarUrl, RequestConfig.UrlSize.SMALL)
                .placeHolder(R.drawable.place_holder_avatar_circle)
                .into(ivUserAvatar);

        // New click listeners are set on each bind so they capture the current bean; a rebound
        // card reports the latest bean, not an earlier one.
        ivUserAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onItemUserClick(view, bean);
            }
        });

        ivCover.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onItemClick(view, bean);
            }
        });

        // Joins country code and lcid with "==", e.g. a country code of BR and an lcid of 1046
        // shows as BR==1046.
        tvExtInfo.setText(bean.countryCode + "==" +bean.lcid);
        tvHeatCount.setText(""+bean.heat);
        tvTestSex.setText("sex=" +bean.sex);
        liveTypeTv.setText("liveType="+bean.mLiveType);
    }

    /**
     * Only the cover's cache is cleared; the avatar view is not touched.
     */
    public void onViewRecycledImage() {
        ImageLoadManager.getInstance().clearViewCache(ivCover);
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View v, NikoRoomCardBean bean);

        public void onItemUserClick(View v, NikoRoomCardBean bean);
    }
}
