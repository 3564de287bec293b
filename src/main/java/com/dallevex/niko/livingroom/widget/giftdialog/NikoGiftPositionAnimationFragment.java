/*
 * Plays audio-room gift animations that travel from the sender's mic seat to the receiver's seat.
 * They run inside a full-size FrameLayout that holds two NikoPositionGiftAnimationView instances.
 * The fragment registers on the event bus while attached. onGiftReceive maps sender and receiver
 * uids to seat indexes through the anchor-side or audience-side audio-room manager, converts the
 * indexes to points with getMicSeatPoint, and starts the animation on a view picked by
 * findAvailableAnimationView. Seat geometry comes from dimension resources read in
 * initViewsAndEvents, while view and animation-view sizes are measured lazily and cached by
 * initWidthAndHeight. Both animation views and the audio-room manager are set in
 * initViewsAndEvents, so it must have completed before gift events are handled.
 */
package com.dallevex.niko.livingroom.widget.giftdialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.TextUtilsCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.websocket.bean.NikoPublicGiftEffectEvent;
import com.dallevex.niko.common.websocket.bean.PublicGiftEffectEvent;
import com.dallevex.niko.livingroom.event.NikoLivingRoomAudioGiftAnimEvent;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.manager.audio_room.AnchorAudioRoomMgr;
import com.dallevex.niko.livingroom.manager.audio_room.AudienceAudioRoomMgr;
import com.dallevex.niko.livingroom.manager.audio_room.base.BaseAudioRoomMgr;
import com.dallevex.niko.livingroom.manager.audio_room.bean.SeatInfo;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.view.ui.BaseFragment;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NikoGiftPositionAnimationFragment extends BaseFragment {


    private static final String TAG = "NikoGiftPositionAnimationFragment";
    /**
     * Eight guest mic seats, laid out in two rows of ONE_BATCH_SUM (4) seats; index 0 is kept for
     * the anchor.
     */
    private static final int SEAT_SUM = 8;

    private static final int ONE_BATCH_SUM = SEAT_SUM / 2;

    private NikoPositionGiftAnimationView mAnimationViewOne;
    private NikoPositionGiftAnimationView mAnimationViewTwo;
    private FrameLayout mFrameLayout;

    private int mAnchorAvatarMarginTop;
    private int mAnchorAvatarWidth;
    private int mAnchorAvatarHeight;
    private int mSeatWidth;
    private int mSeatHeight;

    /**
     * When false, incoming gift events are ignored.
     */
    private boolean mIsShow = true;

    private int mHeightScreen, mWidthScreen;


    /**
     * Measured sizes; 0 means not yet measured, and the read is retried on the next seat-point
     * lookup.
     */
    private int mHeightView, mWidthView;
    private int mWidthAnimationView, mHeightAnimationView;
    /**
     * Guest seat group height minus its button size; the two row heights are derived from it.
     */
    private int mHeightSeatGroup;

    private int mMarginHorizontalSeatGroup;

    /**
     * Anchor-side or audience-side manager, chosen once from the current user's role in
     * initViewsAndEvents.
     */
    private BaseAudioRoomMgr mBaseAudioRoomMgr;

    public NikoGiftPositionAnimationFragment() {

    }


    public static NikoGiftPositionAnimationFragment newInstance() {
        Bundle args = new Bundle();
        NikoGiftPositionAnimationFragment fragment = new NikoGiftPositionAnimationFragment();
        // Arguments are an empty bundle.
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds a new instance with no container, tagged with its simple class name;
     * commitAllowingStateLoss lets the commit go through even after the host's state is saved.
     */
    public static void init(@NonNull FragmentManager fragmentManager) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(new NikoGiftPositionAnimationFragment(), NikoGiftPositionAnimationFragment.class.getSimpleName());
        transaction.commitAllowingStateLoss();
    }

    /**
     * Turning display off stops the first animation view at once and makes onGiftReceive drop
     * later events.
     */
    public void setIsShow(boolean isShow) {
        mIsShow = isShow;
        if (!isShow) {
            mAnimationViewOne.stop();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftReceive(NikoLivingRoomAudioGiftAnimEvent event) {
        if (!mIsShow) {
            return;
        }
        // -1 marks an unknown uid or seat. Type 1 carries normal gift data and type 2 full-screen
        // gift data; any other type leaves both uids at -1 and the event null, so nothing plays.
        long senderUid = -1;
        long presenterUid = -1;
        NikoPositionGiftAnimationEvent giftAnimationEvent = null;
        if (event.getType() == 1) {
            NikoPublicGiftEffectEvent publicGiftEffectEvent = event.getNormalGiftData();
            senderUid = publicGiftEffectEvent.senderUid;
            presenterUid = publicGiftEffectEvent.presentUid;
            giftAnimationEvent = NikoPositionGiftAnimationEvent.build(publicGiftEffectEvent);

        } else if (event.getType() == 2) {
            PublicGiftEffectEvent publicGiftEffectEvent = event.getFullScreenGiftData();
            senderUid = publicGiftEffectEvent.senderUid;
            presenterUid = publicGiftEffectEvent.presentUid;
            giftAnimationEvent = NikoPositionGiftAnimationEvent.build(publicGiftEffectEvent);
        }
        int positionStart = -1;
        int positionEnd = -1;
        SeatInfo seatInfoStart = null;
        SeatInfo seatInfoEnd = null;
        if (senderUid != -1) {
            seatInfoStart = getSeatInfoByUid(senderUid);
            if (seatInfoStart != null) {
                positionStart = seatInfoStart.index;
            }
        }
        if (presenterUid != -1) {
            seatInfoEnd = getSeatInfoByUid(presenterUid);
            if (seatInfoEnd != null) {
                positionEnd = seatInfoEnd.index;
            }
        }
        KLog.info(TAG, "senderUid is %d,presenterUid is %d,positionStart is %d,positionEnd is %d", senderUid
                , presenterUid, positionStart, positionEnd);
        // Only a seated receiver gets an animation; a sender without a seat starts and ends on the
        // receiver's point.
        if(positionEnd != -1){
            Point endPoint = getMicSeatPoint(positionEnd);
            // For a start index of -1 this point is computed but replaced just below.
            Point startPoint = getMicSeatPoint(positionStart);
            if(positionStart == -1){
                startPoint.x = endPoint.x;
                startPoint.y = endPoint.y;
            }
            // The chosen view plays without dismissing after entry, while the other view is
            // flagged to dismiss after entering if it targets the same receiver.
            NikoPositionGiftAnimationView giftAnimationView = findAvailableAnimationView(giftAnimationEvent);
            giftAnimationView.setDismissAfterEnter(false);
            giftAnimationView.start(giftAnimationEvent, startPoint, endPoint);
            NikoPositionGiftAnimationView otherView = findTheOtherView(giftAnimationView);
            if(otherView.isSameReceiver(giftAnimationEvent)){
                otherView.setDismissAfterEnter(true);
            }

        }

    }

    /**
     * Returns view one for view two, and view two for anything else.
     */
    private NikoPositionGiftAnimationView findTheOtherView(NikoPositionGiftAnimationView the) {
        if(the == mAnimationViewTwo){
            return mAnimationViewOne;
        }
        return mAnimationViewTwo;
    }

    /**
     * Priority: a view already showing the same gift, then an idle view; when both are busy with
     * other gifts, the first view is reused.
     */
    private NikoPositionGiftAnimationView findAvailableAnimationView(NikoPositionGiftAnimationEvent giftAnimationEvent) {
        if(mAnimationViewOne.isSameGift(giftAnimationEvent)){
            return mAnimationViewOne;
        }
        if(mAnimationViewTwo.isSameGift(giftAnimationEvent)){
            return mAnimationViewTwo;
        }
        if(mAnimationViewOne.isIdle()){
            return mAnimationViewOne;
        }
        if(mAnimationViewTwo.isIdle()){
            return mAnimationViewTwo;
        }
        return mAnimationViewOne;
    }


    /**
     * 根据uid获取麦位信息,主播返回主播麦位
     *
     * @param uid
     * @return
     */
    private SeatInfo getSeatInfoByUid(long uid) {
        // The anchor uid maps to the anchor seat, which getMicSeatPoint treats as index 0.
        if (uid == LivingRoomManager.getInstance().getAnchorId()) {
            return mBaseAudioRoomMgr.getAnchorSeatInfo();
        } else {
            return mBaseAudioRoomMgr.getSeatInfoByUid(uid);
        }
    }

    /**
     * 获取麦位中心点坐标
     *
     * @param index
     * @return
     */
    @NonNull
    private Point getMicSeatPoint(int index) {
        Point point = new Point();
        // Anchor seat: x is half the avatar width from the leading edge, mirrored against the
        // screen width in right-to-left locales; y is the avatar's top margin plus half its
        // height.
        if (index == 0) {
//            这是主播位置
            int pointX = mAnchorAvatarWidth / 2;
            if (isRTL()) {
                pointX = mWidthScreen - pointX;
            }
            point.set(pointX,
                    mAnchorAvatarMarginTop + mAnchorAvatarHeight / 2);
        } else {
            // Guest seats 1 to 8 become 0 to 7, split into row 0 or 1 and column 0 to 3;
            // right-to-left mirrors the column.
            int indexCheck = index - 1;
            int line = indexCheck / ONE_BATCH_SUM;

            int reminder = indexCheck % ONE_BATCH_SUM;
            if (isRTL()) {
                reminder = ONE_BATCH_SUM - 1 - reminder;
            }
            initWidthAndHeight();
            // Row 0 sits three quarters of the seat group above the view bottom and row 1 one
            // quarter; both are raised by a quarter of the animation view height.
            int nextMarginCount = line == 1 ? 0 : 1;
            // Gap between four seats spread across the view width. E.g. width 1080 and seat width
            // 180 give (1080 - 720) / 3 = 120, so index 6 (row 1, column 1) gets x = 300 * 1.5 =
            // 450, or 750 in right-to-left where the column becomes 2.
            float marginHorizontal = (mWidthView - mSeatWidth * ONE_BATCH_SUM)
                    * 1.0f / (ONE_BATCH_SUM - 1);

            point.set((int) ((mSeatWidth + marginHorizontal) * (reminder + 0.5f)),
                    mHeightView - mHeightSeatGroup * (1 + nextMarginCount * 2) / 4 -
                            mHeightAnimationView / 4);
        }
        return point;
    }


    private boolean isRTL() {
        return (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault())
                == View.LAYOUT_DIRECTION_RTL);
    }

    /**
     * Each size is read from the measured views only while still 0 and is kept once non-zero;
     * before layout they stay 0.
     */
    private void initWidthAndHeight() {
        if (getView() != null) {
            if (mHeightView == 0) {
                mHeightView = getView().getMeasuredHeight();
            }
            if (mWidthView == 0) {
                mWidthView = getView().getMeasuredWidth();
            }
        }


        if (mAnimationViewOne != null) {
            if (mWidthAnimationView == 0) {
                mWidthAnimationView = mAnimationViewOne.getMeasuredWidth();
            }
            if (mHeightAnimationView == 0) {
                mHeightAnimationView = mAnimationViewOne.getMeasuredHeight();
            }
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration lives in onAttach and onDetach, so gift events arrive only while the
        // fragment is attached.
        EventBusManager.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusManager.unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewsAndEvents();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The fragment's whole view is this full-size frame that hosts the two animation views.
        mFrameLayout = new FrameLayout(inflater.getContext());

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mFrameLayout.setLayoutParams(layoutParams);
        return mFrameLayout;
    }

    @Override
    protected int getContentViewLayoutID() {
        // 0 means no layout resource; onCreateView builds the view in code.
        return 0;
    }

    @Override
    protected void onNetworkConnected(int netState) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    protected boolean isBindEventBusHere() {
        // False because this fragment registers itself in onAttach.
        return false;
    }

    @Nullable
    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    public AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void initViewsAndEvents() {
        // Does nothing unless context, activity and the frame layout all exist.
        if (getContext() == null || getActivity() == null || mFrameLayout == null) {
            return;
        }
        mWidthScreen = CommonUtil.getScreenWidth(getContext());
        mHeightScreen = CommonUtil.getOriginScreenHeight(getContext());
        Resources resources = getResources();
        // Resource dimensions are read as pixel offsets, so all later point math is in pixels.
        mHeightSeatGroup = resources.getDimensionPixelOffset(R.dimen.livingroom_guest_seat_group_height)
                - resources.getDimensionPixelOffset(R.dimen.livingroom_guest_seat_group_btn_size);
        mMarginHorizontalSeatGroup = getResources().getDimensionPixelOffset(R.dimen.livingroom_guest_seat_group_margin_horizontal);
        mSeatWidth = resources.getDimensionPixelOffset(R.dimen.livingroom_guest_seat_width);

        mSeatHeight = resources.getDimensionPixelOffset(R.dimen.livingroom_guest_seat_height);

        mAnchorAvatarMarginTop = resources.getDimensionPixelOffset(R.dimen.livingroom_anchor_margin_top);
        // Adds the dp11 offset to the anchor's top margin used for its centre point.
        mAnchorAvatarMarginTop += resources.getDimensionPixelOffset(R.dimen.dp11);
        mAnchorAvatarWidth = resources.getDimensionPixelOffset(R.dimen.livingroom_anchor_seat_size);
        mAnchorAvatarHeight = resources.getDimensionPixelOffset(R.dimen.livingroom_anchor_seat_size);


        mAnimationViewOne = new NikoPositionGiftAnimationView(getContext());
        // Both views share one WRAP_CONTENT layout params object.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mAnimationViewOne.setLayoutParams(layoutParams);

        mAnimationViewTwo = new NikoPositionGiftAnimationView(getContext());
        mAnimationViewTwo.setLayoutParams(layoutParams);

        mFrameLayout.addView(mAnimationViewOne);
        mFrameLayout.addView(mAnimationViewTwo);

        // Lets the animations draw outside their own bounds and their ancestors' bounds as they
        // travel between seats.
        disableClipOnParents(mAnimationViewOne);
        disableClipOnParents(mAnimationViewTwo);

        mBaseAudioRoomMgr = LivingRoomManager.getInstance().isMeAnchor() ?
                AnchorAudioRoomMgr.getInstance() : AudienceAudioRoomMgr.getInstance();
    }

    /**
     * Walks up from v, turning off child clipping on v if it is a group and on every ancestor that
     * is a View.
     */
    private void disableClipOnParents(View v) {
        if (v == null) {
            return;
        }
        if (v instanceof ViewGroup) {
            ((ViewGroup) v).setClipChildren(false);
        }
        ViewParent parent = v.getParent();
        if (parent instanceof View) {
            disableClipOnParents((View) parent);
        }
    }

}
