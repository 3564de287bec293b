/*
 * Shows one local picture full screen from a file path. launch packs the path and whether to show
 * the confirm button into the intent, and handleIntent reads them back. The confirm button sets
 * RESULT_OK with the same path under KEY_PATH and closes. The close button finishes without
 * setting a result.
 */
package com.dallevex.niko.dynamic.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.dallevex.niko.R;

import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.view.ui.BaseActivity;

/**
 * A local picture full screen: one just taken (with a button that takes it, answering its path
 * under "picture_path") or one chosen for a post (looking only).
 */
public class NikoPicturePreviewActivity extends BaseActivity {
    /**
     * Public so the caller can read the returned path with the same key it passed in.
     */
    public static final String KEY_PATH = "picture_path";
    private static final String KEY_SHOW_SURE = "show_sure_button";

    private String mPath;
    private boolean mShowSure;

    public static void launch(Activity activity, String path) {
        // The two-argument form always shows the confirm button.
        launch(activity, path, true);
    }

    public static void launch(Activity activity, String path, boolean showSureButton) {
        Intent intent = new Intent(activity, NikoPicturePreviewActivity.class);
        intent.putExtra(KEY_PATH, path);
        intent.putExtra(KEY_SHOW_SURE, showSureButton);
        activity.startActivity(intent);
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {
        mPath = intent.getStringExtra(KEY_PATH);
        // The default of true matches the two-argument launch, so a missing extra still shows the
        // button.
        mShowSure = intent.getBooleanExtra(KEY_SHOW_SURE, true);
    }

    @Override
    protected void initViewsAndEvents() {
        // The image is loaded from the file path, not from a url.
        ImageLoadManager.getInstance().with(this).file(mPath).into((ImageView) findViewById(R.id.iv_picture));
        View sure = findViewById(R.id.tv_sure);
        sure.setVisibility(mShowSure ? View.VISIBLE : View.GONE);
        sure.setOnClickListener(v -> {
            // The result carries the path it was given. Closing by iv_close or back leaves the
            // Activity default result, RESULT_CANCELED.
            setResult(RESULT_OK, new Intent().putExtra(KEY_PATH, mPath));
            finish();
        });
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_activity_picture_preview;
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
        return "picture_preview";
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
