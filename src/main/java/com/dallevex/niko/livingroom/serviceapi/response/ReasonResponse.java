package com.dallevex.niko.livingroom.serviceapi.response;

import com.dallevex.niko.livingroom.bean.ReportReasonBean;

import java.util.List;

/**
 * Reply of the report-reason query: the reasons the user may choose from.
 */
public class ReasonResponse {
    public int code;
    public String message;
    public List<ReportReasonBean> data;

    public int getCode() {
        return code;
    }

    public List<ReportReasonBean> getData() {
        return data;
    }
}
