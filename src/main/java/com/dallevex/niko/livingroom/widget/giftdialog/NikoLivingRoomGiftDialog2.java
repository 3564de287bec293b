/*
 * Bottom-sheet gift panel for a live room: it hosts three tab fragments (gifts, baggage, tools),
 * an optional seat picker in audio rooms, a tip bar for the selected item, a lucky-pool total and
 * a fans-level bar, and it sends the chosen item through the presenter. Selection state lives in
 * the shared NikoGiftViewMgr observables, so tabs and this dialog stay in sync by subscribing
 * rather than by calling each other. Startup runs onCreate, then onViewCreated reading arguments,
 * then init and initListener. init registers the EventBus subscriber, the balance listener and a
 * one-minute pool poll, and onDestroy releases all three.
 */
package com.dallevex.niko.livingroom.widget.giftdialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.BaggageGoodsItem;
import com.duowan.Show.GetLuckGiftPoolInfoReq;
import com.duowan.Show.GetLuckGiftPoolInfoRsp;
import com.duowan.Show.LuckGiftPoolInfo;
import com.duowan.Show.PropsItem;
import com.duowan.Show.ToolGoodsItem;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.ImageUtil;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.common.webview.WebBrowserDialogFragment;
import com.dallevex.niko.common.webview.event.NikoLivingRoomFansWebEvent;
import com.dallevex.niko.common.widget.NikoTipsPopupWindow;
import com.dallevex.niko.libpayment.listener.BalanceUpdateListener;
import com.dallevex.niko.libpayment.purchase.PayManager;
import com.dallevex.niko.livingroom.activity.fragment.gift.NikoGiftDialogFragment;
import com.dallevex.niko.livingroom.event.GiftCostSuccessEvent;
import com.dallevex.niko.livingroom.event.LivingSelectedGiftCountChanged;
import com.dallevex.niko.livingroom.event.NikoGiftDialogDismissEvent;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.manager.audio_room.AnchorAudioRoomMgr;
import com.dallevex.niko.livingroom.manager.audio_room.AudienceAudioRoomMgr;
import com.dallevex.niko.livingroom.manager.audio_room.base.BaseAudioRoomMgr;
import com.dallevex.niko.livingroom.manager.audio_room.bean.SeatInfo;
import com.dallevex.niko.livingroom.manager.gift.GiftDataMgr;
import com.dallevex.niko.livingroom.manager.gift.NikoGiftViewMgr;
import com.dallevex.niko.livingroom.presenter.impl.NikoLivingRoomGiftDialogImp;
import com.dallevex.niko.livingroom.serviceapi.api.NikoLuckyGiftService;
import com.dallevex.niko.livingroom.utils.LivingRoomUtil;
import com.dallevex.niko.livingroom.utils.LivingUtils;
import com.dallevex.niko.livingroom.widget.NikoLivingRoomTreasureBoxController;
import com.dallevex.niko.payment.balance.BalanceUpdater;
import com.dallevex.niko.usersystem.login.activity.LoginActivity;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.FirebaseAnalyticsSdk;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.LanguageUtil;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.SystemUI;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.widget.dialog.NikoBaseDialogFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Dialog fragment that acts as the view for NikoLivingRoomGiftDialogImp; it also handles clicks on
 * the lucky-tip views itself.
 */
public class NikoLivingRoomGiftDialog2 extends NikoBaseDialogFragment<INikoLivingRoomGiftDialogView, NikoLivingRoomGiftDialogImp> implements INikoLivingRoomGiftDialogView, View.OnClickListener {

    /**
     * Log tag used by the error handlers of the RxJava subscriptions below.
     */
    private final String TAG = "NikoLivingRoomGiftDialog2";
    /**
     * Argument key for the audio seat to gift; values 0 through 8 select a seat card, and anything
     * else or a missing key falls back to the seat list.
     */
    public static final String KEY_AUDIO_SEAT_INDEX = "audio_seat_index";
    /**
     * Argument key for a Parcelable PropsItem to preselect when the dialog opens.
     */
    public static final String KEY_SELECTED_GIFT = "selected_gift";
    private View mDecorView;
    private LinearLayout mRootView;
    private NikoGiftDialogBottomView mNikoGiftDialogBottomView;
    private LinearLayout mLlGiftPanel;
    private LinearLayout mLlTabLaout;
    private View mLayoutLuckyPanel;
    private TextView mTvLuckyPanelTips;
    private TextView mTvPool;
    private TextView mTvPoolDiamondCount;
    private ImageView mIvArrow;
    private TextView mTvDetail;
    private LinearLayout mLayoutFans;
    private Fragment mCurrentFragment;
    /**
     * Seat index taken from the arguments; -1 means no fixed seat was given. initAudioFragment and
     * findSeatInfo both branch on it with the same range check.
     */
    private int mAudioSeatIndex = -1;
    /**
     * Subscription of the repeating lucky-pool request; it is held so that a new poll or onDestroy
     * can stop the previous one.
     */
    private Disposable mGetLuckGiftPoolInfoDisposable;
    /**
     * Created lazily on the first lucky-gift tip and reused afterwards.
     */
    private NikoTipsPopupWindow mLuckTipsWindow;
    /**
     * Ten-second auto-dismiss timer for the popup. Only the latest one is kept, so a new popup
     * restarts the countdown.
     */
    private Disposable mShowLuckPoolTipsDismissDisposable;


    public NikoLivingRoomGiftDialog2() {

    }

    public static NikoLivingRoomGiftDialog2 newInstance() {
        return new NikoLivingRoomGiftDialog2();
    }

    /**
     * Marks the item as no longer new, stores it as the selected gift, and pushes it into the
     * shared selected-props observable so the gift tab and the tip streams react. A null item
     * changes nothing.
     */
    public void setSelectGift(PropsItem propsItem) {
        if (propsItem != null) {
            GiftDataMgr.getInstance().notNewGiftAnymore(propsItem.iPropsId + "");
            GiftDataMgr.getInstance().setSelectedGift(propsItem);
            NikoGiftViewMgr.getInstance().getGiftSelectedProps().setPropertiesValue(propsItem, true);
        }
    }

    @Override
    protected NikoLivingRoomGiftDialogImp createPresenter() {
        return new NikoLivingRoomGiftDialogImp();
    }

    @Override
    public void onResume() {
        // Asks for a fresh balance each time the dialog resumes; the result arrives through
        // mBalanceUpdateListener, which redraws the bottom bar.
        super.onResume();
        BalanceUpdater.getInstance().updateBalanceNow();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is only sized here because the dialog's window is attached by onStart. The
        // null checks skip layout when the window or context is gone.
        Window window = getDialog().getWindow();
        if (window == null || getContext() == null) {
            return;
        }
        // Full-width and wrap-content height, pinned to the bottom with no dimming, so the live
        // video above stays fully visible.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.dimAmount = 0;
        window.setAttributes(lp);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar and the bottom dialog style; this must run in onCreate, before the dialog
        // is built.
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Bottom);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.niko_living_room_gift_dialog_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read before initView because init relies on mAudioSeatIndex, through
        // initAudioFragment, to choose the seat card or the seat list.
        Bundle args = getArguments();
        if (args != null) {
            mAudioSeatIndex = args.getInt(KEY_AUDIO_SEAT_INDEX, -1);
            PropsItem propsItem = args.getParcelable(KEY_SELECTED_GIFT);
            setSelectGift(propsItem);
        } else {
            mAudioSeatIndex = -1;
        }
        initView();
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dl = super.onCreateDialog(savedInstanceState);
        Window window = dl.getWindow();
        // Back and outside touches both cancel the panel.
        dl.setCancelable(true);
        dl.setCanceledOnTouchOutside(true);
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dl;
    }


    private void initView() {
        // init must run first: the listeners below use views that init looks up.
        init();
        initListener();
    }

    /**
     * Shows the tab fragment for index and hides the current one. Each fragment is created once,
     * tagged "NikoGiftDialogFragment" plus the index, and later reused by tag, so each tab keeps
     * its own state across switches.
     */
    private void changeFragment(int index) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        boolean isResumed = false;
        Fragment fragment = getChildFragmentManager().findFragmentByTag("NikoGiftDialogFragment" + index);
        if (fragment == null) {
            fragment = NikoGiftDialogFragment.newInstance(index);
        } else {
            isResumed = true;
        }
        if (mCurrentFragment != null) {
            fragmentTransaction.hide(mCurrentFragment);
        }

        if (isResumed) {
            fragmentTransaction.show(fragment);
            // onResume is called by hand because show on an already-added fragment does not run
            // its lifecycle again; the tab can then refresh when it becomes visible.
            fragment.onResume();
        } else {
            fragmentTransaction.add(R.id.niko_gift_dialog_frame_layout, fragment, "NikoGiftDialogFragment" + index);

        }
        mCurrentFragment = fragment;
        // State loss is allowed so that a tab switch after the host has saved state does not
        // throw.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void addComboView(PropsItem item, long senderId, long count) {
        if (getActivity() == null) {
            return;
        }
        // The combo view goes into the activity's decor view, not into this dialog, so it stays on
        // screen after the dialog is dismissed.
        FrameLayout decorView = (FrameLayout) getActivity().getWindow().getDecorView();
        FrameLayout frameLayout = decorView.findViewById(R.id.vComboContainer);
        LivingRoomUtil.addComboView(getActivity(), frameLayout, item, senderId, count);
    }


    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        // Without an attached context and activity, no views or subscriptions are set up at all.
        if (getContext() == null || getActivity() == null) {
            return;
        }
        mDecorView = getActivity().getWindow().getDecorView();
        FrameLayout frameLayout = findViewById(R.id.niko_gift_dialog_frame_layout);
        mLlGiftPanel = findViewById(R.id.ll_gift_dialog_panel);
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
        // The gift grid is half the screen width plus 19dp tall. For example, on a 1080px-wide
        // screen it is 540px plus 19dp in pixels.
        int giftLayoutHeight = (CommonUtil.getScreenWidth(getContext()) / 2) + CommonUtil.dp2px(19);
        linearLayoutParams.height = giftLayoutHeight;
        frameLayout.setLayoutParams(linearLayoutParams);
        mNikoGiftDialogBottomView = (NikoGiftDialogBottomView) findViewById(R.id.give_gift_button);
        mLlTabLaout = (LinearLayout) findViewById(R.id.layout_tab);

        mLayoutLuckyPanel = findViewById(R.id.layout_lucky);
        mTvLuckyPanelTips = findViewById(R.id.tv_lucky_panel_tips);
        // The tip text aligns to the reading edge, on the right in RTL languages and on the left
        // otherwise.
        if (LanguageUtil.isRTL()) {
            mTvLuckyPanelTips.setGravity(Gravity.END);
        } else {
            mTvLuckyPanelTips.setGravity(Gravity.START);
        }
        mTvPool = findViewById(R.id.tv_pool);
        mTvPoolDiamondCount = findViewById(R.id.tv_lucky_pool_diamond_count);
        mIvArrow = findViewById(R.id.iv_lucky_arrow);
        mTvDetail = findViewById(R.id.tv_detail);
        mLayoutFans = findViewById(R.id.layout_fans);
        mTvPoolDiamondCount.setOnClickListener(this);
        mIvArrow.setOnClickListener(this);
        mTvDetail.setOnClickListener(this);
        mTvDetail.getPaint().setUnderlineText(true);
        // Appends a colon to the pool label from the layout. This runs once per view creation, so
        // the colon is not added twice.
        String poolText = mTvPool.getText().toString() + ":";
        mTvPool.setText(poolText);

        // The touch listener returns false, so touches still reach the panel's children.
        mLlGiftPanel.setOnTouchListener(mOnTouchListener);

        // Tabs must exist before the audio seat row is inserted at index 1 of the panel.
        initTab();

        KLog.info("isAudioLiveRoom " + LivingRoomManager.getInstance().isAudioLiveRoom());
        boolean useStackCard = false;
        // Only audio rooms get a seat row. useStackCard reports whether a fixed-seat card was
        // used, and that flag goes to analytics.
        if (LivingRoomManager.getInstance().isAudioLiveRoom()) {
            useStackCard = initAudioFragment();
        }
        Map<String, String> map = NikoGiftDialogStatisticsUtil.showGiftPanel(
                LivingRoomManager.getInstance().isAudioLiveRoom(),
                useStackCard);
        FirebaseAnalyticsSdk.onEvent(EventEnum.EVENT_ROOM_GIFT_PANEL, map);
        // Registration is paired with the unregister call in onDestroy.
        EventBusManager.register(this);
        PayManager.getInstance().addOnBalanceUpdateListener(mBalanceUpdateListener);

        // Starts the minute-by-minute pool poll; it runs until onDestroy disposes it.
        getLuckPoolInfo();
        // Each open resets the send count to 1, whatever was chosen last time.
        NikoGiftViewMgr.getInstance().getGiftSelectedCount().setPropertiesValue(1);
    }


    /**
     * Returns true only when a seat index from 0 to 8 was given and a card for that seat was
     * added. Otherwise it adds a seat list if the room manager for the current role, anchor or
     * audience, reports any occupied seat. If no seat is occupied, no seat row appears.
     */
    private boolean initAudioFragment() {
        KLog.info("mAudioSeatIndex " + mAudioSeatIndex);
        if (mAudioSeatIndex > -1 && mAudioSeatIndex <= 8) {
            //have seat index , use seat card
            NikoGiftPositionCardFragment cardFragment =
                    NikoGiftPositionCardFragment.newInstance(mAudioSeatIndex);
            initPositionFragment(cardFragment, NikoGiftPositionCardFragment.class.getSimpleName());
            return true;
        } else {
            //no seat index, show seat list
            BaseAudioRoomMgr seatManager;
            if (LivingRoomManager.getInstance().isMeAnchor()) {
                seatManager = AnchorAudioRoomMgr.getInstance();
            } else {
                seatManager = AudienceAudioRoomMgr.getInstance();
            }
            if (seatManager != null) {
                List<SeatInfo> list = seatManager.getNotEmptySeatList();
                if (list.size() > 0) {
                    NikoGiftPositionListFragment listFragment =
                            NikoGiftPositionListFragment.newInstance();
                    initPositionFragment(listFragment, NikoGiftPositionListFragment.class.getSimpleName());
                }
            }

        }
        return false;
    }


    /**
     * Finds the seat the user picked, using the same range check as initAudioFragment so it asks
     * the fragment that was actually added. It returns null outside audio rooms or when no
     * position fragment exists, and the caller then keeps the room and anchor as recipients.
     */
    private SeatInfo findSeatInfo() {
        boolean isAudio = LivingRoomManager.getInstance().isAudioLiveRoom();
        SeatInfo seatInfo = null;
        if (isAudio) {
            if (mAudioSeatIndex > -1 && mAudioSeatIndex <= 8) {
                NikoGiftPositionCardFragment cardFragment = (NikoGiftPositionCardFragment) findFragment(NikoGiftPositionCardFragment.class.getSimpleName());
                seatInfo = cardFragment != null ? cardFragment.getSeatInfo() : null;
            } else {
                NikoGiftPositionListFragment listFragment = (NikoGiftPositionListFragment) findFragment(NikoGiftPositionListFragment.class.getSimpleName());
                seatInfo = listFragment != null ? listFragment.getSeatInfo() : null;
            }
        }
        return seatInfo;
    }


    /**
     * Builds three tabs, each a quarter of the screen wide, with a quarter-width end padding; on a
     * 1080px screen that is three 270px tabs plus 270px of padding. It then adds all three tab
     * fragments and leaves the remembered tab showing.
     */
    private void initTab() {
        if (getContext() == null) {
            return;
        }
        int width = CommonUtil.getScreenWidth(getContext());
        mLlTabLaout.setPaddingRelative(0, 0, width / 4, 0);
        for (int i = 0; i < 3; i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.niko_layout_gift_dialog_tab, mLlTabLaout, false);
            ImageView imageView = view.findViewById(R.id.iv_tab);
            TextView textView = view.findViewById(R.id.tv_tab);
            switch (i) {
                case 0:
                    imageView.setImageResource(R.drawable.niko_gift_dialog_tab_gift_icon_selector);
                    textView.setText("Gift");
                    break;
                case 1:
                    imageView.setImageResource(R.drawable.niko_gift_dialog_tab_baggage_icon_selector);
                    textView.setText("Baggage");
                    break;
                case 2:
                    imageView.setImageResource(R.drawable.niko_gift_dialog_tab_tool_icon_selector);
                    textView.setText("Tools");
                    break;
                default:
                    break;
            }
            view.setTag(i);
            view.setOnClickListener(mTabLayoutOnClickListener);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(width / 4, ViewGroup.LayoutParams.MATCH_PARENT);
            mLlTabLaout.addView(view, params);
        }
        // Fragments are added in order 2, 1, 0, but the remembered tab is moved to the end so it
        // is added last and stays visible. For example, with current tab 1 the order becomes 2, 0,
        // 1: tab 2 is added, then hidden when 0 is added, then 0 is hidden when 1 is added.
        List<Integer> sortTabFragment = new ArrayList<Integer>() {{
            add(2);
            add(1);
            add(0);
        }};
        Integer currentIndex = NikoGiftViewMgr.getInstance().getGiftTab().getPropertiesValue();
        // currentIndex is an Integer, so remove(Object) is chosen and the value is removed, not
        // the element at that position.
        sortTabFragment.remove(currentIndex);
        sortTabFragment.add(currentIndex);
        for (Integer integer : sortTabFragment) {
            changeFragment(integer);
        }
        // Assumes the stored tab value is 0, 1 or 2, matching the three child views added above.
        mLlTabLaout.getChildAt(currentIndex).setSelected(true);

        tabStatis(currentIndex);
    }

    /**
     * Selects the clicked tab and clears the others; index stays -1 if the view is not one of the
     * tab children. On a real tab it hides the tip bar, switches the fragment, and stores the tab
     * in the shared observable, which triggers the tip streams in initListener.
     */
    private View.OnClickListener mTabLayoutOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = -1;
            for (int i = 0; i < mLlTabLaout.getChildCount(); i++) {
                View childAt = mLlTabLaout.getChildAt(i);
                if (v == childAt) {
                    v.setSelected(true);
                    index = i;
                } else {
                    childAt.setSelected(false);
                }
            }
            if (index != -1) {
                dismissGiftTips();
                changeFragment(index);
                NikoGiftViewMgr.getInstance().getGiftTab().setPropertiesValue(index);
                tabStatis(index);

                // Analytics numbers tabs from 1: gift is 1, baggage is 2, tools is 3.
                int statisticsTab = 1;
                if (index == NikoGiftViewMgr.TAB_BAGGAGE) {
                    statisticsTab = 2;
                } else if (index == NikoGiftViewMgr.TAB_TOOL) {
                    statisticsTab = 3;
                }
                NikoGiftDialogStatisticsUtil.giftPanelOtherClick(LivingRoomManager.getInstance().isAudioLiveRoom(), statisticsTab);
            }
        }
    };


    /**
     * Wraps the seat fragment in a new 53dp-high frame inserted just below the tab row, at index
     * 1. The frame gets its hashCode as an id because a fragment transaction needs a container id.
     */
    private void initPositionFragment(Fragment fragment, String tag) {

        if (getContext() == null) {
            return;
        }
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setId(frameLayout.hashCode());
        int height = getContext().getResources().getDimensionPixelOffset(R.dimen.dp53);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        frameLayout.setLayoutParams(params);
        mLlGiftPanel.addView(frameLayout, 1);
        replaceFragment(frameLayout.getId(), fragment, tag);
    }


    /**
     * commitNow makes the fragment findable by tag at once, which findSeatInfo relies on. A
     * fragment that is already added is skipped, so the same instance is never added twice.
     */
    private void replaceFragment(int containerViewId, Fragment fragment, String tag) {
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragment != null && !fragment.isAdded()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(containerViewId, fragment, tag);
            transaction.commitNowAllowingStateLoss();
        }
    }

    private Fragment findFragment(String tag) {
        FragmentManager fragmentManager = getChildFragmentManager();
        return fragmentManager.findFragmentByTag(tag);
    }

    /**
     * Reports a tab-show event with the tab's name; unknown indexes send nothing.
     */
    private void tabStatis(int index) {
        String tabName = null;
        switch (index) {
            case NikoGiftViewMgr.TAB_GIFT:
                tabName = "gift";
                break;
            case NikoGiftViewMgr.TAB_BAGGAGE:
                tabName = "baggage";
                break;
            case NikoGiftViewMgr.TAB_TOOL:
                tabName = "tools";
                break;
            default:
                break;
        }
        if (tabName != null) {
            NikoTrackerManager.getInstance().onEvent(EventEnum.GIFT_MODILE_SHOW, "tab", tabName);
        }
    }

    /**
     * Wires the send button, four subscriptions that keep the tip bar in step with the selected
     * item, and a reset of combo views. All are added with addDisposable, so they are released
     * with the base fragment.
     */
    private void initListener() {
        mNikoGiftDialogBottomView.setOnGiveClickListener(new NikoGiftDialogBottomView.OnGiveClickListener() {
            @Override
            public void onGiveClick() {
                // Drops rapid repeat taps; then unlogged users are sent to login (request code 52)
                // and nothing is sent.
                if (RxClickUtils.isFastClick()) {
                    return;
                }
                if (!UserMgr.getInstance().isLogged()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "live_gift");
                    LoginActivity.launch(getActivity(), 52, bundle);
                    return;
                }

                if (mPresenter == null) {
                    return;
                }
                int findPosition = NikoGiftViewMgr.getInstance().getGiftTab().getPropertiesValue();

                // By default the gift goes to the current room and anchor. In an audio room with a
                // picked seat, the seat occupant's room id and uid replace them.
                long captainId = LivingRoomManager.getInstance().getRoomId();
                long anchorId = LivingRoomManager.getInstance().getAnchorId();
                if (LivingRoomManager.getInstance().isAudioLiveRoom()) {
                    SeatInfo seatInfo = findSeatInfo();
                    if (seatInfo != null) {
                        captainId = seatInfo.mcUser.lRoomId;
                        anchorId = seatInfo.mcUser.lUid;
                    }
                }
                // The send action depends on the active tab: gifts send the selected prop with the
                // chosen count, baggage sends with the count only, and tools call useToolClick
                // with no recipient.
                switch (findPosition) {
                    case NikoGiftViewMgr.TAB_GIFT:
                        PropsItem propsItem = NikoGiftViewMgr.getInstance().getGiftSelectedProps().getPropertiesValue();
                        mPresenter.sendGiftClick(captainId, anchorId, propsItem, NikoGiftViewMgr.getInstance().getGiftSelectedCount().getPropertiesValue());
                        break;
                    case NikoGiftViewMgr.TAB_BAGGAGE:
                        mPresenter.sendBaggageClick(captainId, anchorId, NikoGiftViewMgr.getInstance().getGiftSelectedCount().getPropertiesValue());
                        break;
                    case NikoGiftViewMgr.TAB_TOOL:
                        mPresenter.useToolClick();
                        break;
                    default:
                        break;
                }


            }

            @Override
            public void onOtherCountDialogDissmis() {

            }

            @SuppressLint("CheckResult")
            @Override
            public void onLoginNeeded() {
                ToastUtil.showShort(R.string.login_first);
                Bundle b = new Bundle();
                b.putString("from", "live_charge");
                // Launched from this fragment with request code -1, whereas onGiveClick launches
                // from the activity with code 52.
                LoginActivity.launch(NikoLivingRoomGiftDialog2.this, -1, b);
            }

            @Override
            public void onCountDialogDissmis() {

            }
        });

        // Gift-tab tips. The first source fires when the gift selection changes while the gift tab
        // is active. The second fires when the user switches to the gift tab and a gift is already
        // selected, and replays that gift. The non-null check matters because Observable.just
        // rejects null in RxJava 2.
        addDisposable(Observable.merge(
                NikoGiftViewMgr.getInstance().getGiftSelectedProps().filter(propsItem -> {
                    Integer value = NikoGiftViewMgr.getInstance().getGiftTab().getPropertiesValue();
                    return value == NikoGiftViewMgr.TAB_GIFT;
                }),
                NikoGiftViewMgr.getInstance().getGiftTab().filter(integer -> {
                    return integer == NikoGiftViewMgr.TAB_GIFT && NikoGiftViewMgr.getInstance().getGiftSelectedProps().getPropertiesValue() != null;
                }).flatMap(new Function<Integer, ObservableSource<PropsItem>>() {
                    @Override
                    public ObservableSource<PropsItem> apply(Integer integer) throws Exception {
                        return Observable.just(NikoGiftViewMgr.getInstance().getGiftSelectedProps().getPropertiesValue());
                    }
                })
        ).subscribe(new Consumer<PropsItem>() {
            @Override
            public void accept(PropsItem item) throws Exception {
                boolean show = false;
                // Lucky gifts show a tip with the lucky-gift page and the pool count; two specific
                // prop ids get their own tip strings. Any other item hides the bar. The fans bar
                // is then shown or hidden for every emission, lucky or not.
                if (item != null && item.bIsLuckGift) {
                    show = true;
                }
                if (show) {
                    String desc = "";
                    if (item.iPropsId == 36) {
                        desc = ResourceUtils.getString(R.string.gift_panel_lucky_tips1);
                    } else if (item.iPropsId == 37) {
                        desc = ResourceUtils.getString(R.string.gift_panel_lucky_tips2);
                    } else {
                        desc = ResourceUtils.getString(R.string.gift_panel_lucky_tips);
                    }
                    showGiftTips(desc, NikoEnv.luckGiftUrl(), true);
                } else {
                    dismissGiftTips();
                }
                setFansBarVisible(GiftDataMgr.getInstance().isFansGift(item));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                KLog.error(throwable.getMessage());
            }
        }));
        // Same pattern for the baggage tab: tips follow the selected baggage item or reappear when
        // returning to the tab. Results are delivered through RxThreadComposeUtil's schedulers.
        addDisposable(Observable.merge(
                NikoGiftViewMgr.getInstance().getGiftSelectedBaggage().filter(propsItem -> {
                    Integer value = NikoGiftViewMgr.getInstance().getGiftTab().getPropertiesValue();
                    return value == NikoGiftViewMgr.TAB_BAGGAGE;
                }),
                NikoGiftViewMgr.getInstance().getGiftTab().filter(integer -> {
                    return integer == NikoGiftViewMgr.TAB_BAGGAGE && NikoGiftViewMgr.getInstance().getGiftSelectedBaggage().getPropertiesValue() != null;
                }).flatMap(new Function<Integer, ObservableSource<BaggageGoodsItem>>() {
                    @Override
                    public ObservableSource<BaggageGoodsItem> apply(Integer integer) throws Exception {
                        return Observable.just(NikoGiftViewMgr.getInstance().getGiftSelectedBaggage().getPropertiesValue());
                    }
                })
        ).compose(RxThreadComposeUtil.applySchedulers()).subscribe(new Consumer<BaggageGoodsItem>() {
            @Override
            public void accept(BaggageGoodsItem item) throws Exception {
                if (item != null) {
                    // Baggage items show their base description and link, and never the pool
                    // count.
                    showGiftTips(item.tBase.sDesc, item.tBase.sUrl, false);
                } else {
                    dismissGiftTips();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                KLog.error(throwable.getMessage());
            }
        }));
        // Same pattern for the tools tab, using the selected tool item's description and link.
        addDisposable(Observable.merge(
                NikoGiftViewMgr.getInstance().getGiftSelectedTools().filter(propsItem -> {
                    Integer value = NikoGiftViewMgr.getInstance().getGiftTab().getPropertiesValue();
                    return value == NikoGiftViewMgr.TAB_TOOL;
                }),
                NikoGiftViewMgr.getInstance().getGiftTab().filter(integer -> {
                    return integer == NikoGiftViewMgr.TAB_TOOL && NikoGiftViewMgr.getInstance().getGiftSelectedTools().getPropertiesValue() != null;
                }).flatMap(new Function<Integer, ObservableSource<ToolGoodsItem>>() {
                    @Override
                    public ObservableSource<ToolGoodsItem> apply(Integer integer) throws Exception {
                        return Observable.just(NikoGiftViewMgr.getInstance().getGiftSelectedTools().getPropertiesValue());
                    }
                })
        ).compose(RxThreadComposeUtil.applySchedulers()).subscribe(new Consumer<ToolGoodsItem>() {
            @Override
            public void accept(ToolGoodsItem item) throws Exception {
                if (item != null) {
                    showGiftTips(item.tBase.sDesc, item.tBase.sUrl, false);
                } else {
                    dismissGiftTips();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                KLog.error(throwable.getMessage());
            }
        }));


        addDisposable(NikoGiftViewMgr.getInstance().getGiftViewState().observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    // When the shared gift view state falls back to STATE_NONE, any combo views
                    // left on the activity are cleared.
                    if (integer == NikoGiftViewMgr.STATE_NONE) {
                        LivingRoomUtil.clearComboView(getActivity());
                    }
                }, throwable -> {
                    KLog.error(throwable.getMessage());
                }));

        // A fourth listener on gift selection that ignores the active tab. Because of operator
        // precedence the test reads as (item non-null and has a description) or (item is a
        // treasure-box gift). Passing items show their own description and float-content link,
        // with the pool shown only for lucky gifts.
        addDisposable(NikoGiftViewMgr.getInstance().getGiftSelectedProps().filter(new Predicate<PropsItem>() {
            @Override
            public boolean test(PropsItem propsItem) throws Exception {
                return propsItem != null && !TextUtils.isEmpty(propsItem.sPropsDesc)
                        || GiftDataMgr.getInstance().isTreasureBoxGift(propsItem);
            }
        }).subscribe(propsItem -> {
            showGiftTips(propsItem.sPropsDesc, propsItem.sFloatContentUrl, propsItem.bIsLuckGift);
        }, throwable -> KLog.error(TAG, throwable)));

    }

    /**
     * Fills the tip bar. If both the text and the link are empty, the bar is hidden instead. The
     * link is stored in mTvDetail's tag, and onClick later reads it from there for all three
     * clickable views. The pool label and count show only for lucky items.
     */
    private void showGiftTips(String desc, String url, boolean isLucky) {
        if (TextUtils.isEmpty(desc) && TextUtils.isEmpty(url)) {
            dismissGiftTips();
            return;
        }
        mLayoutLuckyPanel.setVisibility(View.VISIBLE);
        mTvLuckyPanelTips.setText(desc);
        mTvPool.setVisibility(isLucky ? View.VISIBLE : View.GONE);
        mTvPoolDiamondCount.setVisibility(isLucky ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(url)) {
            mTvDetail.setTag(url);
            mTvDetail.setVisibility(View.VISIBLE);
            mIvArrow.setVisibility(View.VISIBLE);
        } else {
            mTvDetail.setTag(null);
            mTvDetail.setVisibility(View.GONE);
            mIvArrow.setVisibility(View.GONE);
        }
        // The flag is cleared before showing, so the pool popup appears only the first time a
        // lucky tip is shown while the stored preference is still true.
        if (isLucky && SharedPreferenceManager.ReadBooleanPreferences("luckgift", "isFirstClickLuckGift", true)) {
            SharedPreferenceManager.WriteBooleanPreferences("luckgift", "isFirstClickLuckGift", false);
            showLuckPoolTips();
        }
    }

    private void dismissGiftTips() {
        // Can be called by the tab listener or subscriptions before init has found the views; the
        // null check covers that.
        if (mLayoutLuckyPanel == null) {
            return;
        }
        // INVISIBLE rather than GONE, so the grid does not shift when tips come and go.
        mLayoutLuckyPanel.setVisibility(View.INVISIBLE);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftCountChanged(LivingSelectedGiftCountChanged event) {
        // The bottom bar recomputes its diamond display whenever the selected count changes or a
        // send succeeds.
        mNikoGiftDialogBottomView.updateDiamondUI();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftCostSuccess(GiftCostSuccessEvent event) {
        mNikoGiftDialogBottomView.updateDiamondUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKickOutUserSuccess(NikoGiftDialogDismissEvent event) {
        // Closes the panel whenever a NikoGiftDialogDismissEvent is posted.
        dismiss();
    }

    /**
     * No thread mode is given, so EventBus calls this on the posting thread. It closes the web
     * dialog that showWebViewDialog opened under the same tag.
     */
    @Subscribe
    public void onFansWebEvent(NikoLivingRoomFansWebEvent event) {
        Fragment webViewFragment = getChildFragmentManager().findFragmentByTag(WebBrowserDialogFragment.class.getSimpleName());
        if (webViewFragment != null) {
            ((WebBrowserDialogFragment) webViewFragment).dismissAllowingStateLoss();
        }
    }


    /**
     * Every balance change, whether diamonds, coins or VIP diamonds, only triggers a redraw of the
     * bottom bar, which reads the values itself.
     */
    private BalanceUpdateListener mBalanceUpdateListener = new BalanceUpdateListener() {
        @Override
        public void onDiamondUpdated(long diamond) {
            mNikoGiftDialogBottomView.updateDiamondUI();
        }

        @Override
        public void onCoinUpdated(long coin) {
            mNikoGiftDialogBottomView.updateDiamondUI();
        }

        @Override
        public void onDiamondVipUpdated(long balance) {
            mNikoGiftDialogBottomView.updateDiamondUI();
        }
    };


    /**
     * 获取幸运礼物池子信息
     */
    private void getLuckPoolInfo() {
        // Stops any earlier poll so that only one request loop runs.
        disposeGetLuckPoolInfo();
        // Fires at once and then every minute on the io scheduler. Each tick makes a fresh pool
        // request through Retrofit. An error reaches the error consumer and ends the stream, so
        // polling does not resume after a failure.
        mGetLuckGiftPoolInfoDisposable = Observable.interval(0, 1, TimeUnit.MINUTES, Schedulers.io())
                .flatMap(new Function<Long, ObservableSource<GetLuckGiftPoolInfoRsp>>() {
                    @Override
                    public ObservableSource<GetLuckGiftPoolInfoRsp> apply(Long integer) throws Exception {
                        GetLuckGiftPoolInfoReq reqData = new GetLuckGiftPoolInfoReq(UdbUtil.createRequestUserId(), null);
                        return RetrofitManager.getInstance().get(NikoLuckyGiftService.class)
                                .getLuckGiftTotalPoolInfo(reqData);
                    }
                })
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(new Consumer<GetLuckGiftPoolInfoRsp>() {
                    @Override
                    public void accept(GetLuckGiftPoolInfoRsp getLuckGiftPoolInfoRsp) throws Exception {
                        KLog.info("NikoLivingRoomGiftDialog", getLuckGiftPoolInfoRsp.toString());
                        // A null or empty pool list leaves the count text unchanged.
                        if (getLuckGiftPoolInfoRsp.vPoolInfoList == null || getLuckGiftPoolInfoRsp.vPoolInfoList.isEmpty()) {
                            return;
                        }
                        // Sums the size of every pool; for example, pools of 100 and 250 show the
                        // formatted value of 350. The sum is a long, so large totals do not
                        // overflow an int.
                        long totalCount = 0;
                        for (LuckGiftPoolInfo info : getLuckGiftPoolInfoRsp.vPoolInfoList) {
                            totalCount += info.lPoolSize;
                        }
                        mTvPoolDiamondCount.setText(LivingUtils.getLuckGiftDiamondCountFormat(totalCount));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        KLog.warn("NikoLivingRoomGiftDialog", throwable.getMessage());
                    }
                });
    }


    private void disposeGetLuckPoolInfo() {
        if (mGetLuckGiftPoolInfoDisposable != null && !mGetLuckGiftPoolInfoDisposable.isDisposed()) {
            mGetLuckGiftPoolInfoDisposable.dispose();
        }
    }


    /**
     * Fires only while the tip bar is not visible: a touch inside the bar's bounds then dismisses
     * the whole dialog. The bounds are the bar's left, right, top and bottom in the panel's
     * coordinates. It returns false, so children still get the event.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (mLayoutLuckyPanel.getVisibility() != View.VISIBLE) {
                if (event.getX() > mLayoutLuckyPanel.getLeft() && event.getX() < mLayoutLuckyPanel.getRight() && event.getY() < mLayoutLuckyPanel.getBottom() && event.getY() > mLayoutLuckyPanel.getTop()) {
                    dismiss();
                }
            }
            return false;
        }
    };


    @Override
    public void onDestroy() {
        // Cancels the popup timer and closes the popup first, so neither outlives the dialog. Then
        // it stops the poll, removes the balance listener and unregisters from EventBus, pairing
        // each setup done in init.
        if (mShowLuckPoolTipsDismissDisposable != null && !mShowLuckPoolTipsDismissDisposable.isDisposed()) {
            mShowLuckPoolTipsDismissDisposable.dispose();
        }
        if (mLuckTipsWindow != null && mLuckTipsWindow.isShowing()) {
            mLuckTipsWindow.dismiss();
        }
        disposeGetLuckPoolInfo();
        PayManager.getInstance().removeOnBalanceUpdateListener(mBalanceUpdateListener);
        EventBusManager.unregister(this);
        super.onDestroy();
    }

    private void showLuckPoolTips() {
        if (getContext() == null) {
            return;
        }
        // The cast assumes the fragment's context is the hosting Activity; its decor view anchors
        // the popup.
        Activity activity = (Activity) getContext();
        if (mLuckTipsWindow == null) {
            mLuckTipsWindow = new NikoTipsPopupWindow(getContext());
            mLuckTipsWindow.setText(R.string.lucky_gift_pool_tips);
            mLuckTipsWindow.getContentView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLuckTipsWindow.dismiss();
                }
            });
            // Measuring with UNSPECIFIED gives the popup's natural size, which is needed for the
            // offset maths before it is shown.
            mLuckTipsWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        }

        // An already visible popup is left alone, with no new position and no new timer.
        if (mLuckTipsWindow.isShowing()) {
            return;
        }
        int[] arrowLocation = new int[2];
        mIvArrow.getLocationOnScreen(arrowLocation);
        // Places the popup against the right edge of the screen, 2dp from it, and directly above
        // the arrow. For example, with a 1080px screen, a 400px-wide popup and a 2dp margin of
        // 6px, x is 674, and y is the arrow's top minus the popup's height.
        int offsetX = SystemUI.getScreenWidth(getContext()) - mLuckTipsWindow.getContentView().getMeasuredWidth() - getContext().getResources().getDimensionPixelSize(R.dimen.dp2);
        int offsetY = arrowLocation[1] - mLuckTipsWindow.getContentView().getMeasuredHeight();
        // The arrow inside the popup is set from the arrow icon's screen x and width relative to
        // offsetX, so it points at the icon.
        mLuckTipsWindow.setArrowPosition(arrowLocation[0], mIvArrow.getMeasuredWidth(), offsetX);
        mLuckTipsWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.START | Gravity.TOP, offsetX, offsetY);

        if (mShowLuckPoolTipsDismissDisposable != null && !mShowLuckPoolTipsDismissDisposable.isDisposed()) {
            mShowLuckPoolTipsDismissDisposable.dispose();
        }
        // Closes the popup after ten seconds, on the main thread. The error path also closes it,
        // so the popup never stays up after the timer fails.
        mShowLuckPoolTipsDismissDisposable = Observable.timer(10, TimeUnit.SECONDS, Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (mLuckTipsWindow != null && mLuckTipsWindow.isShowing()) {
                            mLuckTipsWindow.dismiss();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        if (mLuckTipsWindow != null && mLuckTipsWindow.isShowing()) {
                            mLuckTipsWindow.dismiss();
                        }
                    }
                });
    }


    @Override
    protected android.view.View getLoadingTargetView() {
        // No loading overlay target for this dialog.
        return null;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_lucky_arrow || id == R.id.tv_detail || id == R.id.tv_lucky_pool_diamond_count) {
            Object tag = mTvDetail.getTag();
            if (tag instanceof String) {
                String url = (String) tag;
                // One fixed page opens at the treasure-box instructions height. Any other link
                // opens at height 0 and also logs a lucky-gift entry click.
                if (url.equals("https://m.app.example/activity/1273")) {
                    showWebViewDialog(url, NikoLivingRoomTreasureBoxController.WEB_INSTRUCTIONS_HEIGHT);
                } else {
                    showWebViewDialog(url);
                    NikoTrackerManager.getInstance().onEvent(EventEnum.LUCKY_GIFT_ENTER_CLICK);
                }
            }
        }
    }

    /**
     * Both overloads show the web dialog under its class's simple name, which onFansWebEvent uses
     * to find and close it.
     */
    private void showWebViewDialog(String url) {
        WebBrowserDialogFragment webViewFragment = WebBrowserDialogFragment.newInstance(url, 0);
        webViewFragment.show(getChildFragmentManager(), WebBrowserDialogFragment.class.getSimpleName());
    }

    private void showWebViewDialog(String url, int height) {
        WebBrowserDialogFragment webViewFragment = WebBrowserDialogFragment.newInstance(url, height);
        webViewFragment.show(getChildFragmentManager(), WebBrowserDialogFragment.class.getSimpleName());
    }


    @Override
    public boolean onBackPress() {
        return false;
    }


    // region fans
    @Override
    public void setFansBarVisible(boolean isVisible) {
        LogUtils.i("setFansBarVisible:" + isVisible);

        // A null tag means no fans row has been built yet, so fans data is requested first; the
        // presenter answers with setFansBarNoDetail or setFansBarDetail. INVISIBLE keeps the bar's
        // space reserved.
        if (mLayoutFans.getTag() == null) mPresenter.refreshFansData(0);

        mLayoutFans.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Builds or reuses the simple fans row. View.inflate with a root returns that root, so
     * itemView is mLayoutFans itself, and its tag caches the holder. If the detail row is there
     * instead, the instanceof test fails and the content is rebuilt.
     */
    @Override
    public void setFansBarNoDetail(String url, String label, int level, int type) {
        FansItemViewHolder holder = mLayoutFans.getTag() instanceof FansItemViewHolder ?
                (FansItemViewHolder) mLayoutFans.getTag() : null;
        if (holder == null) {
            mLayoutFans.removeAllViews();
        }
        if (holder == null) {
            View itemView = View.inflate(getContext(), R.layout.niko_layout_living_room_gift_dialog_fans, mLayoutFans);
            holder = new FansItemViewHolder(itemView);
            itemView.setTag(holder);
        }

        // Opens the anchor's fans page at 460dp when logged in, and sends guests to login
        // otherwise.
        View.OnClickListener onClickListener = v -> {
            if (UserMgr.getInstance().isLogged()) {
                showWebViewDialog(NikoEnv.fansGiftUrl(String.valueOf(LivingRoomManager.getInstance().getAnchorId())),
                        CommonUtil.dp2px(460f));
            } else {
                LoginActivity.launch(this, 0, null);
            }
        };
        holder.mIvArrow.setOnClickListener(onClickListener);
        holder.mIvFansMedal.setOnClickListener(onClickListener);

        // Type 1 and the default type put the fans gift's name into different strings, and type 2
        // shows a fixed top-level message. Types 1 and default read fansGift.sPropsName, so they
        // expect findFansGift to return an item.
        PropsItem fansGift = GiftDataMgr.getInstance().findFansGift();
        switch (type) {
            case 1:
                holder.mTvTitle.setText(getString(R.string.niko_anchor_fans_gift_dialog_tips2, fansGift.sPropsName));
                break;
            case 2:
                holder.mTvTitle.setText("Upgraded to the highest level LV5");
                break;
            default:
                holder.mTvTitle.setText(getString(R.string.niko_anchor_fans_gift_dialog_tips1, fansGift.sPropsName));
        }
        holder.mTvTitle.setSelected(true);
        final FansItemViewHolder medalHolder = holder;
        // The medal bitmap is built on io and set on the main thread. On failure the image is
        // cleared with resource 0 instead of keeping a stale medal.
        addDisposable(
                ImageUtil.loadFansMedal(url, label, type == 1, level, 16f)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                b -> medalHolder.mIvFansMedal.setImageBitmap(b),
                                e -> {
                                    KLog.error(TAG, e);
                                    medalHolder.mIvFansMedal.setImageResource(0);
                                }
                        )
        );
    }

    @Override
    public void setFansBarDetail(int level, int next, String url, String label, int exp, int upgrade) {
        FansDetailItemViewHolder holder = mLayoutFans.getTag() instanceof FansDetailItemViewHolder ?
                (FansDetailItemViewHolder) mLayoutFans.getTag() : null;
        if (holder == null) {
            mLayoutFans.removeAllViews();
        }
        if (holder == null) {
            View itemView = View.inflate(getContext(), R.layout.niko_layout_living_room_gift_dialog_fans_detail, mLayoutFans);
            holder = new FansDetailItemViewHolder(itemView);
            itemView.setTag(holder);
        }

        View.OnClickListener onClickListener = v -> {
            if (UserMgr.getInstance().isLogged()) {
                showWebViewDialog(NikoEnv.fansGiftUrl(String.valueOf(LivingRoomManager.getInstance().getAnchorId())),
                        CommonUtil.dp2px(460f));
            } else {
                LoginActivity.launch(this, 0, null);
            }
        };
        holder.mIvArrow.setOnClickListener(onClickListener);
        holder.mTvNextLv.setOnClickListener(onClickListener);
        holder.mTvCurrLv.setText("LV" + level);
        holder.mTvNextLv.setText("LV" + next);
        holder.mTvNextLv.setVisibility(next == 0 ? View.GONE : View.VISIBLE);
        // The bar's max is the upgrade threshold and its progress is the current exp. For example,
        // exp 30 with upgrade 100 fills 30% and reads "30/100".
        holder.mPbExp.setMax(upgrade);
        holder.mPbExp.setProgress(exp);
        holder.mTvExp.setText(exp + "/" + upgrade);

        final FansDetailItemViewHolder medalHolder = holder;
        addDisposable(
                ImageUtil.loadFansMedal(url, label, false, level, 16f)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                b -> medalHolder.mIvFansMedal.setImageBitmap(b),
                                e -> {
                                    KLog.error(TAG, e);
                                    medalHolder.mIvFansMedal.setImageResource(0);
                                }
                        )
        );

    }

    // endregion

    private static class FansItemViewHolder {
        View mItemView;
        TextView mTvTitle;
        ImageView mIvArrow;
        ImageView mIvFansMedal;

        public FansItemViewHolder(View itemView) {
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mIvArrow = itemView.findViewById(R.id.iv_arrow);
            mIvFansMedal = itemView.findViewById(R.id.iv_fans_medal);
        }
    }

    /**
     * Holds the views of the detailed fans row, also cached in the container's tag. The instanceof
     * checks tell it apart from FansItemViewHolder.
     */
    private static class FansDetailItemViewHolder {
        View mItemView;
        TextView mTvCurrLv;
        TextView mTvNextLv;
        ImageView mIvFansMedal;
        ProgressBar mPbExp;
        ImageView mIvArrow;

        TextView mTvExp;

        public FansDetailItemViewHolder(View itemView) {
            mTvCurrLv = itemView.findViewById(R.id.tv_lv_current);
            mTvNextLv = itemView.findViewById(R.id.tv_lv_next);
            mIvFansMedal = itemView.findViewById(R.id.iv_fans_medal);
            mPbExp = itemView.findViewById(R.id.pb_exp);
            mIvArrow = itemView.findViewById(R.id.iv_arrow);
            mTvExp = itemView.findViewById(R.id.tv_exp);
        }
    }

}
