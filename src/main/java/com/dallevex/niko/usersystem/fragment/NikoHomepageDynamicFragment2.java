/*
 * Shows one user's feed of moments in a pull-to-refresh, load-more list, and routes taps on its
 * rows to detail, image, video, login, follow, messaging, share and delete flows. The presenter is
 * built from the uid in the arguments and loads pages. It answers through showRefreshData,
 * showMoreData or the error callbacks, which replace or append the adapter's data and set the
 * list's refresh and load-more states. Row delegates report taps through the OnItemClickListener
 * methods. Changes made on other screens reach the same adapter through NikoDynamicHelper's Rx
 * subjects and through EventBus events for follow, language, login and share results.
 */
package com.dallevex.niko.usersystem.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.ImageInfo;
import com.duowan.Show.MomentInfoMore;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.comment.NikoHomeActivitiesGuideManager;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.common.widget.CommonLoaderMoreView;
import com.dallevex.niko.common.widget.NikoBottomSelectDialog;
import com.dallevex.niko.dynamic.NikoDelegateAdapter;
import com.dallevex.niko.dynamic.activity.NikoDynamicDetailActivity;
import com.dallevex.niko.dynamic.activity.NikoImageViewerActivity;
import com.dallevex.niko.dynamic.activity.NikoVideoPreviewActivity;
import com.dallevex.niko.dynamic.bean.EventUpdateShareCount;
import com.dallevex.niko.dynamic.delegate.BaseDynamicDelegate;
import com.dallevex.niko.dynamic.delegate.EmptyDynamicDelegate;
import com.dallevex.niko.dynamic.delegate.MultiImageDynamicDelegate;
import com.dallevex.niko.dynamic.delegate.SingleImageDynamicDelegate;
import com.dallevex.niko.dynamic.manager.NikoDynamicHelper;
import com.dallevex.niko.dynamic.view.imagewatcher.ImageHelper;
import com.dallevex.niko.im.base.RouterHelper;
import com.dallevex.niko.livingroom.event.NikoLivingRoomFollowEvent;
import com.dallevex.niko.livingroom.utils.ShareUtil;
import com.dallevex.niko.livingroom.widget.share.EventShareResult;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.dallevex.niko.usersystem.activity.NikoPersonalHomepageActivity;
import com.dallevex.niko.usersystem.event.OnLanguageChangedEvent;
import com.dallevex.niko.usersystem.login.activity.LoginActivity;
import com.dallevex.niko.usersystem.presenter.impl.NikoHomepageDynamicPresenter;
import com.dallevex.niko.usersystem.util.QADebugMgr;
import com.dallevex.niko.usersystem.view.IHomepageDynamicView;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.EventInfo;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.bean.LoginStateEvent;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.loading.INikoStateViewHelper;
import huya.com.libcommon.loading.NikoStateViewHelper;
import huya.com.libcommon.manager.ChannelManager;
import huya.com.libcommon.udb.EventCodeConst;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.ui.BaseFragment;
import huya.com.libcommon.widget.OnLoadMoreListener;
import huya.com.libcommon.widget.OnRefreshListener;
import huya.com.libcommon.widget.SnapPlayRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NikoHomepageDynamicFragment2 extends BaseFragment<IHomepageDynamicView, NikoHomepageDynamicPresenter> implements IHomepageDynamicView, OnRefreshListener, OnLoadMoreListener, BaseDynamicDelegate.OnItemClickListener {
    /**
     * Argument keys shared by newInstance and initArguments; renaming one without the other makes
     * the fragment silently fall back to the getter defaults.
     */
    private static final String BUNDLE_KEY_ID = "id";
    private static final String BUNDLE_KEY_REFRESH = "refresh";

    protected SnapPlayRecyclerView mRecyclerView;
    private NikoDelegateAdapter mAdapter;
    /**
     * Holds whether the list is scrolling; it starts at false so getValue() has a value for the
     * comparisons in the scroll listener and onFirstPositionTop.
     */
    private BehaviorSubject<Boolean> mScrollSubject = BehaviorSubject.createDefault(false);

    private CommonLoaderMoreView mLoadMoreView;
    /**
     * Footer with the "no more data" tip; showMoreData inflates and adds it once, and afterwards
     * it is only shown or hidden.
     */
    private View mEndFooterView;
    private static String TAG = "NikoHomepageDynamicFragment2";
    /**
     * Created on the first tap on a row image; onBackPress and onDestroy consult it only when it
     * exists.
     */
    private ImageHelper mImageHelper;
    /**
     * When false, refreshes show the full-screen loading view instead of the pull header.
     */
    private boolean enablePullRefresh;
    /**
     * Uid whose feed is shown; it is also compared with an author's uid so that taps on that
     * user's own header are ignored.
     */
    private long mUdbId;

    /**
     * Puts the uid and refresh flag into the arguments Bundle so they survive fragment recreation.
     */
    public static NikoHomepageDynamicFragment2 newInstance(long uid, boolean enablePullRefresh) {
        Bundle args = new Bundle();
        args.putLong(BUNDLE_KEY_ID, uid);
        args.putBoolean(BUNDLE_KEY_REFRESH, enablePullRefresh);
        NikoHomepageDynamicFragment2 fragment = new NikoHomepageDynamicFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        // Without arguments both fields keep Java defaults (false and 0), not the defaults given
        // to the getters here, so pull refresh ends up off.
        if (getArguments() != null) {
            enablePullRefresh = getArguments().getBoolean(BUNDLE_KEY_REFRESH, true);
            mUdbId = getArguments().getLong(BUNDLE_KEY_ID, 0);
        }
    }

    @Override
    public NikoHomepageDynamicPresenter createPresenter() {
        // Reads mUdbId, so the presenter only gets the real uid if initArguments has already run;
        // otherwise it is created with 0.
        return new NikoHomepageDynamicPresenter(mUdbId);
    }

    @BindView(R.id.layout_container)
    public ViewGroup mLayoutContainer;

    @Override
    protected void initViewsAndEvents() {
        // The list is built in code and added to the bound container rather than inflated from the
        // layout, so mLayoutContainer must already be bound here.
        mRecyclerView = new MySnapPlayRecyclerView(getContext());
        mLayoutContainer.addView(mRecyclerView);
        // Reuses the footer set in MySnapPlayRecyclerView's constructor as the status view that
        // onLoadMore and showMoreData drive.
        mLoadMoreView = (CommonLoaderMoreView) mRecyclerView.getLoadMoreFooterView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state, LayoutPrefetchRegistry layoutPrefetchRegistry) {
                // An IllegalArgumentException from adjacent prefetch is logged and swallowed so
                // scrolling keeps going; any other exception still propagates.
                try {
                    super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
                } catch (IllegalArgumentException e) {
                    KLog.error("catch exception");
                }
            }
        });
        // With no item animator, updates and removals redraw rows without change animations.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setEnabled(enablePullRefresh);
        mRecyclerView.setRefreshEnabled(true);
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setOnLoadMoreListener(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any state other than idle counts as scrolling, and the subject only emits on a
                // change: idle, dragging, settling, idle yields true and then false.
                boolean newValue = newState != RecyclerView.SCROLL_STATE_IDLE;
                if (mScrollSubject.getValue() != newValue) {
                    mScrollSubject.onNext(newValue);
                    KLog.info("on Scroll state changed ->" + newValue);
                }
            }
        });
        // Replaces the refresh header layout that MySnapPlayRecyclerView's constructor set.
        mRecyclerView.setRefreshHeaderView(R.layout.common_refresh_header_layout);
        mAdapter = new NikoDelegateAdapter();
        // The placeholder row that showRefreshData builds for an empty feed, an item whose
        // momentInfo is null, has to be handled by one of these registered delegates.
        mAdapter.addDelegate(new MultiImageDynamicDelegate(this, false))
                .addDelegate(new SingleImageDynamicDelegate(this, false))
                .addDelegate(new BaseDynamicDelegate(this))
                .addDelegate(new EmptyDynamicDelegate(this, 1));
        mRecyclerView.setRecycleViewAdapter(mAdapter);
        // Both subscriptions write to mAdapter, so they are started only after the adapter exists.
        observeDynamicItemUpdate();
        observeDynamicItemRemove();
    }

    /**
     * Does nothing until initViewsAndEvents has created the list.
     */
    public void scrollToTop() {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.homepage_fragment_dynamic;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onNetworkConnected(int networkType) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    /**
     * With lazy loading on, the first load is tied to onFirstUserVisible rather than to view
     * creation.
     */
    @Override
    protected boolean isLazyLoad() {
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (presenter != null) {
            presenter.setVisibleToUser(isVisibleToUser);
        }
    }

    @Override
    public void showNetError() {
        if (mRecyclerView != null && enablePullRefresh) {
            mRecyclerView.setRefreshing(false);
        } else {
            hideLoading();
        }
        super.showNetError();
    }

    @Override
    protected void onRefreshClick(INikoStateViewHelper.State state) {
        // Only the network-error retry reloads; retry taps on the empty and error views do nothing
        // here.
        if (state == INikoStateViewHelper.State.NETWORK_ERROR) {
            hideNetWorkError();
            refresh();
        }
    }

    /**
     * Shared by the network retry and the language and login events. A repeat within RxClickUtils'
     * fast-click window is dropped. With pull refresh on, a call is also dropped while the list is
     * not in its default status, so a second load does not start while one is showing.
     */
    private void refresh() {
        if (mRecyclerView == null) {
            return;
        }
        if (RxClickUtils.isFastClick(mRecyclerView)) {
            return;
        }
        if (enablePullRefresh) {
            if (mRecyclerView.getStatus() == SnapPlayRecyclerView.STATUS_DEFAULT) {
                // Scrolls to the top first so the refresh header can be seen while loading.
                mRecyclerView.scrollToPosition(0);
                mRecyclerView.setRefreshing(true);
                onRefresh();
            }
        } else {
            showLoading(null);
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Passes false here and true in onLoadMore, which is how the presenter tells a reload from
        // paging.
        presenter.loadDynamicList(false);
        // In QA debug builds with the debug switch on, also toasts the current region code and
        // channel.
        if (QADebugMgr.getInstance().isDebugPackage() && QADebugMgr.getInstance().getIsOpen()) {
            ToastUtil.showLong("当前为手动设置的国家码：" + UserRegionLanguageMgr.getRegionCode() + "  当前渠道为"
                    + ChannelManager.getAppChannel());
        }
    }

    @Override
    public void onLoadMore() {

        // The footer status serves as the in-flight flag: while it is LOADING, further load-more
        // triggers are ignored until showMoreData or showLoadMoreError sets it to GONE.
        if (mLoadMoreView.getStatus().equals(CommonLoaderMoreView.Status.LOADING)) {
            return;
        }
        mLoadMoreView.setStatus(CommonLoaderMoreView.Status.LOADING);
        presenter.loadDynamicList(true);
    }

    @Override
    public void showLoadMoreError() {
        // Clears both indicators so a failed page neither leaves the header spinning nor blocks
        // the next onLoadMore.
        mRecyclerView.setRefreshing(false);
        mLoadMoreView.setStatus(CommonLoaderMoreView.Status.GONE);
        ToastUtil.showShort(R.string.query_error_tips);
    }

    @Override
    public void showRefreshData(List<MomentInfoMore> list) {
        // The presenter may answer after the views are gone.
        if (mRecyclerView == null) {
            return;
        }
        mRecyclerView.setRefreshing(false);
        hideLoading();
        // An empty or null result becomes one placeholder item with null momentInfo, and paging is
        // switched off because there is nothing to page after.
        if (list == null || list.isEmpty()) {
            // a single item without moment info shows the empty placeholder
            list = new ArrayList<>();
            MomentInfoMore item = new MomentInfoMore();
            item.momentInfo = null;
            list.add(item);
            KLog.info(TAG, "updateData ");
            mAdapter.updateData(list);
            mRecyclerView.setLoadMoreEnabled(false);
        } else {
            KLog.info(TAG, "updateData ");
            mAdapter.updateData(list);
            mRecyclerView.setLoadMoreEnabled(true);
            // Resets the scrolling flag to false now that the content was replaced.
            onFirstPositionTop(0);
            // Hides an end footer left from an earlier exhausted paging so it does not sit under
            // fresh data.
            if (mEndFooterView != null) {
                mEndFooterView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showMoreData(List<MomentInfoMore> list) {
        // A page that arrives after the fragment has detached is dropped.
        if (getActivity() == null) {
            return;
        }
        mLoadMoreView.setStatus(CommonLoaderMoreView.Status.GONE);
        // An empty page marks the end: paging turns off and the end footer is shown, inflated and
        // added the first time and only made visible on later calls.
        if (list == null || list.isEmpty()) {
            mRecyclerView.setLoadMoreEnabled(false);
            if (mEndFooterView == null) {
                try {
                    mEndFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_footer_view, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If inflation threw, nothing is added and the next empty page tries again.
                if (mEndFooterView == null) {
                    return;
                }
                TextView tvTip = mEndFooterView.findViewById(R.id.tv_footer_tip);
                tvTip.setText(R.string.niko_no_more_dynamic_data);
                mEndFooterView.setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
                mRecyclerView.addFooterView(mEndFooterView);
            } else {
                mEndFooterView.setVisibility(View.VISIBLE);
            }

        } else {
            KLog.info(TAG, "updateData ");
            // A non-empty page is appended after the existing rows and paging stays on.
            mAdapter.appedData(list);
            mRecyclerView.setLoadMoreEnabled(true);

            if (mEndFooterView != null) {
                mEndFooterView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onUserHeaderClick(MomentInfoMore entity) {
        // Taps within 1000 ms of the previous one are ignored. Signed-out users are sent to login
        // with from=dynamic. A tap on an author equal to mUdbId does nothing, since this feed
        // already belongs to that user.
        if (RxClickUtils.isFastClick(1000 /*click interval*/)) {
            return;
        }
        if (!UserMgr.getInstance().isLogged()) {
            ToastUtil.showShort(R.string.login_first);
            Bundle bundle = new Bundle();
            bundle.putString("from", "dynamic");
            LoginActivity.launch(getActivity(), 3366, bundle);
            return;
        }
        if (mUdbId == entity.momentInfo.lUid) {
            return;
        }

        NikoTrackerManager.getInstance().onEvent(EventEnum.SQUARE_FIND_HOMEPAGE_CLICK);
        NikoPersonalHomepageActivity.launch(getActivity(), entity.momentInfo.lUid, "");
    }

    /**
     * @param action 0 follow, 1 open the IM conversation, 2 show the options of an own dynamic
     */
    @Override
    public void onActionClick(int action, MomentInfoMore entity) {
        // Any action value other than 0, 1 or 2 falls through and is ignored.
        switch (action) {
            case 0:
                if (RxClickUtils.isFastClick(1000 /*click interval*/)) {
                    return;
                }

                // Of the three actions, only following checks the login state.
                if (!UserMgr.getInstance().isLogged()) {
                    ToastUtil.showShort(R.string.login_first);
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "dynamic");
                    LoginActivity.launch(getActivity(), 1122, bundle);
                    return;
                }

                presenter.follow(entity);
                break;
            case 1:
                // Messaging and the delete option both need the author's user info; without it the
                // tap is logged and dropped.
                if (entity == null || entity.momentInfo == null || entity.momentInfo.userInfo == null) {
                    KLog.error("user info is none, please try agin! " + entity);
                    return;
                }

                RouterHelper.startIMMessageList((AppCompatActivity) getActivity()
                        , entity.momentInfo.lUid
                        , entity.momentInfo.userInfo.sNickName
                        , entity.momentInfo.userInfo.sAvatarUrl
                        , entity.momentInfo.userInfo.iLevel);
                break;
            case 2:
                if (entity == null || entity.momentInfo == null || entity.momentInfo.userInfo == null) {
                    KLog.error("user info is none, please try agin! " + entity);
                    return;
                }
                showOwnDynamicOption(entity.momentInfo.lMomId);
                break;
        }
    }

    /**
     * Bottom sheet with one row titled delete. Tapping it asks the presenter to delete the moment
     * by momId, and any tap closes the dialog.
     */
    private void showOwnDynamicOption(final long momId) {
        final NikoBottomSelectDialog dialog = NikoBottomSelectDialog.newInstance();
        dialog.setItemCount(1);
        dialog.setItemLayoutId(R.layout.niko_item_gender_select);
        dialog.setDismissTitle(true);
        dialog.setOnBindItemViewListener(new NikoBottomSelectDialog.OnBindItemViewListener() {
            @Override
            public void OnBindItemView(View view, final int position) {
                TextView titleView = view.findViewById(R.id.tv_title);
                // The icon is hidden, and because setItemCount(1) makes position 0 the only row,
                // it is the only one that gets a title and an action.
                view.findViewById(R.id.iv_icon).setVisibility(View.GONE);
                if (position == 0) {
                    titleView.setText(R.string.message_center_delete);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (position == 0) {
                            presenter.deleteDynamic(momId);
                        }
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.show(getFragmentManager(), null);
    }

    @Override
    public void onDynamicRemoveSucceed(long momId) {
        if (mAdapter == null) {
            return;
        }
        List<MomentInfoMore> list = mAdapter.getDataList();
        if (list == null) {
            return;
        }
        // The linear scan keeps the last matching index, and rows with null momentInfo, such as
        // the placeholder, never match. For ids 5, 7, 9 and momId 7 the index is 1; an unknown id
        // leaves -1 and nothing is removed.
        int removeIndex = -1;
        for (MomentInfoMore item : list) {
            if (item.momentInfo != null && item.momentInfo.lMomId == momId) {
                removeIndex = list.indexOf(item);
            }
        }
        if (removeIndex != -1) {
            KLog.info(TAG, "removeData ");
            mAdapter.removeData(removeIndex);
        }

        // When the list is empty after the removal, showRefreshData(null) puts the placeholder row
        // back and turns paging off.
        if (list.isEmpty()) {
            showRefreshData(null);
        }
    }

    @Override
    public void onDynamicRemoveFailed(String error) {
        // Prefers the error text from the caller and falls back to the generic tip when it is null
        // or empty.
        if (!TextUtils.isEmpty(error)) {
            ToastUtil.show(error, Toast.LENGTH_SHORT);
        } else {
            ToastUtil.show(R.string.query_error_tips, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void reloadImage() {
        if (mAdapter != null) {
            KLog.info(TAG, "reloadImage ");
            mAdapter.reloadImage();
        }
    }

    @Override
    public boolean onBackPress() {
        // Back first goes to the image viewer if it consumes it; otherwise the base fragment
        // decides.
        return (mImageHelper != null && mImageHelper.handleBackPressed()) || super.onBackPress();
    }


    @Override
    public void onContentClick(MomentInfoMore entity) {
        // Moments without a positive id open no detail page; onCommentClick uses the same guard.
        if (entity.momentInfo.lMomId <= 0) {
            return;
        }
        NikoTrackerManager.getInstance().onEvent(EventEnum.HOMEPAGE_DYNAMIC_CLICK);
        NikoDynamicHelper.getInstance().reportDynamicUnfoldEvent(entity, "clear_area");
        NikoDynamicDetailActivity.launch(getActivity(), entity);
    }

    @Override
    public void onImageClick(int position, boolean bOnePic, ImageView p_imageView, MomentInfoMore entity) {
        if (RxClickUtils.isFastClick()) return;
        if (mImageHelper == null) {
            mImageHelper = new ImageHelper(getActivity());
        }
        LogUtils.i("pos:" + position);
        // Multi-image rows give the viewer a callback that redraws only that row with a
        // partial-update payload; single-image rows pass null.
        ImageHelper.OnRefreshImageListener onRefreshImageListener = null;
        if (!bOnePic) {
            onRefreshImageListener = () -> {
                if (mRecyclerView.getAdapter() != null) {
                    mRecyclerView.getAdapter().notifyItemChanged(position, 0x04);
                }
            };
        }
        // The second argument is computed from the moment's image count (at most one), not from
        // bOnePic.
        mImageHelper.show(p_imageView, entity.momentInfo.vImageUrl.size() <= 1, onRefreshImageListener);

        NikoHomeActivitiesGuideManager.getInstance().hidePopTip();
        NikoTrackerManager.getInstance().onEvent(EventEnum.SQUARE_FIND_PHOTO_CLICK);
    }

    @Override
    public void onImageClick2(final int position, final MomentInfoMore entity) {
        if (RxClickUtils.isFastClick()) {
            return;
        }
        // Collects every image URL in order so the viewer opens at position and can page through
        // the rest.
        ArrayList<String> urlList = new ArrayList<>();
        for (ImageInfo imgInfo : entity.momentInfo.vImageUrl) {
            urlList.add(imgInfo.sImageUrl);
        }

        NikoImageViewerActivity.launch(getContext(), urlList, position);

        NikoHomeActivitiesGuideManager.getInstance().hidePopTip();
        NikoTrackerManager.getInstance().onEvent(EventEnum.SQUARE_FIND_PHOTO_CLICK);
    }


    @Override
    public void onVideoClick(MomentInfoMore p_bean) {
        // Passes the watch-video event id so the preview screen reports its playback under that
        // event.
        NikoVideoPreviewActivity.launch(getActivity(), p_bean.momentInfo.tVideoInfo, EventEnum.EVENT_DYNAMIC_WATCH_VIDEO.eventId);
    }

    @Override
    public void onTopicClick(MomentInfoMore entity) {
        if (entity != null && entity.tMomentKeyword != null) {
        }
    }

    @Override
    public void onPraiseClick(MomentInfoMore entity) {

        // Same gate as following: a 1000 ms fast-click window, then a login check before the
        // presenter is called.
        if (RxClickUtils.isFastClick(1000 /*click interval*/)) {
            return;
        }
        if (!UserMgr.getInstance().isLogged()) {
            ToastUtil.showShort(R.string.login_first);
            Bundle bundle = new Bundle();
            bundle.putString("from", "dynamic");
            LoginActivity.launch(getActivity(), 1122, bundle);
            return;
        }
        presenter.praise(entity);
    }

    private void observeDynamicItemUpdate() {
        // Replacement items from other screens are applied on the main thread; an error is logged,
        // and under RxJava rules it also ends this subscription.
        addDisposable(NikoDynamicHelper.getInstance().getDynamicItemUpdateSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    if (model == null) {
                        return;
                    }
                    if (mAdapter == null) {
                        return;
                    }
                    KLog.info(TAG, "updateData ");
                    mAdapter.updateData(model);
                }, e -> {
                    LogUtils.e(e);
                    KLog.error(TAG, e);
                }));
    }

    private void observeDynamicItemRemove() {
        // Removals come both as whole items and as bare ids, and both paths end in
        // onDynamicRemoveSucceed on the main thread.
        addDisposable(NikoDynamicHelper.getInstance().getDynamicItemRemoveSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(item -> {
                    if (item == null || item.momentInfo == null || mAdapter == null) {
                        return;
                    }
                    onDynamicRemoveSucceed(item.momentInfo.lMomId);
                }, e -> {
                    LogUtils.e(e);
                    KLog.error(TAG, e);
                }));
        addDisposable(NikoDynamicHelper.getInstance().getDynamicItemRemoveByMonIdSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(id -> {
                    onDynamicRemoveSucceed(id);
                }, e -> {
                    LogUtils.e(e);
                    KLog.error(TAG, e);
                }));
    }

    @Override
    public void onCommentClick(MomentInfoMore entity) {
        // Reports the unfold with comment_button as the source, where onContentClick uses
        // clear_area.
        if (entity.momentInfo.lMomId <= 0) {
            return;
        }
        NikoDynamicHelper.getInstance().reportDynamicUnfoldEvent(entity, "comment_button");
        NikoDynamicDetailActivity.launch(getActivity(), entity);
    }

    @Override
    public void onSharedClick(MomentInfoMore entity) {
        if (RxClickUtils.isFastClick(1000 /*click interval*/)) {
            return;
        }
        if (!UserMgr.getInstance().isLogged()) {
            ToastUtil.showShort(R.string.login_first);
            Bundle bundle = new Bundle();
            bundle.putString("from", "dynamic");
            LoginActivity.launch(getActivity(), 1122, bundle);
            return;
        }
        // Tags the share click with from=profile; the outcome of the share comes back later as an
        // EventShareResult.
        ShareUtil.shareDynamic(getFragmentManager(), entity, new EventInfo(EventEnum.DYNAMIC_SHARE_CLICK).addEventParams("from", "profile"));
    }

    @Override
    public void onScroll(int firstVisibleItem, int visibleItemCount, boolean cachename) {

    }

    @Override
    public void onFirstPositionTop(int visibleItemCount) {
        if (mScrollSubject.getValue()) {
            mScrollSubject.onNext(false);
            KLog.info(visibleItemCount + " on Scroll state changed ->" + false);
        }
    }

    @Override
    protected void onFirstUserVisible() {
        if (mRecyclerView != null) {
            mRecyclerView.setRefreshing(true);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the image viewer before the base teardown runs.
        if (mImageHelper != null) {
            mImageHelper.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected INikoStateViewHelper getNikoStateViewHelper() {
        // The state views cover mLayoutContainer, and every retry button goes to onRefreshClick
        // with the state read from the tapped view's tag.
        return new NikoStateViewHelper.Builder(getContext())
                .setContentObject(getLoadingTargetView())
                .setEmptyView(R.layout.common_loading_no_data_layout, R.id.tv_common_no_data, R.id.try_btn)
                .setErrorView(R.layout.common_loading_exception, R.id.tv_common_exception, R.id.try_btn)
                .setNetWorkErrorView(R.layout.common_loading_no_network, R.id.tv_no_wifi, R.id.try_btn)
                .setLoadingView(R.layout.common_loading_layout, R.id.loading_text)
                .setIsShowRetryButton(isShowRetryButton())
                .setPaddingBottom(CommonUtil.dp2px(200))
                .setOnRefreshListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRefreshClick((INikoStateViewHelper.State) v.getTag());
                    }
                }).build();
    }

    @Override
    protected View getLoadingTargetView() {
        return mLayoutContainer;
    }

    @Subscribe
    public void onEventMainThread(NikoLivingRoomFollowEvent event) {
        if (event == null) {
            return;
        }
        if (mAdapter == null) {
            return;
        }
        if (event.isSuccess) {
            KLog.info(TAG, "onFollow ");
            mAdapter.onFollow(event.anchorId, event.isFollow);
        }
    }

    @Subscribe
    public void onEventMainThread(OnLanguageChangedEvent event) {
        if (event != null) {
            LogUtils.d("OnLanguageChangedEvent ");
            if (getUserVisibleHint()) {
                refresh();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginStateEvent event) {
        // Only login-state events reload, and only while visible, going through the same debounced
        // refresh().
        if (event != null && event.getEventCode() == EventCodeConst.EVENT_CODE_LOGIN_STATE) {
            LogUtils.d("LoginStateEvent ");
            if (getUserVisibleHint()) {
                refresh();
            }
        }
    }

    /**
     * Reports a successful share made from this fragment's activity.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventShareResult(EventShareResult event) {
        if (event.result.equals("success") &&
                getActivity() != null &&
                event.activityName.equals(getActivity().getClass().getSimpleName())) {
            presenter.shareMoment(event.lMomId, event.channel);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateShareCount(EventUpdateShareCount event) {
        if (mAdapter != null) {
            KLog.info(TAG, "updateData ");
            mAdapter.updateData(event.momId, event.shareCount);
        }
    }

    /**
     * Full-size list with no overscroll effect, with load-more and refresh on and default footer
     * and header layouts; onLayout and onMeasure only call super.
     */
    private static class MySnapPlayRecyclerView extends SnapPlayRecyclerView {
        public MySnapPlayRecyclerView(Context context) {
            super(context);
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setOverScrollMode(OVER_SCROLL_NEVER);
            setLoadMoreEnabled(true);
            setRefreshEnabled(true);
            setLoadMoreFooterView(R.layout.common_load_more_layout);
            setRefreshHeaderView(R.layout.layout_dynamic_refresh_header);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
