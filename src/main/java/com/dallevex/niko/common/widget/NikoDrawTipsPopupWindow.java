/*
 * Shows a small tip popup above an anchor view, which closes itself after eight seconds or on a
 * tap on the popup or outside it. The constructor inflates and measures the content once.
 * showDrawTipText reuses a window the caller passes back, or creates one, then updates its text;
 * only when the window is not already showing does it place it and start a fresh dismiss timer.
 * The timer's Disposable is stored on the window so the next show can cancel it, and the accessors
 * expose it to callers.
 */
package com.dallevex.niko.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.dallevex.niko.R;

import huya.com.libcommon.utils.CommonUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class NikoDrawTipsPopupWindow extends PopupWindow {
    private View mVArrow;
    private TextView mTvTips;
    private Disposable drawTipTextDisposable;

    public NikoDrawTipsPopupWindow(Context context) {
        super(context);

        // Inflated without a parent, so the layout root's own size params are ignored and the size
        // comes from setWidth and setHeight below.
        View tipText = LayoutInflater.from(context).inflate(R.layout.common_tip_pop_window, null);
        setContentView(tipText);
        getContentView().setOnClickListener(view -> dismiss());
        mTvTips = getContentView().findViewById(R.id.tv_tips);
        mVArrow = getContentView().findViewById(R.id.v_arrow);

        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A non-null, fully transparent background is set alongside focusable and
        // outside-touchable, so touches outside close the popup.
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
        setOutsideTouchable(true);
        setWidth(CommonUtil.dp2px(150));
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Measuring with unspecified constraints makes getMeasuredWidth and getMeasuredHeight
        // available for positioning in showDrawTipText before the popup is first shown.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    public void setText(@StringRes int res) {
        mTvTips.setText(res);
    }

    public void setText(String str) {
        mTvTips.setText(str);
    }

    public static NikoDrawTipsPopupWindow showDrawTipText(NikoDrawTipsPopupWindow textWindow, Activity context, View anchor, String note) {
        if (textWindow == null) {
            textWindow = new NikoDrawTipsPopupWindow(context);
        }
        // Copied into a local that is never reassigned: textWindow is reassigned above, and the
        // timer callbacks below can capture only effectively final locals.
        NikoDrawTipsPopupWindow tipTextWindow = textWindow;
        tipTextWindow.setText(note);
        // If the window is already showing, only the text changes; its position and timer stay as
        // they were.
        if (!tipTextWindow.isShowing()) {
            int[] pos = new int[2];
            anchor.getLocationOnScreen(pos);

            // Centres the popup on the anchor's left edge, then shifts it right by 20dp: with
            // anchor x 300, measured width 400 and 20dp as 40px, x = 300 - 200 + 40 = 140. y puts
            // the popup's bottom at the anchor's top.
            int x = pos[0] - (tipTextWindow.getContentView().getMeasuredWidth() / 2) + CommonUtil.dp2px(20);
            int y = pos[1] - tipTextWindow.getContentView().getMeasuredHeight();

            tipTextWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.TOP | Gravity.START, x, y);

            // cancel the previous auto-dismiss timer before starting a new one
            if (tipTextWindow.drawTipTextDisposable != null && !tipTextWindow.drawTipTextDisposable.isDisposed()) {
                tipTextWindow.drawTipTextDisposable.dispose();
            }

            // The timer ticks on an io thread, but the dismiss runs on the main thread because the
            // popup is a UI object. Both the success and error paths dismiss the popup if it is
            // still showing.
            tipTextWindow.drawTipTextDisposable = Observable.timer(8, TimeUnit.SECONDS, Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            if (tipTextWindow != null && tipTextWindow.isShowing()) {
                                tipTextWindow.dismiss();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            if (tipTextWindow != null && tipTextWindow.isShowing()) {
                                tipTextWindow.dismiss();
                            }
                        }
                    });
        }
        return tipTextWindow;
    }

    /**
     * Exposes the timer so callers can dispose it, for example when the screen goes away while the
     * tip is still showing.
     */
    public Disposable getDrawTipTextDisposable() {
        return drawTipTextDisposable;
    }

    public void setDrawTipTextDisposable(Disposable drawTipTextDisposable) {
        this.drawTipTextDisposable = drawTipTextDisposable;
    }
}
