/*
 * Shows the room's public gift feed. Gift events arrive on the main thread through the event bus
 * while the view is attached, are dropped unless their presenter id matches the current anchor,
 * and are appended to a vertical list whose adapter holds the rows. The scroll listener keeps
 * mCanScroll true only while the list rests away from the top, and while that holds each new gift
 * reveals a tips image. Tapping the image clears the flag and asks the adapter to scroll back to
 * the top. A successful public message send jumps the list to its last item.
 */
package com.dallevex.niko.livingroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apkfuns.logutils.LogUtils;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.websocket.bean.NikoPublicGiftListEvent;
import com.dallevex.niko.livingroom.event.LivingRoomSendPublicMessageEvent;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.view.adapter.NikoLivingPublicGiftListViewAdapter;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.utils.DensityUtil;
import huya.com.libcommon.widget.SpaceItemDecoration;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description 直播间公屏礼物
 */
public class NikoLivingRoomPublicGiftView extends FrameLayout {

    private static String TAG = "LivingRoomPublicGiftView";
    private Disposable mSayHiTimer;

    private TextView mTvGoldCoinCount, mTvEmpty;
    private ImageView mImageNewTips;
    private RecyclerView mRecyclerView;
    private NikoLivingPublicGiftListViewAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Becomes true only when scrolling settles with the first visible item past position 0. It is
     * reset to false on every scroll state change and on the tips tap.
     */
    private boolean mCanScroll = false;

    public NikoLivingRoomPublicGiftView(@NonNull Context context) {
        this(context, null);
    }

    public NikoLivingRoomPublicGiftView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NikoLivingRoomPublicGiftView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View showCardAnchor = layoutInflater.inflate(R.layout.niko_view_living_room_public_gift, this, true);

        mTvGoldCoinCount = (TextView) showCardAnchor.findViewById(R.id.tv_presents_count);
        mTvEmpty = (TextView) showCardAnchor.findViewById(R.id.tv_empty);
        mImageNewTips = (ImageView) showCardAnchor.findViewById(R.id.image_new_tips);
        mImageNewTips.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mCanScroll = false;
                mImageNewTips.setVisibility(View.INVISIBLE);
                mAdapter.scroll2Top();
            }
        });
        mRecyclerView = (RecyclerView) showCardAnchor.findViewById(R.id.list_view);
        mLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(getContext(), 5), 1));
        // Item animations are off, so appended gifts appear at once without change animations.
        mRecyclerView.setItemAnimator(null);
        mAdapter = new NikoLivingPublicGiftListViewAdapter(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Every state change first clears the flag and the adapter's top marker. Only the
                // SCROLL_STATE_IDLE state sets them again, based on where the list comes to rest.
                mCanScroll = false;
                mAdapter.setToTop(false);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isFirstItemPosition()) {
                        mImageNewTips.setVisibility(View.INVISIBLE);
                        mCanScroll = false;
                        mAdapter.setToTop(true);
                    } else {
                        mCanScroll = true;
                        mAdapter.setToTop(false);
                    }
                }
            }
        });
    }

    /**
     * findFirstVisibleItemPosition returns -1 when no item is visible, so an empty list also
     * counts as being at the top.
     */
    private boolean isFirstItemPosition() {
        int position = mLinearLayoutManager.findFirstVisibleItemPosition();
        return position <= 0;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach means events reach the view only while it is in a window;
        // onDetachedFromWindow undoes the registration.
        EventBusManager.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusManager.unregister(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LivingRoomSendPublicMessageEvent event) {
        if (isAttachedToWindow() && event.isSuccess) {
            scrollToPositionWithOffsetEnd();
        }
    }

    private void scrollToPositionWithOffsetEnd() {
        // The index is clamped so an empty adapter scrolls to 0 instead of -1. With 5 items it
        // scrolls to index 4 with no offset.
        int position = mAdapter.getItemCount() - 1;
        if (position <= 0) {
            position = 0;
        }
        mLinearLayoutManager.scrollToPositionWithOffset(position, 0);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NikoPublicGiftListEvent messageEvent) {
        KLog.info(messageEvent.toString());
        // 主持人id和主播id对比，id不等于主播id 不进行处理
        if (messageEvent.presenterUid != LivingRoomManager.getInstance().getAnchorId()) {
            KLog.info("presenter uid is not anchor");
            return;
        }
        // The coin label shows the event's goldCoinCount as given, replacing the previous value
        // rather than adding to it. The first accepted gift swaps the empty text for the list.
        mTvGoldCoinCount.setText(String.valueOf(messageEvent.goldCoinCount));
        mTvEmpty.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        // Both branches append the gift. The tips image is shown only when the user is resting
        // away from the top.
        if (mCanScroll) {
            append(messageEvent);
            mImageNewTips.setVisibility(View.VISIBLE);
        } else {
            append(messageEvent);
        }

    }

    private void append(NikoPublicGiftListEvent messageEvent) {
        LogUtils.d("messageEvent.quickComboCount=" + messageEvent.quickComboCount);
        // A combo is expanded into that many separate rows. A quickComboCount of 3 appends three
        // copies with the same sender, gift, counts and time, while a count of 1 or less appends
        // the event itself.
        if (messageEvent.quickComboCount > 1) {
            List<NikoPublicGiftListEvent> nikoPublicGiftListEventList = new ArrayList<>();
            for (int i = 0; i < messageEvent.quickComboCount; i++) {
                NikoPublicGiftListEvent nikoPublicGiftListEvent = new NikoPublicGiftListEvent();
                nikoPublicGiftListEvent.count = messageEvent.count;
                nikoPublicGiftListEvent.giftIcon = messageEvent.giftIcon;
                nikoPublicGiftListEvent.giftName = messageEvent.giftName;
                nikoPublicGiftListEvent.goldCoinCount = messageEvent.goldCoinCount;
                nikoPublicGiftListEvent.goldCoinCountTotal = messageEvent.goldCoinCountTotal;
                nikoPublicGiftListEvent.senderAvatar = messageEvent.senderAvatar;
                nikoPublicGiftListEvent.senderName = messageEvent.senderName;
                nikoPublicGiftListEvent.senderUid = messageEvent.senderUid;
                nikoPublicGiftListEvent.time = messageEvent.time;
                nikoPublicGiftListEventList.add(nikoPublicGiftListEvent);
            }
            mAdapter.append(nikoPublicGiftListEventList);
        } else {
            mAdapter.append(messageEvent);
        }
    }


}
