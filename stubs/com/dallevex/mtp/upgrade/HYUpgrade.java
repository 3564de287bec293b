// Stand-in for the upgrade SDK (com.dallevex.mtp.upgrade.HYUpgrade): asks the upgrade servant
// (TAF "AppUpgrade.getAppUpdateInfo" through NS) whether a newer version exists, reports an install
// once per process ("AppUpgrade.reportAppUpdateResult"), and shows the upgrade dialog, whose button
// opens the first download URL.
package com.dallevex.mtp.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dallevex.mtp.hyns.NS;
import com.dallevex.mtp.hyns.NSCallback;
import com.dallevex.mtp.hyns.NSException;
import com.dallevex.mtp.hyns.NSResponse;
import com.dallevex.mtp.logwrapper.KLog;
import com.dallevex.mtp.upgrade.config.AppUpgradeInfo;
import com.dallevex.mtp.upgrade.config.UpgradeDialogStrategyAdapter;
import com.dallevex.mtp.upgrade.data.GetAppUpdateInfoReq;
import com.dallevex.mtp.upgrade.data.GetAppUpdateInfoRsp;
import com.dallevex.mtp.upgrade.data.ReportAppUpdateResultReq;
import com.dallevex.mtp.upgrade.dialog.UpgradeDialogConfig;

public class HYUpgrade {
    public static final String SERVANT = "AppUpgrade";
    private static final String TAG = "HYUpgrade";
    private static final HYUpgrade sInstance = new HYUpgrade();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private UpgradeDialogStrategyAdapter mStrategy = new UpgradeDialogStrategyAdapter() {
    };
    private boolean mReported;

    public static HYUpgrade getInstance() {
        return sInstance;
    }

    public void setUpgradeDialogStrategy(UpgradeDialogStrategyAdapter strategy) {
        mStrategy = strategy;
    }

    public synchronized void checkToReportInstall(final ReportAppUpdateResultReq req) {
        if (mReported) {
            return;
        }
        mReported = true;
        new Thread(() -> {
            try {
                NS.call(SERVANT, "reportAppUpdateResult", req, new GetAppUpdateInfoRsp());
            } catch (Exception e) {
                KLog.warn(TAG, "report install failed: %s", e);
            }
        }, "upgrade-report").start();
    }

    public void requestUpgradeInfo(final GetAppUpdateInfoReq req, final NSCallback<GetAppUpdateInfoRsp> callback) {
        new Thread(() -> {
            try {
                final GetAppUpdateInfoRsp rsp = NS.call(SERVANT, "getAppUpdateInfo", req, new GetAppUpdateInfoRsp());
                mMain.post(() -> callback.onResponse(new NSResponse<>(rsp)));
            } catch (final Exception e) {
                mMain.post(() -> callback.onError(new NSException(String.valueOf(e.getMessage()), e)));
            }
        }, "upgrade-request").start();
    }

    /** Shows the upgrade dialog when the answer offers a newer version. */
    public void upgradeAppWithDialog(AppUpgradeInfo info, final Activity activity) {
        final GetAppUpdateInfoRsp rsp = info.response;
        if (rsp == null || rsp.iUpdateType == 0 || rsp.vDownloadUrl.isEmpty()) {
            return;
        }
        UpgradeDialogConfig config = mStrategy.getDialogConfig();
        AlertDialog.Builder b = new AlertDialog.Builder(activity)
                .setTitle(info.name + " " + rsp.sVersion)
                .setMessage(rsp.sContent)
                .setCancelable(rsp.iUpdateType != 2)
                .setPositiveButton(android.R.string.ok, (d, w) -> activity.startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(rsp.vDownloadUrl.get(0)))));
        if (config != null && config.banner != 0) {
            b.setIcon(config.banner);
        }
        if (rsp.iUpdateType != 2) {
            b.setNegativeButton(android.R.string.cancel, null);
        }
        b.show();
    }
}
