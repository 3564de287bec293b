/*
 * Presenter-driven base for conversation screens that shows sessions in a RecyclerView rather than
 * a pull list. It reads an optional share type from the fragment arguments, reloads through the
 * abstract startRefresh on every ConversationUpdateNotify, and builds a state helper whose empty,
 * error, no-network and loading pages draw over the tip view. OnDeleteButtonClickListener deletes
 * one session, or for the folded strangers entry pages through every stranger session before
 * marking them read in one batch and deleting them all.
 */
package com.dallevex.niko.im.base;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.duowan.ark.ArkValue;
import com.duowan.ark.framework.service.ServiceCenter;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.im.adapter.ConversationAdapter;
import com.dallevex.niko.im.presenter.ImConversationPresenter;
import com.dallevex.niko.im.view.IImConversationView;
import com.dallevex.niko.im.widgets.IMActionPopup;
import com.dallevex.niko.im_base.NikoImMsgNumManager;
import com.dallevex.niko.im_base.api.IImComponent;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.im_base.db.table.MsgSessionDao;
import com.dallevex.niko.im_base.events.ConversationUpdateNotify;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import huya.com.libcommon.loading.INikoStateViewHelper;
import huya.com.libcommon.loading.NikoStateViewHelper;

import java.util.List;
import java.util.Vector;

public abstract class AbsConversationFragment2 extends ImBaseFragment2<IImConversationView, ImConversationPresenter> {

    /**
     * None of these views is assigned here; subclasses bind them.
     */
    protected View mLayoutTitle;
    protected ImageView mBackBtn;
    protected TextView mTvTitle;
    protected ToggleButton mTbBlack;
    protected ImageView mBtnSetting;
    protected ImageView mBtnContacts;
    protected RecyclerView mRcvView;

    protected ConversationAdapter mAdapter;

    /**
     * Stays 0 when there are no arguments or the key is absent, since getInt defaults to 0.
     */
    protected int mShareType;
    static final String TAG = "AbsConversationFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mShareType = getArguments().getInt("share_type");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getActivity can return null while the fragment is detached, so the screen values update
        // only when it is present.
        if (getActivity() != null) {
            ArkValue.updateScreenValue(getActivity());
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onConversationListChanged(ConversationUpdateNotify notify) {
        KLog.info(TAG, "test_crash");
        // Runs on the main thread for every notification, with no debouncing, so bursts of changes
        // cause repeated refreshes.
        startRefresh();
    }

    protected abstract void startRefresh();

    /**
     * Empty by default; subclasses override it to react when a session query finishes.
     */
    public void onQuerySessionEnd() {

    }

    @Override
    protected View getLoadingTargetView() {
        // Loading and state pages target the whole root view.
        return mRootView;
    }

    @Override
    protected INikoStateViewHelper getNikoStateViewHelper() {
        // The three pages are given retry button ids, but setIsShowRetryButton(false) keeps those
        // buttons hidden.
        return new NikoStateViewHelper.Builder(getContext())
                .setContentObject(mTipView)
                //空数据页
                .setEmptyView(R.layout.common_loading_no_data_layout, R.id.tv_common_no_data, R.id.try_btn)
                //错误页
                .setErrorView(R.layout.common_loading_exception, R.id.tv_common_exception, R.id.try_btn)
                //网络错误页
                .setNetWorkErrorView(R.layout.common_loading_no_network, R.id.tv_no_wifi, R.id.try_btn)
                .setLoadingView(R.layout.common_loading_layout, R.id.loading_text)
                .setIsShowRetryButton(false)
                .build();
    }

    public class OnDeleteButtonClickListener implements IMActionPopup.OnButtonClickListener {

        private final IImModel.MsgSession msgSession;

        public OnDeleteButtonClickListener(IImModel.MsgSession msgSessionBean) {
            this.msgSession = msgSessionBean;
        }

        @Override
        public void onDeleteClick(IMActionPopup popup) {
            if (MsgSessionDao.isCollapseStrangersSession(msgSession)) {
                realDelCollapseStrangersSession();
            } else {
                realDelNormalSession();
            }
            popup.dismiss();
        }

        private void realDelCollapseStrangersSession() {
            // The Vector, whose methods are synchronized, is filled from asynchronous callbacks as
            // the pages arrive.
            getStrangerMsgSessionList(new Vector<>(), 0);
        }

        // Collects the stranger sessions page by page until the server reports no more pages
        private void getStrangerMsgSessionList(final List<IImModel.MsgSession> strangerMsgSessionList, final int pageNo) {
            // Neither the result code nor an empty page is checked; each page is appended and
            // data.first alone decides whether to go on. If pages 0 and 1 report more and page 2
            // does not, three requests are made before the batch step.
            ServiceCenter.getService(IImComponent.class).getStrangerMsgSessionList(pageNo, new IImModel.MsgCallBack<Pair<Boolean, List<IImModel.MsgSession>>>() {
                @Override
                protected void callBack(int i, Pair<Boolean, List<IImModel.MsgSession>> data) {
                    strangerMsgSessionList.addAll(data.second);
                    if (data.first) {
                        getStrangerMsgSessionList(strangerMsgSessionList, pageNo + 1);
                    } else {
                        doGetStrangerMsgSessionListNext(strangerMsgSessionList);
                    }
                }
            });
        }

        private void doGetStrangerMsgSessionListNext(final List<IImModel.MsgSession> strangerMsgSessionList) {
            // All collected sessions are marked read in one request; the log line prints the
            // folded entry's own ids, not those of the sessions marked.
            ServiceCenter.getService(IImComponent.class).markReadBatchIMMsg(strangerMsgSessionList, new IImModel.MsgCallBack<String>() {
                @Override
                public void callBack(int code, String s) {
                    KLog.debug(TAG, "realDelCollapseStrangersSession [markMessageRead] mLastMsgId=%d, mSessionId=%d, responseCode=%d, responseData=%s",
                            msgSession.getLatestMsgId(), msgSession.getMsgSessionId(), code, s);
                }
            });
            // Dispatched without waiting for the batch mark-read to finish; the unread count is
            // refreshed only on result 200.
            ServiceCenter.getService(IImComponent.class).deleteAllStrangerSession(new IImModel.MsgCallBack<Integer>() {
                @Override
                public void callBack(int code, Integer integer) {
                    if (code == 200) {
                        NikoImMsgNumManager.Companion.getInstance().refreshMsgNum();
                    }
                }
            });
        }

        protected void realDelNormalSession() {
            // The delete comes first and marking read follows only after result 200 with a latest
            // message id above zero.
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
