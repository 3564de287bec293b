/*
 * Lists one page of the login user's contacts, either the users it follows or its fans. The page
 * reads its type and whether it sits in a dialog from its arguments when its views are found, then
 * loads page 1. The scroll listener asks for the next page when the last visible row is near the
 * end. loadPage, onPage and onError share mPageIndex, mHasMore and mLoading: only one request runs
 * at a time, and once a response reports no more data, no further requests are made. Each page
 * becomes DataWrapper rows of one adapter type; page 1 replaces the adapter's data and later pages
 * are appended. Tapping a user builds a MsgSession from that user and opens the chat.
 */
package com.dallevex.niko.im.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.im.adapter.NikoImFollowOrFansAdapter;
import com.dallevex.niko.im.base.ImBaseFragment2;
import com.dallevex.niko.im.base.RouterHelper;
import com.dallevex.niko.im.liveim.LiveImMessageListFragment;
import com.dallevex.niko.im.liveim.NikoLiveImDialogFragment;
import com.dallevex.niko.im.api.NikoImContactsApi;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.im_base.api.IRelation;
import com.dallevex.niko.usersystem.bean.NikoAnchorFollowInfoBean;

import java.util.ArrayList;
import java.util.List;

import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.RxThreadComposeUtil;

/**
 * One page of the contacts list: the users the login user follows ("type" 0) or its fans (1),
 * loaded a page at a time as the list is scrolled. A tap opens the chat with the user (in the
 * live room's message dialog when the list is shown there).
 */
@SuppressWarnings("rawtypes")
public class NikoImFollowOrFansListFragment extends ImBaseFragment2 implements NikoImFollowOrFansAdapter.OnItemClickListener {
    private static final String TAG = "NikoImFollowOrFansList";
    /**
     * Rows asked for in each request.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * 0 loads the follow list; any other value loads the fans list.
     */
    private int mType;
    private boolean mIsShownInDialog;
    /**
     * Counts from 1. It is advanced in onPage after each response, not on errors, so a failed page
     * is asked for again on the next scroll.
     */
    private int mPageIndex = 1;
    private boolean mHasMore = true;
    /**
     * True while a request is in flight, so repeated scroll events do not start duplicate
     * requests.
     */
    private boolean mLoading;
    private NikoImFollowOrFansAdapter mAdapter;

    public static NikoImFollowOrFansListFragment newInstance(Bundle args) {
        NikoImFollowOrFansListFragment fragment = new NikoImFollowOrFansListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public AbsBasePresenter createPresenter() {
        // No presenter: this page calls the contacts API itself.
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_im_fragment_follow_or_fans;
    }

    @Override
    protected void findView(View root) {
        Bundle args = getArguments();
        // Without arguments the defaults are type 0 (follow list) and not shown in a dialog.
        if (args != null) {
            mType = args.getInt("type");
            mIsShownInDialog = args.getBoolean("isShownInDialog");
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rcv_contacts);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new NikoImFollowOrFansAdapter(getContext());
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Example: with 20 rows, loading is asked for once row index 17 (20 - 3) or a
                // later row is visible.
                if (layoutManager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 3) {
                    loadPage();
                }
            }
        });
    }

    @Override
    protected void initViewsAndEvents() {
        loadPage();
    }

    private void loadPage() {
        // Also stops all paging once a response has said there is no more data.
        if (mLoading || !mHasMore) {
            return;
        }
        mLoading = true;
        // Taken before the request, because onPage advances mPageIndex; page 1 replaces the rows
        // and later pages add to them.
        final boolean append = mPageIndex > 1;
        if (mType == 0) {
            // A response without data counts as an empty page with no more data, which ends the
            // paging.
            addDisposable(NikoImContactsApi.getInstance().getFollowList(mPageIndex, PAGE_SIZE)
                    .compose(RxThreadComposeUtil.applySchedulers())
                    .subscribe(rsp -> onPage(rsp.getData() == null ? null : rsp.getData().getList(),
                            rsp.getData() != null && rsp.getData().isHasMoreData(), append), this::onError));
        } else {
            addDisposable(NikoImContactsApi.getInstance().getFansList(mPageIndex, PAGE_SIZE)
                    .compose(RxThreadComposeUtil.applySchedulers())
                    .subscribe(rsp -> onPage(rsp.getData() == null ? null : rsp.getData().getList(),
                            rsp.getData() != null && rsp.getData().isHasMoreData(), append), this::onError));
        }
    }

    private void onPage(List<NikoAnchorFollowInfoBean> users, boolean hasMore, boolean append) {
        mLoading = false;
        mHasMore = hasMore;
        mPageIndex++;
        // Every row of this list shares one adapter type, chosen by the list type.
        int dataType = mType == 0 ? NikoImFollowOrFansAdapter.DATA_TYPE_NO_LIVE_FOLLOW : NikoImFollowOrFansAdapter.DATA_TYPE_NO_LIVE_FANS;
        ArrayList<DataWrapper> rows = new ArrayList<>();
        if (users != null) {
            for (NikoAnchorFollowInfoBean user : users) {
                rows.add(new DataWrapper(dataType, user));
            }
        }
        // Only an empty first page shows the empty state; an empty later page just adds nothing.
        if (!append && rows.isEmpty()) {
            showNoData(null);
        }
        mAdapter.setData(rows, append);
    }

    private void onError(Throwable throwable) {
        // mPageIndex and mHasMore are left as they were, so the next scroll asks for the same page
        // again.
        mLoading = false;
        KLog.error(TAG, throwable);
        showError(null);
    }

    @Override
    public void onItemClick(NikoAnchorFollowInfoBean user) {
        IImModel.MsgSession session = new IImModel.MsgSession();
        session.setMsgSessionId(user.getAnchorID());
        session.setMsgTitle(user.getAnchorName());
        session.setMsgIcon(user.getAnchorImage());
        session.setLevel(user.getLevel());
        // The relation is seen from the login user's side: it subscribes to users in the follow
        // list, and fans subscribe to it.
        session.setUserRelation(mType == 0 ? IRelation.RelationType.SUBSCRIBE_TO : IRelation.RelationType.SUBSCRIBE_FROM);
        // In the dialog, the chat is added through the parent fragment's own parent manager;
        // otherwise the message list screen is started from the activity.
        if (mIsShownInDialog && getParentFragment() != null) {
            NikoLiveImDialogFragment.addMessageFragment(getParentFragment().getParentFragmentManager(),
                    RouterHelper.wrapSessionBundle(session), LiveImMessageListFragment.TAG);
        } else {
            RouterHelper.startIMMessageList(getActivity(), session);
        }
    }
}
