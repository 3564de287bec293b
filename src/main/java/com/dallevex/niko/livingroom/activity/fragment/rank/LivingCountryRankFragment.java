/*
 * Shows a live room's weekly rank page, for either streamers or users, with a bottom bar for the
 * current anchor or the logged-in user. The isStreamRank flag is set in initViewsAndEvents and
 * picks the query arguments, the bottom-bar source and the result filter everywhere else.
 * requestRankList asks the presenter for the weekly list, and bindWeeklyRankList passes it to the
 * single RankListFragment page and starts a countdown on the weekly label. View tags carry data
 * between callbacks: onRankResult stores a rank Pair on the page's child view for bindBottomRank
 * to read, the bottom bar holds a uid for clicks, and the weekly label holds the countdown base.
 * Back, switch, award-detail and timer calls go to the parent fragment only when it implements
 * IPageControl.
 */
package com.dallevex.niko.livingroom.activity.fragment.rank;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.duowan.Show.NrDataObj;
import com.duowan.Show.UserActivityPrivilege;
import com.duowan.Show.UserActivityPrivilegeUtil;
import com.duowan.ark.util.FP;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.Constant;
import com.dallevex.niko.common.utils.ImageUtil;
import com.dallevex.niko.homepage.data.NikoCountryRankModel;
import com.dallevex.niko.homepage.data.bean.RoomBean;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.utils.LivingRoomUtil;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.dallevex.niko.usersystem.fragment.RankListFragment;
import com.dallevex.niko.usersystem.model.impl.NikoUserLevelModel;
import com.dallevex.niko.usersystem.presenter.NikoRankPresenter;
import com.dallevex.niko.usersystem.view.IRankView;
import com.dallevex.niko.usersystem.widget.NikoAvatarView;
import com.dallevex.niko.usersystem.widget.ScrollBehavior;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.http.udb.bean.PrivilegeResBean;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.view.ui.BaseFragment;
import huya.com.libcommon.widget.smarttablayout.v4.FragmentPagerItemAdapter;
import huya.com.libcommon.widget.smarttablayout.v4.FragmentPagerItems;

import java.util.List;

public class LivingCountryRankFragment extends BaseFragment<IRankView, NikoRankPresenter> implements IRankView, IRankRefresh, IPageControl.ITimerListener, ViewPager.OnPageChangeListener {
    /**
     * Durations in seconds, matching the second-based values used by updateTime.
     */
    private static final long TIME_UNIT_DAY = 60 * 60 * 24;
    private static final long TIME_UNIT_HOUR = 60 * 60;
    private static final long TIME_UNIT_MINUTE = 60;
    /**
     * Pixel size applied only to the countdown part of the weekly label, converted from 10dp once
     * when the class loads.
     */
    private static final int TIME_TEXT_SIZE = CommonUtil.dp2px(10);
    private FragmentPagerItemAdapter mAdapter;
    private ScrollBehavior mScrollBehavior;
    @BindView(R.id.tv_title)
    TextView mTitleView;
    @BindView(R.id.tv_weekly)
    TextView mWeeklyTextView;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.lyt_bottom)
    View mBottomLayout;

    @BindView(R.id.img_avatar)
    NikoAvatarView mAvatarView;
    @BindView(R.id.tv_level)
    TextView mTvLevel;
    @BindView(R.id.iv_medal)
    ImageView mIvMedal;
    @BindView(R.id.tv_anchor)
    TextView mAnchorName;
    @BindView(R.id.tv_content)
    TextView mAnchorContent;

    @BindView(R.id.tv_rank)
    TextView mRankView;

    /**
     * True for the streamer rank, false for the user (fan) rank.
     */
    private boolean isStreamRank;
    private int mCurrPage;
    /**
     * Set when the user starts dragging the pager and cleared by the next onPageSelected, so only
     * swipe-driven page changes are tracked.
     */
    private boolean isChangeBySlide;
    /**
     * The label's text from the layout, kept so each countdown tick can rebuild the label as this
     * text plus the time.
     */
    private String mDefaultWeeklyText;

    @Override
    public NikoRankPresenter createPresenter() {
        long roomId = getArguments() != null ? getArguments().getLong("roomId", 0) : 0;
        if (roomId <= 0) {
            roomId = LivingRoomManager.getInstance().getRoomId();
        }

        return new NikoRankPresenter();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read before any countdown text is set, so it still holds the plain layout text.
        mDefaultWeeklyText = mWeeklyTextView.getText().toString();
    }

    @Override
    protected void initViewsAndEvents() {
        // A missing "rankTypeStreamer" key defaults to streamer, but null arguments give the user
        // rank.
        isStreamRank = getArguments() != null && getArguments().getBoolean("rankTypeStreamer", true);
        mTitleView.setText(getResources().getString(isStreamRank ? R.string.streamer_rank : R.string.user_rank));
        // The switch icon shows only on the streamer rank, and only while the model's rank-subject
        // flag is true.
        findViewById(R.id.iv_switch).setVisibility((isStreamRank && NikoCountryRankModel.getInstance().getHasRankSubject().getValue()) ? View.VISIBLE : View.INVISIBLE);
        mTitleView.setCompoundDrawablesRelative(null, null, null, null);
        ViewCompat.setElevation(mBottomLayout, getResources().getDimensionPixelSize(R.dimen.dp5));
        mScrollBehavior = new ScrollBehavior(mBottomLayout);
        mBottomLayout.setOnClickListener(this::onRankItemClick);
        // The adapter has one weekly page built with tabType 0, which is the position bindRankList
        // later fills.
        mAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), FragmentPagerItems.with(getActivity())
                .add(getResources().getString(R.string.weekly_rank), RankListFragment.class, buildData(0))
                .create());
        mViewPager.setAdapter(mAdapter);
        // With one page this is 0; ViewPager raises values below 1 to its default of 1.
        mViewPager.setOffscreenPageLimit((mAdapter.getCount() - 1));
        mViewPager.addOnPageChangeListener(this);
    }

    /**
     * Builds the arguments for a RankListFragment page: dark style, the tab type, and which rank
     * it shows.
     */
    private Bundle buildData(int type) {
        Bundle args = new Bundle();
        args.putBoolean("isDarkMode", true);
        args.putInt("tabType", type);
        args.putBoolean("isStreamerRank", isStreamRank);
        return args;
    }

    @Override
    protected void onFirstUserInvisible() {
        // Re-runs page selection for the stored page so the bottom bar is rebuilt.
        setCurrPage(mCurrPage);
    }

    /**
     * Setting the page this way does not move the pager. It only records the index and refreshes
     * the bottom bar through onPageSelected.
     */
    public void setCurrPage(int page) {
        this.mCurrPage = page;
        onPageSelected(page);
    }

    @Override
    public void onPageSelected(int position) {
        // The pager's child index stands in for the page index, so the refresh is skipped when
        // that child does not exist yet. bindBottomRank's result tells ScrollBehavior whether the
        // bar is shown.
        if (mViewPager.getChildCount() > position) {
            mScrollBehavior.onScrollerObservableChanged(mViewPager.getChildAt(position), bindBottomRank());
        }
        if (isChangeBySlide) {
            isChangeBySlide = false;
            NikoTrackerManager.getInstance().onEvent(EventEnum.LIVING_ROOM_RANK_SLIDE, "type", isStreamRank ? "to_streamer_week" : "to_fans_week");
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            isChangeBySlide = true;
        }
    }

    @Override
    public void requestRankList(int position) {
        //for week rank
        presenter.queryWeeklyRank(isStreamRank ? 1 : 2, isStreamRank ? LivingRoomManager.getInstance().getAnchorId() : UserMgr.getInstance().getUserUdbId(), isStreamRank ? LivingRoomManager.getInstance().getAnchorCountryCode() : UserRegionLanguageMgr.getRegionCode());
    }

    @Override
    public void bindDailyRankList(int requestType, List<NrDataObj> rankList, int amount, int totalAmount, long freshTime) {

    }

    @Override
    public void onAwardDetailClick(int subTabType) {
        if (getParentFragment() instanceof IPageControl) {
            ((IPageControl) getParentFragment()).onAwardDetailClick(subTabType);
        }
    }

    @Override
    public void bindWeeklyRankList(int requestType, List<NrDataObj> rankList, int amount, int totalAmount, long freshTime) {
        // Weekly results always go to page 0, and freshTime seeds the countdown on the weekly
        // label.
        bindRankList(0, rankList, amount, totalAmount);
        listenCountDown(mWeeklyTextView, freshTime, mDefaultWeeklyText);
    }

    /**
     * Does nothing if the adapter is not built, the position is out of range, or the page is not a
     * RankListFragment.
     */
    private void bindRankList(int position, List<NrDataObj> rankList, int amount, int totalAmount) {
        if (null != mAdapter && mAdapter.getCount() > position) {
            Fragment fragment = mAdapter.getPage(position);
            if (fragment instanceof RankListFragment) {
                ((RankListFragment) fragment).bindRankList(rankList, amount, totalAmount);
            }

        }
    }

    /**
     * The label is drawn once right away. Its tag then stores diffUnix plus the value
     * registerTimer returns, and onTimeChanged subtracts each tick's time from it. Without an
     * IPageControl parent, nothing is drawn or registered.
     */
    private void listenCountDown(TextView view, long diffUnix, String text) {
        if (getParentFragment() instanceof IPageControl) {
            updateTime(view, diffUnix, text);
            view.setTag(diffUnix + ((IPageControl) getParentFragment()).registerTimer(this));
        }
    }

    @Override
    public void onTimeChanged(long currUnix) {
        // Only a Long tag means listenCountDown has run. Before that, ticks leave the label alone.
        if (mWeeklyTextView.getTag() instanceof Long) {
            updateTime(mWeeklyTextView, (long) mWeeklyTextView.getTag() - currUnix, mDefaultWeeklyText);
        }
    }

    /**
     * Builds two lines: the given text, then the remaining time as an optional day prefix plus
     * zero-padded hh:mm:ss. For example, 90061 seconds gives 1 day, 1 hour, 1 minute and 1 second,
     * shown as "1Day 01:01:01". Days are taken modulo 7, and a negative remainder shows only the
     * text.
     */
    private void updateTime(TextView view, long remainTime, String text) {
        if (remainTime >= 0) {
            long day = (remainTime / TIME_UNIT_DAY) % 7, hour = remainTime % TIME_UNIT_DAY / TIME_UNIT_HOUR, minute = remainTime % TIME_UNIT_HOUR / TIME_UNIT_MINUTE, second = remainTime % TIME_UNIT_MINUTE;
            String day_text = "", dateFormat;
            if (day > 1) {
                day_text = day + "Days";
            } else if (day > 0) {
                day_text = day + "Day ";
            }

            dateFormat = day_text + String.format("%s:%s:%s", (hour >= 10 ? String.valueOf(hour) : "0" + hour), (minute >= 10 ? String.valueOf(minute) : "0" + minute), (second >= 10 ? String.valueOf(second) : "0" + second));
            SpannableStringBuilder ssb = new SpannableStringBuilder(text + "\n");
            // The span range covers just the appended time, starting after the text and newline,
            // so only the time is shrunk to TIME_TEXT_SIZE.
            int start = ssb.length(), end = dateFormat.length() + start;
            ssb.append(dateFormat);
            ssb.setSpan(new AbsoluteSizeSpan(TIME_TEXT_SIZE), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            view.setText(ssb);
        } else {
            view.setText(text);
        }
    }

    @Override
    public void onRankResult(int pageInd, int streamOrFan, int ranking, NrDataObj rankData) {
        // Results for the other rank kind are ignored; streamOrFan 1 means streamer. The Pair
        // stored on the page's child view is what bindBottomRank reads for the rank and amount.
        if (isStreamRank == (streamOrFan == 1)) {
            mViewPager.getChildAt(pageInd).setTag(new Pair<>(ranking, rankData));
            //for refresh bottom view
            if (mViewPager.getCurrentItem() == pageInd) {
                mScrollBehavior.onScrollerObservableChanged(mViewPager.getChildAt(mViewPager.getCurrentItem()), bindBottomRank());
            }
        }
    }

    /**
     * List items are tagged with an NrDataObj and the bottom bar with a Long uid set in
     * bindBottomRank. Either opens the user card; any other tag does nothing.
     */
    @Override
    public void onRankItemClick(View v) {
        long uid = 0;
        if (v.getTag() instanceof NrDataObj) {
            uid = ((NrDataObj) v.getTag()).lUserUid;
            LivingRoomUtil.showUserDataCardDialog(getChildFragmentManager(), uid, "LiveRoom", true);
        } else if (v.getTag() instanceof Long) {
            uid = (long) v.getTag();
            LivingRoomUtil.showUserDataCardDialog(getChildFragmentManager(), uid, "LiveRoom", true);
        }
    }

    /**
     * Fills the bottom bar and returns whether it is shown. Streamer mode uses the room's anchor;
     * user mode uses the logged-in user, and a logged-out user hides the bar and returns false.
     */
    private boolean bindBottomRank() {
        String avatarUrl = null;
        String name = null;
        String widgetUrl = null;
        String medalUrl = null;
        String content = "";
        int level = -1;
        if (isStreamRank) {
            RoomBean roomBean = LivingRoomManager.getInstance().getRoomInfo().getPropertiesValue();
            if (null != roomBean) {
                avatarUrl = roomBean.getAnchorAvatarUrl();
                name = roomBean.getAnchorName();
                if (!FP.empty(roomBean.getvUserActivityPrivilegeList())) {
                    UserActivityPrivilege privilege = null;
                    // Each avatar-widget or medal privilege overwrites the URL found so far, so
                    // the last matching entry wins, using the first resource of its list.
                    for (UserActivityPrivilege activityPrivilege : roomBean.getvUserActivityPrivilegeList()) {
                        if (activityPrivilege.iTypeId == Constant.PrivilegeType.AVATAR_WIDGET.getType()) {
                            privilege = activityPrivilege;
                            List<PrivilegeResBean> list = UserActivityPrivilegeUtil.getPrivilegeResList(privilege.sPicUrl);
                            if (!FP.empty(list)) {
                                widgetUrl = list.get(0).getUrl();
                            }
                        } else if (activityPrivilege.iTypeId == Constant.PrivilegeType.MEDAL.getType()) {
                            List<PrivilegeResBean> list = UserActivityPrivilegeUtil.getPrivilegeResList(activityPrivilege.sPicUrl);
                            if (!FP.empty(list)) {
                                medalUrl = list.get(0).getUrl();
                            }
                        }
                    }
                }
                // Saved for onRankItemClick. If the room info is null, the tag is not updated but
                // the bar is still shown below.
                mBottomLayout.setTag(roomBean.getAnchorId());
            }

        } else {
            if (UserMgr.getInstance().isLogged()) {
                avatarUrl = UserMgr.getInstance().getUserAvatarUrl();
                name = null == UserMgr.getInstance().getUserInfo() ? null : UserMgr.getInstance().getUserInfo().nickName;
                if (null != UserMgr.getInstance().getUserInfo() && !FP.empty(UserMgr.getInstance().getUserInfo().privilegeList)) {
                    UserActivityPrivilege privilege = null;
                    for (UserActivityPrivilege activityPrivilege : UserMgr.getInstance().getUserInfo().privilegeList) {
                        if (activityPrivilege.iTypeId == Constant.PrivilegeType.AVATAR_WIDGET.getType()) {
                            privilege = activityPrivilege;
                            List<PrivilegeResBean> list = UserActivityPrivilegeUtil.getPrivilegeResList(privilege.sPicUrl);
                            if (!FP.empty(list)) {
                                widgetUrl = list.get(0).getUrl();
                            }
                        } else if (activityPrivilege.iTypeId == Constant.PrivilegeType.MEDAL.getType()) {
                            List<PrivilegeResBean> list = UserActivityPrivilegeUtil.getPrivilegeResList(activityPrivilege.sPicUrl);
                            if (!FP.empty(list)) {
                                medalUrl = list.get(0).getUrl();
                            }
                        }
                    }
                }
                // Only user mode sets a level; streamer mode keeps -1, which leaves the level view
                // untouched.
                level = NikoUserLevelModel.getInstance().getLevel();
                mBottomLayout.setTag(UserMgr.getInstance().getUserUdbId());
            } else {
                mBottomLayout.setVisibility(View.INVISIBLE);
                return false;
            }

        }

        mBottomLayout.setVisibility(View.VISIBLE);

        View v = mViewPager.getChildAt(mViewPager.getCurrentItem());

        int rank = -1;
        int diamond = 0;
        // The Pair comes from onRankResult for the current page. Without it, rank stays -1 and
        // amount 0, so the bar shows the "none" rank text.
        if (null != v && v.getTag() instanceof Pair) {
            Pair<Integer, NrDataObj> pair = (Pair<Integer, NrDataObj>) v.getTag();
            rank = (int) pair.first;
            if (null != pair.second) {
                diamond = pair.second.iAmount;
                // Avatar and name fall back to the rank result's values only when the profile gave
                // none.
                if (CommonUtil.isEmpty(avatarUrl)) {
                    avatarUrl = pair.second.sAvatarUrl;
                }
                if (CommonUtil.isEmpty(name)) {
                    name = pair.second.sNickname;
                }
                int resId = isStreamRank ? R.string.rank_get_coins : R.string.ran_contribute_diamonds;
                content = getResources().getString(resId, pair.second.iAmount);
            }
        }

        mAvatarView.setAvatarUrl(avatarUrl);
        mAvatarView.setWidgetUrl(widgetUrl);
        if (level >= 0) {
            NikoUserLevelModel.getInstance().setRankIcon(mTvLevel, CommonUtil.dp2px(16), 10, level);
        }
        ImageUtil.loadPrivilegeMedal(medalUrl, mIvMedal);
        mAnchorName.setText(name);
        // Ranks above 99 show "No.99+", and ranks 1 to 99 show "No.n". With no positive rank, a
        // positive amount also shows "No.99+", for example rank 0 with amount 500; otherwise the
        // "none" rank text is shown.
        mRankView.setText(rank > 99 ? "No.99+" :
                (rank > 0 ? String.format("No.%s", String.valueOf(rank)) :
                        (diamond > 0 ? "No.99+" : getResources().getString(R.string.none_rank))));
        mAnchorContent.setText(content);
        return true;
    }

    @OnClick(R.id.iv_back)
    public void onBackClick() {
        if (getParentFragment() instanceof IPageControl) {
            ((IPageControl) getParentFragment()).prePage();
        }
    }

    @OnClick(R.id.iv_switch)
    public void onSwitchClick() {
        if (getParentFragment() instanceof IPageControl) {
            ((IPageControl) getParentFragment()).nextPage();
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_rank_bottom;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    protected void onNetworkConnected(int type) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }
}
