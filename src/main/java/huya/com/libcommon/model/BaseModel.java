package huya.com.libcommon.model;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * A model that keeps the subscriptions it starts, to end them all in release.
 */
public class BaseModel {

    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    protected void addDisposable(Disposable disposable) {
        if (disposable != null) {
            mCompositeDisposable.add(disposable);
        }
    }

    public void release() {
        mCompositeDisposable.clear();
    }
}
