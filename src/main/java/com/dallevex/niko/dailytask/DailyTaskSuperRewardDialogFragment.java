package com.dallevex.niko.dailytask;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.NikoDialogQueueManager;

import com.duowan.ark.util.KLog;

import huya.com.libcommon.udb.UserMgr;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The anchor's daily tasks reached the super reward: the anchor claims it, then the super prize
 * dialog shows; a viewer sees the prize dialog at once. The dialog waits its turn in the room's
 * dialog queue when there is one.
 */
public class DailyTaskSuperRewardDialogFragment {

    private static final String TAG = "DailyTaskSuperReward";

    public static void showMe(NikoDialogQueueManager queueManager, FragmentManager fragmentManager, boolean isAnchor) {
        if (fragmentManager == null) {
            return;
        }
        if (!isAnchor) {
            show(queueManager, fragmentManager);
            return;
        }
        DailyTaskMgr.getInstance().getSuperReward(UserMgr.getInstance().getUserUdbId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rsp -> show(queueManager, fragmentManager),
                        throwable -> KLog.info(TAG, "getSuperReward failed: " + throwable));
    }

    private static void show(NikoDialogQueueManager queueManager, FragmentManager fragmentManager) {
        if (fragmentManager.isDestroyed() || fragmentManager.isStateSaved()) {
            return;
        }
        Bundle args = new Bundle();
        args.putString(DailyTaskPrizeDialogFragment.ARG_TYPE, DailyTaskPrizeDialogFragment.TYPE_LV5);
        DailyTaskPrizeDialogFragment dialog = DailyTaskPrizeDialogFragment.newInstance(args);
        if (queueManager != null) {
            queueManager.offer(fragmentManager, dialog, DailyTaskPrizeDialogFragment.TAG);
        } else {
            dialog.show(fragmentManager, DailyTaskPrizeDialogFragment.TAG);
        }
    }
}
