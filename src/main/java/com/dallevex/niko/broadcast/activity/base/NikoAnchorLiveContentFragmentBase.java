/*
 * Base fragment for an anchor's live-room content. It hosts a pager whose pages and count come
 * from subclasses, opens user cards, the viewer list, the fans-name dialog, the fans-gift web page
 * and the IM dialog in response to taps and event-bus posts, and tracks the local user's rank for
 * the input bar. onCreate reads the room and anchor ids that later handlers use.
 * initViewsAndEvents then builds the pager, the bottom inset padding and the keyboard listener, so
 * the abstract page and keyboard methods are called from there. The touch-registration helpers do
 * nothing until initViewPager has created the touch helper.
 */
package com.dallevex.niko.broadcast.activity.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.NikoDialogQueueManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.RoomListUserInfo;
import com.duowan.Show.RoomOnlineUsersChgNotice;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.ViewPagerChangeEvent;
import com.dallevex.niko.broadcast.presenter.NikoAnchorLiveBaseContentPresenter;
import com.dallevex.niko.common.event.NikoImShowMessageListOfSessionEvent;
import com.dallevex.niko.common.webview.WebBrowserDialogFragment;
import com.dallevex.niko.im.base.RouterHelper;
import com.dallevex.niko.im.liveim.NikoLiveImDialogFragment;
import com.dallevex.niko.livingroom.activity.fragment.LivingLandDialogFragment;
import com.dallevex.niko.livingroom.event.NikoAnchorFansNameSettingEvent;
import com.dallevex.niko.livingroom.manager.LivingInputBarManager;
import com.dallevex.niko.livingroom.manager.LivingRoomBottomPanelMgr;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.utils.LivingRoomUtil;
import com.dallevex.niko.livingroom.view.adapter.NikoLivingRoomTopViewFansAdapter;
import com.dallevex.niko.livingroom.view.adapter.viewhodler.LivingRoomChatViewHolder;
import com.dallevex.niko.livingroom.widget.NikoAnchorFansSettingDialog;
import com.dallevex.niko.livingroom.widget.NikoLivingRoomTopView;
import com.dallevex.niko.livingroom.widget.NikoViewerListDialog;
import com.dallevex.niko.livingroom.widget.content.LivingRoomImButtonView;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.log.LogManager;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.CommonViewUtil;
import huya.com.libcommon.utils.NikoSoftKeyboardStateHelper;
import huya.com.libcommon.view.ui.BaseFragment;
import huya.com.libcommon.widget.touchablepager.SimpleTouchableHelper;
import huya.com.libcommon.widget.touchablepager.TouchableViewPager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * T is the view type and P the presenter bound by BaseFragment; the click handlers below only act
 * when the presenter is a NikoAnchorLiveBaseContentPresenter.
 */
public abstract class NikoAnchorLiveContentFragmentBase<T, P extends AbsBasePresenter<T>> extends BaseFragment<T, P> {

    @BindView(R.id.pager)
    public TouchableViewPager mPager;


    public static final String PARAM_ROOM_ID = "room_id";
    public static final String PARAM_ANCHOR_ID = "anchor_id";
    protected Activity mContext;
    protected long mRoomId;
    protected long mAnchorId;
    protected Listener mListener;
    protected LivingRoomBottomPanelMgr mPanelMgr;
    protected NikoSoftKeyboardStateHelper mNikoSoftKeyboardStateHelper;
    protected SimpleTouchableHelper mTouchableHelper;
    /**
     * Rank of the local user from the latest online-users notice that listed them; it stays 0
     * until such a notice arrives.
     */
    private int mCurrentRank;
    /**
     * Page selected when the pager is first set up, which is the second page, or the middle one
     * when there are three.
     */
    private int mDefaultIndex=1;
    protected NikoDialogQueueManager mDialogQueueManager;

    /**
     * Builds the fragment through its no-arg constructor and wraps both reflective failures in a
     * RuntimeException; callers must still attach arguments, because onCreate reads them.
     */
    public static <T extends NikoAnchorLiveContentFragmentBase> T create(@NonNull Class<T> clazz) {
        try {
            return clazz.newInstance();
        } catch (java.lang.InstantiationException e) {
            throw new RuntimeException("Cannot create an instance of " + clazz, e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Cannot create an instance of " + clazz, e);
        }
    }

    /**
     * Handles taps on a viewer in the top fans list; it opens the card through getFragmentManager,
     * unlike the anchor card, which uses the child manager.
     */
    protected NikoLivingRoomTopViewFansAdapter.OnViewerItemClickListener mOnViewerItemClickListener = new NikoLivingRoomTopViewFansAdapter.OnViewerItemClickListener() {

        @Override
        public void onItemClick(RoomListUserInfo user) {
            NikoTrackerManager.getInstance().onEvent(EventEnum.LIVING_ROOM_SHOW_USER_CARD,"operator", "streamer","from", "top3_fans");
            LivingRoomUtil.showUserDataCardDialog(getFragmentManager(), user.lUserId, "follow_out of live_userdata", true, 2,true);
        }
    };

    /**
     * Scans every listed user and keeps the rank of the one whose id matches the logged-in user; a
     * null or empty list leaves the previous rank in place.
     */
    @Subscribe
    public void onRoomOnlineUsersChgNotice(RoomOnlineUsersChgNotice notice) {
        if (notice.vUserList != null && !notice.vUserList.isEmpty()) {
            for (RoomListUserInfo userInfo : notice.vUserList) {
                if (userInfo.lUserId == UserMgr.getInstance().getUserUdbId()) {
                    mCurrentRank = userInfo.iRank;
                }
            }
        }
    }

    protected NikoLivingRoomTopView.OnTopViewClickListener mOnTopViewClickListener = new NikoLivingRoomTopView.OnTopViewClickListener() {
        @Override
        public void showDataCardClick() {
            NikoTrackerManager.getInstance().onEvent(EventEnum.LIVING_ROOM_SHOW_USER_CARD,"operator", "streamer","from", "top3_fans");
            // Opens the anchor's own data card on the child fragment manager.
            LivingRoomUtil.showUserDataCardDialog(getChildFragmentManager(), mAnchorId, "follow_out of live_userdata", true);
        }

        @Override
        public void onFollowClick() {

        }

        @Override
        public void onViewerCountClick() {
            // Uses the same key strings as PARAM_ROOM_ID and PARAM_ANCHOR_ID, plus a flag marking
            // the viewer as the anchor.
            Bundle bundle = new Bundle();
            bundle.putLong("room_id", mRoomId);
            bundle.putLong("anchor_id", mAnchorId);
            bundle.putBoolean("is_anchor", true);
            showFragmentDialog(NikoViewerListDialog.class, bundle);
            NikoTrackerManager.getInstance().onEvent(EventEnum.LIVING_ROOM_AUDIENCE_LIST_CLICK);
        }

        @Override
        public void onFansBtnClick() {
            // With any other presenter type the tap does nothing, not even tracking.
            if (presenter instanceof NikoAnchorLiveBaseContentPresenter) {
                String fansName = null;
                // Statuses SET and DEFAULT pre-fill the dialog with the existing fans name. Any
                // other status opens it empty.
                switch (((NikoAnchorLiveBaseContentPresenter) presenter).getFansNameStatus()) {
                    case NikoAnchorLiveBaseContentPresenter.FANS_NAME_STATUS_SET:
                    case NikoAnchorLiveBaseContentPresenter.FANS_NAME_STATUS_DEFAULT:
                        fansName = LivingRoomManager.getInstance().getFansNameProperty().getPropertiesValue();
                        break;
                }
                // Uses the class simple name as the tag, which is the tag
                // onAnchorFansNameSettingEvent looks up before showing another copy.
                NikoAnchorFansSettingDialog.newInstance(fansName).showAllowingStateLoss(getChildFragmentManager(), NikoAnchorFansSettingDialog.class.getSimpleName());
                // The "from" value marks the entry point: "1" here, "2" from the fans-name event
                // and "3" from a medal tap.
                NikoTrackerManager.getInstance().onEvent(EventEnum.FANS_NAME_SETTING_SHOW, "where", "livingroom", "from", "1");
                NikoTrackerManager.getInstance().onEvent(EventEnum.FANS_GIFT_ENTER_CLICK, "where", "livingroom");
            }
        }
    };

    protected LivingRoomChatViewHolder.OnSenderClickListener mOnSenderClickListener = new LivingRoomChatViewHolder.OnSenderClickListener() {
        @Override
        public void onClick(String nick, long playerUid, String desc) {
            NikoTrackerManager.getInstance().onEvent(EventEnum.LIVING_ROOM_SHOW_USER_CARD,"operator", "streamer","from", "public_screen");
            LivingRoomUtil.showUserDataCardDialog(getFragmentManager(), playerUid, "follow_out of live_userdata", true, 3, desc,true);
        }

        @Override
        public void onFansMedalClick() {
            if (presenter instanceof NikoAnchorLiveBaseContentPresenter) {
                // Statuses SET and DEFAULT open the fans-gift web page and NONE opens the
                // name-setting dialog. Any other status does nothing.
                switch (((NikoAnchorLiveBaseContentPresenter) presenter).getFansNameStatus()) {
                    case NikoAnchorLiveBaseContentPresenter.FANS_NAME_STATUS_SET:
                    case NikoAnchorLiveBaseContentPresenter.FANS_NAME_STATUS_DEFAULT:
                        // Opens the fans-gift page for this anchor in a web dialog that is 460dp
                        // high, converted to pixels.
                        WebBrowserDialogFragment
                                .newInstance(NikoEnv.fansGiftUrl(String.valueOf(mAnchorId)), CommonUtil.dp2px(460.0F))
                                .show(getChildFragmentManager(), WebBrowserDialogFragment.class.getSimpleName());
                        break;
                    // With no fans name yet, a medal tap opens the empty name-setting dialog
                    // instead of the web page.
                    case NikoAnchorLiveBaseContentPresenter.FANS_NAME_STATUS_NONE:
                        NikoAnchorFansSettingDialog.newInstance(null).showAllowingStateLoss(getChildFragmentManager(), NikoAnchorFansSettingDialog.class.getSimpleName());
                        NikoTrackerManager.getInstance().onEvent(EventEnum.FANS_NAME_SETTING_SHOW, "where", "livingroom", "from", "3");
                        break;
                }
            }
        }
    };

    /**
     * Missing id arguments read as 0, because getLong falls back to its default.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mRoomId = getArguments().getLong(PARAM_ROOM_ID);
        mAnchorId = getArguments().getLong(PARAM_ANCHOR_ID);


    }

    @Override
    protected void initViewsAndEvents() {
        // The queue manager set up here is released in onDestroyView.
        mDialogQueueManager = NikoDialogQueueManager.init(getContext());
        initViewPager();
        // On API 21 and above, the root view gets bottom padding equal to the system window bottom
        // inset, for example a 48px inset gives 48px of padding; the top inset is only logged, and
        // the insets are returned unconsumed.
        if (Build.VERSION.SDK_INT >= 21) {
            ViewCompat.setOnApplyWindowInsetsListener(getView(), new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    LogManager.d("WindowInsets", "%d %d", insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetBottom());
                    getView().setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());
                    return insets;
                }
            });
        }
        mNikoSoftKeyboardStateHelper = new NikoSoftKeyboardStateHelper(getActivity());
        // Forwards SHOW and HIDDEN to the subclass with the keyboard height; any exception the
        // subclass throws is caught and printed, so it does not reach the helper.
        mNikoSoftKeyboardStateHelper.setOnKeyboardStateListener(new NikoSoftKeyboardStateHelper.OnKeyboardStateListener() {
            @Override
            public void onStateChanged(NikoSoftKeyboardStateHelper.KeyboardState state, int keyboardHeight) {
                try {
                    switch (state) {
                    case SHOW:
                            doKeyboardShowOrHide(true, keyboardHeight);
                            break;
                        case HIDDEN:
                            doKeyboardShowOrHide(false, keyboardHeight);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Wires a PagerAdapter to the abstract page methods. Because instantiateItem returns the view
     * as the page key and destroyItem removes it, getPageView must add its view to the container
     * itself.
     */
    private void initViewPager() {
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return getPageCount();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                return getPageView(container, position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Announces each page change on the event bus with the new position.
                EventBusManager.post(new ViewPagerChangeEvent(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // An offscreen limit equal to the page count keeps every page alive, so destroyItem is not
        // triggered by normal swiping.
        mPager.setOffscreenPageLimit(getPageCount());
        // This must follow setAdapter so that the pager knows the page count when it selects the
        // page.
        mPager.setCurrentItem(mDefaultIndex);
        // Until this line runs, the register and unregister helpers are no-ops.
        mTouchableHelper = new SimpleTouchableHelper(getActivity());
        mPager.setTouchHelper(mTouchableHelper);
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_anchor_live_room_content_base;
    }

    @Override
    protected View getLoadingTargetView() {
        // No loading view is used for this fragment.
        return null;
    }


    @Override
    protected void onEventComing(EventCenter eventCenter) {
        // No event codes are handled here.
        switch (eventCenter.getEventCode()) {
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NikoImShowMessageListOfSessionEvent event) {
        // Both branches need the activity's fragment manager, so nothing happens once the fragment
        // is detached.
        if (getActivity() == null)
            return;
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("NikoLiveImDialogFragment");
        Bundle bundle = RouterHelper.wrapSessionBundle(event.getMsgSession());
        // The first message opens a new IM dialog on the message-list page; later ones add a
        // message fragment inside the dialog that is already showing.
        if (fragment == null) {
            NikoLiveImDialogFragment.getNikoImDialogInstance("LiveImMessageListFragment", bundle).
                    showNow(getActivity().getSupportFragmentManager(), "NikoLiveImDialogFragment");
        } else {
            NikoLiveImDialogFragment.addMessageFragment(fragment.getChildFragmentManager(), bundle, "LiveImMessageListFragment");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnchorFansNameSettingEvent(NikoAnchorFansNameSettingEvent event) {
        LogUtils.i(event);
        // The dialog only appears when the event is not a setting event and no dialog with the
        // same tag is already present, which avoids stacking duplicates.
        if (!event.isSetting) {
            if (getChildFragmentManager().findFragmentByTag(NikoAnchorFansSettingDialog.class.getSimpleName()) == null) {
                NikoAnchorFansSettingDialog.newInstance(null).showAllowingStateLoss(getChildFragmentManager(), NikoAnchorFansSettingDialog.class.getSimpleName());
                NikoTrackerManager.getInstance().onEvent(EventEnum.FANS_NAME_SETTING_SHOW, "where", "livingroom", "from", "2");
            }
        }
    }

    /**
     * Does nothing when no Listener is attached.
     */
    public void doShare(Object what) {
        if (mListener != null)
            mListener.doShare(what);
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // An activity that implements Listener becomes the listener; setListener can also supply
        // one, and onDetach clears it.
        if (context instanceof Listener) {
            mListener = (Listener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the queue manager only if this fragment initialised it, then drops the
        // reference so a second destroy does not release it again.
        if (mDialogQueueManager!=null){
            NikoDialogQueueManager.release();
            mDialogQueueManager=null;
        }
    }

    @Override
    protected void onNetworkConnected(int type) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public boolean onBackPress() {
        // An open bottom panel is dismissed first and consumes the back press; only when no panel
        // closes does the press go to the superclass.
        if (mPanelMgr != null && mPanelMgr.dismissCurrPanel()) {
            return true;
        }
        return super.onBackPress();
    }

    public void dismissBottomPanel() {
        if (mPanelMgr != null) {
            mPanelMgr.dismissCurrPanel();
        }
    }

    public void registerTouchView(@NonNull View... views) {
        if (mTouchableHelper != null) {
            mTouchableHelper.registerView(views);
        }
    }

    /**
     * Walks the layout recursively and registers only leaf views, never the groups themselves; for
     * example, a layout holding a TextView and a FrameLayout that wraps an ImageView registers the
     * TextView and the ImageView.
     */
    public void registerTouchLayout(@NonNull ViewGroup layout) {
        if (layout == null || mTouchableHelper == null) {
            return;
        }
        if (layout.getChildCount() > 0) {
            for (int i = 0; i < layout.getChildCount(); i++) {
                View v = layout.getChildAt(i);
                if (v instanceof ViewGroup) {
                    registerTouchLayout((ViewGroup) v);
                } else {
                    mTouchableHelper.registerView(v);
                }
            }
        }
    }

    /**
     * Mirrors registerTouchLayout, unregistering the same set of leaf views.
     */
    public void unRegisterTouchLayout(@NonNull ViewGroup layout) {
        if (layout == null || mTouchableHelper == null) {
            return;
        }
        if (layout.getChildCount() > 0) {
            for (int i = 0; i < layout.getChildCount(); i++) {
                View v = layout.getChildAt(i);
                if (v instanceof ViewGroup) {
                    unRegisterTouchLayout((ViewGroup) v);
                } else {
                    mTouchableHelper.unRegisterView(v);
                }
            }
        }
    }

    public void unRegisterTouchView(@NonNull View... views) {
        if (mTouchableHelper != null) {
            mTouchableHelper.unRegisterView(views);
        }
    }

    /**
     * Empty hook that subclasses override.
     */
    public void onClickLinkMic() {

    }

    public void showLinkMicListDialog() {

    }

    /**
     * 点击软输入开启输入框
     */
    protected void showSoftInput() {
        showSendMessageInputDialog();
    }

    protected void showSendMessageInputDialog() {
        // The rank callback reads mCurrentRank when the dialog asks for it, so notices that arrive
        // after the dialog opens are still seen.
        LivingInputBarManager.getInstance().showInputBarDialog(getFragmentManager(), true, new LivingLandDialogFragment.OnGetRankListener() {
            @Override
            public int onGetRank() {
                return mCurrentRank;
            }
        });
    }

    protected void onClickBtnIm(LivingRoomImButtonView livingRoomImButtonView) {
        // With an invalid activity the IM dialog is not shown and no click is tracked.
        if (CommonViewUtil.isInvalidActivity(getActivity())) {
            KLog.error("activity is null");
            return;
        }
        NikoLiveImDialogFragment.getNikoImDialogInstance("LiveImConversationFragment", null).
                showNow(getActivity().getSupportFragmentManager(), "NikoLiveImDialogFragment");
        // Reports type "2" when the button shows no unread-count text and "1" when it does.
        NikoTrackerManager.getInstance().onEvent(EventEnum.LIVE_IMICON_CLICK, "type", TextUtils.isEmpty(livingRoomImButtonView.getImMsgCountText()) ? "2" : "1");
    }

    public void doCrossRoomClick() {

    }

    /**
     * The count also serves as the offscreen page limit; the annotation declares a range of 1 to
     * 3.
     */
    @IntRange(from = 1, to = 3)
    public abstract int getPageCount();

    /**
     * Must add the returned view to the container, since the adapter only removes it.
     */
    public abstract View getPageView(ViewGroup container, int position);

    /**
     * Called from the keyboard listener with the new state and height; exceptions are caught
     * there.
     */
    protected abstract void doKeyboardShowOrHide(boolean isShow, int keyBoardHeight);

    /**
     * Implementers must provide doShare and isBeautyEnable; the other methods default to doing
     * nothing.
     */
    public interface Listener {
        void doShare(Object what);
        boolean isBeautyEnable();
        default void toggleBeautySettings(){}
        default void switchCamera(){}

        default void showLinkMicListDialog(){}
    }

}
