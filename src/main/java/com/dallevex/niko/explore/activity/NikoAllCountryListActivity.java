/*
 * Shows a three-column grid of countries loaded by the presenter and opens the area room list for
 * the country the user taps. initViewsAndEvents sets up the toolbar, the grid, the adapter's click
 * handler and the pull-to-refresh listener, then puts the list into its refreshing state.
 * onRefresh asks the presenter for the area list, and the result comes back through
 * showAllCountry, which stops the spinner and hands the data to the adapter. showError switches
 * pull-to-refresh off and shows the base error state; onRefreshClick hides that state, switches
 * refresh back on and reloads.
 */
package com.dallevex.niko.explore.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;

import com.duowan.Show.CountryAreaListRsp;
import com.duowan.Show.CountryCodeRsp;
import com.duowan.Show.Lang;
import com.dallevex.niko.R;
import com.dallevex.niko.explore.adapter.NikoAllCountryAdapter;
import com.dallevex.niko.explore.presenter.NikoAllCountryPresenter;
import com.dallevex.niko.explore.view.NikoAllCountryView;
import com.dallevex.niko.homepage.widget.GridSpacingItemDecoration;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.loading.INikoStateViewHelper;
import huya.com.libcommon.utils.DensityUtil;
import huya.com.libcommon.utils.RomUtil;
import huya.com.libcommon.utils.StatusBarUtil;
import huya.com.libcommon.view.ui.BaseActivity;
import huya.com.libcommon.widget.OnRefreshListener;
import huya.com.libcommon.widget.SnapPlayRecyclerView;

import java.util.List;

/**
 * 全部国家列表
 */

public class NikoAllCountryListActivity extends BaseActivity<NikoAllCountryView, NikoAllCountryPresenter> implements NikoAllCountryView, OnRefreshListener {

    @BindView(R.id.all_country_list)
    SnapPlayRecyclerView mAllCountryRv;

    @BindView(R.id.content)
    View mContentView;

    private NikoAllCountryAdapter mAdapter;

    /**
     * The extras bundle is empty, and handleIntent reads nothing, so this screen takes no
     * arguments.
     */
    public static void launch(@NonNull Activity activity) {
        Intent intent = new Intent(activity, NikoAllCountryListActivity.class);
        intent.putExtras(new Bundle());
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_activity_all_country;
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {

    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected String getCurrentPage() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The immersive status bar is skipped on any ROM that RomUtil.checkIsMeizuRom or
        // checkIsMiUiRom reports, and applied on all others.
        if (!RomUtil.checkIsMeizuRom() && !RomUtil.checkIsMiUiRom()) {
            StatusBarUtil.setImmersionMode(this, true);
        }
    }

    @Override
    public void onRefresh() {
        presenter.loadAreaList();
    }

    @Override
    protected int getCustomToolBar() {
        return R.layout.common_app_toolbar_normal;
    }

    @Override
    protected View getLoadingTargetView() {
        return mContentView;
    }

    @Override
    protected void initViewsAndEvents() {
        initToolbar();
        // The decoration gets the same span count of 3 as the layout manager so that its 4dp gap,
        // converted to pixels for this screen's density, falls between the three columns.
        mAllCountryRv.setLayoutManager(new GridLayoutManager(this, 3));
        mAllCountryRv.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtil.dip2px(this, 4)));
        mAdapter = new NikoAllCountryAdapter(this);
        mAdapter.setItemClickListener(new NikoAllCountryAdapter.OnItemClickListener() {
            @Override
            public void onCountryItemClick(View view, CountryCodeRsp countryCodeRsp) {
                String countryCode = countryCodeRsp.getSCode();
                String countryName = "";
                if (countryCodeRsp.getVValueLang() != null) {
                    for (Lang lang : countryCodeRsp.getVValueLang()) {
                        // Language ids are ints and the app language id is compared as a string, so
                        // id 5 matches only "5". With no match, or no names, the name stays empty
                        // and the area screen still opens with it.
                        if (String.valueOf(lang.getILangId()).equals(UserRegionLanguageMgr.getAppLanguageId())) {
                            countryName = lang.getSValue();
                            break;
                        }
                    }
                }
                // The launch goes ahead even when countryName is still empty, so the area screen
                // gets the code with an empty name.
                NikoAreaRoomListActivity.launch(NikoAllCountryListActivity.this, countryCode, countryName);
            }
        });
        // The adapter and refresh listener are attached before setRefreshing(true); the refreshing
        // state is cleared only in showAllCountry.
        mAllCountryRv.setRecycleViewAdapter(mAdapter);
        mAllCountryRv.setOnRefreshListener(this);
        mAllCountryRv.setRefreshing(true);
    }

    private void initToolbar() {
        // The toolbar title and back button are wired only when the base class supplied a toolbar;
        // without one the screen shows no title.
        if (mToolbar != null) {
            TextView titleTv = mToolbar.findViewById(R.id.title_text_view);
            titleTv.setText(getString(R.string.explore_all_country));
            ImageView backTv = mToolbar.findViewById(R.id.back_btn);
            backTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    @Override
    public NikoAllCountryPresenter createPresenter() {
        return new NikoAllCountryPresenter();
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

    @Override
    public void showAllCountry(List<CountryAreaListRsp> countryAreaList) {
        // Stops the refresh spinner before new data is handed to the adapter, so each presenter
        // result ends one refresh cycle.
        mAllCountryRv.setRefreshing(false);
        mAdapter.setCountryData(countryAreaList);
    }

    @Override
    protected void onRefreshClick(INikoStateViewHelper.State state) {
        // Retry from the error view: hide it, re-enable the pull that showError switched off, and
        // reload the same list.
        hideException();
        mAllCountryRv.setRefreshEnabled(true);
        presenter.loadAreaList();
    }

    @Override
    public void showError(String msg) {
        // Pull-to-refresh is disabled while the error view is up, so the error view's retry is the
        // only way to reload.
        mAllCountryRv.setRefreshEnabled(false);
        super.showError(msg);
    }
}
