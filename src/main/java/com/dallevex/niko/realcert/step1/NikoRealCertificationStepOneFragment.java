/*
 * Runs the photo-upload step of certification: the user adds a picture from the system image
 * picker, sees a preview and uploads it through the presenter. clickAdd opens the picker directly
 * when storage and camera permissions are held. Otherwise it asks through a dialog and a
 * permission request, and on permanent refusal it offers the app's system settings page. The
 * picker result comes back in onActivityResult, which hands the Uri to the presenter, and
 * showPreviewPicture and showErrorDialog are the view callbacks through which the presenter
 * updates the screen. The visibility of the upload group, the preview group and the preview image
 * encodes the screen state, and toast and toolbar calls go to the host activity captured in
 * onAttach.
 */
package com.dallevex.niko.realcert.step1;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.UpdateUtil;
import com.dallevex.niko.common.widget.NikoNormalDialog;
import com.dallevex.niko.common.widget.NikoNormalVerticalDialog;
import com.dallevex.niko.realcert.NikoRealCertHostPageInterface;
import com.trello.rxlifecycle2.android.FragmentEvent;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.permission.PermissionUtils;
import huya.com.libcommon.permission.PermissionValue;
import huya.com.libcommon.permission.RxPermissionHelper;
import huya.com.libcommon.view.ui.BaseFragment;

import static android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
import static android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS;

public class NikoRealCertificationStepOneFragment extends BaseFragment<Contract.View, Contract.Presenter> implements Contract.View {

    /**
     * Visible while no picture is chosen; hidden while previewing, uploading or showing an upload
     * error.
     */
    @BindView(R.id.group_upload)
    public Group mGroupUpload;
    /**
     * Visible while a picture is previewed or an upload error is shown; hidden during upload and
     * after a cancelled pick.
     */
    @BindView(R.id.group_preview)
    public Group mGroupPreview;
    @BindView(R.id.iv_preview)
    public ImageView mIvPreview;

    /**
     * Request code passed to startActivityForResult in goToAlbum and checked in onActivityResult;
     * results with other codes are ignored here.
     */
    private static final int REQUEST_CODE_OPEN_PHOTO = 1;
    /**
     * Holds the upload error dialog currently on screen, so that a new error can dismiss it before
     * showing another.
     */
    private NikoNormalDialog mErrorDialog;
    /**
     * Created in initViewsAndEvents. The permission request in clickAdd depends on it, so clickAdd
     * must not run before the views are set up.
     */
    RxPermissionHelper mPermissionHelper;

    private NikoRealCertHostPageInterface mHostInterface;

    public static NikoRealCertificationStepOneFragment newInstance() {
        Bundle bundle = new Bundle();
        NikoRealCertificationStepOneFragment fragment = new NikoRealCertificationStepOneFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to any host that does not implement NikoRealCertHostPageInterface throws a
        // RuntimeException. All toast and toolbar methods below call the host without a null
        // check.
        if (context instanceof NikoRealCertHostPageInterface) {
            mHostInterface = (NikoRealCertHostPageInterface) context;
        } else {
            throw new RuntimeException("Host Activity must implements NikoRealCertHostPageInterface!");
        }
    }

    @Override
    public Contract.Presenter createPresenter() {
        return new NikoRealCertificationStepOnePresenter();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_fragment_real_cert_stepone;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void initViewsAndEvents() {

        mPermissionHelper = new RxPermissionHelper(getActivity());
        // the picture shown is picked again from the album, as back with a picture does
        mIvPreview.setOnClickListener(v -> goToAlbum());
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

    /**
     * Opens the picker at once when both READ_EXTERNAL_STORAGE and CAMERA are already granted. If
     * either is missing, it first shows an explanation dialog and requests permissions only when
     * the dialog's top button is pressed. The REALPERSON_UPLOAD_PICTURE event at the end is logged
     * on every tap, whichever branch runs.
     */
    @OnClick(R.id.iv_add)
    @SuppressLint({"RxLeakedSubscription","RxSubscribeOnError"})
    public void clickAdd() {
        if (PermissionUtils.hasSelfPermissions(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                && PermissionUtils.hasSelfPermissions(getContext(), Manifest.permission.CAMERA)) {
            goToAlbum();
        } else {

            NikoNormalVerticalDialog dialog = new NikoNormalVerticalDialog.Builder(getContext())
                    .setContent(getString(R.string.niko_real_cert_stepone_permission_1) + "\n" + getString(R.string.niko_real_cert_stepone_permission_2))
                    .setTopBtnText(R.string.niko_real_cert_stepone_permission_sure)
                    .setBottomBtnText(R.string.cancel)
                    .setOnClickListener(new NikoNormalVerticalDialog.OnClickListener() {
                        @SuppressLint("CheckResult")
                        @Override
                        public void onTopClick() {
                            // Requests both permissions together. The chain below logs one
                            // tracking event per permission, reduces the results to one value and
                            // acts on it. It is bound to end at DESTROY_VIEW so the callback
                            // cannot touch a destroyed view.
                            mPermissionHelper
                                    .requestNoRationale(Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.CAMERA)
                                    .filter(permissionValues -> {

                                        for (PermissionValue permissionValue : permissionValues) {

                                            // Any permission other than READ_EXTERNAL_STORAGE is
                                            // reported as camera; each branch overwrites the
                                            // initial value.
                                            String val = "photo";
                                            if (permissionValue.permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                                val = "photo";
                                            } else {
                                                val = "camera";
                                            }
                                            // type 1: granted, 2: denied, 4: denied permanently
                                            if (permissionValue.type == PermissionValue.TYPE_GRANTED) {
                                                NikoTrackerManager.getInstance().onEvent(EventEnum.REALPERSON_PERMISSION_SHOW, "result", "agree", "type", val);
                                            } else if (permissionValue.type == PermissionValue.TYPE_DENIED) {
                                                NikoTrackerManager.getInstance().onEvent(EventEnum.REALPERSON_PERMISSION_SHOW, "result", "ignore", "type", val);
                                            } else if (permissionValue.type == PermissionValue.TYPE_NEVER_ASK) {
                                                // A permanent refusal is logged with type
                                                // setting_center instead of photo or camera,
                                                // whichever permission it was.
                                                NikoTrackerManager.getInstance().onEvent(EventEnum.REALPERSON_PERMISSION_SHOW, "result", "ignore", "type", "setting_center");
                                            }
                                        }
                                        return true;
                                    })
                                    .map(
                                            val -> {
                                                // reduce to the first non-granted result, or granted if all are
                                                PermissionValue permissionValue = new PermissionValue();
                                                permissionValue.type = PermissionValue.TYPE_GRANTED;

                                                // Example: results [GRANTED, NEVER_ASK] give
                                                // NEVER_ASK. Results [DENIED, NEVER_ASK] give
                                                // DENIED, because the loop stops at the first
                                                // non-granted entry. An empty list stays GRANTED.
                                                for (PermissionValue permissionValue1 : val) {
                                                    if (permissionValue1.type != PermissionValue.TYPE_GRANTED) {
                                                        permissionValue.type = permissionValue1.type;
                                                        break;
                                                    }
                                                }
                                                return permissionValue;
                                            })
                                    .compose(getRxFragmentLifeManager().bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                                    .subscribe(val -> {
                                        // Granted opens the picker and a permanent refusal offers
                                        // the settings dialog. A plain denial matches neither
                                        // check and does nothing, which leaves the user on the
                                        // upload view.
                                        if (val.type == PermissionValue.TYPE_GRANTED) {
                                            goToAlbum();
                                        } else if (val.type == PermissionValue.TYPE_NEVER_ASK) {
                                            new NikoNormalVerticalDialog.Builder(getContext()).setTitle(R.string.niko_real_cert_go_setting_title)
                                                    .setContent(R.string.niko_real_cert_go_setting_content)
                                                    .setTopBtnText(R.string.setting)
                                                    .setBottomBtnText(R.string.cancel)
                                                    .setOnClickListener(new NikoNormalVerticalDialog.OnClickListener() {
                                                        @SuppressLint("CheckResult")
                                                        @Override
                                                        public void onTopClick() {

                                                            // If the app details settings screen cannot be
                                                            // opened, it falls back to the general application
                                                            // list in settings; if that also fails, the tap does
                                                            // nothing.
                                                            try {
                                                                final Uri uri = Uri.parse("package:" + huya.com.libcommon.global.Config.getInstance().getAppContext().getPackageName()); //根据包名跳转到系统自带的应用程序信息界面
                                                                final Intent intent = new Intent(ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                                                                startActivity(intent);
                                                            } catch (ActivityNotFoundException err) {
                                                                try {
                                                                    final Intent intent = new Intent(ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                                                    startActivity(intent);
                                                                } catch (ActivityNotFoundException err2) {
                                                                    // no settings screen available to open
                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void onBottomClick() {

                                                        }

                                                        @Override
                                                        public void onCancel() {

                                                        }
                                                    })
                                                    .build()
                                                    .show(getChildFragmentManager(),
                                                            NikoNormalVerticalDialog.class.getName());
                                        }
                                    });
                        }

                        @Override
                        public void onBottomClick() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    }).build();

            dialog.show(getChildFragmentManager(), NikoNormalVerticalDialog.class.getName());
        }
        NikoTrackerManager.getInstance().onEvent(EventEnum.REALPERSON_UPLOAD_PICTURE);
    }

    /**
     * Hides both the upload and the preview groups before the presenter uploads, so neither the
     * add control nor the preview stays on screen during the upload; showErrorDialog brings the
     * preview group back.
     */
    @OnClick(R.id.tv_upload)
    public void clickUpload() {
        mGroupUpload.setVisibility(View.GONE);
        mGroupPreview.setVisibility(View.GONE);
        presenter.upload();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for REQUEST_CODE_OPEN_PHOTO are handled. A picked image with a non-null Uri
        // goes to the presenter. A cancel, missing data or a null Uri removes any earlier preview
        // and returns the screen to the upload state.
        if (requestCode == REQUEST_CODE_OPEN_PHOTO) {
            //handle data
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                presenter.setPreviewPicture(data.getData());
            } else {
                presenter.removePreview();
                mGroupUpload.setVisibility(View.VISIBLE);
                mGroupPreview.setVisibility(View.GONE);
                mIvPreview.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void goToAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
        if (UpdateUtil.isIntentUsable(intent)) {
            startActivityForResult(intent, REQUEST_CODE_OPEN_PHOTO);
            NikoTrackerManager.getInstance().onEvent(EventEnum.REALPERSON_SELECT_PICTURE);
        }
    }

    @Override
    public void showPreviewPicture(@NonNull Uri uri) {
        mGroupUpload.setVisibility(View.GONE);
        mGroupPreview.setVisibility(View.VISIBLE);
        mIvPreview.setVisibility(View.VISIBLE);
        Glide.with(getContext()).load(uri).fitCenter().into(mIvPreview);
        NikoTrackerManager.getInstance().onEvent(EventEnum.REALPERSON_PICTURE_PREVIEW);
    }

    @Override
    public void showErrorDialog(@NonNull String title, @NonNull String message) {
        mGroupUpload.setVisibility(View.GONE);
        mGroupPreview.setVisibility(View.VISIBLE);
        if (mErrorDialog != null) {
            mErrorDialog.dismissDialog();
        }
        mErrorDialog = new NikoNormalDialog(getActivity())
                .setTitleText(title)
                .setMessage(message)
                .setNegativeButtonVisible(false)
                .setPositiveButtonVisible(true)
                .setPositiveButtonText(getString(R.string.niko_real_cert_retry_upload))
                .setCancelable(false)
                .setOutsideCancelable(false)
                .setListener(new NikoNormalDialog.Listener() {
                    @Override
                    public void onNegativeButtonClick(View view) {
                        NikoTrackerManager.getInstance().onEvent(EventEnum.REALPERSON_REUPLOAD_WINDOW_SHOW, "result", "close");
                    }

                    @Override
                    public void onPositiveButtonClick(View view) {
                        presenter.removePreview();
                        mGroupUpload.setVisibility(View.VISIBLE);
                        mGroupPreview.setVisibility(View.GONE);
                        mIvPreview.setVisibility(View.GONE);
                        goToAlbum();
                        NikoTrackerManager.getInstance().onEvent(EventEnum.REALPERSON_REUPLOAD_WINDOW_SHOW, "result", "click");
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
        mErrorDialog.show();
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

    @Override
    public boolean onBackPress() {
        presenter.handleBackPressed();
        return true;
    }
}
