/*
 * Shows the conversation list for stranger sessions, backed by ImStrangerConversationPresenter and
 * reusing the parent conversation list. The inherited title bar is adapted: a stranger title is
 * set, the contacts button and toggle are hidden, and the settings margin and bar height are
 * fixed. A tap on a session opens its message list and records a tracking event. A long press
 * opens an action popup whose delete action is bound to that session. Pressing back finishes the
 * hosting activity and then defers to the parent's handling.
 */
package com.dallevex.niko.im.fragment;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.im.base.AbsConversationFragment2;
import com.dallevex.niko.im.base.RouterHelper;
import com.dallevex.niko.im.presenter.ImConversationPresenter;
import com.dallevex.niko.im.presenter.ImStrangerConversationPresenter;
import com.dallevex.niko.im.widgets.IMActionPopup;
import com.dallevex.niko.im_base.api.IImModel;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.ResourceUtils;

import java.util.List;

/**
 * @description: 陌生人消息
 */
public class ImStrangerConversationFragment2 extends ImConversationListFragment2 {
    public static final String TAG = "ImStrangerConversationFragment";

    @Override
    public ImConversationPresenter createPresenter() {
        // The presenter is created through the inherited createPresenter hook, which decides which
        // sessions this list shows.
        return new ImStrangerConversationPresenter();
    }

    @Override
    protected void initMessageBarView(View view) {
        // These view fields belong to the parent fragment. Clicks on the back and settings buttons
        // are routed to this fragment's inherited onClick.
        mBackBtn = (ImageView) findViewById(R.id.actionbar_back);
        mTvTitle = (TextView) findViewById(R.id.im_title_text);
        mTvTitle.setText(ResourceUtils.getString(R.string.niko_im_stranger_title));
        mBtnSetting = (ImageView) findViewById(R.id.btn_setting);
        mBtnContacts = (ImageView) findViewById(R.id.btn_contacts);
        mTbBlack = (ToggleButton) findViewById(R.id.switch_right);
        mLayoutTitle = findViewById(R.id.action_bar);
        mBackBtn.setOnClickListener(this);
        mBtnSetting.setOnClickListener(this);

        // The cast assumes the settings button sits inside a RelativeLayout; any other parent
        // would throw ClassCastException.
        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) mBtnSetting.getLayoutParams();
        // The 6dp end margin is converted to pixels for the current screen density.
        rightParams.setMarginEnd(CommonUtil.dp2px(6));
        mBtnSetting.setLayoutParams(rightParams);

        // The contacts button and the toggle are hidden in the stranger view.
        mBtnContacts.setVisibility(View.GONE);
        mTbBlack.setVisibility(View.GONE);

        ViewGroup.LayoutParams layoutParams = mLayoutTitle.getLayoutParams();
        // The bar height is fixed at 48dp, converted to pixels before it is applied.
        layoutParams.height = CommonUtil.dp2px(48);
        mLayoutTitle.setLayoutParams(layoutParams);
    }

    @Override
    public void replaceData(List<IImModel.MsgSession> items) {
        // Only delegates to the parent; the session list is not filtered or changed here.
        super.replaceData(items);
    }

    @Override
    public boolean onBackPress() {
        // The null check covers a detached fragment, and the isFinishing check avoids a second
        // finish call.
        if(this.getActivity()!=null && !this.getActivity().isFinishing()){
            this.getActivity().finish();
        }
        // The parent's return value is kept, so whether the back press counts as handled is
        // decided there.
        return super.onBackPress();
    }

    /**
     * @param v
     * @param item
     * @param position
     * @return true表示已处理
     */
    @Override
    public boolean onItemLongClick(View v, Object item, int position) {
        // For items that are not sessions this returns false, so the long press is not consumed.
        if (item instanceof IImModel.MsgSession) {
            IImModel.MsgSession msgSession = (IImModel.MsgSession) item;
            IMActionPopup popup = new IMActionPopup(v.getContext());
            popup.setOnButtonClickListener(new AbsConversationFragment2.OnDeleteButtonClickListener(msgSession));
            // The popup is centred, with zero offsets, in the window that holds the pressed view.
            popup.showAtLocation(v, Gravity.CENTER, 0, 0);
            return true;
        } else {
            KLog.debug(TAG, "onItemLongClick item is not instanceof MsgSession");
            return false;
        }
    }

    @Override
    public void onItemClick(View v, Object item, int position) {
        if (item instanceof IImModel.MsgSession) {
            IImModel.MsgSession msgSession = (IImModel.MsgSession) item;
            RouterHelper.startIMMessageList(getActivity(), msgSession);

            // The "type" value records whether the session had unread messages: with 3 unread it
            // sends "1", with 0 it sends "2"; "from" is always "news".
            NikoTrackerManager.getInstance().onEvent(EventEnum.IM_CHAT_CLICK, "from", "news","type", msgSession.getNewMsgCount() > 0 ? "1" : "2");
        } else {
            KLog.debug(TAG, "onItemClick item is not instanceof MsgSession");
        }
    }

}
