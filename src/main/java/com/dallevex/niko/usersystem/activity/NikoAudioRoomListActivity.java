/*
 * Shows the voice rooms of one tag, with the tag's name in the toolbar. launch() packs the tag id
 * and name into the intent. initViewsAndEvents() reads the name back, wires the back arrow to
 * finish(), and puts a NikoVoiceRoomListFragment into the container once. The other lifecycle and
 * network hooks are left empty.
 */
package com.dallevex.niko.usersystem.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dallevex.niko.R;
import com.dallevex.niko.voiceroom.NikoVoiceRoomListFragment;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.view.ui.BaseActivity;

/**
 * The voice rooms of one tag ("tag_id"), under the tag's name.
 */
public class NikoAudioRoomListActivity extends BaseActivity {
    public static final String KEY_TAG_ID = "tag_id";
    public static final String KEY_TAG_NAME = "tag_name";

    /**
     * Both extras go under the public KEY_ constants, which is where a receiver reads them.
     */
    public static void launch(Context context, int tagId, String tagName) {
        Intent intent = new Intent(context, NikoAudioRoomListActivity.class);
        intent.putExtra(KEY_TAG_ID, tagId);
        intent.putExtra(KEY_TAG_NAME, tagName);
        // Starting an activity from a non-activity context such as an application context needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_activity_fragment_container;
    }

    @Override
    protected int getCustomToolBar() {
        return R.layout.layout_niko_toolbar;
    }
    @Override
    protected void initViewsAndEvents() {
        TextView title = mToolbar.findViewById(R.id.tv_toolbar_title);
        // If launch() was bypassed and no name extra exists, getStringExtra returns null and the
        // title is left empty.
        title.setText(getIntent().getStringExtra(KEY_TAG_NAME));
        mToolbar.findViewById(R.id.iv_toolbar_back).setOnClickListener(v -> finish());
        // After a configuration change, the fragment manager restores the existing fragment. This
        // check stops a second list from being stacked on top of it.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            // commitNow applies the add synchronously, so the fragment is attached before this
            // method returns.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, NikoVoiceRoomListFragment.newInstance()).commitNow();
        }
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected String getCurrentPage() {
        return "NikoAudioRoomListActivity";
    }

    @Override
    protected View getLoadingTargetView() {
        return mRootView;
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
    }

    @Override
    protected void onNetworkConnected(int type) {
    }

    @Override
    protected void onNetworkDisConnected() {
    }
}
