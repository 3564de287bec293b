/*
 * Declares report operations for a living room: reporting the room, a barrage message, a profile
 * image or a nickname, querying report reasons, and the helpers uploadCapture and
 * getS3PreSignedUrl. Several calls exist twice, once returning an Observable the caller subscribes
 * to and once taking an RxFragmentLifeManager; some of the latter push results into a supplied
 * Observer instead of returning anything.
 */
package com.dallevex.niko.livingroom.model;

import com.dallevex.niko.livingroom.bean.UploadResultBean;
import com.dallevex.niko.livingroom.serviceapi.request.BarrageReportRequest;
import com.dallevex.niko.livingroom.serviceapi.request.NickImageReportRequest;
import com.dallevex.niko.livingroom.serviceapi.request.NickNameReportRequest;
import com.dallevex.niko.livingroom.serviceapi.request.ReportReasonRequest;
import com.dallevex.niko.livingroom.serviceapi.request.RoomReportRequest;
import com.dallevex.niko.livingroom.serviceapi.response.ReasonResponse;
import com.dallevex.niko.livingroom.serviceapi.response.ReportResponse;
import com.dallevex.niko.usersystem.bean.S3PresignedBean;
import com.dallevex.niko.usersystem.serviceapi.request.S3PreSignedRequest;

import huya.com.libcommon.view.manager.rxmanager.RxFragmentLifeManager;

import io.reactivex.Observable;
import io.reactivex.Observer;

public interface ILivingRoomReportModel {

    /**
     * Takes the same RoomReportRequest as reportLivingRoom below, but without a lifecycle manager.
     */
    Observable<ReportResponse> nikoReportLivingRoom(RoomReportRequest request);

    Observable<ReportResponse> reportBarrage(BarrageReportRequest request);

    Observable<ReportResponse> reportImage(NickImageReportRequest request);

    Observable<ReportResponse> reportNickName(NickNameReportRequest request);

    Observable<ReportResponse> reportLivingRoom(RxFragmentLifeManager rxFragmentLifeManager, RoomReportRequest request);

    /**
     * Observable form of getReportReason below; both take a ReportReasonRequest and yield a
     * ReasonResponse.
     */
    Observable<ReasonResponse> queryReportReason(ReportReasonRequest request);

    void getReportReason(RxFragmentLifeManager rxFragmentLifeManager, ReportReasonRequest request, Observer<ReasonResponse> observer);

    /**
     * Overload of reportBarrage above that returns nothing and sends the ReportResponse to the
     * given Observer.
     */
    void reportBarrage(RxFragmentLifeManager rxFragmentLifeManager, BarrageReportRequest request, Observer<ReportResponse> observer);

    /**
     * Takes the picture both as a String and as raw bytes, and returns an UploadResultBean.
     */
    Observable<UploadResultBean> uploadCapture(RxFragmentLifeManager rxFragmentLifeManager, String pic, byte[] picData);

    Observable<S3PresignedBean> getS3PreSignedUrl(RxFragmentLifeManager rxFragmentLifeManager, S3PreSignedRequest request);
}
