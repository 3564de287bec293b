/*
 * Shows a live camera preview for the second certification step and hands the newest preview frame
 * to the presenter when the verify button is tapped. The camera opens in surfaceChanged once the
 * surface has a size, and closes in surfaceDestroyed, which also drops the stored frame.
 * mPreviewCallback overwrites mCurrentPreviewData with each frame, so clickVerify sends the latest
 * one. Toasts and toolbar changes go to the host activity, which onAttach requires to implement
 * NikoRealCertHostPageInterface, while the presenter drives dialogs and the verify button state
 * through Contract.View.
 */
package com.dallevex.niko.realcert.step2;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.apkfuns.logutils.LogUtils;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.NikoNormalVerticalDialog;
import com.dallevex.niko.realcert.NikoRealCertHostPageInterface;

import huya.com.libcommon.beautysdk.camera.CameraProxy;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.view.ui.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 *  实名认证第二步Fragment
 */
public class NikoRealCertificationStepTwoFragment extends BaseFragment<Contract.View, Contract.Presenter> implements Contract.View, SurfaceHolder.Callback {

    private static final String TAG = "NikoRealCertificationStepTwoFragment";

    private static final int DEFAULT_PREVIEW_WIDTH = 1920;
    private static final int DEFAULT_PREVIEW_HEIGHT = 1080;

    @BindView(R.id.v_surface)
    SurfaceView mVSurface;
    @BindView(R.id.tv_verify)
    TextView mTvVerify;

    private CameraProxy mCameraProxy;
    /**
     * Last NV21 frame given by the preview callback; null before the first frame and after the
     * surface is destroyed.
     */
    private byte[] mCurrentPreviewData;
    /**
     * 宿主Activity的回调
     */
    private NikoRealCertHostPageInterface mHostInterface;


    /**
     * The arguments Bundle carries no values.
     */
    public static NikoRealCertificationStepTwoFragment newInstance() {
        Bundle args = new Bundle();

        NikoRealCertificationStepTwoFragment fragment = new NikoRealCertificationStepTwoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Contract.Presenter createPresenter() {
        return new NikoRealCertificationStepTwoPresenter();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_fragment_real_cert_steptwo;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void initViewsAndEvents() {
        // The proxy is made here, but the camera is only opened once the surface reports its size;
        // registering this fragment as the holder callback starts that chain.
        mCameraProxy = new CameraProxy(getContext());

        mVSurface.getHolder().addCallback(this);
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void onFirstUserVisible() { }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails at attach time, since every toast and toolbar call below goes straight through
        // mHostInterface with no null check.
        if (context instanceof NikoRealCertHostPageInterface) {
            mHostInterface = (NikoRealCertHostPageInterface) context;
        } else {
            throw new RuntimeException("Host Activity must implements NikoRealCertHostPageInterface!");
        }
    }

    @Override
    protected void onNetworkConnected(int type) { }

    @Override
    protected void onNetworkDisConnected() { }

    @Override
    protected void onEventComing(EventCenter eventCenter) { }

    @OnClick(R.id.tv_verify)
    public void clickVerify() {
        // Nothing is sent before the first preview frame arrives or while the camera is closed,
        // such as after surfaceDestroyed.
        if (mCurrentPreviewData == null || mCameraProxy.getCamera() == null) {
            return;
        }

        presenter.setTakePicture(mCurrentPreviewData, mCameraProxy.getCamera());

        // The tag holds the last state given to setVerifyButton; state 3 is the retry after a
        // failed verify, so only that click is tracked as a reverify.
        if (mTvVerify.getTag() != null) {
            int verifyType = (int) mTvVerify.getTag();

            if (verifyType == 3) {
                NikoTrackerManager.getInstance().onEvent(EventEnum.REALPERSON_REVERIFY_WINDOW_SHOW, "result", "click");
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) { }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

        LogUtils.i(width + "," + height);

        // surfaceChanged can fire more than once for one surface; an already open camera is kept
        // as is.
        if (mCameraProxy.getCamera() != null) {
            return;
        }

        int cameraId;
        // Exactly one camera gives id 0; any other count gives id 1.
        if (mCameraProxy.getNumberOfCameras() == 1) {
            cameraId = 0;
        } else {
            cameraId = 1;
        }

        mCameraProxy.openCamera(cameraId);

        mCameraProxy.updateDisplayOrientation();
        mCameraProxy.setPreviewFormat(ImageFormat.NV21);

        // 以surface的长边和短边选择预览大小
        Camera.Size previewSize = choosePreviewSize(mCameraProxy.getCamera(), width > height ? width : height,
                width > height ? height : width);

        if (previewSize != null) {
            LogUtils.i(previewSize.width + "," + previewSize.height);

            // Example: a 1920x1080 size gives isWidthSmall false, so the ratio becomes 1080:1920,
            // short side first whichever way the camera reports it.
            boolean isWidthSmall = previewSize.width < previewSize.height;
            // 短边作为比例的宽，长边作为比例的高
            int ratioWidth = isWidthSmall ? previewSize.width : previewSize.height;
            int ratioHeight = isWidthSmall ? previewSize.height : previewSize.width;

            // 相机的实际宽高
            mCameraProxy.setPreviewSize(previewSize.width, previewSize.height);

            // Resizing the view to the chosen ratio keeps the preview from being stretched; when
            // choosePreviewSize returns null this is skipped and no preview size is set.
            ConstraintLayout.LayoutParams params =
                    (ConstraintLayout.LayoutParams) mVSurface.getLayoutParams();
            params.dimensionRatio = ratioWidth + ":" + ratioHeight;
            // Dropping the bottom constraint lets dimensionRatio decide the height from the width.
            params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
            mVSurface.setLayoutParams(params);
        }

        // If the preview cannot start, the camera is released at once instead of being left open
        // with no preview.
        if (!mCameraProxy.startPreview(surfaceHolder, mPreviewCallback)) {
            closeCameraImpl();
            return;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Clearing the frame stops clickVerify from sending a frame from a closed camera.
        closeCameraImpl();
        mCurrentPreviewData = null;
    }

    private final Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] bytes, Camera camera) {
            mCurrentPreviewData = bytes;
        }
    };

    /**
     * Picks the smallest supported size, by area, whose width and height reach the given long and
     * short sides, else the largest supported size. Example: for 1920 and 1080 with sizes
     * 1280x720, 1920x1080 and 2560x1440, the last two qualify and 1920x1080 is returned; with only
     * 1280x720 and 640x480 none qualify and 1280x720 is returned. Any exception is logged and
     * gives null.
     */
    private Camera.Size choosePreviewSize(Camera camera, int width, int height) {
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            List<Camera.Size> largeSize = new ArrayList<>();
            for (Camera.Size size: sizes) {
                if (size.width >= width && size.height >= height) {
                    largeSize.add(size);
                }
            }

            // 从大于该宽高的分辨率里，取最小的那个
            if (!largeSize.isEmpty()) {
                Collections.sort(largeSize, new Comparator<Camera.Size>() {
                    @Override
                    public int compare(Camera.Size lhs, Camera.Size rhs) {
                        return Integer.compare(lhs.width * lhs.height, rhs.width * rhs.height);
                    }
                });
                return largeSize.get(0);
            }

            // 如果没有大于该size的，则取sizes中最大的一个
            Collections.sort(sizes, new Comparator<Camera.Size>() {
                @Override
                public int compare(Camera.Size lhs, Camera.Size rhs) {
                    return Integer.compare(rhs.width * rhs.height, lhs.width * lhs.height);
                }
            });

            return sizes.get(0);
        } catch (Exception e) {
            KLog.error(TAG, e);
        }

        return null;
    }

    /**
     * Releasing only when a camera is open lets surfaceDestroyed and a failed startPreview both
     * call this without checking first.
     */
    private void closeCameraImpl() {
        if (mCameraProxy.getCamera() == null) {
            return;
        }

        mCameraProxy.releaseCamera();
    }

    /**
     * The state goes into the tag so clickVerify can tell a retry (3) from a first try; state 2
     * disables the button while the upload runs, and any other value only updates the tag.
     */
    @Override
    public void setVerifyButton(int state) {
        mTvVerify.setTag(state);
        switch (state) {
            //开始
            case 1:
                mTvVerify.setEnabled(true);
                mTvVerify.setText(R.string.verify);
                break;
            //等待上传照片与服务器响应
            case 2:
                mTvVerify.setEnabled(false);
                mTvVerify.setText(R.string.niko_real_cert_loading);
                break;
            //验证失败
            case 3:
                mTvVerify.setEnabled(true);
                mTvVerify.setText(R.string.retry_verify);
                break;
        }
    }

    @Override
    public boolean onBackPress() {
        presenter.handleBackPressed();
        return true;
    }

    /**
     * The top button leaves for the certification center through the presenter; the bottom button
     * only records the cancel, both tracked under the exit event.
     */
    @Override
    public void showExitTipsDialog() {
        new NikoNormalVerticalDialog.Builder(getContext())
                .setContent(getString(R.string.niko_real_cert_steptwo_exit_1) + "\n" + getString(R.string.niko_real_cert_steptwo_exit_2))
                .setTopBtnText(R.string.niko_dialog_focus_guide_negative)
                .setBottomBtnText(R.string.cancel)
                .setOnClickListener(new NikoNormalVerticalDialog.OnClickListener() {
                    @Override
                    public void onTopClick() {
                        presenter.goToCenter();

                        NikoTrackerManager.getInstance().onEvent(EventEnum.REALPERSON_EXIT_WINDOW_SHOW, "result", "exit");
                    }

                    @Override
                    public void onBottomClick() {
                        NikoTrackerManager.getInstance().onEvent(EventEnum.REALPERSON_EXIT_WINDOW_SHOW, "result", "cancel");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).build().show(getChildFragmentManager(), NikoNormalVerticalDialog.class.getName());
    }

    @Override
    public void showRetryDialog() {
        new NikoNormalVerticalDialog.Builder(getContext())
                .setContent(getString(R.string.niko_real_cert_steptwo_retry_1) + "\n" + getString(R.string.niko_real_cert_steptwo_retry_2))
                .setTopBtnText(R.string.niko_real_cert_steptwo_retry_btn)
                .setBottomBtnText(R.string.cancel)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setOnClickListener(new NikoNormalVerticalDialog.OnClickListener() {
                    @Override
                    public void onTopClick() {
                        presenter.goToStepOne();

                        NikoTrackerManager.getInstance().onEvent(EventEnum.REALPERSON_ALLPROCESS_AGAIN, "result", "click");
                    }

                    @Override
                    public void onBottomClick() {
                        presenter.goToCenter();

                        NikoTrackerManager.getInstance().onEvent(EventEnum.REALPERSON_ALLPROCESS_AGAIN, "result", "close");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).build().show(getChildFragmentManager(), NikoNormalVerticalDialog.class.getName());
    }

    /**
     * These view methods forward to the host activity stored in onAttach.
     */
    @Override
    public void showToast(String text, long delay) {
        mHostInterface.showToast(text, delay);
    }

    @Override
    public void showToast(int textRes, long delay) {
        mHostInterface.showToast(textRes, delay);
    }

    @Override
    public void cancelToast() {
        mHostInterface.cancelToast();
    }

    @Override
    public void setToolbarTitle(int stringId) {
        mHostInterface.setToolbarTitle(stringId);
    }

    @Override
    public void setToolbarTitle(String title) {
        mHostInterface.setToolbarTitle(title);
    }

    @Override
    public void setToolbarVisible(int visible) {
        mHostInterface.setToolbarVisible(visible);
    }
}
