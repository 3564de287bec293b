package com.dallevex.niko.im_base.db.table;

/**
 * Answer of a database call: code 200 done, -1 an exception.
 */
public interface DBCallback<T> {
    void callBack(int code, T data);
}
