/*
 * Single-chat message list for the live-room IM dialog. It compacts the title bar and shows the
 * back arrow only when another entry lies beneath it on the parent back stack. The follow button
 * is shown or hidden according to the session type and the presenter's relation value. Under
 * NikoBroadcastGroupActivity, the album and image-detail pages are pushed on top with
 * ImmersiveEvent(true); elsewhere the inherited pages open. Back pops the parent stack, or posts
 * CloseImDialogEvent when this is the last entry.
 */
package com.dallevex.niko.im.liveim;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.duowan.ark.ui.utils.UIUtils;
import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.activity.NikoBroadcastGroupActivity;
import com.dallevex.niko.im.fragment.ImMessageListFragment3;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.im_base.events.CloseImDialogEvent;
import com.dallevex.niko.im_base.events.ImmersiveEvent;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.FirebaseAnalyticsSdk;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.utils.CommonUtil;

import java.util.HashMap;
import java.util.Map;

public class LiveImMessageListFragment extends ImMessageListFragment3 {
	public static final String TAG = "LiveImMessageListFragment";

	public static Fragment newInstance(Bundle arg) {
		LiveImMessageListFragment f = new LiveImMessageListFragment();
		f.setArguments(arg);
		return f;
	}

	@Override
	protected void setupMessageBarView() {
		mTvTitle = (TextView) findViewById(R.id.im_title_text);
		mBtnSetting = (ImageView) findViewById(R.id.btn_setting);
		mBtnContacts = (ImageView) findViewById(R.id.btn_contacts);
		mTbBlack = (ToggleButton) findViewById(R.id.switch_right);
		mBackBtn = (ImageView) findViewById(R.id.actionbar_back);
		mLayoutTitle = findViewById(R.id.action_bar);
		mBtnFollow = (ImageView) findViewById(R.id.btn_follow);

		// With more than one back stack entry, there is a screen to return to, so the back arrow
		// is shown; as the first entry, it is hidden.
		if(getBackStackEntryCount() > 1) {
			mBackBtn.setImageResource(R.drawable.niko_im_back);
			mBackBtn.setVisibility(View.VISIBLE);
		}else{
			mBackBtn.setVisibility(View.GONE);
		}

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBtnFollow.getLayoutParams();
		// Session types 0 and 3 keep the follow flag true, with end margins of 42dp and 6dp. Every
		// other type hides the button, uses a 42dp margin and clears the flag.
		if (presenter.getMsgSession().getSessionType() == 0) {
			lp.setMarginEnd(CommonUtil.dp2px(42));
			mIsShowFollowBtn = true;
		} else if (presenter.getMsgSession().getSessionType() == 3) {
			lp.setMarginEnd(CommonUtil.dp2px(6));
			mIsShowFollowBtn = true;
		} else {
			lp.setMarginEnd(CommonUtil.dp2px(42));
			mBtnFollow.setVisibility(View.GONE);
			mIsShowFollowBtn = false;
		}
		mBtnFollow.setLayoutParams(lp);

		// A negative relation hides the button and asks the presenter to query it. Otherwise the
		// known value is applied at once through onQueryRelation.
		if(presenter.getUserRelation() < 0){
			mBtnFollow.setVisibility(View.GONE);
			presenter.queryRelation();
		}else {
			onQueryRelation(presenter.getUserRelation());
		}

		mTvTitle.setGravity(Gravity.CENTER);
		mLineTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		mBtnSetting.setVisibility(View.GONE);
		mBtnContacts.setVisibility(View.GONE);

		/*直播中单人会话无左右按钮，调低顶部 高度*/
		ViewGroup.LayoutParams params = mLayoutTitle.getLayoutParams();
		params.height = CommonUtil.dp2px(42);
		mLayoutTitle.setLayoutParams(params);
	}

	private int getBackStackEntryCount(){
		return getParentManager().getBackStackEntryCount();
	}

	@Override
	protected boolean isShowInLiving() {
		return true;
	}

	@Override
	protected void onSendClick(String content) {
		Map<String,String> datas = new HashMap<>();
		datas.put("from","liveroom");
		// Empty content is still passed to the presenter; the only difference is that result=1 is
		// added to the tracked data.
		if(FP.empty(content)){
			KLog.info(TAG,"try to send empty msg");
			datas.put("result","1");
		}
		// The presenter gets its own copy of the map, taken before tracking, so the trackers and
		// the send path do not share one instance.
		Map<String, String> event = new HashMap<String,String>(datas);
		NikoTrackerManager.getInstance().onEvent(EventEnum.IM_SEND_MESSAGE, datas);
		FirebaseAnalyticsSdk.onEvent(EventEnum.IM_SEND_MESSAGE, datas);
		presenter.sendMsg(content, event);
	}

	@Override
	protected void onButtonBack() {
		UIUtils.hideKeyboard(mInputBar);
		// The current input is handed to the presenter as a draft before the page is left.
		presenter.saveDraft(mInputBar.getInputString());
		onBackPress();
	}

	@Override
	public void showAlbumPage() {
		if(getActivity() instanceof NikoBroadcastGroupActivity) {
			EventBusManager.post(new ImmersiveEvent(true));
			NikoLiveImDialogFragment.addTopFragment(getParentManager(),
					Fragment.instantiate(getContext(), LiveImImagePickerFragment.class.getName()),
					LiveImImagePickerFragment.TAG);
		}else{
			super.showAlbumPage();
		}
	}

	@Override
	protected void startImageDetailPage(IImModel.MsgItem item) {
		if(getActivity() instanceof NikoBroadcastGroupActivity) {
			EventBusManager.post(new ImmersiveEvent(true));
			Bundle args = new Bundle();
			// The photo page receives both the session id and the tapped message's id as
			// arguments.
			args.putLong("session_id", presenter.getMsgSessionId());
			args.putLong("msg_item_id", item.getMsgId());
			NikoLiveImDialogFragment.addTopFragment(getParentManager(),
					Fragment.instantiate(getContext(), LiveImPhotoFragment.class.getName(), args),
					LiveImPhotoFragment.TAG);
		}else{
			super.startImageDetailPage(item);
		}
	}

	@Override
	public boolean onBackPress() {
		// The inherited handler gets the first chance, and the back stack is touched only when it
		// does not consume the press.
		if (super.onBackPress()) {
			return true;
		}
		FragmentManager fm = getParentManager();

		if (fm.getBackStackEntryCount() > 1) {
			// Popping after the manager has saved its state would throw, so in that case the press
			// is consumed without navigating.
			if (!fm.isStateSaved()) {
				fm.popBackStackImmediate();
			}
		} else {
			EventBusManager.post(new CloseImDialogEvent());
		}
		// Every path reports the press as handled.
		return true;
	}

	public long getMsgSessionId() {
		return presenter.getMsgSessionId();
	}

}
