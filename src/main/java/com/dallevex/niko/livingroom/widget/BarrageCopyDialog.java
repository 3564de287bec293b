/*
 * Presents a dialog with a barrage message. When its copy button is tapped, it puts the text on
 * the clipboard, flies the text off screen through BarrageSendAnimationView, posts a
 * VisibleNodesEvent and closes. show sets copyText, opens the dialog, fills txt_content and starts
 * a five-second timer that closes the dialog. dismiss and each new show dispose any pending timer,
 * so at most one countdown is active. Touches that reach the dialog's own touch handler are also
 * tested against a fixed screen rectangle to post a full-screen event. The context must be an
 * Activity.
 */
package com.dallevex.niko.livingroom.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.event.VisibleNodesEvent;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.eventbus.bean.FullScreenBean;
import huya.com.libcommon.eventbus.entity.FullScreenEvent;
import huya.com.libcommon.udb.EventCodeConst;
import huya.com.libcommon.utils.CommonViewUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 弹幕复制弹窗
 *
 */
public class BarrageCopyDialog extends Dialog {
    private Context mContext;
    private View mView;
    private TextView txt_content;
    private String copyText;
    /**
     * Created in onCreate, which runs once per dialog instance, so its overlay text view is added
     * to the activity's decor view only once.
     */
    private BarrageSendAnimationView mBarrageSendAnimationView;
    private Disposable mDisposable;

    public BarrageCopyDialog(Context context) {
        this(context, R.style.DialogAnimationAlphaInNoBg);
    }

    public BarrageCopyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mView = View.inflate(mContext, R.layout.barrage_copy_dialog_layout, null);

        setContentView(mView);

        mBarrageSendAnimationView = new BarrageSendAnimationView(mContext);

        mView.findViewById(R.id.llt_copy_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClipData clipData = ClipData.newPlainText("", copyText);
                ClipboardManager clipboardManager = ((ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE));
                if (clipboardManager != null && clipData != null) {
                    clipboardManager.setPrimaryClip(clipData);
                }

                // txt_content is the starting anchor for the flight; show assigns it before the
                // dialog can receive any click.
                mBarrageSendAnimationView.show(copyText, txt_content);

                EventBusManager.post(new VisibleNodesEvent(false));

                // This call goes through the overridden dismiss, so the auto-close timer is
                // disposed as well.
                dismiss();
            }
        });

    }


    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        clicked(event);
        // Delegating to super keeps the Dialog's own cancel-on-touch-outside handling.
        return super.onTouchEvent(event);
    }

    private void clicked(MotionEvent event) {
        int x = 10;
        int y = 10;
        RectF rectF = new RectF();
        rectF.left = x;
        rectF.top = y;
        rectF.right = 140;
        rectF.bottom = 160;
        // Raw coordinates are relative to the screen. A touch at (50, 50) lies inside the
        // rectangle from (10, 10) to (140, 160) and posts the event; a touch at (200, 50) does
        // not.
        if (rectF.contains(event.getRawX(), event.getRawY())) {
            FullScreenBean fullScreenBean = new FullScreenBean(false, true, false);
            EventBusManager.post(new FullScreenEvent(EventCodeConst.EVENT_LIVING_FULL_SCREEN, fullScreenBean));
        }
    }

    public void show(String text) {
        copyText = text;
        // show() must come first: on the first call it triggers onCreate, which inflates mView, so
        // the lookup below can find the text view.
        show();
        if (mView != null) {
            txt_content = mView.findViewById(R.id.txt_content);
            txt_content.setText(copyText);

        }

        startTimer();
    }

    @Override
    public void dismiss() {
        if (null != mDisposable && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        super.dismiss();
    }

    /**
     * Restarts the countdown. Two show calls three seconds apart leave only the second timer
     * active, so the dialog closes five seconds after the last call.
     */
    private void startTimer() {
        if (null != mDisposable && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mDisposable = Observable.timer(5000, TimeUnit.MILLISECONDS)
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Returns without touching the dialog when CommonViewUtil reports the
                        // activity as invalid.
                        if (CommonViewUtil.isInvalidActivity((Activity) mContext)) {
                            return;
                        }

                        if (null != mView && isShowing()) {
                            dismiss();
                        }
                    }
                });
    }

}
