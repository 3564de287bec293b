/*
 * Shows the conversation list inside the live-room IM dialog. It turns the inherited title bar
 * into a compact, centered header with only the contacts button. Clicks open screens that
 * NikoLiveImDialogFragment stacks in the parent fragment manager. A tap on the collapsed strangers
 * entry opens the stranger list, and a tap on any other session either shares to it or opens its
 * message list, depending on the arguments and mShareType. Each navigation sends a tracking event
 * tagged with from=liveroom.
 */
package com.dallevex.niko.im.liveim;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.im.base.RouterHelper;
import com.dallevex.niko.im.fragment.ImConversationListFragment2;
import com.dallevex.niko.im.fragment.NikoImContactsListFragment;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.im_base.db.table.MsgSessionDao;
import com.dallevex.niko.usersystem.activity.NikoSettingImActivity;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.CommonViewUtil;
import huya.com.libcommon.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

public class LiveImConversationFragment extends ImConversationListFragment2 {
	public static final String TAG = "LiveImConversationFragment";

	/**
	 * Builds the fragment by class name and attaches the caller's bundle, which is later passed on
	 * to the contacts, stranger and chat screens opened from here.
	 */
	public static Fragment newInstance(Context context, Bundle arg){
		Fragment f = Fragment.instantiate(context, LiveImConversationFragment.class.getName());
		f.setArguments(arg);
		return f;
	}

	@Override
	protected void initMessageBarView(View view) {
		mBackBtn = (ImageView) findViewById(R.id.actionbar_back);
		mTvTitle = (TextView) findViewById(R.id.im_title_text);
		mTvTitle.setText(ResourceUtils.getString(R.string.niko_im_message_title));
		mBtnSetting = (ImageView) findViewById(R.id.btn_setting);
		mBtnContacts = (ImageView) findViewById(R.id.btn_contacts);
		mTbBlack = (ToggleButton) findViewById(R.id.switch_right);
		mLayoutTitle = findViewById(R.id.action_bar);

		// Back, setting and the toggle are hidden, and only the contacts button is given this
		// fragment as its click listener.
		mBackBtn.setVisibility(View.GONE);
		mTvTitle.setGravity(Gravity.CENTER);
		mBtnSetting.setVisibility(View.GONE);
		mBtnContacts.setVisibility(View.VISIBLE);
		mTbBlack.setVisibility(View.GONE);

		mBtnContacts.setOnClickListener(this);
		// Sets the title bar to a fixed 42dp height, whatever height the layout declares.
		ViewGroup.LayoutParams params = mLayoutTitle.getLayoutParams();
		params.height = CommonUtil.dp2px(42);
		mLayoutTitle.setLayoutParams(params);
	}

	@Override
	public void onClick(View view) {
		// Clicks that arrive while the host activity is finishing or gone are dropped before any
		// navigation.
		if (CommonViewUtil.isInvalidActivity(getActivity())) {
			KLog.debug(TAG, "onclick Activity is finish");
			return;
		}
		switch (view.getId()) {
			case R.id.btn_setting:
				NikoSettingImActivity.launch(getActivity(), "IMset");
				NikoTrackerManager.getInstance().onEvent(EventEnum.IM_SET_CLICK, "from","IMset");
				break;
			case R.id.actionbar_back:
				KLog.debug(TAG, "action bar back");
				break;
			case R.id.btn_contacts:
				// When checkParantFragmentNull reports true, the contacts list is not opened and
				// nothing is tracked.
				if (checkParantFragmentNull()) {
					KLog.debug(TAG, "contacts parent fragment is null");
					return;
				}
				NikoLiveImDialogFragment.addFragment(getParentManager(),
						NikoImContactsListFragment.newInstance(true, getArguments()), NikoImContactsListFragment.TAG);
				NikoTrackerManager.getInstance().onEvent(EventEnum.IM_CONTACTS_CLICK, "from", "liveroom");
				break;
		}
	}

	@Override
	public void onItemClick(View view, Object item, int position) {
		if (item == null || !(item instanceof IImModel.MsgSession)) {
			return;
		}
		IImModel.MsgSession session = (IImModel.MsgSession) item;
		// Session type -1 opens the stranger conversation list
		if (session.getSessionType() == MsgSessionDao.SESSION_TYPE_COLLAPSE_STRANGERS) {
			Map<String, String> datas = new HashMap<>();
			// The type is 1 when the collapsed entry has unread messages and 2 otherwise. For
			// example, 4 new messages give 1 and none give 2.
			datas.put("type", "" + (session.getNewMsgCount() > 0 ? 1 : 2));
			datas.put("from", "liveroom");
			// A latest message type of 1 or 2 sends one extra click event before
			// IM_STRANGER_CLICK, while any other type sends only IM_STRANGER_CLICK.
			if(session.getLatestMsgType() == 1){
				NikoTrackerManager.getInstance().onEvent(EventEnum.NEWS_NIMO_CLICK,datas);
			}
			if(session.getLatestMsgType() == 2){
				NikoTrackerManager.getInstance().onEvent(EventEnum.NEWS_SYSTEM_CLICK,datas);
			}
			NikoLiveImDialogFragment.addFragment(getParentManager(),
					LiveImStrangerConversationFragment.newInstance(getContext(), getArguments()),
					LiveImStrangerConversationFragment.TAG);
			NikoTrackerManager.getInstance().onEvent(EventEnum.IM_STRANGER_CLICK, "from", "liveroom", "type",
					session.getNewMsgCount() > 0 ? "1" : "2");
			return;
		}

		// Share handling applies only when arguments exist. If mShareType is 1, the tapped session
		// receives the share; any other positive value swallows the tap; zero or less falls
		// through to opening the chat.
		if (getArguments() != null) {
			if (mShareType == 1) {
				shareStation(session.getMsgSessionId(), session.getMsgTitle(), session.getMsgIcon());
				return;
			} else if (mShareType > 0) {
				return;
			}
		}

		// The session is wrapped into a bundle and opened as a message list, and the tracked type
		// follows the same unread rule as above.
		Bundle bundle = RouterHelper.wrapSessionBundle(session);
		NikoLiveImDialogFragment.addMessageFragment(getParentManager(), bundle, LiveImMessageListFragment.TAG);
		NikoTrackerManager.getInstance().onEvent(EventEnum.IM_CHAT_CLICK, "from", "liveroom", "type",
				session.getNewMsgCount() > 0 ? "1" : "2");

	}

}
