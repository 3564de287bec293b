/*
 * Binds single live-room cards for wrappers whose type is 2 and whose data is a
 * NikoLiveRoomTarsBean with a non-null room response. Binding fills cover, title, viewer count,
 * heat and diagnostic text. It then shows either a treasure-box icon or a live-state label chosen
 * from the room fields. The holder hides the heat count and the three diagnostic views when
 * NikoEnv.isOfficial() is true, and it forwards clicks to the outer adapter. Recycling clears the
 * cover view's image cache.
 */
package com.dallevex.niko.homepage.ui.adapter.delegate;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.ImageUtil;
import com.dallevex.niko.common.utils.UIUtil;
import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegate;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.homepage.data.bean.NikoLiveRoomTarsBean;
import com.dallevex.niko.homepage.ui.adapter.NikoHomeRecyclerViewAdapter;
import com.dallevex.niko.homepage.util.NumberConvertUtil;

import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.widget.BaseBindViewHolder;

import java.util.List;

public class LiveRoomDelegate extends AdapterDelegate<List<DataWrapper>> {
    /**
     * Supplies both the layout inflater and the item click listener, so it must be non-null by the
     * time holders are created.
     */
    private NikoHomeRecyclerViewAdapter mAdapter;

    public LiveRoomDelegate(NikoHomeRecyclerViewAdapter adapter) {
        this.mAdapter = adapter;
    }

    @Override
    protected boolean isForViewType(@NonNull List<DataWrapper> items, int position) {
        if (position >= items.size()) return false;
        return items.get(position).type == 2;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflation uses the outer adapter's inflater, which means mAdapter is dereferenced here
        // without the null check the click path uses.
        return new ItemViewHolder(mAdapter.getInflater().inflate(R.layout.niko_live_room_item2, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<DataWrapper> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        DataWrapper dataWrapper = items.get(position);
        if (dataWrapper.data instanceof NikoLiveRoomTarsBean) {
            NikoLiveRoomTarsBean tarsBean = (NikoLiveRoomTarsBean) dataWrapper.data;

            // With no room response, nothing is bound and the holder keeps whatever a previous
            // bind set.
            if (tarsBean.mLiveRoomRsp == null) {
                return;
            }

            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            ImageUtil.loadLiveRoomCoverCornerTars(tarsBean, itemViewHolder.ivCover);
            itemViewHolder.tvName.setText(tarsBean.mLiveRoomRsp.sRoomTheme);

            // Viewer count goes through NumberConvertUtil for display, while heat is shown as the
            // raw integer.
            itemViewHolder.tvViewerCount.setText(NumberConvertUtil.formatNumberText(tarsBean.mLiveRoomRsp.iViewerNum));
            itemViewHolder.tvHeatCount.setText(tarsBean.mLiveRoomRsp.iHeat + "");

            // Diagnostic text joins country code and lcid with "==", e.g. US and 1033 give
            // US==1033.
            itemViewHolder.tvExtInfo.setText(tarsBean.mLiveRoomRsp.sCountryCode + "==" + tarsBean.mLiveRoomRsp.iLcid);
            itemViewHolder.tvTestSex.setText("sex=" + tarsBean.mLiveRoomRsp.iSex);
            itemViewHolder.liveTypeTv.setText("liveType=" + tarsBean.mLiveRoomRsp.iLiveType);

            // The bean becomes the item view's tag, so the view handed to the click listener
            // carries its room.
            itemViewHolder.itemView.setTag(tarsBean);
            // Treasure box value 1 or 2 shows one of two icons and hides the live-state label. Any
            // other value hides the icon and shows the label instead.
            if (tarsBean.mLiveRoomRsp.iTreasureBox == 1) {
                itemViewHolder.ivTreasureBox.setVisibility(View.VISIBLE);
                itemViewHolder.ivTreasureBox.setImageResource(R.drawable.ic_live_state_draw);
                itemViewHolder.liveStateTv.setVisibility(View.GONE);
            } else if (tarsBean.mLiveRoomRsp.iTreasureBox == 2) {
                itemViewHolder.ivTreasureBox.setVisibility(View.VISIBLE);
                itemViewHolder.ivTreasureBox.setImageResource(R.drawable.ic_living_room_small_treasure_box_cover);
                itemViewHolder.liveStateTv.setVisibility(View.GONE);
            } else {
                itemViewHolder.ivTreasureBox.setVisibility(View.GONE);
                itemViewHolder.liveStateTv.setVisibility(View.VISIBLE);

                // Chooses the state code passed to showLiveStateIcon: live type 1 gives 10001, 2
                // gives 10005, and 3 gives 10004 unless PK state is 4, which passes 4. Any other
                // live type passes the PK state unchanged, e.g. live type 0 with PK state 7 passes
                // 7.
                int liveType;
                if (tarsBean.mLiveRoomRsp.iLiveType == 1) {
                    liveType = 10001;
                } else if (tarsBean.mLiveRoomRsp.iLiveType == 2) {
                    liveType = 10005;
                } else if ((tarsBean.mLiveRoomRsp.iLiveType == 3) && tarsBean.mLiveRoomRsp.iPkState == 4) {
                    liveType = tarsBean.mLiveRoomRsp.iPkState;
                } else if (tarsBean.mLiveRoomRsp.iLiveType == 3) {
                    liveType = 10004;
                } else {
                    liveType = tarsBean.mLiveRoomRsp.iPkState;
                }
                UIUtil.showLiveStateIcon(itemViewHolder.itemView.getContext(), itemViewHolder.liveStateTv, liveType);
            }
        }
    }

    /**
     * Clears the cover's image cache entry for this view when the holder is recycled; other holder
     * types are ignored.
     */
    @Override
    protected void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if(holder instanceof ItemViewHolder){
            ImageLoadManager.getInstance().clearViewCache(((ItemViewHolder) holder).ivCover);
        }
    }

    public class ItemViewHolder extends BaseBindViewHolder {
        @BindView(R.id.tv_cover)
        ImageView ivCover;
        @BindView(R.id.tv_name)
        TextView tvName;

        @BindView(R.id.tv_viewer_count)
        TextView tvViewerCount;

        @BindView(R.id.tv_heat_count)
        TextView tvHeatCount;

        @BindView(R.id.iv_treasure_box)
        ImageView ivTreasureBox;

        @BindView(R.id.tv_live_state)
        TextView liveStateTv;

        @BindView(R.id.tv_ext_info)
        TextView tvExtInfo;

        @BindView(R.id.tv_test_sex)
        TextView tvTestSex;

        @BindView(R.id.tv_live_type)
        TextView liveTypeTv;

        public ItemViewHolder(View itemView) {
            super(itemView);

            // Visibility is decided once per holder at creation, not on each bind.
            tvHeatCount.setVisibility(NikoEnv.isOfficial() ? View.GONE : View.VISIBLE);
            tvExtInfo.setVisibility(NikoEnv.isOfficial() ? View.GONE : View.VISIBLE);
            tvTestSex.setVisibility(NikoEnv.isOfficial() ? View.GONE : View.VISIBLE);
            liveTypeTv.setVisibility(NikoEnv.isOfficial() ? View.GONE : View.VISIBLE);

            // Forwards the whole item view, whose tag holds the bound bean; clicks are dropped if
            // the adapter or its listener is null.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAdapter != null && mAdapter.getItemClickListener() != null) {
                        mAdapter.getItemClickListener().onLiveRoomItemViewClick(v);
                    }
                }
            });
        }
    }
}
