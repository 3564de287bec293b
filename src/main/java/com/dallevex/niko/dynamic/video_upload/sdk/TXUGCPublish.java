/*
 * Sends a short video, and a cover when there is one, to the video cloud as one multipart POST
 * through Retrofit, signed with the app server's upload signature. publishVideo checks the param
 * and refuses while an earlier upload's subscription is still live. It then runs the request on
 * the io scheduler and hands the listener a TXPublishResult on the main thread. mPublishing is the
 * state it shares with canclePublish, which disposes it so that no callback follows.
 */
package com.dallevex.niko.dynamic.video_upload.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import huya.com.libcommon.http.manager.RetrofitManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Publishes a short video to the video cloud: one multipart upload of the video (and its cover,
 * when there is one) signed with the app server's upload signature. The listener hears the
 * progress and the result on the main thread; publishVideo returns at once.
 */
public class TXUGCPublish {
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private final Context mContext;
    private final String mCustomKey;
    /**
     * Sent as the appId part; it stays 0 when setAppId is never called.
     */
    private int mAppId;
    private TXUGCPublishTypeDef.ITXVideoPublishListener mListener;
    /**
     * The running request; it stays non-null but counts as disposed once the upload has finished,
     * failed or been cancelled, which lets the busy check pass again.
     */
    private Disposable mPublishing;

    public TXUGCPublish(Context context, String customKey) {
        mContext = context;
        mCustomKey = customKey;
    }

    public void setAppId(int appId) {
        mAppId = appId;
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        mListener = listener;
    }

    /**
     * Starts the upload. Returns 0 when it started, else a PUBLISH_RESULT code and nothing is sent.
     */
    public int publishVideo(TXUGCPublishTypeDef.TXPublishParam param) {
        if (param == null || TextUtils.isEmpty(param.signature) || TextUtils.isEmpty(param.videoPath)) {
            return TXUGCPublishTypeDef.PUBLISH_RESULT_INVALID_PARAM;
        }
        final File video = new File(param.videoPath);
        if (!video.isFile()) {
            return TXUGCPublishTypeDef.PUBLISH_RESULT_FILE_NOT_FOUND;
        }
        // This check comes after the param checks, so a bad param still reports INVALID_PARAM or
        // FILE_NOT_FOUND while an upload is running.
        if (mPublishing != null && !mPublishing.isDisposed()) {
            return TXUGCPublishTypeDef.PUBLISH_RESULT_BUSY;
        }
        File cover = TextUtils.isEmpty(param.coverPath) ? null : new File(param.coverPath);
        // Only a cover that is an existing file counts: a 5,000,000-byte video with a 200,000-byte
        // cover gives 5,200,000, while a missing cover adds 0.
        final long total = video.length() + (cover != null && cover.isFile() ? cover.length() : 0);
        // Without a cover file the cover part is still sent, as an empty form field, because
        // Service.upload takes all six parts.
        MultipartBody.Part coverPart = cover != null && cover.isFile()
                ? MultipartBody.Part.createFormData("cover", cover.getName(), RequestBody.create(OCTET_STREAM, cover))
                : MultipartBody.Part.createFormData("cover", "");
        mPublishing = RetrofitManager.getInstance().get(Service.class)
                .upload(MultipartBody.Part.createFormData("signature", param.signature),
                        MultipartBody.Part.createFormData("fileName", TextUtils.isEmpty(param.fileName) ? video.getName() : param.fileName),
                        MultipartBody.Part.createFormData("appId", String.valueOf(mAppId)),
                        MultipartBody.Part.createFormData("customKey", mCustomKey == null ? "" : mCustomKey),
                        MultipartBody.Part.createFormData("video", video.getName(), RequestBody.create(OCTET_STREAM, video)),
                        coverPart)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(body -> {
                    TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
                    JsonObject json = new JsonParser().parse(body.string()).getAsJsonObject();
                    // A reply without a code counts as UPLOAD_FAILED (3); any other server code,
                    // e.g. 1001, is passed through as retCode with no video fields set.
                    result.retCode = json.has("code") ? json.get("code").getAsInt() : TXUGCPublishTypeDef.PUBLISH_RESULT_UPLOAD_FAILED;
                    result.descMsg = json.has("message") ? json.get("message").getAsString() : "";
                    if (result.retCode == TXUGCPublishTypeDef.PUBLISH_RESULT_OK) {
                        // On code 0, videoId and videoURL are read without a has check, while
                        // coverURL falls back to an empty string.
                        result.videoId = json.get("videoId").getAsString();
                        result.videoURL = json.get("videoURL").getAsString();
                        result.coverURL = json.has("coverURL") ? json.get("coverURL").getAsString() : "";
                        if (mListener != null) {
                            // Progress is reported just once, as total of total, and only on
                            // success; no partial updates come during the upload.
                            mListener.onPublishProgress(total, total);
                        }
                    }
                    if (mListener != null) {
                        mListener.onPublishComplete(result);
                    }
                }, e -> {
                    TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
                    result.retCode = TXUGCPublishTypeDef.PUBLISH_RESULT_UPLOAD_FAILED;
                    // String.valueOf turns a null message into the text "null" rather than passing
                    // null on.
                    result.descMsg = String.valueOf(e.getMessage());
                    if (mListener != null) {
                        mListener.onPublishComplete(result);
                    }
                });
        // 0 means the request was started, not that it finished; the outcome comes only through
        // onPublishComplete.
        return TXUGCPublishTypeDef.PUBLISH_RESULT_OK;
    }

    /** Stops a running upload; the listener hears nothing more of it. */
    public void canclePublish() {
        // Disposing drops the callbacks, so the listener hears neither progress nor completion for
        // the cancelled upload.
        if (mPublishing != null) {
            mPublishing.dispose();
        }
    }

    interface Service {
        /**
         * The address is absolute, so Retrofit uses it instead of the manager's base url.
         */
        @Multipart
        @POST("https://vod.service.example/v1/ugc/upload")
        Observable<ResponseBody> upload(@Part MultipartBody.Part signature, @Part MultipartBody.Part fileName,
                                        @Part MultipartBody.Part appId, @Part MultipartBody.Part customKey,
                                        @Part MultipartBody.Part video, @Part MultipartBody.Part cover);
    }
}
