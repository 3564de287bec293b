package huya.com.libcommon.presenter;

import java.lang.ref.WeakReference;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * The presenter of a screen: it holds its view weakly while attached, and the subscriptions it
 * starts, which end when the view detaches. subscribe and unsubscribe follow the view's visible
 * life; override them to start and stop work.
 */
public class AbsBasePresenter<T> {

    private WeakReference<T> mViewRef;
    private CompositeDisposable mCompositeDisposable;

    public void attachView(T view) {
        mViewRef = new WeakReference<>(view);
    }


    /** Drops the view and ends every subscription added. */
    public void detachView() {
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
        disposeAll();
    }

    /** The attached view, or null once detached. */
    public T getView() {
        return mViewRef == null ? null : mViewRef.get();
    }

    public boolean isViewAttached() {
        return getView() != null;
    }

    public void subscribe() {
    }

    public void unsubscribe() {
    }

    protected void addDisposable(Disposable disposable) {
        if (disposable == null) {
            return;
        }
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    protected void disposeAll() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }
    }
}
