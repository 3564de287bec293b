/*
 * Opens the shared web browser screen on the wallet page. onCreate writes the wallet URL and the
 * localized wallet title into the launching intent's extras before the parent's creation code
 * runs, and launch starts the screen from any Context.
 */
package com.dallevex.niko.payment.charge.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dallevex.niko.R;
import com.dallevex.niko.common.webview.WebBrowserActivity;

import huya.com.libcommon.env.NikoEnv;

public class UserAccountActivity extends WebBrowserActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAMS_URL, NikoEnv.walletUrl());
        bundle.putString(PARAMS_TITLE, getResources().getString(R.string.mine_center_wallet));
        // The extras go onto the intent before super.onCreate so they are already present when the
        // parent's creation code runs.
        getIntent().putExtras(bundle);
        super.onCreate(savedInstanceState);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, UserAccountActivity.class);
        // A context that is not an Activity, such as the application, has no task to start into,
        // so Android requires FLAG_ACTIVITY_NEW_TASK there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

}
