package com.dallevex.niko.dynamic.video_upload.sdk;

/**
 * The types of the video publisher: what a publish sends, what it reports and its listener.
 */
public class TXUGCPublishTypeDef {

    public static final int PUBLISH_RESULT_OK = 0;
    public static final int PUBLISH_RESULT_INVALID_PARAM = 1;
    public static final int PUBLISH_RESULT_FILE_NOT_FOUND = 2;
    public static final int PUBLISH_RESULT_UPLOAD_FAILED = 3;
    public static final int PUBLISH_RESULT_BUSY = 4;

    public static class TXPublishParam {
        /** The upload signature the app's server gave (VodSignatureRsp.sSignature). */
        public String signature;
        public String fileName;
        public String videoPath;
        public String coverPath;
    }

    public static class TXPublishResult {
        /** 0 when the video is stored; else one of the PUBLISH_RESULT codes or the server's code. */
        public int retCode;
        public String descMsg;
        public String videoId;
        public String videoURL;
        public String coverURL;
    }

    public interface ITXVideoPublishListener {
        void onPublishProgress(long uploadBytes, long totalBytes);

        void onPublishComplete(TXPublishResult publishResult);
    }
}
