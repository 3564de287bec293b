/*
 * Shows a pull-to-refresh, load-more list of people near the user and is the view half of a
 * presenter pair: the presenter fetches data and calls back into setupData, showListEnd,
 * showPermissionDisallowView and the follow callbacks, while the list's refresh and load-more
 * gestures call presenter.refresh and presenter.loadMore. A panel asks for the location
 * permission; its visibility decides whether onResume refetches. Row taps open a profile, a live
 * room, a chat or a moment detail, each with a tracking event, and several of them first send a
 * logged-out user to login. Follow is shown at once, then sent, and undone if the presenter
 * reports failure.
 */
package com.dallevex.niko.homepage.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.NearbyUserAttaMoment;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.CommonLoaderMoreView;
import com.dallevex.niko.common.widget.NikoHomeTopBgDrawable;
import com.dallevex.niko.dynamic.activity.NikoDynamicDetailActivity;
import com.dallevex.niko.homepage.data.bean.NearPersonBean;
import com.dallevex.niko.homepage.ui.adapter.NikoNearPersonRcvViewAdapter;
import com.dallevex.niko.homepage.ui.adapter.delegate.BaseNearDelegate;
import com.dallevex.niko.homepage.ui.presenter.NikoNearPersonPresenter;
import com.dallevex.niko.homepage.ui.presenter.abs.NikoAbsNearPersonPresenter;
import com.dallevex.niko.homepage.ui.view.NikoINearPersonView;
import com.dallevex.niko.homepage.widget.NikoNearPersonFilterDialog;
import com.dallevex.niko.im.base.RouterHelper;
import com.dallevex.niko.livingroom.activity.NikoLivingRoomActivity;
import com.dallevex.niko.livingroom.floating.utils.OpenLivingRoomUtil;
import com.dallevex.niko.usersystem.activity.NikoPersonalHomepageActivity;
import com.dallevex.niko.usersystem.login.activity.LoginActivity;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.loading.INikoStateViewHelper;
import huya.com.libcommon.monitor.NikoMonitorManager;
import huya.com.libcommon.permission.PermissionTool;
import huya.com.libcommon.permission.PermissionUtils;
import huya.com.libcommon.permission.PermissionValue;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.StatusBarUtil;
import huya.com.libcommon.view.ui.BaseFragment;
import huya.com.libcommon.widget.AbsRefreshAndLoadMoreListener;
import huya.com.libcommon.widget.SnapPlayRecyclerView;

import java.util.List;

public class NikoNearPersonFragment extends BaseFragment<NikoINearPersonView, NikoAbsNearPersonPresenter>
        implements NikoINearPersonView, BaseNearDelegate.OnItemClickListener {

    public final int REQUEST_CODE_INFO_COMPLETE = 1;
    /**
     * Passed to LoginActivity.launch by startLogin, so a login result comes back under this code.
     */
    public final int REQUEST_CODE_LOGIN = 2;
    private int mVerifyUncheckColor = Color.parseColor("#c8c8c8");
    private int mVerifyCheckColor = Color.parseColor("#FF5364");

    @BindView(R.id.v_recycler)
    public SnapPlayRecyclerView mRv;
    @BindView(R.id.layout_container)
    public FrameLayout mLayoutContainer;
    private CommonLoaderMoreView mVLoadMoreFooter;
    private View mVEndFooter;
    private NikoNearPersonRcvViewAdapter mAdapter;

    @BindView(R.id.btn_open_permission)
    public TextView mBtnOpenPermission;

    @BindView(R.id.layout_permission_disallow_view)
    public View mLineDisallowPermission;
    /**
     * Set to true by onLivingItemClick and read through isLivingClicked(); nothing in this class
     * sets it back to false.
     */
    private boolean isLivingClicked;

    /**
     * The arguments Bundle is empty; the fragment needs no inputs.
     */
    public static NikoNearPersonFragment newInstance() {
        Bundle args = new Bundle();
        NikoNearPersonFragment fragment = new NikoNearPersonFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public NikoAbsNearPersonPresenter createPresenter() {
        return new NikoNearPersonPresenter();
    }

    /**
     * The first time the page becomes visible, the presenter's verify step starts the flow instead
     * of a direct refresh.
     */
    @Override
    protected void onFirstUserVisible() {
        presenter.nextVerify();
    }

    /**
     * Loading, empty and error state views are shown inside this container, so they cover only the
     * list area.
     */
    @Override
    protected View getLoadingTargetView() {
        return mLayoutContainer;
    }

    /**
     * Reported before super.onCreate so the monitor's timing includes the base class's own
     * creation work.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnCreate("HomeNearPerson");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The two reports bracket super.onCreateView, timing the layout inflation in between.
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnCreateView("HomeNearPerson");
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnCreateViewEnd("HomeNearPerson");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnViewCreated("HomeNearPerson");
    }

    @Override
    public void onStart() {
        super.onStart();
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnStart("HomeNearPerson");
    }

    /**
     * The activity null check guards the status bar padding, which needs an activity to measure
     * against.
     */
    @Override
    protected void initViewsAndEvents() {
        if (null != getActivity()) {
            StatusBarUtil.setHeightAndPadding(getActivity(), findViewById(R.id.root_view));
        }
        mRv.setLayoutManager(new LinearLayoutManager(getContext()));
        // The fragment itself is the adapter's row click listener, so every row tap lands in the
        // on...Click methods below.
        mAdapter = new NikoNearPersonRcvViewAdapter(getContext(), this);
        mRv.setRecycleViewAdapter(mAdapter);
        mRv.setRefreshEnabled(true);
        // One listener object serves both refresh and load-more, so both gestures share its
        // guards.
        mRv.setOnRefreshListener(mRecyclerListener);
        mRv.setOnLoadMoreListener(mRecyclerListener);

        // Kept so onLoadMore, setupData and showListEnd can read and reset the footer's LOADING
        // status.
        mVLoadMoreFooter = (CommonLoaderMoreView) mRv.getLoadMoreFooterView();

        mBtnOpenPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null == getActivity()) {
                    return;
                }

                NikoTrackerManager.getInstance().onEvent(EventEnum.LOCATION_PAGE_OPENCLICK,"type", "nearby");
                // A plain denial is retried through the presenter; in any other state the user is
                // sent to the system permission screen, and to the app details page when that call
                // returns false.
                if (presenter.getPermissionValues() == PermissionValue.TYPE_DENIED) {
                    presenter.nextVerify();
                } else if (!PermissionTool.gotoPermissionSetting(getActivity())) {
                    PermissionTool.gotoAppDetailSetting(getActivity(), getActivity().getPackageName());
                }

            }
        });
        mRv.getRefreshHeaderContainer().setBackground(new NikoHomeTopBgDrawable( false, 0));

    }


    /**
     * Hides the permission panel too, so a loading indicator is never shown next to it.
     */
    @Override
    public void showLoading(String msg) {
        super.showLoading(msg);
        hidePermissionDisallowView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Logged-out users go to login instead; the dialog is seeded with the presenter's current
     * gender filter and verified-only flag.
     */
    public void showFilterDialog() {
        if (!UserMgr.getInstance().isLogged()) {
            startLogin();
            return;
        }

        NikoNearPersonFilterDialog dialog = NikoNearPersonFilterDialog.newInstance(presenter.getCurrentFilter(), presenter.isOnlyCert());
        dialog.setOnFilterFinishListener(new NikoNearPersonFilterDialog.OnFilterFinishListener() {
            @Override
            public void onFilterFinish(int gender, boolean isOnlyCert) {
                presenter.setFilter(gender, isOnlyCert);

                // A gender value outside the three filter constants leaves this null, and the
                // event is sent with a null value.
                String gser = null;
                switch (gender) {
                    case NikoNearPersonFilterDialog.FILTER_ALL: gser = "all";break;
                    case NikoNearPersonFilterDialog.FILTER_MALE: gser = "male";break;
                    case NikoNearPersonFilterDialog.FILTER_FEMALE: gser = "female";break;
                }
                NikoTrackerManager.getInstance().onEvent(EventEnum.SQUARE_SELECT_CONFIRM,"value",gser);
            }

            @Override
            public void onTest(@Nullable String longitude, @Nullable String latitude) {
                presenter.setTestPosition(longitude, latitude);
            }
        });
        dialog.show(getChildFragmentManager(), NikoNearPersonFilterDialog.class.getName());
        NikoTrackerManager.getInstance().onEvent(EventEnum.SQUARE_SELECT_CLCIK);
    }

    /**
     * The "from" value marks where the login was started; LoginActivity.launch gets this fragment
     * so the result returns here.
     */
    @Override
    public void startLogin() {
        Bundle bundle = new Bundle();
        bundle.putString("from", "square_prepare");

        LoginActivity.launch(this, REQUEST_CODE_LOGIN, bundle);
    }

    /**
     * All state views are hidden first, so data always replaces whatever loading, error or empty
     * screen was shown.
     */
    @Override
    public void setupData(List<NearPersonBean> beans, boolean isAppend) {
        hideEmpty();
        hideException();
        hideLoading();
        hideNetWorkError();
        hidePermissionDisallowView();

        // A fresh page replaces the list and scrolls to the top; an appended page keeps the
        // position. The posted report runs after the current message finishes, so the show time is
        // logged once the new data has been laid out.
        if (!isAppend) {
            NikoMonitorManager.getInstance().getNikoListPageCollector().reportOnDataUse("HomeNearPerson");
            mAdapter.setData(beans);
            mRv.scrollToPosition(0);
            mRv.post(new Runnable() {
                @Override
                public void run() {
                    NikoMonitorManager.getInstance().getNikoListPageCollector().reportOnDataShow("HomeNearPerson");
                }
            });
        } else {
            mAdapter.append(beans);
        }

        // Stops the refresh spinner and hides the footer, which also clears the LOADING status
        // that onLoadMore checks.
        mRv.setRefreshEnabled(true);
        mRv.setRefreshing(false);
        mVLoadMoreFooter.setStatus(CommonLoaderMoreView.Status.GONE);
    }

    /**
     * Shows the panel in place of the list. Its VISIBLE state is what callRefresh checks on
     * resume.
     */
    @Override
    public void showPermissionDisallowView() {
        hideEmpty();
        hideException();
        hideLoading();
        hideNetWorkError();

        mLineDisallowPermission.setVisibility(View.VISIBLE);
        mRv.setVisibility(View.GONE);
    }

    @Override
    public void hidePermissionDisallowView() {
        mLineDisallowPermission.setVisibility(View.GONE);
        mRv.setVisibility(View.VISIBLE);
    }

    /**
     * Ends any refresh or load-more in progress, then sets load-more from the presenter. This is
     * where load-more is turned back on after onRefresh turned it off, since setupData does not
     * touch it.
     */
    @Override
    public void showListEnd(boolean enableLoadMore, boolean showEndTip) {
        mRv.setRefreshEnabled(true);
        mRv.setRefreshing(false);
        mVLoadMoreFooter.setStatus(CommonLoaderMoreView.Status.GONE);

        mRv.setLoadMoreEnabled(enableLoadMore);

        if (showEndTip) {
            // The end footer is inflated and added only once; later calls just toggle its
            // visibility.
            if (mVEndFooter == null) {
                mVEndFooter = LayoutInflater.from(getContext()).inflate(R.layout.layout_footer_view, null);
                ((TextView)mVEndFooter.findViewById(R.id.tv_footer_tip)).setText(R.string.niko_no_more);
                mRv.addFooterView(mVEndFooter);
            }
            mVEndFooter.setVisibility(View.VISIBLE);
        } else {
            if (mVEndFooter != null) {
                mVEndFooter.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Undoes the bit set in onFollowClick: a relation of 0 becomes 1 on tap and goes back to 0
     * here; 2 becomes 3 and goes back to 2.
     */
    @Override
    public void showFollowFailed(int position, NearPersonBean bean) {
        bean.setRelation(bean.getRelation() - 1);
        mAdapter.notifyFollow(position, bean);
    }

    /**
     * Updates rows by user id rather than by position.
     */
    @Override
    public void notifyFollow(long lUserId, boolean isFollow) {
        mAdapter.notifyFollow(lUserId, isFollow);
    }

    /**
     * Created as a field initialiser, before views are bound or the presenter exists, hence the
     * null checks.
     */
    private final AbsRefreshAndLoadMoreListener mRecyclerListener = new AbsRefreshAndLoadMoreListener() {
        @Override
        public void onRefresh() {

            // Load-more stays off during a refresh so a page append cannot interleave with the
            // reload.
            if (mRv != null)
                mRv.setLoadMoreEnabled(false);
            if (presenter != null)
                presenter.refresh();
        }

        @Override
        public void onLoadMore() {
            if (mVLoadMoreFooter != null) {

                // Blocks repeated load-more calls while one is in progress; setupData or
                // showListEnd resets the status to GONE.
                if (mVLoadMoreFooter.getStatus().equals(CommonLoaderMoreView.Status.LOADING))
                    return;

                mVLoadMoreFooter.setStatus(CommonLoaderMoreView.Status.LOADING);
                if (presenter != null)
                    presenter.loadMore();
            }
        }
    };

    @Override
    protected boolean isLazyLoad() {
        return true;
    }

    /**
     * The event bus is not bound, so onEventComing has nothing to handle.
     */
    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onEventComing(EventCenter center) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_fragment_near_person;
    }

    @Override
    protected boolean isShowRetryButton() {
        return true;
    }

    /**
     * The retry button on an error state does a full refresh, whatever state it was shown for.
     */
    @Override
    protected void onRefreshClick(INikoStateViewHelper.State state) {
        presenter.refresh();
    }

    @Override
    protected void onNetworkConnected(int netType) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    /**
     * Unlike onItemClick, tapping the avatar needs login.
     */
    @Override
    public void onAvatarClick(int position, NearPersonBean bean) {
        if (!UserMgr.getInstance().isLogged()) {
            startLogin();
            return;
        }
        NikoPersonalHomepageActivity.launch(getContext(), bean.getUserInfo().lUserId, "home_nearby");
        NikoTrackerManager.getInstance().onEvent(EventEnum.SQUARE_HOMEPAGE_CLICK);
    }

    @Override
    public void onItemClick(int position, NearPersonBean bean) {
        NikoPersonalHomepageActivity.launch(getContext(), bean.getUserInfo().lUserId, "home_nearby");
        NikoTrackerManager.getInstance().onEvent(EventEnum.SQUARE_HOMEPAGE_CLICK);
    }

    /**
     * The room id is taken from lUidLocal and the anchor id from lUserId of the same user.
     */
    @Override
    public void onLivingItemClick(int position, NearPersonBean bean) {
        Intent intent = new Intent(getActivity(), NikoLivingRoomActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", "home_recommend_lives");
        bundle.putLong("roomId", bean.getUserInfo().lUidLocal);
        bundle.putLong("anchorId", bean.getUserInfo().lUserId);

        intent.putExtras(bundle);

        OpenLivingRoomUtil.gotoLivingRoom(getActivity(), intent);

        NikoTrackerManager.getInstance().onEvent(EventEnum.SQUARE_ENTER_LIVEROOM);
        NikoTrackerManager.getInstance().onEvent(EventEnum.SQUARE_PEOPLE_DYNAMIC_CLICK, "type", "5");

        // Recorded so the host can read it through isLivingClicked().
        isLivingClicked = true;
    }

    /**
     * Logged-out users go to login. The follow bit is set and the row redrawn before the request
     * is sent; if it fails, the presenter calls showFollowFailed to undo it.
     */
    @Override
    public void onFollowClick(int position, NearPersonBean bean) {
        if (!UserMgr.getInstance().isLogged()) {
            startLogin();
            return;
        }

        bean.setRelation(bean.getRelation() | 0X00000001);
        mAdapter.notifyFollow(position, bean);
        presenter.follow(position, bean);
    }

    /**
     * Needs login; the cast assumes the host activity is an AppCompatActivity.
     */
    @Override
    public void onMsgClick(int position, NearPersonBean bean) {
        if (!UserMgr.getInstance().isLogged()) {
            startLogin();
            return;
        }
        RouterHelper.startIMMessageList((AppCompatActivity) getActivity(), bean.getUserInfo().lUserId, bean.getUserInfo().sNickName, bean.getUserInfo().sAvatarUrl ,bean.getUserInfo().iLevel);
        NikoTrackerManager.getInstance().onEvent(EventEnum.SQUARE_IM_CLICK);
    }

    /**
     * Tracking type "6" marks the account tap and "4" below the introduction tap; both open the
     * profile.
     */
    @Override
    public void onAccountClick(int position, NearPersonBean bean) {
        NikoPersonalHomepageActivity.launch(getContext(), bean.getUserInfo().lUserId, "home_nearby");
        NikoTrackerManager.getInstance().onEvent(EventEnum.SQUARE_PEOPLE_DYNAMIC_CLICK,"type", "6");

    }

    @Override
    public void onIntroduceClick(int position, NearPersonBean bean) {
        NikoPersonalHomepageActivity.launch(getContext(), bean.getUserInfo().lUserId, "home_nearby");
        NikoTrackerManager.getInstance().onEvent(EventEnum.SQUARE_PEOPLE_DYNAMIC_CLICK,"type", "4");

    }

    /**
     * These four moment handlers cast the row's annex object to a moment, so they expect to be
     * called only for moment rows; type "0" to "3" marks text, single picture, multiple pictures
     * and video.
     */
    @Override
    public void onMomentTextClick(int position, NearPersonBean bean) {
        NearbyUserAttaMoment attaMoment = (NearbyUserAttaMoment) bean.getAnnexObject();
        NikoDynamicDetailActivity.launch(getContext(), attaMoment.lMomId);
        NikoTrackerManager.getInstance().onEvent(EventEnum.SQUARE_PEOPLE_DYNAMIC_CLICK,"type", "0");

    }

    @Override
    public void onMomentSinglePictureClick(int position, NearPersonBean bean) {
        NearbyUserAttaMoment attaMoment = (NearbyUserAttaMoment) bean.getAnnexObject();
        NikoDynamicDetailActivity.launch(getContext(), attaMoment.lMomId);
        NikoTrackerManager.getInstance().onEvent(EventEnum.SQUARE_PEOPLE_DYNAMIC_CLICK, "type", "1");
    }

    @Override
    public void onMomentMultiplePictureClick(int position, NearPersonBean bean) {

        NearbyUserAttaMoment attaMoment = (NearbyUserAttaMoment) bean.getAnnexObject();
        NikoDynamicDetailActivity.launch(getContext(), attaMoment.lMomId);
        NikoTrackerManager.getInstance().onEvent(EventEnum.SQUARE_PEOPLE_DYNAMIC_CLICK, "type", "2");
    }

    @Override
    public void onMomentVideoClick(int position, NearPersonBean bean) {
        NearbyUserAttaMoment attaMoment = (NearbyUserAttaMoment) bean.getAnnexObject();
        NikoDynamicDetailActivity.launch(getContext(), attaMoment.lMomId);
        NikoTrackerManager.getInstance().onEvent(EventEnum.SQUARE_PEOPLE_DYNAMIC_CLICK, "type", "3");

    }

    /**
     * The tracking event is sent each time the page becomes visible, not only the first time.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.i(isVisibleToUser);
        if (isVisibleToUser) {
            NikoTrackerManager.getInstance().onEvent(EventEnum.YOME_SQUARE_CATCH);
        }
    }

    public boolean isLivingClicked() {
        return isLivingClicked;
    }

    /**
     * The refetch check runs before the resume is reported to the monitor.
     */
    @Override
    public void onResume() {
        super.onResume();
        callRefresh();
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnResume("HomeNearPerson");
    }

    /**
     * Refreshes only when the permission panel is showing and fine location is now granted, for
     * example after the user grants it in settings and returns. When the panel is hidden, resuming
     * does not refetch.
     */
    public void callRefresh() {
        if (presenter != null && mLineDisallowPermission != null && mLineDisallowPermission.getVisibility() == View.VISIBLE) {
            if (PermissionUtils.hasSelfPermissions(CommonApplication.getContext(), Manifest.permission.ACCESS_FINE_LOCATION))
                presenter.refresh();
        }
    }

}
