/*
 * Backs a chat image viewer: it loads a session's image messages and tells the view which one to
 * show first, and it saves a chosen image to shared storage. setUpData must run before
 * startRefresh, because it supplies the session id and message id that startRefresh and
 * findPositionByMsgId use. downloadImage runs saveBitmap, an RxJava chain that downloads and
 * copies the file on an IO thread and emits a result code, which the main-thread subscriber turns
 * into a toast. getChatImageDirectory and createImageFile build app-private chat paths and are not
 * used on the download path.
 */
package com.dallevex.niko.im.presenter;

import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.MimeTypeMap;

import com.bumptech.glide.Glide;
import com.duowan.ark.ArkUtils;
import com.duowan.ark.framework.service.ServiceCenter;
import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.im.view.IImImageDetailView;
import com.dallevex.niko.im_base.api.IImComponent;
import com.dallevex.niko.im_base.api.IImModel;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.subscriber.DefaultObservableSubscriber;
import huya.com.libcommon.subscriber.SubscriberObservableListener;
import huya.com.libcommon.utils.FileUtil;
import huya.com.libcommon.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ImageDetailPresenter extends AbsBasePresenter<IImImageDetailView> {
    private static final String TAG = "ImageDetailPresenter";
    private long mSessionId;
    private Long mMsgId;
    protected boolean mIsRefreshing;

    public void startRefresh() {
        if (mIsRefreshing)
            return;
        mIsRefreshing = true;
        // Asks for the items of type 2 in this session, and the whole returned list goes to the
        // view.
        ServiceCenter.getService(IImComponent.class).getImMsgItemByType(mSessionId, 2, new IImModel.MsgCallBack<Pair<Boolean, List<IImModel.MsgItem>>>() {
            @Override
            public void callBack(int code, Pair<Boolean, List<IImModel.MsgItem>> response) {
                onMsgDataSuccess(code, response);
            }
        });
    }

    private void onMsgDataSuccess(int code, Pair<Boolean, List<IImModel.MsgItem>> response) {
        // Only a 200 code with a non-empty list updates the view; any other result is just logged,
        // and the view keeps its current data.
        if (code == 200 && response != null && !FP.empty(response.second)) {
            getView().updateData(response.second, findPositionByMsgId(response.second, mMsgId));
        } else {
            KLog.debug(TAG, "onMsgDataSuccess is empty or not success");
        }
    }

    /**
     * Linear scan for the item with msgId; when none matches, position 0 is used, so the viewer
     * opens on the first image.
     */
    private int findPositionByMsgId(List<IImModel.MsgItem> list, long msgId) {
        for (int i = 0; i < list.size(); i++) {
            IImModel.MsgItem item = list.get(i);
            if (item.getMsgId() == msgId) {
                return i;
            }
        }
        return 0;
    }

    public void setUpData(Bundle arguments) {
        if (arguments != null) {
            // Bundle.getLong yields 0 for a missing key, so a bundle without these keys queries
            // session 0 and looks for message 0.
            mSessionId = arguments.getLong("session_id");
            mMsgId = arguments.getLong("msg_item_id");
        } else {
            ArkUtils.crashIfDebug("IMMessageListFragment args is null");
        }
    }

    public void downloadImage(String url) {
        saveBitmap(url);
    }

    /**
     * Returns the per-session chat folder, placed in external app storage when that is writable
     * and in internal files otherwise. If a plain file sits at that path, it is deleted and a
     * directory is created in its place.
     */
    public static File getChatImageDirectory(String sessionId) {
        File dir;
        if (FileUtil.isExternalStorageWritable()) {
            dir = new File(CommonApplication.getContext().getExternalFilesDir("chat"), sessionId);
        } else {
            dir = new File(CommonApplication.getContext().getFilesDir(),
                    "chat" + "/" + sessionId);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        } else {
            if (dir.isFile()) {
                dir.delete();
                dir.mkdirs();
            }
        }
        return dir;
    }

    private File createImageFile(String sessionId) {
        File image = null;
        try {
            // Create an image file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            File storageDir = getChatImageDirectory(sessionId);
            image = new File(storageDir, imageFileName + ".png");
            // deleteOnExit schedules removal when the virtual machine ends, so the file is only
            // temporary; any exception makes the method return null.
            image.deleteOnExit();
        } catch (Exception e) {
            // Error occurred while creating the file
            e.printStackTrace();
            image = null;
        }
        return image;
    }

    private void saveBitmap(String url) {
        // Because observeOn(Schedulers.io()) comes before map, the blocking download and the copy
        // run on an IO thread; the second observeOn moves the result code to the main thread. The
        // codes are 0 for saved, -1 for failure and -2 when external storage is unavailable.
        Observable.just(url)
                .observeOn(Schedulers.io())
                .map(new Function<String, Integer>() {
                    @Override
                    public Integer apply(String s) throws Exception {
                        if (FileUtil.isExternalStorageWritable()) {
                            //外部存储卡可以用
                            String filePath = Environment.getExternalStorageDirectory()
                                    .getAbsolutePath() + "/" + CommonApplication.getContext().getPackageName() + "/chatImage/";
                            if (TextUtils.isEmpty(filePath)) {
                                return -2;
                            }
                            // Names resolve to the second; createTempFile adds a unique part so
                            // saves within one second get separate files.
                            String fileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
                            File file = new File(filePath);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            try {
                                // get() blocks until Glide has fetched the image into its own
                                // cache file, which is then copied out to the save folder.
                                File file1 = Glide.with(CommonApplication.getContext())
                                        .load(s)
                                        .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                        .get();
                                if (file1 != null && file1.exists()) {
                                    File path = File.createTempFile(fileName, ".png", file);
                                    // The generated name replaces fileName, so the scan below
                                    // points at the real copy.
                                    fileName = path.getName();
                                    int ret = FileUtil.copyFile(file1, path);

                                    // Only a copy result of 0 starts the media scan; the result is
                                    // returned either way, and the subscriber picks the toast from
                                    // it.
                                    if (ret == 0) {
                                        //从文件名中得到的后缀
                                        String extension = MimeTypeMap.getFileExtensionFromUrl(filePath + fileName);
                                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                                        // Scanning registers the new file with the media store, so
                                        // gallery apps can list it.
                                        MediaScannerConnection.scanFile(CommonApplication.getContext(),
                                                new String[]{filePath + fileName}, new String[]{mimeType}, null);
                                    }
                                    return ret;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                return -1;
                            }
                        } else {
                            //外部存储卡不能用
                            return -2;
                        }
                        // Reached when Glide returns no file or a file that does not exist.
                        return -1;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObservableSubscriber<>(new SubscriberObservableListener<Integer>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onError(int code, String message) {
                        // An error in the chain shows the same download-failure message as code
                        // -1.
                        ToastUtil.showLong(CommonApplication.getContext().getString(com.dallevex.niko.R.string.niko_image_download_fail));
                    }

                    @Override
                    public void onNext(Integer ret) {
                        // A code with no case here, such as any other copyFile result, shows no
                        // toast.
                        switch (ret) {
                            case 0:
                                ToastUtil.showLong(CommonApplication.getContext().getString(com.dallevex.niko.R.string.niko_image_download_success));
                                break;
                            case -1:
                                ToastUtil.showLong(CommonApplication.getContext().getString(com.dallevex.niko.R.string.niko_image_download_fail));
                                break;
                            case -2:
                                ToastUtil.showLong(CommonApplication.getContext().getString(com.dallevex.niko.R.string.niko_install_sdcard));
                                break;
                            case -3:
                                ToastUtil.showLong(CommonApplication.getContext().getString(com.dallevex.niko.R.string.niko_image_download_fail));
                                break;
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }
}
