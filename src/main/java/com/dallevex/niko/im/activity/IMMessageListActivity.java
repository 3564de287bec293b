/*
 * Chat screen built on IMSingleFragmentActivity, whose fragment is an ImMessageListFragment3
 * instantiated with the intent extras as its arguments. Registration on the event bus lasts from
 * onCreate to onDestroy, so a CloseImActivityEvent carrying the matching tag finishes the screen.
 * Back presses go to the fragment first.
 */
package com.dallevex.niko.im.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.im.base.IMSingleFragmentActivity;
import com.dallevex.niko.im.fragment.ImMessageListFragment3;
import com.dallevex.niko.im_base.events.CloseImActivityEvent;

import huya.com.libcommon.eventbus.EventBusManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天界面
 */

public class IMMessageListActivity extends IMSingleFragmentActivity {

    private static final String TAG = "IMMessageListActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate and unregistered in onDestroy, so events arrive only
        // while the activity exists.
        EventBusManager.register(this);
    }

    @Override
    protected void onResume() {
        KLog.info(TAG, "onResume");
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected Fragment initFragment(Intent intent) {
        Fragment fragment = null;
        try {
            // Any exception during instantiation is logged and null is returned.
            fragment = Fragment.instantiate(this, ImMessageListFragment3.class.getName(), intent.getExtras());
        } catch (Exception e) {
            KLog.error(TAG, e);
        }
        return fragment;
    }

    @Override
    public void onBackPressed() {
        // This literal must match getFragmentTag, or the lookup finds nothing and back always
        // falls through to the default handling.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("ImMessageListFragment3");
        // When the fragment's onBackPress returns true, it consumes the press and the activity
        // stays open.
        if (fragment != null && ((ImMessageListFragment3) fragment).onBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        EventBusManager.unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CloseImActivityEvent event) {
        // Events carrying other tags are ignored, so only the event aimed at this screen's
        // fragment closes it.
        if (event.getFragmentTag().equals("ImMessageListFragment3")) {
            finish();
        }
    }

    @Override
    public String getFragmentTag() {
        return "ImMessageListFragment3";
    }
}
