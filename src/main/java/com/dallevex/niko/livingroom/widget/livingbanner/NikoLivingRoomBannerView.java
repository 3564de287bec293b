/*
 * Hosts the banner controller in a FrameLayout with a fixed height and ties its lifetime to the
 * widget lifecycle. init builds the controller once, using the room id and audio flag stored
 * earlier. destroy releases it and drops the reference. The setters store their values and forward
 * them to a live controller.
 */
package com.dallevex.niko.livingroom.widget.livingbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.widgetlifecycle.IWidgetLifecycle;

public class NikoLivingRoomBannerView extends FrameLayout implements IWidgetLifecycle {


    private NikoLivingRoomBannerBroadcastController mCtrl;
    private long mRoomId;
    private boolean isAudioRoom;

    public NikoLivingRoomBannerView(@NonNull Context context) {
        this(context, null);
    }

    public NikoLivingRoomBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NikoLivingRoomBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width comes from the measure spec, but the height is always the dp50 dimension,
        // whatever the parent asks for.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), getResources().getDimensionPixelSize(R.dimen.dp50));
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void init() {
        // A second init while a controller exists does nothing.
        if (mCtrl == null) {
            mCtrl = new NikoLivingRoomBannerBroadcastController(this);
            mCtrl.setAudioRoom(isAudioRoom);
            mCtrl.setRoomId(mRoomId);
            mCtrl.init();
        }
    }

    @Override
    public void destroy() {
        if (mCtrl != null) {
            mCtrl.release();
            // Dropped because a released controller cannot show banners again; the next init
            // builds a new one.
            mCtrl = null;
        }
    }

    public void setRoomId(long roomId) {
        // Stored so a controller created later by init gets the value too.
        mRoomId = roomId;
        if (mCtrl != null) {
            mCtrl.setRoomId(roomId);
        }
    }

    public void setAudioRoom(boolean isAudioRoom) {
        // Kept for a controller created later, as with the room id.
        this.isAudioRoom = isAudioRoom;
        if (mCtrl != null) {
            mCtrl.setAudioRoom(isAudioRoom);
        }
    }
}
