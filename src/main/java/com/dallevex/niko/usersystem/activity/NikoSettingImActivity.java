/*
 * Shows two switches for the message settings and saves each one the moment it is toggled, with no
 * save button. Each switch is wired by bindSwitch to its own boolean key in the "im_setting"
 * preferences file. launch records the caller's name under the "from" extra; nothing in this class
 * reads that extra back.
 */
package com.dallevex.niko.usersystem.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dallevex.niko.R;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.view.ui.BaseActivity;

/**
 * The message settings: whether new messages notify, and whether strangers may message the user. Opened from the settings and the message lists ("from" names which).
 */
public class NikoSettingImActivity extends BaseActivity {
    /**
     * The preferences file that holds both switches; other code reading these settings must use
     * the same file name and keys.
     */
    private static final String FILE_IM_SETTING = "im_setting";
    private static final String KEY_NOTIFY = "im_notify";
    private static final String KEY_STRANGER = "im_stranger";

    /**
     * Starts the screen from an Activity, so no new-task flag is needed. from is stored under the
     * "from" extra.
     */
    public static void launch(Activity activity, String from) {
        Intent intent = new Intent(activity, NikoSettingImActivity.class);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }

    /**
     * Links one switch to one preference key. The switch starts at the stored value, and a key
     * that was never written reads as true, so on a fresh install both switches show on. Each
     * change is written at once, so the settings persist even if the screen is left through the
     * back arrow.
     */
    private void bindSwitch(int id, String key) {
        CompoundButton button = findViewById(id);
        button.setChecked(SharedPreferenceManager.ReadBooleanPreferences(FILE_IM_SETTING, key, true));
        button.setOnCheckedChangeListener((v, checked) -> SharedPreferenceManager.WriteBooleanPreferences(FILE_IM_SETTING, key, checked));
    }

    @Override
    public AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_activity_setting_im;
    }

    @Override
    protected int getCustomToolBar() {
        return R.layout.layout_niko_toolbar;
    }
    @Override
    protected void initViewsAndEvents() {
        ((TextView) mToolbar.findViewById(R.id.tv_toolbar_title)).setText(R.string.niko_im_message_title);
        mToolbar.findViewById(R.id.iv_toolbar_back).setOnClickListener(v -> finish());
        // Both switches use the same helper, so the default of true and the save-on-change
        // behaviour are identical for both.
        bindSwitch(R.id.switch_im_notify, KEY_NOTIFY);
        bindSwitch(R.id.switch_im_stranger, KEY_STRANGER);
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected String getCurrentPage() {
        return "NikoSettingImActivity";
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
