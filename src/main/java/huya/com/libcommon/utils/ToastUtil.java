/*
 * Shows toasts from any thread: every public method hands its work to runOnMain, which runs it at
 * once on the main thread or posts it there. Each toast is built by makeToast, or by hand for a
 * custom layout, and then passed to showToast. showToast cancels the previous toast held in sToast
 * before showing the new one. sToast is read and written only inside those main-thread runnables,
 * so it needs no lock.
 */
package huya.com.libcommon.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Toast;

import huya.com.libcommon.CommonApplication;

/**
 * Toasts from any thread. A new toast replaces the one still showing, so quick repeats don't
 * queue up. Empty texts aren't shown.
 */
public class ToastUtil {

    /**
     * The toast shown last, kept so the next one can cancel it. It is null until the first toast.
     */
    private static Toast sToast;

    private ToastUtil() {
    }

    public static void showShort(int resId) {
        show(resId, Toast.LENGTH_SHORT);
    }

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(int resId) {
        show(resId, Toast.LENGTH_LONG);
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    /** A short toast in the middle of the screen. */
    public static void showMedium(int resId) {
        // The string is resolved on the calling thread. With no application context, the call does
        // nothing.
        Context context = CommonApplication.getContext();
        if (context != null) {
            showMedium(context.getString(resId));
        }
    }

    public static void showMedium(final CharSequence text) {
        // Checked before posting, so an empty or null text never reaches the main thread.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast toast = makeToast(text, Toast.LENGTH_SHORT);
                if (toast != null) {
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    showToast(toast);
                }
            }
        });
    }

    public static void show(int resId, int duration) {
        Context context = CommonApplication.getContext();
        if (context != null) {
            show(context.getString(resId), duration);
        }
    }

    public static void show(final CharSequence text, final int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // A null toast means the application context was gone, and the call is silently
                // dropped.
                Toast toast = makeToast(text, duration);
                if (toast != null) {
                    showToast(toast);
                }
            }
        });
    }

    /** Shown in the top part of the screen, e.g. for a server notice. */
    public static void show2(final CharSequence text, final int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast toast = makeToast(text, duration);
                if (toast != null) {
                    // Placed at the top of the screen and centred across it, pushed down by 80 dp
                    // that CommonUtil.dp2px converts to pixels.
                    toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, CommonUtil.dp2px(80));
                    showToast(toast);
                }
            }
        });
    }

    /** A centred toast that shows the given layout. */
    public static void showSelfLayout(final int layoutId) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Context context = CommonApplication.getContext();
                if (context == null) {
                    return;
                }
                // Built by hand because makeText takes only text. The layout is inflated without a
                // parent, so layout attributes on its root are not applied.
                Toast toast = new Toast(context);
                toast.setView(LayoutInflater.from(context).inflate(layoutId, null));
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                showToast(toast);
            }
        });
    }

    private static Toast makeToast(CharSequence text, int duration) {
        Context context = CommonApplication.getContext();
        if (context == null) {
            return null;
        }
        // Any duration other than LENGTH_LONG becomes LENGTH_SHORT. For example, 3000 gives a
        // short toast.
        return Toast.makeText(context, text, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    private static void showToast(Toast toast) {
        if (sToast != null) {
            // Cancelling first keeps a burst of calls from queueing toasts: only the newest stays
            // on screen.
            sToast.cancel();
        }
        sToast = toast;
        toast.show();
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the toast is shown within the caller's call. From other threads it
        // appears once the posted runnable runs.
        if (ThreadUtils.isMainThread()) {
            runnable.run();
        } else {
            ThreadUtils.runOnMainThread(runnable);
        }
    }
}
