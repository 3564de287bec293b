package huya.com.libcommon.bind;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

/**
 * A value that others watch: subscribers get the current value (if any) and then every change.
 * setPropertiesValue skips a value equal to the current one unless told to force it; onNext always
 * emits.
 */
public class DependencyProperty<T> extends Subject<T> {

    private final BehaviorSubject<T> mSubject;

    private DependencyProperty(BehaviorSubject<T> subject) {
        mSubject = subject;
    }

    public static <T> DependencyProperty<T> create() {
        return new DependencyProperty<>(BehaviorSubject.<T>create());
    }

    public static <T> DependencyProperty<T> createDefault(T defaultValue) {
        return new DependencyProperty<>(BehaviorSubject.createDefault(defaultValue));
    }

    /** Sets the value; subscribers hear of it only when it differs from the current one. */
    public void setPropertiesValue(T value) {
        setPropertiesValue(value, false);
    }

    public void setPropertiesValue(T value, boolean force) {
        if (value == null) {
            return;
        }
        T current = mSubject.getValue();
        if (force || !value.equals(current)) {
            onNext(value);
        }
    }

    /** The current value, null when none was set. */
    public T getPropertiesValue() {
        return mSubject.getValue();
    }

    public T getValue() {
        return mSubject.getValue();
    }

    @Override
    public boolean hasObservers() {
        return mSubject.hasObservers();
    }

    @Override
    public boolean hasThrowable() {
        return mSubject.hasThrowable();
    }

    @Override
    public boolean hasComplete() {
        return mSubject.hasComplete();
    }

    @Override
    public Throwable getThrowable() {
        return mSubject.getThrowable();
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        mSubject.subscribe(observer);
    }

    @Override
    public void onSubscribe(Disposable d) {
        mSubject.onSubscribe(d);
    }

    @Override
    public void onNext(T t) {
        mSubject.onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        mSubject.onError(e);
    }

    @Override
    public void onComplete() {
        mSubject.onComplete();
    }
}
