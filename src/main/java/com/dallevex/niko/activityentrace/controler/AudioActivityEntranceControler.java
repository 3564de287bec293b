/*
 * This controller shows activity entrances in an audio room. On construction it computes right and
 * bottom margins for two slots, once per process. It also adds a container holding the burst
 * fragment at index 0 of the parent. requestLivingActivities asks the service for entries of
 * gravity 6 and 7. It builds one entrance view per matching item and shows them in a view pager
 * pinned to the parent's bottom-right corner. Clicks go through the base class's onClickActivity,
 * which calls back reportClickEvent here.
 */
package com.dallevex.niko.activityentrace.controler;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.ActivityEntranceReq;
import com.duowan.Show.ActivityRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.activityentrace.ui.view.ActivityEntranceView;
import com.dallevex.niko.activityentrace.ui.view.AudioRoomActivityEntranceViewPager;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.livingroom.manager.LivingRoomBottomPanelMgr;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.serviceapi.api.LivingRoomService;
import com.dallevex.niko.livingroom.widget.burst.NikoLivingRoomBurstFragment;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AudioActivityEntranceControler extends BaseActivityEntranceControler {

    private static final int VIEW_SIZE = CommonUtil.dp2px(64);

    private static final int VIEW_PAGER_TOP_SPACE = CommonUtil.dp2px(5);

    /**
     * The pager is square: 64dp plus 5dp gives 69dp on each side.
     */
    private static final int VIEW_PAGER_SIZE = VIEW_SIZE + VIEW_PAGER_TOP_SPACE;

    /**
     * These negative values are only keys into pointHashMap.
     */
    public static final int AUDIO_ACTIVITY_ENTRANCE = -9999;
    public static final int AUDIO_TREASUREBOX_LUCKPOLL_POINT_KEY = -8888;
    public static final String ENTRANCE_VIEW_TAG_PRE = "entrance_view_tag_pre_";

    public static final int ACTIVITY_GRAVITY_6 = 6;
    public static final int ACTIVITY_GRAVITY_7 = 7;

    private AudioRoomActivityEntranceViewPager mViewPager;
    private long mAnchorId;
    /**
     * This field is static, so margins computed from the first controller's resources are reused
     * by every later controller.
     */
    private static HashMap<Integer, Point> pointHashMap;

    public AudioActivityEntranceControler(Activity activity, FrameLayout parentView, FragmentManager fm, LivingRoomBottomPanelMgr panelManager) {
        super(activity, parentView, fm, panelManager);
        mAnchorId = LivingRoomManager.getInstance().getAnchorId();
        // initLocation must run first. createTreasureBoxEntranceLayoutParam, called from
        // initLivingRoomBurstFragment, reads pointHashMap and would fail on a null map.
        initLocation();
        initLivingRoomBurstFragment(parentView, fm);

    }

    //计算宝箱和活动入口相对父布局右下角的边距
    private void initLocation() {
        if (pointHashMap == null) {
            pointHashMap = new HashMap<>();
            Resources resources = mContext.getResources();
            int dp70 = resources.getDimensionPixelSize(R.dimen.dp70);
            int dp10 = resources.getDimensionPixelSize(R.dimen.dp10);
            int treasureboxLuckPollRight = dp10;
            // The treasure-box slot sits above the activity pager. Its bottom margin is two dp70
            // dimensions plus VIEW_PAGER_TOP_SPACE, while the pager's bottom margin is dp70 plus
            // dp0.
            int treasureboxLuckPollBottom = dp70 + resources.getDimensionPixelSize(R.dimen.dp70) + VIEW_PAGER_TOP_SPACE;
            Point treasureboxLuckPollPoint = new Point(treasureboxLuckPollRight,treasureboxLuckPollBottom);

            int activityRight = resources.getDimensionPixelSize(R.dimen.dp10);
            int activityBottom = dp70 +  resources.getDimensionPixelSize(R.dimen.dp0);
            Point activityPoint = new Point(activityRight,activityBottom);
            pointHashMap.put(AUDIO_ACTIVITY_ENTRANCE,activityPoint);
            pointHashMap.put(AUDIO_TREASUREBOX_LUCKPOLL_POINT_KEY,treasureboxLuckPollPoint);
        }
    }

    //新建容器加入父布局，并在其中放入爆发玩法Fragment
    private void initLivingRoomBurstFragment(ViewGroup parent, FragmentManager fm) {
        FrameLayout frameLayout = new FrameLayout(parent.getContext());
        // The container's id is set to its hash code so that the replace call below can target the
        // container with that same value.
        frameLayout.setId(frameLayout.hashCode());
        FrameLayout.LayoutParams layoutParams = createTreasureBoxEntranceLayoutParam();
        frameLayout.setLayoutParams(layoutParams);
        // Index 0 places the container below the parent's other children in drawing order.
        parent.addView(frameLayout, 0, layoutParams);
        // commitAllowingStateLoss still commits after the activity state has been saved. The cost
        // is that the transaction may not survive a state restore.
        fm.beginTransaction().replace(frameLayout.hashCode(), NikoLivingRoomBurstFragment.newInstance(), NikoLivingRoomBurstFragment.class.getSimpleName()).commitAllowingStateLoss();
    }

    public void requestLivingActivities() {

        ActivityEntranceReq activityReq = new ActivityEntranceReq();
        // The request uses the anchor captured at construction and the current user's id.
        activityReq.setLAnchorId(mAnchorId);
        activityReq.setLUdbUserId(UserMgr.getInstance().getUserUdbId());

        ArrayList<Integer> typeList = new ArrayList<>();
        typeList.add(ACTIVITY_GRAVITY_6);
        typeList.add(ACTIVITY_GRAVITY_7);
        activityReq.setVTypeList(typeList);

        Disposable disposable = RetrofitManager.getInstance().get(LivingRoomService.class)
                .listActivityEntrance(activityReq)
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(activityEntranceRsp -> {
                    if (activityEntranceRsp == null) {
                        return;
                    }

                    // Responses that arrive after the parent has left the window are dropped, so
                    // no view is added to a detached layout.
                    if (mParent == null || !mParent.isAttachedToWindow()) {
                        KLog.error("mActivityEntranceViewParent status error");
                        return;
                    }
                    LogUtils.d("ActivityEntranceRsp ->" + String.valueOf(activityEntranceRsp));

                    if (activityEntranceRsp.getVList() != null) {
                        // The previous pager is removed first so repeated requests do not stack
                        // pagers. Any non-null list does this, even an empty one.
                        clear();
                        if (activityEntranceRsp.getVList().size() > 0) {
                            List<ActivityEntranceView> list = new ArrayList();
                            for (ActivityRsp item : activityEntranceRsp.getVList()) {
                                ActivityEntranceView view = buildEntracneView(item);
                                // buildEntracneView returns null for any gravity other than 6 or
                                // 7, so those items are skipped.
                                if (view != null) {
                                    list.add(view);
                                }
                            }

                            // A pager is created only when at least one view was built.
                            if (list.size() > 0) {
                                mViewPager = new AudioRoomActivityEntranceViewPager(mContext);
                                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(VIEW_PAGER_SIZE, VIEW_PAGER_SIZE);
                                layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                                Point pointAudioActivity = pointHashMap.get(AUDIO_ACTIVITY_ENTRANCE);
                                layoutParams.rightMargin = pointAudioActivity.x;
                                layoutParams.bottomMargin = pointAudioActivity.y;
                                mViewPager.setLayoutParams(layoutParams);
                                mParent.addView(mViewPager);
                                mViewPager.notifyDataSetChanged(list);
                            }
                        } else {
                            KLog.error("add entrance error");
                        }
                    }
                }, throwable -> KLog.error(throwable.getMessage()));

        // The subscription is kept so that destory in the base class can dispose it.
        addDisposable(disposable);
    }

    private ActivityEntranceView buildEntracneView(ActivityRsp activityRsp) {
        if (shouldShow(activityRsp.iGravity)) {
            ActivityEntranceView activityEntranceView = new ActivityEntranceView(mContext);
            activityEntranceView.bindView(activityRsp);
            // The tag carries the gravity; for example, gravity 6 gives "entrance_view_tag_pre_6".
            activityEntranceView.setTag(ENTRANCE_VIEW_TAG_PRE + activityRsp.iGravity);
            activityEntranceView.setOnClickListener(v -> {
                // Clicks that RxClickUtils reports as too fast are ignored.
                if (RxClickUtils.isFastClick(1000)) return;
                if (mPanelManager == null) {
                    return;
                }
                onClickActivity(activityRsp);

            });
            return activityEntranceView;
        }
        return null;
    }

    /**
     * pointHashMap must already be filled by initLocation.
     */
    public FrameLayout.LayoutParams createTreasureBoxEntranceLayoutParam() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.rightMargin = pointHashMap.get(AUDIO_TREASUREBOX_LUCKPOLL_POINT_KEY).x;
        params.bottomMargin = pointHashMap.get(AUDIO_TREASUREBOX_LUCKPOLL_POINT_KEY).y;
        return params;
    }


    private void clear() {
        // Before the first pager is built there is nothing to remove.
        if (mParent == null || mViewPager == null) {
            return;
        }
        // The pager is removed only while both it and the parent are attached.
        if (mParent.isAttachedToWindow() && mViewPager.isAttachedToWindow()) {
            mParent.removeView(mViewPager);
        }
    }

    @Override
    protected void reportClickEvent(ActivityRsp activityRsp) {
        if (activityRsp == null) {
            return;
        }

        // Only tab entrances are reported. An iEntranceType of 1 is reported as "game"; anything
        // else is reported as "activity".
        if (isTabEntrance(activityRsp)) {
            if (activityRsp.iEntranceType == 1) {
                NikoTrackerManager.getInstance().onEvent(EventEnum.USR_CLICK_ROOM_GAME, "type", "game");
            } else {
                NikoTrackerManager.getInstance().onEvent(EventEnum.USR_CLICK_ROOM_GAME, "type", "activity");
            }
        }
    }

    private boolean shouldShow(int gravity) {
        // These are the same two gravities listed in requestLivingActivities.
        return gravity == ACTIVITY_GRAVITY_6 || gravity == ACTIVITY_GRAVITY_7;
    }
}
