/*
 * Plays a video full screen inside a NikoVideoPreviewFragment. Both launch forms reduce their
 * input to one Bundle that start puts in the intent. handleIntent takes that bundle back out, and
 * initViewsAndEvents hands it to the fragment in the container. The remote form takes a moment's
 * VideoInfo plus an event id, and the local form takes a file path and a rotation.
 */
package com.dallevex.niko.dynamic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.duowan.Show.VideoInfo;
import com.dallevex.niko.R;
import com.dallevex.niko.dynamic.fragment.NikoVideoPreviewFragment;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.view.ui.BaseActivity;

/**
 * Plays a moment's video (or a local one being posted) full screen in NikoVideoPreviewFragment.
 */
public class NikoVideoPreviewActivity extends BaseActivity {
    /**
     * One bundle extra carries everything the fragment needs, so this activity never reads the
     * individual keys.
     */
    private static final String KEY_ARGS = "preview_args";

    private Bundle mArgs;

    /** A moment's video; eventId is reported while it plays. */
    public static void launch(Context context, VideoInfo videoInfo, String eventId) {
        // A null VideoInfo starts nothing.
        if (videoInfo == null) {
            return;
        }
        // A fragment is built only to take its argument bundle. This makes the remote path use
        // exactly the keys the fragment's own newInstance writes.
        start(context, NikoVideoPreviewFragment.newInstance(videoInfo, eventId).getArguments());
    }

    /** A local video, e.g. the one chosen for a post, turned by rotation degrees. */
    public static void launch(Context context, String videoPath, int rotation) {
        Bundle args = new Bundle();
        args.putString("video_path", videoPath);
        // The local preview hides the fragment's confirm button, and the rotation is passed as
        // given.
        args.putBoolean("show_sure_button", false);
        args.putInt("video_rotation", rotation);
        start(context, args);
    }

    private static void start(Context context, Bundle args) {
        Intent intent = new Intent(context, NikoVideoPreviewActivity.class);
        intent.putExtra(KEY_ARGS, args);
        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {
        // Null when the extra is missing. initViewsAndEvents then passes an empty bundle instead.
        mArgs = intent.getBundleExtra(KEY_ARGS);
    }

    @Override
    protected void initViewsAndEvents() {
        // After a recreation the FragmentManager restores the earlier fragment into the container.
        // This check stops a second one from being added on top, and commitNow attaches the new
        // fragment before the method returns.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, NikoVideoPreviewFragment.newInstance(mArgs == null ? new Bundle() : mArgs))
                    .commitNow();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_activity_dynamic_container;
    }

    @Override
    public AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected String getCurrentPage() {
        return "video_preview";
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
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
