/*
 * Shows the fan rank page: an inner ViewPager holds two NikoLivingRoomRankView lists for the room,
 * kept in step with a SwitchLayout, under a header that displays the weekly rank. The header's
 * title and rank area both ask the parent's page control to move to the next page, and list item
 * clicks go to the parent when it accepts them. Header values come from a subscription to the room
 * manager's rank events; each setup replaces that subscription and onDestroy disposes it.
 */
package com.dallevex.niko.livingroom.activity.fragment.rank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.widget.NikoLivingRoomRankView;
import com.dallevex.niko.livingroom.widget.SwitchLayout;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.utils.ResourceUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class NikoLivingRoomRankFragment extends Fragment implements View.OnClickListener {

    private SwitchLayout mSwitchLayout;
    private ViewPager mViewPager;
    private TextView mTitleView;
    private TextView mWeeklyTitleView;
    private TextView mWeeklyRankTextView;
    private ViewGroup mRankLayout;
    private TextView mWeeklyRankAwardView;
    private Disposable mDisposable;

    /**
     * Page views in pager order, rebuilt by initAdapter; index 0 is tracked with the today-fans
     * event and index 1 with the total-fans event.
     */
    private List<NikoLivingRoomRankView> mViewList = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_living_room_rank, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwitchLayout = view.findViewById(R.id.lyt_switch);
        mSwitchLayout.setColor(0x66FF5364, 0xCC190A1E);
        mSwitchLayout.setTextColor(0xFFFFFFFF, 0xFF969696);
        mViewPager = view.findViewById(R.id.view_pager);
        mTitleView = view.findViewById(R.id.tv_rank_title);
        mTitleView.setOnClickListener(this);
        mTitleView.setText(getResources().getString(R.string.streamer_rank));
        mRankLayout = view.findViewById(R.id.lyt_rank_title);
        mRankLayout.setOnClickListener(this);
        mWeeklyTitleView = view.findViewById(R.id.tv_rank_type);
        mWeeklyRankTextView = view.findViewById(R.id.tv_rank_num);
        mWeeklyRankAwardView = view.findViewById(R.id.tv_rank_award);
        mWeeklyTitleView.setText(R.string.weekly_rank);

        mTitleView.setCompoundDrawablesRelative(null, null, ResourceUtils.getDrawableWithIntrinsic(R.drawable.ic_arrow_more), null);
        // Without country ranking there is no page after this one, so the title and rank header,
        // whose clicks only call nextPage, are hidden.
        if (!LivingRoomManager.getInstance().hasAnchorCountryRank()) {
            mTitleView.setVisibility(View.GONE);
            mRankLayout.setVisibility(View.GONE);
        }
        initListener();
        // A missing argument bundle or room id falls back to room id 0.
        initAdapter(getArguments() != null ? getArguments().getLong(NikoLivingRankDialogFragment.ROOM_ID, 0) : 0);
    }

    private void initListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the switch in step with swipes, clamping the index into 0 to 2. Index 0
                // logs the today-fans event and any other index logs the total-fans event.
                mSwitchLayout.setCurrItem(Math.min(2, Math.max(0, position)));
                NikoTrackerManager.getInstance().onEvent(position == 0 ? EventEnum.LIVING_ROOM_TODAYFANS_CLICK : EventEnum.LIVING_ROOM_TOTALFANS_CLICK);
            }
        });
        mSwitchLayout.setOnCheckedChangedListener((view, oldCheckedItem, newCheckedItem) -> {
            // This counts attached child views, so switching to item 1 moves the pager only when
            // both lists are attached; it logs the same event a swipe would.
            if (mViewPager.getChildCount() > newCheckedItem) {
                mViewPager.setCurrentItem(newCheckedItem);
                NikoTrackerManager.getInstance().onEvent(newCheckedItem == 0 ? EventEnum.LIVING_ROOM_TODAYFANS_CLICK : EventEnum.LIVING_ROOM_TOTALFANS_CLICK);
            }

        });
        observeRankChanged();
    }

    private void observeRankChanged() {
        // Disposing any earlier subscription first keeps a single subscriber.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        mDisposable = LivingRoomManager.getInstance().getRankEvent().subscribe(event -> {
            // Only events with rankType 1 change the header; a missing dataObj counts as award
            // type 0 and amount 0.
            if (event.rankType == 1) {
                int type = event.dataObj != null ? event.dataObj.iAwardType : 0;
                int amount = event.dataObj != null ? event.dataObj.iAmount : 0;
                updateRankHeader(event.timeUnit, event.rank, type, amount);
            }
        }, throwable -> L.e(throwable.getMessage()));
    }

    private void updateRankHeader(int timeUnit, int rank, int type, int amount) {
        String rankString;
        // For example, rank 150 shows No.99+, rank 7 shows No.7, rank 0 with amount 20 shows
        // No.99+, and rank 0 with amount 0 shows the none-rank string.
        if (rank > 99) {
            rankString = "No.99+";
        } else if (rank > 0) {
            rankString = String.format("No.%s", String.valueOf(rank));
        } else {
            rankString = amount > 0 ? "No.99+" : getResources().getString(R.string.none_rank);
        }
        mWeeklyRankTextView.setText(rankString);
        // The award view always shows the amount as a plain number, 0 included.
        mWeeklyRankAwardView.setText(String.valueOf(amount));
    }

    @Override
    public void onClick(View v) {
        // Handles clicks on both the title and the rank area; nothing happens when the parent is
        // not a page controller.
        if (getParentFragment() instanceof IPageControl) {
            ((IPageControl) getParentFragment()).nextPage();
        }
    }

    private void bindOnItemClickListener() {
        // Item clicks reach the parent only when it implements the listener. The listener is set
        // on every view currently in the list, so this must run after the views are added.
        if (getParentFragment() instanceof NikoLivingRoomRankView.OnItemClickListener) {
            NikoLivingRoomRankView.OnItemClickListener listener = (NikoLivingRoomRankView.OnItemClickListener) getParentFragment();
            for (NikoLivingRoomRankView view : mViewList) {
                view.setOnItemClickListener(listener);
            }
        }
    }

    private void initAdapter(long roomId) {
        // Clearing first keeps repeated setups from stacking stale views. Both lists use the same
        // room id and differ only in their second argument.
        mViewList.clear();
        NikoLivingRoomRankView rankViewDay = new NikoLivingRoomRankView(getContext());
        rankViewDay.setData(roomId, 1, 1);
        mViewList.add(rankViewDay);

        NikoLivingRoomRankView rankViewTotal = new NikoLivingRoomRankView(getContext());
        rankViewTotal.setData(roomId, 2, 1);
        mViewList.add(rankViewTotal);
        bindOnItemClickListener();
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mViewList.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Pages are identified by the view object itself.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Views are created once and reused: a view removed in destroyItem is added back
                // here when its page returns.
                View view = mViewList.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the rank event subscription with the fragment.
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

}
