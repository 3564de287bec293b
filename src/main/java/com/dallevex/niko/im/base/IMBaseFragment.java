/*
 * Deprecated base fragment that finishes its host activity when a logout event arrives. Block and
 * notification-setting events are forwarded to two overridable hooks, which only log unless a
 * subclass overrides them. All three subscribers run on the main thread, and the hooks receive
 * only the uid and the new state.
 */
package com.dallevex.niko.im.base;

import com.duowan.ark.ui.BaseFragment;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.im_base.events.BlackEvent;
import com.dallevex.niko.im_base.events.NotifyChangeEvent;
import com.dallevex.niko.login.api.EventLogin;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

@Deprecated
public class IMBaseFragment extends BaseFragment {
    public static final String TAG = "IM_UI";

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLogOut(EventLogin.LoginOut event) {
        // A missing or already finishing activity is left alone, so finish is not requested twice.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity().finish();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onBlackRelationChanged(BlackEvent event) {
        onBlackChanged(event.uid, event.isBlacked);
    }

    /**
     * Overriders get the peer uid and the new blocked state; calling super keeps the log line.
     */
    protected void onBlackChanged(long uid, boolean isBlacked) {
        KLog.info(TAG, "onBlackChanged,uid:" + uid + ",isBlacked:" + isBlacked);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onNotifyEventChanged(NotifyChangeEvent event) {
        onNotifyChanged(event.uid, event.type);
    }

    protected void onNotifyChanged(long uid, int type) {
        KLog.info(TAG, "onNotifyChanged,uid:" + uid + ",type:" + type);
    }
}
