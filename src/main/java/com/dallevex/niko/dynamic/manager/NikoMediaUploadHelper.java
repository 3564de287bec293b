/*
 * Turns the list into a sequential stream: concatMap starts each upload on the io scheduler only
 * after the previous one has ended, wraps its outcome, success or failure, in a Result, and
 * delivers it on the main thread. A failed HTTP status is thrown in map and caught by
 * onErrorReturn, so one bad image does not end the stream. mUploading and mListener are the state
 * shared with cancel, which disposes the stream and reports onCancel unless it was already
 * disposed.
 */
package com.dallevex.niko.dynamic.manager;

import com.dallevex.niko.dynamic.api.DynamicApi;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Uploads a moment's images, one after another, each to its presigned upload url. A failed image
 * is reported and the others go on; onComplete comes once every image was tried, onCancel instead
 * when cancel stops the uploads. The listener hears everything on the main thread.
 */
public class NikoMediaUploadHelper {
    /**
     * Every file is sent with the JPEG media type, whatever its actual content.
     */
    private static final MediaType IMAGE_JPEG = MediaType.parse("image/jpeg");

    private Disposable mUploading;
    private OnUploadListener mListener;

    public static class UploadInfo {
        public String filePath;
        public String uploadUrl;
        public int originWidth;
        public int originHeight;
    }

    public interface OnUploadListener {
        void onComplete();

        void onError(UploadInfo uploadInfo, Throwable throwable);

        void onSuccess(UploadInfo uploadInfo);

        void onCancel();
    }

    public void startUpload(List<UploadInfo> uploadInfos, OnUploadListener listener) {
        mListener = listener;
        // The list is copied, so changes the caller makes to it later do not change what is
        // uploaded.
        final List<UploadInfo> infos = new ArrayList<>(uploadInfos);
        mUploading = Observable.fromIterable(infos)
                .concatMap(info -> DynamicApi.getInstance().getService()
                        .uploadFile(info.uploadUrl, RequestBody.create(IMAGE_JPEG, new File(info.filePath)))
                        .subscribeOn(Schedulers.io())
                        .map(response -> {
                            // A non-2xx answer counts as a failure too; the exception becomes a
                            // Result in onErrorReturn below instead of ending the stream.
                            if (!response.isSuccessful()) {
                                throw new RuntimeException("upload failed, http " + response.code());
                            }
                            return new Result(info, null);
                        })
                        .onErrorReturn(e -> new Result(info, e)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Example: with three images where the second gets http 403, the listener
                    // hears onSuccess, then onError with the second image's info, then onSuccess,
                    // then onComplete.
                    if (result.error == null) {
                        listener.onSuccess(result.info);
                    } else {
                        listener.onError(result.info, result.error);
                    }
                }, e -> listener.onError(null, e), listener::onComplete);
    }

    public void cancel() {
        // Does nothing before startUpload or once the stream has been disposed.
        if (mUploading != null && !mUploading.isDisposed()) {
            mUploading.dispose();
            if (mListener != null) {
                mListener.onCancel();
            }
        }
    }

    /**
     * Carries one image's outcome through the stream; error is null when the upload succeeded.
     */
    private static class Result {
        final UploadInfo info;
        final Throwable error;

        Result(UploadInfo info, Throwable error) {
            this.info = info;
            this.error = error;
        }
    }
}
