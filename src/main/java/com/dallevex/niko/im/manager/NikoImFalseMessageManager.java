/*
 * Shows a logged-out viewer an invitation to log in, a while after a live room opens. One shared
 * instance holds at most one pending timer. startLive cancels any pending timer first. For a
 * logged-out viewer in a FragmentActivity, it then waits SHOW_DELAY_SECONDS on the io scheduler,
 * fetches the current anchor's user info, and shows the dialog on the main thread. Both public
 * methods are synchronized on the instance, so a start and a release on different threads do not
 * interleave on mDisposable.
 */
package com.dallevex.niko.im.manager;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.duowan.Show.UserSysDataRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.im.api.NikoImContactsApi;
import com.dallevex.niko.im.liveim.dialog.NikoImMessageFalseDialogFragment;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import huya.com.libcommon.udb.UserMgr;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * For a viewer who is not logged in: a while after a live room opens, a message of the anchor
 * (name and avatar from the user system) invites the viewer to log in and chat
 * (NikoImMessageFalseDialogFragment). Leaving the room (release) cancels it.
 */
public class NikoImFalseMessageManager {
    private static final String TAG = "NikoImFalseMessage";
    static final long SHOW_DELAY_SECONDS = 60;
    static final String MESSAGE = "Hi! Log in and say hello to me.";
    private static final NikoImFalseMessageManager sInstance = new NikoImFalseMessageManager();
    private Disposable mDisposable;

    public static NikoImFalseMessageManager getInstance() {
        return sInstance;
    }

    public synchronized void startLive(Activity activity) {
        release();
        // Login is checked here at start and again in show, since the viewer may log in during the
        // wait.
        if (!(activity instanceof FragmentActivity) || UserMgr.getInstance().isLogged()) {
            return;
        }
        // A weak reference, so the wait does not keep a closed activity alive; show then receives
        // null and does nothing.
        final WeakReference<FragmentActivity> ref = new WeakReference<>((FragmentActivity) activity);
        // The anchor id is read now, when the room opens, not when the timer fires.
        final long anchorId = LivingRoomManager.getInstance().getAnchorId();
        mDisposable = Observable.timer(SHOW_DELAY_SECONDS, TimeUnit.SECONDS, Schedulers.io())
                .flatMap(t -> NikoImContactsApi.getInstance().getUserInfoFromUserSys(anchorId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(anchor -> show(ref.get(), anchor), throwable -> KLog.error(TAG, throwable));
    }

    private void show(FragmentActivity activity, UserSysDataRsp anchor) {
        // isStateSaved: committing a dialog fragment after the activity saved its state would
        // throw.
        if (activity == null || activity.isFinishing() || UserMgr.getInstance().isLogged()
                || activity.getSupportFragmentManager().isStateSaved()) {
            return;
        }
        NikoImMessageFalseDialogFragment.newInstance(anchor.nickName, anchor.avatarUrl, MESSAGE)
                .show(activity.getSupportFragmentManager(), NikoImMessageFalseDialogFragment.TAG);
    }

    public synchronized void release() {
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }
}
