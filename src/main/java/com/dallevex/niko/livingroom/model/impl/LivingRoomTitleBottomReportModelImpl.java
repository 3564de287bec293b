/*
 * Does the same report work as the fragment-based report model for callers that hold an
 * RxActivityLifeManager: it gets a presigned upload address, uploads a captured image, reports a
 * room and fetches report reasons through LivingRoomReportService. Each stream is bound to the
 * activity's DESTROY event instead of a fragment's. Every request except the upload is encoded
 * with a key chosen by its key type and sent together with that key type. Three methods return an
 * Observable for the caller to subscribe, while getReportReason subscribes the given Observer
 * itself.
 */
package com.dallevex.niko.livingroom.model.impl;

import com.dallevex.niko.livingroom.bean.UploadResultBean;
import com.dallevex.niko.livingroom.model.ILivingRoomTitleBottomReportModel;
import com.dallevex.niko.livingroom.serviceapi.api.LivingRoomReportService;
import com.dallevex.niko.livingroom.serviceapi.request.ReportReasonRequest;
import com.dallevex.niko.livingroom.serviceapi.request.RoomReportRequest;
import com.dallevex.niko.livingroom.serviceapi.response.ReasonResponse;
import com.dallevex.niko.livingroom.serviceapi.response.ReportResponse;
import com.dallevex.niko.usersystem.bean.S3PresignedBean;
import com.dallevex.niko.usersystem.serviceapi.request.S3PreSignedRequest;
import com.trello.rxlifecycle2.android.ActivityEvent;

import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.rx.HttpResultFunc;
import huya.com.libcommon.utils.AESUtil;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.view.manager.rxmanager.RxActivityLifeManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class LivingRoomTitleBottomReportModelImpl implements ILivingRoomTitleBottomReportModel {
    @Override
    public Observable<S3PresignedBean> getS3PreSignedUrl(
            RxActivityLifeManager rxActivityLifeManager,
            S3PreSignedRequest s3PreSignedRequest) {
        // Maps with HttpResultFunc first and binds to ActivityEvent.DESTROY afterwards;
        // reportLivingRoom below uses the opposite order.
        String key = CommonUtil.getKey(s3PreSignedRequest.getKeyType());
        String enData = AESUtil.encode(key, s3PreSignedRequest.toString());
        return RetrofitManager.getInstance().get(LivingRoomReportService.class)
                .getS3PreSignedUrlForReport(enData, s3PreSignedRequest.getKeyType())
                .map(new HttpResultFunc<>())
                .compose(rxActivityLifeManager.bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxThreadComposeUtil.applySchedulers());
    }

    @Override
    public Observable<UploadResultBean> uploadCapture(
            RxActivityLifeManager rxActivityLifeManager,
            final String url, byte[] bytes) {
        // The bytes are sent unencoded as the body of a request to url, and the upload's response
        // body is ignored.
        RequestBody requestBody = RequestBody.create(MediaType.parse(""), bytes);
        return RetrofitManager.getInstance().get(LivingRoomReportService.class)
                .uploadImage(url, requestBody)
                .map(new HttpResultFunc<>())
                .map(new Function<ResponseBody, UploadResultBean>() {

                    @Override
                    public UploadResultBean apply(@NonNull ResponseBody responseBody) throws Exception {
                        UploadResultBean model = new UploadResultBean();
                        // For example, the url "a/b.jpg?k=v" yields the image URL "a/b.jpg", while
                        // a url without '?', or one starting with it, yields an empty string.
                        int index = url.indexOf('?');
                        model.setImageUrl(index > 0 ? url.substring(0, index) : "");
                        return model;
                    }
                })
                .compose(rxActivityLifeManager.bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxThreadComposeUtil.applySchedulers());
    }

    @Override
    public Observable<ReportResponse> reportLivingRoom(RxActivityLifeManager rxActivityLifeManager, RoomReportRequest reportRequest) {
        // The binding comes before HttpResultFunc here, so once the activity is destroyed the
        // response is dropped before it is mapped.
        String key = CommonUtil.getKey(reportRequest.getKeyType());
        String enData = AESUtil.encode(key, reportRequest.toString());
        return RetrofitManager.getInstance().get(LivingRoomReportService.class)
                .reportLivingRoom(enData, reportRequest.getKeyType())
                .compose(rxActivityLifeManager.bindUntilEvent(ActivityEvent.DESTROY))
                .map(new HttpResultFunc<>())
                .compose(RxThreadComposeUtil.applySchedulers());
    }

    @Override
    public void getReportReason(RxActivityLifeManager rxActivityLifeManager, ReportReasonRequest mRequest, Observer<ReasonResponse> subscriber) {
        // Because the Observer is subscribed here, the request goes out as soon as this runs, and
        // the DESTROY binding ends the stream if the activity is destroyed first.
        String key = CommonUtil.getKey(mRequest.getKeyType());
        String enData = AESUtil.encode(key, mRequest.toString());
        RetrofitManager.getInstance().get(LivingRoomReportService.class)
                .getReportReason(enData, mRequest.getKeyType())
                .compose(rxActivityLifeManager.bindUntilEvent(ActivityEvent.DESTROY))
                .map(new HttpResultFunc<>())
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(subscriber);
    }

}
