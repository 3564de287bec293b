/*
 * Shows one moment with its comments and lets the user comment, reply, praise, share, follow or
 * message the author, and remove or report the moment or a comment. The activity is the view for
 * NikoDynamicDetailPresenter: handleIntent picks up a moment id or a whole moment object, loadData
 * hands the adapter to the presenter, and the presenter calls back refreshData, loadMoreData and
 * refreshCommentStatus to fill the list. Results arrive as event codes in onEventComing and as
 * EventBus events, and subjects on NikoDynamicHelper carry count and item changes both into this
 * screen and out to other lists. mReplyToComment, mShowMoreComment and mEventType hold state from
 * a tap until the later send or result event.
 */
package com.dallevex.niko.dynamic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;

import com.duowan.Show.CommentInfo;
import com.duowan.Show.CommentReply;
import com.duowan.Show.MomPosition;
import com.duowan.Show.MomentInfoMore;
import com.duowan.Show.VideoInfo;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.location.GoogleLocationMgr;
import com.dallevex.niko.common.location.NikoLocation;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.common.widget.CommonLoaderMoreView;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.dynamic.adapter.NikoDynamicDetailRVAdapter;
import com.dallevex.niko.dynamic.bean.EventUpdateShareCount;
import com.dallevex.niko.dynamic.manager.NikoDynamicHelper;
import com.dallevex.niko.dynamic.presenter.NikoDynamicDetailPresenter;
import com.dallevex.niko.dynamic.util.UIUtil;
import com.dallevex.niko.dynamic.view.IDynamicDetailView;
import com.dallevex.niko.dynamic.widget.dialog.NikoDynamicSimpleDialog;
import com.dallevex.niko.im.base.RouterHelper;
import com.dallevex.niko.livingroom.event.NikoLivingRoomFollowEvent;
import com.dallevex.niko.livingroom.utils.ShareUtil;
import com.dallevex.niko.livingroom.widget.share.EventShareResult;
import com.dallevex.niko.livingroom.widget.share.NikoShareTwitterDelegate;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.dallevex.niko.usersystem.login.activity.LoginActivity;
import com.dallevex.niko.usersystem.thirdlogin.ThirdLoginUtil;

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

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NikoDynamicDetailActivity extends BaseActivity<IDynamicDetailView, NikoDynamicDetailPresenter> implements IDynamicDetailView, OnRefreshListener, OnLoadMoreListener, View.OnClickListener, NikoShareTwitterDelegate {
    /**
     * Intent extra holding a serialized MomentInfoMore; when present, handleIntent takes the
     * moment id from it rather than from KEY_MOMENT_ID.
     */
    public static final String KEY_MOMENT_OBJ = "key_moment_obj";
    public static final String KEY_MOMENT_ID = "key_moment_id";

    @BindView(R.id.content)
    View mContentView;
    @BindView(R.id.dynamic_detail_list)
    SnapPlayRecyclerView mDynamicDetailRv;
    @BindView(R.id.edit_input)
    EditText mEditInput;
    @BindView(R.id.tv_send)
    TextView mTvSend;
    @BindView(R.id.input_layer)
    LinearLayout mInputLayout;
    /**
     * Handed to the presenter in loadData, which fills it through the view callbacks; also passed
     * this activity as the click listener for list items.
     */
    protected NikoDynamicDetailRVAdapter mAdapter;
    protected GridLayoutManager mGridLayoutManager;

    /**
     * Null until it comes in the intent or through refreshMomentInfoMore; the toolbar menu,
     * item_action and the comment menu all read momentInfo from it.
     */
    protected MomentInfoMore mMomentInfo;

    /**
     * Comment the next send replies to; null means the next send is a top-level comment on the
     * moment. Set by tapping a comment's content, cleared by the comment button and in onDestroy.
     */
    protected CommentInfo mReplyToComment;
    /**
     * Last comment opened in the comment detail screen, so a later reply success event can add the
     * new reply to it and broadcast the change.
     */
    protected CommentInfo mShowMoreComment;
    protected long mMomentId;

    private CommonLoaderMoreView mLoadMoreView;
    private View mEndFooterView;
    /**
     * The "from" value for send-comment tracking, set by the entry that opened the input:
     * "inputbox", "dynamic_comment" or "button". It stays null if the user sends without any of
     * them.
     */
    private String mEventType;

    /**
     * Non-null only between shareToTwitter and the next onActivityResult; it gates forwarding that
     * result to ThirdLoginUtil.
     */
    private Consumer<Boolean> mPendingShareToTwitter;
    private ImageView mMoreIv;

    /**
     * Opens the screen by id only, so the list starts empty and the moment is fetched. It does
     * nothing for a null context or a repeated fast click. A context that is not an Activity gets
     * FLAG_ACTIVITY_NEW_TASK, which Android needs to start an activity from outside one.
     */
    public static void launch(Context context, @NonNull long momId) {
        if (context == null || RxClickUtils.isFastClick()) {
            return;
        }
        Intent intent = new Intent(context, NikoDynamicDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_MOMENT_ID, momId);
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the screen with a whole moment, which loadData can show at once without waiting for a
     * fetch. It has the same null and fast-click guards as the id variant.
     */
    public static void launch(Context context, @NonNull MomentInfoMore moment) {
        if (context == null || RxClickUtils.isFastClick()) {
            return;
        }
        Intent intent = new Intent(context, NikoDynamicDetailActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_MOMENT_OBJ, moment);
        intent.putExtras(bundle);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getCustomToolBar() {
        return R.layout.layout_niko_share_toolbar;
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_activity_dynamic_detail;
    }

    @Override
    protected String getCurrentPage() {
        return null;
    }

    /**
     * Reads both extras. Bundle.getLong gives 0 for a missing key, so a launch with only the
     * object first sets mMomentId to 0, then the object's lMomId replaces it.
     */
    @Override
    protected void handleIntent(@NonNull Intent intent) {
        Bundle bdl = intent.getExtras();
        if (null != bdl) {
            mMomentInfo = (MomentInfoMore) bdl.getSerializable(KEY_MOMENT_OBJ);
            mMomentId = bdl.getLong(KEY_MOMENT_ID);
            if (mMomentInfo != null) {
                mMomentId = mMomentInfo.momentInfo.lMomId;
            }
        }
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        if (eventCenter == null) {
            return;
        }

        switch (eventCenter.getEventCode()) {
            // Tells other lists to drop this moment, by object if one is held or else by id, then
            // closes the screen.
            case EventCodeConst.EVENT_CODE_DELETE_MOMENT:
                if (mMomentInfo != null){
                    NikoDynamicHelper.getInstance().getDynamicItemRemoveSubject().onNext(mMomentInfo);
                }else{
                    NikoDynamicHelper.getInstance().getDynamicItemRemoveByMonIdSubject().onNext(mMomentId);
                }
                finish();
                break;
            // A deleted comment and a posted comment both broadcast a comment-count update
            // carrying mMomentInfo as it stands; unlike the reply case, iCommentCount is not
            // changed here. Nothing is sent while mMomentInfo is null.
            case EventCodeConst.EVENT_CODE_DELETE_COMMENT:
            case EventCodeConst.EVENT_CODE_POST_COMMENT_SUC:
                NikoDynamicHelper.DynamicItemUpdateModel commentCountModel = new NikoDynamicHelper.DynamicItemUpdateModel();
                commentCountModel.udateType = NikoDynamicHelper.UpdateType.COMMENT_COUNT;
                if (mMomentInfo != null) {
                    commentCountModel.momentInfoMore = mMomentInfo;
                    NikoDynamicHelper.getInstance().getDynamicItemUpdateSubject().onNext(commentCountModel);
                }

                // Only a successful post clears the input and logs result "0"; a delete just
                // broadcasts the update.
                if (eventCenter.getEventCode() == EventCodeConst.EVENT_CODE_POST_COMMENT_SUC) {
                    postCommentSuccess();
                }
                break;
            case EventCodeConst.EVENT_CODE_POST_COMMENT_FAILED:
                // Send results use the codes "0" success, "1" blank text, "3" not logged in, "4"
                // audit failed and "5" failed here.
                NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_DYNAMIC_SEND_COMMENT,
                        "from", mEventType,
                        "result", "5");
                break;
            // A reply raises the moment's comment count locally before broadcasting it. When the
            // event carries a CommentReply and comment detail was opened from this screen, the
            // reply is also appended to that comment and its reply count raised. Example:
            // iReplyCount 2 becomes 3, and the comment update subject gets the comment.
            case EventCodeConst.EVENT_CODE_POST_REPLY_SUC:
                NikoDynamicHelper.DynamicItemUpdateModel commentCountUpdate = new NikoDynamicHelper.DynamicItemUpdateModel();
                commentCountUpdate.udateType = NikoDynamicHelper.UpdateType.COMMENT_COUNT;
                if (mMomentInfo != null) {
                    ++mMomentInfo.momentInfo.iCommentCount;
                    commentCountUpdate.momentInfoMore = mMomentInfo;
                    NikoDynamicHelper.getInstance().getDynamicItemUpdateSubject().onNext(commentCountUpdate);
                }

                if (eventCenter.getData() != null && eventCenter.getData() instanceof CommentReply) {
                    if (mShowMoreComment != null) {
                        ++mShowMoreComment.iReplyCount;
                        mShowMoreComment.vCommentReply.add((CommentReply) eventCenter.getData());
                        NikoDynamicHelper.getInstance().getCommentItemUpdateSubject().onNext(mShowMoreComment);
                    }
                }
                break;
        }
    }

    /**
     * Passes follow changes from anywhere in the app to the adapter, keyed by anchor id.
     */
    @Subscribe
    public void onEventMainThread(NikoLivingRoomFollowEvent event) {
        if (event != null && mAdapter != null) {
            mAdapter.onFollow(event.anchorId, event.isFollow);
        }
    }

    @Override
    protected View getLoadingTargetView() {
        return mContentView;
    }

    @Override
    protected void initViewsAndEvents() {
        initToolbar();
        // One span, and every item takes one span, so the grid lays out as a single-column list.
        mGridLayoutManager = new GridLayoutManager(this, 1);
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });

        mDynamicDetailRv.setLayoutManager(mGridLayoutManager);
        mAdapter = new NikoDynamicDetailRVAdapter(this, this);
        mDynamicDetailRv.setRecycleViewAdapter(mAdapter);
        // Load-more starts off; loadMoreData, refreshCommentStatus and onRefresh turn it back on
        // as comment pages arrive.
        mDynamicDetailRv.setLoadMoreEnabled(false);
        mDynamicDetailRv.setOnRefreshListener(this);
        mDynamicDetailRv.setOnLoadMoreListener(this);
        // No item animator, so in-place changes from updateData redraw without RecyclerView's
        // default change animation.
        mDynamicDetailRv.setItemAnimator(null);
        mLoadMoreView = (CommonLoaderMoreView) mDynamicDetailRv.getLoadMoreFooterView();

        // Tapping the input box itself marks later sends as coming from "inputbox".
        mEditInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEventType = "inputbox";
                NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_DYNAMIC_DETAIL_COMMENT_CLICK, "from", "inputbox");
            }
        });
        mEditInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The send button is selected and clickable only while the text is non-empty.
            // Whitespace-only text still enables it, and verifyComment rejects that text.
            @Override
            public void afterTextChanged(Editable s) {
                boolean status = !mEditInput.getText().toString().isEmpty();
                mTvSend.setSelected(status);
                mTvSend.setClickable(status);
            }
        });

        // Hides the keyboard on each touch-down on the list; returning false lets the list handle
        // the touch as usual.
        mDynamicDetailRv.setOnInterceptTouchEventListener((rv, e) -> {
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                SystemUI.hideSoftKeyBoard(NikoDynamicDetailActivity.this);
            }
            return false;
        });

        // Taps within 1000 ms of the last are ignored, so one tap cannot post the same comment
        // twice.
        mTvSend.setOnClickListener(v -> {
            if (RxClickUtils.isFastClick(1000)) return;
            verifyComment();
        });

        // The three subscriptions go through addDisposable and are set up once, here.
        observePraiseOpt();
        observeDynamicItemUpdate();
        observeCommentItemUpdate();
    }

    /***
     * 初始化头部操作view
     */
    private void initToolbar() {
        // mMoreIv is assigned only here, and refreshData, showNoData and showNetError all set its
        // visibility.
        if (mToolbar != null) {
            TextView titleTv = (TextView) mToolbar.findViewById(R.id.title_text_view);
            titleTv.setText(getString(R.string.niko_dynamic_title));
            ImageView backBtn = (ImageView) mToolbar.findViewById(R.id.back_btn);
            mMoreIv = (ImageView) mToolbar.findViewById(R.id.iv_toolbar_right);
            mMoreIv.setBackgroundResource(R.drawable.niko_homepage_icon_operate);
            backBtn.setOnClickListener(v -> {
                finish();
            });
            mMoreIv.setOnClickListener(view -> {
                // The action dialog is given the moment owner's uid and reports the chosen action
                // through the clicked view's tag: "remove" deletes the moment, "report" reports
                // it. It reads mMomentInfo, which must be set by the time the button is tapped.
                UIUtil.showActionDialog(this, mMomentInfo.momentInfo.lUid, v -> {
                    String actionType = (String) v.getTag();
                    if (actionType.equals("remove")) {
                        presenter.removeMoment(mMomentId);
                    } else if (actionType.equals("report")) {
                        presenter.reportMoment(mMomentId);
                    }
                });
                NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_DYNAMIC_DETAIL_MORE_CLICK,"type","dynamic");
            });
        }
    }

    /***
     *验证评论
     */
    private void verifyComment() {
        // The login check comes first, so a logged-out user with blank text is logged as result
        // "3", not "1".
        if (!UserMgr.getInstance().isLogged()) {
            LoginActivity.launch(this, 0, new Bundle());
            NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_DYNAMIC_SEND_COMMENT,
                    "from", mEventType,
                    "result", "3");
            return;
        }

        String content = mEditInput.getText().toString();

        // Text of only spaces or newlines is rejected, e.g. "  \n " trims to empty and shows the
        // blank-message toast. Valid text has its newlines removed by CommonUtil.removeNewLine
        // before posting.
        if (TextUtils.isEmpty(content) || content.trim().isEmpty()) {
            ToastUtil.show(R.string.not_send_blank_messages, Toast.LENGTH_SHORT);
            NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_DYNAMIC_SEND_COMMENT,
                    "from", mEventType,
                    "result", "1");
            return;
        }
        postComment(CommonUtil.removeNewLine(content));
    }

    /***
     * 发送评论
     * @param content
     */
    private void postComment(String content) {
        // Attaches the user's region code and, when a saved location exists, its raw latitude and
        // longitude; otherwise those fields keep MomPosition's defaults.
        MomPosition momPosition = new MomPosition();
        momPosition.sContory = UserRegionLanguageMgr.getRegionCode();
        NikoLocation location = GoogleLocationMgr.getSaveLocation();

        if (location != null) {
            momPosition.iLatitude = location.latitudeRaw;
            momPosition.iLongitude = location.longitudeRaw;
        }

        // A reply goes to the held comment. A top-level comment passes mMomentId in both id slots
        // and 0L for the two other longs, the same id pairing getCommentList and removeComment
        // use.
        if (mReplyToComment != null) {
            presenter.postComment(mReplyToComment, content, momPosition);
        } else {
            presenter.postComment(mMomentId, mMomentId, content, 0L, 0L, momPosition);
        }

        // The keyboard hides right after the request. The input is cleared only when the success
        // event arrives, so a failed post leaves the text for another try.
        SystemUI.hideSoftKeyBoard(this);
    }

    private void postCommentSuccess() {
        if (mEditInput != null) {
            mEditInput.setText("");
        }
        NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_DYNAMIC_SEND_COMMENT,
                "from", mEventType,
                "result", "0");
    }

    @Override
    protected void loadData() {
        presenter.setAdapter(mAdapter);
        if (mMomentInfo != null) {
            presenter.initDefaultData(mMomentInfo);
        } else {
            if (mDynamicDetailRv != null) {
                mDynamicDetailRv.setRefreshing(true);
            }
        }
    }

    @Override
    public NikoDynamicDetailPresenter createPresenter() {
        return new NikoDynamicDetailPresenter();
    }


    @Override
    public void refreshData(List<DataWrapper> data) {
        if (mDynamicDetailRv != null) {
            mDynamicDetailRv.setRefreshing(false);
        }

        mInputLayout.setVisibility(View.VISIBLE);
        mMoreIv.setVisibility(UserMgr.getInstance().isLogged() ? View.VISIBLE : View.GONE);
        mAdapter.setDataList(data);

        NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_DYNAMIC_DETAIL_CATCH);
    }

    @Override
    public void loadMoreData(List<DataWrapper> data) {
        mLoadMoreView.setStatus(CommonLoaderMoreView.Status.GONE);
        mDynamicDetailRv.setLoadMoreEnabled(true);
        if (data != null && !data.isEmpty()) {
            mAdapter.appendDataList(data);
        } else {
            mDynamicDetailRv.setLoadMoreEnabled(false);
            if (mEndFooterView == null) {
                View view = LayoutInflater.from(this).inflate(R.layout.layout_footer_view, null);
                mEndFooterView = view;
                mEndFooterView.setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
                TextView tvFooterTip = (TextView) mEndFooterView.findViewById(R.id.tv_footer_tip);
                tvFooterTip.setText(R.string.niko_no_more_comment_data);
                mDynamicDetailRv.addFooterView(mEndFooterView);
            } else {
                mEndFooterView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onScroll(int firstVisibleItem, int visibleItemCount, boolean isScrolling) {

    }

    @Override
    public void onFirstPositionTop(int status) {

    }

    @Override
    public void showCommentEmptyData(List<DataWrapper> data) {
        mDynamicDetailRv.setLoadMoreEnabled(false);
        mAdapter.appendDataList(data);
    }

    @Override
    public void refreshCommentStatus(boolean isEnd) {
        mDynamicDetailRv.setLoadMoreEnabled(!isEnd);
        if (isEnd && mEndFooterView != null && (ViewGroup) mEndFooterView.getParent() != null) {
            mDynamicDetailRv.removeFootView(mEndFooterView);
            mEndFooterView = null;
        }
    }

    @Override
    public void refreshMomentInfoMore(MomentInfoMore more) {
        mMomentInfo = more;
    }


    @Override
    public void onAuditTextFailed(boolean status) {
        if(status){
            NikoDynamicSimpleDialog dynamicSimpleDialog = new NikoDynamicSimpleDialog();
            dynamicSimpleDialog.isShowSingleButton(true).setTitle(R.string.post_dynamic_text_failed).setMessage(R.string.post_dynamic_content_invalite).setSureClickListener(new NikoDynamicSimpleDialog.OnClickListener() {
                @Override
                public void onClick() {
                    dynamicSimpleDialog.dismissAllowingStateLoss();
                }
            });
            dynamicSimpleDialog.showNow(getSupportFragmentManager(), NikoDynamicSimpleDialog.class.getName());
        }

        NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_DYNAMIC_SEND_COMMENT,
                "from", mEventType,
                "result", "4");
    }

    @Override
    public void onAuditTextSuccess() {

    }

    /****
     * 加载更多评论
     */
    @Override
    public void onLoadMore() {
        if (mLoadMoreView.getStatus().equals(CommonLoaderMoreView.Status.LOADING)) {
            return;
        }
        mLoadMoreView.setStatus(CommonLoaderMoreView.Status.LOADING);
        presenter.getCommentList(mMomentId, mMomentId);
    }

    @Override
    public void onRefresh() {
        if (presenter != null) {
            presenter.getMomentByMid(mMomentId);
        }

        if (mEndFooterView != null && (ViewGroup) mEndFooterView.getParent() != null) {
            mDynamicDetailRv.removeFootView(mEndFooterView);
            mEndFooterView = null;
        }
        mDynamicDetailRv.setLoadMoreEnabled(true);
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
    public void showNoData(String s) {
        super.showNoData(s);
        mInputLayout.setVisibility(View.GONE);
        mMoreIv.setVisibility(View.GONE);
    }

    @Override
    public void showNetError() {
        super.showNetError();
        mInputLayout.setVisibility(View.GONE);
        mMoreIv.setVisibility(View.GONE);
    }

    @Override
    protected void onRefreshClick(INikoStateViewHelper.State currentState) {
        hideException();
        mDynamicDetailRv.setRefreshing(true);
        presenter.getMomentByMid(mMomentId);
    }

    @Override
    protected INikoStateViewHelper getNikoStateViewHelper() {
        // The error and no-network views share R.id.try_btn as their retry button. The clicked
        // view's tag is cast to INikoStateViewHelper.State and passed to onRefreshClick.
        return new NikoStateViewHelper.Builder(this)
                .setContentObject(getLoadingTargetView())
                .setEmptyView(R.layout.niko_dynamic_or_comment_empty, R.id.txt_empty, 0)
                .setErrorView(R.layout.common_loading_exception, R.id.tv_common_exception, R.id.try_btn)
                .setNetWorkErrorView(R.layout.common_loading_no_network, R.id.tv_no_wifi, R.id.try_btn)
                .setLoadingView(R.layout.common_loading_layout, R.id.loading_text)
                .setIsShowRetryButton(true)
                .setOnRefreshListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRefreshClick((INikoStateViewHelper.State) v.getTag());
                    }
                })
                .build();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.content:
                // Tapping a comment's content switches to reply mode: it remembers the comment,
                // sets the hint to the reply label plus the author's nickname and opens the
                // keyboard.
                CommentInfo comment = (CommentInfo) v.getTag();
                if (comment != null) {
                    mReplyToComment = comment;
                    mEditInput.setHint(getResources().getString(R.string.niko_reply) + ": " + comment.userInfo.sNickName);
                    mEditInput.requestFocus();
                    SystemUI.showSoftInput(this);
                    mEventType = "dynamic_comment";
                    NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_DYNAMIC_DETAIL_COMMENT_CLICK, "from", "comment");
                }
                break;
            case R.id.iv_more:
                // The tag pairs the comment's list position with the comment. The dialog gets both
                // the moment owner's and the comment author's uid, and removeComment is given the
                // position.
                Pair<Integer, CommentInfo> pairInfo = (Pair<Integer, CommentInfo>) v.getTag();
                if (pairInfo != null) {
                    CommentInfo curComment = pairInfo.second;

                    UIUtil.showActionDialog(this, mMomentInfo.momentInfo.lUid, curComment.lUid, view -> {

                        String actionType = (String) view.getTag();
                        if (actionType.equals("remove")) {
                            presenter.removeComment(mMomentId, mMomentId, curComment, pairInfo.first);
                        } else if (actionType.equals("report")) {
                            presenter.reportComment(mMomentId, pairInfo.second.lComId);
                        }
                    });
                    NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_DYNAMIC_DETAIL_MORE_CLICK,"type","comment");
                }
                break;
            case R.id.item_comment:
                // The comment button returns to top-level mode by clearing mReplyToComment and
                // restoring the default hint.
                mReplyToComment = null;
                mEditInput.setHint(getResources().getString(R.string.niko_im_input_msg_hint));
                mEditInput.requestFocus();
                SystemUI.showSoftInput(this);
                mEventType = "button";
                NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_DYNAMIC_DETAIL_COMMENT_CLICK, "from", "button");
                break;
            case R.id.item_praise:
                // The fast-click guard runs before the login check, so a quick second tap by a
                // logged-out user does not open login twice.
                if (RxClickUtils.isFastClick(1000)) return;
                MomentInfoMore more = (MomentInfoMore) v.getTag();

                if (!UserMgr.getInstance().isLogged()) {
                    LoginActivity.launch(this, 0, new Bundle());
                    return;
                }

                if (more != null) {
                    // Praise goes through mPraiseSubject instead of calling the presenter
                    // directly; see observePraiseOpt.
                    mPraiseSubject.onNext(more);
                }
                break;
            case R.id.item_forward:
                MomentInfoMore shareMomInfo = (MomentInfoMore) v.getTag();
                if (shareMomInfo != null) {
                    ShareUtil.shareDynamic(getSupportFragmentManager(),
                            shareMomInfo,
                            new EventInfo(EventEnum.DYNAMIC_SHARE_CLICK)
                                    .addEventParams("from", "dynamic_detail"));
                }
                break;
            case R.id.item_action:
                if (RxClickUtils.isFastClick(1000)) return;
                if (!UserMgr.getInstance().isLogged()) {
                    LoginActivity.launch(this, 0, new Bundle());
                    return;
                }
                // The tag must be an Integer; 1 opens a chat with the moment's author, any other
                // value follows the author. Opening the chat needs momentInfo and userInfo;
                // otherwise only an error is logged.
                if ((int) v.getTag() == 1) {
                    if (mMomentInfo != null && mMomentInfo.momentInfo != null && mMomentInfo.momentInfo.userInfo != null) {
                        RouterHelper.startIMMessageList(
                                this,
                                mMomentInfo.momentInfo.lUid,
                                mMomentInfo.momentInfo.userInfo.sNickName,
                                mMomentInfo.momentInfo.userInfo.sAvatarUrl,
                                mMomentInfo.momentInfo.userInfo.iLevel);
                    } else {
                        KLog.error("user info is none, please try agin! " + mMomentInfo);
                    }
                } else {
                    presenter.follow(mMomentInfo.momentInfo.lUid);
                }
                break;
            case R.id.video_view_layer:
                VideoInfo videoInfo = (VideoInfo) v.getTag();
                if (videoInfo != null) {
                    NikoVideoPreviewActivity.launch(this, videoInfo, EventEnum.EVENT_DYNAMIC_DETAIL_WATCH_VIDEO.eventId);
                }
                break;
            case R.id.showMoreReply:
                // Remembers the comment before opening its detail screen so that
                // EVENT_CODE_POST_REPLY_SUC can later append the new reply to it.
                if (RxClickUtils.isFastClick(1000)) return;
                CommentInfo commentInfo = (CommentInfo) v.getTag();
                if (commentInfo != null) {
                    mShowMoreComment = commentInfo;
                    NikoCommentDetailActivity.launch(this, commentInfo);
                    NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_DYNAMIC_INTO_COMMENT_DETAIL);
                }
                break;
        }
    }

    /**
     * A BehaviorSubject hands its latest value to each new subscriber; observePraiseOpt is its
     * only subscriber.
     */
    private BehaviorSubject<MomentInfoMore> mPraiseSubject = BehaviorSubject.create();//点击执行的subject

    /**
     * For a Subject, subscribeOn affects only the subscription itself; each praise is delivered on
     * the thread that calls onNext, here the main thread from onClick. Errors are only logged.
     */
    private void observePraiseOpt() {
        addDisposable(
                mPraiseSubject.subscribeOn(Schedulers.io())
                        .subscribe(momentInfoMore -> {
                            presenter.praise(momentInfoMore);
                        }, throwable -> {
                            KLog.error(throwable.getMessage());
                        })
        );
    }

    /**
     * Also receives the updates this activity emits from onEventComing, so a changed comment count
     * reaches this list too; errors are ignored.
     */
    private void observeDynamicItemUpdate() {
        addDisposable(NikoDynamicHelper.getInstance().getDynamicItemUpdateSubject().subscribe(itemUpdateModel -> {
            if (itemUpdateModel == null || mAdapter == null) {
                return;
            }

            mAdapter.updateData(itemUpdateModel.momentInfoMore);
        }, throwable -> {

        }));
    }

    /**
     * Applies comment changes, such as a new reply added from comment detail, to the matching row.
     */
    private void observeCommentItemUpdate() {
        addDisposable(NikoDynamicHelper.getInstance().getCommentItemUpdateSubject().subscribe(commentInfo -> {
            if (commentInfo == null || mAdapter == null) {
                return;
            }

            mAdapter.updateData(commentInfo);
        }, throwable -> {

        }));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground.
        SystemUI.hideSoftKeyBoard(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMomentInfo = null;
        mReplyToComment = null;
    }

    @Override
    public void shareToTwitter(String sShareTitle, Uri uri, String path, Consumer<Boolean> consumer) {
        mPendingShareToTwitter = consumer;
        ShareUtil.shareToTwitter(this, sShareTitle, uri, path, consumer);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to ThirdLoginUtil only while a Twitter share is pending, and the pending
        // marker is cleared after one result.
        if (mPendingShareToTwitter != null) {
            ThirdLoginUtil.getInstance().onActivityResult(requestCode, resultCode, data);
            mPendingShareToTwitter = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventShareResult(EventShareResult result) {
        if (result.result.equals("success") && result.activityName.equals(this.getClass().getSimpleName())) {
            presenter.shareMoment(result.lMomId, result.channel);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateShareCount(EventUpdateShareCount event) {
        if (mAdapter != null) {
            mAdapter.updateShareCount(event.momId, event.shareCount);
        }
    }
}
