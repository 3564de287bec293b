/*
 * Deprecated pull-to-refresh list base for conversation lists. onViewCreated sets the empty text
 * and the load-more threshold, keeps the inner ListView, and then turns pulling off. A
 * ConversationUpdateNotify on the main thread forces a full-replace reload through the abstract
 * startRefresh, whose non-forced overload is what the base class calls. getIMmessageBundle packs
 * one session into keyed extras. OnDeleteButtonClickListener removes either the folded strangers
 * entry or a single session through IImComponent, then marks messages read.
 */
package com.dallevex.niko.im.base;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.duowan.ark.ArkValue;
import com.duowan.ark.framework.service.ServiceCenter;
import com.duowan.ark.util.KLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dallevex.niko.R;
import com.dallevex.niko.im.biz.ui.PullAbsListFragment;
import com.dallevex.niko.im.biz.ui.PullFragment;
import com.dallevex.niko.im.widgets.IMActionPopup;
import com.dallevex.niko.im_base.NikoImMsgNumManager;
import com.dallevex.niko.im_base.api.IImComponent;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.im_base.db.table.MsgSessionDao;
import com.dallevex.niko.im_base.events.ConversationUpdateNotify;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;

/**
 * Fragment that show Conversation list
 */
@Deprecated
public abstract class AbsConversationFragment<T> extends IMBasePullListFragment<T> implements AdapterView.OnItemLongClickListener
{

    /**
     * Null until onViewCreated, which takes it from the pull view's refreshable view.
     */
    protected ListView mListView;
    static final String TAG = "AbsConversationFragment";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ArkValue.updateScreenValue(getActivity());
        setEmptyTextResIdWithType(R.string.niko_im_message_empty, PullAbsListFragment.EmptyType.NO_CONTENT);
        setCountToLastItemForAutoLoadMore(5);

        // mPullView is a holder, so get() yields the pull view and getRefreshableView the ListView
        // inside it.
        mListView = (mPullView.get()).getRefreshableView();
        // Posting defers the mode change until the UI queue next runs, after onViewCreated and the
        // base setup have finished, so pull-to-refresh ends up disabled whatever the base class
        // set.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                setMode(PullToRefreshBase.Mode.DISABLED);
            }
        });
        mListView.setDividerHeight(0);
        // Long presses go to onItemLongClick, which this abstract class does not define, so every
        // concrete subclass must supply it.
        mListView.setOnItemLongClickListener(this);
    }
    /**
     * Any conversation change reloads the whole list and forces the refresh, so cached data is not
     * reused.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onConversationListChanged(ConversationUpdateNotify notify) {
        startRefresh(PullFragment.RefreshType.ReplaceAll, true);
    }

    protected abstract void startRefresh(PullFragment.RefreshType refreshType, boolean forceRefresh);


    @NonNull
    protected Bundle getIMmessageBundle(IImModel.MsgSession conversation) {
        Bundle bundle = new Bundle();
        bundle.putLong("session_id", conversation.getMsgSessionId());
        bundle.putString("session_title", conversation.getMsgTitle());
        bundle.putInt("session_type", conversation.getSessionType());
        bundle.putString("session_icon", conversation.getMsgIcon());
        bundle.putInt("session_new_msg_count", conversation.getNewMsgCount());
        bundle.putLong("session_latest_msg_id", conversation.getLatestMsgId());
        bundle.putLong("session_latest_msg_time", conversation.getRecentMsgTime());
        bundle.putInt("session_notify_switch", conversation.getNotifySwitch());
        bundle.putInt("session_user_relation", conversation.getUserRelation());
        bundle.putInt("session_user_level", conversation.getLevel());
        bundle.putString("session_user_draft", conversation.getMsgDraft());
        return bundle;
    }

    /**
     * Refreshes triggered by the base class, such as on becoming visible, are never forced.
     */
    @Override
    protected void startRefresh(PullFragment.RefreshType refreshType) {
        startRefresh(refreshType, false);
    }

    @Override
    protected boolean adapterUseViewHolder() {
        return true;
    }

    @Override
    protected boolean needCheckNetworkBeforeRefresh() {
        return false;
    }

    @Override
    protected boolean needRefreshOnVisibleToUser() {
        return true;
    }
    @Override
    public boolean needShowLoadingWhenRefreshOnResume() {
        return false;
    }
    /**
     * Keeps the session chosen when the popup was opened and acts on it on every click.
     */
    protected class OnDeleteButtonClickListener implements IMActionPopup.OnButtonClickListener
    {
        private final IImModel.MsgSession msgSession;

        public OnDeleteButtonClickListener(IImModel.MsgSession session) {
            this.msgSession = session;
        }

        @Override
        public void onDeleteClick(IMActionPopup popup) {
            // The folded strangers entry stands for many sessions, so it takes a different delete
            // path from an ordinary one.
            if (MsgSessionDao.isCollapseStrangersSession(msgSession)) {
                realDelCollapseStrangersSession();
            } else {
                realDelNormalSession();
            }
            // The popup closes right after the requests are dispatched, without waiting for their
            // callbacks.
            popup.dismiss();
        }

        protected void realDelCollapseStrangersSession() {
            // Only page 0 is requested, so only the sessions it returns are marked read before the
            // bulk delete.
            ServiceCenter.getService(IImComponent.class).getStrangerMsgSessionList(0, new IImModel.MsgCallBack<Pair<Boolean, List<IImModel.MsgSession>>>() {
                @Override
                protected void callBack(int i, Pair<Boolean, List<IImModel.MsgSession>> data) {
                    for (IImModel.MsgSession sessionBean : data.second) {
                        // Sessions without a latest message id above zero have nothing to mark
                        // read and are skipped.
                        if (sessionBean.getLatestMsgId() > 0) {
                            ServiceCenter.getService(IImComponent.class).markMsgSessionRead(sessionBean.getLatestMsgId(), sessionBean.getMsgSessionId(), new IImModel.MsgCallBack<String>() {
                                @Override
                                public void callBack(int code, String s) {
                                    KLog.debug(TAG, "realDelCollapseStrangersSession [markMessageRead] mLastMsgId=%d, mSessionId=%d, responseCode=%d, responseData=%s",
                                            sessionBean.getLatestMsgId(), sessionBean.getMsgSessionId(), code, s);
                                }
                            });
                        }
                    }
                    // Sent right after the mark-read requests are dispatched, not after they
                    // complete; the unread count is refreshed only on result 200.
                    ServiceCenter.getService(IImComponent.class).deleteAllStrangerSession(new IImModel.MsgCallBack<Integer>() {
                        @Override
                        public void callBack(int code, Integer integer) {
                            if (code == 200) {
                                NikoImMsgNumManager.Companion.getInstance().refreshMsgNum();
                            }
                        }
                    });
                }
            });
        }

        protected void realDelNormalSession() {
            // The delete comes first and marking read follows only after result 200, so a failed
            // delete leaves the session's read state untouched.
            ServiceCenter.getService(IImComponent.class).deleteConversationById(msgSession.getMsgSessionId(), new IImModel.MsgCallBack<Integer>() {
                @Override
                public void callBack(int result, Integer data) {
                    if (result == 200 && msgSession.getLatestMsgId() > 0) {
                        ServiceCenter.getService(IImComponent.class).markMsgSessionRead(msgSession.getLatestMsgId(), msgSession.getMsgSessionId(), new IImModel.MsgCallBack<String>() {
                            @Override
                            public void callBack(int code, String s) {
                                KLog.debug(TAG, "realDelNormalSession [markMessageRead] mLastMsgId=%d, mSessionId=%d, responseCode=%d, responseData=%s",
                                        msgSession.getLatestMsgId(), msgSession.getMsgSessionId(), code, s);

                            }
                        });
                    }
                }
            });
        }

        protected void readDelMomNotifySession() {

        }
    }
}
