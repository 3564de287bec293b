/*
 * Gives one reusable transformer that moves a stream's subscription onto the io scheduler and its
 * results onto the Android main thread. applySchedulers returns a SchedulerTransformer. That class
 * implements all five RxJava transformer interfaces, so the same call works with compose on an
 * Observable, Flowable, Single, Maybe or Completable. The transformer holds no state.
 */
package huya.com.libcommon.utils;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.CompletableTransformer;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.MaybeTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

/**
 * The usual threads of a request: work on the io scheduler, results on the main thread. One
 * transformer fits every stream type.
 */
public class RxThreadComposeUtil {

    private RxThreadComposeUtil() {
    }

    /**
     * Each call returns a new instance. T is inferred from the stream handed to compose, so no
     * cast is needed.
     */
    public static <T> SchedulerTransformer<T> applySchedulers() {
        return new SchedulerTransformer<>();
    }

    public static class SchedulerTransformer<T> implements ObservableTransformer<T, T>, FlowableTransformer<T, T>,
            SingleTransformer<T, T>, MaybeTransformer<T, T>, CompletableTransformer {

        @Override
        public ObservableSource<T> apply(Observable<T> upstream) {
            // subscribeOn decides where the upstream is subscribed, and so where its work starts.
            // observeOn then delivers every item, error and completion on the main thread, so
            // observers may touch views. The four other overloads do the same for their own types.
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public Publisher<T> apply(Flowable<T> upstream) {
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public SingleSource<T> apply(Single<T> upstream) {
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public MaybeSource<T> apply(Maybe<T> upstream) {
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public CompletableSource apply(Completable upstream) {
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
    }
}
