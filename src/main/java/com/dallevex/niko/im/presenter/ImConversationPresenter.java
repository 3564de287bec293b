/*
 * Fetches the user's message sessions through the IM component, filters them for the normal or
 * share context, and pushes the result to the view on the main thread. startRefresh blocks
 * overlapping loads with mIsRefreshing and moves the work off the main thread. The
 * startRefreshImpl callback filters and caps the list, records mLastSessionId for the next query,
 * and in both branches follows with getCommunitySessions. That second query fills
 * mListCommunitySessions, which the community accessors read, and then calls the view's
 * onQuerySessionEnd, so the accessors only return real sessions after that signal.
 */
package com.dallevex.niko.im.presenter;

import android.util.Pair;

import com.duowan.ark.framework.service.ServiceCenter;
import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.im.view.IImConversationView;
import com.dallevex.niko.im_base.api.IImComponent;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.im_base.db.table.MsgSessionDao;

import huya.com.libcommon.monitor.NikoMonitorManager;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class ImConversationPresenter extends AbsBasePresenter<IImConversationView> {
    private static final String TAG = "ImConversationPresenter";
    /**
     * Cap on sessions shown: onConversationDataSuccessOrderByTime never hands more than 1000
     * sessions to the view.
     */
    private static final int MAX_VIEW_COUNT = 1000;
    protected int mPage = 0;
    /**
     * Set while a conversation query is in flight and cleared only inside the response callback; a
     * second refresh made meanwhile is dropped, not queued.
     */
    protected boolean mIsRefreshing;
    private List<IImModel.MsgSession> mListCommunitySessions;
    /**
     * Id of the last session in the previous raw response, sent back to the component on the next
     * query; it stays 0 until the first non-empty response.
     */
    private long mLastSessionId = 0;

    public void startRefresh(boolean isFromShare) {
        if (mIsRefreshing)
            return;
        mIsRefreshing = true;

        NikoMonitorManager.getInstance().getNikoListPageCollector().reportOnDataReq("Im");
        if (ThreadUtils.isMainThread()) {
            // When called off the main thread, the query is issued directly; on the main thread
            // the work moves to another thread, and the callback later posts view updates back to
            // the main thread.
            ThreadUtils.runOnOtherThread(() -> startRefreshImpl(isFromShare));
        } else {
            startRefreshImpl(isFromShare);
        }
    }

    public void startRefreshImpl(boolean isFromShare) {
        ServiceCenter.getService(IImComponent.class).getImConversationList(mLastSessionId, mPage, isFromShare, new IImModel.MsgCallBack<Pair<Boolean, List<IImModel.MsgSession>>>(true) {
            @Override
            public void callBack(int code, Pair<Boolean, List<IImModel.MsgSession>> response) {
                NikoMonitorManager.getInstance().getNikoListPageCollector().reportOnDataRsp("Im");
                // A null or empty list clears the view. mLastSessionId keeps its previous value,
                // and community sessions are still queried.
                if (response.second == null || response.second.size() == 0) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            getView().replaceData(new ArrayList<>());
                        }
                    });
                    getCommunitySessions();
                    // Cleared once the community query has been issued, not when it answers.
                    mIsRefreshing = false;
                    return;
                }

                final List<IImModel.MsgSession> sessionList = new ArrayList<>();
                boolean isLimited = onConversationDataSuccessOrderByTime(response.second, isFromShare, sessionList);
                // Taken from the unfiltered response, so it can name a session that filtering
                // dropped.
                mLastSessionId = response.second.get(response.second.size() - 1).getMsgSessionId();
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        NikoMonitorManager.getInstance().getNikoListPageCollector().reportOnDataPackage("Im");
                        getView().replaceData(sessionList);
                    }
                });
                getCommunitySessions();
                mIsRefreshing = false;
                // More data is reported only when the component says there is more and the list
                // was not cut at the cap.
                KLog.debug(TAG, "onConversationDataSuccess has more == " + (response.first ? !isLimited : false));

            }
        });
    }

    private void getCommunitySessions() {
        ServiceCenter.getService(IImComponent.class).getCommunitySession(mPage, new IImModel.MsgCallBack<List<IImModel.MsgSession>>() {

            @Override
            protected void callBack(int code, List<IImModel.MsgSession> response) {
                mListCommunitySessions = response;
                getView().onQuerySessionEnd();
            }
        });
    }

    /**
     * Appends the sessions allowed in this context to sessionList in response order, and returns
     * true when the cap cut the list. With isFromShare, only type 0 and collapsed-strangers
     * sessions are kept; otherwise types 0 to 3 and collapsed mom-notify sessions are kept too.
     * Because the type checks run first, the two MsgSessionDao checks only see sessions of other
     * types, and sessions that match no check are dropped.
     */
    private boolean onConversationDataSuccessOrderByTime(List<IImModel.MsgSession> result, boolean isFromShare, List<IImModel.MsgSession> sessionList) {
        KLog.debug(TAG, "response = %s", result);
        if (!FP.empty(result)) {
            for (IImModel.MsgSession session : result) {
                // A kept session that would take the list past the cap is taken back out, and only
                // then does the method return true, so filtered sessions never set the flag.
                if (sessionList.size() <= MAX_VIEW_COUNT) {
                    if (session.getSessionType() == 1) {
                        if (!isFromShare)
                            sessionList.add(session);
                    } else if (session.getSessionType() == 2) {
                        if (!isFromShare)
                            sessionList.add(session);
                    } else if (session.getSessionType() == 3) {
                        if (!isFromShare)
                            sessionList.add(session);
                    } else if (session.getSessionType() == 0) {
                        sessionList.add(session);
                    } else if (MsgSessionDao.isCollapseMomNotifySession(session)) {
                        if (!isFromShare)
                            sessionList.add(session);
                    } else if (MsgSessionDao.isCollapseStrangersSession(session)) {
                        sessionList.add(session);
                    }
                    if (sessionList.size() > MAX_VIEW_COUNT) {
                        // Example: with 1000 sessions kept, the next kept session makes the size
                        // 1001; the entry at index 1000, which is that newest addition, is removed
                        // and the list stays at 1000.
                        sessionList.remove(MAX_VIEW_COUNT);
                        return true;
                    }
                } else {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 有人看过我的会话入口（社区会话类型 4）
     */
    public IImModel.MsgSession getSessionIdOfCommunitySeenMe() {
        return getSessionIdOfCommunity(4);
    }

    /**
     * 有人关注我的会话入口（社区会话类型 5）
     */
    public IImModel.MsgSession getSessionIdOfCommunityFollowMe() {
        return getSessionIdOfCommunity(5);
    }

    /**
     * 有人赞了我的帖子的会话入口（社区会话类型 6）
     */
    public IImModel.MsgSession getSessionIdOfCommunityPraiseMe() {
        return getSessionIdOfCommunity(6);
    }

    /**
     * 有人评论我的帖子的会话入口（社区会话类型 7）
     */
    public IImModel.MsgSession getSessionIdOfCommunityCommentMe() {
        return getSessionIdOfCommunity(7);
    }

    /**
     * Returns the first cached community session of the given type. When nothing matches, or the
     * list is still null because the community query has not answered, it returns a new session
     * that carries only that type, so callers never get null.
     */
    private IImModel.MsgSession getSessionIdOfCommunity(int communityType) {
        if (mListCommunitySessions != null) {
            for (IImModel.MsgSession session : mListCommunitySessions) {
                if (session.getSessionType() == communityType) {
                    return session;
                }
            }
        }
        //没有找到对应会话，给1个默认的会话返回
        IImModel.MsgSession session = new IImModel.MsgSession();
        session.setSessionType(communityType);
        return session;
    }
}
