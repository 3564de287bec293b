package huya.com.libcommon.view.manager.rxmanager;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * A fragment's lifecycle as a stream, for ending subscriptions at a given event. The fragment
 * feeds it its events (onEvent).
 */
public class RxFragmentLifeManager {

    private final BehaviorSubject<FragmentEvent> mLifecycleSubject = BehaviorSubject.create();

    public void onEvent(FragmentEvent event) {
        mLifecycleSubject.onNext(event);
    }

    public Observable<FragmentEvent> lifecycle() {
        return mLifecycleSubject.hide();
    }

    /** Ends the stream when the fragment reaches the event. */
    public <T> LifecycleTransformer<T> bindUntilEvent(FragmentEvent event) {
        return RxLifecycle.bindUntilEvent(mLifecycleSubject, event);
    }

    /** Ends the stream at the event that matches the current one (create - destroy, ...). */
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        return RxLifecycleAndroid.bindFragment(mLifecycleSubject);
    }
}
