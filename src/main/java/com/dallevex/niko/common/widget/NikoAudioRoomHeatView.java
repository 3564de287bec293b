/*
 * Displays a room's charm value as formatted single-line centered text, taken from a view model
 * shared across the hosting activity. The constructor shows a formatted zero and requires the
 * context to be a FragmentActivity. init fetches and initializes the view model and starts
 * observing the charm value. Attaching to a window observes again, and detaching removes the
 * observer and destroys the view model.
 */
package com.dallevex.niko.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.dallevex.niko.broadcast.activity.viewmodels.NikoAudioRoomHeatViewModel;
import com.dallevex.niko.homepage.util.NumberConvertUtil;

public class NikoAudioRoomHeatView extends AppCompatTextView {

    NikoAudioRoomHeatViewModel mViewModel;
    FragmentActivity mFragmentActivity;
    /**
     * One observer instance is reused for every registration.
     */
    private final Observer<Number> mCharmObserver = it -> NikoAudioRoomHeatView.this.setText(NumberConvertUtil.formatNumberText(it.intValue()));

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
        // Precondition: the view must be inflated with a FragmentActivity context, or this cast
        // throws.
        mFragmentActivity = (FragmentActivity) context;

    }

    public void init(boolean isAudioRoom){
        // Scoped to the activity, so every such view in one activity gets the same view model
        // instance.
        mViewModel = ViewModelProviders.of(mFragmentActivity).get(NikoAudioRoomHeatViewModel.class);
        mViewModel.init(isAudioRoom);
        // A single observer is registered while the view is attached to the window. The
        // value is narrowed with intValue().
        mViewModel.getRoomCharm().observe(mFragmentActivity, mCharmObserver);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Null until init runs, so attaching before init observes nothing.
        if (mViewModel != null) {
            // Observing again with the same observer and owner is ignored by LiveData, so
            // attaching after init adds no second registration.
            mViewModel.getRoomCharm().observe(mFragmentActivity, mCharmObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mViewModel!=null){
            mViewModel.getRoomCharm().removeObserver(mCharmObserver);
            // Runs on every detach; a later re-attach observes the same view model instance again.
            mViewModel.destroy();
        }
    }
}
