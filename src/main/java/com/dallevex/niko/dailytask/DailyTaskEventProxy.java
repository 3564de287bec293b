/*
 * Relays daily-task events from the event bus to the live-room fragment it wraps, turning each
 * task shortcut into the matching action on that screen. The isAnchor flag and the fragment's
 * concrete class together choose the action, so the same event opens different things for an
 * anchor and a viewer, and for video and audio rooms. The owner brackets delivery with
 * registerEvent and unregisterEvent, and hands in a dialog queue manager and a bottom panel
 * manager through setters before the events that use them arrive.
 */
package com.dallevex.niko.dailytask;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.NikoDialogQueueManager;

import com.dallevex.niko.broadcast.activity.NikoAnchorLiveContentFragmentAudio;
import com.dallevex.niko.broadcast.activity.NikoAnchorLiveContentFragmentVideo;
import com.dallevex.niko.broadcast.activity.base.NikoAnchorLiveContentFragmentBase;
import com.dallevex.niko.crossroom.NikoAnchorPKController;
import com.dallevex.niko.crossroom.widget.NikoPunishmentEditDialog;
import com.dallevex.niko.livingroom.activity.fragment.NikoLivingRoomContentFragmentForAudio;
import com.dallevex.niko.livingroom.activity.fragment.NikoLivingRoomContentFragmentForVideo;
import com.dallevex.niko.livingroom.manager.LivingRoomBottomPanelMgr;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.utils.LivingRoomUtil;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.utils.CommonUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DailyTaskEventProxy {

    /**
     * Host screen; each handler checks that it is still added before acting on it.
     */
    private Fragment fragment;
    private boolean isAnchor;
    private NikoDialogQueueManager mDialogQueueManager;
    private LivingRoomBottomPanelMgr mPanelMgr;

    public DailyTaskEventProxy(Fragment fragment, boolean isAnchor) {
        this.fragment = fragment;
        this.isAnchor = isAnchor;
    }

    public void setDialogQueueManager(NikoDialogQueueManager dialogQueueManager) {
        this.mDialogQueueManager = dialogQueueManager;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DailyTaskEvent event) {
        // Events are dropped once the fragment is detached, and ANCHOR_BATCH_FOLLOW returns early
        // with no action here.
        if (null != event && fragment != null && fragment.isAdded()) {
            if(event.eventType == DailyTaskEvent.Type.ANCHOR_BATCH_FOLLOW)return;
            // Link mic: an anchor opens the mic list (video) or the invite dialog (audio), while a
            // viewer starts link-mic (video) or sends an up-mic request (audio); other fragment
            // types do nothing.
            if(event.eventType == DailyTaskEvent.Type.LINK_MIC){
                if(isAnchor){
                    if(fragment instanceof NikoAnchorLiveContentFragmentVideo)((NikoAnchorLiveContentFragmentVideo) fragment).showLinkMicListDialog();
                    else if(fragment instanceof NikoAnchorLiveContentFragmentAudio)((NikoAnchorLiveContentFragmentAudio) fragment).showInviteMicDialog();
                }else {
                    if(fragment instanceof NikoLivingRoomContentFragmentForVideo)((NikoLivingRoomContentFragmentForVideo) fragment).onClickLinkMic();
                    else if(fragment instanceof NikoLivingRoomContentFragmentForAudio)((NikoLivingRoomContentFragmentForAudio) fragment).sendUpMicRequest();
                }
            }else if(event.eventType == DailyTaskEvent.Type.CROOSE_ROOM){
                // Cross-room is for anchors only; a viewer gets no action.
                if(isAnchor){
                    if(fragment instanceof NikoAnchorLiveContentFragmentBase)((NikoAnchorLiveContentFragmentBase) fragment).doCrossRoomClick();
                }
            }else if(event.eventType == DailyTaskEvent.Type.PK){
                if(isAnchor){
                    if(fragment instanceof NikoAnchorLiveContentFragmentBase){
                        NikoAnchorLiveContentFragmentBase fragmentBase = (NikoAnchorLiveContentFragmentBase) fragment;
                        // PK needs a cross-room link first: without one the tap opens the
                        // cross-room flow, with one but no running PK it opens the punishment
                        // editor, and during a PK it does nothing.
                        if(!NikoAnchorPKController.getInstance().isCrossRoom()){
                            fragmentBase.doCrossRoomClick();
                        }else if(!NikoAnchorPKController.getInstance().isPKing()){
                            fragmentBase.showFragmentDialog(NikoPunishmentEditDialog.class,null);
                        }
                    }
                }
            }else if(event.eventType == DailyTaskEvent.Type.ANCHOR_FOLLOW_FANS_SHOW_DATACARD){
                long udbId = event.fanUdbUserId;
                // Shown for both roles in the child fragment manager, with daily_task as the
                // source label and the last flag set to false.
                LivingRoomUtil.showUserDataCardDialog(fragment.getChildFragmentManager(), udbId, "daily_task", isAnchor, false);
            }else if(event.eventType == DailyTaskEvent.Type.GIFT){
                // The gift dialog opens for viewers only.
                if(!isAnchor) {
                    if (fragment instanceof NikoLivingRoomContentFragmentForVideo) {
                        ((NikoLivingRoomContentFragmentForVideo) fragment).showGiftDialog();
                    } else if (fragment instanceof NikoLivingRoomContentFragmentForAudio) {
                        ((NikoLivingRoomContentFragmentForAudio) fragment).showGiftDialog();
                    }
                }
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DailyTaskSuperRewardEvent event) {
        // Only super-reward responses for the current room's anchor trigger the dialog; rewards
        // for other users are dropped.
        if (null != event && null != event.mDailyActivityStarInfoRsp && event.mDailyActivityStarInfoRsp.lUid == LivingRoomManager.getInstance().getAnchorId()) {
            if(fragment == null || !fragment.isAdded() || fragment.isDetached())return;
            // Shown through the shared dialog queue manager, which stays null unless
            // setDialogQueueManager ran first.
            DailyTaskSuperRewardDialogFragment.showMe(mDialogQueueManager, fragment.getFragmentManager(), isAnchor);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DailyTaskShowInfoEvent event) {
        // Ignored until setPanelMgr has supplied a panel manager.
        if (null != mPanelMgr && fragment != null && fragment.isAdded()) {
            String url = DailyTaskMgr.getInstance().getDescWebUrl();
            // Opens the daily-task description page in a bottom panel 500dp tall under a fixed
            // tag.
            mPanelMgr.showBottomPanel("tag_DailyTaskShowInfo", CommonUtil.dp2px(500.0f), url);

        }
    }

    /**
     * Must be paired with unregisterEvent: while registered, the event bus holds a reference to
     * this proxy and through it to the fragment.
     */
    public void registerEvent() {
        EventBusManager.register(this);
    }

    public void unregisterEvent() {
        EventBusManager.unregister(this);
    }


    public void setPanelMgr(LivingRoomBottomPanelMgr mPanelMgr) {
        this.mPanelMgr = mPanelMgr;
    }
}
