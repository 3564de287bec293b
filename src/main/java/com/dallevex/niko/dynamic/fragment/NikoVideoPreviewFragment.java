/*
 * Previews a local or network video through the shared NikoPlayerManager singleton, with a
 * play/pause button and a seek panel. A cover image stays up until playback starts, and an
 * optional confirm button returns a selection result. Arguments are read in onCreate; initPlayer
 * configures the singleton and registers mOnPlayerListener. Every player state change then
 * refreshes the controls through updatePlayOrPauseButtonUI and may send an analytics event through
 * report. Two RxJava timers run alongside: a 200 ms position poll while playing, and a one-second
 * auto-hide for the controls. reset disposes both timers, unregisters the listener and releases
 * the player. It runs on destroy and when a network path loses connectivity, and initPlayer runs
 * again on reconnection.
 */
package com.dallevex.niko.dynamic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.duowan.Show.VideoInfo;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.player.base.NikoIPlayer;
import com.dallevex.niko.common.player.bean.NikoPlayerMode;
import com.dallevex.niko.common.player.bean.NikoPlayerState;
import com.dallevex.niko.common.player.manager.NikoPlayerFactory;
import com.dallevex.niko.common.player.manager.NikoPlayerManager;
import com.dallevex.niko.common.player.view.NikoAspectRadioContainer;
import com.dallevex.niko.common.utils.TimeUtils;
import com.dallevex.niko.common.widget.NikoAnimationView;

import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.network.NetworkManager;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.ui.BaseFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class NikoVideoPreviewFragment extends BaseFragment {
    @BindView(R.id.niko_video_container)
    FrameLayout mNikoVideoContainer;
    @BindView(R.id.iv_play_or_pause)
    ImageView mIvPlayOrPause;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.tv_duration)
    TextView mTvDuration;
    @BindView(R.id.ll_seek_panel)
    View mSeekPanelView;
    @BindView(R.id.sb_progress)
    SeekBar mSbProgress;
    @BindView(R.id.tv_sure)
    TextView mTvSure;
    @BindView(R.id.loading_view)
    NikoAnimationView mLoadingView;
    @BindView(R.id.iv_cover_bg)
    ImageView mVideoCoverBg;
    @BindView(R.id.video_cover_bg_container)
    NikoAspectRadioContainer mVideoCoverBgContainer;

    private String mVideoPath;

    /**
     * Analytics event id; report sends only when it equals one of the two watch-video event ids.
     */
    private String mEventId;
    /**
     * Set on each initPlayer; report sends the milliseconds elapsed since then.
     */
    private long mStartTime;
    private boolean mIsShowSureButton;
    private int mVideoRotation;
    private String mVideoCoverUrl;
    private int mVideoHeight;
    private int mVideoWidth;
    private Disposable mGetPositionTimer;
    private Disposable mHideControllerUITimer;
    /**
     * Player state captured in onPause. It starts as IDLE so a resume that follows no pause does
     * not start playback.
     */
    private NikoPlayerState mLastState = NikoPlayerState.IDLE;

    /**
     * This entry point always hides the confirm button; the Bundle overload lets a caller set
     * show_sure_button.
     */
    public static NikoVideoPreviewFragment newInstance(VideoInfo videoInfo, String eventId) {
        Bundle args = new Bundle();
        args.putString("video_path", videoInfo.sVideoUrl);
        args.putBoolean("show_sure_button", false);
        args.putInt("video_rotation", videoInfo.iVideoDirection);
        args.putString("video_cover_url", videoInfo.sImageUrl);
        // width and height are stored under each other's keys; onCreate reads them back swapped
        args.putInt("video_height", videoInfo.iVideoWidth);
        args.putInt("video_width", videoInfo.iVideoHeight);
        args.putString("event_id", eventId);
        return newInstance(args);
    }

    /**
     * The Bundle must hold video_path, because isNetUrl calls startsWith on it during
     * initViewsAndEvents.
     */
    public static NikoVideoPreviewFragment newInstance(Bundle args) {
        NikoVideoPreviewFragment fragment = new NikoVideoPreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mVideoPath = getArguments().getString("video_path");
            mIsShowSureButton = getArguments().getBoolean("show_sure_button", false);
            mVideoRotation = getArguments().getInt("video_rotation", 0);
            mVideoCoverUrl = getArguments().getString("video_cover_url");
            mVideoWidth = getArguments().getInt("video_height", 0);
            mVideoHeight = getArguments().getInt("video_width", 0);
            mEventId = getArguments().getString("event_id");
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_niko_video_preview;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        initPlayer();

        if (mIsShowSureButton) {
            mTvSure.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(mVideoCoverUrl)) {
            mVideoCoverBgContainer.setVisibility(View.VISIBLE);
            // The aspect ratio is width over height; for example, 720 by 1280 gives 0.5625. It is
            // skipped when either side is zero so no zero or infinite ratio is applied.
            if (mVideoWidth != 0 && mVideoHeight != 0) {
                mVideoCoverBgContainer.setAspectRadio(1.0f * mVideoWidth / mVideoHeight);
            }
            ImageLoadManager.getInstance().with(mVideoCoverBg.getContext())
                    .url(mVideoCoverUrl)
                    .into(mVideoCoverBg);
        }
    }

    @Override
    protected void onNetworkConnected(int type) {
        // Connectivity changes matter only for streamed paths; local files keep playing untouched.
        if (!isNetUrl()) {
            return;
        }
        initPlayer();
    }

    private boolean isNetUrl() {
        // Only these three prefixes count as network paths; any other path is treated as local,
        // which skips the connectivity check and the reconnect handling.
        return mVideoPath.startsWith("http://") || mVideoPath.startsWith("rtmp://") || mVideoPath.startsWith("rtsp://");
    }

    @Override
    protected void onNetworkDisConnected() {
        if (!isNetUrl()) {
            return;
        }
        // The player is released and the spinner and cover are shown again, so the screen looks
        // like a fresh load until onNetworkConnected calls initPlayer.
        reset();
        hideControllerUI();
        mLoadingView.setVisibility(View.VISIBLE);
        mVideoCoverBgContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onEventComing(EventCenter center) {

    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    public AbsBasePresenter createPresenter() {
        return null;
    }

    private void initPlayer() {
        // For a network path without connectivity, the player is left unconfigured after a toast;
        // a later onNetworkConnected retries.
        if (isNetUrl() && !NetworkManager.isNetworkAvailable(getActivity())) {
            ToastUtil.showShort(R.string.living_room_end_network_error_tips);
            return;
        }
        // This is the starting point for the load time that report sends with success or failure.
        mStartTime = System.currentTimeMillis();
        NikoPlayerManager.getInstance().initPlayer(NikoPlayerFactory.PlayerType.ANDROID_MEDIA_PLAYER, false);
        // Looping restarts the video at its end, so the preview keeps playing until the user
        // pauses.
        NikoPlayerManager.getInstance().setLoop(true);
        NikoPlayerManager.getInstance().setDataSource(mVideoPath);
        NikoPlayerManager.getInstance().addPlayerStateListener(mOnPlayerListener);
        NikoPlayerManager.getInstance().setVideoContainer(mNikoVideoContainer);
        NikoPlayerManager.getInstance().setVideoRotation(mVideoRotation);
        NikoPlayerManager.getInstance().setPlayerMode(NikoPlayerMode.ALIGN_CENTER);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The state is read before pausing, since afterwards it would report PAUSE and onResume
        // could not tell whether the video had been playing.
        mLastState = NikoPlayerManager.getInstance().getState();
        NikoPlayerManager.getInstance().pause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mLastState == NikoPlayerState.PLAYING) {
            NikoPlayerManager.getInstance().start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releasing the shared player and removing the listener stops callbacks from reaching this
        // fragment's views after it is gone.
        reset();
    }

    private void reset() {
        stopHideControllUITimer();
        stopGetPositionTimer();
        NikoPlayerManager.getInstance().removePlayerStateListener(mOnPlayerListener);
        NikoPlayerManager.getInstance().release();
    }

    private NikoIPlayer.OnPlayerListener mOnPlayerListener = new NikoIPlayer.OnPlayerListener() {
        @Override
        public void onStateChanged(NikoPlayerState state) {
            // ERROR only shows a toast. BUFFER_START hides the controls and shows the spinner,
            // which is hidden again once a PLAYING state reaches updatePlayOrPauseButtonUI.
            switch (state) {
                case ERROR:
                    ToastUtil.showShort(R.string.living_room_end_network_error_tips);
                    break;
                case BUFFER_START:
                    hideControllerUI();
                    mLoadingView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }

            // Every state change, including ones the switch ignores, refreshes the button and is
            // offered to report.
            updatePlayOrPauseButtonUI();
            report(state);
        }

        @Override
        public void onCarton(int times) {

        }

        @Override
        public void onVideoSizeChanged(int width, int height) {

        }

        @Override
        public void onVideoRotationChanged(int rotation) {

        }
    };

    @OnClick({R.id.iv_play_or_pause, R.id.niko_video_container, R.id.tv_sure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_play_or_pause:
                doPlayOrPause();
                // Restarting the timer means the controls vanish one second after this tap.
                startHideControllUITimer();
                break;
            case R.id.niko_video_container:
                // Taps are ignored while loading; otherwise a tap toggles the controls, and
                // showing them also starts the one-second auto-hide.
                if (mLoadingView.getVisibility() == View.VISIBLE) {
                    return;
                }
                if (mIvPlayOrPause.getVisibility() == View.VISIBLE) {
                    hideControllerUI();
                } else {
                    showControllerUI();
                    startHideControllUITimer();
                }
                break;
            case R.id.tv_sure:
                // A path with no local file, such as a URL, skips the size check because exists()
                // is false.
                File file = new File(mVideoPath);
                // 50 MB limit
                if (file.exists() && file.length() > 52428800L) {
                    ToastUtil.showShort(ResourceUtils.getString(R.string.error_over_video_size));
                    return;
                }
                if (getActivity() == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("is_selected", true);
                // The selection is returned with result code 100 and is_selected set to true.
                getActivity().setResult(100, intent);
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    private void doPlayOrPause() {
        // Only PLAYING and PAUSE are toggled; in any other state the player is left alone and just
        // the button is refreshed.
        NikoPlayerState state = NikoPlayerManager.getInstance().getState();
        switch (state) {
            case PLAYING:
                NikoPlayerManager.getInstance().pause();
                break;
            case PAUSE:
                NikoPlayerManager.getInstance().start();
                break;
            default:
                break;
        }

        updatePlayOrPauseButtonUI();
    }

    private void updatePlayOrPauseButtonUI() {
        NikoPlayerState state = NikoPlayerManager.getInstance().getState();
        switch (state) {
            // Stopped states end position polling and show the play icon; the seek panel keeps its
            // current visibility.
            case PAUSE:
            case ERROR:
            case COMPLETED:
            case STOP:
                stopGetPositionTimer();
                mIvPlayOrPause.setVisibility(View.VISIBLE);
                mIvPlayOrPause.setImageResource(R.drawable.ic_play);
                break;
            case PLAYING:
                // The first PLAYING state removes the spinner and cover, shows the pause icon and
                // seek panel, and starts polling and the auto-hide countdown.
                mLoadingView.setVisibility(View.GONE);
                mVideoCoverBgContainer.setVisibility(View.GONE);
                mIvPlayOrPause.setVisibility(View.VISIBLE);
                mIvPlayOrPause.setImageResource(R.drawable.ic_pause);
                mSeekPanelView.setVisibility(View.VISIBLE);
                startGetPositionTimer();
                startHideControllUITimer();
                break;
            default:
                break;
        }
    }

    private void report(NikoPlayerState state) {
        // A null or unmatched event id sends nothing.
        if (EventEnum.EVENT_DYNAMIC_WATCH_VIDEO.eventId.equals(mEventId)
                || EventEnum.EVENT_DYNAMIC_DETAIL_WATCH_VIDEO.eventId.equals(mEventId)) {
            String result = "";
            EventEnum eventEnum = EventEnum.EVENT_DYNAMIC_WATCH_VIDEO.eventId.equals(mEventId) ? EventEnum
                    .EVENT_DYNAMIC_WATCH_VIDEO : EventEnum.EVENT_DYNAMIC_DETAIL_WATCH_VIDEO;
            // Only ERROR and FIRST_RENDER_START produce a result. Time is measured from the last
            // initPlayer: a start at 1000 ms and a first frame at 2500 ms sends "1500".
            switch (state) {
                case ERROR:
                    result = "fail【0】";
                    break;
                case FIRST_RENDER_START:
                    result = "success";
                    break;
                default:
                    break;
            }

            if (!TextUtils.isEmpty(result)) {
                Map<String, String> map = new HashMap<>();
                map.put("result", result);
                map.put("time", String.valueOf(System.currentTimeMillis() - mStartTime));
                NikoTrackerManager.getInstance().onEvent(eventEnum, map);
            }
        }

    }

    private void startGetPositionTimer() {
        // Stopping first keeps repeated PLAYING states from stacking several interval
        // subscriptions.
        stopGetPositionTimer();
        // The first tick fires at once and then every 200 ms, delivered on the main thread because
        // the handler updates views.
        mGetPositionTimer = Observable.interval(0, 200, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        updateTimeUI();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(throwable.getMessage());
                    }
                });

    }

    private void startHideControllUITimer() {
        stopHideControllUITimer();
        // This timer emits once after one second; cancelling the previous one makes the countdown
        // run from the latest interaction.
        mHideControllerUITimer = Observable.timer(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        hideControllerUI();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(throwable.getMessage());
                    }
                });

    }

    private void hideControllerUI() {
        mIvPlayOrPause.setVisibility(View.GONE);
        mSeekPanelView.setVisibility(View.GONE);
    }

    private void showControllerUI() {
        mIvPlayOrPause.setVisibility(View.VISIBLE);
        mSeekPanelView.setVisibility(View.VISIBLE);
    }

    private void updateTimeUI() {
        NikoPlayerManager player = NikoPlayerManager.getInstance();
        // Milliseconds are cut down to whole seconds, for example 125400 ms becomes 125, so the
        // seek bar's progress and maximum are both in seconds.
        long duration = player.getDuration() / 1000;
        long position = player.getCurrentPosition() / 1000;
        mSbProgress.setProgress((int) position);
        mTvTime.setText(String.valueOf(TimeUtils.secdsToDateFormat(position, duration)));
        mTvDuration.setText(String.valueOf(TimeUtils.secdsToDateFormat(duration, duration)));
        mSbProgress.setMax((int) duration);
    }

    private void stopGetPositionTimer() {
        // Nulling after disposal lets the next start call begin from a clear field; a subscription
        // that is already disposed is left as it is.
        if (mGetPositionTimer != null && !mGetPositionTimer.isDisposed()) {
            mGetPositionTimer.dispose();
            mGetPositionTimer = null;
        }
    }

    private void stopHideControllUITimer() {
        if (mHideControllerUITimer != null && !mHideControllerUITimer.isDisposed()) {
            mHideControllerUITimer.dispose();
            mHideControllerUITimer = null;
        }
    }

}
