/*
 * Lets a tester turn a debug mode on or off and enter a country code, both read from and saved
 * through the QADebugMgr singleton. initViewsAndEvents fills the switch and the text field with
 * the stored values. The save button writes both back and then closes the screen. Leaving by the
 * toolbar's back arrow closes without saving, so edits are dropped. There is no presenter, and the
 * remaining lifecycle hooks do nothing.
 */
package com.dallevex.niko.usersystem.activity;

import java.util.Locale;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dallevex.niko.R;
import com.dallevex.niko.usersystem.util.QADebugMgr;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.view.ui.BaseActivity;

/**
 * The test settings of a debug package: a country code that replaces the one from the network.
 */
public class NikoQaDebugActivity extends BaseActivity {

    @Override
    public AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_activity_qa_debug;
    }

    @Override
    protected int getCustomToolBar() {
        return R.layout.layout_niko_toolbar;
    }
    @Override
    protected void initViewsAndEvents() {
        ((TextView) mToolbar.findViewById(R.id.tv_toolbar_title)).setText("QA");
        mToolbar.findViewById(R.id.iv_toolbar_back).setOnClickListener(v -> finish());
        CompoundButton open = findViewById(R.id.switch_qa_open);
        EditText countryCode = findViewById(R.id.et_country_code);
        // Both widgets start from the stored values, so opening the screen and saving at once
        // leaves the settings unchanged.
        open.setChecked(QADebugMgr.getInstance().getIsOpen());
        countryCode.setText(QADebugMgr.getInstance().getDebugCountryCode());
        findViewById(R.id.tv_save).setOnClickListener(v -> {
            QADebugMgr.getInstance().saveDebugIsOpen(open.isChecked());
            // The code is trimmed and upper-cased with Locale.ROOT, so " us " is stored as "US".
            // The root locale keeps the result the same on every device, whatever locale-specific
            // letter rules it uses, such as Turkish dotted and dotless i.
            QADebugMgr.getInstance().saveDebugCountryCode(countryCode.getText().toString().trim().toUpperCase(Locale.ROOT));
            // The screen closes only after both values are saved.
            finish();
        });
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected String getCurrentPage() {
        return "NikoQaDebugActivity";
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
