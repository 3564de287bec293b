/*
 * Drives a comment detail screen: it fetches a comment and its replies through CommentApi, turns
 * them into a flat list of DataWrapper rows for the view, and edits the adapter's list in place
 * when replies are posted or removed. Both list builders start with three header rows (the
 * comment, then types 2147483645 and 536870914), so newCommentIndex becomes 3 and marks where the
 * first reply sits. Either initDefaultData or getCommentContent fills the list, and setAdapter
 * must be called before postReply, removeDataByIndex or a getReplyList callback touches mAdapter.
 * isEmpty and mLastComId are shared by the fetch, post and delete paths to decide when the
 * no-reply row (type 536870913) is shown or swapped out.
 */
package com.dallevex.niko.dynamic.presenter;

import com.duowan.Show.CommentContentRsp;
import com.duowan.Show.CommentInfo;
import com.duowan.Show.CommentReply;
import com.duowan.Show.MomPosition;
import com.duowan.Show.MomUserInfo;
import com.duowan.Show.UserDataRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.dynamic.adapter.NikoCommentDetailRVAdapter;
import com.dallevex.niko.dynamic.api.CommentApi;
import com.dallevex.niko.dynamic.view.ICommentDetailView;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.http.exception.TafException;
import huya.com.libcommon.network.NetworkManager;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.udb.EventCodeConst;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.ToastUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers with the event bus in the constructor and unregisters in detachView, so the
 * registration lasts until detachView runs.
 */
public class NikoCommentDetailPresenter extends AbsBasePresenter<ICommentDetailView> {

    private static final String TAG = "CommentDetailPresenter";

    /**
     * True while the list holds the no-reply row at newCommentIndex, which tells updateReply to
     * replace that row rather than insert before it.
     */
    private volatile boolean isEmpty = false;//显示空页面标志
    /**
     * Index of the first reply row, 3 after either list builder runs: the header rows occupy 0 to
     * 2, so a reply inserted here appears at the top of the replies.
     */
    private int newCommentIndex;//新发表的评论在列表里的位置
    private NikoCommentDetailRVAdapter mAdapter;
    /**
     * Id of the last reply known, and -1 if none has been seen; getReplyList checks it to decide
     * whether an empty or failed fetch should show the no-reply row.
     */
    private long mLastComId = -1;//最后一条回复的id
    /**
     * Loading placeholder added by buildData; removeLoadingData drops it from the adapter and
     * nulls this field so it is removed only once.
     */
    private DataWrapper mLoadingData;

    public NikoCommentDetailPresenter() {
        EventBusManager.register(this);
    }

    /**
     * Shows the comment already in hand at once with a loading row, then requests the replies,
     * which take that row's place; without network only the error is shown.
     */
    public void initDefaultData(CommentInfo info) {
        if (!NetworkManager.isNetworkAvailable(NiMoApplication.getContext())) {
            getView().showNetError();
            return;
        }
        getView().refreshData(buildData(info));
        getReplyList(info.lMomId, info.lComId);
    }

    /**
     * Fetches the comment and its replies in one call and rebuilds the whole list, unlike
     * initDefaultData, which starts from a given CommentInfo and loads replies separately.
     */
    public void getCommentContent(long lMomId, long lComId) {
        if (!NetworkManager.isNetworkAvailable(NiMoApplication.getContext())) {
            getView().showNetError();
            return;
        }
        addDisposable(CommentApi.getInstance()
                .getCommentContent(lMomId, lComId)
                .subscribe(new Consumer<CommentContentRsp>() {
                    @Override
                    public void accept(CommentContentRsp commentContentRsp) {
                        // A non-zero iRet means there is no comment to show: 2 picks the deleted
                        // message, any other value the not-exist message.
                        if (commentContentRsp.iRet != 0) {
                            getView().showNoData(commentContentRsp.iRet == 2
                                    ? ResourceUtils.getString(R.string.niko_comment_deleted)
                                    : ResourceUtils.getString(R.string.niko_comment_not_exist));
                            return;
                        }
                        if (commentContentRsp.tComment == null) {
                            getView().showNoData(ResourceUtils.getString(R.string.niko_comment_not_exist));
                            return;
                        }
                        List<DataWrapper> dataList = new ArrayList<>();
                        dataList.add(new DataWrapper(536870911,
                                commentContentRsp.tComment));
                        dataList.add(new DataWrapper(2147483645,
                                null));
                        dataList.add(new DataWrapper(536870914,
                                null));
                        // Set before replies are appended, so it is 3, the index of the first
                        // reply.
                        newCommentIndex = dataList.size();
                        if (commentContentRsp.tComment.vCommentReply != null && commentContentRsp.tComment.vCommentReply.size() >= 1) {
                            //获取到回复信息
                            for (CommentReply reply : commentContentRsp.tComment.vCommentReply) {
                                dataList.add(new DataWrapper(536870912,
                                        reply));
                                // After the loop this holds the id of the last reply in the order
                                // the server returned them.
                                mLastComId = reply.lComId;
                            }
                            isEmpty = false;
                        } else {
                            //没有回复
                            dataList.add(new DataWrapper(536870913,
                                    null));
                            isEmpty = true;
                        }
                        getView().refreshData(dataList);
                    }
                }, e -> {
                    // A TafException shows the no-data page and any other error shows the general
                    // error page, both with an empty message.
                    if (e instanceof TafException)
                        NikoCommentDetailPresenter.this.getView().showNoData("");
                    else
                        NikoCommentDetailPresenter.this.getView().showError("");
                    KLog.error("An exception occurs when call getCommentContent\n" + e.getMessage());
                }));
    }

    public void postReply(long lMomId, long lMomComId, String sContent, long lReplyToUid,
                          long lReplyToComId, String sReplyToNickName, MomPosition tPosition) {
        addDisposable(CommentApi.getInstance()
                .postComment(lMomId, lMomComId, sContent, lReplyToUid, lReplyToComId, tPosition)
                .subscribe(postMomCommentRsp -> {
                    // An iRet of 1 means the text failed audit; the view is told and nothing is
                    // added to the list or posted on the bus.
                    if (postMomCommentRsp.iRet == 1) {
                        getView().onAuditTextFailed(true);
                        return;
                    }
                    ToastUtil.show(NiMoApplication.getContext().getResources().getString(R.string.niko_send_success), 0);
                    // Recorded so a later empty or failed getReplyList does not add the no-reply
                    // row on top of this new reply.
                    mLastComId = postMomCommentRsp.tComment.lComId;
                    // The server's comment supplies ids, time and position, while the text is the
                    // one just sent and the author fields come from the logged-in user.
                    CommentReply comment = buildCommentReply(postMomCommentRsp.tComment, sContent);
                    comment.lReplyToUid = lReplyToUid;
                    comment.lReplyToComId = lReplyToComId;
                    comment.sReplyToNickName = sReplyToNickName;
                    //通过EventBus通知外部有新的回复
                    EventBusManager.post(new EventCenter<>(EventCodeConst.EVENT_CODE_POST_REPLY_SUC, comment));
                    // Goes in at newCommentIndex, so the new reply shows above older ones.
                    updateReply(comment);
                }, e -> {
                    ToastUtil.show(NiMoApplication.getContext().getResources().getString(R.string.post_dynamic_text_failed), 0);
                    KLog.error(e.getMessage());
                    EventBusManager.post(new EventCenter<>(EventCodeConst.EVENT_CODE_POST_REPLY_FAILED, null));
                }));
    }

    /**
     * Reports a comment and records the outcome under EVENT_DYNAMIC_DETAIL_REPORT_CLICK with a
     * result of success or fail, alongside a toast.
     */
    public void reportComment(final long lMomId, final long lComId) {
        addDisposable(CommentApi.getInstance()
                .reportComment(lMomId, lComId)
                .subscribe(reportMomCommentRsp -> {
                    ToastUtil.show(NiMoApplication.getContext().getResources().getString(R.string.living_report_success), 0);
                    NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_DYNAMIC_DETAIL_REPORT_CLICK, "type", "comment", "result", "success");
                }, e -> {
                    ToastUtil.show(NiMoApplication.getContext().getResources().getString(R.string.report_failed_toast_text), 0);
                    KLog.error(e.getMessage());
                    NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_DYNAMIC_DETAIL_REPORT_CLICK, "type", "comment", "result", "fail【未知错误】");
                }));
    }

    /**
     * Requests replies with -1L as the third argument and appends them through loadMoreData, after
     * removing the loading row from the adapter.
     */
    public void getReplyList(long lMomId, long lMomComId) {
        addDisposable(CommentApi.getInstance()
                .getReplyList(lMomId, lMomComId, -1L)
                .subscribe(replyListRsp -> {
                    List<DataWrapper> dataList = new ArrayList<>();
                    removeLoadingData();
                    if (replyListRsp.vReplys != null && replyListRsp.vReplys.size() >= 1) {
                        isEmpty = false;
                        //获取到回复信息
                        for (CommentReply reply : replyListRsp.vReplys) {
                            dataList.add(new DataWrapper(536870912,
                                    reply));
                        }
                    } else if (mLastComId == -1){
                        isEmpty = true;
                        //没有回复
                        dataList.add(new DataWrapper(536870913,
                                null));
                    }
                    getView().loadMoreData(dataList);
                }, e -> {
                    // On failure the loading row is also removed; the no-reply row is shown only
                    // if mLastComId is still -1, otherwise the view is left unchanged.
                    removeLoadingData();
                    List<DataWrapper> dataList = new ArrayList<>();
                    if (mLastComId == -1){
                        isEmpty = true;
                        //没有回复
                        dataList.add(new DataWrapper(536870913,
                                null));
                        getView().loadMoreData(dataList);
                    }
                    KLog.error(e.getMessage());
                }));
    }

    /**
     * If the list currently shows the no-reply row at newCommentIndex, that row is swapped for the
     * reply; otherwise the reply is inserted there, pushing older replies down.
     */
    private void updateReply(CommentReply reply) {
        if (isEmpty) {
            //说明之前是无回复页面，要移除掉无回复页面，在添加一条评论内容
            mAdapter.getDataList().remove(newCommentIndex);
            mAdapter.getDataList().add(newCommentIndex, new DataWrapper(536870912,
                    reply));
            isEmpty = false;
        } else {
            mAdapter.getDataList().add(newCommentIndex, new DataWrapper(536870912,
                    reply));
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the row at position; if that leaves no rows from newCommentIndex on, for example a
     * list of size 4 losing its only reply drops to size 3, the no-reply row is appended and
     * isEmpty is set.
     */
    public void removeDataByIndex(int position) {
        if (mAdapter.getDataList() == null)
            return;
        mAdapter.getDataList().remove(position);
        if (mAdapter.getDataList().size() <= newCommentIndex) {
            mAdapter.getDataList().add(new DataWrapper(536870913,
                    null));
            isEmpty = true;
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化数据
     */
    private List<DataWrapper> buildData(CommentInfo commentInfo) {
        // Builds the same three header rows as getCommentContent but ends with the loading row
        // instead of replies.
        List<DataWrapper> dataList = new ArrayList<>();
        dataList.add(new DataWrapper(536870911,
                commentInfo));
        dataList.add(new DataWrapper(2147483645,
                null));
        dataList.add(new DataWrapper(536870914,
                null));
        newCommentIndex = dataList.size();
        // Kept in mLoadingData so removeLoadingData can find and remove this exact object later.
        mLoadingData = new DataWrapper(536870915,
                null);
        dataList.add(mLoadingData);
        return dataList;
    }

    public void setAdapter(NikoCommentDetailRVAdapter adapter) {
        this.mAdapter = adapter;
    }

    @Override
    public void detachView() {
        // Besides unregistering, drops the reference to the loading row; the adapter's list itself
        // is left as it is.
        super.detachView();
        EventBusManager.unregister(this);
        mLoadingData = null;
    }

    /**
     * Copies the ids, time and position from the posted CommentInfo into a new CommentReply,
     * taking the text from sContent and the author from the current user.
     */
    public CommentReply buildCommentReply(CommentInfo info, String sContent) {
        CommentReply comment = new CommentReply();
        comment.lComId = info.lComId;
        comment.lParentId = info.lParentId;
        comment.lMomId = info.lMomId;
        comment.lRoomId = info.lRoomId;
        comment.lUid = info.lUid;
        comment.sContent = sContent;
        comment.iCTime = info.iCTime;
        comment.tPosition = info.tPosition;
        comment.userInfo = new MomUserInfo();
        comment.userInfo.lUserId = UserMgr.getInstance().getUserInfo().udbUserId;
        comment.userInfo.sAvatarUrl = UserMgr.getInstance().getUserInfo().avatarUrl;
        comment.userInfo.sNickName = UserMgr.getInstance().getUserInfo().nickName;
        // Sex and age are filled only when user details have been loaded; otherwise they keep the
        // values of a freshly built MomUserInfo.
        UserDataRsp dataRsp = UserMgr.getInstance().getUserInfoDetailsSubject().getValue();
        if (dataRsp != null) {
            // When iSexSecrecy is 1, sex is set to 99 instead of the stored value.
            comment.userInfo.iSex = dataRsp.iSexSecrecy == 1 ? 99 : dataRsp.iSex;
            comment.userInfo.iAge = dataRsp.iAge;
        }
        return comment;
    }

    private void removeLoadingData() {
        // Does nothing when there is no placeholder, no list, or the placeholder is no longer in
        // the list, so calls after the first removal change nothing.
        if (mLoadingData != null && mAdapter.getDataList() != null && mAdapter.getDataList().contains(mLoadingData)) {
            mAdapter.getDataList().remove(mLoadingData);
            mLoadingData = null;
            mAdapter.notifyDataSetChanged();
        }
    }
}
