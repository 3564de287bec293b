/*
 * Collects the Rx subscriptions a subclass starts and ends them all when the ViewModel is cleared.
 */
package huya.com.libcommon.mvvmbase;

import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * A ViewModel whose subscriptions end when it is cleared.
 */
public class BaseViewModel extends ViewModel {

    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    protected void addDisposable(Disposable disposable) {
        if (disposable != null) {
            mCompositeDisposable.add(disposable);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // clear disposes every added subscription but leaves the container open, so a later add
        // still takes effect.
        mCompositeDisposable.clear();
    }
}
