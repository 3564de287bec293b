/*
 * Keeps a first-in, first-out queue of audio-room invite requests and shows them one at a time as
 * a floating NikoAudioInvitedWidget at the top of the current activity's content FrameLayout. As
 * an ActivityLifecycleCallbacks, it attaches to each activity on start and resume and detaches on
 * stop, so an invite being shown moves with the user from screen to screen. Showing an invite
 * starts two timers that dismiss it. Dismissing, answering or refusing removes the widget and then
 * pulls the next queued invite. A non-null mFloatingView means an invite is in progress, even
 * while the widget is briefly out of any container.
 */
package com.dallevex.niko.livingroom.manager.audio_room;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.NoticeMcRequest;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.activity.NikoBroadcastGroupActivity;
import com.dallevex.niko.livingroom.activity.NikoLivingRoomActivity;
import com.dallevex.niko.livingroom.floating.utils.OpenLivingRoomUtil;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;

import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.SystemUI;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NikoAudioInvitedController implements Application.ActivityLifecycleCallbacks {
    private static String TAG = NikoAudioInvitedController.class.getSimpleName();
    /**
     * Volatile so the double-checked locking in get publishes a fully constructed instance.
     */
    private static volatile NikoAudioInvitedController mInstance;
    /**
     * Sentinel for mActivityContainerLocation meaning the container's first child has not been
     * measured yet; while it holds, showing is deferred with post.
     */
    final private int mViewLocationDefault = -1000000;
    final private boolean mIsUse = false;
    private FrameLayout mActivityContainer;
    /**
     * Cached widget returned by getFloatingView; it is cleared when any activity is destroyed, so
     * the next show builds a new one with a fresh context.
     */
    private NikoAudioInvitedWidget mAudioInvitedWidget;
    /**
     * Widget for the invite in progress. While it is non-null, new invites are not shown, and it
     * stays set across detach so the next attach can re-add it.
     */
    private NikoAudioInvitedWidget mFloatingView;
    /**
     * Window y of the container's first child, used to choose the widget's top padding.
     */
    private int mActivityContainerLocation;
    /**
     * Pending invites, oldest first, with at most one entry per room id.
     */
    private List<NoticeMcRequest> mListAudioInvited;
    private Disposable mTimeDisposable;
    private Disposable mTimeIntervalDisposable;

    private NikoAudioInvitedController() {
        mListAudioInvited = new ArrayList<>();
    }

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static NikoAudioInvitedController get() {
        if (mInstance == null) {
            synchronized (NikoAudioInvitedController.class) {
                if (mInstance == null) {
                    mInstance = new NikoAudioInvitedController();
                }
            }
        }
        return mInstance;
    }

    public void init() {
    }

    public void destroy() {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Start and resume both attach; the second call for the same container returns early when
        // the widget is already its child.
        attach(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        attach(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The next activity's start and resume come before this stop, which is why detach forgets
        // the container only when it is the one stopping.
        detach(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mAudioInvitedWidget = null;
    }

    private void attach(Activity activity) {
        // Entering NikoBroadcastGroupActivity drops every queued invite and dismisses the current
        // one. With the queue empty, dismissWidget's call to showNewWidget shows nothing, and no
        // container is recorded for this activity.
        if(activity.getClass().getName().equals(NikoBroadcastGroupActivity.class.getName())){
            mListAudioInvited.clear();
            dismissWidget();
            return;
        }
        attach(getActivityRoot(activity));
    }

    private void detach(Activity activity) {
        detach(getActivityRoot(activity));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainTread(NoticeMcRequest request) {
    }

    /**
     * Rejects an invite with a zero room id, a zero uid or an empty name, one for the room the
     * user is in, and one whose room is already queued. It then queues the invite and shows it at
     * once only if a container is attached and nothing is in progress. Example: with rooms 5 and 7
     * queued, a request for room 7 is dropped, while one for room 9 becomes the third entry.
     */
    private void doOnEventMainTread(NoticeMcRequest request) {
        KLog.error(TAG, "onEventMainTread >>> 收到新消息=========================================" + request.toString());
        if (request.lRoomId == 0 || request.lUid == 0 || TextUtils.isEmpty(request.sName)) {
            KLog.error(TAG, "onEventMainTread >>> return  不添加");
            return;
        }

        if (request.lRoomId == LivingRoomManager.getInstance().getRoomId()) {
            KLog.error(TAG, "onEventMainTread >>>  return  不添加");
            return;
        }

        for (NoticeMcRequest info : mListAudioInvited) {
            if (info.lRoomId == request.lRoomId) {
                KLog.error(TAG, "onEventMainTread >>>  return  不添加");
                return;
            }
        }

        KLog.error(TAG, "onEventMainTread >>> add");
        mListAudioInvited.add(request);

        //		没有父布局
        if (mActivityContainer == null) {
            KLog.error(TAG, "onEventMainTread >>> return");
            return;
        }

        //		正在显示
        if (mFloatingView != null) {
            KLog.error(TAG, "onEventMainTread >>> return 已经在展示");
            return;
        }

        KLog.error(TAG, "onEventMainTread >>> showNewWidget");
        showNewWidget();
    }

    /**
     * Cancels any earlier pair of timers and arms two new ones. The 10-second timer fires once.
     * The interval emits 0 after one second and one more value each second, so aLong first exceeds
     * 12 at value 13, about 14 seconds in. From then it calls dismissWidget every second until a
     * dismiss succeeds and disposes it, which retries a dismiss that returned early because the
     * widget was out of its container.
     */
    private void startTime() {
        disposeTimeDisposable();

        mTimeDisposable = Observable.timer(10, TimeUnit.SECONDS, Schedulers.io())
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        KLog.error(TAG, "dismissWidget aLong:" + aLong);
                        dismissWidget();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.e(throwable);
                        KLog.error(TAG, throwable);
                    }
                });

        mTimeIntervalDisposable = Observable.interval(1, TimeUnit.SECONDS, Schedulers.io())
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (aLong > 12) {
                            KLog.error(TAG, "dismissWidget aLong:" + aLong);
                            dismissWidget();
                        } else {
                            KLog.error(TAG, "aLong:" + aLong);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.e(throwable);
                        KLog.error(TAG, throwable);
                    }
                });
    }

    /**
     * Re-adds the in-progress widget after it moved to a new container, without rebinding data,
     * replaying the animation or restarting the timers. While the location is still the sentinel,
     * adding waits for a post, so the measuring runnable queued earlier by attach runs first.
     */
    private void showWidget() {
        if (mActivityContainer == null || mFloatingView == null) {
            KLog.error(TAG, "showWidget >>> ");
            return;
        }

        if (mFloatingView.getParent() != null) {
            KLog.error(TAG, "showWidget >>> ");
            return;
        }


        if (mActivityContainerLocation == mViewLocationDefault) {
            KLog.error(TAG, "showWidget >>> ");
            mActivityContainer.post(new Runnable() {
                @Override
                public void run() {
                    showWidgetImpl();
                }
            });
        } else {
            KLog.error(TAG, "showWidget >>> ");
            showWidgetImpl();
        }

    }

    private void showWidgetImpl() {
        if (mActivityContainer == null || mFloatingView == null) {
            KLog.error(TAG, "showWidgetImpl >>> return");
            return;
        }

        if (mFloatingView.getParent() != null) {
            KLog.error(TAG, "showWidgetImpl >>> return");
            return;
        }

        // Measures here as a fallback when the earlier posted measurement found no child.
        if (mActivityContainerLocation == mViewLocationDefault) {
            int[] loc = new int[2];
            if (mActivityContainer != null && mActivityContainer.getChildAt(0) != null) {
                mActivityContainer.getChildAt(0).getLocationInWindow(loc);
                mActivityContainerLocation = loc[1];
            }
        }
        // A top at or above the window's edge, such as 0, means the content starts where the
        // status bar is drawn, so the widget is pushed down by the status bar height. A top of,
        // say, 72 gets no padding.
        if (mActivityContainerLocation <= 0) {
            mFloatingView.setPadding(0, SystemUI.getStatusBarHeight(), 0, 0);
        } else {
            mFloatingView.setPadding(0, 0, 0, 0);
        }

        KLog.error(TAG, "showWidgetImpl >>> add view");
        mActivityContainer.addView(mFloatingView);
    }

    /**
     * Takes the next invite off the queue and shows it, but only if a container is attached,
     * nothing is in progress and the queue is not empty. mFloatingView is claimed before the post,
     * so a second call while the post is pending returns early.
     */
    private void showNewWidget() {
        if (mActivityContainer == null) {
            KLog.error(TAG, "showNewWidget >>> return");
            return;
        }

        if (mFloatingView != null) {
            KLog.error(TAG, "showNewWidget >>> return");
            return;
        }

        if (mListAudioInvited.size() == 0) {
            KLog.error(TAG, "showNewWidget >>> return");
            return;
        }

        // Returns the cached widget instance, created again after an activity is destroyed.
        mFloatingView = getFloatingView(mActivityContainer.getContext());
        if (mFloatingView == null) {
            KLog.error(TAG, "showNewWidget >>> return");
            return;
        }

        if (mFloatingView.getParent() != null) {
            KLog.error(TAG, "showNewWidget >>> return");
            return;
        }

        // Skips the head invite if it is for the room the user is already in and takes the
        // following one instead. Only one such entry is skipped per call, and if the queue is then
        // empty the claim on mFloatingView is released.
        NoticeMcRequest data = mListAudioInvited.remove(0);
        if (data.lRoomId == LivingRoomManager.getInstance().getRoomId()) {
            if (mListAudioInvited.size() == 0) {
                mFloatingView = null;
                KLog.error(TAG, "showNewWidget >>> return");
                return;
            }
            data = mListAudioInvited.remove(0);
        }

        // While the container is unmeasured, showing waits for a post so that the measuring
        // runnable queued by attach runs first.
        if (mActivityContainerLocation == mViewLocationDefault) {
            NoticeMcRequest finalData = data;
            mActivityContainer.post(() -> {
                KLog.error(TAG, "showNewWidget >>> ");
                showNewWidgetImpl(finalData);
            });
        } else {
            KLog.error(TAG, "showNewWidget >>> ");
            showNewWidgetImpl(data);
        }
    }

    /**
     * Binds the invite, sets the slide-in animation, pads the top as showWidgetImpl does, adds the
     * widget and then starts the dismissal timers.
     */
    private void showNewWidgetImpl(NoticeMcRequest data) {
        if (mActivityContainer == null || mFloatingView == null || data == null) {
            KLog.error(TAG, "showNewWidgetImpl >>> return");
            if (data != null && mActivityContainer == null) {
                // Put the invite back so the next attach can show it.
                mListAudioInvited.add(0, data);
                mFloatingView = null;
            }
            return;
        }

        if (mFloatingView.getParent() != null) {
            KLog.error(TAG, "showNewWidgetImpl >>> return");
            return;
        }

        if (mActivityContainerLocation == mViewLocationDefault) {
            int[] loc = new int[2];
            if (mActivityContainer != null && mActivityContainer.getChildAt(0) != null) {
                mActivityContainer.getChildAt(0).getLocationInWindow(loc);
                mActivityContainerLocation = loc[1];
            }
        }

        mFloatingView.setDataInfo(data);
        Animation animation = AnimationUtils.loadAnimation(mFloatingView.getContext(), R.anim.niko_top_in);
        mFloatingView.setAnimation(animation);

        if (mActivityContainerLocation <= 0) {
            mFloatingView.setPadding(0, SystemUI.getStatusBarHeight(), 0, 0);
        } else {
            mFloatingView.setPadding(0, 0, 0, 0);
        }

        KLog.error(TAG, "showNewWidgetImpl >>> add");
        mActivityContainer.addView(mFloatingView);
        startTime();
    }

    /**
     * Ends the invite in progress and shows the next queued one. It acts only when the widget is a
     * child of the current container, so a widget taken out by an activity stop stays pending
     * until the still-running interval retries.
     */
    private void dismissWidget() {
        if (mActivityContainer == null || mFloatingView == null) {
            return;
        }

        if (mFloatingView.getParent() != mActivityContainer) {
            return;
        }

        // Resets the widget's ids and content first, since the same instance is reused for the
        // next invite.
        mFloatingView.clearDataInfo();
        mActivityContainer.removeView(mFloatingView);
        mFloatingView = null;

        // Timers are cancelled before showNewWidget, which may start a fresh pair.
        disposeTimeDisposable();

        showNewWidget();
    }

    /**
     * Records the content frame of a newly started or resumed activity. A null frame forgets the
     * container, so nothing is shown until a later attach.
     */
    private void attach(FrameLayout activityContainer) {
        if (activityContainer == null) {
            mActivityContainer = null;
            mActivityContainerLocation = mViewLocationDefault;
            return;
        }
        // Nothing is showing, so this records the container, measures the top of its first child
        // after layout, and shows any queued invite.
        if (mFloatingView == null) {
            mActivityContainer = activityContainer;
            mActivityContainerLocation = mViewLocationDefault;
            mActivityContainer.post(() -> {
                int[] loc = new int[2];
                if (mActivityContainer != null && mActivityContainer.getChildAt(0) != null) {
                    mActivityContainer.getChildAt(0).getLocationInWindow(loc);
                    mActivityContainerLocation = loc[1];
                }
            });
            showNewWidget();
            return;
        }

        //		已经在这个父布局
        if (mFloatingView.getParent() == activityContainer) {
            return;
        }

        //		已经在另一个父布局
        if (mActivityContainer != null && mFloatingView.getParent() == mActivityContainer) {
            mActivityContainer.removeView(mFloatingView);
        }

        // Measurement is reset and then redone after the new container's next layout pass.
        mActivityContainer = activityContainer;
        mActivityContainerLocation = mViewLocationDefault;
        mActivityContainer.post(() -> {
            int[] loc = new int[2];
            if (mActivityContainer != null && mActivityContainer.getChildAt(0) != null) {
                mActivityContainer.getChildAt(0).getLocationInWindow(loc);
                mActivityContainerLocation = loc[1];
            }
        });

        showWidget();
    }

    /**
     * Created with the context it is given and reused until an activity is destroyed. The listener
     * keeps that context for jumpLivingRoom.
     */
    private NikoAudioInvitedWidget getFloatingView(Context context) {
        if (mAudioInvitedWidget == null) {
            mAudioInvitedWidget = new NikoAudioInvitedWidget(context);
            mAudioInvitedWidget.setListener(new NikoAudioInvitedWidget.Listener() {
                @Override
                public void OnBtnAnswerClick(long roomid, long anchorid) {
                    // Opens the invited room, then ends this invite and shows the next queued one.
                    jumpLivingRoom(context, roomid, anchorid);
                    dismissWidget();
                }

                @Override
                public void OnBtnRefuseClick() {
                    // Reports a refusal by passing false and two nulls, then dismisses.
                    AudienceAudioRoomMgr.getInstance().responseAnchorInvite(false, null, null);
                    dismissWidget();
                }
            });
        }

        return mAudioInvitedWidget;
    }

    private void detach(FrameLayout activityContainer) {
        // Removes the widget from the stopped activity's frame but keeps mFloatingView, so the
        // invite stays in progress and the next attach re-adds it.
        if (mFloatingView != null) {
            if (activityContainer != null && ViewCompat.isAttachedToWindow(mFloatingView)) {
                activityContainer.removeView(mFloatingView);
            }
        }

        // If the next activity's start has already replaced the recorded container, this check
        // leaves the new container in place.
        if (mActivityContainer == activityContainer) {
            mActivityContainer = null;
            mActivityContainerLocation = mViewLocationDefault;
        }
    }

    /**
     * Returns the activity's android.R.id.content view as a FrameLayout, or null for a null
     * activity or when the lookup or cast throws.
     */
    private FrameLayout getActivityRoot(Activity activity) {
        if (activity == null) {
            return null;
        }

        try {
            return (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void jumpLivingRoom(Context context, long roomid, long anchorid) {
        // Passes the room and anchor ids as long extras under the keys roomId and anchorId.
        Intent intent = new Intent(context, NikoLivingRoomActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("roomId", roomid);
        bundle.putLong("anchorId", anchorid);
        intent.putExtras(bundle);
        OpenLivingRoomUtil.gotoLivingRoom(context, intent, true);
    }

    /**
     * Each disposable is disposed and cleared only while it is still live.
     */
    private void disposeTimeDisposable() {
        if (mTimeDisposable != null && !mTimeDisposable.isDisposed()) {
            mTimeDisposable.dispose();
            mTimeDisposable = null;
        }
        if (mTimeIntervalDisposable != null && !mTimeIntervalDisposable.isDisposed()) {
            mTimeIntervalDisposable.dispose();
            mTimeIntervalDisposable = null;
        }
    }
}
