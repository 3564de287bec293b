/*
 * Reads a numeric ID from the text field, an editor search action or the intent, and asks the
 * living room model for that user's data. It then shows either one result line or the empty text.
 * Each lookup's subscription goes into one CompositeDisposable, which is cleared when the activity
 * is destroyed.
 */
package com.dallevex.niko.search.niko.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.model.impl.LivingRoomModelImpl;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.dallevex.niko.usersystem.activity.NikoPersonalHomepageActivity;
import com.duowan.Show.UserCardReq;
import com.duowan.Show.UserDataRsp;

import huya.com.libcommon.http.udb.util.UdbUtil;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Finds a user by his ID: the user's card comes from the server (the same call as his data card);
 * a tap on it opens his homepage. A search link may bring the ID to look for ("searchKey").
 */
public class NikoSearchActivity extends AppCompatActivity {

    public static final String KEY_SEARCH = "searchKey";

    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private EditText mEtSearch;
    private TextView mTvResult;
    private TextView mTvEmpty;

    public static void launch(Context context) {
        Intent intent = new Intent(context, NikoSearchActivity.class);
        // Starting an activity from a context that is not an activity needs the new-task flag, or
        // Android throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.niko_activity_search);
        mEtSearch = findViewById(R.id.et_search);
        mTvResult = findViewById(R.id.tv_search_result);
        mTvEmpty = findViewById(R.id.tv_search_empty);
        findViewById(R.id.tv_search_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.tv_search).setOnClickListener(v -> search(mEtSearch.getText().toString()));
        mEtSearch.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            // Only the search action is handled. Returning false lets other editor actions keep
            // their default behaviour.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(v.getText().toString());
                return true;
            }
            return false;
        });
        String key = getIntent().getStringExtra(KEY_SEARCH);
        // A key from the intent fills the field and searches at once. An empty or missing key
        // leaves the screen idle.
        if (!TextUtils.isEmpty(key)) {
            mEtSearch.setText(key);
            search(key);
        }
    }

    private void search(String text) {
        String key = text == null ? "" : text.trim();
        // Both views are hidden first, so an old result never stays beside a new search.
        mTvResult.setVisibility(View.GONE);
        mTvEmpty.setVisibility(View.GONE);
        // Only 1 to 18 digits pass, so Long.parseLong below cannot overflow: eighteen nines is
        // below Long.MAX_VALUE, which has 19 digits. isDigitsOnly returns true for an empty
        // string, which is why there is a separate empty check.
        if (!TextUtils.isDigitsOnly(key) || key.isEmpty() || key.length() > 18) {
            mTvEmpty.setVisibility(View.VISIBLE);
            return;
        }
        UserCardReq req = new UserCardReq();
        req.tId = UdbUtil.createRequestUserId();
        req.anchorId = Long.parseLong(key);
        // If the app language id is not a number, lcid keeps the request's default value.
        try {
            req.lcid = Integer.parseInt(UserRegionLanguageMgr.getAppLanguageId());
        } catch (NumberFormatException ignored) {
            // the server's default language
        }
        // An error shows the empty text.
        mDisposables.add(new LivingRoomModelImpl().getUserDataInfo(req)
                .subscribe(this::showUser, throwable -> mTvEmpty.setVisibility(View.VISIBLE)));
    }

    private void showUser(UserDataRsp rsp) {
        // A missing response or a zero lUdbUserId counts as not found. The homepage is opened with
        // lUdbUserId, while the result line shows lUserId.
        if (rsp == null || rsp.lUdbUserId == 0) {
            mTvEmpty.setVisibility(View.VISIBLE);
            return;
        }
        mTvResult.setVisibility(View.VISIBLE);
        mTvResult.setText(rsp.sNickName + "  ID: " + rsp.lUserId);
        mTvResult.setOnClickListener(v -> NikoPersonalHomepageActivity.launch(this, rsp.lUdbUserId, "search"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear disposes every pending lookup, so no callback touches the views after destroy.
        mDisposables.clear();
    }
}
