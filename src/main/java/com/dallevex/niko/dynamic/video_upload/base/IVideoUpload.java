package com.dallevex.niko.dynamic.video_upload.base;

import com.dallevex.niko.dynamic.video_upload.bean.NikoVideoUploadParam;
import com.dallevex.niko.dynamic.video_upload.bean.NikoVideoUploadRsp;

/**
 * One way of uploading a moment's video (TxUploadHelper is the one NikoVideoUploadHelper uses).
 */
public interface IVideoUpload {

    void upload(NikoVideoUploadParam param);

    void cancel();

    void setUploadListener(OnVideoUploadListener listener);

    interface OnVideoUploadListener {
        void onPublishProgress(long uploadBytes, long totalBytes);

        void onPublishComplete(NikoVideoUploadRsp rsp);

        void onError(int errorCode, String errorMsg);

        void onCancel();
    }
}
