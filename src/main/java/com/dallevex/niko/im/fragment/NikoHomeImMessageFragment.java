package com.dallevex.niko.im.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.apkfuns.logutils.LogUtils;
import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.im.activity.IMCommentMeListActivity;
import com.dallevex.niko.im.activity.IMFollowMeListActivity;
import com.dallevex.niko.im.activity.IMPraiseMeListActivity;
import com.dallevex.niko.im.activity.IMSeenMeListActivity;
import com.dallevex.niko.im.activity.NikoImContactsListActivity;
import com.dallevex.niko.im.adapter.ConversationAdapter;
import com.dallevex.niko.im.base.AbsConversationFragment2;
import com.dallevex.niko.im.base.RouterHelper;
import com.dallevex.niko.im.presenter.ImConversationPresenter;
import com.dallevex.niko.im.view.IImConversationView;
import com.dallevex.niko.im.widgets.IMActionPopup;
import com.dallevex.niko.im_base.NikoImMsgNumInfo;
import com.dallevex.niko.im_base.NikoImMsgNumManager;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.im_base.db.table.MsgSessionDao;
import com.dallevex.niko.usersystem.activity.NikoSettingImActivity;
import com.dallevex.niko.usersystem.adapter.base.BaseRcvAdapter;
import com.dallevex.niko.usersystem.login.activity.LoginActivity;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.monitor.NikoMonitorManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.StatusBarUtil;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页消息
 * <p>
 * {@link AbsConversationFragment2}
 * -> {@link NikoHomeImMessageFragment}
 */
public class NikoHomeImMessageFragment extends AbsConversationFragment2 implements
        View.OnClickListener,
        IImConversationView,
        BaseRcvAdapter.OnItemClickListener,
        BaseRcvAdapter.OnItemLongClickListener {
    public static final String TAG = "NikoHomeImMessageFragment";

    private View mBtnSeenMe;
    private View mBtnFollowMe;
    private View mBtnPraiseMe;
    private View mBtnCommentMe;
    private View mBtnLogin;
    private View mLayoutLogin;
    private View mLayoutContent;
    private View mRedDotSeenMe;
    private View mRedDotFollowMe;
    private View mRedDotPraiseMe;
    private View mRedDotCommentMe;

    public static NikoHomeImMessageFragment newInstance() {
        return new NikoHomeImMessageFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reported before super so the collector's start mark covers the base onCreate.
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnCreate("Im");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These two reports bracket the base inflation, so the interval measures layout creation.
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnCreateView("Im");
        View view = super.onCreateView(inflater, container, savedInstanceState);
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnCreateViewEnd("Im");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnViewCreated("Im");
    }

    @Override
    public void onStart() {
        super.onStart();
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnStart("Im");
    }

    @Override
    protected void initViewsAndEvents() {
        // Status-bar padding needs the activity and is skipped while detached.
        if (this.getActivity() != null) {
            StatusBarUtil.setHeightAndPadding(this.getActivity(), findViewById(R.id.root_view));
        }
        // Keeps the four red dots in step with the shared count subject. A count above zero shows
        // the dot, and zero or below hides it. Schedulers are applied before any view is touched.
        addDisposable(NikoImMsgNumManager.Companion.getInstance().getNumInfoSubject()
                .compose(RxThreadComposeUtil.<NikoImMsgNumInfo>applySchedulers())
                .subscribe(new Consumer<NikoImMsgNumInfo>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull NikoImMsgNumInfo numInfo) {
                        mRedDotSeenMe.setVisibility(numInfo.mNumSeenMe > 0 ? View.VISIBLE : View.GONE);
                        mRedDotFollowMe.setVisibility(numInfo.mNumFollowMe > 0 ? View.VISIBLE : View.GONE);
                        mRedDotPraiseMe.setVisibility(numInfo.mNumPraiseMe > 0 ? View.VISIBLE : View.GONE);
                        mRedDotCommentMe.setVisibility(numInfo.mNumCommentMe > 0 ? View.VISIBLE : View.GONE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) {
                        LogUtils.e(throwable);
                    }
                }));
    }

    @Override
    protected void findView(View view) {
        mBtnSetting = findViewById(R.id.btn_setting);
        mBtnContacts = findViewById(R.id.btn_contacts);
        mBtnSeenMe = findViewById(R.id.btn_seen_me);
        mBtnFollowMe = findViewById(R.id.btn_follow_me);
        mBtnPraiseMe = findViewById(R.id.btn_praise_me);
        mBtnCommentMe = findViewById(R.id.btn_comment_me);
        mBtnLogin = findViewById(R.id.btn_login);//登录按钮
        mLayoutLogin = findViewById(R.id.common_exception);
        mLayoutContent = findViewById(R.id.coordinator_layout);
        mRedDotSeenMe = findViewById(R.id.tv_red_dot_seen_me);
        mRedDotFollowMe = findViewById(R.id.tv_red_dot_follow_me);
        mRedDotPraiseMe = findViewById(R.id.tv_red_dot_praise_me);
        mRedDotCommentMe = findViewById(R.id.tv_red_dot_comment_me);

        // The category buttons start disabled and only onQuerySessionEnd enables them, so a click
        // cannot reach the presenter's session getters before a session query has finished.
        mBtnSeenMe.setEnabled(false);
        mBtnFollowMe.setEnabled(false);
        mBtnPraiseMe.setEnabled(false);
        mBtnCommentMe.setEnabled(false);

        mBtnSetting.setOnClickListener(this);
        mBtnContacts.setOnClickListener(this);
        mBtnSeenMe.setOnClickListener(this);
        mBtnFollowMe.setOnClickListener(this);
        mBtnPraiseMe.setOnClickListener(this);
        mBtnCommentMe.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);

        mRcvView = findViewById(R.id.recycler_view);
        // the empty page stands over the list alone, under the entries
        mTipView = mRcvView;
        mAdapter = new ConversationAdapter();
        mAdapter.setShowDivider(false);
        mRcvView.setAdapter(mAdapter);
        mRcvView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        mAdapter.setItemClickListener(this);
        mAdapter.setItemLongClickListener(this);
    }

    /**
     * Logged out hides the list together with the setting and contacts buttons and shows the login
     * prompt. Logged in does the reverse.
     */
    private void updateContentView(boolean isLogged) {
        if (isLogged) {
            mLayoutContent.setVisibility(View.VISIBLE);
            mBtnSetting.setVisibility(View.VISIBLE);
            mBtnContacts.setVisibility(View.VISIBLE);
            mLayoutLogin.setVisibility(View.GONE);
        } else {
            mLayoutContent.setVisibility(View.GONE);
            mBtnSetting.setVisibility(View.GONE);
            mBtnContacts.setVisibility(View.GONE);
            mLayoutLogin.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onFirstUserVisible() {
    }

    @Override
    protected void startRefresh() {
        if (presenter != null) {
            presenter.startRefresh(false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        updateContentView(UserMgr.getInstance().isLogged());
        if (UserMgr.getInstance().isLogged()) {
            startRefresh();
        } else {
            // Only a true emission acts. A false one is ignored, and the logged-out layout set
            // above stays until a login arrives or the next onResume.
            addDisposable(UserMgr.getInstance().getLoginStateSubject()
                    .compose(RxThreadComposeUtil.<Boolean>applySchedulers())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean isLogged) throws Exception {
                            if (isLogged) {
                                updateContentView(isLogged);
                                startRefresh();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogUtils.e(throwable);
                            KLog.error(TAG, throwable);
                        }
                    }));
        }
        super.onResume();
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnResume("Im");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_fragment_home_message;
    }

    @Override
    public ImConversationPresenter createPresenter() {
        return new ImConversationPresenter();
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped once the host activity is gone or finishing, since every branch
        // launches from it.
        if (this.getActivity() == null || this.getActivity().isFinishing()) {
            KLog.debug(TAG, "onclick Activity is finish");
        } else {
            // For each category, tracking "type" is 1 when its red dot is visible at click time
            // and 2 otherwise. The dot is read before anything hides it.
            if (v.equals(mBtnSetting)) {
                NikoSettingImActivity.launch(this.getActivity(), "IMset");
                NikoTrackerManager.getInstance().onEvent(EventEnum.IM_SET_CLICK, "from", "IMset");
            } else if (v.equals(mBtnContacts)) {
                NikoImContactsListActivity.launch(this.getActivity());
            } else if (v.equals(mBtnSeenMe)) {
                IMSeenMeListActivity.launch(NikoHomeImMessageFragment.this, presenter.getSessionIdOfCommunitySeenMe());
                if (mRedDotSeenMe.getVisibility() == View.VISIBLE) {
                    NikoTrackerManager.getInstance().onEvent(EventEnum.MESSAGE_WHO_VISIT_ME, "type", "1");
                } else {
                    NikoTrackerManager.getInstance().onEvent(EventEnum.MESSAGE_WHO_VISIT_ME, "type", "2");
                }
            } else if (v.equals(mBtnFollowMe)) {
                IMFollowMeListActivity.launch(NikoHomeImMessageFragment.this, presenter.getSessionIdOfCommunityFollowMe());
                if (mRedDotFollowMe.getVisibility() == View.VISIBLE) {
                    NikoTrackerManager.getInstance().onEvent(EventEnum.MESSAGE_WHO_FOLLOW_ME, "type", "1");
                } else {
                    NikoTrackerManager.getInstance().onEvent(EventEnum.MESSAGE_WHO_FOLLOW_ME, "type", "2");
                }
            } else if (v.equals(mBtnPraiseMe)) {
                IMPraiseMeListActivity.launch(NikoHomeImMessageFragment.this, presenter.getSessionIdOfCommunityPraiseMe());
                if (mRedDotPraiseMe.getVisibility() == View.VISIBLE) {
                    NikoTrackerManager.getInstance().onEvent(EventEnum.MESSAGE_WHO_GIVE_LIKE, "type", "1");
                } else {
                    NikoTrackerManager.getInstance().onEvent(EventEnum.MESSAGE_WHO_GIVE_LIKE, "type", "2");
                }
            } else if (v.equals(mBtnCommentMe)) {
                IMCommentMeListActivity.launch(NikoHomeImMessageFragment.this, presenter.getSessionIdOfCommunityCommentMe());
                if (mRedDotCommentMe.getVisibility() == View.VISIBLE) {
                    NikoTrackerManager.getInstance().onEvent(EventEnum.MESSAGE_WHO_COMMENT, "type", "1");
                } else {
                    NikoTrackerManager.getInstance().onEvent(EventEnum.MESSAGE_WHO_COMMENT, "type", "2");
                }
            } else if (v.equals(mBtnLogin)) {
                //防抖
                if (RxClickUtils.isFastClick(v)) return;
                LoginActivity.launch(this, 0, null);
            }
        }
    }

    @Override
    public void replaceData(List<IImModel.MsgSession> sessionList) {
        // An empty list still reaches setData below, so earlier rows are replaced while the empty
        // state shows.
        if (FP.empty(sessionList)) {
            showNoData(ResourceUtils.getString(R.string.niko_im_message_empty));
        } else {
            NikoMonitorManager.getInstance().getNikoListPageCollector().reportOnDataUse("Im");
            hideEmpty();
            // post runs after this method returns, so the data-show report comes after the setData
            // call below has been applied.
            mRcvView.post(new Runnable() {
                @Override
                public void run() {
                    NikoMonitorManager.getInstance().getNikoListPageCollector().reportOnDataShow("Im");
                }
            });
        }
        mAdapter.setData(sessionList);
    }

    @Override
    public void onQuerySessionEnd() {
        KLog.info(TAG, "onQuerySessionEnd:");
        mBtnSeenMe.setEnabled(true);
        mBtnFollowMe.setEnabled(true);
        mBtnPraiseMe.setEnabled(true);
        mBtnCommentMe.setEnabled(true);
        // Each red dot shows only when the session's new-message count is above zero. The count
        // subscription in initViewsAndEvents sets the same dots, so whichever update arrives last
        // decides what is shown.
        if (presenter.getSessionIdOfCommunitySeenMe().getNewMsgCount() > 0) {
            mRedDotSeenMe.setVisibility(View.VISIBLE);
        } else {
            mRedDotSeenMe.setVisibility(View.GONE);
        }

        if (presenter.getSessionIdOfCommunityFollowMe().getNewMsgCount() > 0) {
            mRedDotFollowMe.setVisibility(View.VISIBLE);
        } else {
            mRedDotFollowMe.setVisibility(View.GONE);
        }

        if (presenter.getSessionIdOfCommunityPraiseMe().getNewMsgCount() > 0) {
            mRedDotPraiseMe.setVisibility(View.VISIBLE);
        } else {
            mRedDotPraiseMe.setVisibility(View.GONE);
        }

        if (presenter.getSessionIdOfCommunityCommentMe().getNewMsgCount() > 0) {
            mRedDotCommentMe.setVisibility(View.VISIBLE);
        } else {
            mRedDotCommentMe.setVisibility(View.GONE);
        }

    }

    @Override
    public void onItemClick(View itemView, Object item, int position) {
        if (!(item instanceof IImModel.MsgSession)) return;
        IImModel.MsgSession model = (IImModel.MsgSession) item;
        // 会话类型 -1：陌生人会话和系统通知入口
        if (model.getSessionType() != MsgSessionDao.SESSION_TYPE_COLLAPSE_STRANGERS) {
            RouterHelper.startIMMessageList(getActivity(), model);
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("type", model.getNewMsgCount() > 0 ? "1" : "2");
            map.put("from", "news");
            if (model.getLatestMsgType() == 1) {
                NikoTrackerManager.getInstance().onEvent(EventEnum.NEWS_NIMO_CLICK, map);
            }
            if (model.getLatestMsgType() == 2) {
                NikoTrackerManager.getInstance().onEvent(EventEnum.NEWS_SYSTEM_CLICK, map);
            }
            RouterHelper.strangerConversation(getActivity(), false);
        }
    }

    @Override
    public boolean onItemLongClick(View itemView, Object item, int position) {
        if (!(item instanceof IImModel.MsgSession)) return false;
        IImModel.MsgSession model = (IImModel.MsgSession) item;
        // Sessions with id -2 cannot be deleted. Returning false shows no popup and leaves the
        // long press unconsumed.
        if (model.getMsgSessionId() == MsgSessionDao.SESSION_ID_COLLAPSE_MOM_NOTIFY) {
            return false;
        }
        IMActionPopup popup = new IMActionPopup(itemView.getContext());
        popup.setOnButtonClickListener(new OnDeleteButtonClickListener(model));
        popup.showAtLocation(itemView, Gravity.CENTER, 0, 0);
        return true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Fires each time the fragment becomes shown, never on hide.
            NikoTrackerManager.getInstance().onEvent(EventEnum.YOME_NEWS_CATCH);
        }
    }
}
