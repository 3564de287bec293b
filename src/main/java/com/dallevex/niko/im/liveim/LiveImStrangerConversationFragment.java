/*
 * Stranger conversation list inside the live-room IM dialog. It shows a titled header with only a
 * back arrow. A tapped session opens as a message list unless share arguments redirect the tap.
 * Back pops the parent stack, or closes the dialog when this is the last entry.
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
import androidx.fragment.app.FragmentManager;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.im.base.RouterHelper;
import com.dallevex.niko.im.fragment.ImStrangerConversationFragment2;
import com.dallevex.niko.im.fragment.NikoImContactsListFragment;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.im_base.events.CloseImDialogEvent;
import com.dallevex.niko.usersystem.activity.NikoSettingImActivity;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.CommonViewUtil;
import huya.com.libcommon.utils.ResourceUtils;

public class LiveImStrangerConversationFragment extends ImStrangerConversationFragment2 {
	public static final String TAG = "LiveImStrangerConversationFragment";

	/**
	 * Instantiated by class name with the caller's bundle, which is passed on to the contacts and
	 * chat screens opened from here.
	 */
	public static Fragment newInstance(Context context, Bundle arg){
		Fragment f = Fragment.instantiate(context, LiveImStrangerConversationFragment.class.getName());
		f.setArguments(arg);
		return f;
	}

	@Override
	protected void initMessageBarView(View view) {
		mBackBtn = (ImageView) findViewById(R.id.actionbar_back);
		mTvTitle = (TextView) findViewById(R.id.im_title_text);
		mTvTitle.setText(ResourceUtils.getString(R.string.niko_im_stranger_title));
		mBtnSetting = (ImageView) findViewById(R.id.btn_setting);
		mBtnContacts = (ImageView) findViewById(R.id.btn_contacts);
		mTbBlack = (ToggleButton) findViewById(R.id.switch_right);
		mLayoutTitle = findViewById(R.id.action_bar);

		mBackBtn.setImageResource(R.drawable.niko_im_back);
		mBackBtn.setVisibility(View.VISIBLE);
		// In this class, only the back arrow is given this fragment as its click listener.
		mBackBtn.setOnClickListener(this);
		mTvTitle.setGravity(Gravity.CENTER);
		mBtnSetting.setVisibility(View.GONE);
		mBtnContacts.setVisibility(View.GONE);
		mTbBlack.setVisibility(View.GONE);

		/*直播中 无左右按钮，调低顶部 高度*/
		ViewGroup.LayoutParams params = mLayoutTitle.getLayoutParams();
		params.height = CommonUtil.dp2px(42);
		mLayoutTitle.setLayoutParams(params);
	}

	@Override
	public void onItemClick(View view, Object item, int position) {
		// A null item also fails the instanceof test, so it is logged and ignored.
		if (!(item instanceof IImModel.MsgSession)) {
			KLog.debug(TAG, "onItemClick item is not instanceof MsgSession");
			return;
		}
		IImModel.MsgSession msgSession = (IImModel.MsgSession) item;
		// The share rules match the main list: with arguments present, mShareType 1 shares to the
		// tapped session, other positive values ignore the tap, and zero or less opens the chat.
		if (getArguments() != null) {
			if (mShareType == 1) {
				shareStation(msgSession.getMsgSessionId(), msgSession.getMsgTitle(), msgSession.getMsgIcon());
				return;
			} else if (mShareType > 0) {
				return;
			}
		}

		Bundle bundle = RouterHelper.wrapSessionBundle(msgSession);
		NikoLiveImDialogFragment.addMessageFragment(getParentManager(), bundle, LiveImMessageListFragment.TAG);
		// The type is 1 when the session has unread messages and 2 otherwise; for example, 2 new
		// messages give 1.
		NikoTrackerManager.getInstance().onEvent(EventEnum.IM_CHAT_CLICK, "from", "liveroom", "type",
				msgSession.getNewMsgCount() > 0 ? "1" : "2");
	}

	@Override
	public void onClick(View view) {
		// Clicks are dropped while the host activity is finishing or gone.
		if (CommonViewUtil.isInvalidActivity(getActivity())) {
			KLog.debug(TAG, "onclick Activity is finish");
			return;
		}
		int id = view.getId();
		if (id == R.id.actionbar_back) {
			onBackPress();
			return;
		} else if(id == R.id.btn_setting){
			NikoSettingImActivity.launch(getActivity(), "IMset");
			NikoTrackerManager.getInstance().onEvent(EventEnum.IM_SET_CLICK, "from","IMset");
		} else if(id == R.id.btn_contacts){
			NikoLiveImDialogFragment.addFragment(getParentManager(),
					NikoImContactsListFragment.newInstance(true, getArguments()), NikoImContactsListFragment.TAG);
		}
	}

	@Override
	public boolean onBackPress() {
		FragmentManager fm = getParentManager();
		// No inherited handler is consulted first. With a fragment beneath, this one is popped;
		// otherwise CloseImDialogEvent is posted, and true is returned either way.
		if (fm.getBackStackEntryCount() > 1) {
			fm.popBackStackImmediate();
		} else {
			EventBusManager.post(new CloseImDialogEvent());
		}
		return true;
	}
}
