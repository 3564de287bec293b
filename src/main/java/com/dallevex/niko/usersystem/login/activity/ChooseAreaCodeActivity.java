/*
 * Loads the area-code list in loadData and refills mAreaCodes, which feeds an inline adapter whose
 * rows show the country name and "+" followed by the code. A tap on a row puts the code, country
 * code and name into a result Intent, sets RESULT_OK and closes the screen. The toolbar's back
 * arrow closes the screen without setting a result.
 */
package com.dallevex.niko.usersystem.login.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.R;
import com.dallevex.niko.usersystem.bean.AreaCode;
import com.dallevex.niko.usersystem.login.util.AreaCodeUtil;
import com.dallevex.niko.usersystem.widget.AreaCodeItemDecoration;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.view.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone area codes by country (assets/country_area.json); the one tapped goes back as
 * "area_code", "country_code" and "country_name".
 */
public class ChooseAreaCodeActivity extends BaseActivity {
    /**
     * These are the result extra keys that a caller reads in its onActivityResult after RESULT_OK.
     */
    public static final String KEY_AREA_CODE = "area_code";
    public static final String KEY_COUNTRY_CODE = "country_code";
    public static final String KEY_COUNTRY_NAME = "country_name";

    private RecyclerView mRecyclerView;
    /**
     * One list object is shared by the adapter and the item decoration, and loadData refills it in
     * place, so both always read the same rows.
     */
    private final List<AreaCode.Data> mAreaCodes = new ArrayList<>();

    @Override
    public AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_activity_choose_area_code;
    }

    @Override
    protected int getCustomToolBar() {
        return R.layout.layout_niko_toolbar;
    }

    @Override
    protected void initViewsAndEvents() {
        mToolbar.findViewById(R.id.iv_toolbar_back).setOnClickListener(v -> finish());
        mRecyclerView = findViewById(R.id.rcv_area_code);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // The holder is an empty anonymous subclass because RecyclerView.ViewHolder is
                // abstract. Rows look up their text views again each time they are bound.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.niko_item_area_code, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                AreaCode.Data data = mAreaCodes.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tv_country_name)).setText(data.name);
                ((TextView) holder.itemView.findViewById(R.id.tv_area_code)).setText("+" + data.code);
                // The listener is set again on every bind, so a recycled row sends the data of the
                // row it shows now.
                holder.itemView.setOnClickListener(v -> choose(data));
            }

            @Override
            public int getItemCount() {
                return mAreaCodes.size();
            }
        });
    }

    private void choose(AreaCode.Data data) {
        Intent result = new Intent();
        result.putExtra(KEY_AREA_CODE, data.code);
        result.putExtra(KEY_COUNTRY_CODE, data.countryCode);
        result.putExtra(KEY_COUNTRY_NAME, data.name);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void loadData() {
        addDisposable(AreaCodeUtil.loadAreaCode()
                .compose(RxThreadComposeUtil.<AreaCode>applySchedulers())
                .subscribe(areaCode -> {
                    // The list is cleared first, so a reload replaces the old rows instead of
                    // appending to them. A null response or null data leaves the list empty.
                    mAreaCodes.clear();
                    if (areaCode != null && areaCode.data != null) {
                        mAreaCodes.addAll(areaCode.data);
                    }
                    // The decoration gets the same list that the adapter reads.
                    mRecyclerView.addItemDecoration(new AreaCodeItemDecoration(mAreaCodes));
                    // getAdapter returns the inline adapter set in initViewsAndEvents, so that
                    // method must have run before the load completes.
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                }, Throwable::printStackTrace));
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected String getCurrentPage() {
        return "选择区号";
    }

    @Override
    protected View getLoadingTargetView() {
        // The list itself is the loading target, since it is the only content.
        return mRecyclerView;
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {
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
