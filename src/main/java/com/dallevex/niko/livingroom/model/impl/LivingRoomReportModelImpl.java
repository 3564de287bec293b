/*
 * Builds the report requests for a live room, all sent through LivingRoomReportService: a
 * presigned upload address, an image upload, room, barrage, nickname and image reports, and the
 * list of report reasons. Most requests follow one pattern: a key chosen by the request's key type
 * encodes the request's toString(), and the encoded text goes to the service together with that
 * key type. The variants differ in three ways: whether the stream is tied to a fragment's DESTROY
 * event, whether it passes through HttpResultFunc, and whether the caller gets back an Observable
 * or hands in an Observer that is subscribed here.
 */
package com.dallevex.niko.livingroom.model.impl;

import com.dallevex.niko.livingroom.bean.UploadResultBean;
import com.dallevex.niko.livingroom.model.ILivingRoomReportModel;
import com.dallevex.niko.livingroom.serviceapi.api.LivingRoomReportService;
import com.dallevex.niko.livingroom.serviceapi.request.BarrageReportRequest;
import com.dallevex.niko.livingroom.serviceapi.request.NickImageReportRequest;
import com.dallevex.niko.livingroom.serviceapi.request.NickNameReportRequest;
import com.dallevex.niko.livingroom.serviceapi.request.ReportReasonRequest;
import com.dallevex.niko.livingroom.serviceapi.request.RoomReportRequest;
import com.dallevex.niko.livingroom.serviceapi.response.ReasonResponse;
import com.dallevex.niko.livingroom.serviceapi.response.ReportResponse;
import com.dallevex.niko.usersystem.bean.S3PresignedBean;
import com.dallevex.niko.usersystem.serviceapi.request.S3PreSignedRequest;
import com.trello.rxlifecycle2.android.FragmentEvent;

import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.rx.HttpResultFunc;
import huya.com.libcommon.utils.AESUtil;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.view.manager.rxmanager.RxFragmentLifeManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class LivingRoomReportModelImpl implements ILivingRoomReportModel {
    @Override
    public Observable<S3PresignedBean> getS3PreSignedUrl(RxFragmentLifeManager rxFragmentLifeManager,
                                                                        S3PreSignedRequest s3PreSignedRequest) {
        // HttpResultFunc runs before the lifecycle binding here, the reverse of reportLivingRoom.
        // Once the fragment's DESTROY event fires, the binding ends the stream and nothing more
        // reaches the subscriber.
        String key = CommonUtil.getKey(s3PreSignedRequest.getKeyType());
        String enData = AESUtil.encode(key, s3PreSignedRequest.toString());
        return RetrofitManager.getInstance().get(LivingRoomReportService.class)
                .getS3PreSignedUrlForReport(enData, s3PreSignedRequest.getKeyType())
                .map(new HttpResultFunc<>())
                .compose(rxFragmentLifeManager.bindUntilEvent(FragmentEvent.DESTROY))
                .compose(RxThreadComposeUtil.applySchedulers());
    }

    @Override
    public Observable<UploadResultBean> uploadCapture(RxFragmentLifeManager rxFragmentLifeManager, final String url, byte[] bytes) {
        // The raw bytes become the request body and are sent to the given url as they are, without
        // the key encoding the other requests use.
        RequestBody requestBody = RequestBody.create(MediaType.parse(""), bytes);
        return RetrofitManager.getInstance().get(LivingRoomReportService.class)
                .uploadImage(url, requestBody)
                .map(new HttpResultFunc<>())
                .map(new Function<ResponseBody, UploadResultBean>() {

                    @Override
                    public UploadResultBean apply(@NonNull ResponseBody responseBody) throws Exception {
                        // The response body is not read; the result comes from the url alone,
                        // keeping the part before the first '?'. For example, "img/a.png?sig=1"
                        // gives "img/a.png". With no '?' (indexOf returns -1), or with '?' as the
                        // first character (index 0), the image URL is set to an empty string.
                        UploadResultBean model = new UploadResultBean();
                        int index = url.indexOf('?');
                        model.setImageUrl(index > 0 ? url.substring(0, index) : "");
                        return model;
                    }
                })
                .compose(rxFragmentLifeManager.bindUntilEvent(FragmentEvent.DESTROY))
                .compose(RxThreadComposeUtil.applySchedulers());
    }

    @Override
    public Observable<ReportResponse> reportLivingRoom(RxFragmentLifeManager rxFragmentLifeManager, RoomReportRequest reportRequest) {
        // The stream is bound to DESTROY before HttpResultFunc, so after the fragment is destroyed
        // the response is neither mapped nor delivered.
        String key = CommonUtil.getKey(reportRequest.getKeyType());
        String enData = AESUtil.encode(key, reportRequest.toString());
        return RetrofitManager.getInstance().get(LivingRoomReportService.class)
                .reportLivingRoom(enData, reportRequest.getKeyType())
                .compose(rxFragmentLifeManager.bindUntilEvent(FragmentEvent.DESTROY))
                .map(new HttpResultFunc<>())
                .compose(RxThreadComposeUtil.applySchedulers());
    }

    @Override
    public Observable<ReasonResponse> queryReportReason(ReportReasonRequest reportReasonRequest) {
        // Unlike getReportReason, this returns the raw ReasonResponse with no HttpResultFunc step
        // and no lifecycle binding, so whoever subscribes must also dispose.
        String key = CommonUtil.getKey(reportReasonRequest.getKeyType());
        String enData = AESUtil.encode(key, reportReasonRequest.toString());
        return RetrofitManager.getInstance().get(LivingRoomReportService.class)
                .getReportReason(enData, reportReasonRequest.getKeyType())
                .compose(RxThreadComposeUtil.applySchedulers());
    }

    @Override
    public Observable<ReportResponse> nikoReportLivingRoom(
            RoomReportRequest reportRequest) {
        // Makes the same service call as reportLivingRoom, but is bound to no lifecycle, so it
        // needs no RxFragmentLifeManager and the caller owns the subscription.
        String key = CommonUtil.getKey(reportRequest.getKeyType());
        String enData = AESUtil.encode(key, reportRequest.toString());
        return RetrofitManager.getInstance().get(LivingRoomReportService.class)
                .reportLivingRoom(enData, reportRequest.getKeyType())
                .map(new HttpResultFunc<>())
                .compose(RxThreadComposeUtil.applySchedulers());
    }

    @Override
    public void reportBarrage(RxFragmentLifeManager lifeManager, BarrageReportRequest reportRequest, Observer<ReportResponse> subscriber) {
        // The Observer is subscribed here, so the report is sent immediately. As in
        // reportLivingRoom, the fragment binding comes before HttpResultFunc.
        String key = CommonUtil.getKey(reportRequest.getKeyType());
        String enData = AESUtil.encode(key, reportRequest.toString());
        RetrofitManager.getInstance().get(LivingRoomReportService.class)
                .reportBarrage(enData, reportRequest.getKeyType())
                .compose(lifeManager.bindUntilEvent(FragmentEvent.DESTROY))
                .map(new HttpResultFunc<>())
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(subscriber);
    }

    @Override
    public Observable<ReportResponse> reportBarrage(BarrageReportRequest reportRequest) {
        // Observable form of reportBarrage with no lifecycle binding; the request is sent only
        // when the caller subscribes, and the caller must dispose.
        String key = CommonUtil.getKey(reportRequest.getKeyType());
        String enData = AESUtil.encode(key, reportRequest.toString());
        return RetrofitManager.getInstance().get(LivingRoomReportService.class)
                .reportBarrage(enData, reportRequest.getKeyType())
                .map(new HttpResultFunc<>())
                .compose(RxThreadComposeUtil.applySchedulers());
    }

    @Override
    public Observable<ReportResponse> reportNickName(NickNameReportRequest mRequest) {
        // Besides the encoded request and its key type, reportNikoName also receives the business
        // code, content, message time, uid, unique id and return data as separate arguments. A new
        // field must therefore be added to this argument list as well as to the request.
        String key = CommonUtil.getKey(mRequest.getKeyType());
        String enData = AESUtil.encode(key, mRequest.toString());
        return RetrofitManager.getInstance().get(LivingRoomReportService.class)
                .reportNikoName(enData, mRequest.getKeyType(), mRequest.getBusinessCode(), mRequest.getContent(),
                        mRequest.getAbsMessageTime(), mRequest.getUid(), mRequest.getUniqueId(), mRequest.getReturnData())
                .map(new HttpResultFunc<>())
                .compose(RxThreadComposeUtil.applySchedulers());
    }

    @Override
    public void getReportReason(RxFragmentLifeManager lifeManager, ReportReasonRequest mRequest, Observer<ReasonResponse> subscriber) {
        // Subscribes the Observer here, with the fragment binding placed before HttpResultFunc, so
        // the query goes out as soon as this method runs.
        String key = CommonUtil.getKey(mRequest.getKeyType());
        String enData = AESUtil.encode(key, mRequest.toString());
        RetrofitManager.getInstance().get(LivingRoomReportService.class)
                .getReportReason(enData, mRequest.getKeyType())
                .compose(lifeManager.bindUntilEvent(FragmentEvent.DESTROY))
                .map(new HttpResultFunc<>())
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(subscriber);
    }

    private Observable<S3PresignedBean> getS3PreSignedUrl(S3PreSignedRequest s3PreSignedRequest) {
        // Private counterpart of the public getS3PreSignedUrl: it uses the same encoding and
        // HttpResultFunc step but no fragment binding.
        String key = CommonUtil.getKey(s3PreSignedRequest.getKeyType());
        String enData = AESUtil.encode(key, s3PreSignedRequest.toString());
        return RetrofitManager.getInstance().get(LivingRoomReportService.class)
                .getS3PreSignedUrlForReport(enData, s3PreSignedRequest.getKeyType())
                .map(new HttpResultFunc<>())
                .compose(RxThreadComposeUtil.applySchedulers());
    }

    private Observable<UploadResultBean> uploadCapture(final String url, byte[] bytes) {
        // Performs the same upload as the public uploadCapture, without the fragment binding.
        RequestBody requestBody = RequestBody.create(MediaType.parse(""), bytes);
        return RetrofitManager.getInstance().get(LivingRoomReportService.class)
                .uploadImage(url, requestBody)
                .map(new HttpResultFunc<>())
                .map(new Function<ResponseBody, UploadResultBean>() {

                    @Override
                    public UploadResultBean apply(@NonNull ResponseBody responseBody) throws Exception {
                        UploadResultBean model = new UploadResultBean();
                        // As in the public version, a url that starts with '?' or has none yields
                        // an empty image URL.
                        int index = url.indexOf('?');
                        model.setImageUrl(index > 0 ? url.substring(0, index) : "");
                        return model;
                    }
                })
                .compose(RxThreadComposeUtil.applySchedulers());
    }

    private Observable<ReportResponse> reportLivingRoom(RoomReportRequest reportRequest) {
        // Private counterpart of reportLivingRoom with HttpResultFunc but no lifecycle binding.
        String key = CommonUtil.getKey(reportRequest.getKeyType());
        String enData = AESUtil.encode(key, reportRequest.toString());
        return RetrofitManager.getInstance().get(LivingRoomReportService.class)
                .reportLivingRoom(enData, reportRequest.getKeyType())
                .map(new HttpResultFunc<>())
                .compose(RxThreadComposeUtil.applySchedulers());
    }

    @Override
    public Observable<ReportResponse> reportImage(
            NickImageReportRequest request) {
        // Like reportNickName, this sends separate fields next to the encoded text: serial, uid,
        // report time, the getAttcType and getAttcUrl values, and the getIsReport flag. The raw
        // ReportResponse is returned with no HttpResultFunc or lifecycle binding.
        String key = CommonUtil.getKey(request.getKeyType());
        String encode = AESUtil.encode(key, request.toString());
        return RetrofitManager.getInstance().get(LivingRoomReportService.class)
                .reportImage(encode, request.getKeyType(), request.getSerial(), request.getUid(),
                        request.getReportTime(), request.getAttcType(), request.getAttcUrl(), request.getIsReport())
                .compose(RxThreadComposeUtil.applySchedulers());
    }
}
