/*
 * Shows the user's message sessions and lets them open, delete or share to a session. On each
 * resume it finishes the activity if the user is not logged in and asks the presenter to reload,
 * telling it whether a share type is set. The presenter sends the sessions back through
 * replaceData, which shows or hides the empty message and gives the list to the adapter. A tap
 * opens the session's chat, or, for the collapsed strangers entry, logs a tracking event and opens
 * the stranger list; a long press opens a delete popup. shareStation confirms, and
 * shareStationImpl sends a room share built from the fragment arguments to the chosen session and
 * reports the result.
 */
package com.dallevex.niko.im.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.ark.framework.service.ServiceCenter;
import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.NikoNormalDialog;
import com.dallevex.niko.im.activity.NikoImContactsListActivity;
import com.dallevex.niko.im.adapter.ConversationAdapter;
import com.dallevex.niko.im.base.AbsConversationFragment2;
import com.dallevex.niko.im.base.RouterHelper;
import com.dallevex.niko.im.presenter.ImConversationPresenter;
import com.dallevex.niko.im.view.IImConversationView;
import com.dallevex.niko.im.widgets.IMActionPopup;
import com.dallevex.niko.im_base.SendMsgCallBack;
import com.dallevex.niko.im_base.api.IImComponent;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.im_base.db.table.MsgSessionDao;
import com.dallevex.niko.im_base.events.CloseImDialogEvent;
import com.dallevex.niko.login.api.ILoginComponent;
import com.dallevex.niko.usersystem.activity.NikoSettingImActivity;
import com.dallevex.niko.usersystem.adapter.base.BaseRcvAdapter;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for title bar clicks and for adapter taps and long presses, so no
 * separate listener objects are kept.
 */
public class ImConversationListFragment2 extends AbsConversationFragment2
        implements View.OnClickListener, IImConversationView, BaseRcvAdapter.OnItemClickListener
        , BaseRcvAdapter.OnItemLongClickListener {

    public static final String TAG = "ImConversationListFragment";

    //创建Presenter
    @Override
    public ImConversationPresenter createPresenter() {
        return new ImConversationPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    protected void findView(View view) {
        // The list is built before the title bar; both read views from the inflated layout.
        initRcvView(view);
        initMessageBarView(view);
    }

    /**
     * 初始化消息列表
     *
     * @param view
     */
    protected void initRcvView(View view) {
        mRcvView = view.findViewById(R.id.im_conversation_rcv_view);
        // A new adapter is made each time the view is built, and this fragment is registered as
        // its tap and long-press listener.
        mAdapter = new ConversationAdapter();
        mRcvView.setAdapter(mAdapter);
        mRcvView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mAdapter.setItemClickListener(this);
        mAdapter.setItemLongClickListener(this);
    }

    /**
     * 初始化消息TitleBar
     *
     * @param view
     */
    protected void initMessageBarView(View view) {
        mBackBtn = (ImageView) findViewById(R.id.actionbar_back);
        mTvTitle = (TextView) findViewById(R.id.im_title_text);
        mBtnSetting = (ImageView) findViewById(R.id.btn_setting);
        mBtnContacts = (ImageView) findViewById(R.id.btn_contacts);
        mTbBlack = (ToggleButton) findViewById(R.id.switch_right);
        mLayoutTitle = findViewById(R.id.action_bar);

        mBtnSetting.setVisibility(View.VISIBLE);
        mBtnContacts.setVisibility(View.VISIBLE);

        mBackBtn.setOnClickListener(this);
        mBtnSetting.setOnClickListener(this);
        mBtnContacts.setOnClickListener(this);

        // Left-aligns the title and sets the action bar height in code to 48dp, converted to
        // pixels, replacing the layout's height.
        mTvTitle.setGravity(Gravity.START);
        ViewGroup.LayoutParams layoutParams = mLayoutTitle.getLayoutParams();
        layoutParams.height = CommonUtil.dp2px(48f);
        mLayoutTitle.setLayoutParams(layoutParams);

        mTvTitle.setText(ResourceUtils.getString(R.string.niko_im_message_title));
    }

    @Override
    protected void startRefresh() {
        // The presenter may not exist yet; then the refresh is skipped. A positive mShareType asks
        // the presenter for the share mode.
        if (presenter != null) {
            KLog.info(TAG, "test_crash");
            presenter.startRefresh(mShareType > 0);
        }
    }

    @Override
    public void onResume() {
        // finish() only requests closing, so the refresh and super.onResume below still run on
        // this pass.
        if (!ServiceCenter.getService(ILoginComponent.class).getLoginModule().isLogin()) {
            getActivity().finish();
        }
        startRefresh();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive while the activity is finishing or detached are ignored, since every
        // branch needs a live activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            KLog.debug(TAG, "onclick Activity is finish");
            return;
        }
        int id = v.getId();
        if (id == R.id.actionbar_back) {
            getActivity().onBackPressed();
        } else if (id == R.id.btn_setting) {
            // The same "IMset" value is passed as the launch source and recorded as the tracking
            // "from" field.
            NikoSettingImActivity.launch(getActivity(), "IMset");
            NikoTrackerManager.getInstance().onEvent(EventEnum.IM_SET_CLICK, "from", "IMset");
        } else if (id == R.id.btn_contacts) {
            NikoImContactsListActivity.launch(getActivity());
        }
    }

    @Override
    public void replaceData(List<IImModel.MsgSession> data) {
        // An empty result shows the localized empty message; the list is still passed to the
        // adapter below, so the old rows are cleared either way.
        if (FP.empty(data)) {
            showNoData(ResourceUtils.getString(R.string.niko_im_message_empty));
        } else {
            hideEmpty();
        }
        mAdapter.setData(data);
    }


    @Override
    public void onItemClick(View view, Object data, int position) {
        // Anything other than a session, including null, is ignored.
        if (data == null ||
                !(data instanceof IImModel.MsgSession)) {
            return;
        }
        IImModel.MsgSession msgSession = (IImModel.MsgSession) data;
        // Ordinary sessions open their chat; only the collapsed strangers entry goes to the
        // stranger list.
        if (msgSession.getSessionType() != MsgSessionDao.SESSION_TYPE_COLLAPSE_STRANGERS) {
            RouterHelper.startIMMessageList(getActivity(), msgSession);
        } else {
            Map<String, String> values = new HashMap<>();
            // type is "1" when the entry has unread messages and "2" otherwise, so 3 new messages
            // give "1".
            values.put("type", "" + (msgSession.getNewMsgCount() > 0 ? 1 : 2));
            values.put("from", "news");
            // The event name depends on the latest message type; for types other than 1 and 2
            // nothing is logged, but navigation still happens.
            if (msgSession.getLatestMsgType() == 1) {
                NikoTrackerManager.getInstance().onEvent(EventEnum.NEWS_NIMO_CLICK, values);
            }

            if (msgSession.getLatestMsgType() == 2) {
                NikoTrackerManager.getInstance().onEvent(EventEnum.NEWS_SYSTEM_CLICK, values);
            }
            RouterHelper.strangerConversation(getActivity(), false);
        }
    }

    @Override
    public boolean onItemLongClick(View view, Object data, int position) {
        if (data instanceof IImModel.MsgSession) {
            IImModel.MsgSession session = (IImModel.MsgSession) data;
            // The collapsed notify session cannot be deleted; returning false leaves the long
            // press unhandled.
            if (session.getMsgSessionId() == MsgSessionDao.SESSION_ID_COLLAPSE_MOM_NOTIFY) {
                return false;
            }
            IMActionPopup imActionPopup = new IMActionPopup(view.getContext());
            // The popup's button listener is bound to this session, so its action applies to the
            // row that was pressed.
            imActionPopup.setOnButtonClickListener(new OnDeleteButtonClickListener(session));
            imActionPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
            // Returning true consumes the long press so it does not also act as a tap.
            return true;
        }
        return false;
    }


    /**
     * 点击分享的确认
     *
     * @param sessionId
     * @param nickName
     * @param icon
     */
    protected void shareStation(final long sessionId, final String nickName, final String icon) {
        // Sharing needs the arguments that hold the room data and an attached activity for the
        // dialog.
        if (getArguments() == null || getActivity() == null) {
            return;
        }
        String msg = String.format(ResourceUtils.getString(R.string.niko_share_im_to), nickName);
        NikoNormalDialog nikoNormalDialog = new NikoNormalDialog(getActivity());
        nikoNormalDialog.setNegativeButtonText(getString(R.string.cancel))
                .setPositiveButtonText(getString(R.string.ensure))
                .showCloseButton(false)
                .setMessage(msg)
                .setListener(new NikoNormalDialog.Listener() {
                    @Override
                    public void onPositiveButtonClick(View view) {
                        // Only the positive button sends the share; cancel and dismiss do nothing.
                        shareStationImpl(sessionId, nickName, icon);
                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onNegativeButtonClick(View view) {
                    }
                })
                .show();

    }

    /**
     * 点击分享的实现
     *
     * @param sessionId
     * @param nickName
     * @param icon
     */
    private void shareStationImpl(final long sessionId, final String nickName, final String icon) {
        if (getArguments() == null) {
            return;
        }
        // Missing argument keys give 0 for the numeric values and null for the strings, and those
        // values are sent as they are.
        final long roomId = getArguments().getLong("share_room_id");
        final long anchorUid = getArguments().getLong("share_anchor_udb_id");
        final String name = getArguments().getString("share_user_name");
        final String anchorIcon = getArguments().getString("share_icon_url");
        final int sLevel = getArguments().getInt("session_user_level");

        SendMsgCallBack callBack = new SendMsgCallBack() {
            @Override
            public void onSendMsgResult(int ret) {
                // A result of 0 counts as success; any other code is recorded with its value, so 5
                // is logged as "fail[5]".
                if (ret == 0) {
                    ToastUtil.showLong(R.string.share_success);
                    NikoTrackerManager.getInstance().onEvent(EventEnum.ROOM_SHARE_CLICK, "platform", "yomeim", "result", "success");
                } else {
                    ToastUtil.showLong(R.string.share_fail);
                    NikoTrackerManager.getInstance().onEvent(EventEnum.ROOM_SHARE_CLICK, "platform", "yomeim", "result", "fail[" + ret + "]");
                }
                // Posted for both success and failure, so the IM dialogs close whatever the
                // outcome.
                EventBusManager.post(new CloseImDialogEvent("all_tag"));
            }
        };
        ServiceCenter.getService(IImComponent.class).sendShareMsg(name, roomId, anchorUid, anchorIcon, icon, sessionId, nickName, 3, sLevel, callBack);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_im_fragment_conversation_list;
    }
}
