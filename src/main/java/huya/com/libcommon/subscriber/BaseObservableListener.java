package huya.com.libcommon.subscriber;

import io.reactivex.disposables.Disposable;

/**
 * A listener that also gets the subscription, to end it early.
 */
public abstract class BaseObservableListener<T> extends SubscriberObservableListener<T> {

    public void onSubscribe(Disposable d) {
    }
}
