/*
 * Binds one live-room entry into a list cell. onCreateViewHolder may add an extra state panel to
 * the base layout, and onBindView fills the cover, title, viewer count, and either a treasure-box
 * badge or a live-state label, all from the bean's mLiveRoomRsp. Both methods check
 * NikoEnv.isOfficial(): outside the official environment the panel is added and raw debug fields
 * are bound as well. One click listener, given to the constructor, is shared by every cell and
 * finds its item through the view tag set during binding.
 */
package com.dallevex.niko.homepage.ui.adapter.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.internal.DebouncingOnClickListener;

import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.ImageUtil;
import com.dallevex.niko.common.utils.UIUtil;
import com.dallevex.niko.homepage.data.bean.NikoLiveRoomTarsBean;
import com.dallevex.niko.homepage.util.NumberConvertUtil;
import com.dallevex.niko.im.adapter.binder.BaseItemViewBinder;

import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.utils.CommonUtil;

public class NikoLiveRoomBinder extends BaseItemViewBinder<NikoLiveRoomTarsBean> {
    /**
     * Debounced listener attached to every bound item view; it gets the clicked bean from the view
     * tag.
     */
    private DebouncingOnClickListener mListener;

    public NikoLiveRoomBinder(DebouncingOnClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // In the official environment the plain layout is used; the extra panel is only grafted in
        // the other case, matching the non-official branch at the end of onBindView.
        if (NikoEnv.isOfficial()) {
            return super.onCreateViewHolder(inflater, parent);
        }
        //QA环境展示房间状态
        ViewHolder holder = super.onCreateViewHolder(inflater, parent);
        RelativeLayout rootView = holder.findView(R.id.root_layout);
        // Inflating with attachToRoot false gives the view layout params for rootView while
        // leaving the actual add to the explicit addView call; the 40dp top padding moves the
        // panel's content down inside the cell.
        View qaView = inflater.inflate(R.layout.niko_qa_live_room_state, rootView, false);
        qaView.setPadding(0, CommonUtil.dp2px(40), 0, 0);
        rootView.addView(qaView);
        return holder;
    }

    @Override
    protected void onBindView(@NonNull ViewHolder holder, NikoLiveRoomTarsBean item, int position) {
        ImageView ivCover = holder.findView(R.id.tv_cover);
        ImageUtil.loadLiveRoomCoverCornerTars(item, ivCover);
        holder.setText(R.id.tv_name, item.mLiveRoomRsp.sRoomTheme);
        holder.setText(R.id.tv_viewer_count, NumberConvertUtil.formatNumberText(item.mLiveRoomRsp.iViewerNum));
        // iTreasureBox picks one of three looks: 1 and 2 both show the badge, each with its own
        // drawable, and hide the state label; any other value hides the badge and shows the label.
        // Every branch sets both views, so a recycled holder never keeps a visibility left by an
        // earlier item.
        if (item.mLiveRoomRsp.iTreasureBox == 1) { //展示抽奖
            ImageView box = holder.findView(R.id.iv_treasure_box);
            box.setVisibility(View.VISIBLE);
            box.setImageResource(R.drawable.ic_live_state_draw);
            holder.findView(R.id.tv_live_state).setVisibility(View.GONE);
        } else if (item.mLiveRoomRsp.iTreasureBox == 2) { //展示盲盒
            ImageView box = holder.findView(R.id.iv_treasure_box);
            box.setVisibility(View.VISIBLE);
            box.setImageResource(R.drawable.ic_living_room_small_treasure_box_cover);
            holder.findView(R.id.tv_live_state).setVisibility(View.GONE);
        } else {
            holder.findView(R.id.iv_treasure_box).setVisibility(View.GONE);
            holder.findView(R.id.tv_live_state).setVisibility(View.VISIBLE);
            // The code passed to showLiveStateIcon comes from iLiveType first and iPkState second.
            // Type 1 gives 10001 and type 2 gives 10005. Type 3 passes iPkState only when it
            // equals 4 and otherwise gives 10004. Any other type passes iPkState through. Example:
            // iLiveType 3 with iPkState 2 yields 10004, while iLiveType 0 with iPkState 2 yields
            // 2.
            int state;
            if (item.mLiveRoomRsp.iLiveType == 1) {
                state = 10001;
            } else if (item.mLiveRoomRsp.iLiveType == 2) {
                state = 10005;
            } else if (item.mLiveRoomRsp.iLiveType == 3 && item.mLiveRoomRsp.iPkState == 4) {
                state = item.mLiveRoomRsp.iPkState;
            } else if (item.mLiveRoomRsp.iLiveType == 3) {
                state = 10004;
            } else {
                state = item.mLiveRoomRsp.iPkState;
            }
            UIUtil.showLiveStateIcon(holder.itemView.getContext(), (TextView) holder.findView(R.id.tv_live_state), state);
        }

        // 设置外层点击事件
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(mListener);
        // Debug texts show heat, country code joined to iLcid with "==", sex and live type. They
        // are only set outside the official environment, the same condition under which
        // onCreateViewHolder adds the extra panel.
        if (!NikoEnv.isOfficial()) {
            holder.setText(R.id.tv_heat_count, "" + item.mLiveRoomRsp.iHeat);
            holder.setText(R.id.tv_ext_info, item.mLiveRoomRsp.sCountryCode + "==" + item.mLiveRoomRsp.iLcid);
            holder.setText(R.id.tv_test_sex, "sex=" + item.mLiveRoomRsp.iSex);
            holder.setText(R.id.tv_live_type, "liveType=" + item.mLiveRoomRsp.iLiveType);
        }
    }

    @Override
    protected void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);


        // When the cell leaves the window, the image manager is asked to clear what it holds for
        // the iv_avatar view.
        ImageView ivAvatar = holder.findView(R.id.iv_avatar);
        ImageLoadManager.getInstance().clearViewCache(ivAvatar);
    }

    @Override
    protected int getItemViewLayoutId() {
        // Layout this binder supplies to BaseItemViewBinder for its cells.
        return R.layout.niko_live_room_item3;
    }
}
