/*
 * Shows a two-column grid of live rooms for one country or region, and opens a room when an item
 * is tapped. launch puts the country code and name into the intent, handleIntent reads them back,
 * and initViewsAndEvents builds the grid, wires click and exposure tracking and starts the refresh
 * indicator. Pull-to-refresh and retry ask the presenter for the first page, and load-more asks
 * for later pages. The presenter answers through refreshData, loadMoreData, showNoMoreData,
 * setCountryName or showError. mCountryName is shared by the toolbar title and both tracking
 * paths, so a name the presenter resolves later also changes the tracking path used after that.
 */
package com.dallevex.niko.explore.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.CommonLoaderMoreView;
import com.dallevex.niko.explore.adapter.NikoAreaRoomRecyclerViewAdapter;
import com.dallevex.niko.explore.presenter.NikoAreaRoomPresenter;
import com.dallevex.niko.explore.view.NikoAreaRoomListView;
import com.dallevex.niko.homepage.data.bean.NikoLiveRoomBean;
import com.dallevex.niko.homepage.widget.GridSpacingItemDecoration;
import com.dallevex.niko.livingroom.activity.NikoLivingRoomActivity;
import com.dallevex.niko.livingroom.floating.utils.OpenLivingRoomUtil;
import com.dallevex.niko.usersystem.adapter.base.BaseRcvAdapter;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoResourceEvent;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.loading.INikoStateViewHelper;
import huya.com.libcommon.network.NetworkManager;
import huya.com.libcommon.utils.DensityUtil;
import huya.com.libcommon.utils.RomUtil;
import huya.com.libcommon.utils.StatusBarUtil;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.ui.BaseActivity;
import huya.com.libcommon.widget.OnLoadMoreListener;
import huya.com.libcommon.widget.OnRefreshListener;
import huya.com.libcommon.widget.SnapPlayRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NikoAreaRoomListActivity extends BaseActivity<NikoAreaRoomListView, NikoAreaRoomPresenter> implements NikoAreaRoomListView,
        OnLoadMoreListener, OnRefreshListener {

    /**
     * Created in initViewsAndEvents; refreshData replaces its items and loadMoreData appends to
     * them.
     */
    private NikoAreaRoomRecyclerViewAdapter mAdapter;
    public static final String KEY_COUNTRY_CODE = "country_code";
    public static final String KEY_COUNTRY_NAME = "country_name";
    /**
     * Both stay null if the intent carries no extras; the code is then passed to the presenter as
     * null and the tracking type becomes the text "null".
     */
    private String mCountryCode;
    private String mCountryName;

    @BindView(R.id.area_room_list)
    SnapPlayRecyclerView mAreaRoomRv;
    @BindView(R.id.content)
    View mContentView;

    /**
     * Footer taken from the recycler view; its LOADING status also acts as the guard against
     * overlapping page requests in onLoadMore.
     */
    private CommonLoaderMoreView mLoadMoreView;
    /**
     * End-of-list footer, created lazily by showNoMoreData and then reused: later calls only show
     * it again, and onRefresh hides it.
     */
    private View mEndFooterView;

    public static void launch(Context context, String countryCode, String countryName) {
        Intent intent = new Intent(context, NikoAreaRoomListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_COUNTRY_CODE, countryCode);
        bundle.putString(KEY_COUNTRY_NAME, countryName);
        intent.putExtras(bundle);
        // A non-Activity context such as the application has no task to start into, so Android
        // requires FLAG_ACTIVITY_NEW_TASK there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The immersive status bar is applied on every ROM except the two checked here, which keep
        // the default bar.
        if (!RomUtil.checkIsMeizuRom() && !RomUtil.checkIsMiUiRom()) {
            StatusBarUtil.setImmersionMode(this, true);
        }
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_activity_area_room_layout;
    }

    @Override
    protected int getCustomToolBar() {
        return R.layout.common_app_toolbar_normal;
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            mCountryCode = bundle.getString(KEY_COUNTRY_CODE);
            mCountryName = bundle.getString(KEY_COUNTRY_NAME);
        }
    }

    @Override
    protected String getCurrentPage() {
        return null;
    }

    @Override
    protected View getLoadingTargetView() {
        return mContentView;
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected void initViewsAndEvents() {
        initToolbar();
        mAreaRoomRv.setLayoutManager(new GridLayoutManager(this, 2));
        mAreaRoomRv.addItemDecoration(new GridSpacingItemDecoration(2, DensityUtil.dip2px(this, 4.0F)));
        mAdapter = new NikoAreaRoomRecyclerViewAdapter(this);
        mAdapter.setItemClickListener(new BaseRcvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                // Checked before anything else, so with no network a tap only shows a toast and
                // neither tracking nor navigation happens.
                if (!NetworkManager.isNetworkAvailable(CommonApplication.getContext())) {
                    ToastUtil.showShort(R.string.living_room_end_network_error_tips);
                    return;
                }
                // The adapter passes the clicked item as an Object, which is cast to a
                // NikoLiveRoomBean here.
                NikoLiveRoomBean bean = (NikoLiveRoomBean) data;
                NikoResourceEvent result = new NikoResourceEvent();
                NikoResourceEvent.SinfoBean sInfoBean = bean.getExtra();
                // Without stat info, result stays empty and no click event is sent, but the empty
                // result is still passed to the room as ResStatEvent.
                if (sInfoBean != null) {
                    int statPosition = bean.getStatPosition();
                    // The grid cell comes from the stat position p: odd p gives row (p+1)/2 and
                    // column 1, even p gives row p/2 and column 2. For example, 3 gives row 2,
                    // column 1 and 4 gives row 2, column 2, so the cref ends in "2-1" or "2-2".
                    boolean isRightColumn = statPosition % 2 > 0;
                    int row = isRightColumn ? ((statPosition + 1) / 2) : statPosition / 2;
                    int coloum = isRightColumn ? 1 : 2;
                    NikoResourceEvent.CinfoBean cinfoBean = new NikoResourceEvent.CinfoBean();
                    cinfoBean.setCref("explore/国家和地区/" + mCountryName + "/" + row + "-" + coloum);
                    result.setSinfo(sInfoBean);
                    result.setCinfo(cinfoBean);
                    NikoTrackerManager.getInstance().onResourceClickEvent(result);
                }
                Intent intent = new Intent(NikoAreaRoomListActivity.this, NikoLivingRoomActivity.class);
                Bundle extras = new Bundle();
                extras.putString("from", "home_recommend_lives");
                extras.putLong("roomId", bean.getId());
                extras.putLong("anchorId", bean.getAnchorId());
                extras.putSerializable("ResStatEvent", result);
                // Stream fields are added only when non-empty, so the room screen finds them
                // absent rather than blank.
                if (!TextUtils.isEmpty(bean.getStreamUrl())) {
                    extras.putString("stream_url", bean.getStreamUrl());
                }
                if (!TextUtils.isEmpty(bean.getStream())) {
                    extras.putString("stream", bean.getStream());
                }
                intent.putExtras(extras);
                OpenLivingRoomUtil.gotoLivingRoom(NikoAreaRoomListActivity.this, intent);
                Map<String, String> map = new HashMap<>();
                // Appending "" turns a null code into the string "null" instead of putting a null
                // value in the map.
                map.put("type", mCountryCode + "");
                NikoTrackerManager.getInstance().onEvent(EventEnum.EXPLORE_COUNTRY_ENTERLIVEROOM, map);
            }
        });
        mAreaRoomRv.setRecycleViewAdapter(mAdapter);
        mAreaRoomRv.setOnRefreshListener(this);
        mAreaRoomRv.setOnLoadMoreListener(this);
        mLoadMoreView = (CommonLoaderMoreView) mAreaRoomRv.getLoadMoreFooterView();
        mAreaRoomRv.setRefreshing(true);
        mAreaRoomRv.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {

            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // Children attached while the list is in the release-to-refresh state are not
                // counted as exposures.
                if (mAreaRoomRv.getStatus() == SnapPlayRecyclerView.STATUS_RELEASE_TO_REFRESH) {
                    return;
                }
                // Only views whose tag holds a NikoLiveRoomBean with stat info are reported, with
                // the row and column derived exactly as in the click handler.
                if (view.getTag() != null) {
                    Object tag = view.getTag();
                    if (tag instanceof NikoLiveRoomBean) {
                        NikoLiveRoomBean bean = (NikoLiveRoomBean) tag;
                        NikoResourceEvent.SinfoBean sInfoBean = bean.getExtra();
                        if (sInfoBean != null) {
                            NikoResourceEvent result = new NikoResourceEvent();
                            int statPosition = bean.getStatPosition();
                            boolean isRightColumn = statPosition % 2 > 0;
                            int row = isRightColumn ? ((statPosition + 1) / 2) : statPosition / 2;
                            int column = isRightColumn ? 1 : 2;
                            NikoResourceEvent.CinfoBean cinfoBean = new NikoResourceEvent.CinfoBean();
                            cinfoBean.setCref("explore/国家和地区/" + mCountryName + "/" + row + "-" + column);
                            result.setSinfo(sInfoBean);
                            result.setCinfo(cinfoBean);
                            NikoTrackerManager.getInstance().onResourceExposureEvent(result);
                        }
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {

            }
        });
    }

    private void initToolbar() {
        if (mToolbar != null) {
            final TextView mTitle = mToolbar.findViewById(R.id.title_text_view);
            // mCountryName may still be null here; setCountryName replaces the title once the
            // presenter resolves the name.
            mTitle.setText(mCountryName);
            ImageView back = mToolbar.findViewById(R.id.back_btn);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void loadData() {
        // A request is made here only when the name is missing; when the name came with the
        // intent, no lookup happens.
        if (TextUtils.isEmpty(mCountryName)){
            presenter.queryNameByCode(mCountryCode);
        }
    }

    @Override
    public NikoAreaRoomPresenter createPresenter() {
        return new NikoAreaRoomPresenter();
    }

    @Override
    protected void onRefreshClick(INikoStateViewHelper.State state) {
        // Retry from the error view: hide the error, turn pull-to-refresh back on after showError
        // turned it off, and request the first page, where false means not a load-more request.
        hideException();
        mAreaRoomRv.setRefreshEnabled(true);
        presenter.loadAreaListByCountry(mCountryCode, false);
    }

    @Override
    public void showError(String msg) {
        mAreaRoomRv.setRefreshEnabled(false);
        super.showError(msg);
    }

    @Override
    public void refreshData(List<NikoLiveRoomBean> data) {
        // Ends the refresh spinner and re-enables load-more, which showNoMoreData may have turned
        // off, before replacing the whole list.
        mAreaRoomRv.setRefreshing(false);
        mAreaRoomRv.setLoadMoreEnabled(true);
        mAdapter.setData(data);
    }

    @Override
    public void onScroll(int dx, int dy, boolean isVisibleItem) {

    }

    @Override
    public void onRefresh() {
        // Hides the end footer so a fresh first page does not still end in the end-of-list marker.
        mAreaRoomRv.setRefreshing(true);
        presenter.loadAreaListByCountry(mCountryCode, false);
        if (mEndFooterView != null) {
            mEndFooterView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore() {
        // While a request is in flight the footer stays in LOADING, so repeated scroll triggers
        // are ignored until loadMoreData resets it.
        if (mLoadMoreView.getStatus().equals(CommonLoaderMoreView.Status.LOADING)) {
            return;
        }
        mLoadMoreView.setStatus(CommonLoaderMoreView.Status.LOADING);
        presenter.loadAreaListByCountry(mCountryCode, true);
    }

    @Override
    public void onFirstPositionTop(int childAdapterPosition) {

    }

    @Override
    protected void onNetworkConnected(int type) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    public void loadMoreData(List<NikoLiveRoomBean> datas) {
        // The footer is reset before the null check, so a null page still clears LOADING and
        // allows another try.
        mLoadMoreView.setStatus(CommonLoaderMoreView.Status.GONE);
        if (datas == null) {
            return;
        }
        mAdapter.append(datas);
    }

    @Override
    public void setCountryName(String countryName) {
        this.mCountryName = countryName;
        if (mToolbar != null) {
            final TextView title = mToolbar.findViewById(R.id.title_text_view);
            // The field is updated even for an empty name, but the title is only overwritten with
            // a non-empty one.
            if (!TextUtils.isEmpty(mCountryName)) {
                title.setText(mCountryName);
            }
        }
    }

    @Override
    public void showNoMoreData() {
        // Turns off further load-more; the footer view is added only once and is just made visible
        // again on later calls.
        mAreaRoomRv.setLoadMoreEnabled(false);
        if (mEndFooterView == null) {
            mEndFooterView = LayoutInflater.from(this).inflate(R.layout.layout_footer_view, null);
            mAreaRoomRv.addFooterView(mEndFooterView);
        } else {
            mEndFooterView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Presenter data is cleared before the base class tears the activity down.
        if (presenter != null) {
            presenter.clearData();
        }
        super.onDestroy();
    }
}
