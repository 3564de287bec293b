/*
 * start puts the session id and the tapped message's item id into the intent. initFragment then
 * passes that intent to ImPhotoViewFragment through the base class's instantiate.
 */
package com.dallevex.niko.im.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dallevex.niko.im.base.IMSingleFragmentActivity;
import com.dallevex.niko.im.fragment.ImPhotoViewFragment;

/**
 * The image viewer of a chat: every image message of the session, opened at the tapped one.
 */
public class ImImageDetailActivity extends IMSingleFragmentActivity {

    public static void start(Activity activity, long sessionId, long msgItemId) {
        Intent intent = new Intent(activity, ImImageDetailActivity.class);
        // Both ids go in as long extras under these exact keys. Any reader must fetch them as
        // longs under the same keys.
        intent.putExtra("session_id", sessionId);
        intent.putExtra("msg_item_id", msgItemId);
        activity.startActivity(intent);
    }

    @Override
    protected Fragment initFragment(Intent intent) {
        return instantiate(ImPhotoViewFragment.class, intent);
    }

    @Override
    public String getFragmentTag() {
        return "ImPhotoViewFragment";
    }
}
