/*
 * Picks an image from the album or the camera and sends it as a chat image through
 * ImMessageList3Presenter. gotoAblbumPage and gotoCameraPage record which source asked and request
 * permissions through the target fragment. The host must then call permissionAllow, or one of the
 * denial methods, which show a settings dialog with the matching tip. permissionAllow opens the
 * presenter's album page or launches a capture intent that writes to a new file. The host forwards
 * onActivityResult, which copies an album image into the chat image folder off the main thread or
 * sends the captured file directly.
 */
package com.dallevex.niko.im.biz.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.UpdateUtil;
import com.dallevex.niko.common.widget.NikoNormalDialog;
import com.dallevex.niko.im.imagepicker.ImageBean;
import com.dallevex.niko.im.presenter.ImMessageList3Presenter;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.permission.PermissionCompat;
import huya.com.libcommon.permission.PermissionTool;
import huya.com.libcommon.subscriber.DefaultObservableSubscriber;
import huya.com.libcommon.subscriber.SubscriberObservableListener;
import huya.com.libcommon.utils.FileUtil;
import huya.com.libcommon.view.ui.BaseFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImagePickerHelper {
    private static final String TAG = "ImagePickerHelper";

    /**
     * onActivityResult reads album picks under this code; the album page itself is opened by the
     * presenter.
     */
    public static final int REQUEST_CODE_OPEN_PHOTO = 1;
    private static final int REQUEST_CODE_OPEN_CAMERA = 2;
    private static final int REQUEST_CODE_CROP_IMAGE = 3;
    private static final String IMAGE_PATH = "image";

    /**
     * The capture target is kept from permissionAllow until onActivityResult reads the file back
     * after the camera returns.
     */
    private Uri mTakePhotoUri;
    private File mTakePhotoFile;

    /**
     * Records which request the pending permission result belongs to; permissionAllow switches on
     * it.
     */
    private int mCurrentPermissionRequestFrom;

    private static final int PERMISSION_REQUEST_FROM_ALBUM = 1;
    private static final int PERMISSION_REQUEST_FROM_TAKE_PHOTO = 2;
    private BaseFragment mTargetFragment;
    private ImMessageList3Presenter mPresenter;
    /**
     * The message the permission dialog shows, set to match the last requested source.
     */
    private int tipRes = R.string.niko_want_to_visit_your_photo_album;
    private FragmentActivity mActivity;

    public ImagePickerHelper(BaseFragment targetFragment, ImMessageList3Presenter messageListPresenter) {
        mTargetFragment = targetFragment;
        mActivity = mTargetFragment.getActivity();
        mPresenter = messageListPresenter;
    }

    public void gotoAblbumPage() {
        mCurrentPermissionRequestFrom = PERMISSION_REQUEST_FROM_ALBUM;
        tipRes = R.string.niko_want_to_visit_your_photo_album;
        // Both entry points request the same two permissions; only the recorded source and the tip
        // differ.
        PermissionCompat.requestPermission(mTargetFragment, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    public void gotoCameraPage() {
        mCurrentPermissionRequestFrom = PERMISSION_REQUEST_FROM_TAKE_PHOTO;
        tipRes = R.string.niko_want_to_visit_your_camera;
        PermissionCompat.requestPermission(mTargetFragment, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE});

    }

    public void permissionAllow() {
        switch (mCurrentPermissionRequestFrom) {
            case PERMISSION_REQUEST_FROM_ALBUM:
                mPresenter.showAlbumPage();
                break;
            case PERMISSION_REQUEST_FROM_TAKE_PHOTO:
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Capture goes ahead only when some activity can handle image capture and the
                // output file could be created.
                if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                    mTakePhotoFile = createImageFile(IMAGE_PATH);
                    if (mTakePhotoFile != null) {
                        // Above API 23 the file is shared as a FileProvider content URI with read
                        // permission granted; at 23 and below a plain file URI is used.
                        if (Build.VERSION.SDK_INT > 23) {
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            try {
                                // The authority must match a provider the app declares; if the
                                // lookup throws, the capture is dropped after logging.
                                mTakePhotoUri = FileProvider.getUriForFile(mActivity, "com.dallevex.niko2.fileProvider", mTakePhotoFile);
                            } catch (Exception e) {
                                KLog.error(TAG, " permissionAllow ", e);
                                return;
                            }
                        } else {
                            mTakePhotoUri = Uri.fromFile(mTakePhotoFile);
                        }
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri);
                        if (UpdateUtil.isIntentUsable(intent)) {
                            // The capture is started through the fragment, so the result reaches
                            // the fragment's onActivityResult.
                            mTargetFragment.startActivityForResult(intent, REQUEST_CODE_OPEN_CAMERA);
                        }
                    }
                }

                break;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, and so are request codes other than album and
        // camera.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_OPEN_PHOTO:
                    // The album screen returns its choice as a parcelable ImageBean under this
                    // key; when none is present, this is only logged.
                    ImageBean img = data.getParcelableExtra("image_picker_result_data_key");
                    if (img == null) {
                        KLog.debug(TAG, "onActivityResult image bean is empty");
                        return;
                    }
                    sendBitmapFromAlbum(img);
                    break;

                case REQUEST_CODE_OPEN_CAMERA:
                    // The camera writes into mTakePhotoFile, so its existence shows that the
                    // capture produced an image.
                    if (mTakePhotoFile != null && mTakePhotoFile.exists()) {
                        sendBitmapFromPhoto(mTakePhotoFile.getPath());
                    } else {
                        KLog.debug(TAG, "send image from camera is error");
                    }
                    break;
            }
        }
    }

    private File createImageFile(String folderName) {
        try {
            // Names are built as JPEG_ plus a yyyyMMdd_HHmmss timestamp plus _.png, so files
            // created within the same second share a name.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            File imageFile = new File(getChatImageDirectory(folderName), imageFileName + ".png");

            // The file is only marked for deletion when the virtual machine exits normally;
            // nothing is written here.
            imageFile.deleteOnExit();
            return imageFile;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The denial, never-ask and rationale callbacks all show the same settings dialog with the tip
     * of the last request.
     */
    public void permissionNotAllow() {
        showPermissionDialog(mActivity, tipRes);
    }


    /**
     * A one-button dialog that cannot be dismissed by touching outside; its button calls
     * PermissionTool.gotoPermissionSetting for the activity.
     */
    public static void showPermissionDialog(Activity activity, int messageId) {
        new NikoNormalDialog(activity)
                .setMessage(activity.getString(messageId))
                .setPositiveButtonText(activity.getString(R.string.avatar_authority_popup_button1))
                .setOutsideCancelable(false)
                .setListener(new NikoNormalDialog.Listener() {
                    @Override
                    public void onPositiveButtonClick(View v) {
                        PermissionTool.gotoPermissionSetting(activity);
                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onNegativeButtonClick(View v) {

                    }
                })
                .show();

    }

    public void permissionNeverAsk() {
        showPermissionDialog(mActivity, tipRes);
    }

    public void permissionShowRationale() {
        showPermissionDialog(mActivity, tipRes);
    }


    /**
     * Uses the external app-specific chat folder when storage is writable and chat/ under the
     * internal files folder otherwise; a plain file at that path is deleted and replaced by a
     * folder.
     */
    public static File getChatImageDirectory(String directoryName) {
        File imageDirectory = null;

        if (FileUtil.isExternalStorageWritable()) {
            imageDirectory = new File(CommonApplication.getContext().getExternalFilesDir("chat"), directoryName);
        } else {
            imageDirectory = new File(CommonApplication.getContext().getFilesDir(), "chat" + "/" + directoryName);
        }

        if (!imageDirectory.exists()) {
            imageDirectory.mkdirs();
        } else if (imageDirectory.isFile()) {
            imageDirectory.delete();
            imageDirectory.mkdirs();
        }
        return imageDirectory;
    }


    public static void saveImage(Bitmap bitmap, File file) {
        // Writes JPEG at quality 100 whatever the file's extension; try-with-resources closes the
        // stream even if compress throws, and errors are only printed.
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public void sendBitmapFromAlbum(ImageBean imageBean) {

        // The copy into a fresh timestamped file in the chat image folder runs on an IO thread,
        // and the new path is handed to the presenter on the main thread.
        Observable.just(imageBean).observeOn(Schedulers.io()).map(new Function<ImageBean, String>() {
            @Override
            public String apply(ImageBean imageBean) throws Exception {
                File photoFile = createImageFile(IMAGE_PATH);
                FileUtil.copyFile(new File(imageBean.path), photoFile);
                return photoFile.getPath();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultObservableSubscriber<String>(new SubscriberObservableListener<String>() {
            @Override
            public void onStart() {
                KLog.debug(TAG, "sendBitmapFromAlbum onStart");
            }

            @Override
            public void onNext(String photoFile) {
                KLog.debug(TAG, "sendBitmapFromAlbum onNext");
                // An empty path is skipped rather than sent.
                if (FP.empty(photoFile)) {
                    KLog.debug(TAG, "sendBitmapFromAlbum photo file is null ");
                    return;
                }
                mPresenter.sendImageMsg(photoFile);

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Copy failures end here and are only logged.
                KLog.debug(TAG, "sendBitmapFromAlbum onError");
            }

            @Override
            public void onComplete() {
                KLog.debug(TAG, "sendBitmapFromAlbum onComplete");
            }
        }));

    }

    /**
     * Camera images are sent from the captured file in place, without the copy made for album
     * images.
     */
    private void sendBitmapFromPhoto(final String photoFile) {
        mPresenter.sendImageMsg(photoFile);
    }
}
