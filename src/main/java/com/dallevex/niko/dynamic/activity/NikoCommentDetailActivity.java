/*
 * Comment detail screen: it shows one top-level comment and its replies in a refreshable list and
 * lets the user answer either that comment or a single reply. It can be opened with ids only or
 * with a whole CommentInfo; handleIntent prefers the ids inside the object. loadData gives the
 * adapter to the presenter and either renders the passed object directly or turns on the refresh
 * state; fetches go through getCommentContent. The presenter returns data through refreshData,
 * loadMoreData and the audit callbacks, while reply results arrive as event-bus events in
 * onEventComing. Clicks set mCommentReply and mEventType, and both are read later when a reply is
 * sent and tracked.
 */
package com.dallevex.niko.dynamic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;

import com.duowan.Show.CommentInfo;
import com.duowan.Show.CommentReply;
import com.duowan.Show.MomPosition;
import com.duowan.Show.MomentInfoMore;
import com.dallevex.niko.R;
import com.dallevex.niko.common.location.GoogleLocationMgr;
import com.dallevex.niko.common.location.NikoLocation;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.common.widget.CommonLoaderMoreView;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.dynamic.adapter.NikoCommentDetailRVAdapter;
import com.dallevex.niko.dynamic.presenter.NikoCommentDetailPresenter;
import com.dallevex.niko.dynamic.util.UIUtil;
import com.dallevex.niko.dynamic.view.ICommentDetailView;
import com.dallevex.niko.dynamic.widget.dialog.NikoDynamicSimpleDialog;
import com.dallevex.niko.livingroom.utils.ShareUtil;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.dallevex.niko.usersystem.login.activity.LoginActivity;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.EventInfo;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.loading.INikoStateViewHelper;
import huya.com.libcommon.loading.NikoStateViewHelper;
import huya.com.libcommon.udb.EventCodeConst;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.SystemUI;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.ui.BaseActivity;
import huya.com.libcommon.widget.OnLoadMoreListener;
import huya.com.libcommon.widget.OnRefreshListener;
import huya.com.libcommon.widget.SnapPlayRecyclerView;

import java.util.List;

/**
 * 动态二楼详情页
 */

public class NikoCommentDetailActivity extends BaseActivity<ICommentDetailView, NikoCommentDetailPresenter>
        implements ICommentDetailView, OnRefreshListener, OnLoadMoreListener, View.OnClickListener {
    /**
     * Intent extra keys: the object key carries a serialized CommentInfo, and the two id keys
     * carry longs.
     */
    public static final String KEY_COMMENT_OBJ = "key_comment_obj";
    public static final String KEY_COMMENT_ID = "key_comment_id";
    public static final String KEY_MOMENT_ID = "key_moment_id";
    @BindView(R.id.comment_detail_list)
    SnapPlayRecyclerView mCommentDetailRv;
    @BindView(R.id.edit_input)
    EditText mEditInput;
    @BindView(R.id.tv_send)
    TextView mTvSend;
    @BindView(R.id.input_layer)
    LinearLayout mInputLayout;
    @BindView(R.id.content)
    View mContentView;

    protected GridLayoutManager mGridLayoutManager;
    protected CommonLoaderMoreView mLoadMoreView;
    protected View mEndFooterView;
    /**
     * When handleIntent finds neither the ids nor a CommentInfo, the comment and moment ids stay
     * 0.
     */
    protected long mCommentId;
    protected long mMomentId;
    protected NikoCommentDetailRVAdapter mAdapter;

    protected CommentInfo mCommentInfo;

    protected CommentReply mCommentReply;//回复的楼层,为空说明是直接回复一楼

    /**
     * Stays null until the input box or a comment is tapped, so send events tracked before that
     * carry a null "from".
     */
    private String mEventType;  //这个参数是用来统计参数用的.


    /**
     * Starting an activity from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK, so
     * that flag is added only in that case.
     */
    public static void launch(Context context, @NonNull long momentId, @NonNull long comId) {
        Intent intent = new Intent(context, NikoCommentDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_COMMENT_ID, comId);
        bundle.putLong(KEY_MOMENT_ID, momentId);
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The whole comment travels in the Intent, so loadData can render it without first fetching
     * it.
     */
    public static void launch(Context context, @NonNull CommentInfo commentInfo) {
        Intent intent = new Intent(context, NikoCommentDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_COMMENT_OBJ, commentInfo);
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    @Override
    protected void handleIntent(@NonNull Intent intent) {
        Bundle myBundle = intent.getExtras();
        if (myBundle != null) {
            // getLong returns 0 for a missing key; when a CommentInfo is present its lMomId and
            // lComId overwrite whatever came in the long extras.
            mCommentInfo = (CommentInfo) myBundle.getSerializable(KEY_COMMENT_OBJ);
            mCommentId = myBundle.getLong(KEY_COMMENT_ID);
            mMomentId = myBundle.getLong(KEY_MOMENT_ID);
            if (mCommentInfo != null) {
                mMomentId = mCommentInfo.lMomId;
                mCommentId = mCommentInfo.lComId;
            }
        }
    }

    @Override
    protected View getLoadingTargetView() {
        return mContentView;
    }

    @Override
    protected void initViewsAndEvents() {
        initToolbar();

        // A one-column grid whose span size is always 1 behaves as a plain vertical list.
        mGridLayoutManager = new GridLayoutManager(this, 1);
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        mCommentDetailRv.setLayoutManager(mGridLayoutManager);

        // Item holders call back into onClick, so every click on a list row is handled by the
        // switch in onClick below.
        mAdapter = new NikoCommentDetailRVAdapter(NikoCommentDetailActivity.this, this::onClick);  //这里的点击click交给RVholder去管理
        mCommentDetailRv.setRecycleViewAdapter(mAdapter);
        mCommentDetailRv.setLoadMoreEnabled(false);
        mCommentDetailRv.setOnRefreshListener(this);
        mCommentDetailRv.setOnLoadMoreListener(this);
        mCommentDetailRv.setItemAnimator(null);
        mLoadMoreView = (CommonLoaderMoreView) mCommentDetailRv.getLoadMoreFooterView();
        mEditInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 当底部的发送框被点击的时候,统计数据为直接发布评论.
                mEventType = "inputbox";
                NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_DYNAMIC_DETAIL_COMMENT_CLICK,
                        "from", "inputbox");
            }
        });
        mEditInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //no imp
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //no imp
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text, even spaces only, makes Send selected and clickable; verifyReply
                // rejects text that is blank after trimming.
                boolean effective = !mEditInput.getText().toString().isEmpty();
                mTvSend.setSelected(effective);
                mTvSend.setClickable(effective);
            }
        });

        // 点击空白处关闭键盘
        mCommentDetailRv.setOnInterceptTouchEventListener((View v, MotionEvent ev) -> {
            // The keyboard is hidden on touch-down, and false is returned so the list still gets
            // the touch for scrolling and item clicks.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                SystemUI.hideSoftKeyBoard(NikoCommentDetailActivity.this);
            }
            return false;
        });

        mTvSend.setOnClickListener(v -> {
            // Taps that isFastClick(1000) flags are dropped, so a quick double tap does not send
            // the same reply twice.
            if (!RxClickUtils.isFastClick(1000)) {
                verifyReply();
            }
        });
    }

    private void initToolbar() {
        // The toolbar may be missing; when it is present, the title is set, the right-hand button
        // is hidden and back closes the screen.
        if (null != mToolbar) {
            TextView title = (TextView) mToolbar.findViewById(R.id.title_text_view);
            title.setText(getString(R.string.niko_comment_detail));
            ImageView backBtn = (ImageView) mToolbar.findViewById(R.id.back_btn);
            ImageView operateBtn = (ImageView) mToolbar.findViewById(R.id.iv_toolbar_right);
            operateBtn.setBackgroundResource(R.drawable.niko_homepage_icon_operate);
            operateBtn.setVisibility(View.GONE);
            backBtn.setOnClickListener(v -> finish());
        }
    }

    /**
     * 检测用户是否登录以及输入合法性
     */
    private void verifyReply() {
        // A user who is not logged in is sent to login instead of posting, and the event is
        // tracked with result "3".
        if (!UserMgr.getInstance().isLogged()) {
            LoginActivity.launch(this, 0, new Bundle());
            NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_DYNAMIC_SEND_COMMENT,
                    "from", mEventType, "result", "3");
            return;
        }

        String content = mEditInput.getText().toString();
        // Empty or whitespace-only text is refused with a toast and result "1"; accepted text has
        // its line breaks removed before posting.
        if (TextUtils.isEmpty(content) || content.trim().isEmpty()) {
            ToastUtil.show(R.string.not_send_blank_messages, Toast.LENGTH_SHORT);
            NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_DYNAMIC_SEND_COMMENT,
                    "from", mEventType, "result", "1");
            return;
        }

        postReply(CommonUtil.removeNewLine(content));
    }

    /**
     * 回复
     */
    private void postReply(String content) {
        // The position always carries the region code; latitude and longitude are filled only when
        // a saved location exists and keep their defaults otherwise.
        MomPosition momPosition = new MomPosition();
        momPosition.sContory = UserRegionLanguageMgr.getRegionCode();
        NikoLocation user_location = GoogleLocationMgr.getSaveLocation();
        if (user_location != null) {
            momPosition.iLatitude = user_location.latitudeRaw;
            momPosition.iLongitude = user_location.longitudeRaw;
        }
        // A reply to a reply passes that reply's uid, comment id and nickname; the 0, 0, "" branch
        // posts straight to the top-level comment.
        if (mCommentReply != null) {
            presenter.postReply(mCommentId,
                    mMomentId,
                    content,
                    mCommentReply.lUid,
                    mCommentReply.lComId,
                    mCommentReply.userInfo.sNickName,
                    momPosition);
        } else {
            presenter.postReply(mCommentId,
                    mMomentId,
                    content,
                    0,
                    0,
                    "",
                    momPosition);
        }
        // The keyboard closes right after the request is handed to the presenter; the result
        // arrives later through onEventComing.
        SystemUI.hideSoftKeyBoard(this);
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        if (eventCenter == null) {
            return;
        }

        // Success clears the input and tracks "0". Failure only tracks "5" and leaves the text so
        // the user can resend it. Neither case clears mCommentReply.
        switch (eventCenter.getEventCode()) {
            // 回复成功
            case EventCodeConst.EVENT_CODE_POST_REPLY_SUC:
                postReplySuccess();
                break;
            // 回复失败
            case EventCodeConst.EVENT_CODE_POST_REPLY_FAILED:
                NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_DYNAMIC_SEND_COMMENT,
                        "from", mEventType, "result", "5");
                break;
        }
    }

    /**
     * 回复成功
     */
    private void postReplySuccess() {
        if (mEditInput != null) {
            mEditInput.setText("");
        }
        NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_DYNAMIC_SEND_COMMENT,
                "from", mEventType, "result", "0");

    }



    @Override
    protected void loadData() {
        // The adapter is handed over before any data request so the presenter can fill it.
        presenter.setAdapter(mAdapter);
        // With a passed CommentInfo the list is built from that object and no refresh is started;
        // otherwise the list enters its refreshing state.
        if (mCommentInfo != null) {
            presenter.initDefaultData(mCommentInfo);
            return;
        }
        mCommentDetailRv.setRefreshing(true);
    }

    @Override
    public NikoCommentDetailPresenter createPresenter() {
        return new NikoCommentDetailPresenter();
    }

    @Override
    public void refreshData(List<DataWrapper> dataList) {
        if (this.mCommentDetailRv != null) {
            this.mCommentDetailRv.setRefreshing(false);
        }
        // The input bar is shown only once data has arrived, because showNoData and showNetError
        // hide it.
        mInputLayout.setVisibility(View.VISIBLE);
        mAdapter.setDataList(dataList);

        NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_COMMENT_DETAIL_CATCH);
    }

    @Override
    public void loadMoreData(List<DataWrapper> dataList) {
        // The loading footer is always hidden. An empty page turns load-more off and shows the end
        // footer, which is inflated and added once and then only made visible again on later empty
        // pages.
        mLoadMoreView.setStatus(CommonLoaderMoreView.Status.GONE);
        if (dataList == null || dataList.isEmpty()) {
            mCommentDetailRv.setLoadMoreEnabled(false);
            if (mEndFooterView == null) {
                mEndFooterView = LayoutInflater.from(this).inflate(R.layout.layout_footer_view, null);
                mEndFooterView.setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
                mCommentDetailRv.addFooterView(mEndFooterView);
            } else {
                mEndFooterView.setVisibility(View.VISIBLE);
            }
        } else {
            mAdapter.appendDataList(dataList);
        }
    }

    @Override
    public void onAuditTextFailed(boolean isLevelOne) {
        // Only level-one audit failures show the dialog; any other failure gives no feedback here.
        if (isLevelOne) {
            final NikoDynamicSimpleDialog dynamicSimpleDialog = new NikoDynamicSimpleDialog();
            dynamicSimpleDialog.isShowSingleButton(true)
                    .setTitle(R.string.post_dynamic_text_failed)
                    .setMessage(R.string.post_dynamic_content_invalite)
                    .setSureClickListener(new NikoDynamicSimpleDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            dynamicSimpleDialog.dismissAllowingStateLoss();
                        }
                    });
            dynamicSimpleDialog.showNow(getSupportFragmentManager(), NikoDynamicSimpleDialog.class.getName());

        }
    }

    @Override
    public void onAuditTextSuccess() {

    }


    @Override
    public void onLoadMore() {
        // Repeated calls while loading are ignored. This method only sets the footer to LOADING
        // and asks for no data itself.
        if (mLoadMoreView.getStatus().equals(CommonLoaderMoreView.Status.LOADING)) {
            return;
        }
        mLoadMoreView.setStatus(CommonLoaderMoreView.Status.LOADING);
    }

    @Override
    public void onRefresh() {
        // The presenter is checked for null before the comment is fetched again with the current
        // ids.
        if (this.presenter != null) {
            this.presenter.getCommentContent(this.mCommentId, this.mMomentId);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SystemUI.hideSoftKeyBoard(this);
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_activity_comment_detail;
    }

    @Override
    protected String getCurrentPage() {
        return null;
    }

    @Override
    public void showNoData(String msg) {
        super.showNoData(msg);
        mInputLayout.setVisibility(View.GONE);
    }

    @Override
    public void showNetError() {
        super.showNetError();
        mInputLayout.setVisibility(View.GONE);

    }

    /**
     * Retry hides the error view, shows the refresh state and fetches the comment again.
     */
    @Override
    protected void onRefreshClick(INikoStateViewHelper.State state) {
        hideException();
        mCommentDetailRv.setRefreshing(true);
        presenter.getCommentContent(mCommentId, mMomentId);
    }

    @Override
    protected INikoStateViewHelper getNikoStateViewHelper() {
        return new NikoStateViewHelper.Builder(NikoCommentDetailActivity.this)
                .setContentObject(getLoadingTargetView())
                 .setEmptyView(R.layout.niko_dynamic_or_comment_empty, R.id.txt_empty, 0)
                .setErrorView(R.layout.common_loading_exception, R.id.tv_common_exception, R.id.try_btn)
                .setNetWorkErrorView(R.layout.common_loading_no_network, R.id.tv_no_wifi, R.id.try_btn)
                .setLoadingView(R.layout.common_loading_layout, R.id.loading_text)
                .setIsShowRetryButton(true)
                .setOnRefreshListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry button's tag holds the State that onRefreshClick receives.
                        NikoCommentDetailActivity.this.onRefreshClick((INikoStateViewHelper.State) v.getTag());
                    }
                })
                .build();
    }


    @Override
    public void onFirstPositionTop(int first) {

    }

    @Override
    protected int getCustomToolBar() {
        return R.layout.layout_niko_share_toolbar;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onNetworkConnected(int type) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    public void onScroll(int firstVisibleItem, int visibleItemCount, boolean isDragging) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_content:
                // Tapping the top-level comment clears the reply target, so the next send goes to
                // the top-level comment with the plain hint.
                mCommentReply = null;
                mEditInput.setHint(getResources().getString(R.string.niko_im_input_msg_hint));
                mEditInput.requestFocus();
                SystemUI.showSoftInput(this);
                mEventType = "comment_detail";
                NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_DYNAMIC_DETAIL_COMMENT_CLICK,
                        "from", "comment");
                break;
            case R.id.content:
                CommentReply commentReply = (CommentReply) v.getTag();
                // Rows without a CommentReply tag are ignored; otherwise that reply becomes the
                // target and its author's nickname is shown in the hint.
                if (commentReply != null) {
                    mCommentReply = commentReply;
                    mEditInput.requestFocus();
                    mEditInput.setHint(getResources().getString(R.string.niko_reply) + ": " + commentReply.userInfo.sNickName);
                    SystemUI.showSoftInput(this);
                    mEventType = "comment_detail";

                    //从二楼的回复过来就默认为回复循环评论了
                    NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_DYNAMIC_DETAIL_COMMENT_CLICK,
                            "from", "comment");
                }
                break;
            case R.id.showOrigin: {  // 查看原帖
                // With a passed CommentInfo the screen just closes; when it was opened by ids, the
                // moment detail is opened for mMomentId.
                if (mCommentInfo != null) {
                    //相当于finish自己
                    finish();
                } else {
                    NikoDynamicDetailActivity.launch(this, this.mMomentId);
                }
                break;
            }
            case R.id.iv_more: {  //  动态二楼的更多.
                CommentReply commentReply1 = (CommentReply) v.getTag();
                if (commentReply1 != null) {
                    // Only the "report" tag from the action dialog is handled, and it reports this
                    // reply's comment id under the current moment.
                    UIUtil.showActionDialog(this, -1L, view -> {
                        String tag = (String) view.getTag();
                        if (tag.equals("report")) {
                            presenter.reportComment(mMomentId, commentReply1.lComId);
                        }
                    });
                    NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_DYNAMIC_DETAIL_MORE_CLICK, "type", "comment");
                }
                break;
            }
            case R.id.item_forward:
                MomentInfoMore momentInfoMore = (MomentInfoMore) v.getTag();
                // The moment is shared only when the view carries a MomentInfoMore tag, and the
                // share is tracked as coming from "comment_detail".
                if (momentInfoMore != null) {
                    ShareUtil.shareDynamic(getSupportFragmentManager(), momentInfoMore, new EventInfo(EventEnum.DYNAMIC_SHARE_CLICK).addEventParams("from", "comment_detail"));
                }
                break;
            default:
                break;
        }

    }
}
