/*
 * Runs the chat screen for one conversation. It hands data work to ImMessagePresenter and shows
 * the messages in a RecyclerView through MessageChatAdapter. The presenter gets the fragment
 * arguments in onCreate, findView wires up the views, and onViewCreated asks for the first page.
 * Later pages come from scrolling near the top and arrive in endRefresh, which puts older messages
 * above the current ones. The call buttons and call bubbles first check the follow relation; a
 * call starts only when both users follow each other and the permission check passes, and any
 * other relation opens a follow dialog. The input text is saved as a draft when the view is
 * destroyed and restored in initDataView.
 */
package com.dallevex.niko.im.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.PvpUser;
import com.duowan.Show.UserId;
import com.duowan.Show.UserSysDataRsp;
import com.duowan.ark.ArkUtils;
import com.duowan.ark.framework.service.ServiceCenter;
import com.duowan.ark.ui.utils.UIUtils;
import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.activity.NikoBroadcastGroupActivity;
import com.dallevex.niko.common.utils.ActivityUtil;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.common.widget.CommonBottomDialog;
import com.dallevex.niko.common.widget.NikoNormalDialog;
import com.dallevex.niko.im.activity.ImImageDetailActivity;
import com.dallevex.niko.im.adapter.ItemViewOnClickListener;
import com.dallevex.niko.im.adapter.MessageChatAdapter;
import com.dallevex.niko.im.base.AbsImMessageFragment;
import com.dallevex.niko.im.biz.ui.NikoIMEmojiInputBar;
import com.dallevex.niko.im.biz.ui.ResizeLayout;
import com.dallevex.niko.im.entity.NikoCallBody;
import com.dallevex.niko.im.imagepicker.ImagePickerActivity;
import com.dallevex.niko.im.manager.NewMsgTipHelper;
import com.dallevex.niko.im.presenter.ImMessagePresenter;
import com.dallevex.niko.im.rvcadpter.RcvMutilAdapter;
import com.dallevex.niko.im_base.api.IImComponent;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.im_base.api.IRelation;
import com.dallevex.niko.im_base.events.CloseImDialogEvent;
import com.dallevex.niko.im_base.events.ConversationUpdateNotify;
import com.dallevex.niko.im_base.util.IMUtils;
import com.dallevex.niko.livingroom.activity.NikoLivingRoomActivity;
import com.dallevex.niko.livingroom.floating.utils.OpenLivingRoomUtil;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.manager.NikoAudienceLinkerMgr;
import com.dallevex.niko.livingroom.manager.audio_room.AudienceAudioRoomMgr;
import com.dallevex.niko.multimedia_chat.activity.NikoMediaCallActivity;
import com.dallevex.niko.multimedia_chat.util.NikoMediaCallPermissionHelper;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.FirebaseAnalyticsSdk;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.glbarrage.smile.DefaultSmile;
import huya.com.libcommon.permission.PermissionTool;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImMessageListFragment2 extends AbsImMessageFragment
		implements ResizeLayout.OnResizeListener, View.OnClickListener, ItemViewOnClickListener {

	/**
	 * Root layout that reports size changes to this fragment, so that opening the keyboard scrolls
	 * the list to the bottom.
	 */
	private ResizeLayout mResizeLayout;
	/**
	 * Pull-refresh header, inflated once and reused; addHeaderView attaches it to the adapter only
	 * while the presenter reports more history.
	 */
	private View mHeadView;
	/**
	 * Spinner inside the header; its animation is cleared in onDestroyView.
	 */
	private View mProgressView;

	private LinearLayout mNewMsgTipContainer;

	/**
	 * Shares the list, presenter and adapter to insert the new-message divider and to hide the tip
	 * widget.
	 */
	private NewMsgTipHelper mNewMsgTipHelper;
	public static final String TAG = "ImMessageListFragment2";
	private NikoMediaCallPermissionHelper mPermissionHelper;
	/**
	 * Built once on first use and then reused; its listener refers back to this field to dismiss
	 * it.
	 */
	private CommonBottomDialog mChooseCallAudioOrVideoDialog;
	/**
	 * Whether the follow button may show. setupMessageBarView sets it from the session type, and
	 * onQueryRelation clears it once the user follows the peer; nothing in this class sets it back
	 * to true.
	 */
	protected boolean mIsShowFollowBtn;
	/**
	 * Anchor message recorded by setLastSelectedItem before older messages are prepended, so that
	 * setListSelectPos can keep it in view; while it is null, the list scrolls to the bottom
	 * instead.
	 */
	private Object mLastSelectedItem;

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.niko_im_fragment_message_list;
	}

	@Override
	public ImMessagePresenter createPresenter() {
		return new ImMessagePresenter(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view setup methods read the session type, title, relation and draft from the
		// presenter, so its data must be set here first.
		presenter.setUpData(getArguments());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The first page load; its results come back through endRefresh.
		presenter.startRefresh();
	}

	@Override
	protected void findView(View mContentView) {
		mResizeLayout = (ResizeLayout) findViewById(R.id.pull_view_fl);
		mResizeLayout.setOnResizeListener(this);
		mInputBar = (NikoIMEmojiInputBar) findViewById(R.id.input_bar);
		mLivingStateView = findViewById(R.id.living_state);
		mLineTitle = (LinearLayout) findViewById(R.id.line_title);
		// The list and adapter must exist before the NewMsgTipHelper below is built, because the
		// helper takes both.
		initRcvView(mContentView);
		initHeadView();
		setupMessageBarView(mContentView);
		mNewMsgTipContainer = (LinearLayout) findViewById(R.id.unread_msg_container);
		mNewMsgTipHelper = new NewMsgTipHelper(mNewMsgTipContainer, mRcvView, presenter, mAdapter);
		mInputBar.setUpKeyBoard(mRcvView, this);
		// Runs last because it uses the title-bar views assigned in setupMessageBarView and adds a
		// footer to the adapter built above.
		initDataView();
	}

	private void initHeadView() {
		// Inflated with the resize layout as parent only to get layout params, without attaching
		// (false); the adapter attaches it later.
		mHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.chat_pull_refresh_header_layout,
				mResizeLayout, false);
		mProgressView = mHeadView.findViewById(R.id.progress);
	}

	protected void initRcvView(View mContentView) {
		mRcvView = mContentView.findViewById(R.id.im_message_rcv_view);
		mRcvView.setItemAnimator(new DefaultItemAnimator());
		// The adapter starts with an empty list; endRefresh fills it page by page.
		mAdapter = initAdapter(getContext(), new ArrayList<>(), presenter.getMsgSession());
		// Wraps the layout manager so that an IllegalArgumentException thrown during adjacent
		// prefetch is logged instead of crashing; prefetch for that pass is skipped.
		mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
			public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state, LayoutPrefetchRegistry layoutPrefetchRegistry) {
				try {
					super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
				} catch (IllegalArgumentException e) {
					KLog.error(TAG, "initRcvView collectAdjacentPrefetchPositions" + e);
				}
			}
		};
		mRcvView.setLayoutManager(mLayoutManager);
		mRcvView.setAdapter(mAdapter);
		// Loads older history only when the presenter has more, no refresh is running and
		// scrolling has stopped with the first visible position at 2 or less. The two guards stop
		// duplicate requests while one is in flight.
		mRcvView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				KLog.debug(TAG, "state = %d", newState);
				if (!presenter.haseMore()) {
					return;
				}
				if (presenter.isRefreshing()) {
					return;
				}
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					// The position here is the first visible one, so a partly shown item counts;
					// with the header at 0, stopping with position 2 at the top still starts a
					// refresh.
					int firstCompletelyVisibleItemPosition = mLayoutManager
							.findFirstVisibleItemPosition();
					if (firstCompletelyVisibleItemPosition <= 2) {
						KLog.debug(TAG, "onScrollStateChanged startRefresh");
						presenter.startRefresh();
					}
				} else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
					// Dragging by hand hides the tip only while the helper reports that it is
					// scrolling toward the first new message.
					if (mNewMsgTipHelper.IsScrollingToFirstNewMsg()) {
						mNewMsgTipHelper.hideNewMsgWidget();
					}
				}
			}
		});
		// The list size is not treated as fixed, so adapter changes can re-measure the
		// RecyclerView.
		mRcvView.setHasFixedSize(false);
	}

	/**
	 * Checks raw screen coordinates against the view's on-screen rectangle, built from
	 * getLocationOnScreen plus the measured size, with inclusive edges. A null view gives false.
	 * Example: a bar at (0,1500) measuring 1080x200 contains y=1600 but not y=1701.
	 */
	private boolean isTouchPointInView(View view, float x, float y) {
		if (view == null) {
			return false;
		}
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int left = location[0];
		int top = location[1];
		int right = left + view.getMeasuredWidth();
		int bottom = top + view.getMeasuredHeight();
		if (y >= top && y <= bottom && x >= left && x <= right) {
			return true;
		}
		return false;
	}

	/**
	 * Hook that subclasses can override to supply another adapter; this fragment is the item click
	 * listener.
	 */
	protected MessageChatAdapter initAdapter(Context mContext, List<IImModel.MsgItem> msgItemList,
	                                         IImModel.MsgSession IMsgSession) {
		return new MessageChatAdapter(mContext, msgItemList, IMsgSession,
				false, this, this.presenter);
	}

	/**
	 * The footer is a blank spacer: 15dp when the input bar is shown and 50dp when it is hidden,
	 * converted to pixels for the device.
	 */
	private void addAdapterFootView(boolean isShowInput) {
		mAdapter.addFootView(new RcvMutilAdapter.ViewFactory() {
			@Override
			public View createView() {
				View view = new View(ImMessageListFragment2.this.getActivity());
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dp2px(isShowInput ? 15.0F : 50.0F));
				view.setLayoutParams(params);
				return view;
			}
		});
	}

	protected void setupMessageBarView(View mContentView) {
		mTvTitle = (TextView) findViewById(R.id.im_title_text);
		mBtnSetting = (ImageView) findViewById(R.id.btn_setting);
		mBtnFollow = (ImageView) findViewById(R.id.btn_follow);
		mBtnContacts = (ImageView) findViewById(R.id.btn_contacts);
		mTbBlack = (ToggleButton) findViewById(R.id.switch_right);
		mBackBtn = (ImageView) findViewById(R.id.actionbar_back);
		mLayoutTitle = findViewById(R.id.action_bar);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBtnFollow.getLayoutParams();

		// Session type 0 gives the follow button a 42dp end margin, type 3 gives it 6dp, and any
		// other type hides it for good by clearing mIsShowFollowBtn.
		if (presenter.getMsgSession().getSessionType() == 0) {
			params.setMarginEnd(CommonUtil.dp2px(42.0F));
			mIsShowFollowBtn = true;
		} else if (presenter.getMsgSession().getSessionType() == 3) {
			params.setMarginEnd(CommonUtil.dp2px(6.0F));
			mIsShowFollowBtn = true;
		} else {
			params.setMarginEnd(CommonUtil.dp2px(42.0F));
			mBtnFollow.setVisibility(View.GONE);
			mIsShowFollowBtn = false;
		}
		mBtnFollow.setLayoutParams(params);
		// A negative relation means it has not been loaded yet, so the button stays hidden until
		// the async query answers through onQueryRelation; a cached value is applied at once.
		if (presenter.getUserRelation() < 0) {
			mBtnFollow.setVisibility(View.GONE);
			presenter.queryRelation();
		} else {
			onQueryRelation(presenter.getUserRelation());
		}
		// Left-aligns the title, hides the settings and contacts buttons, and forces the bar to
		// 48dp.
		mTvTitle.setGravity(Gravity.START);
		mBtnSetting.setVisibility(View.GONE);
		mBtnContacts.setVisibility(View.GONE);
		ViewGroup.LayoutParams linp = mLayoutTitle.getLayoutParams();
		linp.height = CommonUtil.dp2px(48.0F);
		mLayoutTitle.setLayoutParams(linp);
	}

	protected void initDataView() {
		mLastActionState = LastActionState.NOTHING;
		mTvTitle.setText(presenter.getMsgTitle());
		// The block toggle is hidden for session types 1 and 2, for official-account sessions and
		// when the current user is an official account.
		if (presenter.getSessionType() == 2
				|| presenter.getSessionType() == 1
				|| IMUtils.isOfficialAccountSession(presenter.getMsgSession().getSessionType())
				|| IMUtils.isOfficialAccount(UserMgr.getInstance().getUserUdbId())) {
			mTbBlack.setVisibility(View.GONE);
		} else {
			mTbBlack.setVisibility(View.VISIBLE);
		}

		// Checked means messages are received: onQueryRelation sets it to the inverse of
		// isBlacked. Unchecking by hand asks for confirmation in showAddBlackDialog; checking by
		// hand removes the block and logs the event.
		mTbBlack.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (!buttonView.isPressed()) {//是点击动作才会产生改变
				return;//否则就是收到消息而设置的UI状态，直接return，不改变其他状态。
			}
			if (!isChecked) {
				showAddBlackDialog();
			} else {
				presenter.deleteBlack();
				NikoTrackerManager.getInstance().onEvent(EventEnum.IM_BLOCK, "from", "icon_click", "result", "Receive");
			}
		});
		mBackBtn.setOnClickListener(this);
		mBtnFollow.setOnClickListener(this);

		// Only session types 3 and 0 get an input bar, and the footer height follows the same
		// choice.
		boolean isShowInput = (presenter.getSessionType() == 3
				|| presenter.getSessionType() == 0);
		mInputBar.setVisibility(isShowInput ? View.VISIBLE : View.GONE);
		addAdapterFootView(isShowInput);
		// onSendClick always reports true after passing the text to the fragment's own
		// onSendClick.
		mInputBar.setOnSendClickListener(new NikoIMEmojiInputBar.OnSendClickListener() {
			@Override
			public boolean onSendClick(String content) {
				ImMessageListFragment2.this.onSendClick(content);
				return true;
			}

			@Override
			public void gotoAlbumPage() {
				ImMessageListFragment2.this.startAlbumPage();
			}

			@Override
			public void gotoCameraPage() {
				ImMessageListFragment2.this.startCameraPage();
			}

			@Override
			public void gotoCallAudioVideo() {
				showChooseCallAudioOrVideo();
				NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_1V1_CLICK);
			}
		});
		if (!FP.empty(presenter.getMsgDraft())) { //如果有草稿的话，设置进去
			// The draft is matched against smile codes to build the styled text, and the raw
			// string is set as well; with no draft, the input is cleared to an empty string.
			SpannableString spanString = DefaultSmile.matchText(com.duowan.ark.app.BaseApp.gContext,
					presenter.getMsgDraft());
			mInputBar.setInputSpanString(spanString);
			mInputBar.setInputString(presenter.getMsgDraft());
		} else {
			mInputBar.setInputString("");
		}
	}

	private void showChooseCallAudioOrVideo() {
		// A session id of 0 or less is rejected with a log entry and no dialog.
		if (presenter.getMsgSessionId() <= 0L) {
			LogUtils.e("error MsgSessionId:" + presenter.getMsgSessionId());
			return;
		}
		showChooseCallAudioOrVideoImpl();
	}

	/**
	 * Shown when neither user follows the other. The positive button follows through
	 * presenter.doFollow, and both buttons are tracked as type 1, with action 2 for follow and 1
	 * for cancel.
	 */
	private void showDialogNoSubscribeAll() {
		if (getActivity() == null) {
			return;
		}
		NikoNormalDialog dialog = new NikoNormalDialog(getActivity());
		dialog.setMessage(ResourceUtils.getString(R.string.niko_subscribe_all_dialog_text))
				.setPositiveButtonText(getString(R.string.follow)).setNegativeButtonText(getString(R.string.cancel))
				.setListener(new NikoNormalDialog.Listener() {
					@Override
					public void onDismiss() {

					}

					@Override
					public void onPositiveButtonClick(View view) {
						presenter.doFollow();
						NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_1V1_FOLLOW_MSGBOX_CLICK, "type", "1",
								"action", "2");
					}

					@Override
					public void onNegativeButtonClick(View view) {
						NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_1V1_FOLLOW_MSGBOX_CLICK, "type", "1",
								"action", "1");
					}
				}).show();
	}

	/**
	 * Shown when the peer follows the user but not the reverse. The option goes through to
	 * presenter.doFollowAndCall (1 audio, 2 video), whose result comes back in onDoFollowAndCall.
	 */
	private void showDialogNoSubscribeTo(int option) {
		if (getActivity() == null) {
			return;
		}
		NikoNormalDialog dialog = new NikoNormalDialog(getActivity());
		dialog.setMessage(ResourceUtils.getString(R.string.niko_subscribe_to_dialog_text))
				.setPositiveButtonText(getString(R.string.niko_follow_and_call))
				.setNegativeButtonText(getString(R.string.cancel)).setListener(new NikoNormalDialog.Listener() {
			@Override
			public void onDismiss() {

			}

			@Override
			public void onPositiveButtonClick(View view) {
				presenter.doFollowAndCall(option);
				NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_1V1_FOLLOW_MSGBOX_CLICK, "type", "2",
						"action", "2");
			}

			@Override
			public void onNegativeButtonClick(View view) {
				NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_1V1_FOLLOW_MSGBOX_CLICK, "type", "2",
						"action", "1");
			}
		}).show();
	}

	/**
	 * Shown when the user follows the peer but the peer does not follow back; it only informs and
	 * has a single confirm button.
	 */
	private void showDialogNoSubscribeFrom() {
		if (getActivity() == null) {
			return;
		}
		NikoNormalDialog dialog = new NikoNormalDialog(getActivity());
		dialog.setMessage(ResourceUtils.getString(R.string.niko_subscribe_from_dialog_text))
				.setPositiveButtonText(getString(R.string.ensure)).setNegativeButtonVisible(false).show();
	}

	/**
	 * Item 0 is video and item 1 is audio, and the chosen index goes to requestUserRelation. The
	 * list is rebuilt on each call but only used when the dialog is first created.
	 */
	private void showChooseCallAudioOrVideoImpl() {
		if (getActivity() == null) {
			return;
		}
		List<String> dataList = new ArrayList<>();
		dataList.add(ResourceUtils.getString(R.string.niko_video_call));
		dataList.add(ResourceUtils.getString(R.string.niko_audio_call));
		if (mChooseCallAudioOrVideoDialog == null) {
			mChooseCallAudioOrVideoDialog = new CommonBottomDialog(getActivity()).setItemList(dataList)
					.setListener(new CommonBottomDialog.BottomDialogClickListener() {
						@Override
						public void onItemClick(int position) {
							mChooseCallAudioOrVideoDialog.dismiss();
							requestUserRelation(position);
						}

						@Override
						public void onCancelClick() {
							mChooseCallAudioOrVideoDialog.dismiss();
							NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_1V1_SELECT_CLICK, "action", "3");
						}
					});
		}
		mChooseCallAudioOrVideoDialog.show();
	}

	/**
	 * Shows loading and queries the relation; any code other than 200 shows an error toast. Both
	 * follow flags set: position 0 calls video, anything else audio. Only subscribeTo: the
	 * peer-does-not-follow dialog. Only subscribeFrom: the follow-and-call dialog with option 2
	 * for video or 1 for audio. Neither: the follow dialog. Example: audio is picked (position 1)
	 * and only the peer follows, which leads to showDialogNoSubscribeTo(1).
	 */
	private void requestUserRelation(int position) {
		showLoading("");
		ServiceCenter.getService(IRelation.class).getRelation(presenter.getMsgSessionId(),
				new IImModel.MsgCallBack<Integer>() {
					@Override
					protected void callBack(int code, Integer relation) {
						hideLoading();
						if (code != 200) {
							LogUtils.e("responseCode:" + code);
							ToastUtil.showShort(R.string.niko_invite_error);
							return;
						}

						if (IRelation.RelationType.isSubscribeTo(relation)) {
							if (IRelation.RelationType.isSubscribeFrom(relation)) {
								if (position == 0) {
									callVideo(presenter.getUserInfo());
								} else {
									callAudio(presenter.getUserInfo());
								}
							} else {
								showDialogNoSubscribeFrom();
								NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_1V1_FOLLOW_MSGBOX_CLICK,
										"type", "3", "action", "2");
							}
						} else {
							if (IRelation.RelationType.isSubscribeFrom(relation)) {
								if (position == 0) {
									showDialogNoSubscribeTo(2);
								} else {
									showDialogNoSubscribeTo(1);
								}
							} else {
								showDialogNoSubscribeAll();
							}
						}
					}
				});
	}

	/**
	 * Both permission checks share one helper, created on first use, which needs an attached
	 * activity.
	 */
	private void checkAudioPermission(NikoMediaCallPermissionHelper.OnPermissionListener listener) {
		if (getActivity() == null) {
			return;
		}
		if (mPermissionHelper == null) {
			mPermissionHelper = new NikoMediaCallPermissionHelper(getActivity(), getChildFragmentManager());
		}
		mPermissionHelper.checkAudioPermission(listener);
	}

	private void checkCameraAndAudioPermission(NikoMediaCallPermissionHelper.OnPermissionListener listener) {
		if (getActivity() == null) {
			return;
		}
		if (mPermissionHelper == null) {
			mPermissionHelper = new NikoMediaCallPermissionHelper(getActivity(), getChildFragmentManager());
		}
		mPermissionHelper.checkCameraAndAudioPermission(listener);
	}

	/**
	 * Unpacks the user info into udb id, uid, nickname and avatar; null info shows the invite
	 * error toast instead.
	 */
	private void callVideo(UserSysDataRsp userInfo) {
		if (userInfo == null) {
			KLog.error(TAG, "userInfo is null");
			ToastUtil.showShort(R.string.niko_invite_error);
			return;
		}

		callVideo(userInfo.udbUserId, userInfo.userId, userInfo.nickName, userInfo.avatarUrl);
	}

	/**
	 * checkIfCanCall can stop the call before any permission prompt. If camera and audio are
	 * granted, a PvpUser is built with the udb id as sUser.lUid and the uid as lRoomId, and
	 * launched with false; callAudio passes true. A refusal opens the settings dialog.
	 */
	private void callVideo(long udbUid, long uid, String name, String avaterUrl) {
		if (!checkIfCanCall()) return;
		checkCameraAndAudioPermission(new NikoMediaCallPermissionHelper.OnPermissionListener() {
			@Override
			public void onResult(boolean isOwn) {
				// The permission result can arrive after the fragment has detached, so there is no
				// activity to launch from.
				if (getActivity() == null) {
					return;
				}

				if (isOwn) {
					PvpUser user = new PvpUser();
					user.sUser = new UserId();
					user.sUser.lUid = udbUid;
					user.lRoomId = uid;
					user.sName = name;
					user.sImageUrl = avaterUrl;
					NikoMediaCallActivity.launch(getActivity(), user, udbUid, uid,
							false);
				} else {
					int messageResId = R.string.niko_want_to_need_video_permission;
					showPermissionDialog(messageResId);
				}
			}
		});
	}

	private void callAudio(UserSysDataRsp userInfo) {
		if (userInfo == null) {
			KLog.error(TAG, "userInfo is null");
			ToastUtil.showShort(R.string.niko_invite_error);
			return;
		}

		callAudio(userInfo.udbUserId, userInfo.userId, userInfo.nickName, userInfo.avatarUrl);
	}

	/**
	 * Same as callVideo but checks only audio permission and launches with the last flag set to
	 * true.
	 */
	private void callAudio(long udbUid, long uid, String name, String avaterUrl) {
		if (!checkIfCanCall()) return;
		checkAudioPermission(new NikoMediaCallPermissionHelper.OnPermissionListener() {
			@Override
			public void onResult(boolean isOwn) {
				if (getActivity() == null) {
					return;
				}

				if (isOwn) {
					PvpUser user = new PvpUser();
					user.sUser = new UserId();
					user.sUser.lUid = udbUid;
					user.lRoomId = uid;
					user.sName = name;
					user.sImageUrl = avaterUrl;
					NikoMediaCallActivity.launch(getActivity(), user, udbUid, uid,
							true);
				} else {
					int messageResId = R.string.niko_want_to_need_audio_permission;
					showPermissionDialog(messageResId);
				}
			}
		});
	}

	/**
	 * Cannot be dismissed by touching outside; the positive button opens the app's permission
	 * settings if the activity is still attached.
	 */
	public void showPermissionDialog(int messageResId) {
		if (getActivity() == null) {
			return;
		}
		NikoNormalDialog dialog = new NikoNormalDialog(getActivity());
		dialog.setMessage(ResourceUtils.getString(messageResId))
				.setPositiveButtonText(ResourceUtils.getString(R.string.avatar_authority_popup_button1))
				.setOutsideCancelable(false).setListener(new NikoNormalDialog.Listener() {

			@Override
			public void onDismiss() {

			}

			@Override
			public void onPositiveButtonClick(View view) {
				if (getActivity() == null) {
					return;
				}
				PermissionTool.gotoPermissionSetting(getActivity());
			}

			@Override
			public void onNegativeButtonClick(View view) {
			}
		}).show();
	}

	@Override
	public void onVisibleToUser() {
		super.onVisibleToUser();
		// Marks the conversation as read each time it becomes visible.
		presenter.markMessageRead();
	}

	@Override
	public void onInVisibleToUser() {
		super.onInVisibleToUser();
		// Only when the last action was sending a message does hiding ask the IM component to
		// adjust its sync key.
		if (mLastActionState == LastActionState.SEND_MESSAGE) {
			ServiceCenter.getService(IImComponent.class).adjustSyncKey();
		}
	}

	@Override
	public boolean isEmpty() {
		return mAdapter.getDataSize() <= 0;
	}

	@Override
	public void endRefresh(List<IImModel.MsgItem> newMessages, boolean hasMore) {
		if (FP.empty(newMessages)) {
			KLog.debug(TAG, "endRefresh msg is empty");
			return;
		}
		Collections.reverse(newMessages);
		List<IImModel.MsgItem> allMessages = mAdapter.getDataSourceCopy();
		//新消息加到所有消息之前
		allMessages.addAll(0, newMessages);
		// The tip helper sees the merged list and the new page before the adapter swaps in the
		// merged list.
		mNewMsgTipHelper.tryAddNewMsgTipLine(allMessages, newMessages);
		//更新数据
		mAdapter.refreshDatas(allMessages);
		addHeaderView(hasMore);
		setListSelectPos();
	}

	@Override
	public void setLastSelectedItem() {
		if (isEmpty()) {
			return;
		}
		mLastSelectedItem = mAdapter.getDatas().get(0);
	}

	@Override
	public void onQueryLiveState(boolean isRoomLive) {
		if (mLivingStateView == null || mLineTitle == null) {
			return;
		}
		if (isRoomLive) {
			mLineTitle.setOnClickListener(this);
			mLivingStateView.setVisibility(View.VISIBLE);
		} else {
			mLineTitle.setOnClickListener(null);
			mLivingStateView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onQueryRelation(int relationship) {
		boolean isSubscribed = IRelation.RelationType.isSubscribeTo(relationship);
		if (mIsShowFollowBtn)
			mIsShowFollowBtn = !isSubscribed;
		mBtnFollow.setVisibility(mIsShowFollowBtn ? View.VISIBLE : View.GONE);
		mTbBlack.setChecked(!presenter.isBlacked());
	}

	@Override
	public void onQueryUserName(String userName) {
		mTvTitle.setText(userName);
	}

	@Override
	public void showAlbumPage() {
		// Request code 1 marks this activity result as an image pick.
		startActivityForResult(new Intent(getContext(), ImagePickerActivity.class), 1);
	}

	@Override
	public void hideNewMsgWidget() {
		if (mNewMsgTipHelper != null)
			mNewMsgTipHelper.hideNewMsgWidget();
	}

	@Override
	public void onDoFollowAndCall(int option) {
		if ((option == 1 || option == 2) && presenter.getUserInfo() == null) {
			ToastUtil.showShort(R.string.niko_invite_error);
			return;
		}
		if (option == 0) {
			showChooseCallAudioOrVideoImpl();
		} else if (option == 1) {
			callAudio(presenter.getMsgSessionId(), presenter.getSessionUid(), presenter.getUserInfo().nickName,
					presenter.getUserInfo().avatarUrl);
		} else if (option == 2) {
			callVideo(presenter.getMsgSessionId(), presenter.getSessionUid(), presenter.getUserInfo().nickName,
					presenter.getUserInfo().avatarUrl);
		}
	}

	private void addHeaderView(boolean hasMore) {
		if (hasMore) {
			// A null parent means the header is not attached yet, so it is never added twice.
			if (mHeadView.getParent() == null) {
				mAdapter.addHeadView(mHeadView);
			}
		} else {
			mAdapter.removeHeadViewAt(0);
		}
	}

	private void setListSelectPos() {
		KLog.debug(TAG, "setListSelectPos");
		// With no anchor the list goes to the bottom; otherwise it scrolls to the anchor's new
		// index in the merged data.
		if (mLastSelectedItem == null) {
			KLog.debug(TAG, "setListSelectPos scroll To Bottom");
			scrollToBottom();
			return;
		}
		int position = getAdapterData().indexOf(mLastSelectedItem);
		mRcvView.scrollToPosition(position);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The draft is saved here while the input bar can still be read, and a
		// ConversationUpdateNotify is then sent on the ArkUtils bus.
		mProgressView.clearAnimation();
		// 在这个地方保存要发送的内容到草稿箱
		saveDraft();
		ArkUtils.send(new ConversationUpdateNotify());
	}

	@Override
	public void onResize(int w, int h, int oldw, int oldh) {
		// A zero height on either side is skipped, so the very first layout pass does not scroll.
		// A shrinking height counts as the keyboard opening; for example 1800 to 1100 scrolls to
		// the bottom.
		if (h == 0 || oldh == 0) {
			return;
		}
		if (h < oldh) {//键盘弹出，让列表滚动到底部
			KLog.debug(TAG, "OnResize scroll to bottom");
			scrollToBottom();
		}
	}

	@Override
	public boolean onDispatchTouchEvent(MotionEvent ev) {
		// A press that starts outside the input bar goes to the bar's onBackPress, and its result
		// is returned; every other event returns false.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (!isTouchPointInView(mInputBar, ev.getRawX(), ev.getRawY())) {
				// isTouchPointInView returns false for a null bar, so a missing bar reaches this
				// point and needs this check.
				if (mInputBar != null) {
					return mInputBar.onBackPress();
				}
			}
		}
		return false;
	}

	@Override
	public void onItemViewClickListener(String TAG, int position, Object object) {
		// Routes by the item view's tag. For image items the position argument carries a view id,
		// and call items ignore fast repeat clicks.
		switch (TAG) {
			case "SenderImageMessageItemView":
				if (object instanceof IImModel.MsgItem) {
					onImageSendOnClick(position, (IImModel.MsgItem) object);
				}
				break;
			case "ReceiverImageMessageItemView":
				if (object instanceof IImModel.MsgItem) {
					onImageReceiveOnClick(position, (IImModel.MsgItem) object);
				}
				break;
			case "SenderCallMessageItemView":
			case "ReceiverCallMessageItemView":
				if (RxClickUtils.isFastClick()) {
					return;
				}
				if (object instanceof NikoCallBody) {
					onItemCallMessageClick(position, (NikoCallBody) object);
				}
				break;
			default:
				break;
		}
	}

	private void onItemCallMessageClick(int position, NikoCallBody object) {
		// A call text type of 3 is logged as a bubble click before the checks.
		if (object.getCallTextType() == 3) {
			NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_1V1_BUBBLE_CLICK);
		}
		if (presenter.getMsgSessionId() <= 0L) {
			LogUtils.e("error MsgSessionId:" + presenter.getMsgSessionId());
			return;
		}

		if (presenter.getUserInfo() == null) {
			ToastUtil.showShort(R.string.niko_invite_error);
			return;
		}

		showLoading("");

		// 调用之前下，判断一下两人的关系
		ServiceCenter.getService(IRelation.class).getRelation(presenter.getMsgSessionId(),
				new IImModel.MsgCallBack<Integer>() {
					@Override
					protected void callBack(int code, Integer relation) {
						hideLoading();
						if (code != 200) {
							LogUtils.e("responseCode:" + code);
							ToastUtil.showShort(R.string.niko_invite_error);
							return;
						}

						// User info is checked again after the async relation query, because the
						// presenter state can change while waiting.
						if (presenter.getUserInfo() == null) {
							ToastUtil.showShort(R.string.niko_invite_error);
							return;
						}

						// Same relation table as requestUserRelation, except that the call type
						// comes from the bubble's isCallVideo.
						if (IRelation.RelationType.isSubscribeTo(relation)) {
							if (IRelation.RelationType.isSubscribeFrom(relation)) {
								if (object.isCallVideo()) {
									callVideo(presenter.getMsgSessionId(), presenter.getSessionUid(),
											presenter.getUserInfo().nickName, presenter.getUserInfo().avatarUrl);
								} else {
									callAudio(presenter.getMsgSessionId(), presenter.getSessionUid(),
											presenter.getUserInfo().nickName, presenter.getUserInfo().avatarUrl);
								}
							} else {
								showDialogNoSubscribeFrom();
							}
						} else {
							if (IRelation.RelationType.isSubscribeFrom(relation)) {
								showDialogNoSubscribeTo(object.isCallVideo() ? 2 : 1);
							} else {
								showDialogNoSubscribeAll();
							}
						}
					}
				});
	}

	private void onImageSendOnClick(int position, IImModel.MsgItem item) {
		// Only a click on the image content view opens the detail page.
		if (position == R.id.im_content_image) {
			startImageDetailPage(item);
		}
	}

	protected void startImageDetailPage(IImModel.MsgItem msgItem) {
		if (getActivity() == null) {
			return;
		}
		// The detail page is opened by session id and message id.
		ImImageDetailActivity.start(getActivity(), presenter.getMsgSessionId(), msgItem.getMsgId());

	}

	private void onImageReceiveOnClick(int position, IImModel.MsgItem item) {
		if (position == R.id.im_content_image) {
			startImageDetailPage(item);
		}
	}

	@Override
	public void onClick(View view) {
		// Routes title-bar clicks by view id: back, follow, or the live title row.
		int id = view.getId();
		if (id == R.id.actionbar_back) {
			onButtonBack();
		} else if (id == R.id.btn_follow) {
			presenter.doFollow();
		} else if (id == R.id.line_title) {
			goToLiveRoom();
		}
	}

	private void goToLiveRoom() {
		if (getContext() == null) {
			return;
		}
		if (presenter == null) {
			return;
		}
		// The room id comes from the session uid and the anchor id from the session id.
		long roomId = presenter.getSessionUid();
		long anchorId = presenter.getMsgSessionId();

		// When the living room screen is in front, matching either the room or the anchor shows a
		// toast; otherwise the room is switched and all IM dialogs are closed. When the broadcast
		// screen is in front, a toast blocks the move; otherwise a new living room is opened.
		if (ActivityUtil.isForeground(NikoLivingRoomActivity.class)) {
			if (LivingRoomManager.getInstance().getRoomId() == roomId
					|| LivingRoomManager.getInstance().getAnchorId() == anchorId) {
				ToastUtil.showShort(R.string.niko_user_go_same_live_room_toast_text);
			} else {
				OpenLivingRoomUtil.switchLivingRoom(roomId, anchorId);
				EventBusManager.post(new CloseImDialogEvent("all_tag"));
			}
		} else if (ActivityUtil.isForeground(NikoBroadcastGroupActivity.class)) {
			ToastUtil.showShort(R.string.niko_anchor_go_other_live_room_toast_text);
		} else {
			jumpLivingRoom(getContext(), roomId, anchorId);
		}
	}

	public void saveDraft() {
		// Saves the current input text, which may be empty.
		presenter.saveDraft(mInputBar.getInputString());
	}

	@Override
	public boolean onBackPress() {
		// Returns the input bar's result, or false when there is no bar.
		if (mInputBar != null) {
			return mInputBar.onBackPress();
		}

		return false;
	}

	protected void onSendClick(String content) {
		// from is always news; empty content adds result=1 but is still passed on to the
		// presenter. paramsMap is copied before tracking, so the presenter gets its own map.
		Map<String, String> map = new HashMap();
		//onSendClick触发的src都是news
		map.put("from", "news");
		if (FP.empty(content)) {
			KLog.info(TAG, "try to send empty msg");
			map.put("result", "1");
		}
		Map<String, String> paramsMap = new HashMap<>(map);
		NikoTrackerManager.getInstance().onEvent(EventEnum.IM_SEND_MESSAGE, map);
		FirebaseAnalyticsSdk.onEvent(EventEnum.IM_SEND_MESSAGE, map);
		presenter.sendMsg(content, paramsMap);
	}

	protected void onButtonBack() {
		// The keyboard is hidden even when no activity is left to finish.
		UIUtils.hideKeyboard(mInputBar);
		if (getActivity() == null) {
			return;
		}
		getActivity().finish();
	}

	private void jumpLivingRoom(Context context, long liveRoomNo, long topSid) {
		// The living room reads roomId and anchorId from the bundle extras.
		Intent liveIntent = new Intent(context, NikoLivingRoomActivity.class);
		Bundle bundle = new Bundle();
		bundle.putLong("roomId", liveRoomNo);
		bundle.putLong("anchorId", topSid);
		liveIntent.putExtras(bundle);
		OpenLivingRoomUtil.gotoLivingRoom(context, liveIntent);
	}

	/**
	 * Each of these accessors returns a default (0 or false) while there is no presenter;
	 * getUserUdbId returns the session id.
	 */
	public int getUserRelation() {
		if (presenter == null) {
			return 0;
		}
		return presenter.getUserRelation();
	}

	public boolean isLiving() {
		if (presenter == null) {
			return false;
		}
		return presenter.isLiving();
	}

	public long getUserUdbId() {
		if (presenter == null) {
			return 0;
		}
		return presenter.getMsgSessionId();
	}

	@Override
	protected View getLoadingTargetView() {
		// The base loading view shows on mTipView.
		return mTipView;
	}


	/**
	 * 判断是否能打电话或视频，麦上用户和主播不能打电话。
	 */
	private boolean checkIfCanCall() {
		// Any one of four conditions blocks a call: on mic with the audience linker, broadcasting,
		// on mic in an audio room, or on the mic waiting list. A blocked call shows a toast and
		// returns false.
		boolean isOnMic = NikoAudienceLinkerMgr.getInstance().isOnMic(UserMgr.getInstance().getUserUdbId())
				|| LivingRoomManager.getInstance().isBroadcast()
				|| AudienceAudioRoomMgr.getInstance().isOnMic(UserMgr.getInstance().getUserUdbId())  //进入了语音直播间
				|| NikoAudienceLinkerMgr.getInstance().isOnWaitingMicList(UserMgr.getInstance().getUserUdbId());//上麦中

		if (isOnMic) {
			ToastUtil.show(getResources().getString(R.string.niko_invite_error_living), Toast.LENGTH_SHORT);
			return false;
		} else {
			return true;
		}
	}
}
