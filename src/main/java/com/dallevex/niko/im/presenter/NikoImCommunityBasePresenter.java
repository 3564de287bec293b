/*
 * Loads a community list of messages for one session and lets the user follow or unfollow the
 * users in it. setUpData must run first: it sets the session type and copies the session id,
 * title, unread count and latest message id from the arguments. startRefresh is the only way
 * loading begins. mIsRefreshing and mHasMore gate it, loadPage asks the IM component for page
 * mPage in descending order, and finish clears the flag and hands the rows to the view. Follow
 * results do not go to the view directly; they are posted as NikoLivingRoomFollowEvent on the
 * event bus, carrying the row position. subscribe and unsubscribe register this presenter to
 * receive MessageUpdateNotify.
 */
package com.dallevex.niko.im.presenter;

import android.os.Bundle;
import android.util.Pair;

import com.duowan.ark.ArkUtils;
import com.duowan.ark.framework.service.ServiceCenter;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.im.entity.CommunityItemInfo;
import com.dallevex.niko.im.view.IImCommunityView;
import com.dallevex.niko.im_base.api.IImComponent;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.im_base.events.MessageUpdateNotify;
import com.dallevex.niko.livingroom.event.NikoLivingRoomFollowEvent;
import com.dallevex.niko.usersystem.manager.FollowMgr;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.udb.UserMgr;
import io.reactivex.functions.Consumer;

/**
 * Loads a community list (the messages of one community session, newest first, a page at a
 * time), marks it read, and follows or unfollows the users in it. Without a session id the
 * session of the list's type is looked up first. A list still empty loads again when messages are
 * stored (a sync that ends after the first load).
 */
public abstract class NikoImCommunityBasePresenter<T extends CommunityItemInfo> extends AbsBasePresenter<IImCommunityView<T>> {
    private static final String TAG = "NikoImCommunityPresenter";
    /**
     * Filled from the arguments; its id and latest message id may instead come from the session
     * lookup in startRefresh.
     */
    protected final IImModel.MsgSession mSession = new IImModel.MsgSession();
    /**
     * Zero-based page index, advanced only after a successful page.
     */
    private int mPage;
    private boolean mHasMore = true;
    private boolean mIsRefreshing;

    public NikoImCommunityBasePresenter(IImCommunityView<T> view) {
    }

    /** The session type of the list (4 to 7). */
    protected abstract int getSessionType();

    /** The title shown when the session has none. */
    protected abstract String getDefaultTitle();

    /** The row of a stored message, or null when its body cannot be read. */
    protected abstract T convert(IImModel.MsgItem item);

    public void setUpData(Bundle args) {
        mSession.setSessionType(getSessionType());
        if (args != null) {
            // Missing keys give 0 or null; a session id of 0 makes startRefresh look the session
            // up.
            mSession.setMsgSessionId(args.getLong("session_id"));
            mSession.setMsgTitle(args.getString("session_title"));
            mSession.setNewMsgCount(args.getInt("session_new_msg_count"));
            mSession.setLatestMsgId(args.getLong("session_latest_msg_id"));
        }
    }

    public String getTitle() {
        String title = mSession.getMsgTitle();
        // An empty title counts as none.
        return title == null || title.isEmpty() ? getDefaultTitle() : title;
    }

    public boolean haseMore() {
        return mHasMore;
    }

    public boolean isRefreshing() {
        return mIsRefreshing;
    }

    @Override
    public void subscribe() {
        ArkUtils.register(this);
    }

    @Override
    public void unsubscribe() {
        ArkUtils.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageUpdate(MessageUpdateNotify notify) {
        long sessionId = mSession.getMsgSessionId();
        // Reloads only when the update carries messages, belongs to this session (or to any
        // session while the id is still 0), and the view shows nothing yet; a list that already
        // has rows is not reset.
        if (!notify.mMsgItems.isEmpty() && (sessionId == 0 || sessionId == notify.mSessionId)
                && getView() != null && getView().isEmpty()) {
            // Paging is reset so that page 0 is read again.
            mPage = 0;
            mHasMore = true;
            getView().showLoading(null);
            startRefresh();
        }
    }

    public void startRefresh() {
        // Ignored while a load is running or after the last page.
        if (mIsRefreshing || !mHasMore) {
            return;
        }
        mIsRefreshing = true;
        if (mSession.getMsgSessionId() != 0) {
            loadPage();
            return;
        }
        ServiceCenter.getService(IImComponent.class).getCommunitySession(0, new IImModel.MsgCallBack<List<IImModel.MsgSession>>() {
            @Override
            protected void callBack(int code, List<IImModel.MsgSession> sessions) {
                if (sessions != null) {
                    for (IImModel.MsgSession session : sessions) {
                        // There is no break, so when several sessions have this type, the last one
                        // in the list supplies the id and latest message id.
                        if (session.getSessionType() == getSessionType()) {
                            mSession.setMsgSessionId(session.getMsgSessionId());
                            mSession.setLatestMsgId(session.getLatestMsgId());
                        }
                    }
                }
                // With no session of this type, the list ends empty with no more pages; later
                // calls then do nothing until onMessageUpdate resets mHasMore.
                if (mSession.getMsgSessionId() == 0) {
                    finish(new ArrayList<T>(), false);
                } else {
                    loadPage();
                }
            }
        });
    }

    private void loadPage() {
        ServiceCenter.getService(IImComponent.class).getImMsgItemByPage(mSession.getMsgSessionId(), mPage, "desc",
                new IImModel.MsgCallBack<Pair<Boolean, List<IImModel.MsgItem>>>() {
                    @Override
                    protected void callBack(int code, Pair<Boolean, List<IImModel.MsgItem>> page) {
                        List<T> rows = new ArrayList<>();
                        boolean hasMore = false;
                        // Only code 200 with a page counts as success; page.first tells whether
                        // more pages exist.
                        if (code == 200 && page != null) {
                            hasMore = page.first;
                            for (IImModel.MsgItem item : page.second) {
                                T row = convert(item);
                                // Messages whose body cannot be read are dropped, so a page can
                                // give fewer rows than it had messages; each kept row is given its
                                // message.
                                if (row != null) {
                                    row.mMsgItem = item;
                                    rows.add(row);
                                }
                            }
                            mPage++;
                        } else {
                            KLog.error(TAG, "load page failed: %d", code);
                        }
                        finish(rows, hasMore);
                    }
                });
    }

    private void finish(List<T> rows, boolean hasMore) {
        mHasMore = hasMore;
        mIsRefreshing = false;
        // The state is reset even when no view is attached; only the view calls are skipped.
        if (getView() != null) {
            getView().hideLoading();
            getView().endRefresh(rows, hasMore);
        }
    }

    public void markMessageRead() {
        if (mSession.getMsgSessionId() != 0) {
            // Marks read up to the latest message id known, from the arguments or from the lookup;
            // the result is ignored.
            ServiceCenter.getService(IImComponent.class).markMsgSessionRead(mSession.getLatestMsgId(),
                    mSession.getMsgSessionId(), new IImModel.EmptyMsgCallback<String>());
        }
    }

    public void doFollow(final long uid, final int position) {
        // Follow counts as a success when iStatus is 200, and unfollow when code is 200; any error
        // posts a failure with the same uid and position.
        addDisposable(FollowMgr.followAnchor(uid, UserMgr.getInstance().getUserUdbId()).subscribe(
                rsp -> postFollowEvent(rsp.iStatus == 200, true, uid, position),
                throwable -> postFollowEvent(false, true, uid, position)));
    }

    public void doUnFollow(final long uid, final int position) {
        addDisposable(FollowMgr.unFollowAnchor(uid, UserMgr.getInstance().getUserUdbId()).subscribe(
                rsp -> postFollowEvent(rsp.code == 200, false, uid, position),
                throwable -> postFollowEvent(false, false, uid, position)));
    }

    /**
     * Posts to the event bus rather than the view, so any subscriber can update the row at the
     * position the caller passed.
     */
    private static void postFollowEvent(boolean success, boolean follow, long uid, int position) {
        NikoLivingRoomFollowEvent event = new NikoLivingRoomFollowEvent();
        event.isSuccess = success;
        event.isFollow = follow;
        event.anchorId = uid;
        event.position = position;
        EventBusManager.post(event);
    }
}
