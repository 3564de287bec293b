/*
 * Bridges an RxJava Observer to a SubscriberObservableListener: on the first subscription it hands
 * the Disposable to a BaseObservableListener and calls onStart, then forwards values, completion
 * and errors, the latter as ErrorCode.fromThrowable's code plus the message. Once dispose has run,
 * later signals are dropped.
 */
package huya.com.libcommon.subscriber;

import java.util.concurrent.atomic.AtomicReference;

import huya.com.libcommon.http.api.ErrorCode;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

/**
 * An Observer that passes a stream to a SubscriberObservableListener, a failure turned into the
 * app's error code (ErrorCode.fromThrowable). It can be disposed to stop listening.
 */
public class DefaultObservableSubscriber<T> implements Observer<T>, Disposable {

    private final SubscriberObservableListener<T> mListener;
    private final AtomicReference<Disposable> mUpstream = new AtomicReference<>();

    public DefaultObservableSubscriber(SubscriberObservableListener<T> listener) {
        mListener = listener;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // setOnce accepts only the first upstream and refuses a second onSubscribe, so the
        // listener is started at most once.
        if (DisposableHelper.setOnce(mUpstream, d)) {
            if (mListener instanceof BaseObservableListener) {
                ((BaseObservableListener<T>) mListener).onSubscribe(d);
            }
            mListener.onStart();
        }
    }

    @Override
    public void onNext(T t) {
        if (!isDisposed()) {
            mListener.onNext(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (!isDisposed()) {
            mListener.onError(ErrorCode.fromThrowable(e), e == null ? null : e.getMessage());
        }
    }

    @Override
    public void onComplete() {
        if (!isDisposed()) {
            mListener.onComplete();
        }
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(mUpstream);
    }

    @Override
    public boolean isDisposed() {
        // Disposed means the reference holds the shared DISPOSED marker that dispose swaps in;
        // before onSubscribe it holds null, which counts as not disposed.
        return mUpstream.get() == DisposableHelper.DISPOSED;
    }
}
