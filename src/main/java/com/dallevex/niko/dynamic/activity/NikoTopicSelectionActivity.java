/*
 * Lets the user pick one topic for a post and returns it to the caller as the activity result.
 * start opens it for a result, and loadData asks the presenter for the first page. The presenter
 * answers through setupList, which fills or extends HotTopAdapter and shows the more button while
 * hasMore holds. A tap on a topic sets RESULT_OK with that keyword and closes the screen.
 */
package com.dallevex.niko.dynamic.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.Show.MomentKeyword;
import com.dallevex.niko.R;
import com.dallevex.niko.dynamic.adapter.HotTopAdapter;
import com.dallevex.niko.dynamic.presenter.NikoDynamicTopicPresenter;
import com.dallevex.niko.dynamic.view.IDynamicTopicView;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.ui.BaseActivity;

import java.util.List;

/**
 * The topic chooser of the post screen: the topics page by page; the chosen one comes back as
 * the result under "dynamic_topic_selection_data".
 */
public class NikoTopicSelectionActivity extends BaseActivity<IDynamicTopicView, NikoDynamicTopicPresenter> implements IDynamicTopicView {
    /**
     * Because a click listener is set on it here, HotTopAdapter hands taps to this screen instead
     * of opening the topic's own page.
     */
    private final HotTopAdapter mAdapter = new HotTopAdapter();
    private View mTvMore;

    /**
     * The caller gets the chosen topic in onActivityResult under this requestCode.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, NikoTopicSelectionActivity.class), requestCode);
    }

    @Override
    public NikoDynamicTopicPresenter createPresenter() {
        return new NikoDynamicTopicPresenter();
    }

    @Override
    protected void initViewsAndEvents() {
        RecyclerView list = findViewById(R.id.rv_topics);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(mAdapter);
        // Puts the tapped MomentKeyword into the result and finishes at once, so at most one topic
        // is returned per opening.
        mAdapter.setItemClickListener((itemView, keyword, position) -> {
            setResult(RESULT_OK, new Intent().putExtra("dynamic_topic_selection_data", keyword));
            finish();
        });
        mTvMore = findViewById(R.id.tv_more);
        mTvMore.setOnClickListener(v -> presenter.loadMore());
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }

    /**
     * Asks for the first page when the screen loads its data. Later pages come only from the more
     * button.
     */
    @Override
    protected void loadData() {
        presenter.refresh();
    }

    @Override
    public void setupList(List<MomentKeyword> keywords, boolean isLoadMore, boolean hasMore) {
        // The loading view over the list is hidden on every answer, whether first page or later.
        hideLoading();
        // A later page is appended, while a refresh replaces the list.
        if (isLoadMore) {
            mAdapter.append(keywords);
        } else {
            mAdapter.setData(keywords);
        }
        // The more button is shown only while the presenter reports more pages.
        mTvMore.setVisibility(hasMore ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoadMoreError(String msg) {
        // On a failed load of a later page, a short toast with the fixed query error text is
        // shown.
        ToastUtil.showShort(R.string.query_error_tips);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_activity_topic_selection;
    }

    @Override
    protected View getLoadingTargetView() {
        return findViewById(R.id.rv_topics);
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected String getCurrentPage() {
        return "topic_selection";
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
