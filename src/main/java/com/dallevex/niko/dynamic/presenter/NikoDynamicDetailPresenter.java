/*
 * Presenter for a moment detail screen: it loads one moment and its comments and edits the
 * adapter's flat list of DataWrapper rows. The list opens with the moment row and one fixed row,
 * so comment rows start at newCommentIndex. The first page comes from initDefaultData, which shows
 * a loading row and then calls getCommentList, or from getMomentByMid, which gets comments inside
 * the moment response; getCommentList then pages on using the mLastComId cursor. Posting, deleting
 * and EventBus updates change that list in place and then notify the adapter, so setAdapter must
 * run before any of those callbacks fire. Praise, follow and share results go out through EventBus
 * or the NikoDynamicHelper subject rather than into the list.
 */
package com.dallevex.niko.dynamic.presenter;

import android.widget.Toast;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.CommentInfo;
import com.duowan.Show.CommentReply;
import com.duowan.Show.FavorMomentReq;
import com.duowan.Show.FavorMomentRsp;
import com.duowan.Show.GetMomentByMidRsp;
import com.duowan.Show.MomPosition;
import com.duowan.Show.MomUserInfo;
import com.duowan.Show.MomentInfoMore;
import com.duowan.Show.ShareMomentRsp;
import com.duowan.Show.UserDataRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.dynamic.IDynamicApi;
import com.dallevex.niko.dynamic.adapter.NikoDynamicDetailRVAdapter;
import com.dallevex.niko.dynamic.api.CommentApi;
import com.dallevex.niko.dynamic.api.DynamicApi;
import com.dallevex.niko.dynamic.bean.EventUpdateShareCount;
import com.dallevex.niko.dynamic.manager.NikoDynamicHelper;
import com.dallevex.niko.dynamic.view.IDynamicDetailView;
import com.dallevex.niko.livingroom.event.NikoLivingRoomFollowEvent;
import com.dallevex.niko.usersystem.manager.FollowMgr;
import com.dallevex.niko.usersystem.serviceapi.api.NikoUserHomepageApi;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.http.exception.TafException;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.network.NetworkManager;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.udb.EventCodeConst;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NikoDynamicDetailPresenter extends AbsBasePresenter<IDynamicDetailView> {
    private static final String TAG = "DynamicDetailPresenter";

    /**
     * True while the comment area holds only the row tagged 536870913 at newCommentIndex instead
     * of real comments; updateComment then replaces that row instead of inserting, and
     * removeDataByIndex sets it again when the last comment goes.
     */
    private volatile boolean isEmpty = false;
    /**
     * Index of the first comment row: both list builders add two rows before it, so it is 2, and
     * new comments are inserted here so they appear first.
     */
    private int newCommentIndex;
    /**
     * Moment currently shown; its comment count is changed in place after posting or deleting, and
     * it is cleared in detachView.
     */
    private MomentInfoMore mMomentInfoMore;
    /**
     * Owner of the row list; stays null until setAdapter, and updateReply, updateComment,
     * removeDataByIndex and removeLoadingData all dereference it.
     */
    private NikoDynamicDetailRVAdapter mAdapter;
    /**
     * The exact loading row added by buildData, kept by reference so removeLoadingData can remove
     * that instance; it is null once removed or after detachView.
     */
    private DataWrapper mLoadingData;
    /**
     * After each page it holds the lComId of that page's last comment, so the next getCommentList
     * continues from there; the -1 value is also how a first fetch is told apart from a later one.
     */
    private long mLastComId = -1;   // 传-1获取最新数据

    /**
     * Registration here pairs with the unregister in detachView; between them onEventMainThread
     * receives comment update and delete events.
     */
    public NikoDynamicDetailPresenter() {
        EventBusManager.register(this);
    }

    /**
     * A null moment shows the no-data view and no network shows the net error view; neither case
     * stores the moment or fetches comments.
     */
    public void initDefaultData(final MomentInfoMore momentInfoMore) {
        if (momentInfoMore == null) {
            getView().showNoData("");
            return;
        }
        if (!NetworkManager.isNetworkAvailable(NiMoApplication.getContext())) {
            getView().showNetError();
            return;
        }

        mMomentInfoMore = momentInfoMore;
        // Shows the moment with a loading row right away, then fetches the comments that will
        // replace that row.
        getView().refreshData(buildData(mMomentInfoMore));
        // The moment id is passed as both momId and parentMomId, and the page starts from the
        // current mLastComId.
        getCommentList( mMomentInfoMore.momentInfo.lMomId, mMomentInfoMore.momentInfo.lMomId);
    }

    public void getMomentByMid(final long momId) {
        if (!NetworkManager.isNetworkAvailable(NiMoApplication.getContext())) {
            getView().showNetError();
            return;
        }

        // Resetting the cursor makes this a first fetch, so later paging and the empty-state
        // checks in getCommentList start over.
        mLastComId = -1;

        addDisposable(DynamicApi.getInstance().getMomentByMid(momId)
                .subscribe(new Consumer<GetMomentByMidRsp>() {
                    @Override
                    public void accept(GetMomentByMidRsp rsp) {
                        // Any non-zero iRet ends here: 2 shows the deleted text, and any other
                        // value, for example 5, shows the not-exist text.
                        if (rsp.iRet != 0) {
                            getView().showNoData(rsp.iRet == 2 ? ResourceUtils.getString(R.string.niko_dynamic_deleted) : ResourceUtils.getString(R.string.niko_dynamic_not_exist));
                            return;
                        }

                        if (rsp.tMoment == null) {
                            getView().showNoData(ResourceUtils.getString(R.string.niko_dynamic_not_exist));
                            return;
                        }

                        mMomentInfoMore = rsp.tMoment;
                        // The view gets the moment object before the row list is rebuilt below.
                        getView().refreshMomentInfoMore(mMomentInfoMore);

                        List<DataWrapper> wrapperList = new ArrayList<>();
                        // Same two leading rows as buildData but no loading row, because this
                        // response already carries the first comments.
                        wrapperList.add(new DataWrapper(536870911, rsp.tMoment));
                        wrapperList.add(new DataWrapper(2147483645, null));

                        // Two rows have been added, so comments begin at index 2.
                        newCommentIndex = wrapperList.size();
                        // A null or empty comment list puts the empty row at index 2 and leaves
                        // the cursor at -1.
                        if (rsp.tMoment.momentInfo.vComment == null || rsp.tMoment.momentInfo.vComment.size() < 1) {
                            isEmpty = true;
                            wrapperList.add(new DataWrapper(536870913, null));
                        } else {
                            isEmpty = false;
                            for (CommentInfo comment : rsp.tMoment.momentInfo.vComment) {
                                wrapperList.add(new DataWrapper(536870912, comment));
                                // The cursor ends on the last comment, for example comments with
                                // ids 30, 20 and 10 leave mLastComId at 10.
                                mLastComId = comment.lComId;
                            }
                        }

                        // refreshData replaces the whole list, and refreshCommentStatus then
                        // reports whether the comment area is empty.
                        getView().refreshData(wrapperList);
                        getView().refreshCommentStatus(isEmpty);
                    }
                }, e -> {
                    // Both error views get an empty message: TafException goes to the no-data view
                    // and every other error to the generic error view.
                    if (e instanceof TafException) {
                        getView().showNoData("");
                    } else {
                        getView().showError("");
                    }
                    KLog.error("An exception occurs when call getMomentByMid\n" + e.getMessage());
                }));
    }

    /**
     * Replies to an existing comment: the new reply is attached to its parent row through
     * updateReply instead of becoming a top-level row.
     */
    public void postComment(final CommentInfo comment, final String content, MomPosition tPosition) {
        // The comment's lComId and lMomId go where the other overload passes momId and postId, and
        // both reply arguments are zero.
        addDisposable(CommentApi.getInstance().postComment(comment.lComId, comment.lMomId, content, 0, 0, tPosition)
                .subscribe(rsp -> {
                    //条件审核,需要用户编辑后重新提交
                    if(rsp.iRet == 1){
                        getView().onAuditTextFailed(true);
                        return;
                    }

                    ToastUtil.show(NiMoApplication.getContext().getResources().getString(R.string.niko_send_success), Toast.LENGTH_SHORT);
                    if(mMomentInfoMore != null) {
                        // Skipped when no moment is held, for example after detachView, so only
                        // the server-side count changes then.
                        mMomentInfoMore.momentInfo.iCommentCount++;
                    }
                    // onEventMainThread in this class does not act on this code; it only handles
                    // the update and delete comment codes.
                    EventBusManager.post(new EventCenter<>(EventCodeConst.EVENT_CODE_POST_COMMENT_SUC, null));
                    // The reply text comes from the local content, while ids, time and position
                    // come from the server's tComment.
                    updateReply(buildCommentReply(rsp.tComment, content));
                }, e -> {
                    ToastUtil.show(NiMoApplication.getContext().getResources().getString(R.string.post_dynamic_text_failed), Toast.LENGTH_SHORT);
                    KLog.error("An exception occurs when call postComment\n" + e.getMessage());
                    EventBusManager.post(new EventCenter<>(EventCodeConst.EVENT_CODE_POST_COMMENT_FAILED, null));
                }));
    }
    /**
     * Posts a new comment; the server's tComment is filled with the local user's profile and
     * inserted at the top of the comment rows.
     */
    public void postComment(final long momId, final long postId, final String content, final long replyId, final long replyUid, MomPosition tPosition) {
        addDisposable(CommentApi.getInstance().postComment(momId, postId, content, replyId, replyUid, tPosition)
                .subscribe(rsp -> {
                    //条件审核,需要用户编辑后重新提交
                    if(rsp.iRet == 1){
                        getView().onAuditTextFailed(true);
                        return;
                    }

                    ToastUtil.show(NiMoApplication.getContext().getResources().getString(R.string.niko_send_success), Toast.LENGTH_SHORT);
                    if(mMomentInfoMore != null) {
                        mMomentInfoMore.momentInfo.iCommentCount++;
                    }
                    EventBusManager.post(new EventCenter<>(EventCodeConst.EVENT_CODE_POST_COMMENT_SUC, null));
                    // buildCommentInfo changes rsp.tComment in place before updateComment inserts
                    // it at newCommentIndex.
                    updateComment(buildCommentInfo(rsp.tComment));
                }, e -> {
                    ToastUtil.show(NiMoApplication.getContext().getResources().getString(R.string.post_dynamic_text_failed), Toast.LENGTH_SHORT);
                    KLog.error("An exception occurs when call postComment\n" + e.getMessage());
                    EventBusManager.post(new EventCenter<>(EventCodeConst.EVENT_CODE_POST_COMMENT_FAILED, null));
                }));
    }

    /**
     * position must be the adapter index of the deleted comment's row, because removeDataByIndex
     * removes by index and does not check the row's content.
     */
    public void removeComment(final long commentId, final long momId, final CommentInfo commentInfo, final int position) {
        addDisposable(CommentApi.getInstance().removeComment(commentId, momId, commentInfo.lComId)
                .subscribe(rpc -> {
                    ToastUtil.show(NiMoApplication.getContext().getResources().getString(R.string.niko_delete_success), Toast.LENGTH_SHORT);
                    if(mMomentInfoMore != null && mMomentInfoMore.momentInfo.iCommentCount > 0) {
                        // A comment's own replies count toward the total, so a count of 10 minus a
                        // comment with 3 replies gives 6.
                        mMomentInfoMore.momentInfo.iCommentCount -= (commentInfo.iReplyCount + 1);
                    }
                    // This event carries null data, so onEventMainThread here skips it and the row
                    // is not removed twice.
                    EventBusManager.post(new EventCenter<>(EventCodeConst.EVENT_CODE_DELETE_COMMENT, null));
                    // Removing the row may leave only the two leading rows, in which case
                    // removeDataByIndex adds the empty row back.
                    removeDataByIndex(position);
                    NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_DYNAMIC_DETAIL_DELET_CLICK,"type","comment","result","success");

                }, e -> {
                    ToastUtil.show(NiMoApplication.getContext().getResources().getString(R.string.niko_delete_failed), Toast.LENGTH_SHORT);
                    KLog.error("An exception occurs when call removeComment\n" + e.getMessage());
                    NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_DYNAMIC_DETAIL_DELET_CLICK,"type","comment","result","fail【未知错误】");
                }));
    }

    /**
     * Reporting leaves the list and counts unchanged and only gives a toast and a tracking event.
     */
    public void reportComment(long momId, long comId) {
        addDisposable(CommentApi.getInstance().reportComment(momId, comId)
                .subscribe(rsp -> {
                    ToastUtil.show(NiMoApplication.getContext().getResources().getString(R.string.living_report_success), Toast.LENGTH_SHORT);
                    NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_DYNAMIC_DETAIL_REPORT_CLICK,"type","comment","result","success");
                }, e -> {
                    ToastUtil.show(NiMoApplication.getContext().getResources().getString(R.string.report_failed_toast_text), Toast.LENGTH_SHORT);
                    KLog.error("An exception occurs when call reportComment\n" + e.getMessage());
                    NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_DYNAMIC_DETAIL_REPORT_CLICK,"type","comment","result","fail【未知错误】");

                }));
    }

    /**
     * Deleting the moment does not touch this list; the DELETE_MOMENT event carries momId and is
     * not handled in this class.
     */
    public void removeMoment(final long momId) {
        addDisposable(DynamicApi.getInstance().removeMoment(momId)
                .subscribe(rsp -> {
                    ToastUtil.show(NiMoApplication.getContext().getResources().getString(R.string.niko_delete_success), Toast.LENGTH_SHORT);
                    EventBusManager.post(new EventCenter<>(EventCodeConst.EVENT_CODE_DELETE_MOMENT, momId));
                    NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_DYNAMIC_DETAIL_DELET_CLICK,"type","dynamic","result","success");
                }, e -> {
                    ToastUtil.show(NiMoApplication.getContext().getResources().getString(R.string.niko_delete_failed), Toast.LENGTH_SHORT);
                    KLog.error("An exception occurs when call removeMoment\n" + e.getMessage());
                    NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_DYNAMIC_DETAIL_DELET_CLICK,"type","dynamic","result","fail【未知错误】");

                }));
    }

    public void reportMoment(final long momId) {
        addDisposable(DynamicApi.getInstance().reportMoment(momId)
                .subscribe(rsp -> {
                    ToastUtil.show(NiMoApplication.getContext().getResources().getString(R.string.living_report_success), Toast.LENGTH_SHORT);
                    NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_DYNAMIC_DETAIL_REPORT_CLICK,"type","dynamic","result","success");
                }, e -> {
                    ToastUtil.show(NiMoApplication.getContext().getResources().getString(R.string.report_failed_toast_text), Toast.LENGTH_SHORT);
                    KLog.error("An exception occurs when call reportMoment\n" + e.getMessage());
                    NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_DYNAMIC_DETAIL_REPORT_CLICK,"type","dynamic","result","fail【未知错误】");

                }));
    }

    /**
     * Fetches one page of comments after mLastComId and appends it to the view, or shows the empty
     * state on a first fetch that returns nothing.
     */
    public void getCommentList(final long momId, final long parentMomId) {
        addDisposable(CommentApi.getInstance().getCommentList(momId, parentMomId, mLastComId)
                .subscribe(rsp -> {
                    List<DataWrapper> wrapperList = new ArrayList<>();

                    // 加载成功后,移除加载框
                    removeLoadingData();

                    if (rsp.vComment == null || rsp.vComment.size() < 1) {
                        // lastId为-1表示第一次拉取
                        if (mLastComId == -1) {
                            isEmpty = true;
                            wrapperList.add(new DataWrapper(536870913, null));
                            getView().showCommentEmptyData(wrapperList);
                        } else {
                            getView().loadMoreData(wrapperList);
                        }
                    } else {
                        isEmpty = false;
                        for (CommentInfo comment : rsp.vComment) {
                            wrapperList.add(new DataWrapper(536870912, comment));
                            // The cursor moves to the last comment of this page, ready for the
                            // next call.
                            mLastComId = comment.lComId;
                        }
                        getView().loadMoreData(wrapperList);
                    }
                }, e -> {
                    // 加载失败,移除加载框
                    removeLoadingData();

                    List<DataWrapper> wrapperList = new ArrayList<>();

                    // lastId为-1表示第一次拉取
                    if (mLastComId == -1) {
                        isEmpty = true;
                        wrapperList.add(new DataWrapper(536870913, null));
                        getView().showCommentEmptyData(wrapperList);
                    } else {
                        getView().loadMoreData(wrapperList);
                    }
                    KLog.error("An exception occurs when call getCommentList\n" + e.getMessage());
                }));
    }

    /**
     * Only iStatus 200 counts as success; any other status or an error shows a toast, and in every
     * case a follow event goes out with isFollow set to true.
     */
    public void follow(final long anchorId) {
        addDisposable(FollowMgr.followAnchor(anchorId, UserMgr.getInstance().getUserUdbId())
                .subscribe(rsp -> {
                    KLog.info(rsp.toString());
                    if (rsp.iStatus == 200) {
                        postFollowEvent(true, true, anchorId);
                    } else {
                        ToastUtil.showShort(R.string.follow_failed);
                        postFollowEvent(true, false, anchorId);
                    }
                }, throwable -> {
                    KLog.error(throwable.getMessage());
                    ToastUtil.showShort(R.string.follow_failed);
                    postFollowEvent(true, false, anchorId);
                }));
    }

    public void praise(final MomentInfoMore momentInfoMore) {
        // Toggles the praise state: iOpt 0 becomes 1 and any other value becomes 0.
        final int newOpt = momentInfoMore.momentInfo.iOpt == 0 ? 1 : 0;
        addDisposable(
                RetrofitManager.getInstance().get(IDynamicApi.class)
                        .sendPraiseMoment(new FavorMomentReq(UdbUtil.createRequestUserId(), momentInfoMore.momentInfo.lMomId, newOpt, 0))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<FavorMomentRsp>() {
                            @Override
                            public void accept(FavorMomentRsp rsp) throws Exception {
                                // Only on iRet 0 is the moment changed: iOpt takes the new value
                                // and iFavorCount takes the server's count instead of a local plus
                                // or minus one; then a PRAISE update is sent through the
                                // NikoDynamicHelper subject.
                                if (rsp.iRet == 0) {
                                    momentInfoMore.momentInfo.iOpt = newOpt;
                                    momentInfoMore.momentInfo.iFavorCount = rsp.iCount;
                                    NikoDynamicHelper.DynamicItemUpdateModel updateModel = new NikoDynamicHelper.DynamicItemUpdateModel();
                                    updateModel.momentInfoMore = momentInfoMore;
                                    updateModel.udateType = NikoDynamicHelper.UpdateType.PRAISE;
                                    NikoDynamicHelper.getInstance().getDynamicItemUpdateSubject().onNext(updateModel);
                                } else {

                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // A failed praise is only logged, so iOpt and the count keep their
                                // old values.
                                KLog.error(throwable.getMessage());
                            }
                        })
        );
    }

    /**
     * followClickRefer is stored as isFollow and followResult as isSuccess on the posted event.
     */
    private void postFollowEvent(boolean followClickRefer, boolean followResult, long anchorId) {
        NikoLivingRoomFollowEvent event = new NikoLivingRoomFollowEvent();
        event.isFollow = followClickRefer;
        event.anchorId = anchorId;
        event.isSuccess = followResult;
        EventBusManager.post(event);
    }

    /**
     * Runs on the main thread. UPDATE_COMMENT data is cast to CommentInfo without a check, and
     * DELETE_COMMENT acts only when its data is an Integer row index.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter center) {
        if (center != null) {
            if (center.getEventCode() == EventCodeConst.EVENT_CODE_UPDATE_COMMENT) {
                updateComment((CommentInfo) center.getData());
            }else if (center.getEventCode() == EventCodeConst.EVENT_CODE_DELETE_COMMENT && center.getData() instanceof Integer) {
                this.removeDataByIndex((Integer) center.getData());
            }
        }
    }

    /**
     * Scans the rows for the CommentInfo whose lComId equals the reply's lParentId, adds the reply
     * and raises its iReplyCount, then redraws only that row; it stops at the first match and does
     * nothing if none matches.
     */
    private void updateReply(CommentReply commentReply) {
        List<DataWrapper> wrapperList = mAdapter.getDataList();
        for (int i = 0; i < wrapperList.size(); i++) {
            DataWrapper wrapper = wrapperList.get(i);
            if (wrapper.data instanceof CommentInfo) {
                if (((CommentInfo) wrapper.data).lComId == commentReply.lParentId) {
                    ((CommentInfo) wrapper.data).vCommentReply.add(commentReply);
                    ((CommentInfo) wrapper.data).iReplyCount += 1;
                    mAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Puts a new comment at the top of the comment rows. If the area was empty, the empty row at
     * that index is replaced and the cursor is set to this comment's id; otherwise the comment is
     * inserted there and the rows below move down.
     */
    private void updateComment(CommentInfo commentInfo) {
        if (isEmpty) {
            mAdapter.getDataList().remove(newCommentIndex);
            mAdapter.getDataList().add(newCommentIndex, new DataWrapper(536870912, commentInfo));
            mLastComId = commentInfo.lComId;
            isEmpty = false;
        } else {
            mAdapter.getDataList().add(newCommentIndex, new DataWrapper(536870912, commentInfo));
        }

        getView().refreshCommentStatus(isEmpty);
        // A full refresh is used because rows may have been inserted or replaced.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Removes a row by adapter index; an index outside the list makes List.remove throw.
     */
    public void removeDataByIndex( final int index) {
        if (mAdapter.getDataList() != null) {
            mAdapter.getDataList().remove(index);
            // When only the two leading rows are left, the empty row is added back: for example
            // [moment, fixed row, comment] after removing index 2 has size 2, which is at most 2.
            if (mAdapter.getDataList().size() <= newCommentIndex) {
                mAdapter.getDataList().add(new DataWrapper(536870913, null));
                isEmpty = true;
            }

            getView().refreshCommentStatus(isEmpty);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the initial list of moment row, fixed row and loading row, with the loading row at
     * index 2, and records that index and the loading row instance.
     */
    private List<DataWrapper> buildData(final MomentInfoMore item) {
        List<DataWrapper> wrapperList = new ArrayList<>();
        wrapperList.add(new DataWrapper(536870911, item));
        wrapperList.add(new DataWrapper(2147483645, null));
        newCommentIndex = wrapperList.size();
        mLoadingData = new DataWrapper(536870915, null);
        wrapperList.add(mLoadingData);
        return wrapperList;
    }

    @Override
    public void detachView() {
        // Unregistering here ends EventBus delivery to this presenter; mAdapter is not cleared.
        super.detachView();
        EventBusManager.unregister(this);
        mMomentInfoMore = null;
        mLoadingData = null;
    }

    public void setAdapter(NikoDynamicDetailRVAdapter adapter) {
        this.mAdapter = adapter;
    }

    /**
     * Changes the server's comment in place, setting its author to the logged-in user; the
     * comment's userInfo must be non-null. When iSexSecrecy is 1, iSex is set to 99, otherwise it
     * is copied as is; with no detail data yet, sex and age keep the server's values.
     */
    public CommentInfo buildCommentInfo(CommentInfo commentInfo) {
        commentInfo.userInfo.lUserId = UserMgr.getInstance().getUserInfo().udbUserId;
        commentInfo.userInfo.sAvatarUrl = UserMgr.getInstance().getUserInfo().avatarUrl;
        commentInfo.userInfo.sNickName = UserMgr.getInstance().getUserInfo().nickName;
        UserDataRsp userData = UserMgr.getInstance().getUserInfoDetailsSubject().getValue();
        if (userData != null) {
            commentInfo.userInfo.iSex = userData.iSexSecrecy == 1 ? 99 : userData.iSex;
            commentInfo.userInfo.iAge = userData.iAge;
        }
        return commentInfo;
    }

    /**
     * Builds a new CommentReply from the server comment's ids, time and position plus the local
     * text, with author fields taken from the local user in the same way as buildCommentInfo.
     */
    public CommentReply buildCommentReply(CommentInfo commentInfo, String content) {
        CommentReply commentReply = new CommentReply();
        commentReply.lComId = commentInfo.lComId;
        commentReply.lParentId = commentInfo.lParentId;
        commentReply.lMomId = commentInfo.lMomId;
        commentReply.lRoomId = commentInfo.lRoomId;
        commentReply.lUid = commentInfo.lUid;
        commentReply.sContent = content;
        commentReply.iCTime = commentInfo.iCTime;
        commentReply.tPosition = commentInfo.tPosition;
        commentReply.userInfo = new MomUserInfo();
        commentReply.userInfo.lUserId = UserMgr.getInstance().getUserInfo().udbUserId;
        commentReply.userInfo.sAvatarUrl = UserMgr.getInstance().getUserInfo().avatarUrl;
        commentReply.userInfo.sNickName = UserMgr.getInstance().getUserInfo().nickName;
        UserDataRsp userData = UserMgr.getInstance().getUserInfoDetailsSubject().getValue();
        if (userData != null) {
            commentReply.userInfo.iSex = userData.iSexSecrecy == 1 ? 99 : userData.iSex;
            commentReply.userInfo.iAge = userData.iAge;
        }
        return commentReply;
    }

    // 移除加载框
    private void removeLoadingData() {
        // Acts only when the tracked loading row is still in the list, and then nulls the
        // reference so later calls do nothing; on the getMomentByMid path no loading row is added
        // by that call.
        if (mLoadingData != null && mAdapter.getDataList() != null && mAdapter.getDataList().contains(mLoadingData)) {
            mAdapter.getDataList().remove(mLoadingData);
            mLoadingData = null;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing when logged out; otherwise it fetches the user's own homepage data and passes
     * it to saveUserInfoDetails, and errors are only logged.
     */
    public void updateUserInfoDetails() {
        if(!UserMgr.getInstance().isLogged()){
            return;
        }
        addDisposable(NikoUserHomepageApi.getInstance().personHomePage(UserMgr.getInstance().getUserUdbId())
                .subscribe(new Consumer<UserDataRsp>() {
                    @Override
                    public void accept(UserDataRsp userDataRsp) throws Exception {
                        UserMgr.getInstance().saveUserInfoDetails(userDataRsp);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(throwable.getMessage());
                    }
                }));
    }

    /**
     * Only iRet 0 sends an EventUpdateShareCount carrying the server's moment id and share count;
     * other results and errors are only logged.
     */
    public void shareMoment(long momId, String content) {
        addDisposable(DynamicApi.getInstance().shareMoment(momId, content)
                    .subscribe(new Consumer<ShareMomentRsp>() {
                                   @Override
                                   public void accept(ShareMomentRsp shareMomentRsp) throws Exception {
                            LogUtils.i(shareMomentRsp);
                            if (shareMomentRsp.iRet == 0) {
                                EventBusManager.post(new EventUpdateShareCount(shareMomentRsp.lMomId, shareMomentRsp.iCount));
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogUtils.e(throwable);
                        }
                    }));
    }
}
