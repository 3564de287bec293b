/*
 * Shows a national leaderboard screen with a streamer/fans switch, a pager holding a weekly list
 * page and a web history page, a bottom bar with the signed-in user's own rank, and a countdown to
 * the weekly reset. initViewsAndEvents builds the pages, wires the switch and pager listeners, and
 * starts a one-second timer. The timer's tick count, mCurrTime, is the clock that all stored
 * deadlines are measured against. The presenter calls back into bindWeeklyRankList,
 * bindDailyRankList and onRankResult, which store deadlines and per-type, per-page rank results
 * that onPageSelected and the timer read to redraw the bottom bar and countdown. Changing the
 * switch returns to page 0 and reloads the pages for the new type.
 */
package com.dallevex.niko.usersystem.fragment;

import android.os.Bundle;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.duowan.Show.NrDataObj;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.common.webview.WebBrowserFragment;
import com.dallevex.niko.livingroom.activity.fragment.rank.IRankRefresh;
import com.dallevex.niko.livingroom.widget.SwitchLayout;
import com.dallevex.niko.livingroom.widget.dialog.ActionSheetFragment;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.dallevex.niko.usersystem.activity.NikoPersonalHomepageActivity;
import com.dallevex.niko.usersystem.presenter.NikoRankPresenter;
import com.dallevex.niko.usersystem.view.IRankView;
import com.dallevex.niko.usersystem.widget.ScrollBehavior;

import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.network.NetworkManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.view.ui.BaseFragment;
import huya.com.libcommon.widget.smarttablayout.SmartTabLayout;
import huya.com.libcommon.widget.smarttablayout.v4.FragmentPagerItemAdapter;
import huya.com.libcommon.widget.smarttablayout.v4.FragmentPagerItems;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class NikoRankFragment extends BaseFragment<IRankView, NikoRankPresenter>
        implements IRankView, IRankRefresh, SwitchLayout.OnCheckedChangedListener, ViewPager.OnPageChangeListener {
    public static final String BUNDLE_KEY_TAB = "bd_key_tab";

    /**
     * Durations are in seconds to match the one-second timer ticks: a minute is 60, an hour 3600
     * and a day 86400.
     */
    private static final long TIME_UNIT_MINUTE = 60;
    private static final long TIME_UNIT_HOUR = 60 * TIME_UNIT_MINUTE;
    private static final long TIME_UNIT_DAY = 24 * TIME_UNIT_HOUR;

    // rank types: streamers and fans
    private static final int RANK_TYPE_STREAMER = 1;
    private static final int RANK_TYPE_FANS = 2;

    /**
     * Set when the user starts dragging the pager and cleared by the next onPageSelected, so only
     * swipe-driven page changes are reported as slides.
     */
    private boolean isChangeBySlide;
    private int mCurrRankType = RANK_TYPE_STREAMER;
    /**
     * Weekly and daily deadlines for streamers (S) and fans (U), stored as tick counts on the
     * mCurrTime timeline; the remaining time shown is a deadline minus mCurrTime.
     */
    private long mSWeeklyTime, mUWeeklyTime, mSDailyTime, mUDailyTime;
    /**
     * Cached rank results keyed by keyOfRank, each pair holding the rank number and the matching
     * entry; bindBottomRank reads them.
     */
    private SparseArray<Pair<Integer, NrDataObj>> mRankMap = new SparseArray<>();
    private Disposable mCountDownDisposable;
    /**
     * Seconds elapsed since bindTimer subscribed, starting at 0.
     */
    private long mCurrTime;
    private TextView mWeeklyTimerText;
    private ScrollBehavior mScrollBehavior;
    private FragmentPagerItemAdapter mAdapter;
    /**
     * Kept so onBackPress can close the award sheet before leaving the screen.
     */
    private DialogFragment mAwardDialogFragment;

    @BindView(R.id.lyt_switch) SwitchLayout mSwitchLayout;
    @BindView(R.id.viewpager) ViewPager mViewPager;
    @BindView(R.id.tab_layout) SmartTabLayout mTabLayout;
    @BindView(R.id.lyt_bottom) View mBottomLayout;
    @BindView(R.id.img_avatar) ImageView mAvatarView;
    @BindView(R.id.tv_anchor) TextView mAnchorName;
    @BindView(R.id.tv_rank) TextView mRankView;
    @BindView(R.id.tv_content) TextView mAnchorContent;
    @BindView(R.id.tv_title) TextView mTitleView;
    @BindView(R.id.state_container) View mStateContainer;

    /**
     * The bundle is empty; the starting tab type comes from the activity's intent in
     * initViewsAndEvents, not from these arguments.
     */
    public static NikoRankFragment newInstance() {
        Bundle data = new Bundle();
        NikoRankFragment frag = new NikoRankFragment();
        frag.setArguments(data);
        return frag;
    }

    @Override
    public NikoRankPresenter createPresenter() {
        return new NikoRankPresenter();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_rank;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    protected void initViewsAndEvents() {
        mTitleView.setText(getResources().getString(R.string.nation_top_rank));
        mSwitchLayout.setOnCheckedChangedListener(this);
        ViewCompat.setElevation(mBottomLayout, getResources().getDimensionPixelSize(R.dimen.dp5));

        mScrollBehavior = new ScrollBehavior(mBottomLayout);
        mBottomLayout.setOnClickListener(this::onRankItemClick);

        // Read before the adapter is built, so buildData(0) and webData use the requested type.
        // The default is 1 when the extra is absent.
        mCurrRankType = getActivity().getIntent().getIntExtra(BUNDLE_KEY_TAB, 1);

        mAdapter = new FragmentPagerItemAdapter(
                getChildFragmentManager(),
                FragmentPagerItems.with(getActivity())
                        .add(getResources().getString(R.string.weekly_rank), RankListFragment.class, buildData(0))
                        .add(getResources().getString(R.string.history_rank), WebBrowserFragment.class, webData(NikoEnv.topRankUrl()))
                        .create());

        mViewPager.setAdapter(mAdapter);
        // A limit of count minus one keeps every page alive, so refreshPage, bindRankList and the
        // URL update can reach pages that are not on screen.
        mViewPager.setOffscreenPageLimit(mAdapter.getCount()-1);
        mViewPager.addOnPageChangeListener(this);
        mTabLayout.setCustomTabView(R.layout.layout_rank_tab_item, R.id.tab_title);
        mTabLayout.setViewPager(mViewPager);

        if (mCurrRankType == RANK_TYPE_FANS) mSwitchLayout.setCurrItem(1);

        // Posted so the tab views exist before getTabAt is used; only the weekly tab keeps its
        // timer text. onPageSelected is then called directly so the timer, bottom bar and tracking
        // are set for the starting page.
        mTabLayout.post(()->{
            mViewPager.setCurrentItem(0);
            mWeeklyTimerText = mTabLayout.getTabAt(0).findViewById(R.id.tab_timer);
            mTabLayout.getTabAt(1).findViewById(R.id.tab_timer).setVisibility(View.GONE);
            onPageSelected(mViewPager.getCurrentItem());
        });

        if (UserMgr.getInstance().isLogged()) {
            ImageLoadManager.getInstance().with(getActivity())
                    .placeHolder(R.drawable.place_holder_avatar_circle)
                    .url(UserMgr.getInstance().getUserAvatarUrl())
                    .asCircle()
                    .into(mAvatarView);
            if (UserMgr.getInstance().getUserInfo() != null) {
                mAnchorName.setText(UserMgr.getInstance().getUserInfo().nickName);
            }
        }

        bindTimer();
    }

    /**
     * Arguments for a RankListFragment page: its tab index and whether it lists streamers, taken
     * from mCurrRankType at the time of the call.
     */
    private Bundle buildData(int type) {
        Bundle bd = new Bundle();
        bd.putInt("tabType", type);
        bd.putBoolean("isStreamerRank", mCurrRankType == RANK_TYPE_STREAMER);
        return bd;
    }

    private Bundle webData(String url) {
        Bundle bd = new Bundle();
        // The URL template takes four values in this order: page kind, "anchor" or "user", period,
        // and region code.
        bd.putString("url", String.format(url, "history", mCurrRankType == RANK_TYPE_STREAMER ? "anchor" : "user","daily", UserRegionLanguageMgr.getRegionCode()));
        bd.putFloat("alpha", 0);
        return bd;
    }

    @Override
    public void onCheckedChanged(View checkedView, int oldIndex, int newIndex) {
        // Reselecting the current item does nothing. Index 0 means streamers and any other index
        // means fans; the pager returns to page 0, list pages reload with the new type, and the
        // web page is pointed at the history URL for that type.
        if (newIndex != oldIndex) {
            mCurrRankType = (newIndex == 0) ? RANK_TYPE_STREAMER : RANK_TYPE_FANS;
            mViewPager.setCurrentItem(0);
            refreshPage(0);
            refreshPage(1);
            if (mAdapter.getCount() > 1 && mAdapter.getPage(1) instanceof WebBrowserFragment) {
                ((WebBrowserFragment) mAdapter.getPage(1)).reLocateUrl(String.format(NikoEnv.topRankUrl(), "history",
                        mCurrRankType == RANK_TYPE_STREAMER ? "anchor" : "user", "daily", UserRegionLanguageMgr.getRegionCode()));
            }
            NikoTrackerManager.getInstance().onEvent(EventEnum.COUNTRY_RANK_PAGE_CHANGE, "type", mCurrRankType == RANK_TYPE_STREAMER ? "to_streamer" : "to_fans");
        }
    }

    /**
     * Acts only when the page at index exists and is a RankListFragment, so with this adapter
     * refreshPage(1) finds the web page and does nothing.
     */
    private void refreshPage(int index) {
        if (mAdapter.getCount() > index && mAdapter.getPage(index) instanceof RankListFragment) {
            RankListFragment streamer = (RankListFragment) mAdapter.getPage(index);
            streamer.setStreamerRank(mCurrRankType == RANK_TYPE_STREAMER);
            streamer.onRefresh();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Only page 0 shows the countdown; it is redrawn at once here instead of waiting for the
        // next tick.
        if (position != 0) {
            if (mWeeklyTimerText != null) mWeeklyTimerText.setVisibility(View.GONE);
            NikoTrackerManager.getInstance().onEvent(EventEnum.COUNTRY_RANK_DISPLAY, "type", mCurrRankType == RANK_TYPE_STREAMER ? "streamer_history" : "fans_history");
        } else {
            if (mWeeklyTimerText != null) {
                mWeeklyTimerText.setVisibility(View.VISIBLE);
                updateTime(mWeeklyTimerText, (mCurrRankType == RANK_TYPE_STREAMER ? mSWeeklyTime : mUWeeklyTime) - mCurrTime);
            }
            NikoTrackerManager.getInstance().onEvent(EventEnum.COUNTRY_RANK_DISPLAY, "type", mCurrRankType == RANK_TYPE_STREAMER ? "streamer_week" : "fans_week");
        }

        // The size check keeps getChildAt from being called for a position the pager has no child
        // for; the scroll behavior receives the child and whether the bottom bar is shown.
        if (mViewPager.getChildCount() > position)
            mScrollBehavior.onScrollerObservableChanged(mViewPager.getChildAt(position), bindBottomRank());

        // A swipe that lands on page 1 is not reported.
        if (isChangeBySlide) {
            isChangeBySlide = false;
            if (position != 1)
                NikoTrackerManager.getInstance().onEvent(EventEnum.COUNTRY_RANK_SLIDE, "type", position == 0 ? mCurrRankType == RANK_TYPE_STREAMER ? "to_streamer_week" : "to_fans_week" : mCurrRankType == RANK_TYPE_STREAMER ? "to_streamer_history" : "to_fans_history");
        }
    }

    @Override
    public void requestRankList(int pageType) {
        // pageType is not used; the request is always for the weekly list of the current type,
        // user id and region.
        presenter.queryWeeklyRank(mCurrRankType,  UserMgr.getInstance().getUserUdbId(), UserRegionLanguageMgr.getRegionCode());
    }

    @Override
    public void onAwardDetailClick(int type) {
        // Taps are dropped when they follow the previous one too quickly or when there is no
        // network.
        if (RxClickUtils.isFastClick() || !NetworkManager.isNetworkAvailable(NiMoApplication.getContext())) return;
        // A type of 0 opens the weekly reward page and any other value opens the daily one, for
        // the current rank type and region.
        String url = String.format(NikoEnv.topRankUrl(),
                "rewardsingle",
                mCurrRankType == RANK_TYPE_STREAMER ? "anchor" : "user",
                type == 0 ? "weekly" : "daily",
                UserRegionLanguageMgr.getRegionCode());

        mAwardDialogFragment = ActionSheetFragment.create()
                .setBackgroudDim(0)
                .setTouchOutSide(true)
                .setViewHeight(CommonUtil.dp2px(344))
                .setCustomFragment(WebBrowserFragment.newInstance(url).setBackground(0xF2190A1E))
                .show(getFragmentManager());
    }

    @Override
    public boolean onBackPress() {
        // Back first closes an open award sheet and consumes the press; otherwise the base class
        // decides.
        if (mAwardDialogFragment != null && mAwardDialogFragment.isAdded()) {
            mAwardDialogFragment.dismiss();
            return true;
        }
        return super.onBackPress();
    }

    @Override
    public void bindDailyRankList(int rankType, List<NrDataObj> list, int nextIndex, int pageSize, long remainTime) {
       if (rankType == RANK_TYPE_STREAMER) {//主播
            // Only the part below one day is kept: a remainTime of 90000 seconds gives 3600, so
            // the deadline is one hour past the current tick. The list is not bound here.
            mSDailyTime = mCurrTime + remainTime % TIME_UNIT_DAY;
        } else {
            mUDailyTime = mCurrTime + remainTime % TIME_UNIT_DAY;
        }
    }

    @Override
    public void bindWeeklyRankList(int rankType, List<NrDataObj> list, int nextIndex, int pageSize, long remainTime) {
        // Weekly results always go to page 0, the list page.
        bindRankList(0, list, nextIndex, pageSize);

        if (rankType == RANK_TYPE_STREAMER) {//主播
            // Example: at tick 100 with remainTime 3600 the deadline is 3700, and at tick 101 the
            // countdown shows 3599 seconds, or 00:59:59.
            mSWeeklyTime = mCurrTime + remainTime;
        } else {
            mUWeeklyTime = mCurrTime + remainTime;
        }
    }

    /**
     * Skipped while the adapter is not built yet or the page is not a list page.
     */
    private void bindRankList(int position, List<NrDataObj> list, int nextIndex, int pageSize) {
        if (mAdapter != null && mAdapter.getCount() > position && mAdapter.getPage(position) instanceof RankListFragment) {
            ((RankListFragment) mAdapter.getPage(position)).bindRankList(list, nextIndex, pageSize);
        }
    }

    @Override
    public void onRankResult(int position, int rankType, int rank, NrDataObj obj) {
        // Results are cached even when they belong to another type or page, so switching later can
        // show them without a new request.
        mRankMap.put(keyOfRank(rankType, position), new Pair<>(rank, obj));
        // The bottom bar is redrawn only when the result matches the type and page on screen.
        if (mCurrRankType == rankType && position == mViewPager.getCurrentItem())
            mScrollBehavior.onScrollerObservableChanged(mViewPager.getChildAt(position), bindBottomRank());
    }

    @Override
    public void onRankItemClick(View v) {
        // A row's tag may be an entry or a user id; any other tag is ignored.
        if (v.getTag() instanceof NrDataObj) {
            NikoPersonalHomepageActivity.launch(getActivity(), ((NrDataObj) v.getTag()).lUserUid,"");
        } else if (v.getTag() instanceof Long) {
            NikoPersonalHomepageActivity.launch(getActivity(), (long) v.getTag(),"");
        }
    }

    private boolean bindBottomRank() {
        if (UserMgr.getInstance().isLogged()) {
            String avatar = UserMgr.getInstance().getUserAvatarUrl();
            String name = null;
            if (UserMgr.getInstance().getUserInfo() != null)
                name = UserMgr.getInstance().getUserInfo().nickName;

            String value = "";
            int rank = -1, currValue = 0;
            // onRankItemClick reads this tag when the bar is tapped.
            mBottomLayout.setTag(UserMgr.getInstance().getUserUdbId());
            mBottomLayout.setVisibility(View.VISIBLE);
            // Falls back to page 0 when the pager is not bound yet.
            Pair<Integer, NrDataObj> data = mRankMap.get(keyOfRank(mCurrRankType, mViewPager != null ? mViewPager.getCurrentItem() : 0));

            if (data != null ) {
                rank = data.first;
                if (data.second != null) {
                    // The user's own avatar and name take priority; the cached entry fills them in
                    // only when they are empty.
                    if (CommonUtil.isEmpty(avatar)) avatar = data.second.sAvatarUrl;
                    if (CommonUtil.isEmpty(name)) name = data.second.sNickname;
                    value = getResources().getString(mCurrRankType == RANK_TYPE_STREAMER ? R.string.rank_get_coins : R.string.ran_contribute_diamonds, data.second.iAmount);
                    currValue = data.second.iAmount;
                }
            }

            ImageLoadManager.getInstance().with(getActivity())
                    .placeHolder(R.drawable.place_holder_avatar_circle)
                    .url(avatar)
                    .asCircle()
                    .into(mAvatarView);
            mAnchorName.setText(name);
            // A rank above 99 gives "No.99+" and 1 to 99 gives, for example, "No.7". With no rank
            // (-1 or 0), an amount above 0 still gives "No.99+", and no amount gives the none_rank
            // text.
            mRankView.setText(rank > 99 ? "No.99+" : (rank > 0 ? String.format("No.%s", String.valueOf(rank)) :  (currValue > 0 ? "No.99+" : getResources().getString(R.string.none_rank))));
            mAnchorContent.setText(value);

            // Returns whether the bar is shown: true when logged in, false otherwise.
            return true;
        } else {
            mBottomLayout.setVisibility(View.INVISIBLE);
            return false;
        }
    }

    private void bindTimer() {
        // Does nothing while a countdown subscription is still live, so repeated calls never start
        // a second timer.
        if (mCountDownDisposable != null && !mCountDownDisposable.isDisposed()) return;

        // Emits 0, 1, 2 and so on once a second, starting immediately, up to Integer.MAX_VALUE
        // values. Each tick runs on the main thread, where it updates mCurrTime and redraws the
        // countdown for the current type.
        addDisposable(mCountDownDisposable = Observable.intervalRange(0, Integer.MAX_VALUE, 0, 1, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> {
                    mCurrTime = value;
                    updateTime(mWeeklyTimerText, (mCurrRankType == RANK_TYPE_STREAMER ? mSWeeklyTime : mUWeeklyTime) - mCurrTime);
                }, error -> KLog.error(error.getMessage())));
    }

    private void updateTime(TextView v, long time) {
        // Nothing is drawn for a missing or hidden view or a passed deadline, which leaves the
        // last text in place.
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        if (time < 0) return;
        // Splits seconds into days (modulo 7), hours, minutes and seconds. Example: 90061 gives 1
        // day with 3661 left, then 1 hour, 1 minute and 1 second, shown as "1Day 01:01:01"; two or
        // more days use "Days".
        long day = time/TIME_UNIT_DAY % 7;
        time %= TIME_UNIT_DAY;
        long hour = time/TIME_UNIT_HOUR;
        time %= TIME_UNIT_HOUR;
        long minute = time/TIME_UNIT_MINUTE;
        time %= TIME_UNIT_MINUTE;
        long second = time;

        StringBuilder sb = new StringBuilder();
        sb.append(day > 1 ? (day + "Days ") : (day > 0 ? day + "Day " : ""));
        sb.append(String.format("%s:%s:%s", hour >= 10 ? String.valueOf(hour) : "0" +hour, minute >= 10 ? String.valueOf(minute) : "0"+minute, second >= 10 ? String.valueOf(second) : "0"+second));
        v.setText(sb.toString());
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only dragging sets the flag; page changes made in code leave it false.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) isChangeBySlide = true;
    }

    @OnClick(R.id.btn_back) public void onBackClick() {
        // Checked because the click may arrive after the fragment has left its activity.
        if (getActivity() != null) getActivity().onBackPressed();
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onNetworkConnected(int type) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }
    @Override
    protected android.view.View getLoadingTargetView() {
        return mStateContainer;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    public void onDestroyView() {
        // Stops the ticks once the views are gone, and clears the field so bindTimer can start a
        // new countdown for a recreated view.
        if (mCountDownDisposable != null && !mCountDownDisposable.isDisposed()) {
            mCountDownDisposable.dispose();
            mCountDownDisposable = null;
        }
        super.onDestroyView();
    }


    /**
     * Combines type and page. Streamer (1) on page 0 gives 10, and fans (2) on page 0
     * gives 20.
     */
    private int keyOfRank(int rankType, int position) {
        // Keys stay distinct only while position is below 10.
        return rankType * 10 + position;
    }
}
