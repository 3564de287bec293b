/*
 * Full-screen camera screen that sets up a CameraPushView with the saved beauty and filter
 * settings, then hands that view to a NikoCameraFragment placed in the fl_content container. The
 * view is configured before the fragment is attached, so the fragment always receives an already
 * configured view. On each resume the camera is opened and turned to the facing stored in
 * NikoPostMediaConfig. Pause and destroy are forwarded to the view so it can stop and release the
 * camera.
 */
package com.dallevex.niko.dynamic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.activity.NikoAnchorBeautySettingConfig;
import com.dallevex.niko.broadcast.beautysdk.BeautyParam;
import com.dallevex.niko.broadcast.beautysdk.IBeautyHelper;
import com.dallevex.niko.broadcast.widget.CameraPushView;
import com.dallevex.niko.dynamic.bean.NikoPostMediaConfig;
import com.dallevex.niko.dynamic.fragment.NikoCameraFragment;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.view.ui.BaseActivity;

/**
 * Niko动态相机
 */

@Deprecated
public class NikoCameraActivity extends BaseActivity {

    @BindView(R.id.camera_push_view)
    CameraPushView mCameraPushView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Both window changes run before super.onCreate because Android requires
        // requestWindowFeature to be called before any content view is set; calling it later would
        // throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViewsAndEvents() {
        // The order matters: the fragment gets mCameraPushView in initCameraFragment, so the view
        // is configured first.
        initCameraView();
        initCameraFragment();
    }

    private void initCameraView() {
        mCameraPushView.setRenderMode(1);
        // 美颜添加
        mCameraPushView.setBeautyEnable(true);
        // Each of the four beauty indexes gets its own BeautyParam, with the strength read from
        // the shared settings singleton.
        mCameraPushView.setBeautyParam(new BeautyParam(IBeautyHelper.BeautyIndex.SMOOTH, NikoAnchorBeautySettingConfig.getInstance(this).getSkinFactor()));
        mCameraPushView.setBeautyParam(new BeautyParam(IBeautyHelper.BeautyIndex.WHITE, NikoAnchorBeautySettingConfig.getInstance(this).getWhiteFactor()));
        mCameraPushView.setBeautyParam(new BeautyParam(IBeautyHelper.BeautyIndex.BIG_EYE, NikoAnchorBeautySettingConfig.getInstance(this).getEyeFactor()));
        mCameraPushView.setBeautyParam(new BeautyParam(IBeautyHelper.BeautyIndex.THIN_FACE, NikoAnchorBeautySettingConfig.getInstance(this).getFaceFactor()));
        //默认开启滤镜功能
        NikoAnchorBeautySettingConfig.Filter filter = NikoAnchorBeautySettingConfig.getInstance(this).getFilter();
        // When no filter is saved, the filter is neither enabled nor styled, so the view keeps its
        // own default.
        if(filter != null){
            mCameraPushView.enableFilter(true);
            mCameraPushView.setFilterStyle(filter.path);
            mCameraPushView.setFilterStrength(NikoAnchorBeautySettingConfig.getInstance(this).getFilterStrength());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is opened before the facing check, so isFrontCamera describes the camera that
        // is now open.
        mCameraPushView.openCamera();
        // switchCamera toggles the facing, so it is called only on a mismatch; calling it
        // unconditionally would flip a camera that was already right.
        if (NikoPostMediaConfig.isFrontCamera() != mCameraPushView.isFrontCamera()) {
            mCameraPushView.switchCamera();
        }
        // Keeps the display awake while the preview is showing.
        mCameraPushView.setKeepScreenOn(true);
        mCameraPushView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCameraPushView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the camera view after the base class has finished its own teardown.
        mCameraPushView.destroy();
    }

    private void initCameraFragment() {
        NikoCameraFragment cameraFragment = NikoCameraFragment.newInstance();
        cameraFragment.setCameraPushView(mCameraPushView);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The tag lookup reuses a fragment that is already attached (for example after recreation)
        // instead of adding a second one. Whichever instance is used receives
        // setCameraPushView.
        Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag(NikoCameraFragment.class.getName());
        if (dialogFragment == null) {
            // The class-name tag is what the findFragmentByTag lookup above matches, so a later
            // run of this method finds this instance instead of adding another.
            transaction.add(getFragmentContainerId(), cameraFragment,NikoCameraFragment.class.getName());
        } else {
            if (dialogFragment instanceof NikoCameraFragment) {
                ((NikoCameraFragment) dialogFragment).setCameraPushView(mCameraPushView);
            }
            transaction.show(dialogFragment);
        }
        // commitAllowingStateLoss does not throw if the activity state is already saved, but the
        // change can then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    public AbsBasePresenter createPresenter() {
        // No presenter is used, so presenter-driven callbacks such as loadData stay empty.
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_niko_camera;
    }

    @Override
    protected String getCurrentPage() {
        return null;
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.fl_content;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {

    }

    @Override
    protected void loadData() {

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
