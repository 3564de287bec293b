/*
 * Places square activity entrance views over a live room's FrameLayout, choosing which server-sent
 * slots appear and where, based on cross-room PK status and a lucky-visibility flag. attachView
 * must come first: it stores the fragment view, subscribes to the activity model's extra-activity
 * subject and the PK controller's cross-room subject, and mounts the burst fragment container.
 * requestLivingActivities fetches the entrance list into the shared NikoLivingRoomActivitiesModel,
 * and every later trigger rebuilds from that model's sorted list. Each rebuild removes the views
 * tagged with ENTRANCE_VIEW_TAG_PRE and re-adds those shouldShow accepts; detachView clears the
 * views and the model and then runs the base teardown.
 */
package com.dallevex.niko.activityentrace.controler;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.ActivityEntranceReq;
import com.duowan.Show.ActivityEntranceRsp;
import com.duowan.Show.ActivityRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.R;
import com.dallevex.niko.activityentrace.NikoLivingRoomActivitiesModel;
import com.dallevex.niko.activityentrace.ui.view.ActivityEntranceView;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.crossroom.NikoAnchorPKController;
import com.dallevex.niko.livingroom.manager.LivingRoomBottomPanelMgr;
import com.dallevex.niko.livingroom.serviceapi.api.LivingRoomService;
import com.dallevex.niko.livingroom.widget.burst.NikoLivingRoomBurstFragment;
import com.trello.rxlifecycle2.android.FragmentEvent;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.view.base.IBaseFragmentView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VideoActivityEntranceControler extends BaseActivityEntranceControler {

    public static final int ACTION_TYPE_POP_WINDDOW = 0;

    /**
     * Slot ids compared against ActivityRsp.iGravity and used as keys into pointHashMap;
     * shouldShow never accepts RIGHT_TOP_2 or CROOSE_ROOM as a gravity, so those two serve only as
     * position keys.
     */
    public static final int LEFT_TOP_1 = 0;//左上1
    public static final int LEFT_TOP_2 = 1;//左上2
    public static final int RIGHT_TOP_1 = 2;//右上1
    public static final int RIGHT_TOP_2 = 3;//右上2
    public static final int CROOSE_ROOM = 4;//跨房PK
    public static final int RIGHT_TOP_1_C=5;//R1_C


    /**
     * Prefix plus the slot number, e.g. "entrance_view_tag_pre_0" for LEFT_TOP_1, marks every
     * entrance view so clearAllView removes exactly these children and leaves others such as the
     * burst container.
     */
    public static final String ENTRANCE_VIEW_TAG_PRE = "entrance_view_tag_pre_";

    /**
     * Side length in pixels of every entrance view, read from dp64 when the controller is built.
     */
    private int viewSize;

    /**
     * 承载 LivingRoomBurstFragment 的容器 tag
     */
    public static final String LIVING_ROOM_BURST_ACTIVITY_VIEW_TAG = "LivingRoomBurstActivityView";
    /**
     * Slot id to offset (x used as start margin, y as top margin), shared by all instances and
     * filled only once, so later controllers reuse the first context's density and screen height.
     */
    private static HashMap<Integer, Point> pointHashMap;

    /**
     * Host fragment view, set by attachView and cleared by detachView; layoutActivities does
     * nothing while it is null, and requestLivingActivities binds its request to this view's
     * lifecycle.
     */
    private IBaseFragmentView mView;

    /**
     * Last value from the extra-activity subject; when true, LEFT_TOP_2 entrances take the
     * RIGHT_TOP_2 position instead of RIGHT_TOP_1.
     */
    private boolean isLuckyShow;

    public VideoActivityEntranceControler(Activity context, FrameLayout parent, FragmentManager fragmentManager, LivingRoomBottomPanelMgr mgr) {
        super(context, parent, fragmentManager, mgr);
        viewSize = mContext.getResources().getDimensionPixelSize(R.dimen.dp64);
        initPos();
    }

    private void initPos() {
        // Worked example, at a density where one dp is one pixel and on a 2000px-tall screen:
        // LEFT_TOP_1 and RIGHT_TOP_1 sit at y=100, LEFT_TOP_2 and RIGHT_TOP_2 at 100+64+5=169,
        // CROOSE_ROOM at 2000*0.7=1400, and RIGHT_TOP_1_C one slot above it at 1400-69=1331. Every
        // x offset comes from dp0.
        if (null == pointHashMap) {
            pointHashMap = new HashMap<>();
            Resources resources = mContext.getResources();
            int plainH = resources.getDimensionPixelSize(R.dimen.dp100);
            int viewSizeH = resources.getDimensionPixelSize(R.dimen.dp64);
            int minSpace = resources.getDimensionPixelSize(R.dimen.dp5);
            int height = CommonUtil.getScreenHeight(NiMoApplication.getContext());
            Point left1Pos = new Point(resources.getDimensionPixelSize(R.dimen.dp0), plainH);
            Point left2Pos = new Point(resources.getDimensionPixelSize(R.dimen.dp0), plainH + viewSizeH + minSpace);
            Point right1Pos = new Point(resources.getDimensionPixelSize(R.dimen.dp0), plainH);
            Point right2Pos = new Point(resources.getDimensionPixelSize(R.dimen.dp0), plainH + viewSizeH + minSpace);
            Point crossRoom = new Point(resources.getDimensionPixelSize(R.dimen.dp0), (int) (height * 0.7f));
            Point crossPKPoint = new Point(resources.getDimensionPixelSize(R.dimen.dp0), (int) (height * 0.7f) - (viewSizeH + minSpace));

            pointHashMap.put(LEFT_TOP_1, left1Pos);
            pointHashMap.put(LEFT_TOP_2, left2Pos);
            pointHashMap.put(RIGHT_TOP_1, right1Pos);
            pointHashMap.put(RIGHT_TOP_2, right2Pos);
            pointHashMap.put(CROOSE_ROOM, crossRoom);
            pointHashMap.put(RIGHT_TOP_1_C,crossPKPoint);
        }
    }

    /**
     * 在右上角容器中加载 LivingRoomBurstFragment，并随跨房状态调整其位置
     */
    private void initLeftViewAndLivingRoomBurstFragment(FragmentManager fragmentManager) {
        // Without a parent there is nowhere to host the burst fragment, so no container is built
        // and no cross-room subscription is made.
        if (mParent == null) {
            return;
        }
        ViewGroup container = mParent;
        final Context context = container.getContext();
        // Reuses the tagged container if the parent already holds one, so repeated attaches do not
        // add a second copy.
        FrameLayout burstFragmentContainer = buildFrameLayout(context, container);
        FrameLayout.LayoutParams layoutParams = createLPRight1();
        burstFragmentContainer.setLayoutParams(layoutParams);
        // Only a newly built container has no parent; index 0 puts it beneath the entrance views
        // added later.
        if (burstFragmentContainer.getParent() == null) {
            container.addView(burstFragmentContainer, 0, layoutParams);
        }
        NikoLivingRoomBurstFragment burstFragment = NikoLivingRoomBurstFragment.newInstance();
        // The container's id equals its own hashCode, so this value lets the transaction locate
        // the view; commitAllowingStateLoss lets the commit go through even after the host state
        // has been saved.
        fragmentManager.beginTransaction().replace(burstFragmentContainer.hashCode(),
                burstFragment, NikoLivingRoomBurstFragment.class.getSimpleName()).commitAllowingStateLoss();
        // On every cross-room status emission the container gets fresh params from createLPRight1,
        // which moves it to the RIGHT_TOP_1_C point while the PK has succeeded and back to the
        // RIGHT_TOP_1 point otherwise.
        addDisposable(NikoAnchorPKController.getInstance().getCrossRoomStatusSubject().compose(RxThreadComposeUtil.applySchedulers()).subscribe(
                new Consumer<NikoAnchorPKController.CrossRoomStatus>() {
                    @Override
                    public void accept(NikoAnchorPKController.CrossRoomStatus crossRoomStatus) throws Exception {
                        if (null != container && null != container.getContext()) {
                            FrameLayout burstFragmentContainer = buildFrameLayout(container.getContext(), container);
                            FrameLayout.LayoutParams layoutParams = createLPRight1();
                            burstFragmentContainer.setLayoutParams(layoutParams);
                        }
                    }
                }, throwable -> KLog.error(throwable.getMessage())));
    }

    /**
     * Looks the container up by tag in the given parent and creates a detached one only if none is
     * found; the caller decides whether to add it.
     */
    private FrameLayout buildFrameLayout(Context context, ViewGroup parentView) {
        FrameLayout burstFragmentContainer = (FrameLayout) parentView.findViewWithTag(LIVING_ROOM_BURST_ACTIVITY_VIEW_TAG);
        if (null == burstFragmentContainer) {
            burstFragmentContainer = new FrameLayout(context);
            // The fragment transaction needs a view id to target, and the view's hashCode serves
            // as that id.
            burstFragmentContainer.setId(burstFragmentContainer.hashCode());
            burstFragmentContainer.setTag(LIVING_ROOM_BURST_ACTIVITY_VIEW_TAG);
        }
        return burstFragmentContainer;
    }

    /**
     * Order matters: mView must be set before any rebuild or request can lay out views, and the
     * subscriptions are made before the burst fragment is placed.
     */
    public void attachView(IBaseFragmentView view, FragmentManager fragmentManager) {
        mView = view;
        observeCrossRoomStatuChange();
        initLeftViewAndLivingRoomBurstFragment(fragmentManager);
    }

    /**
     * Removes the entrance views and empties the shared model so a later room starts without stale
     * entries, then drops mView before the base teardown.
     */
    public void detachView() {
        clearAllView();
        NikoLivingRoomActivitiesModel.getInstance().clear();
        mView = null;
        destory();
    }

    /**
     * Asks the server for the four slots this class can show; mView must already be set by
     * attachView, because the call is bound to its lifecycle and ends at DESTROY_VIEW. The rebuild
     * runs even when the response has no list, in which case whatever the model already held is
     * shown again.
     */
    public void requestLivingActivities(long anchorUid, long gameId) {
        ActivityEntranceReq req = new ActivityEntranceReq();
        req.setLAnchorId(anchorUid);
        req.setLUdbUserId(UserMgr.getInstance().getUserUdbId());
        ArrayList<Integer> vTypes = new ArrayList<>();
        vTypes.add(LEFT_TOP_1);
        vTypes.add(LEFT_TOP_2);
        vTypes.add(RIGHT_TOP_1);
        vTypes.add(RIGHT_TOP_1_C);
        req.setVTypeList(vTypes);

        addDisposable(RetrofitManager.getInstance().get(LivingRoomService.class).listActivityEntrance(req)
                .compose(RxThreadComposeUtil.applySchedulers())
                .compose(mView.getRxFragmentLifeManager().<ActivityEntranceRsp>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(activityEntranceRsp -> {
                    LogUtils.d("ActivityEntranceRsp ->" + activityEntranceRsp);
                    if (null != activityEntranceRsp && null != activityEntranceRsp.getVList()) {
                        NikoLivingRoomActivitiesModel.getInstance().setupActivity(activityEntranceRsp.getVList());
                        KLog.info(activityEntranceRsp.toString());
                    }
                    handleLivingActivities(NikoLivingRoomActivitiesModel.getInstance().getActivityListSort());
                }, throwable -> KLog.error(throwable.getMessage())));
    }

    /**
     * Two streams trigger rebuilds: a nonzero value from the extra-activity subject turns the
     * lucky flag on, and any cross-room status change re-evaluates shouldShow and the RIGHT_TOP_1
     * position. Both observe on the main thread because they add and remove views.
     */
    private void observeCrossRoomStatuChange() {
        addDisposable(NikoLivingRoomActivitiesModel.getInstance().getExtraActivitySubject()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer visibility) throws Exception {
                        KLog.info("ExtraActivitySubject is " + visibility);
                        onGiftVisibilityChanged(visibility.intValue() != 0);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(throwable.getMessage());
                    }
                }));

        addDisposable(NikoAnchorPKController.getInstance().getCrossRoomStatusSubject().observeOn(AndroidSchedulers.mainThread()).subscribe(
                crossRoomStatus -> handleLivingActivities(NikoLivingRoomActivitiesModel.getInstance().getActivityListSort()),
                throwable -> KLog.error(throwable.getMessage())));
    }

    /**
     * Ignores isLoading and simply re-lays out the model's current sorted list.
     */
    public void onLoadingStatusChanged(boolean isLoading) {
        handleLivingActivities(NikoLivingRoomActivitiesModel.getInstance().getActivityListSort());

    }

    /**
     * Full rebuild: clearing first means repeated triggers never stack duplicate views, and views
     * whose slot is no longer allowed disappear.
     */
    private void handleLivingActivities(List<ActivityRsp> rspList) {
        clearAllView();
        layoutActivities(rspList);
    }

    /**
     * While the cross-room PK has succeeded only RIGHT_TOP_1 passes; otherwise LEFT_TOP_1,
     * LEFT_TOP_2 and RIGHT_TOP_1_C pass. Any other gravity never passes, so RIGHT_TOP_1, for
     * example, returns false outside a successful PK.
     */
    private boolean shouldShow(int iGravity) {
        if (NikoAnchorPKController.getInstance().getCrossRoomStatus() == NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_SUCCEED) {
            if (iGravity == RIGHT_TOP_1) {
                return true;
            }
        } else {
            if (iGravity == RIGHT_TOP_1_C || iGravity == LEFT_TOP_1 || iGravity == LEFT_TOP_2) {
                return true;
            }
        }
        return false;
    }

    private void onGiftVisibilityChanged(boolean luckyShow) {
        isLuckyShow = luckyShow;
        handleLivingActivities(NikoLivingRoomActivitiesModel.getInstance().getActivityListSort());
    }

    /**
     * Returns silently without an attached fragment, its activity, a parent or any entries;
     * accepted entries are added in list order, each with params from createLayoutParamsBy.
     */
    private void layoutActivities(List<ActivityRsp> rspList) {
        if (null == mView || null == mView.getActivity() || null == mParent) {
            return;
        }
        if (null == rspList || rspList.size() <= 0) {
            return;
        }
        for (int i = 0; i < rspList.size(); i++) {
            ActivityRsp iter = rspList.get(i);
            if (shouldShow(iter.iGravity)) {
                ActivityEntranceView entranceView = buildEntracneView(iter);
                if (null != entranceView) {
                    entranceView.setLayoutParams(createLayoutParamsBy(iter));
                    mParent.addView(entranceView);
                }
            }
        }
    }

    /**
     * Returns null for a slot shouldShow rejects; the slot-based tag is what lets clearAllView
     * find this view later.
     */
    private ActivityEntranceView buildEntracneView(ActivityRsp rsp) {
        if (shouldShow(rsp.iGravity)) {
            ActivityEntranceView entraceView = new ActivityEntranceView(mContext);
            entraceView.bindView(rsp);
            entraceView.setTag(ENTRANCE_VIEW_TAG_PRE + rsp.iGravity);
            // Clicks within 1000 ms of the previous one are dropped, and nothing happens without a
            // panel manager.
            entraceView.setOnClickListener(v -> {
                if (RxClickUtils.isFastClick(1000)) {
                    return;
                }
                if (null == mPanelManager) {
                    return;
                }
                onClickActivity(rsp);
            });
            return entraceView;
        }
        return null;
    }

    /**
     * Sets "result" to the action URL with room params appended by the panel manager. LEFT_TOP_1,
     * LEFT_TOP_2 and RIGHT_TOP_1 send the activity-click event with "from" set to liveroom_left,
     * liveroom_right and cross_room respectively, while RIGHT_TOP_1_C sends the turntable event
     * with no params; any other gravity sends neither.
     */
    @Override
    protected void reportClickEvent(ActivityRsp activityRsp) {
        if (null == activityRsp) {
            return;
        }
        Map<String, String> reportParams = new HashMap<>();
        reportParams.put("result", mPanelManager.appendRoomParams(activityRsp.getSActionUrl()));
        if (activityRsp.iGravity == LEFT_TOP_1){
            reportParams.put("from", "liveroom_left");
            NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_LIVINGROOM_ACTIVITY_CLICK,reportParams);
        }else if (activityRsp.iGravity == LEFT_TOP_2){
            reportParams.put("from", "liveroom_right");
            NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_LIVINGROOM_ACTIVITY_CLICK,reportParams);
        }else if (activityRsp.iGravity == RIGHT_TOP_1){
            reportParams.put("from", "cross_room");
            NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_LIVINGROOM_ACTIVITY_CLICK,reportParams);
        }else if (activityRsp.iGravity == RIGHT_TOP_1_C){
            NikoTrackerManager.getInstance().onEvent(EventEnum.TURNTABLE_ENTRANCE_CLICK);
        }
        //游戏入口点击埋点
        if (activityRsp.iGravity == LEFT_TOP_1 || activityRsp.iGravity == LEFT_TOP_2) {
            if (isTabEntrance(activityRsp)) {
                if (activityRsp.iEntranceType == 1) {
                    NikoTrackerManager.getInstance().onEvent(EventEnum.USR_CLICK_ROOM_GAME, "type", "game");
                } else {
                    NikoTrackerManager.getInstance().onEvent(EventEnum.USR_CLICK_ROOM_GAME, "type", "activity");
                }
            }
        }
    }

    /**
     * The slot-to-position mapping does not follow the slot names: LEFT_TOP_2 goes to a right
     * position, RIGHT_TOP_1 to the lower CROOSE_ROOM point, and RIGHT_TOP_1_C to the second left
     * point. Other gravities keep a plain viewSize square with no gravity set.
     */
    private FrameLayout.LayoutParams createLayoutParamsBy(ActivityRsp rsp) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(viewSize, viewSize);
        switch (rsp.iGravity) {
            case LEFT_TOP_1:
                layoutParams = createLPLeft1();
                break;
            case LEFT_TOP_2:
                // With the lucky flag on, a LEFT_TOP_2 entry sits at the RIGHT_TOP_2 offset, one
                // slot plus the gap below RIGHT_TOP_1; in the density example above that is y=169
                // instead of 100.
                layoutParams = isLuckyShow ? createLPRight2() : createLPRight1();
                break;
            case RIGHT_TOP_1:
                layoutParams = createLPCrossRoom();
                break;
            case RIGHT_TOP_1_C:
                layoutParams = createLPLeft2();
                break;
            default:
                break;

        }
        return layoutParams;
    }

    /**
     * Square anchored top-start; every create helper reads pointHashMap, which the constructor
     * fills through initPos before any of them can run.
     */
    private FrameLayout.LayoutParams createLPLeft1() {
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(viewSize, viewSize);
        frameLayoutParams.gravity = Gravity.TOP | Gravity.START;
        frameLayoutParams.setMarginStart(pointHashMap.get(LEFT_TOP_1).x);
        frameLayoutParams.topMargin = pointHashMap.get(LEFT_TOP_1).y;
        return frameLayoutParams;
    }

    private FrameLayout.LayoutParams createLPLeft2() {
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(viewSize, viewSize);
        frameLayoutParams.gravity = Gravity.TOP | Gravity.START;
        frameLayoutParams.setMarginStart(pointHashMap.get(LEFT_TOP_2).x);
        frameLayoutParams.topMargin = pointHashMap.get(LEFT_TOP_2).y;
        return frameLayoutParams;
    }

    public FrameLayout.LayoutParams createLPRight1() {
        return createLPRight1(viewSize, viewSize);
    }

    /**
     * Anchored top-end; during a successful PK it takes the RIGHT_TOP_1_C point (one slot above
     * 70% of screen height), otherwise the RIGHT_TOP_1 point. Both the burst container and
     * non-lucky LEFT_TOP_2 entries use this position.
     */
    public FrameLayout.LayoutParams createLPRight1(int width, int height) {
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(width, height);
        frameLayoutParams.gravity = Gravity.TOP | Gravity.END;
        if (NikoAnchorPKController.getInstance().getCrossRoomStatus() == NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_SUCCEED) {
            frameLayoutParams.setMarginStart(pointHashMap.get(RIGHT_TOP_1_C).x);
            frameLayoutParams.topMargin = pointHashMap.get(RIGHT_TOP_1_C).y;
        } else {
            frameLayoutParams.setMarginStart(pointHashMap.get(RIGHT_TOP_1).x);
            frameLayoutParams.topMargin = pointHashMap.get(RIGHT_TOP_1).y;
        }
        return frameLayoutParams;
    }

    private FrameLayout.LayoutParams createLPRight2() {
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(viewSize, viewSize);
        frameLayoutParams.gravity = Gravity.TOP | Gravity.END;
        frameLayoutParams.setMarginStart(pointHashMap.get(RIGHT_TOP_2).x);
        frameLayoutParams.topMargin = pointHashMap.get(RIGHT_TOP_2).y;
        return frameLayoutParams;
    }

    /**
     * Lower right point at 70% of screen height, used for RIGHT_TOP_1 entries, which appear only
     * during a successful PK.
     */
    public FrameLayout.LayoutParams createLPCrossRoom() {
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(viewSize, viewSize);
        frameLayoutParams.gravity = Gravity.TOP | Gravity.END;
        frameLayoutParams.setMarginStart(pointHashMap.get(CROOSE_ROOM).x);
        frameLayoutParams.topMargin = pointHashMap.get(CROOSE_ROOM).y;
        return frameLayoutParams;
    }

    /**
     * Children are collected first and removed after the scan, because removing inside the index
     * loop would shift later children down and skip some. Only views whose tag string starts with
     * the prefix are removed.
     */
    private void clearAllView() {
        if (null == mParent) {
            return;
        }
        int childCount = mParent.getChildCount();
        if (childCount > 0) {
            ArrayList<View> viewList = new ArrayList<>();
            for (int i = 0; i < childCount; i++) {
                View child = mParent.getChildAt(i);
                if (null != child) {
                    Object tag = child.getTag();
                    if (null != tag && tag.toString().startsWith(ENTRANCE_VIEW_TAG_PRE)) {
                        viewList.add(child);
                    }
                }
            }

            Iterator<View> it = viewList.iterator();
            while (it.hasNext()) {
                View iter = it.next();
                mParent.removeView(iter);
                LogUtils.d("VideoActivityEntranceControler remove " + iter.getTag());
                // Empties the temporary list as it goes; the view itself has already left the
                // parent above.
                it.remove();
            }
        }
    }
}
