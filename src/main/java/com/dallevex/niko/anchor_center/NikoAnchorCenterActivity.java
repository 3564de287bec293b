/*
 * Screen with two tabs in a ViewPager: an income page and a web page for data. The user switches
 * tabs by tapping two text buttons or by swiping. The tab buttons set mIsClicked around
 * setCurrentItem, and the page-change listener runs inside that call, so it can log whether the
 * switch came from a click or a slide. The income page is one of two fragments, chosen by a
 * dynamic config value. A sign-contract entry is shown or hidden from a status stream that is
 * bound until the activity is destroyed.
 */
package com.dallevex.niko.anchor_center;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.duowan.ark.framework.service.ServiceCenter;
import com.dallevex.niko.R;
import com.dallevex.niko.common.webview.WebBrowserFragment;
import com.dallevex.niko.payment.commission.CommissionConstant;
import com.dallevex.niko.usersystem.model.NikoISignContractModel;
import com.dallevex.niko.usersystem.model.impl.NikoSignContractModel;
import com.trello.rxlifecycle2.android.ActivityEvent;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.RomUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.StatusBarUtil;
import huya.com.libcommon.view.ui.BaseActivity;

import io.reactivex.functions.Consumer;

import niko.dynamicconfig.api.IDynamicConfigModule;

public class NikoAnchorCenterActivity extends BaseActivity {

    private static String TAG = "NikoAnchorCenterActivity";
    @BindView(R.id.common_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.btn_income)
    TextView mBtnIncome;
    @BindView(R.id.btn_broadcast)
    TextView mBtnBroadcast;
    @BindView(R.id.btn_income_slider)
    TextView mIvIncomeSlider;
    @BindView(R.id.btn_broadcast_slider)
    TextView mIvBroadcastSlider;
    @BindView(R.id.layout_sign_contract)
    View mLayoutSignContract;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    private AnchorCenterPagerAdapter mAdapter;

    /**
     * True only during a tab button's setCurrentItem call. onPageSelected reads it to tag the
     * switch as a click; otherwise the switch counts as a slide.
     */
    private boolean mIsClicked;

    /**
     * FLAG_ACTIVITY_NEW_TASK is added when the context is not an Activity, since Android requires
     * it to start an activity from such a context.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, NikoAnchorCenterActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The immersive status bar is applied unless RomUtil reports one of the two ROMs it
        // checks.
        if (!RomUtil.checkIsMeizuRom() && !RomUtil.checkIsMiUiRom()) {
            StatusBarUtil.setImmersionMode(this, true);
        }
        setToolBarTitle(R.string.me_streamer_center);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initViewsAndEvents() {
        mBtnIncome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the flag right after setCurrentItem works because the pager reports the
                // selection during that call. Tapping the tab already shown fires no selection, so
                // only the click event is logged.
                mIsClicked = true;
                mViewPager.setCurrentItem(0);
                mIsClicked = false;
                // 统计打点
                NikoTrackerManager.getInstance().onEvent(EventEnum.MY_INCOME_CLICK);

            }
        });
        mBtnBroadcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIsClicked = true;
                mViewPager.setCurrentItem(1);
                mIsClicked = false;
                // 统计打点
                NikoTrackerManager.getInstance().onEvent(EventEnum.MY_DATA_CLICK);
            }
        });
        // Styles the first tab before the adapter is attached, matching the pager's starting page
        // 0. Later changes arrive through onPageSelected.
        updateTabView(0);
        mViewPager.setAdapter(mAdapter = new AnchorCenterPagerAdapter(getSupportFragmentManager()));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Both tabs log the same event and are told apart by the tab parameter. For
                // example, tapping the data button logs mode=click and tab=myData.
                updateTabView(position);
                // 统计打点
                switch (position) {
                    case 0:
                        NikoTrackerManager.getInstance().onEvent(EventEnum.STREAMER_CENTER_MY_DATA_SWITCH_ACCOUNT,
                                "mode", mIsClicked ? "click" : "slide",
                                "tab", "myIncome");
                        break;
                    case 1:
                        NikoTrackerManager.getInstance().onEvent(EventEnum.STREAMER_CENTER_MY_DATA_SWITCH_ACCOUNT,
                                "mode", mIsClicked ? "click" : "slide",
                                "tab", "myData");
                        break;
                    default:
                        break;
                }

            }
        });

        // Show the sign contract entry unless the status is SUCCESS or NONE
        NikoSignContractModel.getInstance().getSignStatusSubject()
                .compose(RxThreadComposeUtil.<NikoISignContractModel.SignStatus>applySchedulers())
                .compose(this.<NikoISignContractModel.SignStatus>getRxActivityLifeManager().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<NikoISignContractModel.SignStatus>() {
                    // The subscription is bound to the activity lifecycle and ends at DESTROY, so
                    // no visibility update arrives after the views are gone.
                    @Override
                    public void accept(NikoISignContractModel.SignStatus status) throws Exception {
                        boolean isShowSign = status != NikoISignContractModel.SignStatus.SUCCESS
                                && status != NikoISignContractModel.SignStatus.NONE;
                        mLayoutSignContract.setVisibility(isShowSign ? View.VISIBLE : View.GONE);
                    }
                });
    }

    /**
     * Position 1 highlights the data tab, and any other value, including 0, highlights the income
     * tab. The active tab gets black text and a visible slider. The other gets grey text and an
     * INVISIBLE slider, so the layout keeps its space.
     */
    private void updateTabView(int position) {
        if (position == 1) {
            mBtnIncome.setTextColor(Color.parseColor("#ff969696"));
            mBtnBroadcast.setTextColor(Color.parseColor("#ff000000"));
            mIvIncomeSlider.setVisibility(View.INVISIBLE);
            mIvBroadcastSlider.setVisibility(View.VISIBLE);
        } else {
            mBtnIncome.setTextColor(Color.parseColor("#ff000000"));
            mBtnBroadcast.setTextColor(Color.parseColor("#ff969696"));
            mIvIncomeSlider.setVisibility(View.VISIBLE);
            mIvBroadcastSlider.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Opens the contract flow picked by NikoSignContractModel and logs the introduction event with
     * this screen as its source.
     */
    @OnClick(R.id.layout_apply_sign_contract)
    public void clickApplySign() {
        NikoSignContractModel.startActivityByType(NikoAnchorCenterActivity.this);
        NikoTrackerManager.getInstance().onEvent(EventEnum.SIGN_INTRODUCTION_SHOW,
                "from", "streamercenter_mydata");
    }

    /**
     * FragmentPagerAdapter calls getItem only when the fragment manager does not already hold that
     * page's fragment. So the income fragment chosen by the config stays fixed once it has been
     * created.
     */
    private class AnchorCenterPagerAdapter extends FragmentPagerAdapter {

        public AnchorCenterPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // A withdrawal type of 0 selects NikoTabIncomeFragment; any other value, e.g.
                    // 1, selects the other income fragment.
                    if(getWithdrawalType() == 0) return NikoTabIncomeFragment.newInstance();
                    else return NikoTabAirwallexFragment.newInstance();
                case 1:
                    return WebBrowserFragment.newInstance(CommissionConstant.DATA_PAYEE_H5_URL);
                default:
                    // Not reached while getCount returns 2.
                    return null;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * Falls back to 0 when the service or its config is missing, so NikoTabIncomeFragment is the
     * default income page.
     */
    private int getWithdrawalType() {
        IDynamicConfigModule serviceImp = ServiceCenter.getService(IDynamicConfigModule.class);
        if (serviceImp != null && serviceImp.getConfig() != null) {
            return serviceImp.getConfig().getIntValue("ANCHOR_WITHDRAWAL_TYPE", 0);
        }
        return 0;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_activity_anchor_center;
    }

    /**
     * The hooks from here to the end are empty or return null or false: this screen reads nothing
     * from its intent and loads no data itself.
     */
    @Override
    protected void handleIntent(@NonNull Intent intent) {
    }

    @Override
    protected void loadData() {
    }

    @Override
    public AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void onNetworkDisConnected() {
    }

    @Override
    protected void onNetworkConnected(int type) {
    }

    @Override
    protected String getCurrentPage() {
        return null;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }
}
