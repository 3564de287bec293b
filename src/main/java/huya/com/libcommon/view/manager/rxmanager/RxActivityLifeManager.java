package huya.com.libcommon.view.manager.rxmanager;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * An activity's lifecycle as a stream, for ending subscriptions at a given event. The activity
 * feeds it its events (onEvent).
 */
public class RxActivityLifeManager {

    private final BehaviorSubject<ActivityEvent> mLifecycleSubject = BehaviorSubject.create();

    public void onEvent(ActivityEvent event) {
        mLifecycleSubject.onNext(event);
    }

    public Observable<ActivityEvent> lifecycle() {
        return mLifecycleSubject.hide();
    }

    /** Ends the stream when the activity reaches the event. */
    public <T> LifecycleTransformer<T> bindUntilEvent(ActivityEvent event) {
        return RxLifecycle.bindUntilEvent(mLifecycleSubject, event);
    }

    public <T> LifecycleTransformer<T> bindToLifecycle() {
        return RxLifecycleAndroid.bindActivity(mLifecycleSubject);
    }
}
