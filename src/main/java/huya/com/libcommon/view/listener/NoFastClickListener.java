package huya.com.libcommon.view.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a click coming sooner than MIN_INTERVAL after the last one it took.
 */
public abstract class NoFastClickListener implements View.OnClickListener {

    public static final long MIN_INTERVAL = 800L;

    private long mLastClickTime = -MIN_INTERVAL;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastClickTime >= MIN_INTERVAL) {
            mLastClickTime = now;
            onNoFastClick(v);
        }
    }

    protected abstract void onNoFastClick(View view);
}
