/*
 * Hosts NikoDynamicLocationFragment under a search box and feeds it the query. start opens the
 * screen for a result, passing the current choice as an extra. handleIntent reads that choice
 * back, and initViewsAndEvents passes it to the fragment, so handleIntent must run first. The
 * fragment asks for the query through getEditText. Each text change, plus the first loadData,
 * tells the fragment to reload.
 */
package com.dallevex.niko.dynamic.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.duowan.Show.SearchNearbyInfo;
import com.dallevex.niko.R;
import com.dallevex.niko.dynamic.fragment.NikoDynamicLocationFragment;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.view.ui.BaseActivity;

/**
 * The place chooser of the post screen: a search box over the places near the user. The chosen
 * place comes back as the result (NikoDynamicLocationFragment sets it).
 */
public class NikoDynamicLocationActivity extends BaseActivity implements NikoDynamicLocationFragment.EditTextListener {
    private static final String KEY_SELECTED = "selected_location";

    private SearchNearbyInfo mSelected;
    private EditText mEtSearch;
    private NikoDynamicLocationFragment mFragment;

    public static void start(Activity activity, int requestCode, SearchNearbyInfo selected) {
        Intent intent = new Intent(activity, NikoDynamicLocationActivity.class);
        // Read back with getSerializableExtra in handleIntent.
        intent.putExtra(KEY_SELECTED, selected);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {
        // Null when start was given no selection; the fragment then gets null too.
        mSelected = (SearchNearbyInfo) intent.getSerializableExtra(KEY_SELECTED);
    }

    @Override
    protected void initViewsAndEvents() {
        mEtSearch = findViewById(R.id.et_search);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        mFragment = NikoDynamicLocationFragment.newInstance(mSelected);
        mFragment.setEditTextListener(this);
        // commitNow attaches the fragment synchronously, so mFragment is registered before the
        // text watcher below can reach it.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mFragment).commitNow();
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the box, asks for a fresh list, and the fragment
                // reads the new text through getEditText.
                mFragment.loadData();
            }
        });
    }

    @Override
    protected void loadData() {
        // The fragment's views and presenter are there once the activity has started.
        mEtSearch.post(() -> mFragment.loadData());
    }

    @Override
    public String getEditText() {
        // The text is trimmed, and "" is returned before mEtSearch is set, so the fragment can ask
        // at any time.
        return mEtSearch == null ? "" : mEtSearch.getText().toString().trim();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_activity_dynamic_location;
    }

    @Override
    public AbsBasePresenter createPresenter() {
        // There is no presenter here; loading the place list lives in the fragment.
        return null;
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected String getCurrentPage() {
        return "dynamic_location";
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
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
