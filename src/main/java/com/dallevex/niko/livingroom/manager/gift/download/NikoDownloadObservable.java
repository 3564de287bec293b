/*
 * A cold Observable that runs one blocking OkHttp request for a DownloadInfo's filename on
 * whatever thread subscribes, then emits the response body once. The subscriber first receives a
 * CallDisposable, so disposing the subscription cancels the HTTP call. A cancelled call or a
 * non-2xx status closes the response and is reported as an HttpException through onError. Errors
 * that occur after onComplete go to RxJavaPlugins, so the observer never gets two terminal events.
 */
package com.dallevex.niko.livingroom.manager.gift.download;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

final class NikoDownloadObservable extends Observable<ResponseBody> {

    private final OkHttpClient mOkHttpClient;
    private final Request.Builder mReqBuilder;
    private final DownloadInfo mDownloadInfo;

    /**
     * Reassigned on every subscription, so it refers only to the most recent request.
     */
    private Call mCall;

    NikoDownloadObservable(OkHttpClient okHttpClient, Request.Builder reqBuilder,  DownloadInfo downloadInfo) {
        mOkHttpClient = okHttpClient;
        mReqBuilder = reqBuilder;
        mDownloadInfo = downloadInfo;
    }

    @Override
    protected void subscribeActual(Observer<? super ResponseBody> observer) {
        Request request;
        // The Request.Builder is mutable and shared by every download, and subscriptions run in
        // parallel on pool threads, so setting the URL and building must happen together under its
        // lock.
        synchronized (mReqBuilder) {
            request = mReqBuilder.url(mDownloadInfo.mData.filename)
                    .build();
        }
        mCall = mOkHttpClient.newCall(request);
        // Handed over before the blocking execute(), so a subscriber that disposes while the
        // request is in flight cancels it.
        observer.onSubscribe(new CallDisposable(mCall));
        boolean terminated = false;
        try {
            // Perform the HTTP request.
            Response response = mCall.execute();
            // For OkHttp, isSuccessful() means status 200 to 299. Any other status, or a call
            // cancelled while it was executing, is closed here so its connection is freed before
            // the error is thrown.
            if (mCall.isCanceled() || !response.isSuccessful()) {
                response.close();
                throw new HttpException(response);
            }
            // The body is passed on unread; reading it and closing it are left to the subscriber.
            observer.onNext(response.body());
            // If the call was cancelled after the body was emitted, no onComplete follows.
            if (!mCall.isCanceled()) {
                terminated = true;
                observer.onComplete();
            }
        } catch (Throwable t) {
            Exceptions.throwIfFatal(t);
            // When terminated is true, onComplete itself threw. Sending onError after completion
            // would break the Rx contract, so the error goes to the global handler instead.
            if (terminated) {
                RxJavaPlugins.onError(t);
            } else {
                try {
                    observer.onError(t);
                } catch (Throwable inner) {
                    Exceptions.throwIfFatal(inner);
                    // If the observer's own onError throws, both errors are reported together.
                    RxJavaPlugins.onError(new CompositeException(t, inner));
                }
            }
        }
    }

    /**
     * Links Rx disposal to OkHttp cancellation, and reads the disposed state back from the call.
     */
    private final static class CallDisposable implements Disposable {
        private final Call call;

        CallDisposable(Call call) {
            this.call = call;
        }

        @Override
        public void dispose() {
            call.cancel();
        }

        @Override
        public boolean isDisposed() {
            return call.isCanceled();
        }
    }

    /**
     * Carries the status code, the message and the closed Response of a rejected request; the
     * message reads like "HTTP 404 Not Found".
     */
    private static class HttpException extends RuntimeException {
        private static String getMessage(Response response) {
            return "HTTP " + response.code() + " " + response.message();
        }

        private final int code;
        private final String message;
        /**
         * transient keeps the Response out of serialization, which is why response() can return
         * null on a deserialized copy.
         */
        private final transient Response response;

        HttpException(Response response) {
            super(getMessage(response));
            this.code = response.code();
            this.message = response.message();
            this.response = response;
        }

        /** HTTP status code. */
        public int code() {
            return code;
        }

        /** HTTP status message. */
        public String message() {
            return message;
        }

        /**
         * The full HTTP response. This may be null if the exception was serialized.
         */
        public Response response() {
            return response;
        }
    }
}
