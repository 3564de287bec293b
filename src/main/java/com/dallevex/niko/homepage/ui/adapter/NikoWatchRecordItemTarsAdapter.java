/*
 * Shows watched live rooms as fixed-width cards in a RecyclerView. setLiveRoomList copies the
 * given rooms into the adapter's own list and refreshes everything. onBindViewHolder fills each
 * card from the room's response fields, and each card's tap goes to the ClickListener set through
 * setOnItemClickListener. Card width and the live-state label styling are set once per holder in
 * its constructor, while text and cover are written on every bind. In non-official environments
 * extra test fields (heat, country code with lcid, sex) are visible; official environments hide
 * them.
 */
package com.dallevex.niko.homepage.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.amazonaws.mobile.auth.core.signin.ui.DisplayUtils;
import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.ImageUtil;
import com.dallevex.niko.common.utils.UIUtil;
import com.dallevex.niko.homepage.data.bean.NikoLiveRoomTarsBean;

import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.DensityUtil;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.widget.BaseBindViewHolder;

import java.util.ArrayList;
import java.util.List;

public class NikoWatchRecordItemTarsAdapter extends RecyclerView.Adapter<NikoWatchRecordItemTarsAdapter.WatchRecordHolder> {

    /**
     * getItemViewType returns this for every position, so all cards share one view type and
     * recycle together.
     */
    private static final int EXPLORE_WATCH_RECORD_TYPE = 2;

    /**
     * Null until setOnItemClickListener is called; card taps do nothing while it stays null.
     */
    private ClickListener clickListener;

    private Context mContext;

    /**
     * Null until the first setLiveRoomList call, and getItemCount treats null as empty; after that
     * the same list instance is cleared and refilled.
     */
    private List<NikoLiveRoomTarsBean> mLiveRoomList;

    public NikoWatchRecordItemTarsAdapter(Context context) {
        mContext = context;
    }

    @Override
    public WatchRecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.niko_live_room_item2, parent, false);
        return new WatchRecordHolder(itemView);
    }

    @Override
    public void onBindViewHolder(WatchRecordHolder holder, int position) {
        // Positions come from getItemCount, so this only runs once setLiveRoomList has created the
        // list.
        NikoLiveRoomTarsBean item = mLiveRoomList.get(position);
        ImageUtil.loadLiveRoomCoverCornerTars(item, holder.ivCover);
        holder.tvName.setText(item.mLiveRoomRsp.sRoomTheme);

        holder.tvHeatCount.setText(item.mLiveRoomRsp.iHeat + "");
        holder.tvExtInfo.setText(item.mLiveRoomRsp.sCountryCode + "==" + item.mLiveRoomRsp.iLcid);
        holder.tvViewerCount.setText(item.mLiveRoomRsp.iHeat + "");
        holder.tvTestSex.setText("sex=" + item.mLiveRoomRsp.iSex);
        // The room bean is kept as the view tag, so a ClickListener, which receives the card view,
        // can read the tapped room back from it.
        holder.itemView.setTag(item);

        // UIUtil reduces the live type and PK state to one state value, which then selects the
        // icon shown on liveStateTv.
        int state = UIUtil.getLiveState(item.mLiveRoomRsp.iLiveType, item.mLiveRoomRsp.iPkState);
        UIUtil.showLiveStateIcon(mContext, holder. liveStateTv, state);
        holder.itemView.setTag(item);


    }

    /**
     * Returns a third of the screen width minus 20dp in pixels. For example, a 1080px screen at
     * density 3 gives 360 - 60 = 300px per card.
     */
    protected int getItemWidth() {
        int screenWidth = CommonUtil.getScreenWidth(NiMoApplication.getContext());
        return screenWidth / 3 - DensityUtil.dip2px(NiMoApplication.getContext(), 2
                * 10);
    }

    @Override
    public int getItemCount() {
        // Returns 0 before the first setLiveRoomList call.
        return mLiveRoomList == null ? 0 : mLiveRoomList.size();
    }

    public void setOnItemClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * The constructor uses the annotated views right after super(itemView), so the base class must
     * have bound them by then.
     */
    public class WatchRecordHolder extends BaseBindViewHolder {

        @BindView(R.id.tv_name)
        TextView tvName;

        @BindView(R.id.tv_heat_count)
        TextView tvHeatCount;
        @BindView(R.id.tv_ext_info)
        TextView tvExtInfo;
        @BindView(R.id.tv_viewer_count)
        TextView tvViewerCount;
        @BindView(R.id.tv_live_state)
        TextView liveStateTv;
        @BindView(R.id.tv_test_sex)
        TextView tvTestSex;

        @BindView(R.id.tv_cover)
        ImageView ivCover;

        int iconSize;

        WatchRecordHolder(final View itemView) {
            super(itemView);
            // Test-only text views are hidden in official environments and shown otherwise, and
            // the viewer count is hidden in both cases.
            tvName.setVisibility(NikoEnv.isOfficial() ? View.GONE : View.VISIBLE);
            tvViewerCount.setVisibility(View.GONE);
            tvHeatCount.setVisibility(NikoEnv.isOfficial() ? View.GONE : View.VISIBLE);
            tvExtInfo.setVisibility(NikoEnv.isOfficial() ? View.GONE : View.VISIBLE);
            tvTestSex.setVisibility(NikoEnv.isOfficial() ? View.GONE : View.VISIBLE);
            tvName.setVisibility(NikoEnv.isOfficial() ? View.GONE : View.VISIBLE);


            // The live-state label gets 10sp text and padding of 6dp start, 3dp top and bottom,
            // and 9dp end, plus 6dp start and top margins.
            liveStateTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // The margins are set only when the parent is a RelativeLayout, because the cast would
            // fail for any other parent.
            if (liveStateTv.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                final int dp6 = DisplayUtils.dp(6);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) liveStateTv.getLayoutParams();
                layoutParams.setMarginStart(dp6);
                layoutParams.topMargin = dp6;
            }
            final int dp3 = DisplayUtils.dp(3);
            liveStateTv.setPaddingRelative(dp3 * 2, dp3, dp3 * 3, dp3);
            liveStateTv.setCompoundDrawablePadding(DisplayUtils.dp(2));


            // This size is used later by showGoingSuperLv to bound the gift drawable.
            iconSize = DisplayUtils.dp(12);
            // Each item takes a third of the screen width
            RecyclerView.LayoutParams recordLayoutParans = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // The params are RecyclerView ones because onCreateViewHolder inflates against the
            // RecyclerView parent with attachToRoot false. The width is fixed here once per
            // holder, not on each bind.
            recordLayoutParans.width = getItemWidth();
            itemView.setLayoutParams(recordLayoutParans);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        // Passes the whole card view, which carries the room bean as its tag.
                        clickListener.onClick(itemView);
                    }
                }
            });
        }

        /**
         * A value of 1 shows the label with the Super tasks text and a gift icon at its start. Any
         * other value makes the label invisible, and it still takes up its space.
         */
        public void showGoingSuperLv(int isGoingSuperlv) {
            if (isGoingSuperlv == 1) {
                liveStateTv.setVisibility(View.VISIBLE);
                liveStateTv.setText("Super tasks");
                Drawable drawable = ResourceUtils.getDrawableWithIntrinsic(itemView.getContext(), R.drawable.icon_explore_gift, iconSize);
                liveStateTv.setCompoundDrawablesRelative(drawable, null, null, null);
            } else {
                liveStateTv.setVisibility(View.INVISIBLE);
            }
        }
    }

    public interface ClickListener {
        void onClick(View view);
    }

    @Override
    public int getItemViewType(int position) {
        return EXPLORE_WATCH_RECORD_TYPE;
    }

    /**
     * Copies the entries rather than keeping the caller's list, so later changes to the argument
     * don't reach the adapter. A null or empty argument leaves no cards, and notifyDataSetChanged
     * redraws every card.
     */
    public void setLiveRoomList(List<NikoLiveRoomTarsBean> liveRoomList) {
        if (mLiveRoomList == null) {
            mLiveRoomList = new ArrayList<>();
        } else {
            mLiveRoomList.clear();
        }

        if (liveRoomList != null && liveRoomList.size() > 0) {
            mLiveRoomList.addAll(liveRoomList);
        }

        notifyDataSetChanged();
    }
}
