/*
 * Runs the first real-name certification step: it shows or clears a picked picture, uploads it,
 * and turns the result into view messages, tracker events and a repository status change.
 * subscribe must run first, since it creates the repository that upload and handleBackPressed use,
 * and it restores a picture already held by the shared model. mUri is the picture on preview:
 * setPreviewPicture sets it, removePreview clears it, and upload and handleBackPressed read it.
 * The upload stream is bound to the fragment view, so its callbacks stop once that view is
 * destroyed.
 */
package com.dallevex.niko.realcert.step1;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.view.View;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.realcert.NikoRealCertificationModel;
import com.dallevex.niko.realcert.NikoRealCertificationRepository;
import com.trello.rxlifecycle2.android.FragmentEvent;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.network.NetworkManager;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.ToastUtil;

public class NikoRealCertificationStepOnePresenter extends Contract.Presenter {

    private String TAG = "NikoRealCertificationStepOnePresenter";

    private NikoRealCertificationRepository mRepository;

    /**
     * Picture now previewed, or null when none; null makes a back press leave to the certification
     * center instead of reopening the album.
     */
    private Uri mUri;


    @Override
    public void subscribe() {

        getView().setToolbarTitle(R.string.niko_user_homepage_info_real_name_state_true);
        getView().setToolbarVisible(View.VISIBLE);

        mRepository = new NikoRealCertificationRepository();

        // A picture kept in the shared model singleton is shown again with the preview title, then
        // the view is asked to open the album.
        if (NikoRealCertificationModel.getInstance().getStepOneUri() != null) {
            setPreviewPicture(NikoRealCertificationModel.getInstance().getStepOneUri());

            getView().goToAlbum();
        }

    }

    @Override
    public void unsubscribe() {
    }

    @Override
    public void setPreviewPicture(Uri uri) {
        // Kept so upload sends this picture and handleBackPressed knows a preview is showing.
        mUri = uri;
        getView().showPreviewPicture(uri);

        getView().setToolbarTitle(R.string.niko_real_cert_stepone_title_2);
        getView().setToolbarVisible(View.VISIBLE);
    }

    @Override
    void removePreview() {
        // Clearing the picture makes the next back press set the CENTER status.
        mUri = null;

        getView().setToolbarTitle(R.string.niko_user_homepage_info_real_name_state_true);
        getView().setToolbarVisible(View.VISIBLE);
    }

    @SuppressLint({"RxLeakedSubscription", "CheckResult"})
    @Override
    void upload() {
        // Without a network no upload is tried; calling setPreviewPicture again keeps the preview
        // and its title on screen, and the error toast lasts 3500 ms.
        if (!NetworkManager.isNetworkAvailable(CommonApplication.getContext())) {
            setPreviewPicture(mUri);

            getView().showToast(R.string.post_net_error, 3500L);

            return;
        }

        getView().setToolbarTitle(R.string.niko_real_cert_stepone_title_3);
        getView().setToolbarVisible(View.VISIBLE);

        // The loading toast gets -1 as its delay, unlike the fixed durations elsewhere; on failure
        // cancelToast removes it before the error dialog.
        getView().showToast(R.string.niko_real_cert_loading, -1L);

        // bindUntilEvent ends the subscription at DESTROY_VIEW so neither callback touches a view
        // that is gone; the first callback runs when the upload completes, the second on any
        // error.
        NikoRealCertificationModel.getInstance().uploadStepOnePicture(mUri)
                .compose(getView().getRxFragmentLifeManager().bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(() -> {
                    getView().showToast(R.string.niko_real_cert_success, 2000L);

                    // Moving the repository to STEP2 is how success advances the flow; the
                    // presenter does not switch screens itself.
                    mRepository.updateStatus(NikoRealCertificationRepository.Status.STEP2);

                    NikoTrackerManager.getInstance().onEvent(EventEnum.REALPERSON_UPLOAD_RECOGNIZE, "result", "success");
                }, e -> {

                    KLog.error(TAG, e);

                    getView().cancelToast();

                    if (e instanceof NikoRealCertificationModel.RealCertThrowable) {
                        NikoRealCertificationModel.RealCertThrowable throwable =
                                (NikoRealCertificationModel.RealCertThrowable) e;
                        // Each listed return code gets its own dialog message and tracker label;
                        // the two face checks also get a title, the others pass a null title, and
                        // any unlisted code falls to the generic unknown-error dialog.
                        switch (throwable.returnCode) {

                            case NikoRealCertificationModel.ERROR_CODE_STEP_ONE_NO_FACE:
                                getView().showErrorDialog(
                                        ResourceUtils.getString(R.string.local_time_check_title),
                                        ResourceUtils.getString(R.string.niko_real_cert_failed_no_face));
                                NikoTrackerManager.getInstance().onEvent(EventEnum.REALPERSON_UPLOAD_RECOGNIZE, "result", "fail 【没有检测到人脸】");
                                break;
                            case NikoRealCertificationModel.ERROR_CODE_STEP_ONE_MORE_THAN_ONE_FACE:
                                getView().showErrorDialog(
                                        ResourceUtils.getString(R.string.local_time_check_title),
                                        ResourceUtils.getString(R.string.niko_real_cert_failed_multi_face));
                                NikoTrackerManager.getInstance().onEvent(EventEnum.REALPERSON_UPLOAD_RECOGNIZE, "result", "fail 【检测到多张人脸】");
                                break;
                            case NikoRealCertificationModel.ERROR_CODE_SERVER_TIMEOUT:
                                getView().showErrorDialog(null,
                                        ResourceUtils.getString(R.string.niko_real_cert_failed_timeout));
                                NikoTrackerManager.getInstance().onEvent(EventEnum.REALPERSON_UPLOAD_RECOGNIZE, "result", "fail 【服务调用超时】");
                                break;
                            case NikoRealCertificationModel.ERROR_CODE_OUT_OF_FREQ:
                                getView().showErrorDialog(null,
                                        ResourceUtils.getString(R.string.niko_real_cert_steptwo_retry_1));
                                NikoTrackerManager.getInstance().onEvent(EventEnum.REALPERSON_UPLOAD_RECOGNIZE, "result", "fail 【超过频率】");
                                break;
                            default:
                                getView().showErrorDialog(null,
                                        ResourceUtils.getString(R.string.unknown_error_tips_text));
                                NikoTrackerManager.getInstance().onEvent(EventEnum.REALPERSON_UPLOAD_RECOGNIZE, "result", "fail 【未知系统错误】");
                                break;
                        }

                        // Outside the official environment the raw throwable text is toasted as
                        // well as the dialog.
                        if (!NikoEnv.isOfficial()) {
                            ToastUtil.showShort(throwable.toString());
                        }
                    } else {
                        // Errors that are not RealCertThrowable carry no return code, so they get
                        // the same dialog and tracker label as the default case.
                        getView().showErrorDialog(null,
                                ResourceUtils.getString(R.string.unknown_error_tips_text));
                        NikoTrackerManager.getInstance().onEvent(EventEnum.REALPERSON_UPLOAD_RECOGNIZE, "result", "fail 【未知系统错误】");
                    }
                });
    }

    @Override
    void handleBackPressed() {
        // With no picture the back press moves the flow to CENTER; with a picture it returns to
        // the album instead of leaving.
        if (mUri == null) {
            mRepository.updateStatus(NikoRealCertificationRepository.Status.CENTER);
        } else {
            getView().goToAlbum();
        }
    }
}
