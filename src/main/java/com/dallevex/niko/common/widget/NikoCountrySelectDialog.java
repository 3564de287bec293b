/*
 * Shows a bottom-anchored dialog fragment, 88.125% of the display tall, that lists countries in a
 * three-column grid and reports the tapped country's code and localized name to an
 * OnCountryClickListener. onViewCreated builds the grid and adapter, then calls onRefresh, which
 * asks NikoAllCountryPresenter to loadAreaList. Results arrive through showAllCountry and failures
 * through showError. An error turns pull-to-refresh off until the retry in onRefreshClick turns it
 * back on and reloads. Tapping a country or the cancel view dismisses the dialog.
 */
package com.dallevex.niko.common.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.duowan.Show.CountryAreaListRsp;
import com.duowan.Show.CountryCodeRsp;
import com.duowan.Show.Lang;
import com.dallevex.niko.R;
import com.dallevex.niko.explore.adapter.NikoAllCountryAdapter;
import com.dallevex.niko.explore.presenter.NikoAllCountryPresenter;
import com.dallevex.niko.explore.view.NikoAllCountryView;
import com.dallevex.niko.homepage.widget.GridSpacingItemDecoration;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;

import huya.com.libcommon.loading.INikoStateViewHelper;
import huya.com.libcommon.utils.DensityUtil;
import huya.com.libcommon.widget.OnRefreshListener;
import huya.com.libcommon.widget.SnapPlayRecyclerView;
import huya.com.libcommon.widget.dialog.NikoBaseDialogFragment;

import java.util.List;

/**
 * all country list.
 */

public class NikoCountrySelectDialog extends NikoBaseDialogFragment<NikoAllCountryView, NikoAllCountryPresenter> implements NikoAllCountryView, OnRefreshListener {
    /**
     * Filled by the view binder from the inflated layout; null until bound and again after unbind.
     */
    @BindView(R.id.all_country_list)
    SnapPlayRecyclerView mAllCountryRv;
    @BindView(R.id.content)
    View mContentView;

    /**
     * May stay null; a country tap still dismisses the dialog without reporting anything.
     */
    private OnCountryClickListener mListener;
    private NikoAllCountryAdapter mAdapter;

    /**
     * The arguments Bundle is empty; nothing in this class reads it.
     */
    public static NikoCountrySelectDialog newInstance() {
        Bundle bundle = new Bundle();
        NikoCountrySelectDialog fragment = new NikoCountrySelectDialog();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void showAllCountry(List<CountryAreaListRsp> countryAreaListRspList) {
        // Stops the refresh indicator started by onRefresh before handing the list to the adapter.
        mAllCountryRv.setRefreshing(false);
        mAdapter.setCountryData(countryAreaListRspList);

    }


    @Override
    protected View getLoadingTargetView() {
        return mContentView;
    }

    @Override
    protected NikoAllCountryPresenter createPresenter() {
        return new NikoAllCountryPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DialogFragment requires setStyle before its dialog is created, which is why it is called
        // in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.Dialog_HalfBlackBg_FullScreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.niko_dialog_country_select, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // For a display 1600 pixels tall this gives 1600 * 0.88125 = 1410 pixels for the content
        // view.
        int height = (int) (DensityUtil.getDisplayHeight(getContext()) * 0.88125f);
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        mAllCountryRv.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The span count 3 must match the grid's 3 columns so the 4dp spacing lands on the right
        // edges.
        mAllCountryRv.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtil.dip2px(getContext(), 4f)));

        mAdapter = new NikoAllCountryAdapter(getContext());
        mAdapter.setItemClickListener(new NikoAllCountryAdapter.OnItemClickListener() {
            @Override
            public void onCountryItemClick(View v, CountryCodeRsp countryCodeRsp) {
                String code = countryCodeRsp.getSCode();
                String countryNameLang = null;
                if (countryCodeRsp.getVValueLang() != null) {
                    for (Lang lang : countryCodeRsp.getVValueLang()) {
                        // The numeric language id is compared as text, e.g. id 1 matches an app
                        // language id of "1"; the first match wins.
                        if (String.valueOf(lang.getILangId()).equals(UserRegionLanguageMgr.getAppLanguageId())) {
                            countryNameLang = lang.getSValue();
                            break;
                        }
                    }
                }
                // Falls back to the first localized name when no entry matches the app language,
                // or when the match is empty. The name passed on is null if the list is empty or
                // missing.
                if (TextUtils.isEmpty(countryNameLang) && countryCodeRsp.getVValueLang() != null && !countryCodeRsp.getVValueLang().isEmpty()) {
                    countryNameLang = countryCodeRsp.getVValueLang().get(0).getSValue();

                }
                if (mListener != null) {
                    mListener.OnCountryClick(code, countryNameLang);
                }
                // Dismissal happens after the listener call, whether or not a listener is set.
                dismiss();
            }
        });
        mAllCountryRv.setRecycleViewAdapter(mAdapter);
        mAllCountryRv.setOnRefreshListener(this);
        // Loads once as soon as the view exists, showing the refresh indicator during the first
        // load.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        mAllCountryRv.setRefreshing(true);
        mPresenter.loadAreaList();
    }


    @Override
    protected void onRefreshClick(INikoStateViewHelper.State state) {
        // Clears the error state and turns pull-to-refresh back on before reloading, undoing what
        // showError did.
        hideException();
        mAllCountryRv.setRefreshEnabled(true);
        mPresenter.loadAreaList();
    }

    @Override
    public void showError(String s) {
        // Pull-to-refresh stays disabled while the error is shown; only onRefreshClick turns it
        // back on.
        mAllCountryRv.setRefreshEnabled(false);
        super.showError(s);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists by onStart, so the height set on the content view in onViewCreated is
        // applied here to the dialog window too.
        int height = (int) (DensityUtil.getDisplayHeight(getContext()) * 0.88125f);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * The cancel view's click is wired to this method, so tapping it closes the dialog.
     */
    @OnClick({R.id.tv_cancel})
    @Override
    public void dismiss() {
        super.dismiss();
    }


    public interface OnCountryClickListener {
        /**
         * countryName may be null when the country has no localized names.
         */
        void OnCountryClick(String countryCode, String countryName);
    }

    public void setOnCountryClickListener(OnCountryClickListener listener) {
        this.mListener = listener;
    }


}
