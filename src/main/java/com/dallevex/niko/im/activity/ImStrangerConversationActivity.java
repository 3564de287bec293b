package com.dallevex.niko.im.activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dallevex.niko.im.base.IMSingleFragmentActivity;
import com.dallevex.niko.im.fragment.ImStrangerConversationFragment2;

/**
 * The conversations with strangers (users the login user neither follows nor is followed by).
 */
public class ImStrangerConversationActivity extends IMSingleFragmentActivity {

    @Override
    protected Fragment initFragment(Intent intent) {
        return instantiate(ImStrangerConversationFragment2.class, intent);
    }

    @Override
    public String getFragmentTag() {
        return ImStrangerConversationFragment2.TAG;
    }
}
