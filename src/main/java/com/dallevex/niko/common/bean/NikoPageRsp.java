/*
 * Holds a status code, a message and one page's items. Only the items have a setter, so code and
 * message come only from parsing.
 */
package com.dallevex.niko.common.bean;

import java.util.List;

/** One page of a paged JSON list. */
public class NikoPageRsp<T> {
    private int code;
    private String message;
    /**
     * Null unless parsing or setData fills it, so check it before iterating.
     */
    private List<T> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
