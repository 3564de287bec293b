/*
 * Holds the room's chat as one list whose index 0 is always the say-hi row made in the
 * constructor. Apart from that row, add is the only way in, and it keeps only the shown types,
 * never a second say-hi. Messages reach add from the event bus while the view is attached, and
 * from the room manager's stored list on each attach. The room-info stream only redraws row 0 so
 * that the anchor's name appears. The inner adapter reads the same list, turning each message type
 * into a view type and each view type into its row holder.
 */
package com.dallevex.niko.livingroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.R;
import com.dallevex.niko.common.websocket.bean.LivingRoomMessageEvent;
import com.dallevex.niko.homepage.data.bean.RoomBean;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.view.adapter.viewhodler.AudioPKStartViewHolder;
import com.dallevex.niko.livingroom.view.adapter.viewhodler.AudioPKTeamStartViewHolder;
import com.dallevex.niko.livingroom.view.adapter.viewhodler.BaseLivingRoomViewHolder;
import com.dallevex.niko.livingroom.view.adapter.viewhodler.LivingRoomAudioAddMarkViewHolder;
import com.dallevex.niko.livingroom.view.adapter.viewhodler.LivingRoomAudioStateViewHolder;
import com.dallevex.niko.livingroom.view.adapter.viewhodler.LivingRoomChatViewHolder;
import com.dallevex.niko.livingroom.view.adapter.viewhodler.LivingRoomFollowAnchorViewHolder;
import com.dallevex.niko.livingroom.view.adapter.viewhodler.NikoLivingRoomFriendStartLivingViewHolder;
import com.dallevex.niko.livingroom.view.adapter.viewhodler.NikoLivingRoomSayHiViewHolder;
import com.dallevex.niko.livingroom.view.adapter.viewhodler.NikoLivingRoomSendFlyGiftViewHolder;

import com.duowan.ark.util.KLog;

import huya.com.libcommon.eventbus.EventBusManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The room's public chat: the room messages that have a line of their own (chat, follows, fly
 * gifts, audio-room and PK notices), newest at the bottom, opened by a say-hi line. A long press
 * on a chat line offers to copy it.
 */
public class LivingRoomPublicMessageView extends RecyclerView {
    /**
     * Row type for the opening row only; isShown rejects it, so add can never bring in a second
     * one.
     */
    public static final int TYPE_SAY_HI = -1;
    /**
     * These values are message types as received, and getItemViewType passes them straight through
     * as view types.
     */
    public static final int TYPE_CHAT = 2;
    public static final int TYPE_FOLLOW = 7;
    public static final int TYPE_FLY_GIFT = 14;
    public static final int TYPE_FRIEND_START_LIVING = 17;
    public static final int TYPE_AUDIO_STATE = 25;
    public static final int TYPE_AUDIO_MARK = 26;
    public static final int TYPE_AUDIO_PK_START = 29;
    public static final int TYPE_AUDIO_PK_TEAM_START = 30;
    /**
     * The say-hi row counts toward this limit, so at most 199 messages stay.
     */
    private static final int MAX_MESSAGES = 200;

    /**
     * Shared by the view and its adapter; each change here is followed by the matching adapter
     * notification.
     */
    private final List<LivingRoomMessageEvent> mMessages = new ArrayList<>();
    private final MessageAdapter mAdapter = new MessageAdapter();
    private LivingRoomChatViewHolder.OnSenderClickListener mOnSenderClickListener;
    private View.OnClickListener mOnFriendLivingClickListener;
    private NikoLivingRoomFriendStartLivingViewHolder.Listener mOnFriendStartLivingClickListener;
    /**
     * The room-info subscription, live only while the view is attached.
     */
    private Disposable mRoomInfo;

    public LivingRoomPublicMessageView(@NonNull Context context) {
        this(context, null);
    }

    public LivingRoomPublicMessageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        // Stacks rows from the bottom edge, so a short chat sits at the bottom just like a full
        // one.
        manager.setStackFromEnd(true);
        setLayoutManager(manager);
        setAdapter(mAdapter);
        LivingRoomMessageEvent sayHi = new LivingRoomMessageEvent();
        sayHi.messageType = TYPE_SAY_HI;
        // Added straight to the list, because add would drop it as a type that isn't shown.
        mMessages.add(sayHi);
    }

    /**
     * Set the listeners before rows are created, because each row holder takes the listener that
     * is current when the adapter makes it.
     */
    public void setOnSenderClickListener(LivingRoomChatViewHolder.OnSenderClickListener listener) {
        mOnSenderClickListener = listener;
    }

    public void setOnFriendLivingClickListener(View.OnClickListener listener) {
        mOnFriendLivingClickListener = listener;
    }

    public void setOnFriendStartLivingClickListener(NikoLivingRoomFriendStartLivingViewHolder.Listener listener) {
        mOnFriendStartLivingClickListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered here and unregistered on detach, so bus messages arrive only while the view
        // is attached.
        EventBusManager.register(this);
        // the say-hi line names the anchor: drawn again once the room's info has come
        mRoomInfo = LivingRoomManager.getInstance().getRoomInfo().observeOn(AndroidSchedulers.mainThread())
                .subscribe(room -> mAdapter.notifyItemChanged(0), throwable -> KLog.error("LivingRoomPublicMessageView", throwable));
        // messages posted before the view showed (e.g. the room's history)
        List<LivingRoomMessageEvent> history = LivingRoomManager.getInstance().getLivingRoomMessageEventList();
        if (history != null) {
            // Iterates over a copy of the manager's list. contains, which compares by equals,
            // skips messages already kept, so a view attached again doesn't repeat them.
            for (LivingRoomMessageEvent event : new ArrayList<>(history)) {
                if (!mMessages.contains(event)) {
                    add(event);
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusManager.unregister(this);
        // Null if the view was never attached.
        if (mRoomInfo != null) {
            mRoomInfo.dispose();
        }
    }

    /**
     * MAIN thread mode runs add on the main thread, where the adapter must be notified.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LivingRoomMessageEvent event) {
        add(event);
    }

    /**
     * Adds a message that has a line of its own; others are ignored.
     */
    public void add(LivingRoomMessageEvent event) {
        if (event == null || !isShown(event.messageType)) {
            return;
        }
        mMessages.add(event);
        // With 200 rows, a new message makes 201, and index 1 (the oldest message) goes so that
        // the say-hi row stays. The removal is announced before the insert at the new last index,
        // so the adapter's count goes 200, 199, 200 and matches the list at each step.
        if (mMessages.size() > MAX_MESSAGES) {
            mMessages.remove(1);
            mAdapter.notifyItemRemoved(1);
        }
        mAdapter.notifyItemInserted(mMessages.size() - 1);
        // Follows each new message to the bottom.
        scrollToPosition(mMessages.size() - 1);
    }

    /**
     * Includes the say-hi row, which getMessage(0) returns.
     */
    public int getMessageCount() {
        return mMessages.size();
    }

    public LivingRoomMessageEvent getMessage(int position) {
        return mMessages.get(position);
    }

    private static boolean isShown(int type) {
        switch (type) {
            case TYPE_CHAT:
            case TYPE_FOLLOW:
            case TYPE_FLY_GIFT:
            case TYPE_FRIEND_START_LIVING:
            case TYPE_AUDIO_STATE:
            case TYPE_AUDIO_MARK:
            case TYPE_AUDIO_PK_START:
            case TYPE_AUDIO_PK_TEAM_START:
                return true;
            default:
                return false;
        }
    }

    private static String anchorName() {
        // Empty until the room info has a value; the room-info subscription then redraws row 0
        // with the name.
        RoomBean room = LivingRoomManager.getInstance().getRoomInfo().getPropertiesValue();
        return room != null ? room.getAnchorName() : "";
    }

    private class MessageAdapter extends RecyclerView.Adapter<BaseLivingRoomViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // The message type is the view type, so all rows of one type share holders.
            return mMessages.get(position).messageType;
        }

        @NonNull
        @Override
        public BaseLivingRoomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            // Any type without a case of its own falls through to the chat row, as TYPE_CHAT does.
            switch (viewType) {
                case TYPE_SAY_HI:
                    return new NikoLivingRoomSayHiViewHolder(context, inflater.inflate(R.layout.niko_living_room_public_msg_say_hi, parent, false));
                case TYPE_FOLLOW:
                    return new LivingRoomFollowAnchorViewHolder(context, inflater.inflate(R.layout.niko_living_room_public_msg_follow, parent, false));
                case TYPE_FLY_GIFT:
                    NikoLivingRoomSendFlyGiftViewHolder flyGift = new NikoLivingRoomSendFlyGiftViewHolder(context,
                            inflater.inflate(R.layout.niko_living_room_public_msg_fly_gift, parent, false));
                    flyGift.setOnSenderClickListener(mOnSenderClickListener);
                    return flyGift;
                case TYPE_FRIEND_START_LIVING:
                    NikoLivingRoomFriendStartLivingViewHolder friend = new NikoLivingRoomFriendStartLivingViewHolder(context,
                            inflater.inflate(R.layout.niko_living_room_public_msg_friend_start_living, parent, false));
                    // The friend row gets its own listener, and the whole row gets the general
                    // click listener only when one has been set.
                    friend.setOnClickListener(mOnFriendStartLivingClickListener);
                    if (mOnFriendLivingClickListener != null) {
                        friend.itemView.setOnClickListener(mOnFriendLivingClickListener);
                    }
                    return friend;
                case TYPE_AUDIO_STATE:
                    // Audio state and mark rows share the info layout, while the two PK rows reuse
                    // the chat layout.
                    return new LivingRoomAudioStateViewHolder(context, inflater.inflate(R.layout.niko_living_room_public_msg_info, parent, false));
                case TYPE_AUDIO_MARK:
                    return new LivingRoomAudioAddMarkViewHolder(context, inflater.inflate(R.layout.niko_living_room_public_msg_info, parent, false));
                case TYPE_AUDIO_PK_START:
                    return new AudioPKStartViewHolder(context, inflater.inflate(R.layout.niko_living_room_public_msg_chat, parent, false));
                case TYPE_AUDIO_PK_TEAM_START:
                    return new AudioPKTeamStartViewHolder(context, inflater.inflate(R.layout.niko_living_room_public_msg_chat, parent, false));
                case TYPE_CHAT:
                default:
                    LivingRoomChatViewHolder chat = new LivingRoomChatViewHolder(context,
                            inflater.inflate(R.layout.niko_living_room_public_msg_chat, parent, false));
                    chat.setOnSenderClickListener(mOnSenderClickListener);
                    // a long press on a line offers to copy what it says
                    chat.itemView.findViewById(R.id.content).setOnLongClickListener(v -> {
                        // The position is NO_POSITION while the row is being laid out or removed.
                        // In that case, or when the message has no notice, the press isn't
                        // consumed.
                        int position = chat.getAdapterPosition();
                        if (position == NO_POSITION || mMessages.get(position).messageNotice == null) {
                            return false;
                        }
                        new BarrageCopyBottomDialog(context).show(mMessages.get(position).messageNotice.sContent);
                        return true;
                    });
                    return chat;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull BaseLivingRoomViewHolder holder, int position) {
            LivingRoomMessageEvent event = mMessages.get(position);
            // The say-hi row also needs the anchor's name, read afresh at each bind; other rows
            // take the message alone.
            if (holder instanceof NikoLivingRoomSayHiViewHolder) {
                ((NikoLivingRoomSayHiViewHolder) holder).bindData(event, anchorName());
            } else {
                holder.bindData(event);
            }
        }

        @Override
        public int getItemCount() {
            return mMessages.size();
        }
    }
}
