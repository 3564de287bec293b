/*
 * Lets the anchor edit the contract address and returns it to the caller. The current address
 * arrives in the "address" extra and prefills the field. Save trims the text, refuses an empty
 * value with a toast, and otherwise returns RESULT_OK with the new address under the same key. The
 * caller reads it with getResultByIntent. The back arrow closes without setting a result, which
 * leaves the caller with RESULT_CANCELED.
 */
package com.dallevex.niko.usersystem.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dallevex.niko.R;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.ui.BaseActivity;

/**
 * Edits the anchor's address for the contract; the address comes in and goes back as "address".
 */
public class NikoSignContractEditAddressActivity extends BaseActivity {
    /**
     * The same key is used for the incoming address and the returned one, so a caller can pass the
     * old address and read the new one with the same name.
     */
    private static final String KEY_ADDRESS = "address";

    private View mRoot;
    private EditText mEtAddress;

    /**
     * Returns null when the result carries no data, as after a cancelled edit. Callers must treat
     * null as "no new address".
     */
    public static String getResultByIntent(Intent data) {
        return data == null ? null : data.getStringExtra(KEY_ADDRESS);
    }

    @Override
    public AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_activity_sign_contract_address;
    }

    @Override
    protected int getCustomToolBar() {
        return R.layout.layout_niko_toolbar;
    }

    @Override
    protected void initViewsAndEvents() {
        mRoot = findViewById(R.id.layout_root);
        mEtAddress = findViewById(R.id.et_address);
        // If the caller passed no address, getStringExtra returns null and the field starts empty.
        mEtAddress.setText(getIntent().getStringExtra(KEY_ADDRESS));
        ((TextView) mToolbar.findViewById(R.id.tv_toolbar_title)).setText(R.string.sign_contract_data_address);
        mToolbar.findViewById(R.id.iv_toolbar_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_save).setOnClickListener(v -> {
            String address = mEtAddress.getText().toString().trim();
            // Whitespace-only input is trimmed to "" and rejected here, so a RESULT_OK from this
            // screen always carries a non-empty address.
            if (TextUtils.isEmpty(address)) {
                ToastUtil.showShort(R.string.sign_contract_data_please_write);
                // The screen stays open so the user can correct the input.
                return;
            }
            // The result Intent holds only the trimmed address.
            setResult(RESULT_OK, new Intent().putExtra(KEY_ADDRESS, address));
            finish();
        });
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected String getCurrentPage() {
        return "签约地址页";
    }

    @Override
    protected View getLoadingTargetView() {
        return mRoot;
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
