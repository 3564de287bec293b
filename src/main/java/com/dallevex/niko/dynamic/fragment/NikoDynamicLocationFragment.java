/*
 * Shows nearby-place search results as a list and returns the row the user taps to the hosting
 * activity. A host supplies the search text through EditTextListener, and loadData passes that
 * text to the presenter. The presenter answers through setupList or onLoadFailed. setupList
 * ignores any response whose keyword no longer matches the current text. When a place was passed
 * in at creation, it is pinned as the first row, and any result with the same place id is removed
 * so it is not listed twice.
 */
package com.dallevex.niko.dynamic.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.duowan.Show.SearchNearbyInfo;
import com.dallevex.niko.R;
import com.dallevex.niko.dynamic.adapter.DynamicLocationAdapter;
import com.dallevex.niko.dynamic.presenter.NikoDynamicLocationPresenter;
import com.dallevex.niko.dynamic.view.IDynamicLocationView;
import com.dallevex.niko.usersystem.adapter.base.BaseRcvAdapter;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.loading.INikoStateViewHelper;
import huya.com.libcommon.view.ui.BaseFragment;

import java.util.ArrayList;

public class NikoDynamicLocationFragment extends BaseFragment<IDynamicLocationView, NikoDynamicLocationPresenter> implements IDynamicLocationView {

    /**
     * Bundle key for the preselected place passed to newInstance.
     */
    private static final String KEYWORD = "keyword";
    @BindView(R.id.rcv_view_list)
    RecyclerView mRcvView;
    @BindView(R.id.fl_tips_container)
    FrameLayout mCotainerView;


    private DynamicLocationAdapter mAdapter;
    /**
     * Preselected place read from the arguments; when it is non-null, setupList pins it at the top
     * and the adapter is told via setIsNeedShowRedOk.
     */
    private SearchNearbyInfo mSearchNearbyInfo;
    /**
     * Source of the current search text; while it is unset, loadData sends no request.
     */
    private EditTextListener mEditTextListener;


    /**
     * Passing null creates no arguments Bundle, so mSearchNearbyInfo stays null and no row is
     * pinned.
     */
    public static NikoDynamicLocationFragment newInstance(SearchNearbyInfo keyword) {
        NikoDynamicLocationFragment fragment = new NikoDynamicLocationFragment();
        if (keyword != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(KEYWORD, keyword);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_fragment_dynamic_location;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }


    @Override
    public NikoDynamicLocationPresenter createPresenter() {
        return new NikoDynamicLocationPresenter();
    }

    @Override
    protected View getLoadingTargetView() {
        return mCotainerView;
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onNetworkConnected(int type) {

    }


    @Override
    protected void onNetworkDisConnected() {

    }


    public void setEditTextListener(EditTextListener editTextListener) {
        mEditTextListener = editTextListener;
    }

    @Override
    protected void initViewsAndEvents() {
        if (getArguments() != null) {
            mSearchNearbyInfo = (SearchNearbyInfo) getArguments().getSerializable(KEYWORD);
        }
        initRcvView();
    }

    private void initRcvView() {
        mAdapter = new DynamicLocationAdapter();
        mRcvView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRcvView.setAdapter(mAdapter);
        mAdapter.setItemClickListener(new BaseRcvAdapter.OnItemClickListener<SearchNearbyInfo>() {
            @Override
            public void onItemClick(View view, SearchNearbyInfo data, int position) {
                Intent intent = new Intent();
                // The chosen place is carried back under this extra key with RESULT_OK, and
                // finishing delivers it to whoever started the activity for a result.
                intent.putExtra("dynamic_location_selection_data", data);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
    }

    @Override
    protected boolean isShowRetryButton() {
        return false;
    }

    /**
     * A tap on the refresh state reruns the search with whatever text the host holds now.
     */
    @Override
    protected void onRefreshClick(INikoStateViewHelper.State state) {
        super.onRefreshClick(state);
        loadData();
    }

    /**
     * 查询
     */
    public void loadData() {
        // With no listener there is no keyword to search for, so nothing is requested.
        if (mEditTextListener != null) {
            String editText = mEditTextListener.getEditText();
            presenter.getLocationSearchByKeyword(editText);
        }
    }

    @Override
    public void onLoadFailed() {
        mAdapter.clear();
    }

    @Override
    public void setupList(ArrayList<SearchNearbyInfo> locationSearchByKeyword, String currentKeyword) {
        // Drops stale responses: if the user typed "ca" and then "caf", a late answer for "ca" no
        // longer equals the current text and is ignored.
        if (TextUtils.equals(mEditTextListener.getEditText(), currentKeyword)) {
            hideEmpty();
            hideException();
            hideLoading();
            hideNetWorkError();
            if (mSearchNearbyInfo != null) {
                int index = 0;
                for (SearchNearbyInfo item : locationSearchByKeyword) {
                    // Places are matched by id, ignoring case. The loop breaks right after the
                    // removal so the for-each iterator is not advanced over a modified list, which
                    // would throw ConcurrentModificationException.
                    if (item.sPlaceId.equalsIgnoreCase(mSearchNearbyInfo.sPlaceId)) {
                        locationSearchByKeyword.remove(index);
                        break;
                    }
                    index++;
                }
                // The preselected place goes to index 0 whether or not it appeared in the results.
                locationSearchByKeyword.add(0, mSearchNearbyInfo);
            }
            mAdapter.setIsNeedShowRedOk(mSearchNearbyInfo != null);
            mAdapter.setData(locationSearchByKeyword);
        }
    }

    public interface EditTextListener {
        String getEditText();
    }
}
