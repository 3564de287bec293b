/*
 * Base for player control overlays that show a player manager's state and playback progress.
 * Subclasses build their views and listeners from the constructor. They receive the current state
 * as soon as a manager is attached, and they refresh progress through updateProgress while the
 * timer runs. The timer fires once a second on a background thread and posts each refresh to the
 * view's UI thread; detaching the view stops it.
 */
package com.dallevex.niko.common.player.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dallevex.niko.common.player.bean.NikoPlayerState;
import com.dallevex.niko.common.player.manager.NikoPlayerManager;

import java.util.Timer;
import java.util.TimerTask;

public abstract class NikoBasePlayerControllerView extends FrameLayout {

    protected NikoPlayerManager mPlayerManager;

    private Timer mUpdateProgressTimer;
    private TimerTask mUpdateProgressTimerTask;

    public NikoBasePlayerControllerView(@NonNull Context context) {
        this(context, null);
    }

    public NikoBasePlayerControllerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NikoBasePlayerControllerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // These run inside the superclass constructor, before the subclass's own field
        // initializers, so a subclass field with an initializer overwrites anything assigned to it
        // here.
        initView();
        initListener();
    }

    protected abstract void initView();

    protected abstract void initListener();

    /**
     * 绑定播放器管理者
     *
     * @param playerManager 播放器管理者
     */
    public void attachPlayerManager(NikoPlayerManager playerManager) {
        mPlayerManager = playerManager;

        if (mPlayerManager != null) {
            // Delivers the manager's current state right away, so the controls match the player
            // without waiting for the next change.
            onStateChanged(mPlayerManager.getState());
        }
    }

    public abstract void onStateChanged(NikoPlayerState stateChangedEvent);

    protected abstract void updateProgress();

    /**
     * 启动更新视频播放进度的定时器
     */
    protected void startUpdateProgressTimer() {
        // Cancelling first sets both fields to null, so each start builds a new Timer and task; a
        // cancelled TimerTask cannot be scheduled again.
        cancelUpdateProgressTimer();

        if (mUpdateProgressTimer == null) {
            mUpdateProgressTimer = new Timer();
        }

        if (mUpdateProgressTimerTask == null) {
            mUpdateProgressTimerTask = new TimerTask() {

                @Override
                public void run() {
                    // The task runs on the Timer's own thread, so the refresh is posted to the UI
                    // thread, where views may be changed.
                    NikoBasePlayerControllerView.this.post(new Runnable() {

                        @Override
                        public void run() {
                            updateProgress();
                        }
                    });
                }
            };
        }

        mUpdateProgressTimer.schedule(mUpdateProgressTimerTask, 0, 1000);
    }

    /**
     * 取消更新视频播放进度的定时器
     */
    protected void cancelUpdateProgressTimer() {
        if (mUpdateProgressTimer != null) {
            mUpdateProgressTimer.cancel();
            mUpdateProgressTimer = null;
        }

        if (mUpdateProgressTimerTask != null) {
            mUpdateProgressTimerTask.cancel();
            mUpdateProgressTimerTask = null;
        }
    }

    /**
     * 设置总时长
     *
     * @param duration 总时长
     */
    protected abstract void setDuration(long duration);

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelUpdateProgressTimer();
    }
}
