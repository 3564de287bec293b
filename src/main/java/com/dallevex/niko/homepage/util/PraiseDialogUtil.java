/*
 * Decides when to ask the user to rate the app and shows that dialog. Its state lives in the
 * "home_preference" shared preferences: a shown flag, a five-star flag, a shown counter and a
 * stored version code. The dialog is offered only to a logged-in user once accumulated app use
 * passes two hours and neither flag is set. Showing it sets the shown flag, and
 * resetShownCondition clears the use time, the counter and the shown flag, so the conditions must
 * be met again. The five-star flag is never cleared here, so once the user has gone to rate, the
 * prompt stays suppressed.
 */
package com.dallevex.niko.homepage.util;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.UpdateUtil;
import com.dallevex.niko.common.widget.CommonDialog;

import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.VersionUtil;

/**
 * 使用说明：
 *  判断是否应该显示Dialog
 *  if(PraiseDialogUtil.shouldShowPraiseDialog()){
 *      PraiseDialogUtil.showPraiseDialog(context);
 *  }
 */

public class PraiseDialogUtil {
    /**
     * One hour in milliseconds, 3,600,000; the threshold is twice this, 7,200,000.
     */
    private static final long MILLS_HOUR = 1000 * 60 * 60;
    public static boolean shouldShowPraiseDialog() {
        if(UserMgr.getInstance().isLogged() && AppUsedTimeAccumulator.isUsedTimeExceed(2 * MILLS_HOUR)
                && !SharedPreferenceManager.ReadBooleanPreferences("home_preference", "praise_dialog_shown", false)
                && !SharedPreferenceManager.ReadBooleanPreferences("home_preference", "praise_five_star", false)
                ) {
            return true;
        }else {
            return false;
        }

    }

    public static void showPraiseDialog(final Activity context) {
        // The counter and the shown flag are written before the dialog appears. Closing it with
        // cancel therefore still counts as shown and blocks it until a reset.
        increaseTimes();
        SharedPreferenceManager.WriteBooleanPreferences("home_preference", "praise_dialog_shown", true);
        View praiseLayout = LayoutInflater.from(context).inflate(R.layout.niko_dialog_praise, null);
        final CommonDialog praiseDialog = new CommonDialog(context);
        praiseDialog.setShowType(7);
        // The dialog is not cancelable, so back presses and outside taps do not close it; only the
        // two buttons do.
        praiseDialog.setCancelable(false);
        praiseDialog.setContentView(praiseLayout);
        praiseDialog.show();

        TextView fiveStart = (TextView) praiseLayout.findViewById(R.id.tv_five_star);
        fiveStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                praiseDialog.dismissDialog();
                // Opens the store page for this app's own package, then records the five-star
                // flag.
                UpdateUtil.openGooglePlay(context, context.getPackageName());
                SharedPreferenceManager.WriteBooleanPreferences("home_preference","praise_five_star",true);

            }
        });

        TextView mCancel = (TextView) praiseLayout.findViewById(R.id.tv_cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                praiseDialog.dismissDialog();
            }
        });
    }

    /**
     * 清除条件，条件清除后，需要再满足配置的各条件才可能继续显示Dialog
     */
    public static void resetShownCondition(){
        AppUsedTimeAccumulator.resetUsedTime();
        SharedPreferenceManager.WriteIntPreferences("home_preference","praise_shown_times",0);
        SharedPreferenceManager.WriteBooleanPreferences("home_preference","praise_dialog_shown",false);
    }

    /**
     * 判断是否为新版本
     */
    public static boolean isNewVersion(Context context) {
        try {
            int versionCode = VersionUtil.getVersionCode(context);
            int localVersionCode = SharedPreferenceManager.ReadIntPreferences("home_preference", "version_code", 0);
            //如果SharePerference没有存储versionCode
            if (localVersionCode == 0 || versionCode > localVersionCode) {
                SharedPreferenceManager.WriteIntPreferences("home_preference", "version_code", versionCode);
            }
            if (versionCode > localVersionCode) {
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
    private static void increaseTimes() {
        SharedPreferenceManager.WriteIntPreferences("home_preference",
                "praise_shown_times",
                SharedPreferenceManager.ReadIntPreferences("home_preference","praise_shown_times",0) + 1);
    }
    private static String getIncreaseTimes() {
        int time = SharedPreferenceManager.ReadIntPreferences("home_preference","praise_shown_times",0);
        // Counts above 5 collapse to "5+": 7 gives "5+", while 5 gives "5".
        if (time > 5) {
            return "5+";
        } else {
            return time + "";
        }
    }
}
