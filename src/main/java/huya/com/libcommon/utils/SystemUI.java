/*
 * Reads screen and status-bar sizes, works out the navigation bar's height, shows or hides the
 * soft keyboard, and swaps fragments in a container. Sizes taken without an activity come from the
 * application context's display metrics. The real sizes and the navigation bar need an activity's
 * window manager. hideSoftInputIfNeeded takes an activity's touch events and acts only on a press
 * outside the focused EditText.
 */
package huya.com.libcommon.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import huya.com.libcommon.CommonApplication;

/**
 * Screen sizes, the soft keyboard, and switching the fragment shown in a container.
 */
public class SystemUI {

    private SystemUI() {
    }

    public static int getDisplayWidth() {
        return CommonApplication.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight() {
        return CommonApplication.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight() {
        return StatusBarUtil.getStatusBarHeight(CommonApplication.getContext());
    }

    /**
     * Full display size including system decorations such as the navigation bar, unlike getSize,
     * which gives the usable area.
     */
    private static Point realSize(Activity activity) {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(point);
        return point;
    }

    public static int getScreenRealWidth(Activity activity) {
        return realSize(activity).x;
    }

    public static int getScreenRealHeight(Activity activity) {
        return realSize(activity).y;
    }

    /** The height of the navigation bar being shown: the real height less the usable height. */
    public static int getRealNavigationBarHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        Point usable = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(usable);
        // Example: a real height of 2340 and a usable height of 2210 give 130. Math.max turns any
        // negative difference into 0.
        return Math.max(0, realSize(activity).y - usable.y);
    }

    public static void showSoftInput(Activity activity) {
        // The keyboard is shown for the view holding focus. With no focused view or no input
        // manager, nothing happens.
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftKeyBoard(Activity activity) {
        CommonUtil.hideSoftInput(activity);
    }

    /** Hides the keyboard when a touch goes down outside the text field being edited. */
    public static void hideSoftInputIfNeeded(Activity activity, MotionEvent event) {
        // Only the press starts the check, so the moves and the lift of the same gesture don't
        // hide the keyboard again.
        if (activity == null || event == null || event.getAction() != MotionEvent.ACTION_DOWN) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus instanceof EditText) {
            Rect rect = new Rect();
            focus.getGlobalVisibleRect(rect);
            // The raw touch position is compared with the field's visible area. A press inside the
            // field keeps the keyboard up.
            if (!rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                hideSoftKeyBoard(activity);
            }
        }
    }

    /**
     * Shows target in the container instead of current: added the first time, shown after that;
     * current is removed when removeCurrent is true, else hidden. Returns the fragment now shown.
     */
    public static Fragment switchFragment(int containerId, FragmentManager fm, Fragment current, Fragment target, boolean removeCurrent) {
        // Nothing to do: no transaction is opened, and the fragment shown stays as it is.
        if (target == null || target == current) {
            return current;
        }
        FragmentTransaction ft = fm.beginTransaction();
        if (current != null) {
            if (removeCurrent) {
                ft.remove(current);
            } else {
                ft.hide(current);
            }
        }
        // Added with its class name as the tag, so it can be found later with findFragmentByTag.
        // An already-added fragment is only shown, which keeps its state.
        if (!target.isAdded()) {
            ft.add(containerId, target, target.getClass().getName());
        } else {
            ft.show(target);
        }
        // Commits even after the activity has saved its state, where commit would throw. The
        // change may then be lost if the activity is restored.
        ft.commitAllowingStateLoss();
        return target;
    }
}
