/*
 * Callbacks the data card's presenter calls with its results: the user's data, the follow and
 * unfollow outcomes, the report reasons, and the report outcome.
 */
package com.dallevex.niko.livingroom.view;

import com.duowan.Show.UserDataRsp;
import com.dallevex.niko.livingroom.bean.ReportReasonBean;

import huya.com.libcommon.view.base.IBaseView;

import java.util.ArrayList;

/**
 * A user's data card: the user's data, following them, and reporting them.
 */
public interface INikoDataCardView extends IBaseView {
    void onGetUserInfoSuccess(UserDataRsp data);

    void onFollowSuccess(int followStatus);

    void onFollowFailed(boolean isChecked);

    void onUnFollowSuccess(int followStatus);

    void onUnFollowFailed();

    void onQueryReportReasonSuccess(ArrayList<ReportReasonBean> reasonBeans);

    void onQueryReportReasonFailed(String errMsg);

    void onReportSuccess(ReportReasonBean reportReason);

    /**
     * This overload also carries the reason the report was sent with; the one below carries only
     * the code.
     */
    void onReportFailed(ReportReasonBean reportReason, int code);

    void onReportFailed(int code);
}
