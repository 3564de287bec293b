/*
 * Supplies reusable RxJava building blocks: a transformer that moves subscription work to the io
 * scheduler and delivers results on the Android main thread, and retry handlers that resubscribe
 * after a delay up to a limit. One raw ThreadTransformer instance, created lazily through
 * Singleton, is shared by the three io2main factory methods.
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
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

public class RxUtil {

    /**
     * Created on first request and then reused; the Void parameter is not used here, so callers
     * pass null.
     */
    private static final Singleton<ThreadTransformer, Void> sThreadTransformer = new Singleton<ThreadTransformer, Void>() {
        @Override
        protected ThreadTransformer newInstance(Void p) {
            return new ThreadTransformer();
        }
    };

    /**
     * Implements all five transformer interfaces with raw types so one object can be returned as
     * any of them; each apply puts upstream subscription on Schedulers.io() and emissions on the
     * main thread.
     */
    private static class ThreadTransformer  implements ObservableTransformer, FlowableTransformer, SingleTransformer, MaybeTransformer,
            CompletableTransformer{

        @Override
        public ObservableSource apply(@NonNull Observable upstream) {
            return upstream.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public Publisher apply(@NonNull Flowable upstream) {
            return upstream.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public CompletableSource apply(@NonNull Completable upstream) {
            return upstream.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public MaybeSource apply(@NonNull Maybe upstream) {
            return upstream.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public SingleSource apply(@NonNull Single upstream) {
            return upstream.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    /**
     * Returns the shared raw instance through an unchecked conversion, so the same object serves
     * every element type T.
     */
    public static <T> ObservableTransformer<T, T> observable_io2main() {
        return sThreadTransformer.getInstance(null);
    }

    public static <T> FlowableTransformer<T, T> flowable_io2main() {
        return sThreadTransformer.getInstance(null);
    }

    public static <T> SingleTransformer<T, T> single_io2main() {
        return sThreadTransformer.getInstance(null);
    }

    /**
     * Defaults to 3 retries spaced 3000 ms apart with no error callback.
     */
    public static Function<Observable<Throwable>, ObservableSource<?>> retryWithDelay() {
        return retryWithDelay(3, 3000);
    }

    public static Function<Observable<Throwable>, ObservableSource<?>> retryWithDelay(final int maxRetryCount, final int retryDelay) {
        return retryWithDelay(maxRetryCount, retryDelay, null);
    }

    /**
     * Builds the handler expected by retryWhen: each upstream error is first passed to consumer,
     * if one is given, then counted. The counter lives in the returned Function object, so every
     * use of that same instance adds to one count.
     */
    public static Function<Observable<Throwable>, ObservableSource<?>> retryWithDelay(
            final int maxRetryCount, final int retryDelay, final Consumer<Throwable> consumer) {
        return new Function<Observable<Throwable>, ObservableSource<?>>() {
            private int mRetryCount = 0;

            @Override
            public ObservableSource<?> apply(Observable<Throwable> observable) throws Exception {
                return observable.flatMap(new Function<Throwable, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(final Throwable e) throws Exception {
                        if (consumer != null) {
                            consumer.accept(e);
                        }
                        // Pre-increment means that with maxRetryCount 3 the first three errors
                        // each schedule a retry and the fourth is passed on; a maximum of 0 passes
                        // the first error straight on.
                        if (maxRetryCount >= ++mRetryCount) {
                            // The timer's single emission after retryDelay milliseconds is the
                            // signal that resubscribes the source.
                            return Observable.timer(retryDelay, TimeUnit.MILLISECONDS, Schedulers.io());
                        }
                        return Observable.error(e);
                    }
                });
            }
        };
    }

}
