/*
 * Shows one tab of a rank list whose data is fetched and delivered by the parent fragment.
 * onViewCreated reads the dark-mode, tab and streamer flags from the arguments, prepares an award
 * header and builds an inline adapter over mList. It then calls onRefresh, which asks a parent
 * implementing IRankRefresh to request the list for tabType. bindRankList ends the refresh, shows
 * or removes the award header through bindAward and replaces mList. Header clicks are forwarded to
 * an IRankRefresh parent and row clicks to an IRankView parent; any other parent ignores them.
 */
package com.dallevex.niko.usersystem.fragment;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.Show.NrDataObj;
import com.duowan.Show.UserActivityPrivilege;
import com.duowan.Show.UserActivityPrivilegeUtil;
import com.duowan.ark.util.FP;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.Constant;
import com.dallevex.niko.common.utils.ImageUtil;
import com.dallevex.niko.livingroom.activity.fragment.rank.IRankRefresh;
import com.dallevex.niko.usersystem.model.impl.NikoUserLevelModel;
import com.dallevex.niko.usersystem.view.IRankView;
import com.dallevex.niko.usersystem.widget.NikoAvatarView;

import huya.com.libcommon.http.udb.bean.PrivilegeResBean;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.CommonViewUtil;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.widget.OnRefreshListener;
import huya.com.libcommon.widget.SnapPlayRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RankListFragment extends Fragment implements OnRefreshListener, View.OnClickListener {

    /**
     * Argument keys read in onViewCreated. A missing key, or missing arguments, falls back to
     * false or 0.
     */
    public static final String DARK_MODE = "isDarkMode";
    public static final String TAB = "tabType";
    public static final String STREAMER_RANK = "isStreamerRank";

    private SnapPlayRecyclerView mRecyclerView;
    private RecyclerView.Adapter<ViewHolder> mAdapter;
    private View mHeaderView;
    private TextView mRewardsTextView;
    private TextView mAwardTextView;
    /**
     * Picks the header layout, whether the empty-panel icon is replaced, and the row text colours.
     */
    private boolean isDarkMode;
    private View mEmptyPanel;

    /**
     * 0 shows the weekly award text and any other value the daily one. It is also passed to the
     * parent on refresh and on award click.
     */
    private int tabType;
    private boolean isStreamerRank;
    /**
     * Backing list read directly by the adapter. It only changes in bindRankList, which calls
     * notifyDataSetChanged right after.
     */
    private List<NrDataObj> mList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.niko_living_room_rank_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isDarkMode = getArguments() != null && getArguments().getBoolean(DARK_MODE, false);
        tabType = getArguments() != null ? getArguments().getInt(TAB, 0) : 0;
        isStreamerRank = getArguments() != null && getArguments().getBoolean(STREAMER_RANK, false);

        // The view is passed as parent only to resolve layout params; attachToRoot is false. The
        // header joins the list only when bindAward adds it.
        mHeaderView = getLayoutInflater().inflate(isDarkMode ? R.layout.layout_rank_list_dark_header : R.layout.layout_rank_list_light_header, (ViewGroup) view, false);
        mRewardsTextView = mHeaderView.findViewById(R.id.tv_rewards);
        mAwardTextView = mHeaderView.findViewById(R.id.tv_award);
        mEmptyPanel = view.findViewById(R.id.ll_empty_panel);

        // The light theme swaps in its own empty icon; the dark theme keeps the one from the
        // layout.
        if(!isDarkMode){
            ((ImageView)mEmptyPanel.findViewById(R.id.iv_empty)).setImageResource(R.drawable.icon_rank_empty);
        }

        mRewardsTextView.setText(getResources().getString(tabType == 0 ? R.string.weekly_rank_award : R.string.daily_rank_award));
        mHeaderView.setOnClickListener(view1 -> onAwardClick());

        if(!isDarkMode) {
            // The dark header keeps the params it was inflated with.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Start and end margins are both dp12, with a top margin of dp16, for the light header
            // only.
            params.setMarginStart(getResources().getDimensionPixelSize(R.dimen.dp12));
            params.setMarginEnd(params.getMarginStart());
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.dp16);
            mHeaderView.setLayoutParams(params);
        }

        mRecyclerView = view.findViewById(R.id.rank_list_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Rows read isStreamerRank at bind time, so a later setStreamerRank only affects rows
        // bound after it.
        mRecyclerView.setRecycleViewAdapter(mAdapter = new RecyclerView.Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.layout_rank_list_item, parent, false), isDarkMode);
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                holder.bindData(mList.get(position), position, isStreamerRank);
            }

            @Override
            public int getItemCount() {
                return mList.size();
            }
        });
        mRecyclerView.setRefreshEnabled(true);
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setOnRefreshListener(this);
        // Starts the first load as soon as the view exists.
        onRefresh();
    }

    /**
     * Does not notify the adapter. Rows already on screen keep their old text until they are
     * rebound.
     */
    public void setStreamerRank(boolean isStreamer) {
        this.isStreamerRank = isStreamer;
    }

    @Override
    public void onRefresh() {
        // The refresh indicator stays on until bindRankList turns it off. If the parent is not an
        // IRankRefresh, no request is sent.
        mRecyclerView.setRefreshing(true);
        if (getParentFragment() instanceof IRankRefresh) {
            ((IRankRefresh) getParentFragment()).requestRankList(tabType);
        }
    }

    public void onAwardClick() {
        if (getParentFragment() instanceof IRankRefresh) {
            ((IRankRefresh) getParentFragment()).onAwardDetailClick(tabType);
        }
    }

    public void bindRankList(List<NrDataObj> list, int awardType, int awardAmount) {
        // The refresh stops before the list or award check, so an empty or null result also ends
        // the loading state.
        mRecyclerView.setRefreshing(false);
        bindAward(awardType, awardAmount);
        // The list is cleared before the null check, so null or empty input leaves no stale rows.
        // INVISIBLE keeps the space reserved while the empty panel is shown.
        mList.clear();
        if (list == null || list.isEmpty()) {
            mRecyclerView.setVisibility(View.INVISIBLE);
            mEmptyPanel.setVisibility(View.VISIBLE);
        } else {
            mList.addAll(list);
            mEmptyPanel.setVisibility(View.INVISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void bindAward(int awardType, int awardAmount) {
        // The header is removed when awardType is 0 or the amount is not positive. For example,
        // type 2 with amount 500 shows a gold-coin icon and "500", and any other nonzero type
        // shows a diamond.
        if ((awardType == 0) || (awardAmount <= 0)) {
            CommonViewUtil.removeFromPerent(mHeaderView);
            return;
        } else {
            // The parent check stops repeated binds from adding the header to the list twice.
            if (mHeaderView.getParent() == null) {
                mRecyclerView.addHeaderView(mHeaderView);
            }
            if (mAwardTextView != null) {
                Drawable drawable = ResourceUtils.getDrawableWithIntrinsic(awardType == 2 ? R.drawable.ic_gold_coin : R.drawable.ic_diamond);
                // Index 2 of the relative compound drawables is the end slot. An existing arrow is
                // reused; otherwise ic_arrow_more is loaded.
                Drawable arrow = mAwardTextView.getCompoundDrawablesRelative()[2];
                mAwardTextView.setCompoundDrawablesRelative(drawable, null,
                        (arrow == null ? ResourceUtils.getDrawableWithIntrinsic(R.drawable.ic_arrow_more) : arrow), null);
                mAwardTextView.setText(String.valueOf(awardAmount));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every row view uses this listener and carries its NrDataObj as the view tag, set in
        // bindData.
        if (getParentFragment() instanceof IRankView) {
            ((IRankView) getParentFragment()).onRankItemClick(v);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private NikoAvatarView mAvatarView;
        private ImageView mAvatarBox;
        private TextView mRankView;
        private TextView mTitleView;
        private TextView mDescView;
        private TextView mTvLevel;
        private ImageView mIvMedal;
        /**
         * Avatar sizes in pixels: 48dp for the top three rows and 36dp for the rest.
         */
        private final int IMAGE_LARGE = CommonUtil.dp2px(48);
        private final int IMAGE_SMALL = CommonUtil.dp2px(36);

        ViewHolder(@NonNull View itemView, boolean isDarkMode) {
            super(itemView);

            mAvatarView = itemView.findViewById(R.id.item_img);
            mAvatarBox = itemView.findViewById(R.id.item_box);
            mRankView = itemView.findViewById(R.id.item_rank);
            mTitleView = itemView.findViewById(R.id.item_title);
            mDescView = itemView.findViewById(R.id.item_desc);
            mTvLevel = itemView.findViewById(R.id.tv_level);
            mIvMedal = itemView.findViewById(R.id.iv_medal);

            ((ViewGroup) itemView).setClipToPadding(false);
            if (isDarkMode) {
                mTitleView.setTextColor(getResources().getColor(R.color.white));
                mDescView.setTextColor(getResources().getColor(R.color.color_c8c8c8));
            }
            itemView.setOnClickListener(RankListFragment.this);
        }

        public void bindData(NrDataObj data, int position, boolean isStreamer) {
            // Positions 0 to 2, the first three ranks, get the large layout. Their rank number is
            // hidden because setAvatarRankAward shows a medal frame instead.
            boolean isLarge = position <= 2;

            mRankView.setVisibility(isLarge ? View.GONE : View.VISIBLE);
            mRankView.setText(String.valueOf(position + 1));

            int imageSize = isLarge ? IMAGE_LARGE : IMAGE_SMALL;
            // The size is set only when it differs, so rebinding a recycled holder at a same-size
            // position skips the call.
            if (mAvatarView.getAvatarSize() != imageSize) {
                mAvatarView.setAvatarSize(imageSize, imageSize);
            }

            setAvatarRankAward(position);

            // The tag is set before the null check, so a row with null data carries a null tag
            // when clicked.
            itemView.setTag(data);
            if (data == null) {
                return;
            }
            mTitleView.setText(data.getSNickname());

            // The amount is put into the formatted string and then found again to style it. For
            // example, iAmount 1200 finds "1200" and spans it from its index to index plus 4. If
            // it is not found (index -1), the text stays unstyled.
            SpannableString span = new SpannableString(getResources()
                    .getString(isStreamer ? R.string.rank_get_coins : R.string.ran_contribute_diamonds, String.valueOf(data.iAmount)));
            int index = span.toString().indexOf(String.valueOf(data.iAmount));
            int end = index + String.valueOf(data.iAmount).length();
            if (index >= 0) {
                // Top-three rows use the first colour and the others the second. Both colour and
                // bold cover the same range.
                span.setSpan(new ForegroundColorSpan(isLarge ? 0xFFD8930D : 0xFFFF5363), index, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                span.setSpan(new StyleSpan(Typeface.BOLD), index, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            mDescView.setText(span);
            mAvatarView.setAvatarUrl(data.sAvatarUrl);
            // The widget and the medal are cleared first because holders are recycled. A row
            // without privileges must not keep the previous row's images.
            mAvatarView.setWidgetResId(0);
            NikoUserLevelModel.getInstance().setRankIcon(mTvLevel, CommonUtil.dp2px(16), 10, data.iLevel);
            mIvMedal.setImageResource(0);
            if (!FP.empty(data.vPrivilege)) {
                for (UserActivityPrivilege privilege : data.vPrivilege) {
                    // Avatar-widget privileges are applied only to rows beyond the top three.
                    // Medal privileges use the first resource URL for every row. Other privilege
                    // types are ignored.
                    if (privilege.iTypeId == Constant.PrivilegeType.AVATAR_WIDGET.getType()) {
                        List<PrivilegeResBean> beans = UserActivityPrivilegeUtil.getPrivilegeResList(privilege.sPicUrl);
                        if (!FP.empty(beans) && !isLarge) {//小框才显示挂件
                            mAvatarView.setWidgetUrl(beans.get(0).getUrl());
                        }
                    } else if (privilege.iTypeId == Constant.PrivilegeType.MEDAL.getType()) {
                        List<PrivilegeResBean> beans = UserActivityPrivilegeUtil.getPrivilegeResList(privilege.sPicUrl);
                        if (!FP.empty(beans)) {
                            ImageUtil.loadPrivilegeMedal(beans.get(0).getUrl(), mIvMedal);
                        }
                    }

                }
            }
        }

        /**
         * Position 0 gets gold, 1 silver and 2 bronze. Any later position hides the frame with
         * INVISIBLE, so the avatar keeps its place.
         */
        public void setAvatarRankAward(int position) {
            if (position <= 2) {
                mAvatarBox.setVisibility(View.VISIBLE);
                mAvatarBox.setImageResource(position == 0 ? R.drawable.icon_top_rank_gold : (position == 1 ? R.drawable.icon_top_rank_silver : R.drawable.icon_top_rank_bronze));
            } else {
                mAvatarBox.setVisibility(View.INVISIBLE);
            }
        }
    }
}
