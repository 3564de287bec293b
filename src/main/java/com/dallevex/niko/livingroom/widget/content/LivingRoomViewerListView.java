/*
 * Shows the room's top viewers as a horizontal RecyclerView backed by one fan adapter. While
 * attached to a window it is registered on the event bus. Each online-users notice replaces the
 * adapter's data with the notice's user list on the main thread. Item clicks are handled by the
 * adapter through the listener passed in.
 */
package com.dallevex.niko.livingroom.widget.content;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.Show.RoomOnlineUsersChgNotice;
import com.dallevex.niko.livingroom.view.adapter.NikoLivingRoomTopViewFansAdapter;

import huya.com.libcommon.eventbus.EventBusManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The room's top viewers, as the room's online-users notices list them, in a row.
 */
public class LivingRoomViewerListView extends RecyclerView {
    /**
     * One adapter for the view's lifetime; notices only replace its data.
     */
    private final NikoLivingRoomTopViewFansAdapter mAdapter = new NikoLivingRoomTopViewFansAdapter();

    public LivingRoomViewerListView(@NonNull Context context) {
        this(context, null);
    }

    public LivingRoomViewerListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Horizontal and not reversed, so the first user in the list is leftmost.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setAdapter(mAdapter);
    }

    public void setOnItemClickListener(NikoLivingRoomTopViewFansAdapter.OnViewerItemClickListener listener) {
        mAdapter.setOnItemClickListener(listener);
    }

    /**
     * MAIN thread mode delivers the notice on the UI thread, so the adapter can be changed here
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomOnlineUsersChgNotice(RoomOnlineUsersChgNotice notice) {
        // A null notice passes null to the adapter.
        mAdapter.setData(notice != null ? notice.vUserList : null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so notices reach the view only when it is on screen.
        EventBusManager.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach keeps the event bus from holding a detached view.
        EventBusManager.unregister(this);
    }
}
