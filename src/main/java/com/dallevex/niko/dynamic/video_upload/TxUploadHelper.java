/*
 * Implements IVideoUpload on top of the TXUGCPublish SDK. Each upload call creates a new publisher
 * and attaches an SDK listener that forwards to the single OnVideoUploadListener. A retCode of 0
 * becomes a response carrying the cover URL, video id and video URL; any other code becomes
 * onError with the SDK's code and message. setUploadListener must be called before upload, because
 * callbacks that arrive with no listener set are dropped.
 */
package com.dallevex.niko.dynamic.video_upload;

import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.dynamic.video_upload.base.IVideoUpload;
import com.dallevex.niko.dynamic.video_upload.bean.NikoVideoUploadParam;
import com.dallevex.niko.dynamic.video_upload.bean.NikoVideoUploadRsp;
import com.dallevex.niko.dynamic.video_upload.sdk.TXUGCPublish;
import com.dallevex.niko.dynamic.video_upload.sdk.TXUGCPublishTypeDef;

import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.Md5Util;

/**
 * 腾讯视频云的视频视频上传
 */
public class TxUploadHelper implements IVideoUpload {

    // Tencent Cloud VOD app id
    private static final int APP_ID = 0;
    /**
     * Replaced on every upload call, so cancel only reaches the most recent publisher.
     */
    private TXUGCPublish mVideoPublish;
    private OnVideoUploadListener mOnVideoUploadListener;

    @Override
    public void upload(NikoVideoUploadParam param) {
        mVideoPublish = new TXUGCPublish(NiMoApplication.getContext(), "yome");
        mVideoPublish.setAppId(APP_ID);
        mVideoPublish.setListener(new TXUGCPublishTypeDef.ITXVideoPublishListener() {
            @Override
            public void onPublishProgress(long uploadBytes, long totalBytes) {
                if (mOnVideoUploadListener != null) {
                    mOnVideoUploadListener.onPublishProgress(uploadBytes, totalBytes);
                }
            }

            @Override
            public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult publishResult) {
                if (mOnVideoUploadListener != null) {
                    // A retCode of 0 means success; any other value is passed to onError together
                    // with descMsg.
                    if (publishResult.retCode == 0) {
                        NikoVideoUploadRsp rsp = new NikoVideoUploadRsp();
                        rsp.coverURL = publishResult.coverURL;
                        rsp.videoId = publishResult.videoId;
                        rsp.videoURL = publishResult.videoURL;
                        mOnVideoUploadListener.onPublishComplete(rsp);
                    } else {
                        mOnVideoUploadListener.onError(publishResult.retCode, publishResult.descMsg);
                    }
                }
            }
        });
        TXUGCPublishTypeDef.TXPublishParam params = new TXUGCPublishTypeDef.TXPublishParam();
        params.signature = param.signature;
        // Uses the same MD5(path + user id) + ".mp4" rule as the caller, so the name is rebuilt
        // here from videoPath and the current user.
        params.fileName = Md5Util.MD5(String.format("%s%s", param.videoPath, String.valueOf(UserMgr.getInstance().getUserId()))) + ".mp4";
        params.videoPath = param.videoPath;
        params.coverPath = param.coverPath;
        int ret = mVideoPublish.publishVideo(params);
        // A nonzero return means publishing did not start; it is reported as an error with an
        // empty message.
        if (ret != 0) {
            if (mOnVideoUploadListener != null) {
                mOnVideoUploadListener.onError(ret, "");
            }
        }
    }

    @Override
    public void cancel() {
        // mVideoPublish stays null if upload was never called; the listener's onCancel still fires
        // in that case.
        if (mVideoPublish != null) {
            mVideoPublish.canclePublish();
        }
        if (mOnVideoUploadListener != null) {
            mOnVideoUploadListener.onCancel();
        }
    }

    @Override
    public void setUploadListener(OnVideoUploadListener listener) {
        this.mOnVideoUploadListener = listener;
    }
}
