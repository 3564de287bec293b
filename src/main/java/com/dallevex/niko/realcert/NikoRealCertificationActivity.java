/*
 * Hosts the real-name certification flow. launch passes an entry status, and loadData asks the
 * presenter for either the centre page or step one. The presenter then moves between pages through
 * the show*Page callbacks, each of which swaps the fragment in fl_container and records it as
 * current. Back presses are forwarded to that fragment, and the activity finishes itself only when
 * no fragment is shown. An in-layout toast TextView is shown by showToast and hidden by a Handler
 * message, either after a delay or at once through cancelToast.
 */
package com.dallevex.niko.realcert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import butterknife.BindView;

import com.dallevex.niko.R;
import com.dallevex.niko.realcert.center.NikoRealCertificationCenterFragment;
import com.dallevex.niko.realcert.result.NikoRealCertificationResultFragment;
import com.dallevex.niko.realcert.step1.NikoRealCertificationStepOneFragment;
import com.dallevex.niko.realcert.step2.NikoRealCertificationStepTwoFragment;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.utils.SystemUI;
import huya.com.libcommon.view.ui.BaseActivity;
import huya.com.libcommon.view.ui.BaseFragment;

import java.lang.ref.WeakReference;

public class NikoRealCertificationActivity extends BaseActivity<Contract.View, Contract.Presenter> implements Contract.View {
    private static final String ENTER_STATUS = "enter_status";
    public static final int ENTER_STATUS_CENTER = 1;//实名认证中心
    public static final int ENTER_STATUS_STEP1 = 2;//认证流程第一步
    private BaseFragment mCurrentFragment;

    @BindView(R.id.tv_toast)
    public TextView mTvToast;
    private RealCertHandler mHandler;
    TextView mTvToolBarTitle;
    ImageView mIvToolBarBack;

    @IntDef(value = {ENTER_STATUS_CENTER, ENTER_STATUS_STEP1})
    public @interface EnterStatus {
    }

    /**
     * Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so the flag
     * is added only in that case.
     */
    public static void launch(Context context, @EnterStatus int enterStatus) {
        Intent intent = new Intent(context, NikoRealCertificationActivity.class);
        intent.putExtra(ENTER_STATUS, enterStatus);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {

    }

    @Override
    protected void loadData() {
        Intent intent = getIntent();
        // A missing or unrecognised status falls back to the centre page; only ENTER_STATUS_STEP1
        // opens step one.
        int enterStatus = intent.getIntExtra(ENTER_STATUS, ENTER_STATUS_CENTER);
        if (enterStatus == ENTER_STATUS_STEP1) {
            presenter.startStepOnePage();
        } else {
            presenter.startCenterPage();
        }
    }

    @Override
    public Contract.Presenter createPresenter() {
        return new NikoRealCertificationPresenter();
    }


    @Override
    protected View getLoadingTargetView() {
        return findViewById(R.id.layout_root);
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_activity_real_certification;
    }

    @Override
    protected String getCurrentPage() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        // The toast methods use mHandler, so they depend on this method having run first.
        mHandler = new RealCertHandler(this);
        mTvToolBarTitle = mToolbar.findViewById(R.id.tv_toolbar_title);
        mIvToolBarBack = mToolbar.findViewById(R.id.iv_toolbar_back);
        // The toolbar back button goes through onBackPressed, so it follows the same
        // forward-to-fragment rule as system back.
        mIvToolBarBack.setOnClickListener(v -> onBackPressed());
    }

    @Override
    protected int getCustomToolBar() {
        return R.layout.layout_niko_toolbar;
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
    public void onBackPressed() {
        // When a fragment is current, it decides what back does and the activity does not finish
        // here.
        if (mCurrentFragment != null) {
            mCurrentFragment.onBackPress();
        } else {
            finish();
        }
    }

    @Override
    public void showCenterPage() {
        // The fragment returned by switchFragment becomes mCurrentFragment, which is the one that
        // later receives back presses.
        mCurrentFragment = (BaseFragment) SystemUI.switchFragment(R.id.fl_container, getSupportFragmentManager(), mCurrentFragment, NikoRealCertificationCenterFragment.newInstance(), true);
    }

    @Override
    public void showStepOnePage() {
        mCurrentFragment = (BaseFragment) SystemUI.switchFragment(R.id.fl_container, getSupportFragmentManager(), mCurrentFragment, NikoRealCertificationStepOneFragment.newInstance(), true);
    }

    @Override
    public void showStepTwoPage() {
        mCurrentFragment = (BaseFragment) SystemUI.switchFragment(R.id.fl_container, getSupportFragmentManager(), mCurrentFragment, NikoRealCertificationStepTwoFragment.newInstance(), true);
    }

    @Override
    public void showResultPage() {
        mCurrentFragment = (BaseFragment) SystemUI.switchFragment(R.id.fl_container, getSupportFragmentManager(), mCurrentFragment, NikoRealCertificationResultFragment.newInstance(), true);
    }

    @Override
    public void showToast(String text, long time) {
        // Any pending hide is removed first so a delay from an earlier toast cannot hide the new
        // text early. A time of 0 or less leaves the toast visible until cancelToast or a later
        // timed toast.
        mHandler.removeMessages(RealCertHandler.MSG_WHAT_CANCEL_TOAST);
        mTvToast.setText(text);
        mTvToast.setVisibility(View.VISIBLE);
        if (time > 0) {
            mHandler.sendEmptyMessageDelayed(RealCertHandler.MSG_WHAT_CANCEL_TOAST, time);
        }
    }

    @Override
    public void showToast(int resId, long time) {
        showToast(getString(resId), time);
    }

    @Override
    public void cancelToast() {
        mHandler.removeMessages(RealCertHandler.MSG_WHAT_CANCEL_TOAST);
        // The hide is sent through the handler rather than done directly, so it passes the same
        // finishing and destroyed check as a delayed hide.
        mHandler.sendEmptyMessage(RealCertHandler.MSG_WHAT_CANCEL_TOAST);
    }

    @Override
    public void setToolbarTitle(int resId) {
        setToolbarTitle(getString(resId));
    }

    @Override
    public void setToolbarTitle(String title) {
        mTvToolBarTitle.setText(title);
    }

    @Override
    public void setToolbarVisible(int visibility) {
        mToolbar.setVisibility(visibility);
    }

    /**
     * The handler is static and holds the activity weakly, so queued messages do not keep a closed
     * activity in memory.
     */
    private static class RealCertHandler extends Handler {
        static final int MSG_WHAT_CANCEL_TOAST = 1;
        private final WeakReference<NikoRealCertificationActivity> mRef;

        public RealCertHandler(NikoRealCertificationActivity activity) {
            mRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            NikoRealCertificationActivity activity = mRef.get();
            // Messages that arrive after the activity is gone, finishing or destroyed are ignored
            // instead of touching its views.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            switch (msg.what) {
                case MSG_WHAT_CANCEL_TOAST:
                    activity.mTvToast.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }
}
