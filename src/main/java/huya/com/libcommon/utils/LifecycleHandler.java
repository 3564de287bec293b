package huya.com.libcommon.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * A main-thread handler tied to a lifecycle: what is still queued is dropped when the owner is
 * destroyed, so nothing runs on a dead screen.
 */
public class LifecycleHandler extends Handler implements LifecycleEventObserver {

    private final LifecycleOwner mOwner;

    public LifecycleHandler(LifecycleOwner owner) {
        super(Looper.getMainLooper());
        mOwner = owner;
        owner.getLifecycle().addObserver(this);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            removeCallbacksAndMessages(null);
            mOwner.getLifecycle().removeObserver(this);
        }
    }
}
