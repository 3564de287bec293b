/*
 * Shows one remote link-mic participant: the participant's video, nickname, a menu with a close
 * button and a five-second countdown overlay. Playback of the room and user ids set on the view
 * starts when it is attached to a window and stops when it is detached, so those ids must be set
 * before attaching. Once menus are allowed, tapping the view shows the menu, which hides itself
 * after three seconds; while a countdown runs, taps neither open nor close it. The close button
 * reports the link uid through the Listener.
 */
package com.dallevex.niko.linkmic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.agora.MediaSDKWrapper;
import com.dallevex.sdk.live.utils.YCLog;
import com.dallevex.sdk.live.video.harddecode.HYMVideoLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class RemoteLinkerView extends FrameLayout {
    private static final String TAG = "RemoteLinkerView";

    private TextView mNick;
    private HYMVideoLayout mNikoVideoView;

    private long mUdbUserId;
    private long mRoomId;
    private int mUid;

    private FrameLayout mContainer;

    private boolean mZOrderOverlay = false;

    private View mMenuContainer;

    private Listener mListener;

    private boolean mCanShowMenu = false;

    /**
     * Auto-hide timer for the menu; it is replaced on each show and disposed when a countdown
     * starts or the view detaches.
     */
    private Disposable mDismissMenuTimer;

    private TextView mTxtCountDown;

    /**
     * Subscription of the running countdown; while it is live, taps on the view and the menu are
     * ignored.
     */
    private Disposable mCountdownDisposable;

    private VideoCanvasPool mPool;

    private boolean mCameraMode = false;

    private boolean mHasVolume = false;

    public RemoteLinkerView(@NonNull Context context) {
        super(context);
        init();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    private void init() {
        mContainer = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.niko_layout_remote_linker_view, this, false);
        addView(mContainer);

        mNick = (TextView) findViewById(R.id.txt_name);

        mMenuContainer = findViewById(R.id.menu_container);

        mTxtCountDown = (TextView) findViewById(R.id.txt_count_down);

        mMenuContainer.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the close tap does nothing, and the menu stays visible.
                if (mListener != null) {
                    mListener.onStopLinkMicClicked(mUid);
                    mMenuContainer.setVisibility(View.INVISIBLE);
                }
            }
        });

        setCameraMode(true);
    }

    public void setVideoCanvasPool(VideoCanvasPool pool) {
        mPool = pool;
    }

    public void setCameraMode(boolean cameraMode) {
        mCameraMode = cameraMode;
    }

    public void showNickname(boolean show) {
        mNick.setVisibility(show ? View.VISIBLE: View.INVISIBLE);
    }

    /**
     * Passing false later does not remove the click listener, but the listener checks mCanShowMenu
     * on each tap, so taps are then ignored.
     */
    public void setCanShowMenu(boolean showMenu) {
        mCanShowMenu = showMenu;
        if (mCanShowMenu) {
            mContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mCanShowMenu || (mCountdownDisposable != null && !mCountdownDisposable.isDisposed())) {
                        return;
                    }
                    showMenu();
                }
            });
        }
    }

    private void showMenu() {
        mMenuContainer.setVisibility(View.VISIBLE);
        mTxtCountDown.setVisibility(View.INVISIBLE);
        // Tapping the menu outside the close button cancels the auto-dismiss and hides the menu at
        // once, unless a countdown is running.
        mMenuContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCountdownDisposable != null && !mCountdownDisposable.isDisposed()) {
                    return;
                }
                if (mDismissMenuTimer != null) {
                    mDismissMenuTimer.dispose();
                }
                mMenuContainer.setVisibility(View.INVISIBLE);
            }
        });
        scheduleMenuDismiss();
    }

    /**
     * Disposing the previous timer first keeps only the latest three-second window, so repeated
     * showMenu calls restart the delay.
     */
    private void scheduleMenuDismiss() {
        if (mDismissMenuTimer != null) {
            mDismissMenuTimer.dispose();
        }

        mDismissMenuTimer = Observable.timer(3, TimeUnit.SECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        mMenuContainer.setVisibility(INVISIBLE);
                    }
                });
    }

    /**
     * Uses the current room and user ids, so setRoomId and setUdbUserId must be called first for
     * this to target the right stream.
     */
    public void setZOrderMediaOverlay(boolean zOrderMediaOverlayen) {
        YCLog.info(TAG, "setZOrderMediaOverlay:" + zOrderMediaOverlayen);
        mZOrderOverlay = zOrderMediaOverlayen;

        MediaSDKWrapper.getInstance().setZOrderMediaOverlay(mRoomId, mUdbUserId, zOrderMediaOverlayen);
    }

    public void setUid(int uid) {
        YCLog.info(TAG, "setUid:" + uid);
        if (mUid != uid) {
            mUid = uid;
        }
    }

    public void setNickname(String nickname) {
        mNick.setText(nickname);
    }

    public void setUdbUserId(long udbUserId) {
        mUdbUserId = udbUserId;
    }

    public long getUdbUserId() {
        return mUdbUserId;
    }

    public void setRoomId(long roomId) {
        mRoomId = roomId;
    }

    public long getRoomId() {
        return mRoomId;
    }

    /**
     * The video layout is created once and reused, so a later re-attach restarts playback into the
     * same view.
     */
    private void showVideo() {
        if (mNikoVideoView == null) {
            mNikoVideoView = new HYMVideoLayout(getContext());
        }
        MediaSDKWrapper.getInstance().startPlayLinkMic(mRoomId, mUdbUserId, getContext(), mNikoVideoView);

        if (mNikoVideoView.getParent() == null) {
            // Index 0 places the video below the nickname, menu and countdown views from the
            // inflated layout.
            mContainer.addView(mNikoVideoView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        KLog.info(TAG, "onAttachedToWindow");
        showVideo();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        KLog.info(TAG, "onDetachedFromWindow");

        // Stops playback for the ids in place now; changing them while attached would stop a
        // different stream than the one started.
        MediaSDKWrapper.getInstance().stopPlayLinkMic(mRoomId, mUdbUserId, mNikoVideoView);

        if (mDismissMenuTimer != null) {
            mDismissMenuTimer.dispose();
        }
    }

    /**
     * Cancels the menu auto-hide so the menu stays visible for the whole countdown and is hidden
     * only when the countdown completes or is disposed.
     */
    public void startCountdown() {
        if (mDismissMenuTimer != null) {
            mDismissMenuTimer.dispose();
        }
        mMenuContainer.setVisibility(VISIBLE);
        mTxtCountDown.setVisibility(VISIBLE);
        // Emits 0 to 5 at one-second steps, starting at once, so the text shows 5, 4, 3, 2, 1, 0
        // before completion hides the overlay about five seconds later.
        mCountdownDisposable = Observable.intervalRange(0, 6, 0, 1, TimeUnit.SECONDS, Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).doOnDispose(new Action() {
            @Override
            public void run() throws Exception {
                mMenuContainer.setVisibility(INVISIBLE);
                mTxtCountDown.setVisibility(INVISIBLE);
            }
        }).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                mMenuContainer.setVisibility(INVISIBLE);
                mTxtCountDown.setVisibility(INVISIBLE);
            }
        }).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                mTxtCountDown.setText(String.valueOf(5 - aLong));
            }
        });
    }

    /**
     * Forwards an external click to whichever view would handle it: it opens the menu when the
     * menu is hidden and menus are allowed, and hides it when it is visible and no countdown is
     * running.
     */
    public void maybePerformClick(){
        if (mMenuContainer.getVisibility()!=VISIBLE){
            if (mCanShowMenu) {
                mContainer.performClick();
            }
        } else {
            if (mCountdownDisposable == null || mCountdownDisposable.isDisposed()) {
                mMenuContainer.performClick();
            }
        }
    }

    /**
     * Works only while the menu is visible, so it reports a stop through the same path as a tap on
     * the close button.
     */
    public void maybePerformClose(){
        if (mMenuContainer.getVisibility()==VISIBLE){
            mMenuContainer.findViewById(R.id.btn_close).performClick();
        }
    }

    /**
     * Receives the link uid set through setUid when the close button is tapped.
     */
    public interface Listener {
        void onStopLinkMicClicked(int linkUid);
    }
}
