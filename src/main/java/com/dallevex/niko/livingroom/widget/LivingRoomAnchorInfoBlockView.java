/*
 * Shows the room anchor's avatar, nickname and room type name. It inflates a fixed child layout
 * into itself and caches the three child views. Each attach subscribes to LivingRoomManager's room
 * info stream and renders every emitted RoomBean through updateData. Registration with
 * EventBusManager is paired across attach and detach.
 */
package com.dallevex.niko.livingroom.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.homepage.data.bean.RoomBean;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.eventbus.EventBusManager;

import io.reactivex.functions.Consumer;

public class LivingRoomAnchorInfoBlockView extends FrameLayout {

    private ImageView mIvAvatar;
    private TextView mTvNickname;
    private TextView mTvGameType;


    public LivingRoomAnchorInfoBlockView(@NonNull Context context) {
        // The shorter constructors delegate here, so inflation and the view lookups happen exactly
        // once per instance.
        this(context, null);
    }

    public LivingRoomAnchorInfoBlockView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LivingRoomAnchorInfoBlockView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View rootView = LayoutInflater.from(context).inflate(R.layout.living_room_anchor_info_block_layout,
                this);
        mIvAvatar = rootView.findViewById(R.id.iv_avatar);
        mTvNickname = rootView.findViewById(R.id.tv_nickname);
        mTvGameType = rootView.findViewById(R.id.tv_game_type);


    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and unregistered in onDetachedFromWindow, so repeated attach and
        // detach cycles keep the registration balanced.
        EventBusManager.register(this);

        // bindView ties the subscription to this view, ending it when the view detaches. A new
        // subscription starts on each attach. Stream errors are only logged and leave the current
        // display unchanged.
        LivingRoomManager.getInstance().getRoomInfo()
                .compose(RxLifecycleAndroid.bindView(this))
                .subscribe(new Consumer<RoomBean>() {
                    @Override
                    public void accept(RoomBean bean) throws Exception {
                        updateData(bean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        KLog.error("LivingRoomAnchorInfoBlockView", e);
                    }
                });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusManager.unregister(this);
    }


    /**
     * bean must be non-null, since its getters are called without a check. It is also public, so
     * callers can push data outside the subscription.
     */
    public  void updateData(RoomBean bean){
        // An empty or null URL skips loading and sets the circular placeholder directly. Otherwise
        // the same placeholder shows during loading and on failure.
        if(!TextUtils.isEmpty(bean.getAnchorAvatarUrl())){
            ImageLoadManager.getInstance().with(getContext()).url(bean.getAnchorAvatarUrl()).placeHolder(R.drawable.place_holder_avatar_circle).error(R.drawable.place_holder_avatar_circle).into(mIvAvatar);
        }else{
            mIvAvatar.setImageResource(R.drawable.place_holder_avatar_circle);
        }
        mTvNickname.setText(bean.getAnchorName());
        // An empty type name removes the label with GONE rather than INVISIBLE, so it takes no
        // layout space.
        if(!TextUtils.isEmpty(bean.getRoomTypeName())){
            mTvGameType.setVisibility(View.VISIBLE);
            mTvGameType.setText(bean.getRoomTypeName());
        }else{
            mTvGameType.setVisibility(View.GONE);
        }
    }

}
