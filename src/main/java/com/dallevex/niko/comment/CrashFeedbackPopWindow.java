/*
 * A non-focusable popup of fixed 36dp height whose single button opens the feedback screen, logs a
 * click and closes it. Every show logs a tracking event and schedules the popup's own dismissal
 * two seconds later.
 */
package com.dallevex.niko.comment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dallevex.niko.R;
import com.dallevex.niko.usersystem.activity.NewCustomerSystemActivity;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;

public class CrashFeedbackPopWindow extends PopupWindow {

    private final int DISMISS_DURATION = 2000;

    CrashFeedbackPopWindow(Context context) {
        // Created without content; the inflated layout is set below.
        super(null, ViewGroup.LayoutParams.WRAP_CONTENT,
                context.getResources().getDimensionPixelOffset(R.dimen.dp36), false);
        View contentView = LayoutInflater.from(context).inflate(R.layout.niko_crash_feedback_clickable_toast, null);
        View clickableBtn = contentView.findViewById(R.id.crash_feedback_clickable_button);


        clickableBtn.setOnClickListener(v -> {
            NewCustomerSystemActivity.launchFeedback(v.getContext());
            NikoTrackerManager.getInstance().onEvent(EventEnum.CRASH_TOAST_CLICK);
            dismiss();
        });
        setContentView(contentView);
        // An empty but non-null background, together with outside-touchable, lets touches outside
        // close the popup.
        setBackgroundDrawable(new BitmapDrawable(contentView.getResources(), (Bitmap) null));
        setOutsideTouchable(true);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The delayed dismiss below also fires after a click has already closed it; dismissing a
        // popup that is not showing does nothing.
        super.showAtLocation(parent, gravity, x, y);

        NikoTrackerManager.getInstance().onEvent(EventEnum.CRASH_TOAST_SHOW);

        // 自动消失
        getContentView().postDelayed(this::dismiss, DISMISS_DURATION);
    }
}
