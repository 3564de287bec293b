/*
 * Binds audio room beans into cards for a multi-type list. onCreateViewHolder inflates the base
 * layout and, outside official environments, adds a QA state view to the root layout. onBindView
 * fills the cover, theme, tag chips, viewer and charm counts and per-gender user counts. Each
 * bound card carries its bean as tag and sends taps to onClick. onClick shows a toast and stops
 * when the network is down, and otherwise passes the view to the listener given at construction.
 */
package com.dallevex.niko.homepage.ui.adapter.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.widget.NikoTagTextView;
import com.dallevex.niko.common.utils.ImageUtil;
import com.dallevex.niko.homepage.data.bean.NikoAudioRoomTarsBean;
import com.dallevex.niko.homepage.util.NumberConvertUtil;
import com.dallevex.niko.im.adapter.binder.BaseItemViewBinder;

import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.network.NetworkManager;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.ToastUtil;

import org.jetbrains.annotations.NotNull;

public class NikoAudioRoomBinder extends BaseItemViewBinder<NikoAudioRoomTarsBean> implements View.OnClickListener {
    private View.OnClickListener mListener;

    public NikoAudioRoomBinder(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    @NotNull
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (NikoEnv.isOfficial()) {
            viewHolder = super.onCreateViewHolder(inflater, parent);
        } else {
            viewHolder = super.onCreateViewHolder(inflater, parent);
            // root_layout in niko_audio_room_item_layout must be a RelativeLayout, or this cast
            // fails.
            RelativeLayout rootLayout = (RelativeLayout) viewHolder.findView(R.id.root_layout);
            View qaStateView = inflater.inflate(R.layout.niko_qa_live_room_state, rootLayout, false);
            // The QA view gets 8dp of top padding and is added as the last child, so it is drawn
            // over the root layout's earlier children.
            qaStateView.setPadding(0, CommonUtil.dp2px(8), 0, 0);
            rootLayout.addView(qaStateView);
        }

        return viewHolder;
    }

    @Override
    protected void onBindView(@NonNull ViewHolder holder, NikoAudioRoomTarsBean item, int position) {
        ImageView imageView = (ImageView) holder.findView(R.id.live_room_profile);
        ImageUtil.loadLiveRoomCoverCornerTars(item.mLiveRoomRsp, imageView);
        holder.setText(R.id.tv_room_name, item.mLiveRoomRsp.sRoomTheme);
        // The living indicator is shown for every audio room card.
        holder.findView(R.id.living_state).setVisibility(View.VISIBLE);

        NikoTagTextView tvTag1 = (NikoTagTextView) holder.findView(R.id.tv_tag1);
        NikoTagTextView tvTag2 = (NikoTagTextView) holder.findView(R.id.tv_tag2);
        NikoTagTextView tvTag3 = (NikoTagTextView) holder.findView(R.id.tv_tag3);

        // The tag views follow the tag count. A null or empty list hides all three, one tag shows
        // the first view, two show the first two, and three or more show all three. The first view
        // is filled from the first tag.
        if (item.mListTagInfo == null || item.mListTagInfo.size() == 0) {
            tvTag1.setVisibility(View.GONE);
            tvTag2.setVisibility(View.GONE);
            tvTag3.setVisibility(View.GONE);
        } else {
            if (item.mListTagInfo.size() <= 2) {
                tvTag3.setVisibility(View.GONE);
            } else {
                tvTag3.setVisibility(View.VISIBLE);
            }
            if (item.mListTagInfo.size() <= 1) {
                tvTag2.setVisibility(View.GONE);
            } else {
                tvTag2.setVisibility(View.VISIBLE);
            }
            tvTag1.setVisibility(View.VISIBLE);
            tvTag1.setData(item.mListTagInfo.get(0).mGradientDrawable, item.mListTagInfo.get(0).mTagName,item.mListTagInfo.get(0).mTagIcon);
        }
        holder.setText(R.id.tv_count_viewer, NumberConvertUtil.formatNumberText(item.mLiveRoomRsp.iViewerNum));

        // The charm count is shown only for a positive room score, formatted by NumberConvertUtil;
        // zero or a negative score hides it.
        if (item.mLiveRoomRsp.iRoomScore > 0) {
            holder.setText(R.id.tv_count_charm, NumberConvertUtil.formatNumberText(item.mLiveRoomRsp.iRoomScore));
            holder.findView(R.id.tv_count_charm).setVisibility(View.VISIBLE);
        } else {
            holder.findView(R.id.tv_count_charm).setVisibility(View.GONE);
        }
        holder.setText(R.id.tv_sex_male_count, String.valueOf(item.mMaleUserCount));
        holder.setText(R.id.tv_sex_female_count, String.valueOf(item.mFemaleUserCount));

        // The undisclosed-gender count and its icon appear together only when that count is
        // positive. The male and female counts are always written, even when zero.
        if (item.mOtherUserCount > 0) {
            holder.setText(R.id.tv_sex_secrecy_count, String.valueOf(item.mOtherUserCount));
            holder.findView(R.id.tv_sex_secrecy_count).setVisibility(View.VISIBLE);
            holder.findView(R.id.iv_icon_secrecy).setVisibility(View.VISIBLE);
        } else {
            holder.findView(R.id.tv_sex_secrecy_count).setVisibility(View.GONE);
            holder.findView(R.id.iv_icon_secrecy).setVisibility(View.GONE);
        }
        // The position and tag let the click listener find the bean and row that were tapped.
        item.setViewPosition(position);
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(this);

        // In non-official environments the QA fields are filled: tv_heat_count gets the country
        // code and lcid joined by "=", and tv_ext_info gets the heat followed by the adapter
        // position.
        if (!NikoEnv.isOfficial()) {
            holder.setText(R.id.tv_heat_count, item.mLiveRoomRsp.sCountryCode + "=" + item.mLiveRoomRsp.iLcid);
            holder.setText(R.id.tv_ext_info, item.mLiveRoomRsp.iHeat + "   " + position);
            holder.setText(R.id.tv_test_sex, "sex=" + item.mLiveRoomRsp.iSex);
            holder.setText(R.id.tv_live_type, "liveType=" + item.mLiveRoomRsp.iLiveType);
        }

    }

    @Override
    protected void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.niko_audio_room_item_layout;
    }

    @Override
    public void onClick(View v) {
        // With no network the tap ends with a toast and the listener is not called.
        if (!NetworkManager.isNetworkAvailable(v.getContext())) {
            ToastUtil.showShort(R.string.living_room_end_network_error_tips);
            return;
        }
        mListener.onClick(v);
    }
}
