/*
 * Shows the final certification result page without a presenter: createPresenter returns null, the
 * toolbar is hidden when the views are set up, and tapping tv_sure sets the repository status back
 * to CENTER. The host activity reference from onAttach is used only to hide the toolbar.
 */
package com.dallevex.niko.realcert.result;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.dallevex.niko.R;
import com.dallevex.niko.realcert.NikoRealCertHostPageInterface;
import com.dallevex.niko.realcert.NikoRealCertificationRepository;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.view.ui.BaseFragment;

public class NikoRealCertificationResultFragment extends BaseFragment {

    private NikoRealCertHostPageInterface mHostInterface;

    public static NikoRealCertificationResultFragment newInstance() {
        Bundle bundle = new Bundle();
        NikoRealCertificationResultFragment fragment = new NikoRealCertificationResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement NikoRealCertHostPageInterface makes attach throw, since
        // initViewsAndEvents calls the host without a null check.
        if (context instanceof NikoRealCertHostPageInterface) {
            mHostInterface = (NikoRealCertHostPageInterface) context;
        } else {
            throw new RuntimeException("Host Activity must implements NikoRealCertHostPageInterface!");
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_fragment_real_cert_result;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void initViewsAndEvents() {
        // Hides the toolbar that the center presenter makes visible.
        mHostInterface.setToolbarVisible(View.GONE);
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

    @Override
    public AbsBasePresenter createPresenter() {
        return null;
    }

    /**
     * Bound to tv_sure through the view binding. Each tap creates a new repository instance and
     * asks it to move the status to CENTER.
     */
    @OnClick(R.id.tv_sure)
    public void clickSure(){
        NikoRealCertificationRepository repository = new NikoRealCertificationRepository();
        repository.updateStatus(NikoRealCertificationRepository.Status.CENTER);
    }
}
