/*
 * Shows the room's rank pages in a bottom-anchored dialog whose child fragments sit in a
 * ViewPager. The fan rank page is always present, two country rank pages are added when the room
 * manager reports country ranking, and an award web page is appended on demand. Child pages drive
 * navigation through the IPageControl methods and report list item clicks back here, which opens a
 * user card. The page requested through show is stored first and applied only after the pager is
 * populated. A shared one-second tick stream starts on the first registerTimer call, fans out to
 * every registered listener on the main thread, and is torn down with the view.
 */
package com.dallevex.niko.livingroom.activity.fragment.rank;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FixedDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.bean.NikoRankBean;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.utils.LivingRoomUtil;
import com.dallevex.niko.livingroom.widget.NikoLivingRoomRankView;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.utils.SystemUI;
import huya.com.libcommon.widget.NimoNoScrollViewPager;
import huya.com.libcommon.widget.smarttablayout.v4.FragmentPagerItem;
import huya.com.libcommon.widget.smarttablayout.v4.FragmentPagerItemAdapter;
import huya.com.libcommon.widget.smarttablayout.v4.FragmentPagerItems;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NikoLivingRankDialogFragment extends FixedDialogFragment implements View.OnTouchListener, IPageControl, NikoLivingRoomRankView.OnItemClickListener {

    static final String TAG = "NikoLivingRankDialogFragment";
    /**
     * Argument key put only on the country rank pages: true for the streamer page at index 1,
     * false for the fan page at index 2.
     */
    public static final String RANK_TYPE = "rankTypeStreamer";
    public static final String ROOM_ID = "roomId";

    /**
     * Pager indices: 0 is the fan rank, 1 the streamer country rank, 2 (used as a bare literal)
     * the fan country rank, and 3 the award web page once it is appended after the three rank
     * pages.
     */
    public static final int CHILD_PAGE_DEFAULT = 0;
    public static final int CHILD_PAGE_STEAMER = 1;
    public static final int CHILD_PAGE_WEB = 3;

    private static final String IS_ANCHOR = "isAnchor";

    private NimoNoScrollViewPager mViewPager;
    private FrameLayout mRootLayout;
    private boolean isAnchor;
    /**
     * Page requested by show; read by setCurrPage after the pager is populated.
     */
    private int currPage;

    /**
     * Listeners fed by the shared tick stream; registerTimer keeps duplicates out and
     * onDestroyView clears the list.
     */
    private List<ITimerListener> mTimerListener = new ArrayList<>();
    private Disposable mTimeDisposable;
    /**
     * Latest tick value, counting whole seconds since the stream was subscribed.
     */
    private long mCurrTime;
    private FragmentPagerItemAdapter mAdapter;

    public static NikoLivingRankDialogFragment newInstance(long roomId, boolean isAnchor) {
        NikoLivingRankDialogFragment dialogFragment = new NikoLivingRankDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_ANCHOR, isAnchor);
        args.putLong(ROOM_ID, roomId);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments count as a non-anchor viewer; the flag only chooses the source label
        // used when opening a user card.
        isAnchor = getArguments() != null && getArguments().getBoolean(IS_ANCHOR, false);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Bottom);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Anchors the dialog window to the bottom at full width, with a transparent and undimmed
        // background, so only the pager's own content shows over the room.
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.setDimAmount(0.0f);
        mRootLayout = new FrameLayout(getContext());
        mViewPager = new NimoNoScrollViewPager(getContext());
        mViewPager.setScanScroll(false);
        mViewPager.setId(R.id.niko_view);
        // The pager takes half the display height and sits at the bottom of the root; for a 2000
        // px tall display that is 1000 px. Any space the root gets above it is the area onTouch
        // treats as outside.
        mRootLayout.addView(mViewPager, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (SystemUI.getDisplayHeight() * 0.5D), Gravity.BOTTOM));
        mRootLayout.setPaddingRelative(0, 0, 0, 0);
        mRootLayout.setOnTouchListener(this);
        return mRootLayout;
    }

    // A touch above the pager closes the dialog.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the initial press is checked, in root coordinates: with the pager's top at 300, a
        // press at y 120 dismisses and consumes the event, while a press at y 500 returns false.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (event.getY() < mViewPager.getTop()) {
                dismiss();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start: the window is laid out again at full width and wrapped height, and
        // the pager is put back on the fan rank page.
        getDialog().getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        if(mViewPager != null){
            mViewPager.setCurrentItem(CHILD_PAGE_DEFAULT);
        }
    }

    @Override
    public long registerTimer(ITimerListener timerListener) {
        if (!mTimerListener.contains(timerListener)) {
            mTimerListener.add(timerListener);
        }
        // While a stream is live, a new listener just joins it and gets the latest tick, so all
        // listeners share one clock.
        if (mTimeDisposable != null && !mTimeDisposable.isDisposed()) {
            return mCurrTime;
        }
        // Emits 0, 1, 2 and so on once a second, starting at once, timed on the io scheduler and
        // delivered on the main thread. The first tick arrives asynchronously, so the value
        // returned below is whatever was stored before it.
        mTimeDisposable = Observable.intervalRange(0, Integer.MAX_VALUE, 0, 1, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    mCurrTime = tick;
                    for (ITimerListener listener : mTimerListener) {
                        listener.onTimeChanged(mCurrTime);
                    }
                }, throwable -> KLog.error(throwable.getMessage()));
        return mCurrTime;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The titles are display labels. Index 0 is always the fan rank page; indices 1 and 2
        // exist only with country ranking.
        FragmentPagerItems.Creator creator = FragmentPagerItems.with(getContext())
                .add("粉丝榜", NikoLivingRoomRankFragment.class, buildData(CHILD_PAGE_DEFAULT));
        if (LivingRoomManager.getInstance().hasAnchorCountryRank()) {
            creator.add("主播国家棒", LivingCountryRankFragment.class, buildData(CHILD_PAGE_STEAMER))
                    .add("粉丝国家榜", LivingCountryRankFragment.class, buildData(2));
        }
        FragmentPagerItems pages = creator.create();
        mAdapter = new FragmentPagerItemAdapter(
                getChildFragmentManager(), pages);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOffscreenPageLimit(3);
        // Posted rather than called directly, so the requested page is applied on a later pass of
        // the main message queue, once the pager holds its adapter and children.
        mViewPager.post(this::setCurrPage);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only country rank pages at index 1 or 2 are tracked: index 1 logs to_streamer
                // and index 2 logs to_fans. The fan page and the web page log nothing.
                if(position > 0 && position < 3 && mAdapter.getPage(position) instanceof LivingCountryRankFragment){
                    NikoTrackerManager.getInstance().onEvent(EventEnum.LIVING_ROOM_PAGE_SWITCH,"type",position == CHILD_PAGE_STEAMER? "to_streamer" : "to_fans");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Copies the dialog arguments (room id and anchor flag) for one rank page. Position 0 gets no
     * RANK_TYPE, position 1 gets true and position 2 gets false.
     */
    private Bundle buildData(int position) {
        Bundle bundle = new Bundle();
        if (getArguments() != null) {
            bundle.putAll(getArguments());
        }
        if (position > 0) {
            bundle.putBoolean(RANK_TYPE, position == CHILD_PAGE_STEAMER);
        }
        return bundle;
    }

    private Bundle webData(String url) {
        Bundle bundle = new Bundle();
        if (getArguments() != null) {
            bundle.putAll(getArguments());
        }
        bundle.putString("url", url);
        // Records the page the web view was opened from, so its back button can return there.
        bundle.putInt("from", mViewPager.getCurrentItem());
        return bundle;
    }

    @Override
    public void onItemClick(NikoRankBean.Rank data) {
        // Opens the clicked user's card in this dialog's child manager; the label is
        // AnchorLiveRoom for the anchor and LiveRoom otherwise.
        LivingRoomUtil.showUserDataCardDialog(getChildFragmentManager(),data.udbUserId, isAnchor ? "AnchorLiveRoom" : "LiveRoom", true);
    }

    public void show(FragmentManager manager, int currPage) {
        // A second show while already shown is logged and ignored, and the earlier requested page
        // stays in place.
        if (isShownByMe()) {
            KLog.error(TAG, "isShownByMe return");
            return;
        }
        this.currPage = currPage;
        super.show(manager, getTag());
    }

    private void setCurrPage() {
        if (mViewPager != null) {
            // Both country requests land on pager index 1 and differ only in the inner page chosen
            // there: 1 selects inner page 0 and 2 selects inner page 1. Any other value keeps the
            // fan rank page.
            switch (currPage) {
                case CHILD_PAGE_STEAMER:
                    switchToStreamerRank(0);
                    break;
                case 2:
                    switchToStreamerRank(1);
                    break;
                default:
                    break;
            }
        }
    }

    private void switchToStreamerRank(int currPage) {
        // Skipped when the pager holds at most one child view or already shows index 1. The jump
        // is made without animation, then the inner page is set.
        if (mViewPager.getChildCount() > 1 && mViewPager.getCurrentItem() != CHILD_PAGE_STEAMER) {
            mViewPager.setCurrentItem(CHILD_PAGE_STEAMER, false);
            Fragment fragment = mAdapter.getPage(CHILD_PAGE_STEAMER);
            if (fragment instanceof LivingCountryRankFragment) {
                ((LivingCountryRankFragment) fragment).setCurrPage(currPage);
            }
        }
    }

    @Override
    public void onAwardDetailClick(int type) {
        // Fills the rank URL template with four values: reward; anchor when index 1 is showing,
        // otherwise user; daily for type 0, weekly for any other type; and the user's region code.
        String url = String.format(NikoEnv.topRankUrl(), "reward",
                mViewPager.getCurrentItem() == CHILD_PAGE_STEAMER ? "anchor" : "user",
                (type == 0 ? "daily" : "weekly"),
                UserRegionLanguageMgr.getRegionCode());
        // The web page is always last. With the three rank pages the count is 3 and index 2 is a
        // country page, so a web page is appended at index 3. The next call finds it at index 3
        // and only swaps its URL and origin.
        int webIndex = mAdapter.getCount() - 1;
        if (webIndex > 0 && mAdapter.getPage(webIndex) instanceof RankAwardWebFragment) {
            ((RankAwardWebFragment) mAdapter.getPage(webIndex)).switchToUrl(url, mViewPager.getCurrentItem());
        } else {
            mAdapter.appendItem(FragmentPagerItem.of("奖励详情", RankAwardWebFragment.class, webData(url)));
        }
        mViewPager.setCurrentItem(CHILD_PAGE_WEB);
    }

    @Override
    public void nextPage() {
        // The upper bound is the page count; ViewPager clamps any index past the last page to the
        // last one.
        mViewPager.setCurrentItem(Math.min(mAdapter.getCount(), mViewPager.getCurrentItem() + 1));
    }

    @Override
    public void prePage() {
        mViewPager.setCurrentItem(Math.max(0, mViewPager.getCurrentItem() - 1));
    }

    @Override
    public void switchTo(int page) {
        // Only indices from 1 to count minus 1 move the pager; any other index is ignored.
        if (page > 0 && page < mAdapter.getCount()) {
            mViewPager.setCurrentItem(page);
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the tick stream and drops all listeners along with the view, so a later
        // registerTimer starts a new stream.
        if (mTimeDisposable != null && !mTimeDisposable.isDisposed()) {
            mTimeDisposable.dispose();
            mTimeDisposable = null;
        }
        mTimerListener.clear();
        super.onDestroyView();
    }
}
