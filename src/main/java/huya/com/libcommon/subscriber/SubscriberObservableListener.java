package huya.com.libcommon.subscriber;

/**
 * What a request's caller hears: the start, the value, the failure (ErrorCode's code and the
 * message) and the end.
 */
public abstract class SubscriberObservableListener<T> {

    public void onStart() {
    }

    public abstract void onNext(T value);

    public abstract void onError(int code, String message);

    public void onComplete() {
    }
}
