/*
 * Builds the horizontal list of seats a gift can be sent to and exposes the chosen one through
 * getSeatInfo. initViewsAndEvents sets up the RecyclerView, picks the anchor or audience room
 * manager by the current user's role, registers a room event listener and fills
 * NikoGiftPositionSelectorAdapter from buildList. The list holds the anchor seat first, then each
 * occupied seat that is not the logged-in user's own. The listener rebuilds the list when someone
 * takes a mic and drops a seat when its user leaves; both changes are posted to the RecyclerView's
 * queue. onDestroy removes the listener.
 */
package com.dallevex.niko.livingroom.widget.giftdialog;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.manager.audio_room.AnchorAudioRoomMgr;
import com.dallevex.niko.livingroom.manager.audio_room.AudienceAudioRoomMgr;
import com.dallevex.niko.livingroom.manager.audio_room.base.BaseAudioRoomMgr;
import com.dallevex.niko.livingroom.manager.audio_room.bean.SeatInfo;
import com.dallevex.niko.livingroom.manager.audio_room.listener.SimpleAudioRoomEventListener;
import com.dallevex.niko.livingroom.widget.giftdialog.adapter.NikoGiftPositionSelectorAdapter;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.view.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class NikoGiftPositionListFragment extends BaseFragment {

    RecyclerView mRecyclerView;
    NikoGiftPositionSelectorAdapter mAdapter;
    /**
     * Shared by buildList and both listener callbacks, and handed to the adapter again after every
     * change.
     */
    List<SeatInfo> mListData = new ArrayList<SeatInfo>();
    private BaseAudioRoomMgr mBaseAudioRoomMgr;

    private SimpleAudioRoomEventListener mListener = new SimpleAudioRoomEventListener() {
        @Override
        public void onUserUpMic(SeatInfo seatInfo) {
            if (seatInfo == null || seatInfo.mcUser == null) {
                return;
            }
            // Posted so the list and adapter are changed on the main thread. The membership check
            // relies on SeatInfo's equality. The whole list is rebuilt rather than inserted into,
            // so the new seat takes its place in the manager's seat order.
            mRecyclerView.post(() -> {
                if (!mListData.contains(seatInfo)) {
                    buildList();
                    mAdapter.updateData(mListData);
                }
            });
        }

        @Override
        public void onUserDownMic(SeatInfo seatInfo) {
            if (seatInfo == null || seatInfo.mcUser == null) {
                return;
            }
            mRecyclerView.post(() -> {
                // Removes only the matching entry, leaving the order of the remaining seats
                // unchanged.
                if(mListData.contains(seatInfo)){
                    mListData.remove(seatInfo);
                    mAdapter.updateData(mListData);
                }
            });
        }
    };

    public NikoGiftPositionListFragment() {
    }

    public static NikoGiftPositionListFragment newInstance() {
        NikoGiftPositionListFragment fragment = new NikoGiftPositionListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public AbsBasePresenter createPresenter() {
        // This fragment works without a presenter.
        return null;
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_fragment_gift_position_selector_list;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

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
    protected void initViewsAndEvents() {

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The role decides whose seat list and events are used. When the chosen manager is null,
        // the adapter is never created and no listener is registered.
        mBaseAudioRoomMgr = LivingRoomManager.getInstance().isMeAnchor() ? AnchorAudioRoomMgr.getInstance() : AudienceAudioRoomMgr.getInstance();
        if (mBaseAudioRoomMgr == null) {
            return;
        }
        mBaseAudioRoomMgr.addOnAudioRoomEventListener(mListener);

        // The adapter is filled before it is attached, so the first layout already shows the
        // seats.
        mAdapter = new NikoGiftPositionSelectorAdapter();
        buildList();
        mAdapter.updateData(mListData);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Clears and refills mListData from the manager. The anchor seat is added first without a
     * check; after that, empty seats and the viewer's own seat are skipped. Example: with seats 1
     * and 3 occupied and the viewer on seat 3, the result is [anchor, seat 1].
     */
    final void buildList() {
        if (mBaseAudioRoomMgr == null) {
            return;
        }
        mListData.clear();
        mListData.add(mBaseAudioRoomMgr.getAnchorSeatInfo());
        for (SeatInfo seatInfo : mBaseAudioRoomMgr.getSeatList()) {
            if (seatInfo.isEmptySeat) {
                continue;
            }
            if(!isMySelf(seatInfo)){
                mListData.add(seatInfo);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters in onDestroy, after the superclass call, so no further room events reach
        // this fragment.
        if (mBaseAudioRoomMgr != null) {
            mBaseAudioRoomMgr.removeOnAudioRoomEventListener(mListener);
        }
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    /**
     * Returns false when the user is not logged in or the seat has no user, so such seats stay in
     * the list.
     */
    private boolean isMySelf(SeatInfo seatInfo){
        if(seatInfo == null || seatInfo.mcUser == null){
            return false;
        }
        return UserMgr.getInstance().isLogged() && UserMgr.getInstance().getUserUdbId() == seatInfo.mcUser.lUid;
    }

    /**
     * Returns the seat currently selected in the adapter. It is valid only after
     * initViewsAndEvents has created mAdapter.
     */
    public SeatInfo getSeatInfo(){
        return mAdapter.getSelectedSeatInfo();
    }


}
