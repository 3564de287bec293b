/*
 * Shows the audio room's mic waiting queue in a pull-to-refresh vertical list and keeps it in
 * sync. The presenter fetches the whole queue when the view is set up and on each refresh, and
 * hands it to onData. After that, room events from the audio room manager for the current role
 * (broadcaster or audience) add or remove single rows. Tapping a row opens that user's data card.
 * The up-mic action asks the anchor manager to give the user the seat from the arguments. Each
 * change in row count is reported to the optional listener given to setListener.
 */
package com.dallevex.niko.broadcast.activity.audio.viewer;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.duowan.Show.GetRoomMcInfoRsp;
import com.duowan.Show.GetRoomMcListRsp;
import com.duowan.Show.McUser;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.activity.audio.viewer.adapter.NikoAudioWaitingListAdapter;
import com.dallevex.niko.broadcast.activity.audio.viewer.presenter.NikoAudioWaitingListPresenter;
import com.dallevex.niko.broadcast.activity.audio.viewer.view.IAudioViewerModule;
import com.dallevex.niko.broadcast.activity.audio.viewer.view.INikoAudioWaitingListView;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.manager.audio_room.AnchorAudioRoomMgr;
import com.dallevex.niko.livingroom.manager.audio_room.AudienceAudioRoomMgr;
import com.dallevex.niko.livingroom.manager.audio_room.bean.SeatInfo;
import com.dallevex.niko.livingroom.manager.audio_room.listener.SimpleAudioRoomEventListener;
import com.dallevex.niko.livingroom.utils.LivingRoomUtil;
import com.dallevex.niko.livingroom.utils.ShareUtil;
import com.dallevex.niko.usersystem.login.activity.LoginActivity;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.loading.INikoStateViewHelper;
import huya.com.libcommon.loading.NikoStateViewHelper;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.ui.BaseFragment;
import huya.com.libcommon.widget.SnapPlayRecyclerView;

public class NikoAudioWaitingUpMicFragment extends BaseFragment<INikoAudioWaitingListView, NikoAudioWaitingListPresenter> implements INikoAudioWaitingListView, IAudioViewerModule {

    /**
     * Read from LivingRoomManager in initArguments, not from the bundle; only the empty-view share
     * action uses it.
     */
    private long mAnchorId;
    private long mRoomId;

    @BindView(R.id.rvViewers)
    SnapPlayRecyclerView rvViewers;
    NikoAudioWaitingListAdapter mAdapter;
    IAudioViewerListListener mListener;
    private AudioRoomEventListener mAudioRoomEventListener;
    /**
     * Stays 0 when there are no arguments or the bundle has no KEY_SEAT_INDEX entry.
     */
    int seatIndex;//上麦后的座位Index

    /**
     * The bundle may carry KEY_SEAT_INDEX, which initArguments reads into seatIndex.
     */
    public static NikoAudioWaitingUpMicFragment newInstance(Bundle bundle) {
        NikoAudioWaitingUpMicFragment fragment = new NikoAudioWaitingUpMicFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        // Taken from the singleton when the fragment reads its arguments, so the ids are those of
        // the room that is active at that moment.
        mAnchorId = LivingRoomManager.getInstance().getAnchorId();
        mRoomId = LivingRoomManager.getInstance().getRoomId();
        if (getArguments() != null) {
            seatIndex = getArguments().getInt("KEY_SEAT_INDEX", 0);
        }
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    protected void initViewsAndEvents() {
        rvViewers.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new NikoAudioWaitingListAdapter(getContext());
        rvViewers.setRecycleViewAdapter(mAdapter);
        rvViewers.setRefreshEnabled(true);
        // Load-more is off because one presenter call returns the whole queue; refresh reloads it
        // all.
        rvViewers.setLoadMoreEnabled(false);
        rvViewers.setOnRefreshListener(() -> load());
        mAdapter.setOnItemClickListener(new NikoAudioWaitingListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(McUser data) {
                // Debounce of 1000 ms, so a second tap inside that window does nothing.
                if (RxClickUtils.isFastClick(1000)) {
                    return;
                }
                LivingRoomUtil.showUserDataCardDialog(getFragmentManager(), data.lUid, "liveroom", true);
                //数据埋点
                if (LivingRoomManager.getInstance().isBroadcast()) {
                    NikoTrackerManager.getInstance().onEvent(EventEnum.WAITING_LIST_CLICK_HOST, "action", "3");
                } else {
                    NikoTrackerManager.getInstance().onEvent(EventEnum.WAITING_LIST_CLICK_AUDIENCE, "action", "2");
                }
            }

            @Override
            public void onUpMic(McUser mcUser) {
                if (RxClickUtils.isFastClick(1000)) {
                    return;
                }

                // Grants the request for the seat stored in seatIndex. On success the row is
                // removed and the new count is reported. Error codes other than 1 and 2 are only
                // logged.
                AnchorAudioRoomMgr.getInstance().responseUpMicRequest(mcUser, seatIndex, true, res -> {
                    mAdapter.remove(mcUser);
                    if (mListener != null) {
                        mListener.onCount(mAdapter.getItemCount(), null);
                    }
                }, (exception) -> {
                    KLog.error("serverError=" + exception);
                    if (exception.code == 1) { //已无空座位
                        ToastUtil.showShort(R.string.niko_mic_full);

                    } else if (exception.code == 2) { //用户已下线
                        ToastUtil.showShort(R.string.niko_user_leave_room);
                    }
                });
                // Sent as soon as the request goes out, whatever the server answers.
                NikoTrackerManager.getInstance().onEvent(EventEnum.WAITING_LIST_CLICK_HOST, "action", "4");

            }
        });

        // The listener is registered before the first load, so join and leave events can update
        // rows while the fetch is still running.
        addRoomEventListener();
        load();
    }

    private void addRoomEventListener() {
        mAudioRoomEventListener = new AudioRoomEventListener();
        // removeRoomEventListener repeats this role check, so both pick the same manager as long
        // as isBroadcast gives the same answer each time.
        if (LivingRoomManager.getInstance().isBroadcast()) {
            AnchorAudioRoomMgr.getInstance().addOnAudioRoomEventListener(mAudioRoomEventListener);
        } else {
            AudienceAudioRoomMgr.getInstance().addOnAudioRoomEventListener(mAudioRoomEventListener);
        }
    }

    private void removeRoomEventListener() {
        if (LivingRoomManager.getInstance().isBroadcast()) {
            AnchorAudioRoomMgr.getInstance().removeOnAudioRoomEventListener(mAudioRoomEventListener);
        } else {
            AudienceAudioRoomMgr.getInstance().removeOnAudioRoomEventListener(mAudioRoomEventListener);
        }
    }

    /**
     * The result comes back asynchronously, through onData on success or onFailed on error.
     */
    public void load() {
        presenter.getRoomMcWaitingList();
    }

    public void onSwitchStatusChanged(boolean isSwitchOn) {
        // The null check covers calls made before initViewsAndEvents has created the adapter.
        if (mAdapter != null) {
            mAdapter.onSwitchStatusChanged(isSwitchOn);
        }
    }

    @Override
    protected void onRefreshClick(INikoStateViewHelper.State target) {
        if (getActivity() != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            if (UserMgr.getInstance().isLogged()) {
                ShareUtil.shareLiveRoom(fm, mRoomId, mAnchorId, null, false);
            } else {
                // This default-interval debounce guards only the login path; the share path has no
                // guard.
                if (RxClickUtils.isFastClick()) {
                    return;
                }
                Bundle bundle = new Bundle();
                LoginActivity.launch(getActivity(), 0, bundle);
            }
            Fragment parentFragment = getParentFragment();
            if (parentFragment != null && parentFragment.isAdded()) {
                fm.beginTransaction().remove(parentFragment).commitAllowingStateLoss();
            }

        }


    }

    @Override
    public NikoAudioWaitingListPresenter createPresenter() {
        return new NikoAudioWaitingListPresenter();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_audio_viewer_list;
    }

    @Override
    protected boolean isBindEventBusHere() {
        // Event bus binding is on, but onEventComing ignores every event.
        return true;
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onNetworkConnected(int type) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    protected boolean isShowRetryButton() {
        return false;
    }

    @Override
    protected View getLoadingTargetView() {
        return rvViewers;
    }

    /**
     * Refreshing stops and mic info is forwarded even when the waiting list is empty. An empty
     * vUserList is still passed to setData to drop earlier rows; a null or empty one shows the
     * empty view and reports a count of 0.
     */
    @Override
    public void onData(GetRoomMcListRsp resp, GetRoomMcInfoRsp mcInfoRsp, Object o) {
        rvViewers.setRefreshing(false);
        if (mListener != null) {
            mListener.onMicInfo(mcInfoRsp, null);
        }
        if (resp.vUserList != null && resp.vUserList.size() > 0) {
            mAdapter.setData(resp, mcInfoRsp);
            if (mListener != null) {
                mListener.onCount(mAdapter.getItemCount(), null);
            }
        } else {
            if (resp.vUserList != null) {
                mAdapter.setData(resp, mcInfoRsp);
            }
            showNoData(null);
            if (mListener != null) {
                mListener.onCount(0, null);
            }
        }
    }

    @Override
    public void onFailed(Throwable e, Object o) {
        // Only stops the refresh spinner; the rows shown before stay as they were.
        rvViewers.setRefreshing(false);
    }

    @Override
    protected INikoStateViewHelper getNikoStateViewHelper() {
        // The state views wrap rvViewers. A click on the empty layout's tv_share button, or on a
        // retry button, goes through the view's tag to onRefreshClick.
        NikoStateViewHelper stateViewHelper = new NikoStateViewHelper.Builder(getContext())
                .setContentObject(rvViewers)
                .setIsShowRetryButton(isShowRetryButton())
                .setErrorView(R.layout.common_loading_exception, R.id.tv_common_exception, R.id.try_btn)
                .setNetWorkErrorView(R.layout.common_loading_no_network, R.id.tv_no_wifi, R.id.try_btn)
                .setLoadingView(R.layout.niko_gift_dialog_loading_layout, R.id.loading_text)
                .setEmptyView(R.layout.niko_viewer_empty_view, R.id.tvText, R.id.tv_share)
                .setOnRefreshListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Assumes the state helper has set a State as the tag of the clicked view.
                        onRefreshClick((INikoStateViewHelper.State) v.getTag());
                    }
                }).build();

        return stateViewHelper;
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public NikoAudioWaitingUpMicFragment setListener(IAudioViewerListListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the listener so that later room events no longer reach this fragment's
        // adapter or state views once the view is gone.
        removeRoomEventListener();
    }

    /**
     * A non-static inner class, so its callbacks can reach mAdapter, mListener and the fragment's
     * empty-state methods.
     */
    public class AudioRoomEventListener extends SimpleAudioRoomEventListener {
        /**
         * 用户上麦，更新排麦列表
         */
        @Override
        public void onUserUpMic(SeatInfo info) {
            // Removes the user who took a seat. Example: with one row, the removal leaves 0 items,
            // so the empty view is shown and the listener receives 0.
            if (info != null && info.mcUser != null) {
                mAdapter.remove(info.mcUser);
                if (mAdapter.getItemCount() <= 0) {
                    showNoData(null);
                }
                if (mListener != null) {
                    mListener.onCount(mAdapter.getItemCount(), null);
                }
            }

        }

        @Override
        public void onUserDownMic(SeatInfo info) {

        }

        /**
         * 观众主动加入排麦列表
         */
        @Override
        public void onUserJoinWaitingList(McUser mcUser) {
            if (mcUser != null) {
                // The empty view is hidden before the first row is added. Example: with 0 rows, a
                // join hides the empty view, appends the user and reports a count of 1.
                if (mAdapter.getItemCount() <= 0) {
                    hideEmpty();
                }
                mAdapter.addLast(mcUser);
                if (mListener != null) {
                    mListener.onCount(mAdapter.getItemCount(), null);
                }
            }
        }

        /**
         * 观众主动离开排麦列表
         */
        @Override
        public void onUserLeaveWaitingList(McUser mcUser) {
            if (mcUser != null) {
                // Same steps as onUserUpMic: remove the row, show the empty view once no rows are
                // left, then report the count.
                mAdapter.remove(mcUser);
                if (mAdapter.getItemCount() <= 0) {
                    showNoData(null);
                }
                if (mListener != null) {
                    mListener.onCount(mAdapter.getItemCount(), null);
                }
            }
        }


    }
}
