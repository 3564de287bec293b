/*
 * Declares room reporting, reason lookup, capture upload and S3 presigned-URL retrieval with the
 * same signatures as in ILivingRoomReportModel, except that each takes an RxActivityLifeManager
 * instead of an RxFragmentLifeManager.
 */
package com.dallevex.niko.livingroom.model;

import com.dallevex.niko.livingroom.bean.UploadResultBean;
import com.dallevex.niko.livingroom.serviceapi.request.ReportReasonRequest;
import com.dallevex.niko.livingroom.serviceapi.request.RoomReportRequest;
import com.dallevex.niko.livingroom.serviceapi.response.ReasonResponse;
import com.dallevex.niko.livingroom.serviceapi.response.ReportResponse;
import com.dallevex.niko.usersystem.bean.S3PresignedBean;
import com.dallevex.niko.usersystem.serviceapi.request.S3PreSignedRequest;

import huya.com.libcommon.view.manager.rxmanager.RxActivityLifeManager;

import io.reactivex.Observable;
import io.reactivex.Observer;

public interface ILivingRoomTitleBottomReportModel {
    Observable<ReportResponse> reportLivingRoom(RxActivityLifeManager rxActivityLifeManager, RoomReportRequest request);

    /**
     * The only method here that returns nothing; reasons arrive through the passed Observer.
     */
    void getReportReason(RxActivityLifeManager rxActivityLifeManager, ReportReasonRequest request, Observer<ReasonResponse> observer);

    Observable<UploadResultBean> uploadCapture(RxActivityLifeManager rxActivityLifeManager, String pic, byte[] picData);

    Observable<S3PresignedBean> getS3PreSignedUrl(RxActivityLifeManager rxActivityLifeManager, S3PreSignedRequest request);
}
