/*
 * Builds a repository in subscribe and moves between pages only by updating that repository's
 * status. The view gets the toolbar, the verify button state and toasts. subscribe must run before
 * the other methods, because they use the repository it creates.
 */
package com.dallevex.niko.realcert.step2;

import android.annotation.SuppressLint;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.view.View;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.realcert.NikoRealCertificationModel;
import com.dallevex.niko.realcert.NikoRealCertificationRepository;
import com.trello.rxlifecycle2.android.FragmentEvent;

import huya.com.libcommon.utils.RxThreadComposeUtil;

import java.io.ByteArrayOutputStream;

/**
 * Step two: the current camera frame becomes a JPEG that the model has matched against step one's
 * photo. A match leads to the result page; a face that does not match offers to start again; any
 * other failure lets the user retry the picture.
 */
public class NikoRealCertificationStepTwoPresenter extends Contract.Presenter {
    private static final String TAG = "NikoRealCertificationStepTwoPresenter";

    private NikoRealCertificationRepository mRepository;

    @Override
    public void subscribe() {
        mRepository = new NikoRealCertificationRepository();
        getView().setToolbarTitle(R.string.niko_real_cert_stepone_title_2);
        getView().setToolbarVisible(View.VISIBLE);
        // State 1 means the button is ready for a first picture.
        getView().setVerifyButton(1);
    }

    @SuppressLint({"RxLeakedSubscription", "CheckResult"})
    @Override
    void setTakePicture(byte[] nv21, Camera camera) {
        // The frame is read using the camera's current preview size, so the byte array must be an
        // NV21 frame of exactly that size.
        Camera.Size size = camera.getParameters().getPreviewSize();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Compresses the full frame at quality 80 of 100. For example, a 640x480 preview gives one
        // 640x480 JPEG.
        new YuvImage(nv21, ImageFormat.NV21, size.width, size.height, null)
                .compressToJpeg(new Rect(0, 0, size.width, size.height), 80, out);

        // The button waits in state 2. The loading toast with time -1 stays until the success
        // toast replaces it or the failure path cancels it.
        getView().setVerifyButton(2);
        getView().showToast(R.string.niko_real_cert_loading, -1L);
        // The upload is tied to the fragment's view, so it is dropped when that view is destroyed.
        NikoRealCertificationModel.getInstance().uploadStepTwoPicture(out.toByteArray())
                .compose(getView().getRxFragmentLifeManager().bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(() -> {
                    getView().showToast(R.string.niko_real_cert_success, 2000L);
                    // The RESULT status leads to the result page.
                    mRepository.updateStatus(NikoRealCertificationRepository.Status.RESULT);
                }, e -> {
                    KLog.error(TAG, e);
                    getView().cancelToast();
                    // Every failure first drops the loading toast, then resets the button to state
                    // 3 (retry).
                    getView().setVerifyButton(3);
                    // A RealCertThrowable with return code 0 opens the retry dialog. The no-face
                    // and more-than-one-face codes each get their own toast. Any other error,
                    // including one that is not a RealCertThrowable, shows the timeout text.
                    if (e instanceof NikoRealCertificationModel.RealCertThrowable
                            && ((NikoRealCertificationModel.RealCertThrowable) e).returnCode == 0) {
                        getView().showRetryDialog();
                    } else if (e instanceof NikoRealCertificationModel.RealCertThrowable
                            && ((NikoRealCertificationModel.RealCertThrowable) e).returnCode == NikoRealCertificationModel.ERROR_CODE_STEP_TWO_NO_FACE) {
                        getView().showToast(R.string.niko_real_cert_failed_no_face, 3500L);
                    } else if (e instanceof NikoRealCertificationModel.RealCertThrowable
                            && ((NikoRealCertificationModel.RealCertThrowable) e).returnCode == NikoRealCertificationModel.ERROR_CODE_STEP_TWO_MORE_THAN_ONE_FACE) {
                        getView().showToast(R.string.niko_real_cert_failed_multi_face, 3500L);
                    } else {
                        getView().showToast(R.string.niko_real_cert_failed_timeout, 3500L);
                    }
                });
    }

    @Override
    void handleBackPressed() {
        // Back does not leave the page directly; the exit dialog decides.
        getView().showExitTipsDialog();
    }

    @Override
    void goToCenter() {
        mRepository.updateStatus(NikoRealCertificationRepository.Status.CENTER);
    }

    @Override
    void goToStepOne() {
        mRepository.updateStatus(NikoRealCertificationRepository.Status.STEP1);
    }
}
