/*
 * Shows the real-person certification entry screen, whose status title, description, icon and tap
 * target reflect whether certification is complete. The presenter pushes that state through
 * setupStatus, and a tap on the v_bg_2 view goes to the presenter's startNext. Toasts and toolbar
 * changes are not handled here but passed on to the host activity captured in onAttach, so the
 * fragment can only live inside an activity that implements NikoRealCertHostPageInterface.
 */
package com.dallevex.niko.realcert.center;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dallevex.niko.R;
import com.dallevex.niko.realcert.NikoRealCertHostPageInterface;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.view.ui.BaseFragment;

public class NikoRealCertificationCenterFragment extends BaseFragment<Contract.View, Contract.Presenter> implements Contract.View {

    @BindView(R.id.tv_status_title)
    public TextView mTvStatus;
    @BindView(R.id.tv_status_desc)
    public TextView mTvStatusDesc;
    @BindView(R.id.iv_status)
    public ImageView mIvStatus;
    /**
     * The tappable area; setupStatus turns its enabled flag on or off, which lets taps reach
     * goToCert or blocks them.
     */
    @BindView(R.id.v_bg_2)
    public View mVBg2;

    /**
     * Set in onAttach and used by every toast and toolbar method below; it is null before attach.
     */
    private NikoRealCertHostPageInterface mHostInterface;

    public static NikoRealCertificationCenterFragment newInstance() {
        Bundle bundle = new Bundle();
        NikoRealCertificationCenterFragment fragment = new NikoRealCertificationCenterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to any other context throws a RuntimeException here, rather than failing later
        // at the first forwarded call.
        if (context instanceof NikoRealCertHostPageInterface) {
            mHostInterface = (NikoRealCertHostPageInterface) context;
        } else {
            throw new RuntimeException("Host Activity must implements NikoRealCertHostPageInterface!");
        }
    }

    @Override
    public Contract.Presenter createPresenter() {
        return new NikoRealCertificationCenterPresenter();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_fragment_real_certification_center;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void initViewsAndEvents() {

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
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @OnClick(R.id.v_bg_2)
    public void goToCert() {
        presenter.startNext();
    }

    /**
     * When completed, shows the complete strings and icon and disables v_bg_2 so no further tap
     * reaches goToCert. When not completed, shows the incomplete strings and icon and re-enables
     * it. The presenter calls this for each value it receives from the model's result subject.
     */
    @Override
    public void setupStatus(boolean isCompleted) {
        if (isCompleted) {
            mTvStatus.setText(R.string.niko_real_cert_center_complete);
            mTvStatusDesc.setText(R.string.niko_real_cert_center_complete_desc);
            mIvStatus.setImageResource(R.drawable.ic_real_cert_center_complete);
            mVBg2.setEnabled(false);
        } else {
            mTvStatus.setText(R.string.niko_real_cert_center_incomplete);
            mTvStatusDesc.setText(R.string.niko_real_cert_center_incomplete_desc);
            mIvStatus.setImageResource(R.drawable.ic_real_cert_center_incomplete);
            mVBg2.setEnabled(true);
        }
    }

    /**
     * Back closes the whole host activity instead of popping a page, and returns true to mark the
     * press as handled; the null check covers a fragment that is no longer attached.
     */
    @Override
    public boolean onBackPress() {
        if (getActivity() != null) {
            getActivity().finish();
        }
        return true;
    }

    @Override
    public void showToast(String message, long duration) {
        mHostInterface.showToast(message, duration);
    }

    @Override
    public void showToast(int messageRes, long duration) {
        mHostInterface.showToast(messageRes, duration);
    }

    @Override
    public void cancelToast() {
        mHostInterface.cancelToast();
    }

    @Override
    public void setToolbarTitle(int titleRes) {
        mHostInterface.setToolbarTitle(titleRes);
    }

    @Override
    public void setToolbarTitle(String title) {
        mHostInterface.setToolbarTitle(title);
    }

    @Override
    public void setToolbarVisible(int visibility) {
        mHostInterface.setToolbarVisible(visibility);
    }
}
