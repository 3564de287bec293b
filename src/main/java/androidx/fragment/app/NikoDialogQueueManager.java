package androidx.fragment.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;

/**
 * Shows a screen's dialogs one at a time: a dialog offered while another is up waits its turn,
 * and shows (after its delay) once the one before is gone. One manager lives at a time, from init
 * to release.
 */
public class NikoDialogQueueManager {

    private static NikoDialogQueueManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ArrayDeque<Entry> mQueue = new ArrayDeque<>();
    private DialogFragment mShowing;
    private Runnable mPending;
    private boolean mReleased;

    private static class Entry {
        final FragmentManager fm;
        final DialogFragment dialog;
        final String tag;
        final long delay;

        Entry(FragmentManager fm, DialogFragment dialog, String tag, long delay) {
            this.fm = fm;
            this.dialog = dialog;
            this.tag = tag;
            this.delay = delay;
        }
    }

    public static synchronized NikoDialogQueueManager init(Context context) {
        if (sInstance != null) {
            sInstance.clear();
        }
        sInstance = new NikoDialogQueueManager();
        return sInstance;
    }

    /** The live manager, null outside init and release. */
    public static synchronized NikoDialogQueueManager getInstance() {
        return sInstance;
    }

    public static synchronized void release() {
        if (sInstance != null) {
            sInstance.clear();
            sInstance = null;
        }
    }

    /** A dialog of the live manager is gone: the next one may show. */
    static void onDialogGone(DialogFragment dialog) {
        NikoDialogQueueManager manager = getInstance();
        if (manager != null && manager.mShowing == dialog) {
            manager.mShowing = null;
            manager.showNext();
        }
    }

    public void offer(FragmentManager fm, DialogFragment dialog, String tag) {
        offerDelay(fm, dialog, tag, 0);
    }

    /** Queues the dialog; its turn comes after those before it, and it shows delayMillis later. */
    public void offerDelay(FragmentManager fm, DialogFragment dialog, String tag, long delayMillis) {
        if (mReleased || fm == null || dialog == null) {
            return;
        }
        mQueue.add(new Entry(fm, dialog, tag, delayMillis));
        if (mShowing == null && mPending == null) {
            showNext();
        }
    }

    /** Closes the dialog shown through the queue; the next one then follows. */
    public void dismiss() {
        DialogFragment showing = mShowing;
        if (showing != null) {
            mShowing = null;
            if (showing.isAdded()) {
                showing.dismissAllowingStateLoss();
            }
            showNext();
        }
    }

    /** How many dialogs wait. */
    public int size() {
        return mQueue.size();
    }

    private void showNext() {
        if (mReleased || mPending != null) {
            return;
        }
        final Entry entry = mQueue.poll();
        if (entry == null) {
            return;
        }
        mPending = new Runnable() {
            @Override
            public void run() {
                mPending = null;
                if (mReleased) {
                    return;
                }
                if (entry.fm.isDestroyed() || entry.dialog.isAdded()) {
                    showNext();
                    return;
                }
                mShowing = entry.dialog;
                if (entry.dialog instanceof FixedDialogFragment) {
                    ((FixedDialogFragment) entry.dialog).showAllowingStateLoss(entry.fm, entry.tag);
                } else {
                    entry.fm.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                        @Override
                        public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
                            if (f == entry.dialog) {
                                fm.unregisterFragmentLifecycleCallbacks(this);
                                onDialogGone(entry.dialog);
                            }
                        }
                    }, false);
                    entry.fm.beginTransaction().add(entry.dialog, entry.tag).commitAllowingStateLoss();
                }
            }
        };
        mHandler.postDelayed(mPending, Math.max(0, entry.delay));
    }

    private void clear() {
        mReleased = true;
        mQueue.clear();
        if (mPending != null) {
            mHandler.removeCallbacks(mPending);
            mPending = null;
        }
        mShowing = null;
    }
}
