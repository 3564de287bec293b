package com.dallevex.niko.libpayment.server;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.libpayment.listener.ResponseListener;
import com.dallevex.niko.libpayment.server.bean.BaseBean;

import io.reactivex.observers.DisposableObserver;

import retrofit2.HttpException;

/**
 * Hands a server answer to its listener as code and data. A failed call gives the HTTP status,
 * or -1 when there was no answer, and null data.
 */
public class PaymentObserver<T> extends DisposableObserver<BaseBean<T>> {
    private static final String TAG = "PaymentObserver";
    private final ResponseListener<T> mListener;

    public PaymentObserver(ResponseListener<T> listener) {
        mListener = listener;
    }

    @Override
    public void onNext(BaseBean<T> bean) {
        if (bean == null) {
            mListener.onResponse(-1, null);
        } else {
            mListener.onResponse(bean.getCode(), bean.getData());
        }
    }

    @Override
    public void onError(Throwable e) {
        KLog.error(TAG, e);
        mListener.onResponse(e instanceof HttpException ? ((HttpException) e).code() : -1, null);
    }

    @Override
    public void onComplete() {
    }
}
