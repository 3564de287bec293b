package com.dallevex.niko.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.dallevex.niko.broadcast.activity.viewmodels.NikoAudioRoomHeatViewModel;
import com.dallevex.niko.homepage.util.NumberConvertUtil;

/**
 * Shows the room charm value from an activity-scoped view model, formatted by NumberConvertUtil.
 */
public class NikoAudioRoomHeatView extends AppCompatTextView {

    NikoAudioRoomHeatViewModel mViewModel;
    FragmentActivity mFragmentActivity;

    public NikoAudioRoomHeatView(Context context) {
        this(context,null);
    }

    public NikoAudioRoomHeatView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public NikoAudioRoomHeatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setSingleLine(true);
        setGravity(Gravity.CENTER);
        setText(NumberConvertUtil.formatNumberText(0L));
        // The view must be created with a FragmentActivity context; any other context throws
        // ClassCastException here.
        mFragmentActivity = (FragmentActivity) context;

    }

    public void init(boolean isAudioRoom){
        // Scoped to the activity, so all views in one activity share this instance.
        mViewModel = ViewModelProviders.of(mFragmentActivity).get(NikoAudioRoomHeatViewModel.class);
        mViewModel.init(isAudioRoom);
        // Each init call adds another observer tied to the activity lifecycle, not the view's. The
        // value is narrowed with intValue().
        mViewModel.getRoomCharm().observe(mFragmentActivity, it -> NikoAudioRoomHeatView.this.setText(NumberConvertUtil.formatNumberText(it.intValue())));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mViewModel!=null){
            // This destroys the shared view model when this view detaches.
            mViewModel.destroy();
        }
    }
}
