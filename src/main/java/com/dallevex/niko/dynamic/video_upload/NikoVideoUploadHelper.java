/*
 * Wraps one video upload as an RxJava Observable. startUpload builds the upload parameters from
 * the dynamic's video info and the signature response. It then returns a lazy Observable whose
 * subscription stores the emitter and starts the upload. A listener registered on the uploader
 * turns its callbacks into onNext plus onComplete on success, or onError on failure and cancel.
 * mObservable is never cleared, so each instance supports one upload; cancel forwards to the
 * uploader, whose cancel callback ends the stream with an error.
 */
package com.dallevex.niko.dynamic.video_upload;

import com.duowan.Show.VodSignatureRsp;
import com.dallevex.niko.dynamic.bean.NikoDynamicInfoBean;
import com.dallevex.niko.dynamic.video_upload.base.IVideoUpload;
import com.dallevex.niko.dynamic.video_upload.bean.NikoVideoUploadParam;
import com.dallevex.niko.dynamic.video_upload.bean.NikoVideoUploadRsp;

import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.Md5Util;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * 负责所有上传视频动态的逻辑
 */
public class NikoVideoUploadHelper {

    /**
     * Upload backend; the constructor always installs TxUploadHelper.
     */
    private IVideoUpload mVideoUploadHelper;

    /**
     * Null until the returned Observable is subscribed; the listener callbacks emit into it.
     */
    private ObservableEmitter<NikoVideoUploadRsp> mEmitter;

    private Observable<NikoVideoUploadRsp> mObservable;

    public NikoVideoUploadHelper() {
        mVideoUploadHelper = new TxUploadHelper();
    }

    public Observable<NikoVideoUploadRsp> startUpload(NikoDynamicInfoBean nikoDynamicInfoBean, VodSignatureRsp rsp) {
        if (mObservable != null) {
            throw new IllegalStateException("Upload is running !");
        }
        final NikoVideoUploadParam param = new NikoVideoUploadParam();
        param.signature = rsp.sSignature;
        // MD5 of the video path followed by the current user id, plus ".mp4". For example, path
        // "/v.mp4" and user 42 give MD5("/v.mp442") + ".mp4", so the same user and video always
        // map to the same name.
        param.fileName = Md5Util.MD5(String.format("%s%s", nikoDynamicInfoBean.videoInfo.sVideoUrl, String.valueOf(UserMgr.getInstance().getUserId()))) + ".mp4";
        param.videoPath = nikoDynamicInfoBean.videoInfo.sVideoUrl;
        param.coverPath = nikoDynamicInfoBean.videoInfo.sImageUrl;
        mObservable = Observable.create(new ObservableOnSubscribe<NikoVideoUploadRsp>() {
            @Override
            public void subscribe(ObservableEmitter<NikoVideoUploadRsp> e) throws Exception {
                // The emitter exists only once the returned Observable is subscribed; every
                // listener callback below reports into it, so the upload starts after it is set.
                mEmitter = e;
                mVideoUploadHelper.upload(param);
            }
        });
        // Registered before the Observable is returned, so the listener is in place before a
        // subscription can start the upload.
        mVideoUploadHelper.setUploadListener(mOnVideoUploadListener);
        return mObservable;
    }

    /**
     * The uploader's cancel reports back through onCancel, which terminates the stream with an
     * error.
     */
    public void cancel() {
        if (mVideoUploadHelper != null) {
            mVideoUploadHelper.cancel();
        }
    }

    private IVideoUpload.OnVideoUploadListener mOnVideoUploadListener = new IVideoUpload.OnVideoUploadListener() {

        @Override
        public void onPublishProgress(long uploadBytes, long totalBytes) {
        }

        @Override
        public void onPublishComplete(NikoVideoUploadRsp rsp) {
            // Skips emitting once the subscriber has disposed its subscription.
            if (!mEmitter.isDisposed()) {
                mEmitter.onNext(rsp);
                mEmitter.onComplete();
            }
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            if (!mEmitter.isDisposed()) {
                // Code and message are packed into one string; for example, code -1 with "timeout"
                // becomes "code:-1,code:timeout".
                mEmitter.onError(new RuntimeException(String.format("code:%s,code:%s", String.valueOf(errorCode), errorMsg)));
                mEmitter.onComplete();
            }
        }

        @Override
        public void onCancel() {
            // The null check covers cancel being called before anyone subscribed, when no emitter
            // has been stored yet.
            if (mEmitter != null && !mEmitter.isDisposed()) {
                mEmitter.onError(new RuntimeException("post video is canceled"));
                mEmitter.onComplete();
            }
        }
    };
}
